/*
 * Runs two timed loops for the Pix payment screen on the activity's handler, with the loop chosen
 * by mode. Mode 0 polls while awaitingPayPal is set, starting a PixPaymentTask in mode 3 on a new
 * thread every 2.5 s. Any other mode counts timerSeconds down once per second into the timer text.
 * At zero it shows an expiry status and calls startPayment. Both loops stop rescheduling once the
 * activity's finished flag is set.
 */
package com.pribenia.flix;

import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PixCountdownTask implements Runnable {
    public final int mode;
    public final PixActivity activity;

    public PixCountdownTask(PixActivity pixActivity, int mode) {
        this.mode = mode;
        this.activity = pixActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                PixActivity pixActivity = this.activity;
                // Polling ends when awaitingPayPal is cleared or finished is set. The next poll is
                // scheduled right after the thread starts, without waiting for it to complete.
                if (!pixActivity.awaitingPayPal || pixActivity.finished) {
                    return;
                }
                Thread thread = new Thread(new PixPaymentTask(pixActivity, 3));
                thread.start();
                pixActivity.handler.postDelayed(this, 2500L);
                return;
            default:
                PixActivity timerActivity = this.activity;
                if (timerActivity.finished) {
                    return;
                }
                int seconds = timerActivity.timerSeconds;
                // Example: 125 seconds splits into 2 minutes and 5 seconds and displays as 02:05.
                int minutes = seconds / 60;
                int remainingSeconds = seconds % 60;
                TextView textView = timerActivity.timerText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                    throw null;
                }
                String text = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(remainingSeconds)}, 2));
                textView.setText(text);
                // The value is displayed before it is decremented. So at 1 the text shows 00:01,
                // the next run shows 00:00, and that run calls startPayment instead of reposting.
                if (timerActivity.timerSeconds > 0) {
                    timerActivity.timerSeconds--;
                    timerActivity.handler.postDelayed(this, 1000L);
                    return;
                } else {
                    TextView statusView = timerActivity.statusText;
                    if (statusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                        throw null;
                    }
                    statusView.setText("Pagamento expirado. Gerando novo...");
                    timerActivity.startPayment();
                    return;
                }
        }
    }
}
