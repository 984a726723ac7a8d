package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;

/**
 * Kind 1: the "later" button of the panel's update dialog closes the dialog; its dismiss listener
 * clears the panel's shown flag.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final VxCorePanelActivity activity;

    public DialogButtonListener(Dialog dialog, VxCorePanelActivity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
