/*
 * Reacts to focus changes on a browse screen, with mode choosing the behaviour. Mode 0 restyles
 * grid cards, mode 1 refreshes the category list on any focus change, and every other mode resets
 * card styles and refreshes categories only when focus is gained. The listener keeps no state of
 * its own. It works through the activity's gridView field and its styling and refresh methods.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeListener3 implements View.OnFocusChangeListener {
    public final int mode;
    public final VxBrowseNodeActivity activity;

    public FocusChangeListener3(VxBrowseNodeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        VxBrowseNodeActivity vxBrowseNodeActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Losing focus clears the card styles; the highlight is put back only when focus
                // returns.
                if (!z) {
                    vxBrowseNodeActivity.resetCardStyles();
                    return;
                }
                // Restyle the selected card if it is currently visible.
                GridView gridView = vxBrowseNodeActivity.gridView;
                // A null gridView here, or at any later re-read, throws
                // UninitializedPropertyAccessException named "grid" instead of skipping the
                // restyle.
                if (gridView != null) {
                    int selectedItemPosition = gridView.getSelectedItemPosition();
                    // A negative position means nothing is selected, and the styles are left
                    // unchanged.
                    if (selectedItemPosition >= 0) {
                        GridView gridView2 = vxBrowseNodeActivity.gridView;
                        if (gridView2 != null) {
                            // GridView has child views only for visible cells, so the adapter
                            // position is turned into a child index: with selection 12 and first
                            // visible position 8, the child index is 4.
                            int firstVisiblePosition = selectedItemPosition - gridView2.getFirstVisiblePosition();
                            if (firstVisiblePosition >= 0) {
                                GridView gridView3 = vxBrowseNodeActivity.gridView;
                                if (gridView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                                    throw null;
                                } else if (firstVisiblePosition < gridView3.getChildCount()) {
                                    GridView gridView4 = vxBrowseNodeActivity.gridView;
                                    if (gridView4 != null) {
                                        vxBrowseNodeActivity.styleCard(gridView4.getChildAt(firstVisiblePosition), true);
                                        return;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                                        throw null;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                    } else {
                        return;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
            // Mode 1 ignores the focus flag and refreshes on both gain and loss.
            case 1:
                vxBrowseNodeActivity.refreshCategoryAdapter();
                return;
            default:
                // The other modes act only on gaining focus; losing it does nothing.
                if (z) {
                    vxBrowseNodeActivity.resetCardStyles();
                    vxBrowseNodeActivity.refreshCategoryAdapter();
                    return;
                }
                return;
        }
    }
}
