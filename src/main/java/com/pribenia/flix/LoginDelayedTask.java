package com.pribenia.flix;

import kotlin.text.StringsKt;

/**
 * Runs after a delay, possibly once a newer login has started. requestId is captured when the task
 * is built and must still equal the activity's current id, or the task does nothing.
 */
public final class LoginDelayedTask implements Runnable {
    public final int type;
    public final long requestId;
    public final LoginActivity activity;
    public final String message;

    public LoginDelayedTask(long requestId, LoginActivity loginActivity, String message, int type) {
        this.type = type;
        this.requestId = requestId;
        this.activity = loginActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                long l = this.requestId;
                LoginActivity loginActivity = this.activity;
                String string = this.message;
                // only act if this task still belongs to the current login attempt
                if (l == loginActivity.loginRequestId && !loginActivity.loginCompleted) {
                    loginActivity.hideProgress();
                    loginActivity.showLoginError(string, false);
                }
                return;
            }
            default: {
                long l = this.requestId;
                LoginActivity loginActivity = this.activity;
                String string = this.message;
                // Skipped when the activity is finishing or destroyed, so nothing is shown on a
                // dead window. A blank message falls back to the fixed expired-account text.
                if (l == loginActivity.loginRequestId && !loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
                    loginActivity.showLoginError(StringsKt.isBlank(string) ? "Conta vencida. Fa\u00e7a login novamente." : string, false);
                }
                return;
            }
        }
    }
}
