/*
 * Function0 task that reports a pairing outcome through PanelPairing.requestPairing, using the
 * activity's application context along with the stored pairing ID and token. Mode 0 sends
 * "pairing_complete", any other mode sends "pairing_cancel", and the task returns Unit.
 */
package com.pribenia.flix;

import android.content.Context;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.Lazy;

public final class PairingResultTask extends Lambda implements Function0 {

    public final int mode;
    public final LoginActivity activity;
    public final String pairingId;
    public final String token;

    public PairingResultTask(LoginActivity activity, String pairingId, String token, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
        this.pairingId = pairingId;
        this.token = token;
    }

    @Override
    public final Object invoke() {
        String token = this.token;
        String pairingId = this.pairingId;
        Context context = this.activity;
        // Only the action string differs between the two modes; pairingId and token are passed
        // unchanged in both.
        switch (this.mode) {
            case 0: {
                Lazy client = PanelPairing.httpClient;
                PanelPairing.requestPairing(context.getApplicationContext(), pairingId, "pairing_complete", token);
                return Unit.INSTANCE;
            }
            default: {
                Lazy client = PanelPairing.httpClient;
                PanelPairing.requestPairing(context.getApplicationContext(), pairingId, "pairing_cancel", token);
                return Unit.INSTANCE;
            }
        }
    }
}
