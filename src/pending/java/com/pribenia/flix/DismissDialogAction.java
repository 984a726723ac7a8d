package com.pribenia.flix;

import android.app.Dialog;

/**
 * Zero-argument action that dismisses its dialog and returns a2.j_2.b. Every mode, 0 through 8 and
 * the default, makes the same dismiss call, so mode has no effect on behaviour.
 */
public final class DismissDialogAction extends n2.f_2 implements m2.a {
    public final int mode;
    public final Dialog dialog;

    public DismissDialogAction(Dialog dialog, int mode) {
        super(0);
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object l() {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                break;
            case 1:
                this.dialog.dismiss();
                break;
            case 2:
                this.dialog.dismiss();
                break;
            case 3:
                this.dialog.dismiss();
                break;
            case 4:
                this.dialog.dismiss();
                break;
            case 5:
                this.dialog.dismiss();
                break;
            case 6:
                this.dialog.dismiss();
                break;
            case 7:
                this.dialog.dismiss();
                break;
            case 8:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
        return a2.j_2.b;
    }
}
