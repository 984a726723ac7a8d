/*
 * Sends a pairing_create request through PanelPairing.requestPairing, then hands the resulting
 * Pairing to a MultiStepUiTask on the UI thread. The request runs on whichever thread invokes this
 * task; only the follow-up work is posted with runOnUiThread. The dialog, text views, handler and
 * Ref holders are captured at construction and passed on untouched.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.Lazy;

public final class PairingCreateTask extends Lambda implements Function0 {
    public final LoginActivity activity;
    public final String pairingId;
    /**
     * Kotlin Ref holders are mutable boxes. The same instances go to MultiStepUiTask, so any write
     * through them is seen by every other holder of the same box.
     */
    public final Ref.BooleanRef booleanRef;
    public final AlertDialog dialog;
    public final Ref.ObjectRef firstRef;
    public final TextView firstText;
    public final TextView secondText;
    public final Handler handler;
    public final Ref.ObjectRef secondRef;

    public PairingCreateTask(LoginActivity loginActivity, String str, Ref.BooleanRef booleanRef, AlertDialog alertDialog, Ref.ObjectRef ref, TextView textView, TextView textView2, Handler handler, Ref.ObjectRef ref2) {
        super(0);
        this.activity = loginActivity;
        this.pairingId = str;
        this.booleanRef = booleanRef;
        this.dialog = alertDialog;
        this.firstRef = ref;
        this.firstText = textView;
        this.secondText = textView2;
        this.handler = handler;
        this.secondRef = ref2;
    }

    @Override
    public final Object invoke() {
        Lazy httpClient = PanelPairing.httpClient;
        // Passes the application context rather than the activity, and an empty string as the last
        // argument.
        Pairing pairing = PanelPairing.requestPairing(this.activity.getApplicationContext(), this.pairingId, "pairing_create", "");
        // Forwards whatever requestPairing returned, together with the captured state and a final
        // argument of 1.
        this.activity.runOnUiThread(new MultiStepUiTask(this.booleanRef, this.dialog, pairing, this.firstRef, this.firstText, this.secondText, this.activity, this.handler, this.secondRef, 1));
        return Unit.INSTANCE;
    }
}
