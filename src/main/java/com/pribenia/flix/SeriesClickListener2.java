/*
 * Click handler for the series screen, chosen by kind. It opens the live, series, movies,
 * settings, search or launcher screen, or starts a refresh of the list. Kind 0 and any unlisted
 * value both open the live screen. Most branches swallow exceptions from starting an activity, so
 * a failed launch leaves the user on this screen. Kinds 1 and 2 have no such catch, so their
 * failures propagate out of onClick.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class SeriesClickListener2 implements View.OnClickListener {
    public final int kind;
    public final SeriesActivity activity;

    public SeriesClickListener2(final SeriesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final SeriesActivity activity;
        final Intent intent;
        switch (kind) {
            case 0:
                activity = this.activity;
                try {
                    intent = new Intent(activity, LiveActivity.class);
                    activity.startActivity(intent);
                    return;
                } catch (final Exception ignored) {
                    return;
                }
            case 1:
                activity = this.activity;
                // Unlike kind 4, this launcher jump adds a flag to the intent and finishes the
                // series screen afterwards.
                activity.startActivity(new Intent(activity, VxLauncherBridgeActivity.class).addFlags(67108864));
                activity.finish();
                return;
            case 2:
                activity = this.activity;
                // Passes the tab extra with the value series to the search screen.
                activity.startActivity(new Intent(activity, GoogleTvSearchActivity.class).putExtra("tab", "series"));
                return;
            case 3:
                activity = this.activity;
                try {
                    // The toast appears only when startCacheDownload returns true; a false result
                    // or an exception ends silently.
                    if (ServerSessionManager.cacheGuard.startCacheDownload(activity)) {
                        Toast.makeText(activity, "Atualizando lista...", 0).show();
                    }
                    return;
                } catch (final Exception ignored) {
                    return;
                }
            case 4:
                activity = this.activity;
                try {
                    activity.startActivity(new Intent(activity, VxLauncherBridgeActivity.class));
                    return;
                } catch (final Exception ignored) {
                    return;
                }
            case 5:
                activity = this.activity;
                try {
                    activity.startActivity(new Intent(activity, ConfigActivity.class));
                    return;
                } catch (final Exception ignored) {
                    return;
                }
            case 6:
                activity = this.activity;
                try {
                    // Opens SeriesActivity again from itself, with no intent flags.
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                    return;
                } catch (final Exception ignored) {
                    return;
                }
            case 7:
                activity = this.activity;
                try {
                    activity.startActivity(new Intent(activity, MoviesActivity.class));
                    return;
                } catch (final Exception ignored) {
                    return;
                }
            default:
                activity = this.activity;
                try {
                    intent = new Intent(activity, LiveActivity.class);
                    activity.startActivity(intent);
                    return;
                } catch (final Exception ignored) {
                    return;
                }
        }
    }
}
