/*
 * Key listener for Premium4UnifiedActivity. On key down, DPAD_UP returns focus to titleView, and
 * DPAD_CENTER, ENTER or NUMPAD_ENTER asks loadNextPage for another page. Every other key, and
 * every key-up event, returns false so that default handling goes ahead.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Ref;

public final class PremiumKeyListener implements View.OnKeyListener {
    public final LinearLayout container;
    public final Premium4UnifiedActivity activity;
    /**
     * Flag passed to loadNextPage in the same argument slot that UiTaskRunnable's mode 1 fills
     * with its fetchMore flag.
     */
    public final Ref.BooleanRef state;
    public final RecyclerView recycler;
    public final TextView titleView;

    public PremiumKeyListener(LinearLayout linearLayout, TextView textView, RecyclerView recyclerView, Premium4UnifiedActivity premium4UnifiedActivity, Ref.BooleanRef booleanRef) {
        this.titleView = textView;
        this.state = booleanRef;
        this.recycler = recyclerView;
        this.container = linearLayout;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled;
        int marker = Premium4UnifiedActivity.INIT_MARKER;
        boolean result = false;
        // Only ACTION_DOWN (0) is inspected, so the matching key-up never triggers a second page
        // load.
        if (keyEvent.getAction() == 0) {
            if (keyCode == 19) {
                this.titleView.requestFocus();
                handled = true;
            } else if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                Ref.BooleanRef booleanRef = this.state;
                RecyclerView recyclerView = this.recycler;
                Premium4UnifiedActivity.loadNextPage(this.container, this.titleView, recyclerView, this.activity, booleanRef);
                handled = true;
            } else {
                handled = false;
            }
            result = handled;
        }
        return result;
    }
}
