package com.pribenia.flix;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import okhttp3.Request;
import okhttp3.RequestBody;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Small posted tasks on one target, chosen by kind. 1, 12 and 13 focus a view, 4 focuses the view
 * held by a Ref.ObjectRef, 6 runs a callback, 7 refreshes the P2P engine of the shared player, 8
 * sends a playback report body, 9 stops the old primary player after a swap.
 */
public final class SwitchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public SwitchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                View first = (View) ((Ref.ObjectRef) this.target).element;
                if (first != null) {
                    first.requestFocus();
                }
                return;
            case 6:
                ((Function0) this.target).invoke();
                return;
            case 7:
                PlayerManager.INSTANCE.refreshPlaybackState();
                return;
            case 8:
                // The response is closed unread; a failed report is dropped.
                try {
                    Request request = new Request.Builder().url(FlixUtils.getHeartbeatUrl()).post((RequestBody) this.target).build();
                    PlayerManager.INSTANCE.getHttpClient().newCall(request).execute().close();
                } catch (Exception ignored) {
                }
                return;
            case 9: {
                // The old primary stays as the standby, but no longer plays. A player that is
                // primary again by now is left alone.
                ExoPlayer previous = (ExoPlayer) this.target;
                if (previous != PlayerManager.primaryPlayer) {
                    try {
                        previous.setPlayWhenReady(false);
                        previous.pause();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            default:
                ((View) this.target).requestFocus();
                return;
        }
    }
}
