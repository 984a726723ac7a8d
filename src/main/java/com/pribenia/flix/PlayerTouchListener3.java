/*
 * Touch listener for a PlayerActivity. Mode 0 consumes down, up and cancel events and drives the
 * controls. Any other mode only keeps the control bar shown on down and move and lets the event
 * pass on.
 */
package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;

public final class PlayerTouchListener3 implements View.OnTouchListener {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerTouchListener3(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View touchView, MotionEvent motionEvent) {
        PlayerActivity player = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; other
                    // actions such as move return false. Any exception is swallowed and the event
                    // is counted as handled.
                    switch (motionEvent.getAction()) {
                        case 0:
                            touchView.requestFocus();
                            player.showControlBar(true);
                            player.extendControlsTimeout(60000L);
                            return true;
                        case 3:
                            player.showControls(false);
                            return true;
                        case 1:
                            touchView.performClick();
                            player.showControls(true);
                            return true;
                    }
                    return false;
                } catch (Exception e) {
                    return true;
                }
            default:
                // Returning false leaves the event to the view's own handling.
                if (motionEvent.getAction() == 0 || motionEvent.getAction() == 2) {
                    player.showControlBar(true);
                    player.extendControlsTimeout(60000L);
                }
                return false;
        }
    }
}
