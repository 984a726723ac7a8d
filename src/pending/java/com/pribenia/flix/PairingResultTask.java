package com.pribenia.flix;

import android.content.Context;

/**
 * Reports the pairing outcome: "pairing_complete" in mode 0, "pairing_cancel" in every other mode.
 * Both calls use the application context and the same id and token.
 */
public final class PairingResultTask extends n2.f_2 implements m2.a {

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
    public final Object l() {
        String token = this.token;
        String pairingId = this.pairingId;
        Context context = this.activity;
        switch (this.mode) {
            case 0: {
                a2.h_2 client = PairingAnalytics.httpClient;
                PairingAnalytics.requestPairing(context.getApplicationContext(), pairingId, "pairing_complete", token);
                return a2.j_2.b;
            }
            default: {
                a2.h_2 client = PairingAnalytics.httpClient;
                PairingAnalytics.requestPairing(context.getApplicationContext(), pairingId, "pairing_cancel", token);
                return a2.j_2.b;
            }
        }
    }
}
