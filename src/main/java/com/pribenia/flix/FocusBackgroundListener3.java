package com.pribenia.flix;

import android.view.View;

/**
 * Replaces the view's background on every focus change with one the activity builds from the focus
 * state. Type 0 passes true as the second flag; every other type, unknown ones included, passes
 * false.
 */
public final class FocusBackgroundListener3 implements View.OnFocusChangeListener {
    public final int type;
    public final DownloadsActivity activity;

    public FocusBackgroundListener3(DownloadsActivity downloadsActivity, int type) {
        this.type = type;
        this.activity = downloadsActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        DownloadsActivity downloadsActivity = this.activity;
        switch (this.type) {
            case 0: {
                view.setBackground(downloadsActivity.createFocusBackground(hasFocus, true));
                return;
            }
            case 1: {
                view.setBackground(downloadsActivity.createFocusBackground(hasFocus, false));
                return;
            }
            default: {
                view.setBackground(downloadsActivity.createFocusBackground(hasFocus, false));
                return;
            }
        }
    }
}
