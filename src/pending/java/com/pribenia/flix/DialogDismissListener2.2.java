package com.pribenia.flix;

import android.content.DialogInterface;

/**
 * The kind value chooses which panel flag is cleared when the dialog closes.
 */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final int kind;
    public final VxCorePanelActivity activity;

    public DialogDismissListener2(int kind, VxCorePanelActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        VxCorePanelActivity panel = this.activity;
        switch (this.kind) {
            case 0:
                panel.dialogShowing = false;
                return;
            case 1:
                panel.dialogShowing = false;
                // Refreshes sports only if the panel still shows that section and the activity is
                // not finishing or destroyed.
                if (panel.currentSection == PanelSection.SPORTS && !panel.isFinishing() && !panel.isDestroyed()) {
                    panel.refreshSportsSection();
                }
                return;
            case 2:
                panel.dialogShowing = false;
                return;
            case 3:
                panel.dialogShowing = false;
                return;
            case 4:
                panel.currentDialog = null;
                return;
            default:
                // Any kind above 4 clears extraDialogShowing, not dialogShowing.
                panel.extraDialogShowing = false;
                return;
        }
    }
}
