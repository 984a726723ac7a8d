package com.pribenia.flix;

import android.view.View;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

/**
 * mode 0 posts the same action on every focus change. Other modes keep the grid selection in step:
 * blur clears it and focus restores the activity's selected position.
 */
public final class MoviesFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final MoviesActivity activity;

    public MoviesFocusListener(MoviesActivity moviesActivity, int i) {
        this.mode = i;
        this.activity = moviesActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        MoviesActivity moviesActivity = this.activity;
        switch (this.mode) {
            case 0:
                moviesActivity.uiHandler.post(new MoviesActivityAction(moviesActivity, 5));
                return;
            default:
                int state = MoviesActivity.STATE_NONE;
                if (!hasFocus) {
                    // Failures here are ignored so the follow-up action is still posted.
                    try {
                        MoviePosterAdapter moviesAdapter = moviesActivity.filmesAdapter;
                        if (moviesAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                            throw null;
                        }
                        // -1 leaves the adapter with no selected position while the grid is
                        // unfocused.
                        moviesAdapter.selectedPosition = -1;
                    } catch (Exception unused) {
                    }
                    moviesActivity.uiHandler.post(new MoviesActivityAction(moviesActivity, 6));
                    return;
                }
                int selectedMoviePosition = moviesActivity.currentMoviePosition();
                // Grid selection, checked item and adapter position are set to one index so they
                // agree. If a step throws, the later steps are skipped but the load task is still
                // posted.
                try {
                    GridView gridView = moviesActivity.gridFilmes;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    gridView.setSelection(selectedMoviePosition);
                    GridView gridView2 = moviesActivity.gridFilmes;
                    if (gridView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    gridView2.setItemChecked(selectedMoviePosition, true);
                    MoviePosterAdapter moviesAdapter2 = moviesActivity.filmesAdapter;
                    if (moviesAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    moviesAdapter2.selectedPosition = selectedMoviePosition;
                } catch (Exception unused2) {
                }
                moviesActivity.uiHandler.post(new MovieLoadTask(moviesActivity, selectedMoviePosition, 2));
                return;
        }
    }
}
