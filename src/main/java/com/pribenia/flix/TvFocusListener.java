/*
 * Redraws a view's background on every focus change, building a fresh rounded GradientDrawable
 * whose radius, fill and stroke depend on style. Styles 0 and 1 use translucent white fills, an
 * opaque white stroke (-1 is 0xFFFFFFFF), and 16 and 18 dp corners; style 0 also calls
 * showOverlay(false) when it gains focus. Style 2 and any other style stroke with the activity's
 * accent color. Every style uses a 2 dp stroke when focused and 1 dp otherwise.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class TvFocusListener implements View.OnFocusChangeListener {
    public final int style;
    public final PlayerActivityTv activity;

    public TvFocusListener(PlayerActivityTv activity, int style) {
        this.style = style;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable background;
        switch (style) {
            case 0:
                if (hasFocus) {
                    activity.showOverlay(false);
                }

                background = new GradientDrawable();
                background.setCornerRadius(activity.dp(16));
                // #44FFFFFF is white at alpha 0x44 (68 of 255) and #22FFFFFF is white at 0x22
                // (34), so the focused fill is twice as opaque.
                background.setColor(hasFocus ? Color.parseColor("#44FFFFFF") : Color.parseColor("#22FFFFFF"));
                background.setStroke(activity.dp(hasFocus ? 2 : 1), -1);
                view.setBackground(background);
                return;
            case 1:
                background = new GradientDrawable();
                background.setCornerRadius(activity.dp(18));
                background.setColor(hasFocus ? Color.parseColor("#44FFFFFF") : Color.parseColor("#22FFFFFF"));
                background.setStroke(activity.dp(hasFocus ? 2 : 1), -1);
                view.setBackground(background);
                return;
            case 2:
                background = new GradientDrawable();
                background.setCornerRadius(activity.dp(14));
                // Focused fill comes from getColorWithAlpha(75), while the unfocused fill is a
                // fixed translucent black at alpha 0x22.
                background.setColor(hasFocus ? activity.getColorWithAlpha(75) : Color.parseColor("#22000000"));
                background.setStroke(activity.dp(hasFocus ? 2 : 1), activity.accentColor());
                view.setBackground(background);
                return;
            default:
                background = new GradientDrawable();
                background.setCornerRadius(activity.dp(16));
                // Unlike style 2, the unfocused fill also comes from getColorWithAlpha, with 34 in
                // place of 70.
                background.setColor(activity.getColorWithAlpha(hasFocus ? 70 : 34));
                background.setStroke(activity.dp(hasFocus ? 2 : 1), activity.accentColor());
                view.setBackground(background);
                return;
        }
    }
}
