/*
 * A single click listener class serves several LiveActivity buttons; the action number given at
 * construction selects which activity method a click calls. Most actions forward directly. Action
 * 0 acts as a back button that depends on the current pane, and actions 3 and 4 open the series
 * and movie screens.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;

public final class LiveActivityClickListener implements View.OnClickListener {

    public final int action;

    public final LiveActivity activity;

    public LiveActivityClickListener(LiveActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Back behaviour: pane ordinal 0 closes the activity, 1 or 2 return to the
                // category list, and any other ordinal ignores the click.
                int ordinal = this.activity.currentPane.ordinal();
                if (ordinal == 0) {
                    this.activity.finish();
                    return;
                } else if (ordinal == 1 || ordinal == 2) {
                    this.activity.showCategoriesAnimated();
                    return;
                } else {
                    return;
                }
            case 1:
                this.activity.toggleRecording();
                return;
            case 2:
                this.activity.showCategoriesAnimated();
                return;
            case 3:
                try {
                    this.activity.startActivity(new Intent(this.activity, SeriesActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 4:
                try {
                    this.activity.startActivity(new Intent(this.activity, MoviesActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 5:
                this.activity.toggleFavorite();
                return;
            case 6:
                this.activity.showQualityDialog();
                return;
            // Covers action 7 and any number not listed above.
            default:
                this.activity.showEpgScheduleDialog();
                return;
        }
    }
}
