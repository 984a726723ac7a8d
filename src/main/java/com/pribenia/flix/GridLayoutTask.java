/*
 * Layout helpers run against StreamingBrowseActivity. The sizing mode derives a column count,
 * spacing, and card and image sizes from the screen and the grid's measured size, then hands them
 * to the grid adapter. The focus mode picks the grid when it has items and the search box
 * otherwise. Every read of seriesGrid is followed by a null check that throws
 * UninitializedPropertyAccessException, so the grid and adapter must be set before the task runs.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

// Mode 0 sizes the grid cards to the screen; any other mode moves focus to the grid or the search box.
public final class GridLayoutTask implements Runnable {
    public final int mode;
        public final StreamingBrowseActivity activity;
        public GridLayoutTask(StreamingBrowseActivity activity, int mode) {
            this.mode = mode;
            this.activity = activity;
        }
        @Override
        public final void run() {
            StreamingBrowseActivity activity = this.activity;
            switch (mode) {
                case 0: {
                        // Any exception, including the uninitialized-property ones below, is
                        // swallowed here, so a failed sizing pass leaves the grid with whatever
                        // was applied before the failure instead of crashing.
                        try {
                            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                            ThemeUtils i = ThemeUtils.instance;
                            // Compact when the pixel width is below ThemeUtils.dpToPx(activity,
                            // 900) or the configuration's smallest width is under 700 dp; either
                            // test alone is enough.
                            boolean isCompact = screenWidth < ThemeUtils.dpToPx(activity, 900) || activity.getResources().getConfiguration().smallestScreenWidthDp < 700;
                            int desiredColumns = 5;
                            // Only compact screens that are also narrower than the 760 threshold
                            // drop to 4 columns, so a compact screen with a wide pixel width keeps
                            // 5.
                            if (isCompact && activity.getResources().getDisplayMetrics().widthPixels < ThemeUtils.dpToPx(activity, 760)) {
                                desiredColumns = 4;
                            }
                            int columnCount = desiredColumns;

                            GridView gridView = activity.seriesGrid;
                            if (gridView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            gridView.setNumColumns(columnCount);

                            // The same gap is used for horizontal and vertical spacing and in the
                            // size math below.
                            int gap = isCompact ? 5 : 7;
                            int px = ThemeUtils.dpToPx(activity, gap);

                            GridView gridForHorizontal = activity.seriesGrid;
                            if (gridForHorizontal == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            gridForHorizontal.setHorizontalSpacing(px);

                            GridView gridForVertical = activity.seriesGrid;
                            if (gridForVertical == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            gridForVertical.setVerticalSpacing(px);

                            View gridMeasure = activity.seriesGrid;
                            if (gridMeasure == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            // getWidth and getHeight are 0 before the grid has been laid out; card
                            // width and height then fall back to their lower bounds.
                            int measuredWidth = gridMeasure.getWidth();

                            View gridPadLeft = activity.seriesGrid;
                            if (gridPadLeft == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            int minusLeft = measuredWidth - gridPadLeft.getPaddingLeft();

                            View gridPadRight = activity.seriesGrid;
                            if (gridPadRight == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            int minusRight = minusLeft - gridPadRight.getPaddingRight();

                            View gridHeightView = activity.seriesGrid;
                            if (gridHeightView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            int h = gridHeightView.getHeight();

                            View gridPadTop = activity.seriesGrid;
                            if (gridPadTop == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            int minusTop = h - gridPadTop.getPaddingTop();

                            View gridPadBottom = activity.seriesGrid;
                            if (gridPadBottom == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            // Usable width and height are the grid's size minus its padding on
                            // each side.
                            int usableHeight = minusTop - gridPadBottom.getPaddingBottom();

                            // Splits the usable width across the columns after removing the gaps
                            // between them: width 1000, 5 columns and gap 10 give (1000 - 4*10)/5
                            // = 192.
                            int widthByColumns = (minusRight - ((columnCount - 1) * px)) / columnCount;
                            int minCardWidth = ThemeUtils.dpToPx(activity, isCompact ? 96 : 130);
                            // Cards never go below the minimum width, even if the columns then add
                            // up to more than the grid.
                            int cardWidth = Math.max(widthByColumns, minCardWidth);

                            if (isCompact) {
                                ThemeUtils.dpToPx(activity, 420);
                            }
                            // Height that fits two rows with one gap between them: usable height
                            // 700 and gap 10 give (700 - 10)/2 = 345, which is then clamped
                            // between the two bounds below.
                            int heightByViewport = (usableHeight - px) / 2;
                            int viewportOptimalHeight = ThemeUtils.dpToPx(activity, isCompact ? 142 : 178);
                            int maxCardHeight = ThemeUtils.dpToPx(activity, isCompact ? 250 : 310);
                            int cardHeight = RangesKt.coerceIn(heightByViewport, viewportOptimalHeight, maxCardHeight);

                            int imageReserve = ThemeUtils.dpToPx(activity, isCompact ? 24 : 28);
                            int imageMaxHeight = ThemeUtils.dpToPx(activity, isCompact ? 116 : 150);
                            int imageOptimalHeight = ThemeUtils.dpToPx(activity, isCompact ? 226 : 282);
                            // Image height leaves a reserve inside the card and is then clamped to
                            // its own range, so a very short card still gets the lower image
                            // bound.
                            int imageHeight = RangesKt.coerceIn(cardHeight - imageReserve, imageMaxHeight, imageOptimalHeight);

                            GridAdapter adapter = activity.seriesAdapter;
                            if (adapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                            // setItemSizes receives card width, card height and image height, in
                            // that order.
                            adapter.setItemSizes(cardWidth, cardHeight, imageHeight);
                        } catch (Exception ignored) {
                        }
                    return;
                }
                default: {
                    AdapterView grid = activity.seriesGrid;
                    // Unlike the sizing mode, these checks sit outside any try, so an
                    // uninitialized grid or search box throws to the caller.
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    View focusTarget;
                    // getCount counts adapter items, not visible children; when there are none,
                    // the search box gets focus instead.
                    if (grid.getCount() > 0) {
                        focusTarget = activity.seriesGrid;
                        if (focusTarget == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                    } else {
                        focusTarget = activity.searchEditText;
                        if (focusTarget == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("edtSearch");
                            throw null;
                        }
                    }
                    focusTarget.requestFocus();
                    return;
                }
            }
        }
    }
