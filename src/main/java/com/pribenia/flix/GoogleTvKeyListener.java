/*
 * Routes remote key events on the Google TV settings screen to the activity. Kind 0 only sends a
 * down press of key code 21 back to the menu. Every other kind also turns a release of code 23, 66
 * or 160 into a select action.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import kotlin.collections.CollectionsKt;

public final class GoogleTvKeyListener implements View.OnKeyListener {
    public final int kind;
    public final GoogleTvSettingsActivity activity;

    public GoogleTvKeyListener(final GoogleTvSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent event) {
        switch (this.kind) {
            case 0:
                if (event.getAction() == 0 && n == 21) {
                    this.activity.focusMenu();
                    return true;
                }
                return false;
            default:
                if (event.getAction() == 0 && n == 21) {
                    this.activity.focusMenu();
                    return true;
                }
                // Select fires on key-up, so the matching key-down is not consumed and returns
                // false.
                if (event.getAction() == 1 && CollectionsKt.listOf(new Integer[]{23, 66, 160}).contains(n)) {
                    this.activity.handleSelectKey();
                    return true;
                }
                return false;
        }
    }
}
