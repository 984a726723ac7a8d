package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class DialogShowListener3 implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final Premium4UnifiedActivity activity;
    public final String originalValue;
    public final String label;
    public final n2.f_2 callback;

    public DialogShowListener3(AlertDialog dialog, EditText input, Premium4UnifiedActivity activity, String originalValue, String label, m2.a callback) {
        this.dialog = dialog;
        this.input = input;
        this.activity = activity;
        this.originalValue = originalValue;
        this.label = label;
        this.callback = (n2.f_2) callback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        // Button -1 is the positive button, which AlertDialog only provides once shown. Setting
        // its listener here replaces the default one that would dismiss the dialog on every click.
        dialog.getButton(-1).setOnClickListener(
                new DialogActionListener2(dialog, input, activity, originalValue, label, (m2.a) callback));
        input.requestFocus();
    }
}
