/*
 * Click handler for the login screen; its mode picks one of four actions on the shared
 * LoginActivity. Mode 2 opens a manual user/password dialog and mode 1 reads the form and logs in
 * according to the current login mode. Mode 0 shows the support dialog, and any other mode
 * prepares the device MAC and starts pairing on a new thread. The three login actions return at
 * once while a login is running or the form is locked, so repeated clicks cannot start overlapping
 * attempts. Activity views such as statusText and the inputs must already be set, or an
 * uninitialized-property exception is thrown.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import listeners.ChannelClickListener;
import kotlin.concurrent.ThreadsKt;

public final class LoginClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int mode) {
        this.mode = mode;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 2: {
                LoginActivity loginActivity = this.activity;
                if (loginActivity.loginInProgress || loginActivity.formLocked) {
                    return;
                }
                // Inflated with a null parent because the AlertDialog, not a view group, hosts the
                // layout.
                View dialogView = loginActivity.getLayoutInflater()
                        .inflate(R.layout.dialog_login_manual, null);

                EditText dlgInputUser = dialogView.findViewById(R.id.dlgInputUser);
                EditText dlgInputPass = dialogView.findViewById(R.id.dlgInputPass);
                Button dlgBtnCancel = dialogView.findViewById(R.id.dlgBtnCancel);
                Button dlgBtnLogin = dialogView.findViewById(R.id.dlgBtnLogin);

                AlertDialog dialog = new AlertDialog.Builder(loginActivity)
                        .setView(dialogView)
                        .setCancelable(true)
                        .create();

                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background means only the layout's own background is
                    // drawn around the dialog.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                // The width is set only after show(), on the window of the dialog now showing.
                dialog.show();

                int screenWidth = loginActivity.getResources().getDisplayMetrics().widthPixels;
                // Width is the screen minus 32 dp, capped at 440 dp. If dpToPx(32) is 64 and
                // dpToPx(440) is 880, a 720 px screen gives min(656, 880) = 656 px, and a 1920 px
                // screen gives 880 px.
                int maxWidth = Math.min(screenWidth - loginActivity.dpToPx(32), loginActivity.dpToPx(440));
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                loginActivity.styleInputField(dlgInputUser);
                loginActivity.styleInputField(dlgInputPass);

                // If setting this background throws, the exception is ignored and the dialog keeps
                // the background from its layout.
                try {
                    dialogView.setBackgroundResource(R.drawable.bg_input_box);
                } catch (Exception ignored) {
                }

                loginActivity.styleLoginButton(dlgBtnCancel);
                loginActivity.styleLoginButton(dlgBtnLogin);

                // Cancel gets the dialog and the activity. Login gets both input fields and the
                // dialog, so it can read them and close the dialog.
                dlgBtnCancel.setOnClickListener(new LoginDialogListener(dialog, loginActivity, 0));
                dlgBtnLogin.setOnClickListener(new ChannelClickListener(dlgInputUser, loginActivity, dlgInputPass, dialog, 7));
                return;
            }
            default: {
                LoginActivity loginActivity = this.activity;
                if (loginActivity.loginInProgress || loginActivity.formLocked) {
                    return;
                }
                // A blank stored MAC falls back to FlixUtils.getDeviceId.
                String mac = loginActivity.macAddress;
                if (StringsKt.isBlank(mac)) {
                    mac = FlixUtils.getDeviceId(loginActivity);
                }
                String formatted = FlixUtils.formatMacAddress(mac);
                // If the formatted MAC is still blank, the status shows an error and no pairing
                // thread starts.
                if (StringsKt.isBlank(formatted)) {
                    TextView textStatus = loginActivity.statusText;
                    if (textStatus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                    textStatus.setText("Não foi possível identificar o MAC");
                    return;
                }
                // Locale.US gives locale-independent lowercasing. The activity stores the
                // lowercase form, but the pairing task receives the formatted value as is.
                String lower = formatted.toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                loginActivity.macAddress = lower;
                TextView textStatus = loginActivity.statusText;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("Gerando código para o revendedor...");
                // Kotlin thread arguments: start now, not a daemon, default class loader, named
                // pairing-create, and priority -1, which leaves the default priority.
                ThreadsKt.thread(true, false, null, "pairing-create", -1,
                        new PairingPollCoroutine(loginActivity, formatted, 0));
                return;
            }
            case 1: {
                LoginActivity loginActivity = this.activity;
                if (loginActivity.loginInProgress || loginActivity.formLocked) {
                    return;
                }
                EditText inputUser = loginActivity.inputUser;
                if (inputUser == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inputUser");
                    throw null;
                }
                Editable text = inputUser.getText();
                // Trimmed text; a null Editable is treated as empty, so the blank checks below
                // work on a plain string.
                String u = text != null ? StringsKt.trim(text.toString()).toString() : null;
                if (u == null) {
                    u = "";
                }

                EditText inputPass = loginActivity.inputPass;
                if (inputPass == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inputPass");
                    throw null;
                }
                Editable pText = inputPass.getText();
                String p = pText != null ? StringsKt.trim(pText.toString()).toString() : null;
                if (p == null) {
                    p = "";
                }

                if (loginActivity.currentLoginMode().equals("activation_code")) {
                    EditText inputCode = loginActivity.inputActivationCode;
                    if (inputCode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputActivationCode");
                        throw null;
                    }
                    Editable codeText = inputCode.getText();
                    String code = codeText != null ? StringsKt.trim(codeText.toString()).toString() : null;
                    if (code == null) {
                        code = "";
                    }
                    // Only the length is checked after trimming: 123 shows the prompt and moves
                    // focus back to the code field, while 1234 goes on to login.
                    if (code.length() != 4) {
                        TextView textStatus = loginActivity.statusText;
                        if (textStatus == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                            throw null;
                        }
                        textStatus.setText("Digite o código de 4 dígitos");
                        View codeView = loginActivity.inputActivationCode;
                        if (codeView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("inputActivationCode");
                            throw null;
                        }
                        codeView.requestFocus();
                        return;
                    }
                    // The activation-code login passes only the code; every other credential
                    // argument is null.
                    loginActivity.validateAndLogin("activation_code", null, null, code, null, null, null, null, null, null);
                } else if (loginActivity.currentLoginMode().equals("mac")
                        && StringsKt.isBlank(u) && StringsKt.isBlank(p)) {
                    // In mac mode, with both user and password blank, a MAC lookup runs instead of
                    // a credential login. If either field has text, the normal login below runs.
                    loginActivity.startMacLookup(true);
                } else {
                    EditText userInput = loginActivity.inputUser;
                    if (userInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputUser");
                        throw null;
                    }
                    String user = StringsKt.trim(userInput.getText().toString()).toString();
                    EditText passInput = loginActivity.inputPass;
                    if (passInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputPass");
                        throw null;
                    }
                    // The normal login sends the trimmed user and password; the remaining
                    // arguments are null.
                    loginActivity.validateAndLogin("normal", user,
                            StringsKt.trim(passInput.getText().toString()).toString(),
                            null, null, null, null, null, null, null);
                }
                return;
            }
            case 0: {
                // Mode 0 skips the lock check, so the support dialog opens even during a login.
                this.activity.showSupportDialog();
                return;
            }
        }
    }
}
