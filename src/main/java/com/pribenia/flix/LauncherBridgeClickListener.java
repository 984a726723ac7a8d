/*
 * Click handler for a dialog shown by VxLauncherBridgeActivity. Every click dismisses the dialog;
 * mode 0 then only clears the activity's updateDialogShown flag, while any other mode also
 * finishes the activity.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;

public final class LauncherBridgeClickListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    public final VxLauncherBridgeActivity activity;

    @Override
    public final void onClick(View view) {

        switch (this.mode) {


            case 0:
                VxLauncherBridgeActivity activity0 = this.activity;
                Dialog dialog0 = this.dialog;
                int tag = VxLauncherBridgeActivity.defaultValue;
                dialog0.dismiss();
                // The activity stays open; only the update dialog flag is cleared.
                activity0.updateDialogShown = false;
                return;

            default:
                VxLauncherBridgeActivity activity1 = this.activity;
                Dialog dialog1 = this.dialog;
                int tag1 = VxLauncherBridgeActivity.defaultValue;
                dialog1.dismiss();
                // Dismissing before finish means the dialog is closed before the activity goes
                // away.
                activity1.finish();
                return;

        }
    }

    /**
     * mode selects the onClick branch; the dialog and activity are kept for the listener's
     * lifetime.
     */
    public LauncherBridgeClickListener(Dialog dialog, VxLauncherBridgeActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }
}
