package com.pribenia.flix;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Any editor action, whatever its action id or key event, submits the PIN dialog. It makes the
 * same call as DeferredAction2 of kind 1.
 */
public final class PanelSearchEditorListener implements TextView.OnEditorActionListener {
    public final Dialog dialog;
    public final Lambda listener;
    public final VxCorePanelActivity panel;
    public final String label;
    public final String query;
    public final EditText editText;
    public final TextView titleView;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        EditText editText = this.editText;
        VxCorePanelActivity activity = this.panel;
        TextView titleView = this.titleView;
        String label = this.label;
        String query = this.query;
        Dialog dialog = this.dialog;
        Lambda listener = this.listener;
        VxCorePanelActivity.submitPinDialog(editText, activity, titleView, label, query, dialog, (Function0) listener);
        // Returning true consumes the action, so the default editor handling does not run.
        return true;
    }

    public PanelSearchEditorListener(EditText editText, VxCorePanelActivity activity, TextView titleView, String label, String query, Dialog dialog, Function0 callback) {
        this.editText = editText;
        this.panel = activity;
        this.titleView = titleView;
        this.label = label;
        this.query = query;
        this.dialog = dialog;
        // callback must be an Lambda, or this cast throws.
        this.listener = (Lambda) callback;
    }
}
