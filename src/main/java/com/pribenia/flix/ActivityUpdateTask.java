package com.pribenia.flix;

import android.content.Context;

import androidx.media3.ui.PlayerView;

/**
 * Retries PlayerManager.attachPlayerView once the view is laid out (kind 1, the only kind posted).
 * A retry whose id no longer equals PlayerManager.sessionId has been overtaken and does nothing.
 */
public final class ActivityUpdateTask implements Runnable {
    public final int id;
    public final Context context;
    public final PlayerView view;
    public final boolean keepContent;
    public final int kind;

    public ActivityUpdateTask(int id, Context context, PlayerView view, boolean keepContent, int kind) {
        this.id = id;
        this.context = context;
        this.view = view;
        this.keepContent = keepContent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.id == PlayerManager.sessionId) {
            PlayerManager.attachPlayerView(this.context, this.view, this.keepContent);
        }
    }
}
