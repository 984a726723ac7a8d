/*
 * Click handler that always dismisses its dialog; mode 0 also clears the activity's
 * updateDialogShown flag, and any other mode finishes the activity.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final int mode;
    public final Dialog dialog;
    public final HomeActivity activity;

    public DismissClickListener(Dialog dialog, HomeActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        HomeActivity act = this.activity;
        int zero = HomeActivity.ZERO;
        // Only mode 0 keeps the activity open; every other value closes the dialog and then the
        // activity.
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                act.updateDialogShown = false;
                return;
            default:
                dialog.dismiss();
                act.finish();
        }
    }
}
