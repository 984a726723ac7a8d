/*
 * Handles remote-control or keyboard presses for ClassificacaoActivity, with one listener class
 * serving two roles chosen by the mode given at construction. On DPAD center (23) or Enter (66),
 * mode 0 opens the configuration dialog and any other mode closes the activity; the event counts
 * as consumed only for those two keys.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;

public final class ClassificacaoKeyListener implements View.OnKeyListener {
    public final int mode;
    public final ClassificacaoActivity activity;

    public ClassificacaoKeyListener(ClassificacaoActivity classificacaoActivity, int i) {
        this.mode = i;
        this.activity = classificacaoActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = this.mode;
        ClassificacaoActivity classificacaoActivity = this.activity;
        switch (i2) {
            case 0:
                // Only ACTION_DOWN acts, so a press fires once; the matching ACTION_UP returns
                // false and is left to other handlers.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                boolean z = i == 23 || i == 66;
                if (z) {
                    classificacaoActivity.showConfigDialog();
                }
                return z;
            default:
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                boolean z2 = i == 23 || i == 66;
                if (z2) {
                    classificacaoActivity.finish();
                }
                return z2;
        }
    }
}
