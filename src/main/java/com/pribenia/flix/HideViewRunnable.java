/*
 * Hides a FrameLayout when run, setting it to View.GONE and alpha 0 so it neither takes space nor
 * draws. Kind 0 swallows any exception from these calls, while every other kind lets the exception
 * propagate to the thread running the task.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

public final class HideViewRunnable implements Runnable {
    /**
     * A value of 0 selects the guarded path; any other value selects the unguarded one.
     */
    public final int kind;
    public final FrameLayout layout;

    public HideViewRunnable(FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.layout = frameLayout;
    }

    @Override
    public final void run() {
        View view = this.layout;
        switch (this.kind) {
            case 0:
                int defaultFlag = LiveActivity.defaultFlag;
                try {
                    view.setVisibility(8);
                    view.setAlpha(0.0f);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                AtomicInteger instanceCounter = PlayerActivityTv.instanceCounter;
                view.setVisibility(8);
                view.setAlpha(0.0f);
                return;
        }
    }
}
