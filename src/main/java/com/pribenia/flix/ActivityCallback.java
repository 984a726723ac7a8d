package com.pribenia.flix;

import android.content.DialogInterface;

/**
 * Kind 5: when the panel's update dialog closes, updateDialogShown is cleared so a later check can
 * show it again.
 */
public final class ActivityCallback implements DialogInterface.OnDismissListener {
    public final int kind;
    public final VxCorePanelActivity activity;

    public ActivityCallback(int kind, VxCorePanelActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            default:
                this.activity.updateDialogShown = false;
                return;
        }
    }
}
