/*
 * Restyles each child view of a RecyclerView through Premium4UnifiedActivity.styleRecyclerChild,
 * passing a TextView along. Mode 0 does no styling itself. It posts a new mode-1 task to the
 * RecyclerView, so the styling runs on a later turn of the UI thread's message queue.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Modo 0 adia o estilo dos filhos para o próximo post; outros modos aplicam o estilo a cada filho
public final class RecyclerRefreshTask implements Runnable {
    public final int mode;
    public final RecyclerView rv;
    public final TextView tvCatPattern;

    public RecyclerRefreshTask(RecyclerView recyclerView, TextView textView, int i) {
        this.mode = i;
        this.rv = recyclerView;
        this.tvCatPattern = textView;
    }

    @Override
    public final void run() {
        int n2;
        switch (this.mode) {
            default: {
                RecyclerView rv2 = this.rv;
                TextView textView = this.tvCatPattern;
                int layoutVersion = Premium4UnifiedActivity.layoutVersion;
                try {
                    n2 = rv2.getChildCount();
                    // Only views the RecyclerView currently holds are visited, since getChildCount
                    // counts attached child views rather than adapter items.
                    for (int i = 0; i < n2; i++) {
                        View child = rv2.getChildAt(i);
                        if (child == null) continue;
                        Premium4UnifiedActivity.styleRecyclerChild(rv2, textView, child);
                    }
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
            case 0: {
                RecyclerView recyclerView = this.rv;
                TextView textView = this.tvCatPattern;
                n2 = Premium4UnifiedActivity.layoutVersion;
                // Posting to the view itself makes the mode-1 task run on the UI thread.
                recyclerView.post(new RecyclerRefreshTask(recyclerView, textView, 1));
                return;
            }
        }
    }
}
