/*
 * Runs a follow-up step of a login attempt on a LoginActivity, chosen by mode. Every branch first
 * checks that sessionId still equals the activity's lastAttemptTime and that no login is in
 * progress, so a task left over from an earlier attempt does nothing. Mode 0 shows a
 * connection-retry message. Mode 1 unlocks the form and starts polling the MAC status. Mode 2
 * shows a waiting state and schedules a LoginRunnable after 5000 ms. Any other mode may start an
 * automatic trial.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class LoginStatusRunnable implements Runnable {

    public final int mode;
    /**
     * Holds the attempt time at the moment the task was made. If the task was made with 100 and a
     * new attempt has since set lastAttemptTime to 200, run() does nothing.
     */
    public final long sessionId;
    public final LoginActivity activity;

    public LoginStatusRunnable(int i, long j, LoginActivity loginActivity) {
        mode = i;
        sessionId = j;
        activity = loginActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                long j = sessionId;
                LoginActivity loginActivity = activity;
                // Modes 0 and 1 also skip a finishing or destroyed activity; modes 2 and the
                // default do not check this.
                if (j == loginActivity.lastAttemptTime && !loginActivity.loginInProgress && !loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
                    TextView textView = loginActivity.statusText;
                    if (textView != null) {
                        textView.setText("Erro de conexão. Tentando novamente...");
                        return;
                    } else {
                        // An unset statusText throws here, and nothing in run() catches it.
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                }
                return;
            case 1:
                long j2 = sessionId;
                LoginActivity loginActivity2 = activity;
                if (j2 == loginActivity2.lastAttemptTime && !loginActivity2.loginInProgress && !loginActivity2.isFinishing() && !loginActivity2.isDestroyed()) {
                    loginActivity2.formLocked = false;
                    loginActivity2.postUiRefresh();
                    TextView textView2 = loginActivity2.statusText;
                    if (textView2 != null) {
                        textView2.setText("Aguardando liberação");
                        TextView textView3 = loginActivity2.macStatusText;
                        if (textView3 != null) {
                            textView3.setText("");
                            // Input styles are applied only while stylesApplied is false.
                            if (!loginActivity2.stylesApplied) {
                                loginActivity2.applyInputStyles();
                            }
                            // Passes the same attempt time, so the poll belongs to this attempt.
                            loginActivity2.startMacPoll(j2);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("txtMacStatus");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                return;
            case 2:
                long j3 = sessionId;
                LoginActivity loginActivity3 = activity;
                if (j3 == loginActivity3.lastAttemptTime && !loginActivity3.loginInProgress) {
                    TextView textView4 = loginActivity3.statusText;
                    if (textView4 != null) {
                        textView4.setText("Aguardando liberação");
                        loginActivity3.showLoading("Aguardando liberação");
                        View view = loginActivity3.rootContent;
                        if (view != null) {
                            // Mode 14 of LoginRunnable runs on rootContent's queue after 5000 ms.
                            view.postDelayed(new LoginRunnable(loginActivity3, 14), 5000L);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                return;
            default:
                long j4 = sessionId;
                LoginActivity loginActivity4 = activity;
                if (j4 == loginActivity4.lastAttemptTime && !loginActivity4.loginInProgress) {
                    // Decides for itself whether a trial starts; this branch only applies the
                    // staleness check.
                    loginActivity4.maybeStartAutoTrial();
                    return;
                }
                return;
        }
    }
}
