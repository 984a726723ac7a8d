/*
 * Focus listener for StreamingBrowseActivity, shared by three views through its mode. Mode 0 keeps
 * the highlighted grid card in step with grid focus, and mode 1 refreshes the category adapter on
 * any focus change. Other modes restyle the search box and, when it gains focus, clear grid
 * highlights and refresh categories.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

public final class StreamingBrowseFocusListener implements View.OnFocusChangeListener {
    public final int mode;
        public final StreamingBrowseActivity activity;
        public StreamingBrowseFocusListener(StreamingBrowseActivity activity, int mode) {
            this.mode = mode;
            this.activity = activity;
        }
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            StreamingBrowseActivity activity = this.activity;
            switch (mode) {
                case 0:
                    if (!hasFocus) {
                            // Losing focus clears the highlight from every grid card.
                            activity.resetGridItemStyles();
                        } else {
                          AdapterView grid = activity.seriesGrid;
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }

                            // getSelectedItemPosition is -1 (INVALID_POSITION) when nothing is
                            // selected, which this check skips.
                            int position = grid.getSelectedItemPosition();
                            if (position >= 0) {
                                AdapterView gridForOffset = activity.seriesGrid;
                                if (gridForOffset == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                                    throw null;
                                }
                                // Children exist only for visible rows, so the adapter position is
                                // turned into a child index: selected 23 with first visible 20
                                // gives child 3.
                                int offset = position - gridForOffset.getFirstVisiblePosition();
                                if (offset >= 0) {
                                    ViewGroup gridGroup = activity.seriesGrid;
                                    if (gridGroup == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                                        throw null;
                                    }
                                    // Guards against a selected item that is scrolled off screen
                                    // and so has no child view.
                                    if (offset < gridGroup.getChildCount()) {
                                        ViewGroup childGroup = activity.seriesGrid;
                                        if (childGroup == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                                            throw null;
                                        }
                                        activity.applyItemStyle(childGroup.getChildAt(offset), true);
                                    }
                                }
                            }
                        }
                    return;
                case 1: {
                        // Runs whether focus was gained or lost.
                        activity.refreshCategoryAdapter();
                    return;
                }
                default: {
                        activity.setSearchBoxStyle(hasFocus);
                        // Grid highlights are cleared only on gain; losing focus just restyles the
                        // box.
                        if (hasFocus) {
                            activity.resetGridItemStyles();
                            activity.refreshCategoryAdapter();
                        }
                    return;
                }
            }
        }
    }
