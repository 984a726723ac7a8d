package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies a background load's first page on the UI side. Kind 0 is a category page with its total,
 * and any other kind is a search.
 */
public final class MoviesLoadTask implements Runnable {
    public final int kind;
    public final int requestId;
    public final MoviesActivity activity;
    public final String query;
    public final int count;
    public final List results;

    public MoviesLoadTask(int requestId, MoviesActivity activity, String query, int count, List results, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
        this.query = query;
        this.count = count;
        this.results = results;
    }

    @Override
    public final void run() {
        MoviesActivity activity = this.activity;
        // Results are dropped unless this is still the latest request and the screen still shows
        // the same category, or the same search (key "__BUSCA__" plus the query).
        String key = this.kind == 0 ? this.query : "__BUSCA__".concat(this.query);
        if (this.requestId != activity.requestCounter.get() || !Intrinsics.areEqual(key, activity.currentCategory)) {
            return;
        }
        // A first page replaces the old items instead of appending to them.
        activity.clearMovies();
        activity.totalItems = this.count;
        activity.movies.addAll(this.results);
        activity.loadedPages = this.results.size();
        activity.hasMoreItems = activity.loadedPages < activity.totalItems;
        activity.isLoadingPage = false;
        MoviePosterAdapter adapter = activity.filmesAdapter;
        adapter.setShowProgress(Intrinsics.areEqual(activity.currentCategory, "Continuar assistindo"));
        adapter.setMovies(activity.movies);
        if (this.kind == 0) {
            activity.updateCategoryHighlight();
            MoviesActivity.updateResultsHint(activity);
        } else {
            activity.txtBuscarHint.setText(activity.decorateHint("Resultados: " + activity.movies.size() + "/" + activity.totalItems));
        }
    }
}
