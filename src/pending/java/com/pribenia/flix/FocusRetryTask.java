package com.pribenia.flix;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Retries focus every 60 ms until focusRetrySatisfied returns true. Starting from 0, it stops
 * after 7 reposts, about 420 ms. It also stops once the flag, the SPORTS section or
 * sportsFocusActive no longer holds.
 */
public final class FocusRetryTask implements Runnable {
    public final n2.h_2 state;
    public final Premium4UnifiedActivity activity;
    public final n2.j_2 counter;
    public final TextView focusTarget;
    public final RecyclerView recycler;
    public final LinearLayout container;

    public FocusRetryTask(n2.h_2 booleanRef, Premium4UnifiedActivity premium4UnifiedActivity, n2.j_2 intRef, TextView textView, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.state = booleanRef;
        this.activity = premium4UnifiedActivity;
        this.counter = intRef;
        this.focusTarget = textView;
        this.recycler = recyclerView;
        this.container = linearLayout;
    }

    @Override
    public final void run() {
        if (this.state.a && (this.activity.section == Section.SPORTS) && this.activity.sportsFocusActive) {
            RecyclerView recyclerView = this.recycler;
            LinearLayout linearLayout = this.container;
            n2.h_2 booleanRef = this.state;
            TextView textView = this.focusTarget;
            if (Premium4UnifiedActivity.focusRetrySatisfied(recyclerView, linearLayout, booleanRef, textView)) {
                return;
            }
            // The counter is a shared reference, so the count carries across reposts of this same
            // task.
            this.counter.a = this.counter.a + 1;
            // Retrying stops as soon as focusTarget loses focus.
            if (this.counter.a < 8 && textView.hasFocus()) {
                recyclerView.postDelayed(this, 60L);
            }
        }
    }
}
