/*
 * No-argument callback that closes a dialog and reopens the category order dialog for a server.
 * The mode, fixed by which constructor is used, decides whether the saved order is reset first.
 * Each call returns Unit.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DialogConfirmAction extends Lambda implements Function0 {
    public final int mode;
    public final Activity activity;
    public final String serverName;
    public final Dialog dialog;
    public final String message;

    public DialogConfirmAction(Activity activity, String serverName, Dialog dialog, String message) {
        super(0);
        this.mode = 1;
        this.activity = activity;
        this.serverName = serverName;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            // Mode 0 comes from the Dialog-first constructor and only reopens the order dialog,
            // leaving stored order untouched.
            case 0:
                dialog.dismiss();
                SettingsDialogs.showCategoryOrderDialog(activity, serverName, message);
                return Unit.INSTANCE;
            default:
                // Mode 1 resets the server's category order and closes the panel before the dialog
                // is replaced, so the reopened dialog is built after the reset.
                ServerSessionManager.secondaryGuard.resetCategoryOrder(activity, serverName);
                SettingsDialogs.closeVxPanel(activity);
                dialog.dismiss();
                SettingsDialogs.showCategoryOrderDialog(activity, serverName, message);
                return Unit.INSTANCE;
        }
    }

    public DialogConfirmAction(Dialog dialog, Activity activity, String serverName, String message) {
        super(0);
        this.mode = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.serverName = serverName;
        this.message = message;
    }
}
