/*
 * Gives a view a rounded-rectangle outline over its full current width and height with a fixed
 * corner radius. Every mode, including unknown ones, draws the same outline, so mode does not
 * change the shape.
 */
package com.pribenia.flix;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final int cornerRadius;

    /**
     * The radius comes first and the mode second, the reverse of the field order.
     */
    public RoundRectOutlineProvider(int radius, int mode) {
        super();
        this.mode = mode;
        this.cornerRadius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (mode) {
            case 0:
                // Uses the view's size at the time of the call, so a view resized later needs
                // invalidateOutline before the outline follows.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.cornerRadius);
                return;
            case 1:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.cornerRadius);
                return;
            case 2:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.cornerRadius);
                return;
            default:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.cornerRadius);
                return;
        }
    }
}
