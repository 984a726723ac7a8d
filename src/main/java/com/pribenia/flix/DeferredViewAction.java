/*
 * Runnable that acts on a LinearLayout later. Mode 0 moves focus to the layout, and any other mode
 * calls setVisibility(8) on it.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicInteger;

public final class DeferredViewAction implements Runnable {
    public final int mode;
    public final LinearLayout info;

    /**
     * mode is fixed here and picks the branch each time run() executes, so one instance always
     * repeats the same action.
     */
    public DeferredViewAction(LinearLayout layout, int mode) {
        this.mode = mode;
        this.info = layout;
    }

    @Override
    public final void run() {
        View view = this.info;
        switch (this.mode) {
            case 0: {
                int state = DownloadsActivity.STATE_NONE;
                view.requestFocus();
                return;
            }
            default: {
                AtomicInteger counter = PlayerActivityTv.instanceCounter;
                view.setVisibility(8);
                return;
            }
        }
    }
}
