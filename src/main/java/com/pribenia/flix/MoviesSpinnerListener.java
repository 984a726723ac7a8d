/*
 * Selection listener whose mode picks one of two behaviours: mode 0 tracks the chosen category,
 * and any other mode tracks the focused movie. While the activity's gridLocked flag is set, a
 * movie selection is only stored in pendingFocusIndex; otherwise it moves the highlight and sets
 * focusIndex.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

public final class MoviesSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final int mode;
    public final MoviesActivity activity;

    public MoviesSpinnerListener(MoviesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // In category mode, clearing the selection keeps the last category; in movie mode, -1
        // marks that no movie is focused.
        switch (this.mode) {
            case 0:
                return;
            default:
                MoviesActivity act = this.activity;
                if (act.gridLocked) {
                    act.pendingFocusIndex = -1;
                } else {
                    act.updateMovieHighlight(-1);
                    act.focusIndex = -1;
                }
        }
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long n) {
        MoviesActivity act = this.activity;
        switch (this.mode) {
            case 0:
                // Positions outside categorias are ignored, so with 5 categories a position of 5
                // leaves selectedCategory and currentCategory unchanged.
                if (i >= 0 && i < act.categorias.size()) {
                    int defaultIndex = MoviesActivity.STATE_NONE;
                    act.selectedCategory = i;
                    act.currentCategory = (String) act.categorias.get(i);
                    act.updateCategoryHighlight();
                }
                return;
            default:
                // While the grid is locked, remember the position for later
                if (act.gridLocked) {
                    act.pendingFocusIndex = i;
                } else {
                    act.updateMovieHighlight(i);
                    act.focusIndex = i;
                }
        }
    }
}
