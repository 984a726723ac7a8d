/*
 * Routes clicks on the settings screen: action 0 calls handlePrimaryClick on the activity and
 * every other action calls handleSecondaryClick.
 */
package com.pribenia.flix;

import android.view.View;

public final class SettingsClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final GoogleTvSettingsActivity activity;

    /**
     * Argument order is activity then action, the reverse of the field order.
     */
    public SettingsClickListener(GoogleTvSettingsActivity a, int action) {
        this.action = action;
        this.activity = a;
    }

    @Override
    public final void onClick(View view) {
        GoogleTvSettingsActivity a = this.activity;
        switch (this.action) {
            case 0: {
                int i3 = GoogleTvSettingsActivity.UNSET;
                a.handlePrimaryClick();
                return;
            }
            case 1: {
                int i2 = GoogleTvSettingsActivity.UNSET;
                a.handleSecondaryClick();
                return;
            }
            // Unknown actions, negatives included, fall back to the secondary handler, the same as
            // action 1.
            default: {
                int i1 = GoogleTvSettingsActivity.UNSET;
                a.handleSecondaryClick();
                return;
            }
        }
    }
}
