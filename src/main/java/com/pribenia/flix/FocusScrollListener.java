/*
 * Watches focus changes across the window and scrolls a newly focused view fully into view when it
 * lies inside a given container.
 */
package com.pribenia.flix;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class FocusScrollListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final ClassificacaoActivity activity;
    public final LinearLayout container;

    public FocusScrollListener(ClassificacaoActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            try {
                // Brings the focused view on screen only when it sits inside the container
                View current = newFocus;
                while (current != null) {
                    if (current == container) {
                        // The rectangle covers the whole view in its own coordinates, and true
                        // asks for an immediate jump rather than a smooth scroll.
                        newFocus.requestRectangleOnScreen(new Rect(0, 0, newFocus.getWidth(), newFocus.getHeight()), true);
                        return;
                    }
                    ViewParent parent = current.getParent();
                    // The walk stops at the first parent that is not a View, such as the view
                    // root, so views outside the container cause nothing.
                    current = parent instanceof View ? (View) parent : null;
                }
            } catch (Exception ignored) {
            }
        }
    }
}
