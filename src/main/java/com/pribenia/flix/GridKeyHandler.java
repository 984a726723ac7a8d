/*
 * Handles D-pad keys for VxBrowseNodeActivity: mode 0 serves the category list and any other mode
 * the content grid. Only key-down events (action 0) are handled; key-ups return false. On the
 * category list, right, center or enter select the highlighted category. On the grid, up moves one
 * row up or, from the top row, to the search field. Down moves one row down or requests the next
 * page at the end, and center or enter open the selected cell. Returning true consumes the key;
 * false lets the system move focus.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

public final class GridKeyHandler implements android.view.View.OnKeyListener {
    public final int mode;
    public final VxBrowseNodeActivity activity;

    public GridKeyHandler(VxBrowseNodeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                VxBrowseNodeActivity activity = (VxBrowseNodeActivity) this.activity;
                if (event.getAction() != 0) {
                    return false;
                }
                AdapterView<?> adapterView = activity.categoryList;
                if (adapterView == null) {
                    // An unset lateinit view throws UninitializedPropertyAccessException; the
                    // throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                // With nothing selected the position is -1, clamped to 0 so the first category is
                // chosen.
                int position = Math.max(adapterView.getSelectedItemPosition(), 0);
                // 22 is DPAD_RIGHT, 23 DPAD_CENTER and 66 ENTER; all three select the category the
                // same way.
                if (keyCode != 22) {
                    if (keyCode == 23 || keyCode == 66) {
                        activity.selectCategory(position, true);
                        return true;
                    }
                    return false;
                }
                activity.selectCategory(position, true);
                return true;
            }
            default: {
                VxBrowseNodeActivity activity = (VxBrowseNodeActivity) this.activity;
                if (event.getAction() != 0) {
                    return false;
                }
                // 19 is DPAD_UP and 20 DPAD_DOWN.
                if (keyCode != 19) {
                    if (keyCode != 20) {
                        if (keyCode != 23 && keyCode != 66) {
                            return false;
                        }
                        GridView adapterView = activity.gridView;
                        if (adapterView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        int selectedItemPosition = adapterView.getSelectedItemPosition();
                        // Without a selected cell, center or enter is not consumed.
                        if (selectedItemPosition < 0) {
                            return false;
                        }
                        activity.openDetails(selectedItemPosition);
                        return true;
                    } else {
                        GridView adapterView2 = activity.gridView;
                        if (adapterView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        Adapter adapter = adapterView2.getAdapter();
                        // A grid with no adapter counts as empty.
                        int count = adapter != null ? adapter.getCount() : 0;
                        GridView adapterView3 = activity.gridView;
                        if (adapterView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        Integer selected = adapterView3.getSelectedItemPosition();
                        if (selected.intValue() < 0) {
                            selected = null;
                        }
                        // One row down
                        int target = (selected != null ? selected.intValue() : 0) + adapterView2.getNumColumns();
                        // Example with 4 columns and 8 items: from 2 the target is 6 and the
                        // selection moves; from 5 the target is 9, past the end, so paging is
                        // considered instead.
                        if (target >= 0 && target < count) {
                            adapterView2.setSelection(target);
                            // Passing the new position lets the activity decide whether to fetch
                            // more before the end is reached.
                            activity.maybeLoadMore(target);
                            return true;
                        }
                        // On an empty grid, or when the activity's sessionLoaded or requestPending
                        // flag is set, the key is passed on unhandled.
                        if (count <= 0 || activity.sessionLoaded || activity.requestPending) {
                            return false;
                        }
                        BrowseState2 searchSession = activity.currentSession;
                        // A missing session counts as not at its end; once endReached is set the
                        // key is not consumed.
                        if (searchSession == null || !searchSession.endReached) {
                            activity.loadNextPage();
                            return true;
                        }
                        return false;
                    }
                }
                GridView adapterView4 = activity.gridView;
                if (adapterView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                Integer selected2 = adapterView4.getSelectedItemPosition();
                if (selected2.intValue() < 0) {
                    selected2 = null;
                }
                int current = selected2 != null ? selected2.intValue() : 0;
                // Leaving the first row moves focus up to the search field
                if (current < 0 || current >= adapterView4.getNumColumns()) {
                    GridView adapterView5 = activity.gridView;
                    if (adapterView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // Example with 4 columns: from 6 the selection moves to 2.
                    adapterView5.setSelection(Math.max(current - adapterView5.getNumColumns(), 0));
                    return true;
                }
                // Card styles are reset before focus leaves the grid for the search field.
                activity.resetCardStyles();
                android.view.View view2 = activity.searchInput;
                if (view2 != null) {
                    view2.requestFocus();
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("edtSearch");
                throw null;
            }
        }
    }
}
