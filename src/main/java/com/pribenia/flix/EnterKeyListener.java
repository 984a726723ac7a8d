/*
 * Connects a key press on a PIN entry view to VxCorePanelActivity.submitPinDialog. The constructor
 * captures the input field, error text, expected pin, channel id, dialog and success callback.
 * onKey passes them back unchanged when a confirm key is released.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class EnterKeyListener implements View.OnKeyListener {
    public final EditText pinInput;
    public final VxCorePanelActivity activity;
    public final TextView errorText;
    public final String pin;
    public final String channelId;
    public final Dialog dialog;
    /**
     * The constructor casts the given Function0 to Lambda, so it throws ClassCastException for any
     * Function0 that does not extend Lambda.
     */
    public final Lambda onSuccess;

    public EnterKeyListener(EditText editText, VxCorePanelActivity vxCorePanelActivity, TextView textView, String str, String str2, Dialog dialog, Function0 onSuccess) {
        this.pinInput = editText;
        this.activity = vxCorePanelActivity;
        this.errorText = textView;
        this.pin = str;
        this.channelId = str2;
        this.dialog = dialog;
        this.onSuccess = (Lambda) onSuccess;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        EditText editText = this.pinInput;
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        TextView textView = this.errorText;
        String str = this.pin;
        Dialog dialog = this.dialog;
        Lambda callback = this.onSuccess;
        String str2 = this.channelId;
        int i2 = VxCorePanelActivity.DEFAULT_INDEX;
        // Codes 23, 66 and 160 are DPAD_CENTER, ENTER and NUMPAD_ENTER. Only the ACTION_UP event
        // with repeat count 0 submits, so the matching key-down returns false and one press
        // submits once.
        if ((i == 23 || i == 66 || i == 160) && keyEvent.getAction() == 1 && keyEvent.getRepeatCount() == 0) {
            VxCorePanelActivity.submitPinDialog(editText, vxCorePanelActivity, textView, str, str2, dialog, (Function0) callback);
            return true;
        }
        return false;
    }
}
