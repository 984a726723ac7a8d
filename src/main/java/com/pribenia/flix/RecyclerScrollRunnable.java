/*
 * Returns a RecyclerView to its first item and then focuses that item through
 * FlixUtils.focusFirstItem. The three-argument constructor fixes mode 2, and the other takes an
 * explicit mode. Modes 0 and 1 call focusFirstItem directly with the shared handler and IntRef.
 */
package com.pribenia.flix;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Ref;

public final class RecyclerScrollRunnable implements Runnable {
    public final int mode;
    public final RecyclerView recyclerView;
    /**
     * Passed through unchanged to focusFirstItem and to the follow-up task, so every step shares
     * the same IntRef.
     */
    public final Ref.IntRef viewState;
    public final Handler handler;
    /**
     * The same handler is reused for the follow-up post, so the focus step runs on that handler's
     * thread.
     */
    public RecyclerScrollRunnable(Handler handler, RecyclerView recyclerView, Ref.IntRef viewState) {
        this.mode = 2;
        this.recyclerView = recyclerView;
        this.handler = handler;
        this.viewState = viewState;
    }
    public RecyclerScrollRunnable(RecyclerView recyclerView, Ref.IntRef viewState, Handler handler, int i) {
        this.mode = i;
        this.recyclerView = recyclerView;
        this.viewState = viewState;
        this.handler = handler;
    }
    @Override
    public final void run() {
        RecyclerView recyclerView = this.recyclerView;
        Ref.IntRef viewState = this.viewState;
        Handler handler = this.handler;
        switch (this.mode) {
            case 0:
                FlixUtils.focusFirstItem(handler, recyclerView, viewState);
                return;
            case 1:
                FlixUtils.focusFirstItem(handler, recyclerView, viewState);
                return;
            default:
                // Mode 2, or any mode other than 0 and 1, runs scrollToPosition(0) first. It then
                // posts a mode 0 copy 60 ms later, so focusFirstItem only runs after that delay.
                recyclerView.scrollToPosition(0);
                handler.postDelayed(new RecyclerScrollRunnable(recyclerView, viewState, handler, 0), 60L);
                return;
        }
    }
}
