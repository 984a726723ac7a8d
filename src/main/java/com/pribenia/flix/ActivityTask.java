/*
 * Runs one of many actions against a Premium4UnifiedActivity, picked by the integer taskId given
 * at construction. Most branches forward to one or two activity methods, often inside a try that
 * swallows failures. Branch 2 builds the category rows and six count maps from the activity's repo
 * and posts them back through the activity's handler. Branch 3 fetches TMDB shelves and posts them
 * the same way. The last four branches fill one page cache each on the activity, and only once.
 * The task holds no state of its own: every branch reads or writes fields of the activity.
 */
package com.pribenia.flix;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.SequencesKt;
import kotlin.collections.MapsKt;

public final class ActivityTask implements Runnable {

    /**
     * Fixed at construction, so one instance always performs the same action. Any value outside 0
     * to 28 falls to the default branch, which fills the series catalog cache.
     */
    public final int taskId;
    /**
     * The single target of every branch; all caches, flags, labels and the repo that the branches
     * touch are fields of this activity.
     */
    public final Premium4UnifiedActivity activity;

    public ActivityTask(int taskId, Premium4UnifiedActivity activity) {
        this.taskId = taskId;
        this.activity = activity;
    }

    /**
     * Switches once on taskId and runs exactly one branch. Branches 2 and 3 do the long work:
     * repository counting and network fetches. Each ends by posting its results on the activity's
     * handler rather than returning them.
     */
    @Override
    public final void run() {
        switch (taskId) {
            // Ids 0 and 1 both lead to refreshState, so either id has the same effect.
            case 0: {
                activity.refreshState();
                break;
            }
            case 1: {
                activity.refreshState();
                break;
            }
            // Builds everything the category sections need: row lists for movies, series,
            // combined, special and extra sections, the kids subsets of the categories, and six
            // count maps keyed by label or category name. Each count map is built inside its own
            // try. When one fails, that map becomes an empty map rather than a partial one, and
            // the others are unaffected.
            case 2: {
                final Premium4UnifiedActivity activity = this.activity;
                ArrayList movieCategories = activity.getMovieCategories();
                // These three labels are the reserved keys written into each count map below, next
                // to the category names themselves.
                String favoritesLabel = activity.favoritesLabel;
                String continueWatchingLabel = activity.continueWatchingLabel;
                String allLabel = activity.allLabel;
                ArrayList seriesCategories = activity.getSeriesCategories();
                // A movie category is kept only when isKidsCategory accepts it and
                // containsAdultKeyword rejects it. A name that matches a kids pattern is still
                // dropped if it also contains an adult keyword. The source order is kept.
                ArrayList kidsMovieCategories = new ArrayList();
                Iterator movieIt = movieCategories.iterator();
                while (true) {
                    if (!movieIt.hasNext()) {
                        break;
                    }
                    Object next = movieIt.next();
                    String name = (String) next;
                    if (Premium4UnifiedActivity.isKidsCategory(name) && !AdultAccess.containsAdultKeyword(name)) {
                        kidsMovieCategories.add(next);
                    }
                }
                // The same filter is applied to series categories. The two lists stay separate so
                // the movie and series kids totals can be reported apart further down.
                ArrayList kidsSeriesCategories = new ArrayList();
                Iterator seriesIt = seriesCategories.iterator();
                while (true) {
                    if (!seriesIt.hasNext()) {
                        break;
                    }
                    Object next = seriesIt.next();
                    String name = (String) next;
                    if (Premium4UnifiedActivity.isKidsCategory(name) && !AdultAccess.containsAdultKeyword(name)) {
                        kidsSeriesCategories.add(next);
                    }
                }
                // The rows are built before any counting and do not depend on it. The special and
                // extra rows take only the series categories, so those sections are drawn from
                // series alone.
                final List movieRows = activity.buildCategoryRows("movies", movieCategories);
                final List seriesRows = activity.buildCategoryRows("series", seriesCategories);
                final List combinedRows = activity.buildCombinedRows(movieCategories, seriesCategories);
                final List specialRows = activity.buildSpecialRows(seriesCategories);
                final List extraRows = activity.buildExtraRows(seriesCategories);

                // Merges the stored counts under the movie key with movieCategoryCounts();
                // mergeCategoryCounts decides which value wins for a name found in both. Any
                // exception, including a null repo, leaves an empty map, and every later
                // per-category lookup then misses.
                Map movieCounts = MapsKt.emptyMap();
                try {
                    CatalogDatabase catalogDatabase = activity.repo;
                    if (catalogDatabase == null) {
                        // The Kotlin helper throws UninitializedPropertyAccessException, so the
                        // throw null after it is never reached. The enclosing catch handles the
                        // exception. The same guard protects every repo read below.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movieCounts = CatalogDatabase.mergeCategoryCounts(catalogDatabase.getCategoryCounts("movie_category_counts"), catalogDatabase.movieCategoryCounts());
                } catch (Exception ignored) {
                    movieCounts = MapsKt.emptyMap();
                }
                // Same as the movie counts, built from the series key and seriesCategoryCounts().
                // A failure leaves an empty map.
                Map seriesCounts = MapsKt.emptyMap();
                try {
                    CatalogDatabase catalogDatabase = activity.repo;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    seriesCounts = CatalogDatabase.mergeCategoryCounts(catalogDatabase.getCategoryCounts("series_category_counts"), catalogDatabase.seriesCategoryCounts());
                } catch (Exception ignored) {
                    seriesCounts = MapsKt.emptyMap();
                }

                // Movie totals: all, continue watching, favorites, then each category
                Map movieTotals = MapsKt.emptyMap();
                try {
                    // LinkedHashMap keeps insertion order, so the map iterates all, continue
                    // watching and favorites first, then categories in source order. A category
                    // whose name equals one of the labels overwrites that earlier entry.
                    movieTotals = new LinkedHashMap();
                    CatalogDatabase catalogDatabase = activity.repo;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // If repo is null at this point, the outer catch replaces the whole map with
                    // an empty one. The inner tries below only set their own entry to 0.
                    movieTotals.put(allLabel, catalogDatabase.countMovies());
                    int continueWatchingCount;
                    try {
                        CatalogDatabase watchDb = activity.repo;
                        if (watchDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // The entry is the size of the full continue-watching list, with no
                        // category filter. A failure sets only this entry to 0, and the build
                        // continues.
                        continueWatchingCount = watchDb.getContinueWatchingMovies().size();
                    } catch (Exception ignored) {
                        continueWatchingCount = 0;
                    }
                    movieTotals.put(continueWatchingLabel, continueWatchingCount);
                    int favoritesCount;
                    try {
                        CatalogDatabase favDb = activity.repo;
                        if (favDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        favoritesCount = favDb.getFavoriteMovies().size();
                    } catch (Exception ignored) {
                        favoritesCount = 0;
                    }
                    movieTotals.put(favoritesLabel, favoritesCount);
                    // Categories with no entry in movieCounts are skipped rather than stored as 0.
                    // For example, categories [A, B] with movieCounts {A=12} add only A=12.
                    Iterator it = movieCategories.iterator();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        Integer count = (Integer) movieCounts.get(name);
                        if (count != null) {
                            movieTotals.put(name, count.intValue());
                        }
                    }
                } catch (Exception ignored) {
                    movieTotals = MapsKt.emptyMap();
                }

                // Series totals: all, continue watching, favorites, then each category
                Map seriesTotals = MapsKt.emptyMap();
                try {
                    seriesTotals = new LinkedHashMap();
                    CatalogDatabase catalogDatabase = activity.repo;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // The all entry comes from countSeriesRows, while the category entries come
                    // from seriesCounts, so these figures come from different repository calls.
                    seriesTotals.put(allLabel, catalogDatabase.countSeriesRows());
                    int continueWatchingCount;
                    try {
                        CatalogDatabase watchDb = activity.repo;
                        if (watchDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        continueWatchingCount = watchDb.getContinueWatchingSeries().size();
                    } catch (Exception ignored) {
                        continueWatchingCount = 0;
                    }
                    seriesTotals.put(continueWatchingLabel, continueWatchingCount);
                    int favoritesCount;
                    try {
                        CatalogDatabase favDb = activity.repo;
                        if (favDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        favoritesCount = favDb.getFavoriteSeries().size();
                    } catch (Exception ignored) {
                        favoritesCount = 0;
                    }
                    seriesTotals.put(favoritesLabel, favoritesCount);
                    Iterator it = seriesCategories.iterator();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        Integer count = (Integer) seriesCounts.get(name);
                        if (count != null) {
                            seriesTotals.put(name, count.intValue());
                        }
                    }
                } catch (Exception ignored) {
                    seriesTotals = MapsKt.emptyMap();
                }

                // Kids counts over movie and series categories
                Map kidsCounts = MapsKt.emptyMap();
                try {
                    // Movie and series kids categories are merged into one map by name. The
                    // reserved labels and two fixed keys follow.
                    kidsCounts = new LinkedHashMap();
                    int kidsMovieTotal = 0;
                    Iterator it = kidsMovieCategories.iterator();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        // The cached count from movieCounts is used when present. Only on a miss
                        // does the code query countMoviesInCategory, and a failed query counts as
                        // 0. A count of zero or less is neither added to the total nor stored, so
                        // empty categories are absent from the map.
                        Integer cached = (Integer) movieCounts.get(name);
                        int count;
                        if (cached != null) {
                            count = cached;
                        } else {
                            try {
                                CatalogDatabase db = activity.repo;
                                if (db == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = db.countMoviesInCategory(name);
                            } catch (Exception ignored) {
                                count = 0;
                            }
                        }
                        if (count > 0) {
                            kidsMovieTotal += count;
                            kidsCounts.put(name, count);
                        }
                    }
                    int kidsSeriesTotal = 0;
                    Iterator it2 = kidsSeriesCategories.iterator();
                    while (it2.hasNext()) {
                        String name = (String) it2.next();
                        // Series counts use the same lookup order, falling back to
                        // countSeriesInCategory.
                        Integer cached = (Integer) seriesCounts.get(name);
                        int count;
                        if (cached != null) {
                            count = cached;
                        } else {
                            try {
                                CatalogDatabase db = activity.repo;
                                if (db == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = db.countSeriesInCategory(name);
                            } catch (Exception ignored) {
                                count = 0;
                            }
                        }
                        if (count > 0) {
                            kidsSeriesTotal += count;
                            // A name found in both kids lists is summed into one entry. For
                            // example, 10 movies and 5 series under the same name give an entry of
                            // 15, while kidsMovieTotal gains 10 and kidsSeriesTotal gains 5.
                            Integer previous = (Integer) kidsCounts.get(name);
                            if (previous == null) {
                                previous = 0;
                            }
                            kidsCounts.put(name, previous.intValue() + count);
                        }
                    }
                    // The all entry is the sum of both totals, so in that example it rises by 15.
                    // It is written after the category entries, so it overwrites any category with
                    // the same name, as do the later label entries.
                    kidsCounts.put(allLabel, kidsMovieTotal + kidsSeriesTotal);
                    int continueWatchingKids;
                    try {
                        CatalogDatabase db = activity.repo;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // Continue-watching items are counted as kids items only when their
                        // category passes isKidsCategory; the name is not checked here.
                        ArrayList<MovieItem2> continueWatchingMovies = db.getContinueWatchingMovies();
                        int movieCount = 0;
                        if (!continueWatchingMovies.isEmpty()) {
                            for (MovieItem2 item : continueWatchingMovies) {
                                // The increment runs only when the predicate is true. The
                                // comparison is below zero only after a wrap past
                                // Integer.MAX_VALUE. throwCountOverflow then throws, and the catch
                                // sets the whole continue-watching figure to 0. An empty list
                                // skips the loop and leaves 0.
                                if (Premium4UnifiedActivity.isKidsCategory(item.category) && ++movieCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        CatalogDatabase seriesDb = activity.repo;
                        if (seriesDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<SeriesItem> continueWatchingSeries = seriesDb.getContinueWatchingSeries();
                        int seriesCount = 0;
                        if (!continueWatchingSeries.isEmpty()) {
                            for (SeriesItem item : continueWatchingSeries) {
                                if (Premium4UnifiedActivity.isKidsCategory(item.category) && ++seriesCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        // A favorite or watched item that is both a movie and a series cannot
                        // occur here, since the two lists are separate. The figure is a plain sum
                        // of both loop counts.
                        continueWatchingKids = movieCount + seriesCount;
                    } catch (Exception ignored) {
                        continueWatchingKids = 0;
                    }
                    kidsCounts.put(continueWatchingLabel, continueWatchingKids);
                    int favoriteKids;
                    try {
                        CatalogDatabase db = activity.repo;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<MovieItem2> favoriteMovies = db.getFavoriteMovies();
                        int movieCount = 0;
                        if (!favoriteMovies.isEmpty()) {
                            for (MovieItem2 item : favoriteMovies) {
                                // Favorites match on category or on the item's name (nome for
                                // series). An item counts once even if both fields match, because
                                // the OR stops at the first true check and the counter rises at
                                // most once per item.
                                if ((Premium4UnifiedActivity.isKidsCategory(item.category) || Premium4UnifiedActivity.isKidsCategory(item.name)) && ++movieCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        CatalogDatabase seriesDb = activity.repo;
                        if (seriesDb == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<SeriesItem> favoriteSeries = seriesDb.getFavoriteSeries();
                        int seriesCount = 0;
                        if (!favoriteSeries.isEmpty()) {
                            for (SeriesItem item : favoriteSeries) {
                                if ((Premium4UnifiedActivity.isKidsCategory(item.category) || Premium4UnifiedActivity.isKidsCategory(item.nome)) && ++seriesCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        favoriteKids = movieCount + seriesCount;
                    } catch (Exception ignored) {
                        favoriteKids = 0;
                    }
                    kidsCounts.put(favoritesLabel, favoriteKids);
                    // These two fixed keys carry the separate movie and series kids totals. They
                    // are written last, so they replace any category entry with the same name.
                    kidsCounts.put("Filmes Kids", kidsMovieTotal);
                    kidsCounts.put("Séries Kids", kidsSeriesTotal);
                } catch (Exception ignored) {
                    kidsCounts = MapsKt.emptyMap();
                }

                Map specialCounts = MapsKt.emptyMap();
                try {
                    specialCounts = new LinkedHashMap();
                    // Special categories are the series categories that isSpecialCategory accepts,
                    // kept in source order.
                    ArrayList specialCategories = new ArrayList();
                    Iterator it = seriesCategories.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (Premium4UnifiedActivity.isSpecialCategory((String) next)) {
                            specialCategories.add(next);
                        }
                    }
                    int total = 0;
                    Iterator it2 = specialCategories.iterator();
                    while (it2.hasNext()) {
                        String name = (String) it2.next();
                        // Same lookup as for kids: first the cached seriesCounts, then
                        // countSeriesInCategory, and 0 on failure. Only positive counts are added
                        // and stored.
                        Integer cached = (Integer) seriesCounts.get(name);
                        int count;
                        if (cached != null) {
                            count = cached;
                        } else {
                            try {
                                CatalogDatabase db = activity.repo;
                                if (db == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = db.countSeriesInCategory(name);
                            } catch (Exception ignored) {
                                count = 0;
                            }
                        }
                        if (count > 0) {
                            total += count;
                            specialCounts.put(name, count);
                        }
                    }
                    // Runs when no special category gave a positive count. The all entry then
                    // falls back to the size of getSpecialItems. The reset to 0 comes first, so if
                    // that call throws, the entry is 0 and never a negative sum.
                    if (total <= 0) {
                        total = 0;
                        try {
                            total = activity.getSpecialItems().size();
                        } catch (Exception ignored) {
                        }
                    }
                    specialCounts.put(allLabel, total);
                    int continueWatchingCount;
                    try {
                        CatalogDatabase db = activity.repo;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<SeriesItem> continueWatchingSeries = db.getContinueWatchingSeries();
                        continueWatchingCount = 0;
                        if (!continueWatchingSeries.isEmpty()) {
                            for (SeriesItem item : continueWatchingSeries) {
                                // Continue-watching series count as special when either the
                                // category or nome passes isSpecialCategory.
                                if ((Premium4UnifiedActivity.isSpecialCategory(item.category) || Premium4UnifiedActivity.isSpecialCategory(item.nome)) && ++continueWatchingCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        continueWatchingCount = 0;
                    }
                    specialCounts.put(continueWatchingLabel, continueWatchingCount);
                    int favoritesCount;
                    try {
                        CatalogDatabase db = activity.repo;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<SeriesItem> favoriteSeries = db.getFavoriteSeries();
                        favoritesCount = 0;
                        if (!favoriteSeries.isEmpty()) {
                            for (SeriesItem item : favoriteSeries) {
                                // Favorites use the same either-field match. An overflow or repo
                                // failure sets this entry to 0.
                                if ((Premium4UnifiedActivity.isSpecialCategory(item.category) || Premium4UnifiedActivity.isSpecialCategory(item.nome)) && ++favoritesCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        favoritesCount = 0;
                    }
                    specialCounts.put(favoritesLabel, favoritesCount);
                } catch (Exception ignored) {
                    specialCounts = MapsKt.emptyMap();
                }

                Map extraCounts = MapsKt.emptyMap();
                try {
                    extraCounts = new LinkedHashMap();
                    ArrayList extraCategories = new ArrayList();
                    Iterator it = seriesCategories.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        String name = (String) next;
                        // Names that isSpecialCategory also accepts are excluded. A category that
                        // matches both checks adds to specialCounts and never to extraCounts.
                        if (Premium4UnifiedActivity.isExtraCategory(name) && !Premium4UnifiedActivity.isSpecialCategory(name)) {
                            extraCategories.add(next);
                        }
                    }
                    int total = 0;
                    Iterator it2 = extraCategories.iterator();
                    while (it2.hasNext()) {
                        String name = (String) it2.next();
                        // Same cached-then-query lookup as the special counts. Zero or negative
                        // counts are left out.
                        Integer cached = (Integer) seriesCounts.get(name);
                        int count;
                        if (cached != null) {
                            count = cached;
                        } else {
                            try {
                                CatalogDatabase db = activity.repo;
                                if (db == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = db.countSeriesInCategory(name);
                            } catch (Exception ignored) {
                                count = 0;
                            }
                        }
                        if (count > 0) {
                            total += count;
                            extraCounts.put(name, count);
                        }
                    }
                    // Fallback chain: the summed category counts, then countNovelaSeries(), then
                    // the size of getExtraItems(). Each step only runs while the total is still
                    // zero or less.
                    if (total <= 0) {
                        try {
                            CatalogDatabase db = activity.repo;
                            if (db == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // If this call fails, total goes back to 0, so the last fallback still
                            // runs.
                            total = db.countNovelaSeries();
                        } catch (Exception ignored) {
                            total = 0;
                        }
                    }
                    if (total <= 0) {
                        // The reset drops a negative countNovelaSeries result. If getExtraItems
                        // throws, the all entry is then 0.
                        total = 0;
                        try {
                            total = activity.getExtraItems().size();
                        } catch (Exception ignored) {
                        }
                    }
                    extraCounts.put(allLabel, total);
                    int continueWatchingCount;
                    try {
                        CatalogDatabase db = activity.repo;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<SeriesItem> continueWatchingSeries = db.getContinueWatchingSeries();
                        continueWatchingCount = 0;
                        if (!continueWatchingSeries.isEmpty()) {
                            for (SeriesItem item : continueWatchingSeries) {
                                // Continue-watching series count as extra when either the category
                                // or nome passes isExtraCategory.
                                if ((Premium4UnifiedActivity.isExtraCategory(item.category) || Premium4UnifiedActivity.isExtraCategory(item.nome)) && ++continueWatchingCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        continueWatchingCount = 0;
                    }
                    extraCounts.put(continueWatchingLabel, continueWatchingCount);
                    // The count starts at 0 and is assigned only after the loop finishes. An
                    // overflow or repo failure is caught by the empty catch and leaves that
                    // initial 0.
                    int favoritesCount = 0;
                    try {
                        CatalogDatabase db = activity.repo;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        ArrayList<SeriesItem> favoriteSeries = db.getFavoriteSeries();
                        if (!favoriteSeries.isEmpty()) {
                            int counted = 0;
                            for (SeriesItem item : favoriteSeries) {
                                if ((Premium4UnifiedActivity.isExtraCategory(item.category) || Premium4UnifiedActivity.isExtraCategory(item.nome)) && ++counted < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                            favoritesCount = counted;
                        }
                    } catch (Exception ignored) {
                    }
                    extraCounts.put(favoritesLabel, favoritesCount);
                } catch (Exception ignored) {
                    extraCounts = MapsKt.emptyMap();
                }
                // All twelve lists and maps go in one ActivityActionRunnable posted on the
                // activity's handler, so the activity receives them together. Count failures only
                // empty their own map and never stop this post.
                activity.handler.post(new ActivityActionRunnable(activity, movieRows, seriesRows, combinedRows, specialRows, extraRows,
                        kidsMovieCategories, kidsSeriesCategories, movieTotals, seriesTotals, kidsCounts, specialCounts, extraCounts));
                break;
            }
            case 3: {
                // Collects at most one item per URL, so it ends with zero to three entries in URL
                // order.
                ArrayList shelves = new ArrayList();
                // Trending movies, trending series and now playing movies; the second URL is the series shelf
                Iterator urls = ((Iterable) CollectionsKt.listOf(new String[] {
                        AppConfig.tmdbApiUrl() + "/trending/movie/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false",
                        AppConfig.tmdbApiUrl() + "/trending/tv/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false",
                        new StringBuilder().append(AppConfig.tmdbApiUrl() + "/movie/now_playing?api_key=").append(PanelConfig.getTmdbApiKey()).append("&language=").append(FlixUtils.getLocaleTag()).append("&region=").append(FlixUtils.getCountryCode()).toString()
                })).iterator();
                // With three URLs the index overflow guard never trips. It sits outside the
                // per-URL try, so it would not be swallowed there.
                int index = 0;
                while (urls.hasNext()) {
                    Object next = urls.next();
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String url = (String) next;
                    try {
                        // Only the first element of each fetchTmdbShelf result is kept. Index 1
                        // passes "series" and the other two pass "movies". An exception or empty
                        // result for one URL skips only that shelf.
                        TmdbShelfItem tmdbShelfItem = (TmdbShelfItem) CollectionsKt.firstOrNull(this.activity.fetchTmdbShelf(1, url, index == 1 ? "series" : "movies"));
                        if (tmdbShelfItem != null) {
                            shelves.add(tmdbShelfItem);
                        }
                    } catch (Exception ignored) {
                    }
                    index = nextIndex;
                }
                // Nothing is posted when every fetch fails or returns nothing. Otherwise the
                // shelves go to the handler inside a MultiTaskRunnable created with 14.
                if (!shelves.isEmpty()) {
                    this.activity.handler.post(new MultiTaskRunnable(shelves, this.activity, 14));
                    break;
                }
                break;
            }
            case 4: {
                // The activity serves as a Context, and both calls receive the application context
                // rather than the activity itself.
                Context context = this.activity;
                try {
                    // Scheduling and the due check sit in separate trys, so a scheduling failure
                    // still lets runAutoUpdateIfDue run. Failures in either are swallowed.
                    ServerSessionManager.scheduleAutoUpdateAlarm(context.getApplicationContext());
                } catch (Exception ignored) {
                }
                try {
                    ServerSessionManager.runAutoUpdateIfDue(context.getApplicationContext());
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            case 5: {
                // The indicator update follows finishSync, so it runs after whatever state
                // finishSync changes.
                activity.finishSync();
                activity.updateSyncIndicator();
                break;
            }
            case 6: {
                final Premium4UnifiedActivity activity = this.activity;
                try {
                    // prepareLayout runs before applyLayout. If prepareLayout throws, applyLayout
                    // is skipped and the failure is swallowed.
                    activity.prepareLayout();
                    activity.applyLayout();
                } catch (Exception ignored) {
                }
                break;
            }
            case 7: {
                // Ids 7, 8 and 9 all lead to refreshSections.
                activity.refreshSections();
                break;
            }
            case 8: {
                activity.refreshSections();
                break;
            }
            case 9: {
                activity.refreshSections();
                break;
            }
            case 10: {
                final Premium4UnifiedActivity activity = this.activity;
                try {
                    // A failure in runDeferredInit is swallowed, and the activity goes on without
                    // it.
                    activity.runDeferredInit();
                } catch (Exception ignored) {
                }
                break;
            }
            case 11: {
                final Premium4UnifiedActivity activity = this.activity;
                try {
                    // Focus is restored only in the HOME section, and only when nothing is focused
                    // or hasFocusWithin returns false for the focused view. A null focus
                    // short-circuits the second check.
                    if (activity.currentSection == Section.HOME) {
                        if (activity.getCurrentFocus() == null || !activity.hasFocusWithin(activity.getCurrentFocus())) {
                            activity.restoreFocus(true);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            case 12: {
                // Delegates directly; any exception from handlePending propagates out of run.
                activity.handlePending();
                break;
            }
            case 13: {
                // The current display width and height in pixels are read at run time, so the
                // values match the configuration in force when the task runs.
                activity.applyScreenSize(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
                break;
            }
            case 14: {
                EmptyList emptyList = EmptyList.INSTANCE;
                // Passing the shared Kotlin EmptyList singleton clears the results without
                // allocating a new list.
                activity.updateResults(emptyList);
                break;
            }
            case 15: {
                activity.restoreFocus(true);
                break;
            }
            case 16: {
                activity.dismissOverlay();
                break;
            }
            case 17: {
                final Premium4UnifiedActivity activity = this.activity;
                try {
                    // A failure in finishStartup is swallowed.
                    activity.finishStartup();
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            case 18: {
                final Premium4UnifiedActivity activity = this.activity;
                // Branches 18 and 19 refresh the grid only when the current section matches,
                // movies for 18 and series for 19. Otherwise they do nothing.
                if (activity.currentSection == Section.MOVIES) {
                    activity.refreshCategoryGrid();
                    break;
                }
                break;
            }
            case 19: {
                final Premium4UnifiedActivity activity = this.activity;
                if (activity.currentSection == Section.SERIES) {
                    activity.refreshCategoryGrid();
                    break;
                }
                break;
            }
            case 20: {
                final Premium4UnifiedActivity activity = this.activity;
                try {
                    // Reloads, then refreshes home, then the sections. If reloadData throws,
                    // neither refresh runs and the failure is swallowed.
                    activity.reloadData();
                    activity.refreshHome();
                    activity.refreshSections();
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            case 21: {
                final Premium4UnifiedActivity activity = this.activity;
                try {
                    // Refreshes home only while the HOME section is showing.
                    if (activity.currentSection == Section.HOME) {
                        activity.refreshHome();
                        break;
                    }
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            case 22: {
                // Ids 22 and 25 both lead to updateHeader.
                activity.updateHeader();
                break;
            }
            case 23: {
                activity.updateSyncIndicator();
                break;
            }
            case 24: {
                final Premium4UnifiedActivity activity = this.activity;
                // The flag is cleared before the indicator update, so that call sees syncing as
                // false.
                activity.syncing = false;
                activity.updateSyncIndicator();
                break;
            }
            case 25: {
                activity.updateHeader();
                break;
            }
            case 26: {
                final Premium4UnifiedActivity activity = this.activity;
                // Ids 26, 27, 28 and the default branch each fill one cache, and only while it is
                // null. The first page is loaded with 0 and 32 under allLabel. An empty page
                // leaves the cache null, so a later run tries again. A filled cache is never
                // reloaded here.
                if (activity.cachedMovies == null) {
                    List list = activity.loadMoviesPage(0, 32, activity.allLabel, "").items;
                    if (!list.isEmpty()) {
                        activity.cachedMovies = list;
                        // The sequence map is lazy, so each logo is extracted only as
                        // prefetchItems consumes it. The second argument 18 is passed through
                        // unchanged.
                        activity.prefetchItems(SequencesKt.map(CollectionsKt.asSequence(list), item -> ((MovieItem2) item).logo), 18);
                        break;
                    }
                }
                break;
            }
            case 27: {
                final Premium4UnifiedActivity activity = this.activity;
                if (activity.cachedSeries == null) {
                    // Same as the movie cache, for series pages cast to SeriesItem.
                    List list2 = activity.loadSeriesPage(0, 32, activity.allLabel, "").items;
                    if (!list2.isEmpty()) {
                        activity.cachedSeries = list2;
                        activity.prefetchItems(SequencesKt.map(CollectionsKt.asSequence(list2), item -> ((SeriesItem) item).logo), 18);
                        break;
                    }
                }
                break;
            }
            case 28: {
                final Premium4UnifiedActivity activity = this.activity;
                if (activity.cachedEpisodes == null) {
                    // The episode page items are also cast to SeriesItem to read the logo.
                    List list4 = activity.loadEpisodesPage(0, 32, activity.allLabel, "").items;
                    if (!list4.isEmpty()) {
                        activity.cachedEpisodes = list4;
                        activity.prefetchItems(SequencesKt.map(CollectionsKt.asSequence(list4), item -> ((SeriesItem) item).logo), 18);
                        break;
                    }
                }
                break;
            }
            default: {
                final Premium4UnifiedActivity activity = this.activity;
                // Every taskId outside 0 to 28 lands here and fills the series catalog cache under
                // the same once-only rule.
                if (activity.cachedSeriesCatalog == null) {
                    List list3 = activity.loadSeriesCatalogPage(0, 32, activity.allLabel, "").items;
                    if (!list3.isEmpty()) {
                        activity.cachedSeriesCatalog = list3;
                        activity.prefetchItems(SequencesKt.map(CollectionsKt.asSequence(list3), item -> ((SeriesItem) item).logo), 18);
                        break;
                    }
                }
                break;
            }
        }
    }
}
