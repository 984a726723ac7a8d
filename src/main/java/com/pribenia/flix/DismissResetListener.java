/*
 * Clears Premium4UnifiedActivity.dialogShowing when a dialog is dismissed.
 */
package com.pribenia.flix;

import android.content.DialogInterface;

public final class DismissResetListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Premium4UnifiedActivity activity;

    public DismissResetListener(int mode, Premium4UnifiedActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Mode 0 and every other mode run the same assignment, and a repeated dismiss only writes
        // false again.
        switch (this.mode) {
            case 0:
                this.activity.dialogShowing = false;
                return;
            default:
                this.activity.dialogShowing = false;
                return;
        }
    }
}
