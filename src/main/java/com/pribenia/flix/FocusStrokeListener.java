/*
 * Repaints the view's background each time focus changes, with a rounded rectangle built from the
 * stored colors and scale. Focused views get focusedColor, a 2×scale stroke and an opaque border;
 * unfocused views get unfocusedColor, a 1×scale stroke and the same border hue at partial alpha.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

// Redesenha o fundo com borda mais grossa e cor cheia quando a view ganha foco.
public final class FocusStrokeListener implements View.OnFocusChangeListener {
    public final int focusedColor;
    public final int unfocusedColor;
    public final float scale;

    public FocusStrokeListener(float scale, int focusedColor, int unfocusedColor) {
        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
        this.scale = scale;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        int bgColor = hasFocus ? this.focusedColor : this.unfocusedColor;
        
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(20 * this.scale);
        shape.setColor(bgColor);
        
        float baseStroke = hasFocus ? 2f : 1f;
        int finalStrokeWidth = (int) (baseStroke * this.scale);
        
        int borderColor = Color.parseColor(hasFocus ? "#E50914" : "#88E50914");
        // The cast truncates, so a scale below 1 can give a width of 0 (for example 1 × 0.8 → 0).
        // Math.max keeps the stroke at least 1 px wide.
        shape.setStroke(Math.max(1, finalStrokeWidth), borderColor);
        v.setBackground(shape);
    }
}
