/*
 * Listens for child views being attached to a RecyclerView. As each child attaches, it becomes
 * focusable outside touch mode and gets a SportsDashboardKeyListener tied to the dashboard.
 * Detaching does nothing, so the key listener stays on the view until it is attached again and
 * replaced.
 */
package com.pribenia.flix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusableViewInitializer implements RecyclerView.OnChildAttachStateChangeListener {

    public final SportsDashboardView dashboard;

    public FocusableViewInitializer(SportsDashboardView sportsDashboardView) {
        this.dashboard = sportsDashboardView;
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(false);
        view.setOnKeyListener(new SportsDashboardKeyListener(this.dashboard, 4));
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }
}
