/*
 * Kotlin Function0 bodies for LoginActivity's device pairing, plus a static helper that
 * reschedules the pairing poll. Mode 0 requests a pairing for the given code and hands the result
 * to a QrCodeTask on the UI thread. Any other mode fetches the account session for the code and
 * may install its server list. Both modes return Unit, and the second mode swallows every
 * Throwable.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PairingPollCoroutine extends Lambda implements Function0 {
    public final int mode;
    public final String pairingCode;
    public final LoginActivity activity;
    public PairingPollCoroutine(LoginActivity loginActivity, String str, int i) {
        super(0);
        this.mode = i;
        this.activity = loginActivity;
        this.pairingCode = str;
    }
    /**
     * Re-posts the poll Runnable held in objectRef after j milliseconds. This happens only while
     * booleanRef is false, the dialog is showing and the activity is neither finishing nor
     * destroyed; otherwise nothing is posted.
     */
    public static final void postPollIfActive(Ref.BooleanRef booleanRef, AlertDialog alertDialog, LoginActivity activity, Handler handler, Ref.ObjectRef objectRef, long j) {
        if (booleanRef.element || !alertDialog.isShowing() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Object obj = objectRef.element;
        if (obj != null) {
            handler.postDelayed((Runnable) obj, j);
        } else {
            // A poll reference that was never assigned throws here instead of posting null.
            Intrinsics.throwUninitializedPropertyAccessException("poll");
            throw null;
        }
    }
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String str = this.pairingCode;
        LoginActivity loginActivity = this.activity;
        switch (this.mode) {
            case 0:
                // requestPairing runs on the calling thread. Only the QrCodeTask built from
                // its result is posted to the UI thread.
                loginActivity.runOnUiThread(new QrCodeTask(loginActivity, PanelPairing.requestPairing(loginActivity.getApplicationContext(), str, "pairing_create", ""), str, 9));
                return unit;
            default:
                try {
                    Account fetchSessionInfo = AccountChecker.fetchSessionInfo(loginActivity.getApplicationContext(), str);
                    if (fetchSessionInfo == null) {
                        return unit;
                    }
                    List servers = fetchSessionInfo.servers;
                    try {
                        if (fetchSessionInfo.status.equals("ok") && !servers.isEmpty() && ServerSessionManager.replaceServers(loginActivity.getApplicationContext(), servers)) {
                            // The multi_server switch guard keys are removed only when the status
                            // is ok, the server list is non-empty, and replaceServers returns
                            // true.
                            loginActivity.getApplicationContext().getApplicationContext().getSharedPreferences("multi_server", 0).edit().remove("switch_guard_until").remove("switch_target_key").apply();
                        }
                    } catch (Throwable ignored) {
                    }
                    return unit;
                } catch (Throwable ignored) {
                    return unit;
                }
        }
    }
}
