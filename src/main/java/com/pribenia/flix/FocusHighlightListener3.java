/*
 * Restyles a view whenever its focus changes, and the constructor chosen fixes which background
 * style it gets. Argument order alone selects the mode: activity first gives the rounded style,
 * flag first gives the activity's tab drawable. Both modes apply the same 1.04 scale while
 * focused.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Focus listener used by {@link VxCorePanelActivity}: enlarges the focused view slightly and
 * swaps its background to reflect focus and the selected state.
 */
public final class FocusHighlightListener3 implements View.OnFocusChangeListener {
    /** 0 = background from the activity's tab drawable, 1 = rounded pill background */
    public final int mode;
    /** enclosing activity */
    public final VxCorePanelActivity activity;
    /** whether the view is the selected one */
    public final boolean highlighted;

    /**
     * Activity-first order sets mode 1, which builds a new GradientDrawable on every focus change.
     */
    public FocusHighlightListener3(VxCorePanelActivity activity, boolean highlighted) {
        this.mode = 1;
        this.activity = activity;
        this.highlighted = highlighted;
    }

    /**
     * Flag-first order sets mode 0, which gets its background from buildTabDrawable using the
     * highlighted flag and the current focus.
     */
    public FocusHighlightListener3(boolean highlighted, VxCorePanelActivity activity) {
        this.mode = 0;
        this.highlighted = highlighted;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                view.setBackground(VxCorePanelActivity.buildTabDrawable(activity, highlighted, hasFocus));
                view.setScaleX(hasFocus ? 1.04f : 1.0f);
                view.setScaleY(hasFocus ? 1.04f : 1.0f);
                return;
            default:
                // Only TextViews have their text set to -1, which is opaque white as an ARGB int.
                // Other views keep their colour.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(-1);
                }
                GradientDrawable selectedDrawable = new GradientDrawable();
                // The corner radius is 15dp, converted through the activity's dpToPxMin.
                selectedDrawable.setCornerRadius(activity.dpToPxMin(15));
                // Focus is checked before highlighted. A focused view always gets the brightest
                // fill, and only unfocused views show the highlighted or plain fill.
                selectedDrawable.setColor(Color.parseColor(
                        hasFocus ? "#3C83FF" : (highlighted ? "#2152A4" : "#2A2E38")));
                // The stroke is 3dp while focused and 1dp otherwise, and its colour follows the
                // same focus-then-highlighted order.
                selectedDrawable.setStroke(activity.dpToPxMin(hasFocus ? 3 : 1),
                        Color.parseColor(hasFocus ? "#B4D1FF" : (highlighted ? "#6FA7FF" : "#66FFFFFF")));
                view.setBackground(selectedDrawable);
                view.setScaleX(hasFocus ? 1.04f : 1.0f);
                view.setScaleY(hasFocus ? 1.04f : 1.0f);
                return;
        }
    }
}
