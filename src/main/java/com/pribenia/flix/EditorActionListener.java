/*
 * Forwards every editor action from a text field to a button by simulating a click, and reports
 * the action as handled.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Button button;

    public EditorActionListener(Button button) {
        this.button = button;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int initialMode = AdultContentActivity.initialMode;
        // Any editor action triggers the button.
        this.button.performClick();
        // Returning true consumes the action, so the editor's default handling for it does not
        // run.
        return true;
    }
}
