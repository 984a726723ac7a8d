/*
 * Swaps a view's background when it gains or loses focus, using a ClassificacaoActivity background
 * factory chosen by classId.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.view.View;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int classId;
    public final ClassificacaoActivity activity;

    public FocusBackgroundListener(ClassificacaoActivity classificacaoActivity, int classId) {
        this.classId = classId;
        this.activity = classificacaoActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ClassificacaoActivity activity = this.activity;
        // 0 gives the input style, 1 the chip style, 2 a button in the theme accent colour, and
        // any other value a button in fixed grey #777777. Each factory receives hasFocus to draw
        // both states.
        switch (this.classId) {
            case 0:
                view.setBackground(activity.createInputBackground(hasFocus));
                return;
            case 1:
                view.setBackground(activity.createChipBackground(hasFocus));
                return;
            case 2:
                view.setBackground(activity.createButtonBackground(ThemeUtils.getAccentColor(activity), hasFocus));
                return;
            default:
                view.setBackground(activity.createButtonBackground(Color.parseColor("#777777"), hasFocus));
                return;
        }
    }
}
