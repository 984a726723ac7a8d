/*
 * Posted task that moves input focus to one EditText. Modes 0, 2, 3, 4 and 5 only request focus,
 * and mode 1 also puts the cursor at the end of the text. In the numbered modes any exception is
 * caught, so a failure just ends the task.
 */
package com.pribenia.flix;

import android.text.Editable;
import android.widget.EditText;

public final class EditTextFocusRunnable implements Runnable {
    public final int mode;
    public final EditText editText;
    public EditTextFocusRunnable(EditText editText, int i) {
        this.mode = i;
        this.editText = editText;
    }
    @Override
    public final void run() {
        EditText target = this.editText;
        switch (this.mode) {
            case 0:
                int i = ConfigActivity.initialState;
                try {
                    target.requestFocus();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                int i2 = ConfigActivity.initialState;
                try {
                    target.requestFocus();
                    Editable text = target.getText();
                    // Selection at the text length places the cursor after the last character, for
                    // example index 5 for "hello"; a null Editable falls back to 0.
                    target.setSelection(text != null ? text.length() : 0);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                int i3 = ConfigActivity.initialState;
                try {
                    target.requestFocus();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 3:
                int i4 = MoviesActivity.STATE_NONE;
                try {
                    target.requestFocus();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 4:
                int i5 = RecordingPlayerActivity.defaultValue;
                try {
                    target.requestFocus();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 5:
                int i6 = SeriesActivity.defaultZero;
                try {
                    target.requestFocus();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                int i7 = VxCorePanelActivity.DEFAULT_INDEX;
                // Unlike the numbered modes, this call has no try, so an exception here reaches
                // whatever Handler or Looper runs the task.
                target.requestFocus();
                return;
        }
    }
}
