package com.pribenia.flix;

import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies a successful login on the UI thread, using the parsed responses captured when the task
 * was created.
 */
public final class LoginCompletionTask implements Runnable {
    public final LoginActivity activity;
    public final String password;
    public final ArrayList playlists;
    public final long requestId;
    public final String token;
    public final String username;
    public final JSONObject loginJson;
    public final JSONObject userJson;

    public LoginCompletionTask(long j, LoginActivity loginActivity, JSONObject jSONObject, JSONObject jSONObject2, String str, String str2, ArrayList arrayList, String str3) {
        this.requestId = j;
        this.activity = loginActivity;
        this.loginJson = jSONObject;
        this.userJson = jSONObject2;
        this.username = str;
        this.password = str2;
        this.playlists = arrayList;
        this.token = str3;
    }

    @Override
    public final void run() {
        long requestId = this.requestId;
        LoginActivity loginActivity = this.activity;
        JSONObject jSONObject = this.loginJson;
        JSONObject jSONObject2 = this.userJson;
        String str = this.username;
        String str2 = this.password;
        ArrayList arrayList = this.playlists;
        String str3 = this.token;
        // Ignore results of superseded or cancelled login attempts
        if (requestId != loginActivity.loginRequestId || loginActivity.cancelled || loginActivity.isFinishing() || loginActivity.isDestroyed()) {
            return;
        }
        TextView textView = loginActivity.statusText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
            textView = null;
        }
        textView.setText("Credenciais validadas. Entrando...");
        loginActivity.showLoading("Preparando cat\u00e1logo...");
        // revendedor_id defaults to 0 when missing, both here and in finishLogin.
        loginActivity.applyBranding(jSONObject, jSONObject2.optInt("revendedor_id", 0));
        // loggingIn is cleared only for the current request. Stale tasks return above and leave it
        // as it was.
        loginActivity.loggingIn = false;
        // Missing nome, whatsapp or vencimento arrive as empty strings, the optString default.
        loginActivity.finishLogin("normal", str, str2, null, arrayList, str3, jSONObject2.optString("nome"), jSONObject2.optString("whatsapp"), jSONObject2.optString("vencimento"), jSONObject2.optInt("revendedor_id", 0));
    }
}
