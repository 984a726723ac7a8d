/*
 * Finishes a login attempt by applying reseller branding and saving the session from values
 * gathered earlier plus the client JSON. The task first checks that its id still matches the
 * activity's lastAttemptTime and that no login is in progress, so a task left over from an older
 * attempt does nothing. The reseller id has its own fallback chain.
 */
package com.pribenia.flix;

import java.util.ArrayList;

import org.json.JSONObject;
import kotlin.text.StringsKt;

public final class ClientSyncTask implements Runnable {
    public final LoginActivity activity;
    public final JSONObject clientJson;
    public final String arg6;
    public final long userId;
    public final String phone;
    public final String clientName;
    public final Integer resellerId;
    public final String arg8;
    public final String arg7;
    public final JSONObject resellerJson;
    public final String dueDate;
    public final ArrayList arg9;

    public ClientSyncTask(long userId, LoginActivity activity, JSONObject clientJson, Integer resellerId, JSONObject resellerJson, String arg6, String arg7, String arg8, ArrayList arg9, String phone, String clientName, String dueDate) {
        this.userId = userId;
        this.activity = activity;
        this.clientJson = clientJson;
        this.resellerId = resellerId;
        this.resellerJson = resellerJson;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
        this.arg9 = arg9;
        this.phone = phone;
        this.clientName = clientName;
        this.dueDate = dueDate;
    }

    @Override
    public final void run() {
        int optInt;
        long userId = this.userId;
        LoginActivity loginActivity = this.activity;
        // userId is compared with lastAttemptTime and acts as the attempt stamp. Any mismatch, or
        // a login already in progress, skips both branding and saving.
        if (userId == loginActivity.lastAttemptTime && !loginActivity.loginInProgress) {
            if (this.resellerId != null) {
                optInt = this.resellerId;
            } else {
                // The explicit resellerId wins. Otherwise the chain is resellerJson's
                // revendedor_id, then clientJson's, then 0. Negatives are clamped to 0, so a
                // client value of -3 with no reseller value gives 0.
                optInt = this.resellerJson.optInt("revendedor_id", this.clientJson.optInt("revendedor_id", 0));
            }
            this.activity.applyBranding(this.clientJson, optInt < 0 ? 0 : optInt);
            String macAddress = this.activity.macAddress;
            // Values passed in take precedence unless blank; otherwise fall back to the client JSON.
            String clientName2 = this.clientName;
            if (clientName2 == null || StringsKt.isBlank(clientName2)) {
                clientName2 = this.clientJson.optString("nome_cliente");
            }
            String phone2 = this.phone;
            if (phone2 == null || StringsKt.isBlank(phone2)) {
                phone2 = LoginActivity.sanitizePhone(this.clientJson.optString("whatsapp"));
            }
            String dueDate2 = this.dueDate;
            if (dueDate2 == null || StringsKt.isBlank(dueDate2)) {
                dueDate2 = this.clientJson.optString("vencimento");
            }
            // The reseller id is derived again the same way. All inputs are final fields, so it
            // equals the value used for branding.
            if (this.resellerId != null) {
                optInt = this.resellerId;
            } else {
                optInt = this.resellerJson.optInt("revendedor_id", this.clientJson.optInt("revendedor_id", 0));
            }
            LoginActivity activity = this.activity;
            String str4 = this.arg6;
            String str5 = this.arg7;
            String str6 = this.arg8;
            ArrayList categories = this.arg9;
            int resellerId = optInt < 0 ? 0 : optInt;
            // saveLoginSession receives arg8 before arg6 and arg7, so keep this order if these
            // fields are changed.
            LoginActivity.saveLoginSession(activity, macAddress, str6, str4, str5, categories, clientName2, phone2, dueDate2, resellerId);
        }
    }
}
