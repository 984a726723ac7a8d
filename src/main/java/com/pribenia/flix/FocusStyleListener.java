/*
 * Focus-change listener whose style number, fixed at construction, picks one visual reaction: a
 * background swap, scaling, dimming, selected and activated state, marquee text, an animated lift
 * or a stroke change. Each call works only on the view it receives and keeps no state between
 * calls, so one instance can serve many views. Most branches swallow exceptions, which leaves the
 * view as far as it got before the failure; style 1, style 5 and the default branch do not catch.
 */
package com.pribenia.flix;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Listener for focus style changes.
 */
public final class FocusStyleListener implements View.OnFocusChangeListener {
    public final int style;

    public FocusStyleListener(int style) {
        this.style = style;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.style) {
            case 0:
                try {
                    view.setBackgroundResource(hasFocus ? 2131230903 : 2131230904);
                } catch (Exception e) {
                }
                return;
            case 1:
                // Focused views grow by 4% on both axes and return to 1.0 when focus is lost.
                view.setScaleX(hasFocus ? 1.04f : 1.0f);
                view.setScaleY(hasFocus ? 1.04f : 1.0f);
                return;
            case 2:
                try {
                    // Unfocused views are dimmed slightly to 0.96 opacity rather than hidden.
                    view.setAlpha(hasFocus ? 1.0f : 0.96f);
                } catch (Exception e) {
                }
                return;
            case 3:
                try {
                    // Cancels any running animation and resets scale before mirroring focus into
                    // selected and activated, so state-list drawables show focus instead of a size
                    // change; refreshDrawableState makes them update at once.
                    view.animate().cancel();
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setSelected(hasFocus);
                    view.setActivated(hasFocus);
                    view.refreshDrawableState();
                } catch (Exception e) {
                }
                return;
            case 4:
                try {
                    // Resets scale and sets the same background whatever the focus value is.
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setBackgroundResource(2131230904);
                } catch (Exception e) {
                }
                return;
            case 5:
                // Works on the child with id android.R.id.text1; a marquee only scrolls while its
                // TextView is selected, so selection is toggled together with the ellipsize mode.
                TextView textView = view.findViewById(android.R.id.text1);
                if (hasFocus) {
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setSelected(true);
                    return;
                }
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSelected(false);
                return;
            case 6:
                try {
                    // Animates a 2% growth over 120 ms and raises elevation to 14 while focused;
                    // both go back to rest values when focus is lost.
                    view.animate().scaleX(hasFocus ? 1.02f : 1.0f).scaleY(hasFocus ? 1.02f : 1.0f).setDuration(120L).start();
                    view.setElevation(hasFocus ? 14.0f : 0.0f);
                } catch (Exception e) {
                }
                return;
            case 7:
                try {
                    if (hasFocus) {
                        if (view != null) {
                            Drawable background = view.getBackground();
                            if (background != null) {
                                // Passes the existing background to ThemeUtils.applyStroke with
                                // the focused arguments and then invalidates so the view redraws;
                                // a view without a background is left unstyled.
                                ThemeUtils.applyStroke(background, -12811265, 3);
                                view.invalidate();
                            }
                        }
                    } else {
                        if (view != null) {
                            Drawable background = view.getBackground();
                            if (background != null) {
                                ThemeUtils.applyStroke(background, 1430029311, 1);
                                view.invalidate();
                            }
                        }
                    }
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                } catch (Exception e) {
                }
                return;
            case 8:
                try {
                    // Style 8 repeats style 3 exactly.
                    view.animate().cancel();
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setSelected(hasFocus);
                    view.setActivated(hasFocus);
                    view.refreshDrawableState();
                } catch (Exception e) {
                }
                return;
            case 9:
                try {
                    // Style 9 repeats style 4 exactly.
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setBackgroundResource(2131230904);
                } catch (Exception e) {
                }
                return;
            default:
                // The default branch repeats style 5, so any style number not listed gets marquee
                // handling.
                TextView textView2 = view.findViewById(android.R.id.text1);
                if (hasFocus) {
                    textView2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView2.setSelected(true);
                    return;
                }
                textView2.setEllipsize(TextUtils.TruncateAt.END);
                textView2.setSelected(false);
                return;
        }
    }
}
