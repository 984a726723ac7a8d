/*
 * Click handler whose mode picks what a button does from MoviesActivity: open the live, launcher
 * bridge, search, settings, series or movies screen, or start a list refresh. Six of the eight
 * branches wrap their work in try/catch and drop any exception, so a failed launch leaves the user
 * on the current screen. Modes 1 and 2 have no such guard.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class MoviesClickListener implements View.OnClickListener {
    public final int mode;
    public final MoviesActivity info;

    /**
     * The mode is kept as given. Values above 6, and any negative value, reach the default branch.
     */
    public MoviesClickListener(MoviesActivity moviesActivity, int i) {
        this.mode = i;
        this.info = moviesActivity;
    }

    @Override
    public final void onClick(View it) {
        MoviesActivity activity = this.info;
        switch (this.mode) {
            case 0: {
                int state = MoviesActivity.STATE_NONE;
                try {
                    activity.startActivity(new Intent(activity, LiveActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            // Without a try/catch here, a failed launch throws out of onClick.
            case 1: {
                int state = MoviesActivity.STATE_NONE;
                // Unlike mode 4, this adds flag 67108864 to the intent and then finishes
                // MoviesActivity, so the movies screen is closed once the bridge is started.
                activity.startActivity(new Intent(activity, VxLauncherBridgeActivity.class).addFlags(67108864));
                activity.finish();
                return;
            }
            case 2: {
                int state = MoviesActivity.STATE_NONE;
                // Passes "movies" under the "tab" extra. This branch is also not wrapped in
                // try/catch.
                activity.startActivity(new Intent(activity, GoogleTvSearchActivity.class).putExtra("tab", "movies"));
                return;
            }
            case 3: {
                int state = MoviesActivity.STATE_NONE;
                try {
                    // The toast appears only when startCacheDownload returns true. A false result
                    // or an exception gives the user no feedback.
                    if (M3UCacheService.startCacheDownload(activity)) {
                        Toast.makeText(activity, "Atualizando lista...", 0).show();
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 4: {
                int state = MoviesActivity.STATE_NONE;
                try {
                    activity.startActivity(new Intent(activity, VxLauncherBridgeActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 5: {
                int state = MoviesActivity.STATE_NONE;
                try {
                    activity.startActivity(new Intent(activity, ConfigActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 6: {
                int state = MoviesActivity.STATE_NONE;
                try {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            default: {
                int state = MoviesActivity.STATE_NONE;
                try {
                    // The default branch starts another MoviesActivity from the current one.
                    activity.startActivity(new Intent(activity, MoviesActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }
}
