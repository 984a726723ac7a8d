/*
 * When a dialog is cancelled, saves the day and signature it was shown for into the
 * "expiration_notice" preferences.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExpirationNoticeCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    /**
     * The day and signature are captured when the listener is built, so the saved values are those
     * from the dialog's creation, not from the moment it is cancelled.
     */
    public final int day;
    public final String signature;

    public ExpirationNoticeCancelListener(int day, Activity activity, String signature) {
        this.activity = activity;
        this.day = day;
        this.signature = signature;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Remember that the notice was dismissed for this day and signature.
        this.activity.getSharedPreferences("expiration_notice", 0).edit().putInt("closed_day", this.day).putString("closed_signature", this.signature).apply();
    }
}
