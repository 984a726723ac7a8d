package com.pribenia.flix;

import android.widget.TextView;
import kotlin.text.StringsKt;

/**
 * Asks the IPTV server for the account's expiration off the main thread and shows it in the
 * settings dialog's expiration line. Only kind 8 is used.
 */
public final class BackgroundSwitchTask implements Runnable {
    public final LocalizedActivity activity;
    public final Credentials credentials;
    public final TextView target;
    public final int kind;

    public BackgroundSwitchTask(LocalizedActivity activity, Credentials credentials, TextView target, int kind) {
        this.activity = activity;
        this.credentials = credentials;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String expiration;
        try {
            ValidationResult result = ServerSessionManager.validateCredentials(activity, credentials.dns, credentials.username, credentials.password);
            expiration = result.expirationText != null ? StringsKt.trim(result.expirationText).toString() : "";
        } catch (Exception e) {
            expiration = "";
        }
        // A failed or empty answer leaves the saved value on screen.
        if (StringsKt.isBlank(expiration)) {
            return;
        }
        String text = "Vencimento da conta: " + expiration;
        activity.runOnUiThread(() -> target.setText(text));
    }
}
