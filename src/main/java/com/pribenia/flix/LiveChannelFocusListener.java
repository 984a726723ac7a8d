/*
 * Keeps a live channel row's label selection and background in step with focus, using the
 * background that LiveActivity.buildStatusBackground builds from a single highlight flag.
 */
package com.pribenia.flix;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public final class LiveChannelFocusListener implements View.OnFocusChangeListener {
    public final TextView label;
    public final View backgroundView;
    public final LiveActivity activity;
    public final int position;

    public LiveChannelFocusListener(TextView textView, View view, LiveActivity liveActivity, int position) {
        this.label = textView;
        this.backgroundView = view;
        this.activity = liveActivity;
        this.position = position;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        this.label.setSelected(hasFocus);
        LiveActivity liveActivity = this.activity;
        // The highlight also stays on an unfocused row whose position equals the activity's
        // selectedCategoryPos, so the chosen category stays marked; for example, row 3 with
        // selectedCategoryPos 3 keeps it after losing focus.
        GradientDrawable drawable = liveActivity.buildStatusBackground(hasFocus || this.position == liveActivity.selectedCategoryPos);
        this.backgroundView.setBackground(drawable);
    }
}
