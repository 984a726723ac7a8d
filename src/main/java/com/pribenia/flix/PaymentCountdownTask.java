/*
 * Runs self-reposting loops on the main thread over the plan cards of a PaymentActivity. Kind 0 is
 * a status poll: every 2500 ms, while polling is on, it starts a background PaymentFlowTask for
 * each unfinished card that has a payment id. Any other kind is a one-second countdown that shows
 * mm:ss for each card. When a card reaches zero, that loop shows an expiry message and hands the
 * card to PaymentFlowTask work. Each pass reposts itself through mainHandler, so a loop stops only
 * when its guard fails.
 */
package com.pribenia.flix;

import android.widget.TextView;

import java.util.Arrays;
import java.util.Iterator;
import kotlin.text.StringsKt;


public final class PaymentCountdownTask implements Runnable {
    public final int kind;
    public final PaymentActivity activity;

    public PaymentCountdownTask(PaymentActivity paymentActivity, int type) {
        this.kind = type;
        this.activity = paymentActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                PaymentActivity paymentActivity = activity;
                if (paymentActivity.polling && !paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    Iterator it = paymentActivity.planCards.iterator();
                    while (it.hasNext()) {
                        PaymentCardState paymentCardState = (PaymentCardState) it.next();
                        // Finished cards and cards without a payment id are skipped; each
                        // remaining check runs on its own thread.
                        if (!paymentCardState.finished && !StringsKt.isBlank(paymentCardState.paymentId)) {
                            new Thread(new PaymentFlowTask(paymentActivity, paymentCardState, 8)).start();
                        }
                    }
                    paymentActivity.mainHandler.postDelayed(this, 2500L);
                    return;
                }
                return;
            default:
                    PaymentActivity activity = this.activity;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    Iterator it2 = activity.planCards.iterator();
                    while (it2.hasNext()) {
                        PaymentCardState paymentCardState2 = (PaymentCardState) it2.next();
                        if (!paymentCardState2.finished) {
                            if (paymentCardState2.gateway != 3 && !StringsKt.isBlank(paymentCardState2.paymentId)) {
                                // Splits the seconds into minutes and seconds, e.g. 125 gives 2
                                // and 5, shown as 02:05.
                                int i3 = paymentCardState2.timeLeft;
                                int i4 = i3 / 60;
                                int i5 = i3 % 60;
                                TextView textView = paymentCardState2.txtTimer;
                                if (textView != null) {
                                    textView.setText(String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i4), Integer.valueOf(i5)}, 2)));
                                }
                                int i6 = paymentCardState2.timeLeft;
                                // At zero the counter is not decremented, so it never goes
                                // negative. Instead, an expiry message, a posted PaymentFlowTask
                                // of kind 9 and a background PaymentFlowTask take over.
                                if (i6 <= 0) {
                                    TextView textView2 = paymentCardState2.txtStatus;
                                    if (textView2 != null) {
                                        textView2.setText("Pagamento expirado. Gerando novo...");
                                    }
                                    activity.mainHandler.post(new PaymentFlowTask(activity, paymentCardState2, 9));
                                    new Thread(new PaymentFlowTask(paymentCardState2, activity)).start();
                                } else {
                                    paymentCardState2.timeLeft = i6 - 1;
                                }
                            } else if (paymentCardState2.gateway == 3) {
                                TextView textView3 = paymentCardState2.txtTimer;
                                if (textView3 != null) {
                                    textView3.setText("--:--");
                                }
                            }
                        }
                    }
                    // Reposts even when no card needs a countdown, so the loop runs until the
                    // activity is finishing or destroyed.
                    activity.mainHandler.postDelayed(this, 1000L);
                    return;
        }
    }
}
