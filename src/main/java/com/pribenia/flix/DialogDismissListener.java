/*
 * Click listener that dismisses the AlertDialog it was built with. Modes 0, 1 and every other mode
 * all end in the same dismiss() call.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;
    /**
     * The dialog must be non-null, since onClick calls dismiss() on it without a check.
     */
    public DialogDismissListener(AlertDialog alertDialog, int i) {
        this.mode = i;
        this.dialog = alertDialog;
    }
    @Override
    public final void onClick(View v) {
        AlertDialog alertDialog = this.dialog;
        switch (this.mode) {
            case 0:
                int i = ConfigActivity.initialState;
                alertDialog.dismiss();
                break;
            case 1:
                int i2 = ConfigActivity.initialState;
                alertDialog.dismiss();
                break;
            default:
                alertDialog.dismiss();
                break;
        }
    }
}
