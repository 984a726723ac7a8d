/*
 * Click listener for PlayerActivity that makes the player controls visible and then queues the
 * stored FocusRunnable on controlsHandler instead of running it inline.
 */
package com.pribenia.flix;

import android.view.View;

// Both modes show the player controls and post the task to the controls handler.
public final class BackClickListener2 implements View.OnClickListener {
    public final int mode;
    public final PlayerActivity activity;
    public final FocusRunnable task;

    public BackClickListener2(PlayerActivity activity, FocusRunnable task, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.task = task;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        FocusRunnable focus = this.task;
        PlayerActivity player = this.activity;
        switch (this.mode) {
            case 0:
                // showControls(true) runs before the post, so when the queued task runs, the
                // controls have already been asked to show.
                player.showControls(true);
                player.controlsHandler.post(focus);
                return;
            default:
                player.showControls(true);
                player.controlsHandler.post(focus);
                return;
        }
    }
}
