package com.pribenia.flix;

import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicInteger;

import touch.TouchObserver;

/**
 * Touch observer for {@link PlayerActivityTv}: pressing or moving shows the controls,
 * releasing or cancelling resumes after a seek.
 */
public final class PlayerTouchListener2 implements TouchObserver {
    /** The enclosing activity. */
    public final PlayerActivityTv activity;

    public PlayerTouchListener2(PlayerActivityTv activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        // Every branch returns false, so this observer never reports a touch as consumed.
        switch (event.getActionMasked()) {
            case 0: // ACTION_DOWN
            case 2: // ACTION_MOVE
            case 5: // ACTION_POINTER_DOWN
                AtomicInteger instanceCounter = PlayerActivityTv.instanceCounter;
                activity.showControlsBriefly();
                return false;
            case 1: // ACTION_UP
            case 3: // ACTION_CANCEL
            case 6: // ACTION_POINTER_UP
                // Lifting or cancelling any pointer resumes playback, including a second finger
                // leaving the screen.
                PlayerActivityTv.resumeAfterSeek(activity);
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void onTouchEnded(MotionEvent event) {
    }
}
