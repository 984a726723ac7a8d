/*
 * Loads the first page of movies for a category (kind 0) or for a search text (any other kind)
 * from the activity's CatalogDatabase. It then posts a MoviesLoadTask to the activity's uiHandler
 * with the position, label, total and item list. The category branch gets the count and the page
 * in two separate try blocks, so a failed count does not stop the items from loading, and a failed
 * page does not lose the count. Category pages and database search results pass through
 * ContentAccess.filterMovies and filterHiddenMovies. A search reuses the activity's in-memory
 * movies when searchPending matches the selected category; otherwise it queries the database.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

/**
 * One class covers two jobs, chosen by kind. The category field holds a category name for kind 0
 * and the search text for every other kind.
 */
public final class CategoryLoaderTask implements Runnable {

    /**
     * Passed unchanged into each MoviesLoadTask this task posts.
     */
    public final int position;
    public final int kind;
    public final MoviesActivity activity;
    public final String category;

    public CategoryLoaderTask(MoviesActivity moviesActivity, String category, int position, int kind) {
        this.kind = kind;
        this.activity = moviesActivity;
        this.category = category;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MoviesActivity moviesActivity = this.activity;
                String category = this.category;
                int position = this.position;
                CategoryPayload2 categoryPayload = null;
                // Only the lookup runs under the cacheLru lock. The payload is read after the lock
                // is released.
                synchronized (moviesActivity.cacheLru) {
                    categoryPayload = moviesActivity.cacheLru.get(category);
                }
                // countKnown becomes true only when the switch below finishes without throwing. A
                // failed count leaves count at 0 and keeps it out of the caches.
                int count = 0;
                boolean countKnown = false;
                try {
                    // For Favoritos, Adultos and Continuar assistindo, the count is the size of
                    // the full list returned, not a separate count query.
                    switch (category) {
                        case "\u2b50 Favoritos": {
                            CatalogDatabase repo = moviesActivity.repo;
                            // A null repo throws here. The catch below absorbs it and countKnown
                            // stays false; every repo check in this method behaves the same way.
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.getFavoriteMovies().size();
                            break;
                        }
                        case "Adultos +18": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.searchMovies("adult").size();
                            break;
                        }
                        case "Continuar assistindo": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.getContinueWatchingMovies().size();
                            break;
                        }
                        case "Todos": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.countMovies();
                            break;
                        }
                        default:
                            // A cached CategoryPayload2 supplies the count for ordinary
                            // categories, so no countMoviesInCategory query runs.
                            if (categoryPayload != null) {
                                count = categoryPayload.count;
                            } else {
                                CatalogDatabase repo = moviesActivity.repo;
                                if (repo == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = repo.countMoviesInCategory(category);
                            }
                            break;
                    }
                    countKnown = true;
                } catch (Exception unused) {
                }
                // movies starts as an empty list, so a failed page query still leaves a non-null,
                // empty list for the filters.
                List movies = EmptyList.INSTANCE;
                try {
                    switch (category) {
                        case "\u2b50 Favoritos": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // Keeps only the first COLUMNS_DEFAULT entries; take returns fewer
                            // when the list is shorter.
                            movies = CollectionsKt.take(repo.getFavoriteMovies(), moviesActivity.COLUMNS_DEFAULT);
                            break;
                        }
                        case "Adultos +18": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            movies = CollectionsKt.take(repo.searchMovies("adult"), moviesActivity.COLUMNS_DEFAULT);
                            break;
                        }
                        case "Continuar assistindo": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            movies = CollectionsKt.take(repo.getContinueWatchingMovies(), moviesActivity.COLUMNS_DEFAULT);
                            break;
                        }
                        case "Todos": {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            movies = repo.getMoviesPage2(0, moviesActivity.COLUMNS_DEFAULT);
                            break;
                        }
                        default: {
                            CatalogDatabase repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // Other categories also read one page from offset 0, of
                            // COLUMNS_DEFAULT items, through getCategoryMoviesWithFallback.
                            movies = repo.getCategoryMoviesWithFallback(category, 0, moviesActivity.COLUMNS_DEFAULT);
                            break;
                        }
                    }
                } catch (Exception unused2) {
                    // Any load failure falls back to EmptyList.INSTANCE.
                    movies = EmptyList.INSTANCE;
                }
                // Content filtering runs first, then the per-category hidden filter. Both apply
                // only to this page; count comes straight from the database unfiltered.
                List filteredMovies = moviesActivity.filterHiddenMovies(category, ContentAccess.filterMovies(moviesActivity, movies));
                // When nothing was hidden the full category count is shown.
                int total = movies.size() == filteredMovies.size() ? count : filteredMovies.size();
                // The caches are updated only when the count loaded without error and
                // isRegularCategory accepts the category. The same count goes into all three
                // stores.
                if (countKnown && MoviesActivity.isRegularCategory(category)) {
                    Integer countValue = Integer.valueOf(count);
                    moviesActivity.recentCache.put(category, countValue);
                    moviesActivity.cacheMap.put(category, Boolean.TRUE);
                    moviesActivity.putCache(category, new CategoryPayload2(count));
                }
                // Handed back through uiHandler. The last argument is 0 here and 1 in both search
                // paths below.
                moviesActivity.uiHandler.post(new MoviesLoadTask(position, moviesActivity, category, total, filteredMovies, 0));
                return;
            }
            // Every kind other than 0 runs a search for the text held in category.
            default: {
                MoviesActivity moviesActivity = this.activity;
                ArrayList categories = moviesActivity.categorias;
                // getOrNull returns null for an out-of-range selectedCategory, and null is then
                // mapped to an empty string.
                String selectedCategory = (String) CollectionsKt.getOrNull(categories, moviesActivity.selectedCategory);
                if (selectedCategory == null) {
                    selectedCategory = "";
                }
                // When searchPending equals the selected category label and movies already holds
                // items, the search runs over that in-memory list instead of the database.
                boolean searchLoaded = Intrinsics.areEqual(moviesActivity.searchPending, selectedCategory) && !moviesActivity.movies.isEmpty();
                String query = this.category;
                int limit = moviesActivity.COLUMNS_DEFAULT;
                if (searchLoaded) {
                    // toList takes a snapshot, so the loop does not walk the activity's live list.
                    List matches = CollectionsKt.toList(moviesActivity.movies);
                    String normalizedQuery = MoviesActivity.normalizeForSearch(query);
                    // A normalized query shorter than two characters filters nothing. For example,
                    // "a" matches every loaded movie.
                    if (normalizedQuery.length() >= 2) {
                        ArrayList filtered = new ArrayList();
                        for (Object obj : matches) {
                            String name = ((MovieItem2) obj).name;
                            if (name == null) {
                                name = "";
                            }
                            // A substring test on the normalized title and query, with ignoreCase
                            // false. A null title is treated as empty.
                            if (StringsKt.contains(MoviesActivity.normalizeForSearch(name), normalizedQuery, false)) {
                                filtered.add(obj);
                            }
                        }
                        matches = filtered;
                    }
                    // The count posted is the full number of matches, but only the first limit
                    // items are sent.
                    moviesActivity.uiHandler.post(new MoviesLoadTask(this.position, moviesActivity, query, matches.size(), CollectionsKt.take(matches, limit), 1));
                    return;
                }
                // -1 marks a count that was not obtained.
                int resultCount = -1;
                try {
                    CatalogDatabase repo = moviesActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // A failed count falls back to the number of results loaded.
                    resultCount = repo.countMoviesLike(query);
                } catch (Exception unused3) {
                }
                List list = EmptyList.INSTANCE;
                try {
                    OkHttpClient httpClient = ContentAccess.httpClient;
                    CatalogDatabase repo = moviesActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    list = moviesActivity.filterHiddenMovies("Todos", ContentAccess.filterMovies(moviesActivity, repo.searchMovieTable(query, 0, limit)));
                } catch (Exception unused4) {
                    list = EmptyList.INSTANCE;
                }
                if (resultCount < 0) {
                    resultCount = list.size();
                }
                moviesActivity.uiHandler.post(new MoviesLoadTask(this.position, moviesActivity, query, resultCount, list, 1));
                return;
            }
        }
    }
}
