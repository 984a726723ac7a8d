package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Recomputes the maximum width of the next-programme title on every layout change of the watched
 * view.
 */
public final class PlayerEpgLayoutListener implements View.OnLayoutChangeListener {
    public final TextView labelView;
    public final PlayerActivityTv activity;

    public PlayerEpgLayoutListener(TextView textView, PlayerActivityTv playerActivityTv) {
        this.labelView = textView;
        this.activity = playerActivityTv;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        TextView textView = this.labelView;
        PlayerActivityTv playerActivityTv = this.activity;
        View nextTimeView = playerActivityTv.epgNextTimeView;
        if (nextTimeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("epgNextTimeView");
            nextTimeView = null;
        }
        // Width left over is (right - left) minus the label, the next-time view and 28 dp. For
        // example, 600 - 150 - 80 - 56 (28 dp at density 2) = 314 px.
        int available = ((i3 - i) - textView.getMeasuredWidth()) - nextTimeView.getMeasuredWidth() - playerActivityTv.dp(28);
        TextView textView2 = playerActivityTv.epgNextTitleView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("epgNextTitleView");
            textView2 = null;
        }
        // The width is floored at 120 dp so that a narrow row still shows some of the title.
        textView2.setMaxWidth(Math.max(available, playerActivityTv.dp(120)));
    }
}
