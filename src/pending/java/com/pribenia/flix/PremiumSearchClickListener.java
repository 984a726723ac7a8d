package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PremiumSearchClickListener implements f1.S_2 {
    public final RecyclerView recyclerView;
    public final TextView label;

    public PremiumSearchClickListener(RecyclerView recyclerView, TextView label) {
        this.recyclerView = recyclerView;
        this.label = label;
    }

    @Override
    public final void a(View view) {
        // Passes the clicked view, together with the list and label captured at construction, to
        // the activity's shared handler.
        Premium4UnifiedActivity.handleListItemView(recyclerView, label, view);
    }
}
