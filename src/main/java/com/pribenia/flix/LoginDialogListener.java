package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for a login dialog button. Mode 0 hands off to the login button; any other mode
 * returns focus to the support text.
 */
public final class LoginDialogListener implements View.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;
    public final LoginActivity activity;

    public LoginDialogListener(AlertDialog dialog, LoginActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        LoginActivity activity = this.activity;
        Dialog dialog = this.dialog;
        switch (mode) {
            case 0: {
                int i = LoginActivity.ZERO;
                // Both branches dismiss the dialog before doing their follow-up work.
                dialog.dismiss();
                View btnLogin = activity.loginButton;
                // If the login button was never bound, this path throws instead of posting.
                if (btnLogin == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                    throw null;
                }
                // Posted, so LoginRunnable runs later from the button's message queue instead of
                // inside this click.
                btnLogin.post(new LoginRunnable(activity, 8));
                return;
            }
            default: {
                int i = LoginActivity.ZERO;
                dialog.dismiss();
                View supportText = activity.supportLoginText;
                if (supportText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtSuporteLogin");
                    throw null;
                }
                supportText.requestFocus();
                return;
            }
        }
    }
}
