/*
 * Click handler for the browse screen's navigation controls; action selects the destination.
 * Action 0 only closes this activity. Actions 1 and 2 open the home or movies screen, and any
 * other value opens the series screen. In each of those cases the current activity is finished
 * afterwards, so Back does not return to it.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final StreamingBrowseActivity activity;

    public NavClickListener(StreamingBrowseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        StreamingBrowseActivity browse;
        Intent intent;
        switch(this.action) {
            case 0: {
                int defaultValue = StreamingBrowseActivity.DEFAULT_VALUE;
                // Returns directly, so no new activity is started.
                this.activity.finish();
                return;
            }
            case 1: {
                int defaultValue = StreamingBrowseActivity.DEFAULT_VALUE;
                browse = this.activity;
                intent = new Intent(browse, HomeActivity.class);
                break;
            }
            case 2: {
                int defaultValue = StreamingBrowseActivity.DEFAULT_VALUE;
                browse = this.activity;
                intent = new Intent(browse, MoviesActivity.class);
                break;
            }
            default: {
                int defaultValue = StreamingBrowseActivity.DEFAULT_VALUE;
                browse = this.activity;
                intent = new Intent(browse, SeriesActivity.class);
            }
        }

        // The new screen is started first and this one finished after, so the switch happens
        // without leaving the browse screen open underneath.
        browse.startActivity(intent);
        this.activity.finish();
    }
}
