/*
 * On click, records the closedDay and signature it was built with under "closed_day" and
 * "closed_signature" in the "expiration_notice" preferences, then dismisses the dialog.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class ExpirationNoticeListener implements View.OnClickListener {
    public final Activity activity;
    public final int closedDay;
    public final String signature;
    public final Dialog dialog;

    public ExpirationNoticeListener(Activity activity, int i, String str, Dialog dialog) {
        this.activity = activity;
        this.closedDay = i;
        this.signature = str;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        ActivityWindowUtils viewBindingUtils = ActivityWindowUtils.instance;
        Activity activity = this.activity;
        int i = this.closedDay;
        String str = this.signature;
        // apply writes asynchronously; the values are saved before the dismissal, and a dismiss
        // failure is ignored.
        activity.getSharedPreferences("expiration_notice", 0).edit().putInt("closed_day", i).putString("closed_signature", str).apply();
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
