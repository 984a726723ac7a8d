/*
 * Click handler for one row of a category-order list: it writes the row's position into a shared
 * index and asks SettingsDialogs to rebuild the list. The index is an IntRef, a mutable holder, so
 * the write is seen by every holder of the same reference, including the rebuild call.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

public final class SelectionClickListener implements View.OnClickListener {

    public final Ref.IntRef selectedIndex;

    /**
     * The fixed position of this row, captured when the listener was created.
     */
    public final int position;

    public final ArrayList items;

    public final ProgressBar progressBar;

    public final LinearLayout container;

    public final Activity activity;

    /**
     * A mutable holder passed through unchanged to populateCategoryOrderList.
     */
    public final Ref.ObjectRef stateRef;

    public final String label;

    public SelectionClickListener(Ref.IntRef selectedIndex, int position, ArrayList items, ProgressBar progressBar, LinearLayout container, Activity activity, Ref.ObjectRef stateRef, String label) {
        this.selectedIndex = selectedIndex;
        this.position = position;
        this.items = items;
        this.progressBar = progressBar;
        this.container = container;
        this.activity = activity;
        this.stateRef = stateRef;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        // The position is stored before populateCategoryOrderList runs, so the list shows the clicked entry.
        this.selectedIndex.element = this.position;
        SettingsDialogs.populateCategoryOrderList(this.progressBar, this.container, this.activity, this.selectedIndex, this.stateRef, this.label, this.items);
    }
}
