/*
 * Item-click handler for a picker dialog shared by two activities. The constructor's activity is
 * cast according to mode, so passing the wrong activity type for a mode throws ClassCastException
 * at click time.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

// Dismisses the dialog and forwards the clicked position to the owning activity.
public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Dialog dialog;
    public final LocalizedActivity activity;

    public DialogItemClickListener(Dialog dialog, LocalizedActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LocalizedActivity localizedActivity = this.activity;
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                // The dialog is dismissed before the selection is applied, so anything the
                // activity shows in response appears with the picker already gone.
                dialog.dismiss();
                ((Premium4UnifiedActivity) localizedActivity).selectOption(position);
                return;
            default:
                dialog.dismiss();
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) localizedActivity;
                // pickerContext is read at click time, not at construction, so it reflects
                // whatever the activity set when it opened this picker.
                vxCorePanelActivity.applyPickerSelection(position, vxCorePanelActivity.pickerContext);
                return;
        }
    }
}
