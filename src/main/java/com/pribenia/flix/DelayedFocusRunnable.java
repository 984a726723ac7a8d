/*
 * Moves focus to a target view on the home section, but only while its request id still equals the
 * activity's focusRequestId, so an outdated request does nothing. Mode 0 focuses and highlights
 * the target whenever the request is current. Any other mode also needs the target to be
 * unfocused, shown and enabled, and calls prepareForFocus first. Both paths then highlight the
 * view and, when a scroll view was given, scroll it to the target. Any exception is swallowed.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.HorizontalScrollView;

public final class DelayedFocusRunnable implements Runnable {
    /**
     * Chooses the branch in run: 0 takes the unguarded focus path, any other value takes the
     * guarded one.
     */
    public final int mode;
    /**
     * Request id captured at construction; run compares it with activity.focusRequestId to detect
     * a newer request.
     */
    public final int prompt;
    public final Premium4UnifiedActivity activity;
    public final View prompt1;
    public final int focusDirection;
    public final HorizontalScrollView scrollView;

    public DelayedFocusRunnable(int prompt, Premium4UnifiedActivity activity, View prompt1, int focusDirection,
            HorizontalScrollView scrollView, int mode) {
        this.mode = mode;
        this.prompt = prompt;
        this.activity = activity;
        this.prompt1 = prompt1;
        this.focusDirection = focusDirection;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        HorizontalScrollView horizontal = scrollView;
        Section home = Section.HOME;
        int prompt = this.prompt;
        int direction = focusDirection;
        View target = prompt1;
        Premium4UnifiedActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    // Only applies while this request is still current and the home section is shown
                    if (prompt == activity.focusRequestId && activity.currentSection == home) {
                        Premium4UnifiedActivity.makeFocusable(target);
                        if (!target.hasFocus()) {
                            // Directional focus can be refused; the plain requestFocus() fallback
                            // still lets the view take focus.
                            if (!target.requestFocus(direction)) {
                                target.requestFocus();
                            }
                        }

                        Premium4UnifiedActivity.setFocusHighlight(target, true);
                        if (horizontal != null) {
                            activity.scrollToView(horizontal, target);
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            default:
                try {
                    if (prompt == activity.focusRequestId && activity.currentSection == home && !target.hasFocus()
                            && target.isShown() && target.isEnabled()) {
                        activity.prepareForFocus(target);
                        Premium4UnifiedActivity.makeFocusable(target);
                        if (!target.requestFocus(direction)) {
                            target.requestFocus();
                        }
                        Premium4UnifiedActivity.setFocusHighlight(target, true);
                        if (horizontal != null) {
                            activity.scrollToView(horizontal, target);
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
        }
    }
}
