/*
 * Calls FlixUtils.startAutoHomeUpdate with the splash activity's application context and the given
 * source after a pause, blocking the calling thread while it waits. Kind 0 waits 4500 ms and every
 * other kind waits 1800 ms. A failed sleep and any exception from the update are swallowed, and
 * invoke returns Unit.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AutoUpdateTask extends Lambda implements Function0 {
    public final int kind;
    public final InitialSplashActivity activity;
    public final String source;

    public AutoUpdateTask(InitialSplashActivity initialSplashActivity, String source, int kind) {
        super(0);
        this.kind = kind;
        this.activity = initialSplashActivity;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                try {
                    // Thread.sleep blocks whichever thread invokes this, so the caller must run it
                    // off the UI thread.
                    Thread.sleep(4500);
                } catch (Exception ignored) {
                }
                try {
                    FlixUtils.startAutoHomeUpdate(this.activity.getApplicationContext(), this.source);
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            default:
                try {
                    Thread.sleep(1800);
                } catch (Exception ignored) {
                }
                try {
                    FlixUtils.startAutoHomeUpdate(this.activity.getApplicationContext(), this.source);
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
        }
    }
}
