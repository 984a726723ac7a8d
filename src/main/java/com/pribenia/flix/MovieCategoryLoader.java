package com.pribenia.flix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class MovieCategoryLoader implements Runnable {
    public final int variant;
    public final MoviesActivity activity;
    public final String category;
    /**
     * An offset rather than a page number: it is the count skipped by drop before take, and it is
     * passed unchanged to the database-paged queries.
     */
    public final int page;
    /**
     * Not read here, only forwarded to MoviesResultsRunnable.
     */
    public final int requestId;

    /**
     * Activity-first argument order builds a search for str (variant 1).
     */
    public MovieCategoryLoader(MoviesActivity moviesActivity, String str, int i, int i2) {
        this.variant = 1;
        this.activity = moviesActivity;
        this.category = str;
        this.page = i;
        this.requestId = i2;
    }

    /**
     * Category-first argument order builds a category page load (variant 0).
     */
    public MovieCategoryLoader(String str, MoviesActivity moviesActivity, int i, int i2) {
        this.variant = 0;
        this.category = str;
        this.activity = moviesActivity;
        this.page = i;
        this.requestId = i2;
    }

    @Override
    public final void run() {
        List list2 = EmptyList.INSTANCE;
        String str = this.category;
        MoviesActivity moviesActivity = this.activity;
        int i = this.page;
        switch (this.variant) {
            case 0:
                try {
                    switch (str) {
                        case "\u2b50 Favoritos": {
                            CatalogDatabase catalogDatabase = moviesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // The favorites, adult and continue-watching categories fetch their
                            // whole list and page it in memory. With offset 40 and PAGE_SIZE 20,
                            // drop skips 40 and take keeps items 40 to 59, or fewer near the end.
                            list2 = CollectionsKt.take((Iterable) CollectionsKt.drop(catalogDatabase.getFavoriteMovies(), i), moviesActivity.PAGE_SIZE);
                            break;
                        }
                        case "Adultos +18": {
                            CatalogDatabase catalogDatabase = moviesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // The adult category is matched by its display name and loaded by the
                            // type adult, not through getMoviesByCategory.
                            list2 = CollectionsKt.take((Iterable) CollectionsKt.drop(catalogDatabase.getMoviesByType("adult"), i), moviesActivity.PAGE_SIZE);
                            break;
                        }
                        case "Continuar assistindo": {
                            CatalogDatabase catalogDatabase = moviesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list2 = CollectionsKt.take((Iterable) CollectionsKt.drop(catalogDatabase.getContinueWatchingMovies(), i), moviesActivity.PAGE_SIZE);
                            break;
                        }
                        case "Todos": {
                            CatalogDatabase catalogDatabase = moviesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list2 = catalogDatabase.getMoviesPage2(i, moviesActivity.PAGE_SIZE);
                            break;
                        }
                        default: {
                            CatalogDatabase catalogDatabase = moviesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // Any other name is treated as a real category name and paged by
                            // getMoviesByCategory.
                            list2 = catalogDatabase.getMoviesByCategory(str, i, moviesActivity.PAGE_SIZE);
                            break;
                        }
                    }
                } catch (Exception unused) {
                    // on failure the empty list is shown
                }
                // Filtering runs after and outside the try. filterHiddenMovies receives the
                // category name together with the ContentAccess result, so an exception thrown
                // while filtering is not caught here.
                List filterHiddenMovies = moviesActivity.filterHiddenMovies(str, ContentAccess.filterMovies(moviesActivity, list2));
                moviesActivity.uiHandler.post(new MoviesResultsRunnable(this.requestId, moviesActivity, str, filterHiddenMovies, 1));
                break;
            default:
                try {
                    OkHttpClient httpClient = ContentAccess.httpClient;
                    CatalogDatabase catalogDatabase = moviesActivity.repo;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    list2 = moviesActivity.filterHiddenMovies("Todos", ContentAccess.filterMovies(moviesActivity, catalogDatabase.searchMovieTable(str, i, moviesActivity.PAGE_SIZE)));
                } catch (Exception unused) {
                    // on failure the empty list is shown
                }
                // The query string takes the place the category holds in the other branch, and the
                // runnable is given 0 instead of 1.
                moviesActivity.uiHandler.post(new MoviesResultsRunnable(this.requestId, moviesActivity, str, list2, 0));
                break;
        }
    }
}
