/*
 * Installs the positive-button handler of an AlertDialog once the dialog appears, passing the
 * dialog, input field, activity, original value, label and callback to DialogActionListener2, and
 * then focuses the input.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class DialogShowListener3 implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final Premium4UnifiedActivity activity;
    public final String originalValue;
    public final String label;
    public final Lambda callback;

    public DialogShowListener3(AlertDialog dialog, EditText input, Premium4UnifiedActivity activity, String originalValue, String label, Function0 callback) {
        this.dialog = dialog;
        this.input = input;
        this.activity = activity;
        this.originalValue = originalValue;
        this.label = label;
        this.callback = (Lambda) callback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        // This is done in onShow because AlertDialog creates its buttons only when shown. A
        // listener set directly on the button replaces the built-in one, so a click no longer
        // dismisses the dialog by itself.
        dialog.getButton(-1).setOnClickListener(
                new DialogActionListener2(dialog, input, activity, originalValue, label, (Function0) callback));
        input.requestFocus();
    }
}
