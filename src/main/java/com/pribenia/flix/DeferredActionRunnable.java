/*
 * Runs one of three deferred actions chosen by kind, and reads target, payload and requestId as
 * different types in each case. Kind 0 updates a LoginActivity status line after a failed attempt.
 * Kind 1 waits and then refreshes the home feed. Any other kind forwards a first-rendered-frame
 * event to a VideoRendererEventListener. The casts in run depend on the caller pairing kind with
 * objects of the matching types.
 */
package com.pribenia.flix;

import android.content.Context;
import android.widget.TextView;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final long requestId;

    @Override
    public final void run() {
        AtomicBoolean refreshRunning;
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Exception exc = (Exception) this.payload;
                long attemptTime = this.requestId;
                // The text changes only if no newer attempt has replaced this one (requestId
                // equals lastAttemptTime), no login is in progress, and the activity is neither
                // finishing nor destroyed.
                if (attemptTime == loginActivity.lastAttemptTime && !loginActivity.loginInProgress && !loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
                    TextView textView = loginActivity.statusText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                    textView.setText(LoginActivity.isNetworkError(exc) ? "Erro de conexão. Tentando novamente..." : "Aguardando liberação...");
                    return;
                }
                return;
            case 1:
                Context context = (Context) this.target;
                CatalogDatabase catalogDatabase = (CatalogDatabase) this.payload;
                long refreshId = this.requestId;
                refreshRunning = HomeFeed.refreshRunning;
                try {
                    // The 3.2 s sleep blocks whichever thread runs this task. Any Throwable from
                    // the sleep or the refresh, including interruption, is swallowed.
                    Thread.sleep(3200L);
                    HomeFeed.refreshHome(context, catalogDatabase, refreshId);
                } catch (Throwable th) {
                }
                // Cleared whether or not the refresh threw, so a later refresh is not blocked by a
                // stuck flag.
                refreshRunning.set(false);
                return;
            default:
                VideoRendererEventListener callback = (VideoRendererEventListener) this.target;
                long timestamp = this.requestId;
                Object output = this.payload;
                // payload is the rendered output and requestId carries its timestamp.
                callback.onRenderedFirstFrame(output, timestamp);
                return;
        }
    }

    /**
     * Constructor for the login case; kind is always 0.
     */
    public DeferredActionRunnable(long requestId, LoginActivity loginActivity, Exception exc) {
        this.kind = 0;
        this.requestId = requestId;
        this.target = loginActivity;
        this.payload = exc;
    }

    public DeferredActionRunnable(Object target, Object payload, long requestId, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.requestId = requestId;
    }
}
