/*
 * Forwards every child view attached to the RecyclerView, together with the list and a label, to
 * Premium4UnifiedActivity.handleListItemView; detachment is ignored.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PremiumSearchClickListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final RecyclerView recyclerView;
    public final TextView label;

    public PremiumSearchClickListener(RecyclerView recyclerView, TextView label) {
        this.recyclerView = recyclerView;
        this.label = label;
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        // Runs on every attach, including reattached recycled views, so the handler can see the
        // same view many times.
        Premium4UnifiedActivity.handleListItemView(recyclerView, label, view);
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }
}
