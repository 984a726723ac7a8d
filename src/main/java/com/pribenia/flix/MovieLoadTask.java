/*
 * Runnable for the movies screen whose mode picks one of three jobs. Mode 0 merges two category
 * lists from the repository, filters them by access and adult settings, and posts the result with
 * the position to the UI handler. Mode 1 starts the long-press action for a movie, but only while
 * the position is still the pending one. Any other mode moves the movie highlight to the position.
 */
package com.pribenia.flix;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import R.DispatchTask;

public final class MovieLoadTask implements Runnable {

    public final int mode;
    public final MoviesActivity activity;
    public final int position;

    public MovieLoadTask(MoviesActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        int pos;
        switch (mode) {
            case 0: {
                pos = this.position;
                MoviesActivity moviesActivity = activity;
                List catList;
                // A missing repo raises an uninitialized-property exception, which this catch also
                // takes. Any read failure therefore becomes an empty list rather than a crash.
                try {
                    CatalogDatabase catalogDatabase = moviesActivity.repo;
                    if (catalogDatabase != null) {
                        catList = catalogDatabase.getCategories();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception ignored_e) {
                    catList = EmptyList.INSTANCE;
                }

                List movieCatList;
                // Same fallback for movie categories; if both reads fail, the posted list is
                // empty.
                try {
                    CatalogDatabase catalogDatabase = moviesActivity.repo;
                    if (catalogDatabase != null) {
                        movieCatList = catalogDatabase.listMovieCategories();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception ignored_e) {
                    movieCatList = EmptyList.INSTANCE;
                }

                // Maps each normalized name to its display name. Insertion order is kept, and
                // putIfAbsent keeps the first spelling when two names normalize alike.
                LinkedHashMap resultMap = new LinkedHashMap();
                if (!catList.isEmpty()) {
                    // Lookup of movie categories by normalized name; here a later duplicate
                    // overwrites an earlier one, so the last spelling wins.
                    LinkedHashMap movieNameMap = new LinkedHashMap();
                    Iterator movieIt = movieCatList.iterator();
                    while (movieIt.hasNext()) {
                        String name = StringsKt.trim((String) movieIt.next()).toString();
                        if (!StringsKt.isBlank(name)) {
                            String norm = MoviesActivity.normalizeForSearch(name);
                            movieNameMap.put(norm, name);
                        }
                    }
                    // General categories come first, in their own order, but only those matching a
                    // movie category, and each takes the movie list's spelling. With general [B,
                    // A] and movies [A, B, C], the order becomes B, A, C, provided the names
                    // normalize to distinct keys.
                    Iterator catIt = catList.iterator();
                    while (catIt.hasNext()) {
                        String name = StringsKt.trim((String) catIt.next()).toString();
                        if (!StringsKt.isBlank(name)) {
                            String norm = MoviesActivity.normalizeForSearch(name);
                            String found = (String) movieNameMap.get(norm);
                            if (found == null) continue;
                            resultMap.putIfAbsent(MoviesActivity.normalizeForSearch(found), found);
                        }
                    }
                    // The remaining movie categories follow in their own order; names already
                    // added are skipped.
                    Iterator movieIt2 = movieCatList.iterator();
                    while (movieIt2.hasNext()) {
                        String name = StringsKt.trim((String) movieIt2.next()).toString();
                        if (!StringsKt.isBlank(name)) {
                            String norm = MoviesActivity.normalizeForSearch(name);
                            resultMap.putIfAbsent(norm, name);
                        }
                    }
                } else {
                    // With no general categories, the movie list's own order is used.
                    Iterator movieIt2 = movieCatList.iterator();
                    while (movieIt2.hasNext()) {
                        String name = StringsKt.trim((String) movieIt2.next()).toString();
                        if (!StringsKt.isBlank(name)) {
                            String norm = MoviesActivity.normalizeForSearch(name);
                            resultMap.putIfAbsent(norm, name);
                        }
                    }
                }

                Iterable allValues = resultMap.values();

                // visibleValues
                Collection visibleValues = new ArrayList();
                // Keeps only the categories that ContentAccess allows for this activity.
                Iterator valIt = allValues.iterator();
                while (valIt.hasNext()) {
                    Object val = valIt.next();
                    String category = (String) val;
                    if (ContentAccess.isMovieCategoryAllowed(moviesActivity, category)) {
                        visibleValues.add(val);
                    }
                }

                // filteredValues
                Collection filteredValues = new ArrayList();
                Iterator valIt2 = visibleValues.iterator();
                while (valIt2.hasNext()) {
                    Object val = valIt2.next();
                    String category = (String) val;
                    // The adult setting is read again for each category. When it is off, names
                    // containing an adult keyword are removed.
                    boolean adultAllowed = AdultAccess.isAdultContentEnabled(moviesActivity);
                    if (adultAllowed || !AdultAccess.containsAdultKeyword(category)) {
                        filteredValues.add(val);
                    }
                }

                List categoryList = CollectionsKt.toList(filteredValues);
                // Hands the list and position to DispatchTask mode 3 through uiHandler, so
                // applying the result runs on that handler's thread.
                moviesActivity.uiHandler.post(new DispatchTask(pos, moviesActivity, categoryList, 3));
                return;
            }
            case 1: {
                pos = this.position;
                MoviesActivity moviesActivity = activity;
                // A different pendingIndex means another item is now pending, so this run does
                // nothing.
                if (moviesActivity.pendingIndex == pos) {
                    // An index outside the movie list resets the long-press state instead of
                    // reading past the end.
                    if (pos >= 0 && pos < moviesActivity.movies.size()) {
                        MovieItem2 movieItem = (MovieItem2) moviesActivity.movies.get(pos);
                        // Marks the long press as handled and pushes lastSearchTime 1200 ms ahead
                        // (an elapsed time of 50000 gives 51200) before the movie task goes to the
                        // executor.
                        moviesActivity.longPressDone = true;
                        moviesActivity.lastSearchTime = SystemClock.elapsedRealtime() + 1200;
                        moviesActivity.getExecutor().execute(new MultiTaskRunnable(moviesActivity, movieItem, 1));
                        return;
                    }
                    moviesActivity.resetLongPress();
                }
                return;
            }
            default: {
                MoviesActivity moviesActivity = activity;
                pos = this.position;
                int oldFocus = moviesActivity.focusIndex;
                moviesActivity.updateMovieHighlight(pos);
                return;
            }
        }
    }
}
