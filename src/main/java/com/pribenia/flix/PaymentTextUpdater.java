/*
 * Runnable that writes a status message, produced by getStatusMessage from the text, into a
 * payment card's text view, and is meant to run later. Before touching the view it checks that the
 * activity is neither finishing nor destroyed and that the card's txtStatus exists. The mode,
 * fixed at construction, only decides whether blank text is skipped.
 */
package com.pribenia.flix;

import android.widget.TextView;
import kotlin.text.StringsKt;

public final class PaymentTextUpdater implements Runnable {
    public final int mode;
    public final PaymentActivity activity;
    public final PaymentCardState holder;
    public final String text;

    /**
     * This constructor fixes mode 2. That is the only mode that still updates when StringsKt.isBlank(text)
     * is true.
     */
    public PaymentTextUpdater(PaymentActivity paymentActivity, PaymentCardState paymentCardState, String text) {
        this.mode = 2;
        this.activity = paymentActivity;
        this.holder = paymentCardState;
        this.text = text;
    }

    @Override
    public final void run() {
        String text = this.text;
        PaymentCardState paymentCardState = this.holder;
        PaymentActivity paymentActivity = this.activity;
        switch (mode) {
            case 0:
                int state = PaymentActivity.INITIAL_STATE;
                // Modes 0 and 1 are identical. They also skip the update when StringsKt.isBlank(text) is
                // true.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed() && !StringsKt.isBlank(text)) {
                    // Reached only while the activity is live and the text is not blank. The
                    // lifecycle checks keep a late runnable from writing to a view that is being
                    // torn down. For text "  ", modes 0 and 1 return without a write.
                    TextView textView = paymentCardState.txtStatus;
                    if (textView != null) {
                        textView.setText(PaymentActivity.getStatusMessage(text));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int state2 = PaymentActivity.INITIAL_STATE;
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed() && !StringsKt.isBlank(text)) {
                    TextView textView2 = paymentCardState.txtStatus;
                    if (textView2 != null) {
                        textView2.setText(PaymentActivity.getStatusMessage(text));
                        return;
                    }
                    return;
                }
                return;
            // Mode 2 and any mode other than 0 or 1 land here. Text "  " is still passed through
            // getStatusMessage and written.
            default:
                int state3 = PaymentActivity.INITIAL_STATE;
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    TextView textView3 = paymentCardState.txtStatus;
                    if (textView3 != null) {
                        textView3.setText(PaymentActivity.getStatusMessage(text));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * The mode is taken as given, and any value other than 0 or 1 behaves like mode 2.
     */
    public PaymentTextUpdater(PaymentActivity paymentActivity, String text, PaymentCardState paymentCardState, int mode) {
        this.mode = mode;
        this.activity = paymentActivity;
        this.text = text;
        this.holder = paymentCardState;
    }
}
