/*
 * Item-selection listener for StreamingBrowseActivity. Kind 0 restyles the visible cells of
 * seriesGrid so that only the selected cell is styled as selected, and only while the grid has
 * focus, then passes the position to checkLoadMore. Any other kind switches the category when a
 * different index is picked.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Selection listener for the browse grid (kind 0) and the category list.
 */
public final class GridSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final StreamingBrowseActivity activity;

    public GridSelectionListener(StreamingBrowseActivity streamingBrowseActivity, int i) {
        this.kind = i;
        this.activity = streamingBrowseActivity;
    }

    private final void ignoreSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                StreamingBrowseActivity streamingBrowseActivity = this.activity;
                ViewGroup viewGroup = streamingBrowseActivity.seriesGrid;
                if (viewGroup == null) {
                    // An unset grid throws the uninitialized-property exception rather than a
                    // NullPointerException.
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                // Read once before the loop, so every child is styled against the same focus
                // state.
                boolean hasFocus = viewGroup.hasFocus();
                viewGroup = streamingBrowseActivity.seriesGrid;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                int i2 = viewGroup.getChildCount();
                for (int i3 = 0; i3 < i2; i3++) {
                    viewGroup = streamingBrowseActivity.seriesGrid;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    View child = viewGroup.getChildAt(i3);
                    AdapterView adapterView2 = streamingBrowseActivity.seriesGrid;
                    if (adapterView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // Children are only the visible cells, so the adapter position is the first
                    // visible position plus the child index; for example, first visible 20 and
                    // child 3 give position 23, which matches a selection at 23.
                    int position = adapterView2.getFirstVisiblePosition() + i3;
                    streamingBrowseActivity.applyItemStyle(child, hasFocus && position == i);
                }
                streamingBrowseActivity.checkLoadMore(i);
                return;
            default:
                // Reselecting the category that is already current is ignored, so selectCategory
                // runs only on a real change.
                if (i != this.activity.selectedCategoryIndex) {
                    this.activity.selectCategory(i, false);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
            case 0:
                // Kind 0 clears the cell styling when nothing is selected; other kinds ignore the
                // event.
                this.activity.resetGridItemStyles();
                return;
            default:
                return;
        }
    }
}
