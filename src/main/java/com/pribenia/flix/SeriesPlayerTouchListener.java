/*
 * Touch listener for the series player that keeps the on-screen controls showing while the screen
 * is touched. It calls the activity's showControls methods and writes its controlsHideDeadline
 * field. Mode 0 consumes down, up and cancel itself, and any other mode takes the second branch.
 */
package com.pribenia.flix;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class SeriesPlayerTouchListener implements View.OnTouchListener {
    public final int mode;
    public final SeriesPlayerActivity activity;

    public SeriesPlayerTouchListener(SeriesPlayerActivity seriesPlayerActivity, int mode) {
        this.mode = mode;
        this.activity = seriesPlayerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        switch (mode) {
            case 0:
                int index = SeriesPlayerActivity.ZERO_INDEX;
                // Action codes are MotionEvent constants: 0 is down, 1 is up and 3 is cancel. Move
                // (2) and all others go to default and are returned unhandled.
                switch (motionEvent.getAction()) {
                    case 0:
                        // Failures inside each branch are swallowed, and the event still counts as
                        // handled because handled stays true.
                        try {
                            view.requestFocus();
                            seriesPlayerActivity.showControlsTemporarily(false);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case 1:
                        try {
                            // performClick is called by hand because this branch consumes the up
                            // event, so the view's own click handling would not see it.
                            view.performClick();
                            seriesPlayerActivity.showControls(true);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case 3:
                        try {
                            // The getClass() result is discarded. The call only throws if the
                            // activity is null, before the field write.
                            seriesPlayerActivity.getClass();
                            // The deadline is 900 ms after now on the uptime clock; for example,
                            // elapsedRealtime 10 000 gives 10 900.
                            seriesPlayerActivity.controlsHideDeadline = SystemClock.elapsedRealtime() + 900;
                            seriesPlayerActivity.showControls(true);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    default:
                        handled = false;
                        break;
                }
                return handled;
            // This mode never consumes the event, so the view's own handling still runs. Down and
            // move call showControlsTemporarily(false). Up and cancel set the 900 ms deadline and show
            // the controls.
            default:
                int index2 = SeriesPlayerActivity.ZERO_INDEX;
                if (motionEvent.getAction() != 0 && motionEvent.getAction() != 2) {
                    if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                        seriesPlayerActivity.getClass();
                        seriesPlayerActivity.controlsHideDeadline = SystemClock.elapsedRealtime() + 900;
                        seriesPlayerActivity.showControls(true);
                    }
                } else {
                    seriesPlayerActivity.showControlsTemporarily(false);
                }
                return false;
        }
    }
}
