package com.pribenia.flix;

import android.view.View;
import android.widget.GridView;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final VxBrowseNodeActivity activity;

    public DeferredAction(VxBrowseNodeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Sizes the grid columns, spacing and item cards to the screen.
                try {
                    // This must run after the grid is laid out. Before layout, getWidth() and
                    // getHeight() are 0, so availW goes negative and itemW falls back to minItemW.
                    int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
                    boolean compact = widthPixels < ThemeUtils.dpToPx(activity, 900)
                            || activity.getResources().getConfiguration().smallestScreenWidthDp < 700;
                    // Any width under 760dp is also under 900dp and therefore compact, so the grid
                    // gets 4 columns exactly when it is narrower than 760dp, and 5 otherwise.
                    int cols = 5;
                    if (compact && activity.getResources().getDisplayMetrics().widthPixels < ThemeUtils.dpToPx(activity, 760)) {
                        cols = 4;
                    }
                    GridView grid = activity.gridView;
                    if (grid == null) {
                        Guards.Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    grid.setNumColumns(cols);
                    int spacingPx = ThemeUtils.dpToPx(activity, compact ? 5 : 7);
                    grid.setHorizontalSpacing(spacingPx);
                    grid.setVerticalSpacing(spacingPx);
                    int availW = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                    int availH = grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom();
                    // The width left after the gaps is split evenly. availW 1000 px with 5 columns
                    // and 14 px spacing gives (1000 - 56) / 5 = 188 px per item.
                    int itemW = (availW - (cols - 1) * spacingPx) / cols;
                    int minItemW = ThemeUtils.dpToPx(activity, compact ? 96 : 130);
                    // The floor is 96dp when compact and 130dp otherwise, kept even if the row
                    // then exceeds availW.
                    if (itemW < minItemW) {
                        itemW = minItemW;
                    }
                    if (compact) {
                        ThemeUtils.dpToPx(activity, 420);
                    }
                    // The height of one of two rows: availH 600 px with 14 px spacing gives (600 -
                    // 14) / 2 = 293 px.
                    int itemCardH = com.bumptech.glide.e.o((availH - spacingPx) / 2, ThemeUtils.dpToPx(activity, compact ? 142 : 178), ThemeUtils.dpToPx(activity, compact ? 250 : 310));
                    int posterH = com.bumptech.glide.e.o(itemCardH - ThemeUtils.dpToPx(activity, compact ? 24 : 28), ThemeUtils.dpToPx(activity, compact ? 116 : 150), ThemeUtils.dpToPx(activity, compact ? 226 : 282));
                    GridAdapter gridAdapter = activity.gridAdapter;
                    // A missing adapter throws into the catch after columns and spacing are
                    // already applied, so only the item sizes stay unchanged.
                    if (gridAdapter == null) {
                        Guards.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    gridAdapter.setItemSizes(itemW, itemCardH, posterH);
                } catch (Exception e) {
                    // layout is left unchanged on failure
                }
                return;
            default:
                GridView gridView = activity.gridView;
                if (gridView == null) {
                    Guards.Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                View focusTarget;
                // With no items, focus goes to searchInput instead of the grid.
                if (gridView.getCount() > 0) {
                    focusTarget = activity.gridView;
                    if (focusTarget == null) {
                        Guards.Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                } else {
                    focusTarget = activity.searchInput;
                    if (focusTarget == null) {
                        Guards.Intrinsics.throwUninitializedPropertyAccessException("edtSearch");
                        throw null;
                    }
                }
                focusTarget.requestFocus();
                return;
        }
    }
}
