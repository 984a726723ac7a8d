/*
 * Focus listener that swaps a view's background between two drawables as focus changes, with mode
 * adding a scale-up (1) or an opacity dip (2) on top of the swap.
 */
package com.pribenia.flix;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class FocusStyleListener4 implements android.view.View.OnFocusChangeListener {
    // Selects which focus effect onFocusChange applies
    public final int mode;
    public final GradientDrawable focusedBackground;
    public final GradientDrawable unfocusedBackground;

    public FocusStyleListener4(GradientDrawable focusedBackground, GradientDrawable unfocusedBackground, int mode) {
        this.mode = mode;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
    }

    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        GradientDrawable focused = this.focusedBackground;
        GradientDrawable unfocused = this.unfocusedBackground;
        // Mode 0 and any value other than 1 and 2 only swap the background.
        switch (this.mode) {
            case 0:
                v.setBackground(hasFocus ? focused : unfocused);
                return;
            case 1:
                int i = ClassificacaoActivity.STABLE;
                v.setBackground(hasFocus ? focused  : unfocused);
                // 1.03 enlarges the focused view by 3 percent on each axis; losing focus returns
                // it to 1.0.
                v.setScaleX(hasFocus ? 1.03f : 1.0f);
                v.setScaleY(hasFocus ? 1.03f : 1.0f);
                return;
            case 2:
                v.setBackground(hasFocus ? focused  : unfocused);
                // Unfocused views drop to 97 percent opacity, and scale is pinned to 1.0 in both
                // focus states.
                v.setAlpha(hasFocus ? 1.0f : 0.97f);
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                return;
            default:
                int i2 = ConfigActivity.initialState;
                v.setBackground(hasFocus ? focused : unfocused);
                return;
        }
    }
}
