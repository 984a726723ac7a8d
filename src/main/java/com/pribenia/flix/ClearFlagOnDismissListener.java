package com.pribenia.flix;

/**
 * Clears a flag on the bridge activity when its dialog closes. Mode 0 clears updateDialogShown, and any
 * other mode clears backPressed.
 */
public final class ClearFlagOnDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final int mode;
    public final VxLauncherBridgeActivity activity;

    public ClearFlagOnDismissListener(VxLauncherBridgeActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        switch (this.mode) {
            case 0:
                this.activity.updateDialogShown = false;
                break;
            default:
                this.activity.backPressed = false;
                break;
        }
    }
}
