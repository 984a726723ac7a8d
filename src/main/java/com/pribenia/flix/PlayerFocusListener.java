/*
 * Restyles a view's rounded background each time its focus changes, using the player's colour
 * helpers. The fill and the border depend on whether the view has focus and whether it was marked
 * as selected.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class PlayerFocusListener implements View.OnFocusChangeListener {

    public final PlayerActivityTv activity;
    public final boolean selected;
    public final int accentColor;

    public PlayerFocusListener(PlayerActivityTv playerActivityTv, boolean z, int i) {
        this.activity = playerActivityTv;
        this.selected = z;
        this.accentColor = i;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        boolean z2;
        AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
        PlayerActivityTv playerActivityTv = activity;
        boolean z3 = selected;
        // Focus gives a fill at alpha 230, a selected view without focus gets alpha 205, and any
        // other view gets a fixed translucent colour.
        int colorWithAlpha = z ? playerActivityTv.getColorWithAlpha(230) : !z3 ? Color.parseColor("#20FFFFFF") : playerActivityTv.getColorWithAlpha(205);
        if (z) {
            z2 = true;
        } else {
            z2 = z3;
        }
        // Focus or selection keeps the accent border at width 2; otherwise a fixed grey-blue
        // border at width 1 is used. The corner value is always 14.
        int borderColor = accentColor;
        if (!z2) {
            borderColor = Color.parseColor("#557A91AA");
        }
        view.setBackground(playerActivityTv.buildRoundedBackground(colorWithAlpha, borderColor, 14, z2 ? 2 : 1));
    }
}
