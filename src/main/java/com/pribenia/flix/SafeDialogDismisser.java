/*
 * Closes a dialog while swallowing any exception, so it can run after the dialog's window is gone
 * without crashing. Mode 0 dismisses unconditionally; any other mode checks isShowing first.
 */
package com.pribenia.flix;

import android.app.Dialog;

public final class SafeDialogDismisser implements Runnable {

    public final int mode;

    public final Dialog dialog;

    public SafeDialogDismisser(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                try {
                    // Skips dismiss for a dialog that is already hidden or was never shown.
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
