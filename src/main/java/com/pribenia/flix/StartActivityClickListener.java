/*
 * Click listener that opens another screen from the given activity. Mode 0 opens the panel at its
 * home section, and any other mode opens the Google TV settings screen.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class StartActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final LocalizedActivity activity;

    public StartActivityClickListener(LocalizedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (mode) {
            case 0:
                // Only this mode adds an extra, with start_section set to home.
                activity.startActivity(new Intent(activity, VxCorePanelActivity.class).putExtra("start_section", "home"));
                return;
            default:
                activity.startActivity(new Intent(activity, GoogleTvSettingsActivity.class));
                return;
        }
    }
}
