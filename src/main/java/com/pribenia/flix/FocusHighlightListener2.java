/*
 * Focus listener that gives the view a new rounded background on each focus change. Focused views
 * get a light fill, a thicker white border and black text; unfocused views get a translucent dark
 * fill, a faint 1-pixel border and white text.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public final class FocusHighlightListener2 implements View.OnFocusChangeListener {

    public final int mode;
    public final Activity activity;

    public FocusHighlightListener2(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean isFocused) {
        // Every mode falls through to the same block, so the mode value has no effect on the
        // styling.
        switch (this.mode) {
            case 0:
            case 1:
            default: {
                GradientDrawable drawable = new GradientDrawable();
                Activity act = this.activity;
                drawable.setCornerRadius(SettingsDialogs.dp(act, 14));
                int bgColor = isFocused ? 0xFFE6EDF5 : 0x332A3038;
                drawable.setColor(bgColor);
                // The focused border is 2 dp converted through SettingsDialogs.dp, while the
                // unfocused border is a raw 1 pixel that does not scale with density.
                int strokeSize = isFocused ? SettingsDialogs.dp(act, 2) : 1;
                drawable.setStroke(strokeSize, isFocused ? 0xFFFFFFFF : 0x22FFFFFF);
                view.setBackground(drawable);
                int txtColor = isFocused ? 0xFF000000 : 0xFFFFFFFF;
                TextView txtView;
                // Text color changes only for TextView instances, including subclasses; any other
                // view gets only the new background.
                if (view instanceof TextView) {
                    txtView = (TextView)view;
                } else {
                    txtView = null;
                }
                if (txtView != null) {
                    txtView.setTextColor(txtColor);
                }
                return;
            }
        }
    }
}
