/*
 * Counts down to an absolute deadline on a Handler, rewriting the label with the whole seconds
 * left on each tick. When the count reaches zero it dismisses the dialog and calls the host's
 * onClose if one is set. Until then each run reposts itself 500 ms later.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class AutoCloseCountdown implements Runnable {

    public final long deadlineMillis;
    public final TextView countdownText;
    public final Dialog dialog;
    public final DialogOptions host;
    public final Handler handler;

    public AutoCloseCountdown(long deadlineMillis, TextView countdownText, Dialog dialog, DialogOptions host, Handler handler) {
        this.deadlineMillis = deadlineMillis;
        this.countdownText = countdownText;
        this.dialog = dialog;
        this.host = host;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Integer division truncates, so 2,900 ms left shows "2s". A deadline already past is
        // clamped to 0 and closes on this tick.
        long remaining = RangesKt.coerceAtLeast((deadlineMillis - System.currentTimeMillis()) / 1000, 0L);
        String text = "Fecha automaticamente em " + remaining + "s";
        countdownText.setText(text);
        if (remaining <= 0) {
            // A failed dismiss is ignored so onClose still runs.
            try { dialog.dismiss(); } catch (Exception ignored) {}
            Function0 onClose = host.onClose;
            if (onClose != null) onClose.invoke();
        } else {
            handler.postDelayed(this, 500);
        }
    }
}
