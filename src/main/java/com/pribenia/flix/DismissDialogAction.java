/*
 * Kotlin zero-argument function object that closes one dialog when invoked, so it can be handed to
 * code taking a Function0 callback, such as the Done button built in the competition dialog of
 * MenuClickListener.
 */
package com.pribenia.flix;

import android.app.Dialog;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Zero-argument action that dismisses its dialog and returns Unit.INSTANCE. Every mode, 0 through 8 and
 * the default, makes the same dismiss call, so mode has no effect on behaviour.
 */
public final class DismissDialogAction extends Lambda implements Function0 {
    public final int mode;
    public final Dialog dialog;

    public DismissDialogAction(Dialog dialog, int mode) {
        // Passes arity 0 to Lambda, matching Function0.
        super(0);
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        // Mode 9, the value the competition dialog passes, lands in the default branch.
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
        // Function0 must return an object, so Unit.INSTANCE stands in as the empty result.
        return Unit.INSTANCE;
    }
}
