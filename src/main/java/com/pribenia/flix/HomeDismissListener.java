/*
 * Dismiss listener that clears one of two boolean flags on the given HomeActivity when its dialog
 * closes; the mode fixed at construction picks the flag.
 */
package com.pribenia.flix;

import android.content.DialogInterface;

public final class HomeDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Not checked at construction, so any int is accepted.
     */
    public final int mode;
    public final HomeActivity homeActivity;

    public HomeDismissListener(HomeActivity homeActivity, int mode) {
        this.mode = mode;
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Mode 1 clears updateDialogShown. Mode 0 and any other value clear dialogShown, so an unknown
        // mode acts like 0.
        switch (this.mode) {
            case 0:
                this.homeActivity.dialogShown = false;
                break;
            case 1:
                this.homeActivity.updateDialogShown = false;
                break;
            default:
                this.homeActivity.dialogShown = false;
                break;
        }
    }
}
