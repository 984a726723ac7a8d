/*
 * Dismisses the dialog passed to onClick, whichever button was pressed, and has no other effect on
 * that dialog.
 */
package com.pribenia.flix;

import android.content.DialogInterface;

public final class DismissClickListener2 implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue = VxLauncherBridgeActivity.defaultValue;
        dialogInterface.dismiss();
    }
}
