/*
 * A key listener for StreamingBrowseActivity that acts only on key-down events and returns false
 * for any key it does not handle, leaving that key to the view's default behavior. Mode 0 serves
 * the category list: right, center or Enter selects the highlighted category, or the first one
 * when none is highlighted. Other modes serve the series grid: up moves one row up or, from the
 * top row, to the search field; down moves one row down or asks for the next page at the end;
 * center or Enter opens the selected series. Returning true consumes the key, so the default focus
 * movement does not also run.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Navegação por teclado de {@link StreamingBrowseActivity}: {@code mode} 0 trata a lista de
 * categorias, os demais tratam a grade.
 */
public final class StreamingKeyListener implements View.OnKeyListener {
    public final StreamingBrowseActivity activity;
    public final int mode; // 0=categoria, 1=grid

    public StreamingKeyListener(StreamingBrowseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0: {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            StreamingBrowseActivity activity = this.activity;
            AdapterView catList = activity.categoryList;
            if (catList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                throw null;
            }
            // A position of -1, meaning nothing is selected, is raised to 0, so the first category
            // is picked.
            int currentPos = Math.max(catList.getSelectedItemPosition(), 0);
            switch (keyCode) {
                case 22: // DPAD_RIGHT
                case 23: // DPAD_CENTER
                case 66: // Enter
                    activity.selectCategory(currentPos, true);
                    break;
                default:
                    // Up, down and all other keys are left to the list's own handling.
                    return false;
            }
            return true;
        }
        return false;
            }
            default: {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            StreamingBrowseActivity activity = this.activity;
            switch (keyCode) {
                case 19: { // DPAD_UP
                    GridView grid = activity.seriesGrid;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int selPos = (grid.getSelectedItemPosition());
                    // An unselected grid (-1) counts as position 0, which is in the top row, so
                    // pressing up moves to search.
                    Integer currentPos = (selPos >= 0) ? Integer.valueOf(selPos) : null;
                    int pos = currentPos != null ? currentPos : 0;
                    // Positions below the column count form the top row. For example, with 4
                    // columns, positions 0 to 3 go to search and position 6 moves to 2.
                    if (pos < activity.seriesGrid.getNumColumns()) {
                        // primeira linha: sobe para o campo de busca
                        activity.resetGridItemStyles();
                        android.widget.EditText searchEditText = activity.searchEditText;
                        if (searchEditText != null) {
                            searchEditText.requestFocus();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("edtSearch");
                            throw null;
                        }
                    } else {
                        int newPos = pos - activity.seriesGrid.getNumColumns();
                        if (newPos < 0) newPos = 0;
                        activity.seriesGrid.setSelection(newPos);
                    }
                    break;
                }
                case 20: { // DPAD_DOWN
                    int count = 0;
                    GridView grid = activity.seriesGrid;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    Adapter adapter = grid.getAdapter();
                    if (adapter != null) {
                        // With no adapter, count stays 0, so down never moves the selection. The
                        // load-more check then fails and the key is returned unconsumed.
                        count = adapter.getCount();
                    }
                    StreamingBrowseActivity activity2 = this.activity;
                    GridView grid1 = activity2.seriesGrid;
                    if (grid1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int selPos = (grid1.getSelectedItemPosition());
                    Integer currentPos = (selPos >= 0) ? Integer.valueOf(selPos) : null;
                    int pos = currentPos != null ? currentPos : 0;
                    GridView gw = activity2.seriesGrid;
                    if (gw == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // Example with 4 columns and 10 items: from position 5, next is 9, which is
                    // selected and passed to checkLoadMore. From position 7, next is 11, past the
                    // end, so the last-row branch runs.
                    int nextPos = pos + gw.getNumColumns();
                    if (nextPos >= 0 && nextPos < count) {
                        GridView grid2 = activity2.seriesGrid;
                        if (grid2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        grid2.setSelection(nextPos);
                        activity2.checkLoadMore(nextPos);
                    } else {
                        // última linha: pede a próxima página, se houver
                        BrowseState session = activity2.currentSession;
                        // More items are requested only when the grid has items, no load is
                        // running or requested, and the session has not reached its end; a null
                        // session counts as not ended. Otherwise the key is returned unconsumed.
                        if (count > 0 && !activity2.isLoading && !activity2.isLoadRequested && (session == null || !session.endReached)) {
                            activity2.loadMoreIfNeeded();
                        } else {
                            return false;
                        }
                    }
                    break;
                }
                case 23: // DPAD_CENTER
                case 66: { // Enter
                    AdapterView grid1 = activity.seriesGrid;
                    if (grid1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int selPos = (grid1.getSelectedItemPosition());
                    Integer currentPos = (selPos >= 0) ? Integer.valueOf(selPos) : null;
                    // Unlike up and down, having nothing selected is not mapped to 0 here, so
                    // Enter with no selection opens nothing and is not consumed.
                    if (currentPos != null) {
                        activity.openSeriesDetails(currentPos);
                        break;
                    } else {
                        return false;
                    }
                }
                default:
                    return false;
            }
            // Reached only after a handled key, which is then consumed.
            return true;
        }
        return false;
            }
        }
    }
}
