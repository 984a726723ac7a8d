/*
 * Restyles a PlayerActivityTv view whenever its focus changes. A focused view gets a background
 * filled from getColorWithAlpha(72), the focusedColor border and width argument 2, and grows to
 * 108% scale. An unfocused view gets a fixed parsed color, unfocusedColor and width 1, and returns
 * to normal size.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class FocusChangeListener4 implements View.OnFocusChangeListener {

    public final PlayerActivityTv activity;
    public final int focusedColor;
    public final int unfocusedColor;

    public FocusChangeListener4(PlayerActivityTv playerActivityTv, int focusedColor, int unfocusedColor) {
        this.activity = playerActivityTv;
        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
        PlayerActivityTv playerActivityTv = this.activity;
        int colorWithAlpha = hasFocus ? playerActivityTv.getColorWithAlpha(72) : Color.parseColor("#1CFFFFFF");
        view.setBackground(playerActivityTv.buildRoundedBackground(colorWithAlpha, hasFocus ? this.focusedColor : this.unfocusedColor, 24, hasFocus ? 2 : 1));
        // Both axes are scaled in one 110 ms animation that starts from whatever scale the view
        // currently has.
        view.animate().scaleX(hasFocus ? 1.08f : 1.0f).scaleY(hasFocus ? 1.08f : 1.0f).setDuration(110L).start();
    }
}
