/*
 * Runs one login-screen step chosen by kind: a layout or focus change, a MAC lookup with or
 * without a flag, restyling the inputs, revealing the main content after loading, or leaving login
 * for the main panel. Kinds 1, 3, 4, 7, 8, 12 and any unlisted value all just move focus to the
 * login button. Branches that touch lazily bound views throw when a view was never set, unless a
 * surrounding catch swallows the exception. Steps that could run after the screen closes first
 * check isFinishing, and some also check isDestroyed.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class LoginRunnable implements Runnable {
    public final int kind;
    public final LoginActivity activity;

    public LoginRunnable(final LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Label_0320:
        {
            switch (this.kind) {
                case 0:
                    this.activity.applyWideLayout();
                    break;
                case 1:
                    this.activity.focusLoginButton();
                    break;
                case 2:
                    // Kind 2 passes false; kinds 9 and 14 pass true.
                    this.activity.startMacLookup(false);
                    break;
                case 3:
                    this.activity.focusLoginButton();
                    break;
                case 4:
                    this.activity.focusLoginButton();
                    break;
                case 5:
                    final LoginActivity activity = this.activity;
                    // The scheduled flag is cleared before the finishing check, so it resets
                    // whether or not styling runs; any styling error is ignored.
                    activity.loadScheduled = false;
                    if (!activity.isFinishing()) {
                        try {
                            activity.applyInputStyles();
                        } catch (final Exception ex) {
                        }
                        break;
                    }
                    break;
                case 6:
                    final LoginActivity activity2 = this.activity;
                    try {
                        // Hides the loading overlay (8), then shows the content, the cards row and
                        // the version text (0), in that order. An unbound view raises an exception
                        // that the catch swallows, which leaves any views already changed as they
                        // are.
                        View loadingOverlay;
                        if ((loadingOverlay = activity2.loadingOverlay) == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                            throw null;
                        }
                        loadingOverlay.setVisibility(8);
                        View rootContent;
                        if ((rootContent = activity2.rootContent) == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                            throw null;
                        }
                        rootContent.setVisibility(0);
                        View mainCardsRow;
                        if ((mainCardsRow = activity2.mainCardsRow) == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mainCardsRow");
                            throw null;
                        }
                        mainCardsRow.setVisibility(0);
                        View versionText;
                        if ((versionText = activity2.versionText) == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtVersao");
                            throw null;
                        }
                        versionText.setVisibility(0);
                        break Label_0320;
                    } catch (final Exception ex2) {
                        break Label_0320;
                    }
                case 7:
                    this.activity.focusLoginButton();
                    break;
                case 8:
                    this.activity.focusLoginButton();
                    break;
                case 9:
                    this.activity.startMacLookup(true);
                    break;
                case 10:
                    View loginButton;
                    // Unlike kind 6, an unbound login button here throws out of run.
                    if ((loginButton = this.activity.loginButton) == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                        throw null;
                    }
                    loginButton.requestFocus();
                    break;
                case 11:
                    final LoginActivity activity3 = this.activity;
                    if (!activity3.isFinishing() && !activity3.isDestroyed()) {
                        try {
                            // Records that the first splash is done before leaving; a failed write
                            // is ignored, so navigation still happens.
                            activity3.getSharedPreferences("home_boot_flow", 0).edit().putBoolean("first_splash_done", true).apply();
                        } catch (final Exception ex3) {
                        }
                        // Opens the main panel on its home section with the reload and from-modal
                        // extras, turns off the transition animation and finishes the login
                        // screen.
                        final Intent intent = new Intent(activity3, VxCorePanelActivity.class);
                        intent.addFlags(335577088);
                        intent.putExtra("start_section", "home");
                        intent.putExtra("reload_db", true);
                        intent.putExtra("from_login_modal", true);
                        activity3.startActivity(intent);
                        activity3.overridePendingTransition(0, 0);
                        activity3.finish();
                        break;
                    }
                    break;
                case 12:
                    this.activity.focusLoginButton();
                    break;
                case 13:
                    final LoginActivity activity4 = this.activity;
                    if (!activity4.isFinishing() && !activity4.isDestroyed()) {
                        TextView macStatusText;
                        if ((macStatusText = activity4.macStatusText) == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtMacStatus");
                            throw null;
                        }
                        // Clears the MAC status line and then recomputes the layout mode, only
                        // while the activity is neither finishing nor destroyed.
                        macStatusText.setText("");
                        activity4.refreshLayoutMode();
                        break;
                    }
                    break;
                case 14:
                    final LoginActivity activity5 = this.activity;
                    // Skipped while a login is in progress; otherwise the form is unlocked before
                    // the lookup restarts.
                    if (!activity5.loginInProgress) {
                        activity5.formLocked = false;
                        activity5.startMacLookup(true);
                        break;
                    }
                    break;
                default:
                    this.activity.focusLoginButton();
                    break;
            }
        }
    }
}
