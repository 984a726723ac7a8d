package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;

public final class PairingCreateTask extends n2.f_2 implements m2.a {
    public final LoginActivity activity;
    public final String pairingId;
    public final n2.h_2 booleanRef;
    public final AlertDialog dialog;
    public final n2.l_2 firstRef;
    public final TextView firstText;
    public final TextView secondText;
    public final Handler handler;
    public final n2.l_2 secondRef;

    public PairingCreateTask(LoginActivity loginActivity, String str, n2.h_2 booleanRef, AlertDialog alertDialog, n2.l_2 ref, TextView textView, TextView textView2, Handler handler, n2.l_2 ref2) {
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

    /**
     * Requests a pairing and hands the result, with the dialog, texts, refs and handler, to
     * MultiStepUiTask in mode 1 on the UI thread. Only that task touches the views.
     */
    @Override
    public final Object l() {
        a2.h_2 httpClient = PanelPairing.httpClient;
        Pairing pairing = PanelPairing.requestPairing(this.activity.getApplicationContext(), this.pairingId, "pairing_create", "");
        this.activity.runOnUiThread(new MultiStepUiTask(this.booleanRef, this.dialog, pairing, this.firstRef, this.firstText, this.secondText, this.activity, this.handler, this.secondRef, 1));
        return a2.j_2.b;
    }
}
