/*
 * Handles dialog key events in one of two ways, chosen by mode, and casts target to match. Mode 0
 * treats target as a Dialog and dismisses it when the back key goes down. Any other mode treats
 * target as DialogOptions and, on back key release, blocks the default back handling only when
 * forceAction is set.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import kotlin.jvm.functions.Function0;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final Object target;

    public BackKeyListener(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Other keys return false,
                // so the dialog handles them normally.
                if (keyEvent.getAction() == 0 && i == 4) {
                    Dialog dialog = (Dialog) this.target;
                    dialog.dismiss();
                    return true;
                }
                return false;
            default:
                if (i == 4 && keyEvent.getAction() == 1) {
                    DialogOptions dialogOptions = (DialogOptions) this.target;
                    // When forceAction is false this falls through to false, and the back key
                    // closes the dialog as usual.
                    if (dialogOptions.forceAction) {
                        Function0 onClose = dialogOptions.onClose;
                        if (onClose != null) {
                            onClose.invoke();
                        }
                        // The event is consumed even when onClose is null.
                        return true;
                    }
                }
                return false;
        }
    }
}
