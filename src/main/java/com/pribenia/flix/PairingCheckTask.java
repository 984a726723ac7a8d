/*
 * Zero-argument function that checks a pairing token. It asks PanelPairing for the
 * "pairing_status" of the profile and decides whether a claimed pairing carries usable account
 * data. It then posts an ActivityActionRunnable to the UI thread with the outcome and the caller's
 * shared refs, dialog and views.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Lazy;
import kotlin.text.StringsKt;

public final class PairingCheckTask extends Lambda implements Function0 {
    public final LoginActivity activity;
        public final String profileId;
        public final String token;
        public final Ref.BooleanRef tokenValid;
        public final Ref.BooleanRef claimedFlag;
        public final AlertDialog dialog;
        public final TextView statusView;
        public final Handler handler;
        public final Ref.ObjectRef resultHolder;
        public final Ref.ObjectRef configHolder;
        public final TextView messageView;
        public PairingCheckTask(LoginActivity activity, String profileId, String token, Ref.BooleanRef tokenValid, Ref.BooleanRef claimedFlag, AlertDialog dialog, TextView statusView, Handler handler, Ref.ObjectRef resultHolder, Ref.ObjectRef configHolder, TextView messageView) {
            // Lambda arity 0 matches Function0.
            super(0);
            this.activity = activity;
            this.profileId = profileId;
            this.token = token;
            this.tokenValid = tokenValid;
            this.claimedFlag = claimedFlag;
            this.dialog = dialog;
            this.statusView = statusView;
            this.handler = handler;
            this.resultHolder = resultHolder;
            this.configHolder = configHolder;
            this.messageView = messageView;
        }
        @Override
        public final Object invoke() {
            Lazy pairingApi = PanelPairing.httpClient;
            LoginActivity owner = activity;
                Pairing backendClient = PanelPairing.requestPairing(owner.getApplicationContext(), profileId, "pairing_status", token);
                Ref.ObjectRef responseHolder = new Ref.ObjectRef();
                Ref.BooleanRef pairingValid = new Ref.BooleanRef();
                // A pairing counts as claimed when the claimed flag is set or the status text is
                // exactly "claimed"; otherwise pairingValid stays false and responseHolder stays
                // null.
                if (backendClient.claimed || Intrinsics.areEqual(backendClient.status, "claimed")) {
                    JSONObject source = owner.normalizeAccount(backendClient.payload);
                    boolean valid = true;
                    // Valid needs accessReady plus non-blank dns, username and password after
                    // trimming; optString returns an empty string for a missing key, so a missing
                    // field fails the same way as a blank one.
                    if (!backendClient.accessReady || StringsKt.isBlank(StringsKt.trim(source.optString("dns")).toString()) || StringsKt.isBlank(StringsKt.trim(source.optString("username")).toString()) || StringsKt.isBlank(StringsKt.trim(source.optString("password")).toString())) {
                        valid = false;
                    }
                    pairingValid.element = valid;
                    if (valid) {
                        // The raw payload is stored, not the normalized copy that was checked.
                        responseHolder.element = backendClient.payload;
                    }
                }

                TextView message = messageView;
                Ref.BooleanRef boolRef = tokenValid;
                Ref.BooleanRef boolRef2 = claimedFlag;
                AlertDialog alertDialog = dialog;
                TextView textView = statusView;
                Handler hnd = handler;
                Ref.ObjectRef objectRef = resultHolder;
                Ref.ObjectRef objectRef2 = configHolder;
                LoginActivity loginActivity = activity;
                // tokenValid, claimedFlag, resultHolder and configHolder are the caller's own Ref
                // objects, so updates made on the UI thread are visible to the creator;
                // pairingValid and responseHolder are new for each call.
                ActivityActionRunnable uiTask = new ActivityActionRunnable(boolRef, boolRef2, alertDialog, loginActivity, backendClient, textView, pairingValid, responseHolder, hnd, objectRef, objectRef2, profileId, message);
                // View and dialog updates must happen on the main thread; runOnUiThread runs the
                // task at once if it is already there and otherwise posts it.
                loginActivity.runOnUiThread(uiTask);
                return Unit.INSTANCE;
        }
    }
