package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;

/**
 * The constructor's argument order picks the action. (Activity, String, Dialog, String) gives mode
 * 1; (Dialog, Activity, String, String) gives mode 0.
 */
public final class DialogConfirmAction extends n2.f_2 implements m2.a {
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
    public final Object l() {
        switch (mode) {
            case 0:
                dialog.dismiss();
                SettingsDialogs.showCategoryOrderDialog(activity, serverName, message);
                return a2.j_2.b;
            // Mode 1 clears the stored category order and closes the panel before reopening the
            // order dialog, so the dialog opens after the reset. Mode 0 only dismisses and
            // reopens.
            default:
                ServerSessionManager.secondaryGuard.clearCategoryOrder(activity, serverName);
                SettingsDialogs.closeVxPanel(activity);
                dialog.dismiss();
                SettingsDialogs.showCategoryOrderDialog(activity, serverName, message);
                return a2.j_2.b;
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
