package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;

/**
 * Mode 0: a tap clicks the row at once, although rows take focus in touch mode (which would
 * otherwise spend the first tap on focus).
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    public TouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.requestFocus();
            view.performClick();
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
