/*
 * Click handler for ClassificacaoActivity whose action code picks the effect: 0 opens the
 * activity's config dialog, and any other value finishes the activity.
 */
package com.pribenia.flix;

import android.view.View;

public final class ClassificacaoClickListener implements View.OnClickListener {
    public final int action;
    public final ClassificacaoActivity activity;

    public ClassificacaoClickListener(ClassificacaoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ClassificacaoActivity activity = this.activity;
        // Only 0 is matched and every other code falls through to finish(), so a new action needs
        // its own case.
        switch (action) {
            case 0:
                int i = ClassificacaoActivity.defaultMode;
                activity.showConfigDialog();
                return;
            default:
                int i2 = ClassificacaoActivity.defaultMode;
                activity.finish();
                return;
        }
    }
}
