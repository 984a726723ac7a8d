/*
 * Runs one of two catalog jobs for MoviesActivity, chosen by constructor argument order.
 * (activity, text) builds kind 1, a search, and (text, activity) builds kind 0, a category count.
 * Kind 0 counts the category named by text, stores the count in recentCache, cacheMap and
 * putCache, posts a refresh to uiHandler, and always removes the category from loadedKeys. Kind 1
 * either falls back to the selected category when the term is too short, or starts a new request
 * id, empties the grid and hands the term to a CategoryLoaderTask on the activity's executor.
 */
package com.pribenia.flix;

import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class MovieSearchTask implements Runnable {
    public final int kind;
    public final MoviesActivity activity;
    public final String text;

    public MovieSearchTask(MoviesActivity moviesActivity, String str) {
        this.kind = 1;
        this.activity = moviesActivity;
        this.text = str;
    }

    public MovieSearchTask(String str, MoviesActivity moviesActivity) {
        this.kind = 0;
        this.text = str;
        this.activity = moviesActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                String category = this.text;
                MoviesActivity moviesActivity = this.activity;
                int state = MoviesActivity.STATE_NONE;
                try {
                    int count;
                    // "Adultos +18" is not counted as a category; its count is the size of the
                    // full searchMovies("adult") result.
                    if (Intrinsics.areEqual(category, "Adultos +18")) {
                        CatalogDatabase repo = moviesActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        count = repo.searchMovies("adult").size();
                    } else {
                        CatalogDatabase repo = moviesActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        count = repo.countMoviesInCategory(category);
                    }
                    // All three caches are written only after a count succeeds. On an exception
                    // none is touched, and no refresh is posted.
                    moviesActivity.recentCache.put(category, Integer.valueOf(count));
                    moviesActivity.cacheMap.put(category, Boolean.TRUE);
                    moviesActivity.putCache(category, new CategoryPayload2(count));
                    moviesActivity.uiHandler.post(new MoviesActivityAction(moviesActivity, 13));
                    return;
                } catch (Exception unused) {
                    return;
                } finally {
                    // Runs on success and failure alike, so the category can be loaded again
                    // later.
                    moviesActivity.loadedKeys.remove(category);
                }
            default:
                String query = this.text;
                MoviesActivity activity = this.activity;
                int searchState = MoviesActivity.STATE_NONE;
                String trimmed = StringsKt.trim(query).toString();
                // getOrNull returns null when selectedCategory is outside categorias, and that
                // case is treated as the empty category name.
                String selected = (String) CollectionsKt.getOrNull(activity.categorias, activity.selectedCategory);
                if (selected == null) {
                    selected = "";
                }
                // In a locked category, the search only resets the hint and starts nothing.
                if (activity.isCategoryLocked(selected)) {
                    TextView textView = activity.txtBuscarHint;
                    if (textView != null) {
                        textView.setText(activity.decorateHint(""));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                        throw null;
                    }
                }
                // Terms shorter than two characters after trimming end the search. If a search was
                // active (isAdultMode), the flag is cleared, the hint is reset and the selected
                // category is reloaded; otherwise nothing happens.
                if (trimmed.length() < 2) {
                    if (activity.isAdultMode) {
                        activity.isAdultMode = false;
                        TextView textView2 = activity.txtBuscarHint;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                            throw null;
                        }
                        textView2.setText(activity.decorateHint(""));
                        activity.searchMovies(selected);
                        return;
                    }
                    return;
                }
                activity.isAdultMode = true;
                String term = StringsKt.trim(trimmed).toString();
                if (term.length() < 2) {
                    return;
                }
                // Each search takes a new request id, which is passed to the loader task so a
                // newer search can outdate it.
                int incrementAndGet = activity.requestCounter.incrementAndGet();
                // The cache key is the search prefix plus the term. For example, "  Matrix "
                // becomes "__BUSCA__Matrix".
                activity.currentCategory = "__BUSCA__".concat(term);
                activity.lastQuery = term;
                activity.hasMoreItems = true;
                // The grid is cleared and the progress row hidden before loading, so no results of
                // the previous list remain while the new search runs.
                activity.clearMovies();
                MoviePosterAdapter moviesAdapter = activity.filmesAdapter;
                if (moviesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                    throw null;
                }
                moviesAdapter.setShowProgress(false);
                MoviePosterAdapter moviesAdapter2 = activity.filmesAdapter;
                if (moviesAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                    throw null;
                }
                moviesAdapter2.setMovies(EmptyList.INSTANCE);
                TextView textView3 = activity.txtBuscarHint;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                    throw null;
                }
                textView3.setText("Buscando...");
                activity.getExecutor().execute(new CategoryLoaderTask(activity, term, incrementAndGet, 1));
                return;
        }
    }
}
