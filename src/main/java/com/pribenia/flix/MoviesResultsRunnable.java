/*
 * Delivers a batch of movies to a MoviesActivity. Mode 0 handles search results and any other mode
 * handles category results. A batch is used only if requestId equals the activity's current
 * requestCounter and the query still matches currentCategory, so late batches from an outdated
 * request are dropped. A non-empty batch is added to the movies list and to the adapter,
 * loadedPages grows, and the hint text is refreshed. The finally block clears pendingReload in
 * every case.
 */
package com.pribenia.flix;

import android.widget.TextView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class MoviesResultsRunnable implements Runnable {

    public final int mode;
    /**
     * Compared with requestCounter.get() when the task runs.
     */
    public final int requestId;
    public final MoviesActivity activity;
    public final String query;
    public final List results;

    public MoviesResultsRunnable(int i, MoviesActivity moviesActivity, String str, List list, int i2) {
        mode = i2;
        requestId = i;
        activity = moviesActivity;
        query = str;
        results = list;
    }

    @Override
    public final void run() {
        int i = requestId;
        List list = results;
        String str = query;
        MoviesActivity moviesActivity = activity;
        switch (mode) {
            case 0:
                int i2 = MoviesActivity.STATE_NONE;
                try {
                    // Searches are tracked as "__BUSCA__" plus the query. Results for "abc" are
                    // accepted only while currentCategory is "__BUSCA__abc".
                    if (i == moviesActivity.requestCounter.get() && Intrinsics.areEqual(moviesActivity.currentCategory, "__BUSCA__" + str)) {
                        if (list.isEmpty()) {
                            TextView textView = moviesActivity.txtBuscarHint;
                            if (textView != null) {
                                // An empty batch changes nothing except the hint, which shows the
                                // current count, for example "Resultados: 40".
                                textView.setText(moviesActivity.decorateHint("Resultados: " + moviesActivity.movies.size()));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                        } else {
                            moviesActivity.movies.addAll(list);
                            // Grows by the number of items, not by one, so a batch of 20 adds 20.
                            moviesActivity.loadedPages += list.size();
                            CollectionsKt.toList(moviesActivity.movies);
                            MoviePosterAdapter moviesAdapter = moviesActivity.filmesAdapter;
                            if (moviesAdapter != null) {
                                // currentCategory was just confirmed to start with "__BUSCA__", so
                                // this always passes false in search mode.
                                moviesAdapter.setShowProgress(Intrinsics.areEqual(moviesActivity.currentCategory, "Continuar assistindo"));
                                MoviePosterAdapter moviesAdapter2 = moviesActivity.filmesAdapter;
                                if (moviesAdapter2 != null) {
                                    moviesAdapter2.addMovies(list);
                                    // With 40 movies and totalItems 120, this shows "Resultados:
                                    // 40/120".
                                    String str2 = "Resultados: " + moviesActivity.movies.size() + "/" + moviesActivity.totalItems;
                                    TextView textView2 = moviesActivity.txtBuscarHint;
                                    if (textView2 != null) {
                                        textView2.setText(moviesActivity.decorateHint(str2));
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                throw null;
                            }
                        }
                    }
                } finally {
                    // Runs even when the batch is dropped, or when an unset adapter or hint view
                    // throws, so pendingReload never stays true after this task.
                    moviesActivity.pendingReload = false;
                }
                break;
            default:
                int i3 = MoviesActivity.STATE_NONE;
                try {
                    // Category results are matched against currentCategory directly, with no
                    // prefix.
                    if (i == moviesActivity.requestCounter.get() && Intrinsics.areEqual(str, moviesActivity.currentCategory)) {
                        if (list.isEmpty()) {
                            // updateResultsHint builds the hint text in this mode.
                            MoviesActivity.updateResultsHint(moviesActivity);
                        } else {
                            moviesActivity.movies.addAll(list);
                            moviesActivity.loadedPages += list.size();
                            CollectionsKt.toList(moviesActivity.movies);
                            MoviePosterAdapter moviesAdapter3 = moviesActivity.filmesAdapter;
                            if (moviesAdapter3 != null) {
                                // Here the progress display is on when the category is "Continuar
                                // assistindo".
                                moviesAdapter3.setShowProgress(Intrinsics.areEqual(moviesActivity.currentCategory, "Continuar assistindo"));
                                MoviePosterAdapter moviesAdapter4 = moviesActivity.filmesAdapter;
                                if (moviesAdapter4 != null) {
                                    moviesAdapter4.addMovies(list);
                                    MoviesActivity.updateResultsHint(moviesActivity);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                throw null;
                            }
                        }
                    }
                } finally {
                    moviesActivity.pendingReload = false;
                }
                break;
        }
    }
}
