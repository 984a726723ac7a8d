/*
 * Gives a view an outline that is a rounded rectangle over its full bounds, using a fixed corner
 * radius.
 */
package com.pribenia.flix;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundedOutlineProvider extends android.view.ViewOutlineProvider {
    public final int shape;
    public final float radius;

    public RoundedOutlineProvider(int kind, float value) {
        this.shape = kind;
        this.radius = value;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        switch (shape) {
            case 0:
                // Shape 0 leaves the outline unset while the view has no width or height, e.g.
                // before layout; the other shapes set it even for a 0 by 0 view.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    return;
                }
                return;
            case 1:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                return;
            default:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                return;
        }
    }
}
