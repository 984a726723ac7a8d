/*
 * Runnable that applies the outcome of one login attempt to LoginActivity. Once the guard passes,
 * it unlocks the form, calls postUiRefresh, shows the status message and clears the MAC status
 * text. It then either starts auto-login or hands the attempt stamp to startMacPoll.
 */
package com.pribenia.flix;

import android.widget.TextView;
import kotlin.text.StringsKt;

public final class LoginStatusUpdate implements Runnable {
    /**
     * Identifies the attempt this update belongs to. run() compares it with lastAttemptTime and
     * passes it on to startMacPoll.
     */
    public final long timestamp;
    public final LoginActivity activity;
    public final String payload;
    /**
     * When true, the progress indicator stays visible and no MAC poll starts; auto-login may still
     * start.
     */
    public final boolean info;
    /**
     * When true and neither autoLoginRunning nor loginCompleted is set, run() calls
     * attemptAutoLogin instead of startMacPoll.
     */
    public final boolean version;

    public LoginStatusUpdate(long timestamp, LoginActivity activity, String payload, boolean info, boolean version) {
        this.timestamp = timestamp;
        this.activity = activity;
        this.payload = payload;
        this.info = info;
        this.version = version;
    }

    @Override
    public final void run() {
        LoginActivity loginActivity = this.activity;
        long attempt = this.timestamp;
        String message = this.payload;
        boolean info = this.info;
        // Results of an outdated attempt or for a closed screen are ignored.
        if (attempt == loginActivity.lastAttemptTime && !loginActivity.loginInProgress && !loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
            loginActivity.formLocked = false;
            loginActivity.postUiRefresh();
            TextView statusView = loginActivity.statusText;
            // When StringsKt.isBlank accepts the message, a default chosen by macRegistered replaces it.
            if (StringsKt.isBlank(message)) {
                if (loginActivity.macRegistered) {
                    message = "Aguardando DNS, usuário e senha no painel.";
                } else {
                    message = "MAC enviado ao painel. Aguarde ativação.";
                }
            }
            statusView.setText(message);
            TextView macView = loginActivity.macStatusText;
            // The MAC status line is blanked on every accepted update, whatever the message.
            macView.setText("");
            if (!info) {
                loginActivity.hideProgress();
            }
            // Example: version true with auto-login idle calls attemptAutoLogin; version false and
            // info false calls startMacPoll(attempt); info true with no auto-login calls neither.
            if (this.version && !loginActivity.autoLoginRunning && !loginActivity.loginCompleted) {
                loginActivity.attemptAutoLogin();
            } else if (!info) {
                loginActivity.startMacPoll(attempt);
            }
        }
    }
}
