/*
 * Serves either as a click listener that dismisses a dialog or as a dismiss listener that resets a
 * VxCorePanelActivity's dialog state, depending on which constructor built it. Each constructor
 * fills only its own pair of fields and leaves the others null or zero. An instance must therefore
 * be registered only for the role it was built for: onClick needs execTask and onDismiss needs
 * activity.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every case ends by dismissing the same dialog. switching only picks which static field is read
 * first.
 * The kind value chooses which panel flag is cleared when the dialog closes.
 */
public final class DialogDismissListener2 implements View.OnClickListener, DialogInterface.OnDismissListener {
    public final int switching;
    public final Dialog execTask;
    public final int kind;
    public final VxCorePanelActivity activity;

    /**
     * Click role, in which activity stays null and kind stays 0.
     */
    public DialogDismissListener2(Dialog dialog, int i) {
        this.switching = i;
        this.execTask = dialog;
        this.kind = 0;
        this.activity = null;
    }

    /**
     * Dismiss role, in which execTask stays null.
     */
    public DialogDismissListener2(int kind, VxCorePanelActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.switching = 0;
        this.execTask = null;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = this.execTask;
        // Most cases read a static field of the owning screen before dismissing
        switch (this.switching) {
            // Reading a static field initializes its class if that has not happened yet, and the
            // value read is discarded.
            case 0: {
                int zero = ClassificacaoActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 1: {
                int zero = ConfigActivity.initialState;
                dialog.dismiss();
                return;
            }
            case 2:
                dialog.dismiss();
                return;
            case 3: {
                int zero = HomeActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 4: {
                int zero = HomeActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 5:
                dialog.dismiss();
                return;
            case 6: {
                int zero = LoginActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 7: {
                AtomicInteger zero = PlayerActivityTv.instanceCounter;
                dialog.dismiss();
                return;
            }
            case 8: {
                int zero = Premium4UnifiedActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 9: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 10: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            default: {
                int zero = VxLauncherBridgeActivity.ZERO;
                dialog.dismiss();
                return;
            }
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        VxCorePanelActivity panel = this.activity;
        switch (this.kind) {
            // Kinds 0, 2 and 3 clear dialogShowing, and kind 1 also refreshes the sports section.
            // Kind 4 drops the currentDialog reference, and any other kind, such as 7, clears
            // extraDialogShowing.
            case 0:
                panel.dialogShowing = false;
                return;
            case 1:
                panel.dialogShowing = false;
                // The refresh runs only while SPORTS is the current section and the activity is
                // neither finishing nor destroyed.
                if (panel.currentSection2 == MainSection.SPORTS && !panel.isFinishing() && !panel.isDestroyed()) {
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
                panel.extraDialogShowing = false;
                return;
        }
    }
}
