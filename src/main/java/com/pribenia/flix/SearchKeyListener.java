/*
 * Handles remote-control keys on a GoogleTvSearchActivity: kind 0 moves focus down into the
 * results grid, and any other kind handles keys inside the grid. Both react only to ACTION_DOWN
 * (0) and close the activity on Back (4). The grid kind opens the selected item on DPAD_CENTER
 * (23) or ENTER (66), and returns to the search input on DPAD_UP (19) from the top row.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

public final class SearchKeyListener implements View.OnKeyListener {
    public final int kind;
    public final GoogleTvSearchActivity activity;

    public SearchKeyListener(GoogleTvSearchActivity googleTvSearchActivity, int i) {
        this.kind = i;
        this.activity = googleTvSearchActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // z starts true and is returned for handled keys; each path that reaches the end of the
        // switch sets it false, so key-up events are left to the view.
        boolean z = true;
        GoogleTvSearchActivity googleTvSearchActivity = this.activity;
        int i = 0;
        switch (this.kind) {
            case 0:
                int i2 = GoogleTvSearchActivity.ZERO;
                if (event.getAction() == 0) {
                    if (keyCode == 4) {
                        googleTvSearchActivity.finish();
                        return z;
                    } else if (keyCode != 20) {
                        return false;
                    } else {
                        GridView gridView = googleTvSearchActivity.gridResultados;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridResultados");
                            throw null;
                        }
                        Adapter adapter = gridView.getAdapter();
                        // DPAD_DOWN (20) is consumed only when the grid has results; with none it
                        // returns false so default navigation applies. Otherwise the first cell is
                        // focused, selected and also passed to onSearchItemClicked.
                        if (adapter == null || adapter.getCount() <= 0) {
                            return false;
                        }
                        GridView gridView2 = googleTvSearchActivity.gridResultados;
                        if (gridView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridResultados");
                            throw null;
                        }
                        gridView2.requestFocus();
                        GridView gridView3 = googleTvSearchActivity.gridResultados;
                        if (gridView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridResultados");
                            throw null;
                        }
                        gridView3.setSelection(0);
                        googleTvSearchActivity.onSearchItemClicked(0);
                        return z;
                    }
                }
                z = false;
                break;
            default:
                int i3 = GoogleTvSearchActivity.ZERO;
                if (event.getAction() == 0) {
                    GridView gridView4 = googleTvSearchActivity.gridResultados;
                    if (gridView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridResultados");
                        throw null;
                    }
                    // A negative position, which means nothing is selected, is treated as 0.
                    int selectedItemPosition = gridView4.getSelectedItemPosition();
                    if (selectedItemPosition >= 0) {
                        i = selectedItemPosition;
                    }
                    if (keyCode == 4) {
                        googleTvSearchActivity.finish();
                        return z;
                    } else if (keyCode != 19) {
                        if (keyCode != 23 && keyCode != 66) {
                            return false;
                        }
                        googleTvSearchActivity.openItemDetails(i);
                        return z;
                    } else if (i - googleTvSearchActivity.gridColumns >= 0) {
                        return false;
                    } else {
                        // Moving up from the first row returns focus to the search field
                        View inputView = googleTvSearchActivity.inputBuscar;
                        if (inputView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                            throw null;
                        }
                        inputView.requestFocus();
                        return z;
                    }
                }
                z = false;
                break;
        }
        return z;
    }
}
