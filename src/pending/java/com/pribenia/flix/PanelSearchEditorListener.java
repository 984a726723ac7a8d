package com.pribenia.flix;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Any editor action, whatever its action id or key event, submits the PIN dialog. It makes the
 * same call as DeferredAction2 of kind 1.
 */
public final class PanelSearchEditorListener implements TextView.OnEditorActionListener {
    public final Dialog dialog;
    public final n2.f_2 listener;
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
        n2.f_2 listener = this.listener;
        VxCorePanelActivity.submitPinDialog(editText, activity, titleView, label, query, dialog, (m2.a) listener);
        // Returning true consumes the action, so the default editor handling does not run.
        return true;
    }

    public PanelSearchEditorListener(EditText editText, VxCorePanelActivity activity, TextView titleView, String label, String query, Dialog dialog, m2.a callback) {
        this.editText = editText;
        this.panel = activity;
        this.titleView = titleView;
        this.label = label;
        this.query = query;
        this.dialog = dialog;
        // callback must be an n2.f_2, or this cast throws.
        this.listener = (n2.f_2) callback;
    }
}
