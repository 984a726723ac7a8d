/*
 * Retries a focus check for the sports section of Premium4UnifiedActivity by reposting itself on
 * the RecyclerView every 60 ms. A run stops when the shared BooleanRef is false, the section is
 * not SPORTS, sportsFocusActive is off, or focusRetrySatisfied returns true. The IntRef counter is
 * shared across runs and caps the retries.
 */
package com.pribenia.flix;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Ref;

public final class FocusRetryTask implements Runnable {
    public final Ref.BooleanRef state;
    public final Premium4UnifiedActivity activity;
    public final Ref.IntRef counter;
    public final TextView focusTarget;
    public final RecyclerView recycler;
    public final LinearLayout container;

    public FocusRetryTask(Ref.BooleanRef booleanRef, Premium4UnifiedActivity premium4UnifiedActivity, Ref.IntRef intRef, TextView textView, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.state = booleanRef;
        this.activity = premium4UnifiedActivity;
        this.counter = intRef;
        this.focusTarget = textView;
        this.recycler = recyclerView;
        this.container = linearLayout;
    }

    @Override
    public final void run() {
        if (this.state.element && (this.activity.section == Section.SPORTS) && this.activity.sportsFocusActive) {
            RecyclerView recyclerView = this.recycler;
            LinearLayout linearLayout = this.container;
            Ref.BooleanRef booleanRef = this.state;
            TextView textView = this.focusTarget;
            if (Premium4UnifiedActivity.focusRetrySatisfied(recyclerView, linearLayout, booleanRef, textView)) {
                return;
            }
            this.counter.element = this.counter.element + 1;
            // The counter is raised before the test, so from 0 there are at most 8 runs, because
            // the eighth makes it 8 and stops; focusTarget losing focus also ends the chain.
            if (this.counter.element < 8 && textView.hasFocus()) {
                recyclerView.postDelayed(this, 60L);
            }
        }
    }
}
