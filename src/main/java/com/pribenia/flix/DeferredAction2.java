package com.pribenia.flix;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

/**
 * Deferred action with two shapes picked by the constructor. Kind 0 resolves a deep link to the
 * best channel, and kind 1 submits the PIN dialog. Fields are loosely typed and are cast back per
 * kind in l().
 * Runs one of the panel's deferred actions, selected by the action code given at construction.
 */
public final class DeferredAction2 extends Lambda implements Function0, Runnable {
    public final int kind;

    public DeferredAction2(LauncherDeepLinkActivity owner, List items, String name, String code, String view, String dialog, String listener) {
        super(0);


        this.kind = 0;
        this.action = 0;
        this.activity = null;
        this.owner = owner;
        this.items = items;
        this.name = name;
        this.code = code;
        this.view = view;
        this.dialog = dialog;
        this.listener = listener;
    }

    public final KeyEvent.Callback owner;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {

                LauncherDeepLinkActivity activity = (LauncherDeepLinkActivity) owner;
                LiveItem match = null;
                try {
                    CatalogDatabase db = new CatalogDatabase(activity);
                    // A database or lookup failure leaves match null, and ChannelTask still runs
                    // with that null.
                    match = activity.findBestChannel(db, (List) items);
                } catch (Exception e) {
                }

                // The result is handed to the UI thread, since l() may run on another thread.
                activity.runOnUiThread(new ChannelTask(activity, match, name, code, (String) view, (String) dialog, (String) listener));
                return Unit.INSTANCE;
            }
            default: {
                Dialog dialog = (Dialog) this.dialog;
                Lambda listener = (Lambda) this.listener;
                EditText editText = (EditText) owner;
                TextView textView = (TextView) view;
                VxCorePanelActivity.submitPinDialog(editText, (VxCorePanelActivity) items, textView, name, code, dialog, (Function0) listener);
                return Unit.INSTANCE;
            }
        }

    }

    public final Object items;

    public DeferredAction2(EditText editText, VxCorePanelActivity panel, TextView textView, String name, String code, Dialog dialog, Function0 callback) {
        super(0);


        this.kind = 1;
        this.action = 0;
        this.activity = null;
        this.owner = editText;
        this.items = panel;
        this.view = textView;
        this.name = name;
        this.code = code;
        this.dialog = dialog;
        // callback must be an Lambda, or this cast throws.
        this.listener = (Lambda) callback;
    }

    public final Object view;
    public final String name;
    public final String code;
    public final Object dialog;
    public final Serializable listener;

    public final int action;

    public final VxCorePanelActivity activity;

    public DeferredAction2(int kind, VxCorePanelActivity activity) {
        super(0);
        this.action = kind;
        this.activity = activity;
        this.kind = 0;
        this.owner = null;
        this.items = null;
        this.view = null;
        this.name = null;
        this.code = null;
        this.dialog = null;
        this.listener = null;
    }

    @Override
    public final void run() {
        MainSection moviesSection = MainSection.MOVIES;
        // seriesNames starts as EmptyList.INSTANCE and only case 2 replaces it. Case 15 always passes this
        // initial value, and in case 2 it stays in place when the series categories fail to load.
        List seriesNames = EmptyList.INSTANCE;
        VxCorePanelActivity activity = this.activity;
        // Codes 0 and 1, 3 to 5, and 7 and 8 each run the same action. Any code outside 0 to 28
        // falls to default, which does the same as code 9.
        switch (this.action) {
            case 0: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.reloadHome();
                return;
            }
            case 1: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.reloadHome();
                return;
            }
            case 2: {
                // Loads the category lists and per-section counts, then hands them to the UI thread.
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // emptyMap is the fallback for every count and totals map below. The same instance
                // can therefore reach CategoryLoader in several arguments at once.
                Map emptyMap = MapsKt.emptyMap();
                List movieCategories;
                try {
                    CatalogDatabase repository = activity.repository;
                    // Every repository read here checks for null first. A null repository ends the
                    // read through Intrinsics.throwUninitializedPropertyAccessException and throw null, so it never returns a value, and where
                    // that exception is caught the fallback in the catch applies.
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movieCategories = repository.getMovieCategories();
                } catch (Exception error) {
                    // If both category loads fail, movieCategories and seriesNames refer to the
                    // same object, EmptyList.INSTANCE.
                    movieCategories = seriesNames;
                }
                try {
                    CatalogDatabase repository = activity.repository;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    seriesNames = repository.getSeriesCategories();
                } catch (Exception error) {
                }
                // Kids categories are picked by name alone, and list order is kept. The same lists
                // go to CategoryLoader unchanged.
                Iterable movieIterable = (Iterable) movieCategories;
                ArrayList kidsMovieCategories = new ArrayList<>();
                for (Object item : movieIterable) {
                    Object value;
                    Object copy = value = item;
                    String category = (String) value;
                    activity.getClass();
                    if (ServerSessionManager.isKidsCategory(category)) {
                        kidsMovieCategories.add(copy);
                    }
                }
                Iterable seriesIterable = (Iterable) seriesNames;
                ArrayList kidsSeriesCategories = new ArrayList<>();
                for (Object item : seriesIterable) {
                    Object value;
                    Object copy = value = item;
                    String category = (String) value;
                    activity.getClass();
                    if (ServerSessionManager.isKidsCategory(category)) {
                        kidsSeriesCategories.add(copy);
                    }
                }
                // The category lists reach the activity before any count is read. These calls see
                // the lists but none of the totals built below.
                activity.buildFilteredList("movies", movieCategories);
                String favoritesLabel = activity.favoritesLabel;
                String allMoviesLabel = activity.allMoviesLabel;
                String allLabel = activity.allLabel;
                activity.buildFilteredList("series", seriesNames);
                activity.updateKidsCatalogState(movieCategories, seriesNames);
                activity.filterCategories(seriesNames);
                activity.filterNovelas(seriesNames);
                Map movieCounts;
                try {
                    CatalogDatabase repository = activity.repository;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Two count sources are combined through CatalogDatabase.mergeCategoryCounts. If
                    // either read or the merge throws, movieCounts is emptyMap, and the kids
                    // totals then fall back to per-category repository counts.
                    movieCounts = CatalogDatabase.mergeCategoryCounts(repository.getCategoryCounts("movie_category_counts"), repository.movieCategoryCounts());
                } catch (Exception error) {
                    movieCounts = emptyMap;
                }
                Map seriesCounts;
                try {
                    CatalogDatabase repository = activity.repository;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    seriesCounts = CatalogDatabase.mergeCategoryCounts(repository.getCategoryCounts("series_category_counts"), repository.seriesCategoryCounts());
                } catch (Exception error) {
                    seriesCounts = emptyMap;
                }
                Map movieTotals;
                // Movie totals in insertion order: allLabel, allMoviesLabel, favoritesLabel, then
                // each movie category that has an entry in movieCounts, in list order. Only a
                // failure from countMovies, a put or a count lookup swaps the whole map for
                // emptyMap. Item and favorite lists that fail to load count as 0. Example:
                // categories [A, B, C] with movieCounts {A: 12, B: 5} give the three summary keys
                // followed by A = 12 and B = 5, and C is left out.
                movieGroupDone:
                {
                    movieGroupFailed:
                    {
                        Exception error;
                        try {
                            movieTotals = new LinkedHashMap<>();
                            CatalogDatabase repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            movieTotals.put(allLabel, repository.countMovies());
                        } catch (Exception error2) {
                            error = error2;
                            break movieGroupFailed;
                        }
                        int size;
                        try {
                            CatalogDatabase repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            size = repository.getContinueWatchingMovies().size();
                        } catch (Exception error2) {
                            size = 0;
                        }
                        try {
                            movieTotals.put(allMoviesLabel, size);
                        } catch (Exception error2) {
                            error = error2;
                            break movieGroupFailed;
                        }
                        int size1;
                        try {
                            CatalogDatabase repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            size1 = repository.getFavoriteMovies().size();
                        } catch (Exception error2) {
                            size1 = 0;
                        }
                        try {
                            movieTotals.put(favoritesLabel, size1);
                            // A category whose name equals one of the three labels overwrites that
                            // label's value, and the label keeps its first position.
                            for (String category : (List<String>) movieCategories) {
                                Number number = (Integer) movieCounts.get(category);
                                if (number != null) {
                                    movieTotals.put(category, number.intValue());
                                }
                            }
                            break movieGroupDone;
                        } catch (Exception error2) {
                            error = error2;
                        }
                    }
                    movieTotals = emptyMap;
                }
                Map seriesTotals;
                // Built the same way as movieTotals from the series side: countSeries, the series
                // items and the favorite series. The series item count is stored under
                // allMoviesLabel as well, so both maps share the same three summary keys.
                seriesGroupDone:
                {
                    seriesGroupFailed:
                    {
                        Exception error;
                        try {
                            seriesTotals = new LinkedHashMap<>();
                            CatalogDatabase repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            seriesTotals.put(allLabel, repository.countSeriesRows());
                        } catch (Exception error2) {
                            error = error2;
                            break seriesGroupFailed;
                        }
                        int size;
                        try {
                            CatalogDatabase repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            size = repository.getContinueWatchingSeries().size();
                        } catch (Exception error2) {
                            size = 0;
                        }
                        try {
                            seriesTotals.put(allMoviesLabel, size);
                        } catch (Exception error2) {
                            error = error2;
                            break seriesGroupFailed;
                        }
                        int size1;
                        try {
                            CatalogDatabase repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            size1 = repository.getFavoriteSeries().size();
                        } catch (Exception error2) {
                            size1 = 0;
                        }
                        try {
                            seriesTotals.put(favoritesLabel, size1);
                            for (String category : (List<String>) seriesNames) {
                                Number number = (Integer) seriesCounts.get(category);
                                if (number != null) {
                                    seriesTotals.put(category, number.intValue());
                                }
                            }
                            break seriesGroupDone;
                        } catch (Exception error2) {
                            error = error2;
                        }
                    }
                    seriesTotals = emptyMap;
                }
                Map kidsTotals;
                // Kids totals. Every kids movie category is counted first, then every kids series
                // category, and the results go into kidsMap before the summary keys are written. A
                // failure while walking the lists or writing to the map drops the whole map, and
                // kidsTotals becomes emptyMap. A failed repository count only counts as 0.
                // Example: kids movie categories K1 (5 in movieCounts) and K2 (missing there, 3
                // from the repository), plus kids series category K1 (4 in seriesCounts), give K1
                // = 9, K2 = 3, allLabel = 12, "Filmes Kids" = 8 and "Séries Kids" = 4.
                kidsDone:
                {
                    kidsFailed:
                    {
                        LinkedHashMap kidsMap;
                        int kidsMovieTotal;
                        Iterator movieIterator;
                        Exception error;
                        try {
                            kidsMap = new LinkedHashMap<>();
                            movieIterator = kidsMovieCategories.iterator();
                            kidsMovieTotal = 0;
                        } catch (Exception error2) {
                            error = error2;
                            break kidsFailed;
                        }
                        kidsLoop:
                        while (true) {
                            String category;
                            int count;
                            kidsHit:
                            {
                                kidsMiss:
                                {
                                    int kidsSeriesTotal;
                                    Iterator seriesIterator;
                                    try {
                                        if (movieIterator.hasNext()) {
                                            category = (String) movieIterator.next();
                                            Integer boxed = (Integer) movieCounts.get(category);
                                            if (boxed != null) {
                                                count = boxed;
                                                break kidsHit;
                                            }
                                            break kidsMiss;
                                        }
                                        // The series pass starts only after the movie categories
                                        // are used up, so kidsMovieTotal is final from here on.
                                        seriesIterator = kidsSeriesCategories.iterator();
                                        kidsSeriesTotal = 0;
                                    } catch (Exception error2) {
                                        error = error2;
                                        break;
                                    }
                                    Exception error2;
                                    while (true) {
                                        boolean more;
                                        try {
                                            more = seriesIterator.hasNext();
                                        } catch (Exception error3) {
                                            error = error3;
                                            break kidsLoop;
                                        }
                                        if (!more) {
                                            break;
                                        }
                                        String seriesCategory;
                                        Integer boxed;
                                        try {
                                            seriesCategory = (String) seriesIterator.next();
                                            boxed = (Integer) seriesCounts.get(seriesCategory);
                                        } catch (Exception error3) {
                                            break kidsLoop;
                                        }
                                        int seriesCount;
                                        if (boxed != null) {
                                            try {
                                                seriesCount = boxed;
                                            } catch (Exception error3) {
                                                error = error3;
                                                break kidsLoop;
                                            }
                                        } else {
                                            try {
                                                CatalogDatabase repository = activity.repository;
                                                if (repository == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                                    throw null;
                                                }
                                                seriesCount = repository.countSeriesInCategory(seriesCategory);
                                            } catch (Exception error3) {
                                                seriesCount = 0;
                                            }
                                        }
                                        if (seriesCount > 0) {
                                            kidsSeriesTotal += seriesCount;
                                            try {
                                                // Series counts are added to any value already
                                                // stored under the same key. A name that is both a
                                                // kids movie category and a kids series category
                                                // therefore ends up with the sum of both. The movie
                                                // pass uses a plain put instead.
                                                Integer boxedTotal = (Integer) kidsMap.get(seriesCategory);
                                                if (boxedTotal == null) {
                                                    boxedTotal = 0;
                                                }
                                                kidsMap.put(seriesCategory, boxedTotal.intValue() + seriesCount);
                                            } catch (Exception error3) {
                                                error2 = error3;
                                                break kidsLoop;
                                            }
                                        }
                                    }
                                    int kidsTotal = kidsMovieTotal + kidsSeriesTotal;
                                    try {
                                        // In kidsMap the category entries come first and the
                                        // summary keys follow, which is the reverse of movieTotals
                                        // and seriesTotals. allLabel holds the sum of category
                                        // counts, not a number of item rows.
                                        kidsMap.put(allLabel, kidsTotal);
                                    } catch (Exception error3) {
                                        error2 = error3;
                                        break;
                                    }
                                    int kidsCountAll;
                                    try {
                                        CatalogDatabase repository = activity.repository;
                                        if (repository == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        ArrayList rows = repository.getContinueWatchingMovies();
                                        int kidsMovieRowsCount;
                                        if (!rows.isEmpty()) {
                                            Iterator rowIterator = rows.iterator();
                                            kidsMovieRowsCount = 0;
                                            while (rowIterator.hasNext()) {
                                                // A negative counter means it wrapped past
                                                // Integer.MAX_VALUE, and that branch never yields a
                                                // count. The same check guards every item-counting
                                                // loop in this class. Rows here match on their
                                                // category only, while the favorites counts below
                                                // also match on the name.
                                                if (ServerSessionManager.isKidsCategory(((MovieItem2) rowIterator.next()).category)
                                                        && ++kidsMovieRowsCount < 0) {
                                                    CollectionsKt.throwCountOverflow();
                                                    throw null;
                                                }
                                            }
                                        } else {
                                            kidsMovieRowsCount = 0;
                                        }
                                        CatalogDatabase repositoryRows = activity.repository;
                                        if (repositoryRows == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        ArrayList seriesRows = repositoryRows.getContinueWatchingSeries();
                                        int kidsSeriesRowsCount;
                                        if (!seriesRows.isEmpty()) {
                                            Iterator rowIterator = seriesRows.iterator();
                                            kidsSeriesRowsCount = 0;
                                            while (rowIterator.hasNext()) {
                                                if (ServerSessionManager.isKidsCategory(((SeriesItem) rowIterator.next()).category)
                                                        && ++kidsSeriesRowsCount < 0) {
                                                    CollectionsKt.throwCountOverflow();
                                                    throw null;
                                                }
                                            }
                                        } else {
                                            kidsSeriesRowsCount = 0;
                                        }
                                        // allMoviesLabel in kidsMap gets kids movie rows plus kids
                                        // series rows. A failure in either scan makes the whole
                                        // figure 0 rather than a partial count.
                                        kidsCountAll = kidsMovieRowsCount + kidsSeriesRowsCount;
                                    } catch (Exception error3) {
                                        kidsCountAll = 0;
                                    }
                                    try {
                                        kidsMap.put(allMoviesLabel, kidsCountAll);
                                    } catch (Exception error3) {
                                        error2 = error3;
                                        break;
                                    }
                                    int favoritesKidsCount;
                                    // Favorites count when either the category or the name passes
                                    // isKidsCategory. Any failure while reading or scanning
                                    // favorite movies or favorite series sets favoritesKidsCount
                                    // to 0 and keeps kidsMap.
                                    kidsRowsDone:
                                    {
                                        movieRowsFailed:
                                        {
                                            rowsFailed:
                                            {
                                                int rowsMovieCount;
                                                Exception error3;
                                                Exception error4;
                                                movieRowsEmpty:
                                                {
                                                    Iterator rowIterator;
                                                    try {
                                                        CatalogDatabase repository = activity.repository;
                                                        if (repository == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                                            throw null;
                                                        }
                                                        ArrayList rows = repository.getFavoriteMovies();
                                                        if (rows.isEmpty()) {
                                                            rowsMovieCount = 0;
                                                            break movieRowsEmpty;
                                                        }
                                                        rowIterator = rows.iterator();
                                                        rowsMovieCount = 0;
                                                    } catch (Exception error5) {
                                                        error4 = error5;
                                                        break rowsFailed;
                                                    }
                                                    while (true) {
                                                        try {
                                                            if (!rowIterator.hasNext()) {
                                                                break;
                                                            }
                                                        } catch (Exception error5) {
                                                            error4 = error5;
                                                            break rowsFailed;
                                                        }
                                                        try {
                                                            MovieItem2 movie = (MovieItem2) rowIterator.next();
                                                            if (ServerSessionManager.isKidsCategory(movie.category)
                                                                    || ServerSessionManager.isKidsCategory(movie.name)) {
                                                                if (++rowsMovieCount < 0) {
                                                                    CollectionsKt.throwCountOverflow();
                                                                    throw null;
                                                                }
                                                            }
                                                        } catch (Exception error5) {
                                                            error3 = error5;
                                                            break movieRowsFailed;
                                                        }
                                                    }
                                                }
                                                int rowsSeriesCount;
                                                seriesRowsEmpty:
                                                {
                                                    Iterator rowIterator;
                                                    seriesRowsLoop:
                                                    {
                                                        // A non-null repository goes straight to the
                                                        // favorite series list. A null one falls to the
                                                        // Intrinsics.throwUninitializedPropertyAccessException call below, which never yields a list, so
                                                        // favoritesKidsCount ends at 0 when that exception
                                                        // is caught.
                                                        try {
                                                            CatalogDatabase repository = activity.repository;
                                                            if (repository != null) {
                                                                ArrayList rows = repository.getFavoriteSeries();
                                                                if (rows.isEmpty()) {
                                                                    rowsSeriesCount = 0;
                                                                    break seriesRowsEmpty;
                                                                }
                                                                rowIterator = rows.iterator();
                                                                rowsSeriesCount = 0;
                                                                break seriesRowsLoop;
                                                            }
                                                        } catch (Exception error5) {
                                                            error3 = error5;
                                                            break movieRowsFailed;
                                                        }
                                                        try {
                                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                                            throw null;
                                                        } catch (Exception error5) {
                                                            error4 = error5;
                                                            break rowsFailed;
                                                        }
                                                    }
                                                    while (true) {
                                                        SeriesItem series;
                                                        try {
                                                            if (!rowIterator.hasNext()) {
                                                                break;
                                                            }
                                                            series = (SeriesItem) rowIterator.next();
                                                        } catch (Exception error5) {
                                                            error3 = error5;
                                                            break movieRowsFailed;
                                                        }
                                                        try {
                                                            if (ServerSessionManager.isKidsCategory(series.category)
                                                                    || ServerSessionManager.isKidsCategory(series.nome)) {
                                                                if (++rowsSeriesCount < 0) {
                                                                    CollectionsKt.throwCountOverflow();
                                                                    throw null;
                                                                }
                                                            }
                                                        } catch (Exception error5) {
                                                            error4 = error5;
                                                            break rowsFailed;
                                                        }
                                                    }
                                                }
                                                try {
                                                    favoritesKidsCount = rowsMovieCount + rowsSeriesCount;
                                                    break kidsRowsDone;
                                                } catch (Exception error5) {
                                                    error3 = error5;
                                                }
                                            }
                                        }
                                        favoritesKidsCount = 0;
                                    }
                                    try {
                                        kidsMap.put(favoritesLabel, favoritesKidsCount);
                                        // These two fixed keys are written last. If a kids
                                        // category carries one of these names, its count is
                                        // replaced here but keeps its earlier position in the map.
                                        kidsMap.put("Filmes Kids", kidsMovieTotal);
                                        kidsMap.put("Séries Kids", kidsSeriesTotal);
                                        kidsTotals = kidsMap;
                                        break kidsDone;
                                    } catch (Exception error3) {
                                    }
                                    break;
                                }
                                // Reached only when movieCounts has no entry for the category; a
                                // found count jumps straight to the positive-count check. A
                                // failing lookup counts the category as 0, which keeps it out of
                                // kidsMap and out of kidsMovieTotal.
                                try {
                                    CatalogDatabase repository = activity.repository;
                                    if (repository == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    count = repository.countMoviesInCategory(category);
                                } catch (Exception error2) {
                                    count = 0;
                                }
                            }
                            // Categories whose count is zero or negative are left out of the map
                            // and out of the running total. The anime and novela loops follow the
                            // same rule.
                            if (count > 0) {
                                kidsMovieTotal += count;
                                try {
                                    kidsMap.put(category, count);
                                } catch (Exception error2) {
                                    error = error2;
                                    break;
                                }
                            }
                        }
                    }
                    kidsTotals = emptyMap;
                }
                Map animeTotals;
                // Anime totals come from series categories only, and the counts are looked up in
                // seriesCounts. Categories come first, followed by allLabel, allMoviesLabel and
                // favoritesLabel. Example: X with 7 in seriesCounts and Y missing there but 2 from
                // the repository give X = 7, Y = 2 and allLabel = 9.
                animeDone:
                {
                    animeFailed:
                    {
                        Iterator animeIterator;
                        int animeMovieTotal;
                        Exception error;
                        try {
                            animeTotals = new LinkedHashMap<>();
                            Iterable categories = (Iterable) seriesNames;
                            ArrayList animeCategories = new ArrayList<>();
                            for (Object item : categories) {
                                Object value;
                                Object copy = value = item;
                                if (ServerSessionManager.isAnimeCategory((String) value)) {
                                    animeCategories.add(copy);
                                }
                            }
                            animeIterator = animeCategories.iterator();
                            animeMovieTotal = 0;
                        } catch (Exception error2) {
                            error = error2;
                            break animeFailed;
                        }
                        while (true) {
                            animeLoopBody:
                            {
                                String category;
                                int count;
                                animeHit:
                                {
                                    try {
                                        if (!animeIterator.hasNext()) {
                                            break animeLoopBody;
                                        }
                                        category = (String) animeIterator.next();
                                        Integer boxed = (Integer) seriesCounts.get(category);
                                        if (boxed != null) {
                                            count = boxed;
                                            break animeHit;
                                        }
                                    } catch (Exception error2) {
                                        error = error2;
                                        break;
                                    }
                                    try {
                                        CatalogDatabase repository = activity.repository;
                                        // Categories missing from seriesCounts are counted by the
                                        // repository one at a time. A failure counts the category
                                        // as 0.
                                        if (repository == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        count = repository.countSeriesInCategory(category);
                                    } catch (Exception error2) {
                                        count = 0;
                                    }
                                }
                                if (count > 0) {
                                    animeMovieTotal += count;
                                    try {
                                        animeTotals.put(category, count);
                                    } catch (Exception error2) {
                                        error = error2;
                                        break;
                                    }
                                }
                                continue;
                            }
                            // A sum of 0 (no anime categories, or none with a positive count)
                            // falls back to the size of collectRepoItems(). If that throws,
                            // allLabel stays 0.
                            if (animeMovieTotal <= 0) {
                                animeMovieTotal = 0;
                                try {
                                    animeMovieTotal = activity.collectRepoItems().size();
                                } catch (Exception error2) {
                                }
                            }
                            try {
                                animeTotals.put(allLabel, animeMovieTotal);
                            } catch (Exception error2) {
                                error = error2;
                                break;
                            }
                            int animeSeriesCount;
                            try {
                                CatalogDatabase repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                ArrayList rows = repository.getContinueWatchingSeries();
                                if (!rows.isEmpty()) {
                                    Iterator seriesIterator = rows.iterator();
                                    animeSeriesCount = 0;
                                    while (seriesIterator.hasNext()) {
                                        SeriesItem series = (SeriesItem) seriesIterator.next();
                                        // In the anime map allMoviesLabel counts series rows, not
                                        // movies. A row matches when either its category or its
                                        // nome is an anime name. Any failure in the scan stores 0.
                                        if (!ServerSessionManager.isAnimeCategory(series.category)
                                                && !ServerSessionManager.isAnimeCategory(series.nome)) {
                                            continue;
                                        }
                                        if (++animeSeriesCount < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                } else {
                                    animeSeriesCount = 0;
                                }
                            } catch (Exception error2) {
                                animeSeriesCount = 0;
                            }
                            try {
                                animeTotals.put(allMoviesLabel, animeSeriesCount);
                            } catch (Exception error2) {
                                error = error2;
                                break;
                            }
                            int animeFavoritesCount;
                            try {
                                CatalogDatabase repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                ArrayList rows = repository.getFavoriteSeries();
                                if (!rows.isEmpty()) {
                                    Iterator seriesIterator = rows.iterator();
                                    animeFavoritesCount = 0;
                                    while (seriesIterator.hasNext()) {
                                        SeriesItem series = (SeriesItem) seriesIterator.next();
                                        if (!ServerSessionManager.isAnimeCategory(series.category)
                                                && !ServerSessionManager.isAnimeCategory(series.nome)) {
                                            continue;
                                        }
                                        if (++animeFavoritesCount < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                } else {
                                    animeFavoritesCount = 0;
                                }
                            } catch (Exception error2) {
                                animeFavoritesCount = 0;
                            }
                            try {
                                animeTotals.put(favoritesLabel, animeFavoritesCount);
                            } catch (Exception error2) {
                                error = error2;
                                break;
                            }
                            break animeDone;
                        }
                    }
                    animeTotals = emptyMap;
                }
                Map novelaTotals;
                novelaDone:
                {
                    novelaFailed:
                    {
                        Iterator novelaIterator;
                        int novelaMovieTotal;
                        Exception error;
                        try {
                            novelaTotals = new LinkedHashMap<>();
                            Iterable categories = (Iterable) seriesNames;
                            ArrayList novelaCategories = new ArrayList<>();
                            for (Object item : categories) {
                                Object value;
                                Object copy = value = item;
                                String category = (String) value;
                                // A category that passes both checks is left to the anime totals.
                                // The row and favorites counts further down test
                                // isTelenovelaCategory only, so one series row can count in both
                                // maps.
                                if (ServerSessionManager.isNovelaCategory(category)
                                        && !ServerSessionManager.isAnimeCategory(category)) {
                                    novelaCategories.add(copy);
                                }
                            }
                            novelaIterator = novelaCategories.iterator();
                            novelaMovieTotal = 0;
                        } catch (Exception error2) {
                            error = error2;
                            break novelaFailed;
                        }
                        while (true) {
                            novelaLoopBody:
                            {
                                String category;
                                int count;
                                novelaHit:
                                {
                                    try {
                                        if (!novelaIterator.hasNext()) {
                                            break novelaLoopBody;
                                        }
                                        category = (String) novelaIterator.next();
                                        Integer boxed = (Integer) seriesCounts.get(category);
                                        if (boxed != null) {
                                            count = boxed;
                                            break novelaHit;
                                        }
                                    } catch (Exception error2) {
                                        error = error2;
                                        break;
                                    }
                                    try {
                                        CatalogDatabase repository = activity.repository;
                                        if (repository == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        count = repository.countSeriesInCategory(category);
                                    } catch (Exception error2) {
                                        count = 0;
                                    }
                                }
                                if (count > 0) {
                                    novelaMovieTotal += count;
                                    try {
                                        novelaTotals.put(category, count);
                                    } catch (Exception error2) {
                                        error = error2;
                                        break;
                                    }
                                }
                                continue;
                            }
                            // Fallback chain when the category sum is not positive: first
                            // countNovelaSeries(), then the size of loadNovelaItems(). Each failure
                            // leaves 0 for the next step. Example: sum 0, countNovelaSeries() returns
                            // 0, and loadNovelaItems() holds 6 items, so allLabel = 6.
                            if (novelaMovieTotal <= 0) {
                                try {
                                    CatalogDatabase repository = activity.repository;
                                    if (repository == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    novelaMovieTotal = repository.countNovelaSeries();
                                } catch (Exception error2) {
                                    novelaMovieTotal = 0;
                                }
                            }
                            if (novelaMovieTotal <= 0) {
                                novelaMovieTotal = 0;
                                try {
                                    novelaMovieTotal = activity.loadNovelaItems().size();
                                } catch (Exception error2) {
                                }
                            }
                            try {
                                novelaTotals.put(allLabel, novelaMovieTotal);
                            } catch (Exception error2) {
                                error = error2;
                                break;
                            }
                            int novelaSeriesCount;
                            try {
                                CatalogDatabase repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                ArrayList rows = repository.getContinueWatchingSeries();
                                if (!rows.isEmpty()) {
                                    Iterator seriesIterator = rows.iterator();
                                    novelaSeriesCount = 0;
                                    while (seriesIterator.hasNext()) {
                                        SeriesItem series = (SeriesItem) seriesIterator.next();
                                        if (!ServerSessionManager.isNovelaCategory(series.category)
                                                && !ServerSessionManager.isNovelaCategory(series.nome)) {
                                            continue;
                                        }
                                        if (++novelaSeriesCount < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                } else {
                                    novelaSeriesCount = 0;
                                }
                            } catch (Exception error2) {
                                novelaSeriesCount = 0;
                            }
                            try {
                                novelaTotals.put(allMoviesLabel, novelaSeriesCount);
                            } catch (Exception error2) {
                                error = error2;
                                break;
                            }
                            int novelaFavoritesCount;
                            try {
                                CatalogDatabase repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                ArrayList rows = repository.getFavoriteSeries();
                                if (!rows.isEmpty()) {
                                    Iterator seriesIterator = rows.iterator();
                                    novelaFavoritesCount = 0;
                                    while (seriesIterator.hasNext()) {
                                        SeriesItem series = (SeriesItem) seriesIterator.next();
                                        if (!ServerSessionManager.isNovelaCategory(series.category)
                                                && !ServerSessionManager.isNovelaCategory(series.nome)) {
                                            continue;
                                        }
                                        if (++novelaFavoritesCount < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                } else {
                                    novelaFavoritesCount = 0;
                                }
                            } catch (Exception error2) {
                                novelaFavoritesCount = 0;
                            }
                            try {
                                novelaTotals.put(favoritesLabel, novelaFavoritesCount);
                            } catch (Exception error2) {
                                error = error2;
                                break;
                            }
                            break novelaDone;
                        }
                    }
                    novelaTotals = emptyMap;
                }
                // Posted even when some totals fell back to emptyMap, so the UI receives whatever
                // part was built.
                activity.mainHandler.post(new CategoryLoader(activity, movieCategories, seriesNames, kidsMovieCategories, kidsSeriesCategories, movieTotals, seriesTotals, kidsTotals, animeTotals, novelaTotals));
                return;
            }
            case 3: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.addStreamingProviders();
                return;
            }
            case 4: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.addStreamingProviders();
                return;
            }
            case 5: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.addStreamingProviders();
                return;
            }
            case 6: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.updateTabs();
                return;
            }
            case 7: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.refreshSection(moviesSection, true);
                return;
            }
            case 8: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.refreshSection(moviesSection, true);
                return;
            }
            case 9: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.updateGridLayout();
                return;
            }
            case 10: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // Updates only in the HOME section and only when focus is not inside the
                    // details panel. No focused view at all counts as outside it. Both breaks and
                    // the non-HOME path end run() the same way, and an exception from these checks
                    // is swallowed.
                    if (activity.currentSection2 == MainSection.HOME) {
                        if (activity.getCurrentFocus() != null && activity.isInDetailsPanel(activity.getCurrentFocus())) {
                            break;
                        }
                        activity.scheduleUiUpdate(true);
                        break;
                    }
                } catch (Exception error) {
                }
                return;
            }
            case 11: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    activity.refreshGridFocus();
                    return;
                } catch (Exception error) {
                    return;
                }
            }
            case 12: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    activity.refreshKidsShelf();
                    return;
                } catch (Exception error) {
                    return;
                }
            }
            case 13: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // A finishing or destroyed activity gets no update. The break leaves run() with
                // nothing done, the same as a return.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    break;
                }
                activity.scheduleUiUpdate(true);
                return;
            }
            case 14: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // Passes the current display size in pixels, width first.
                activity.layoutCategoryRow(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
                return;
            }
            case 15: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.bindPremiumItems(seriesNames);
                return;
            }
            case 16: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // Same guard as case 13; an exception from triggerPulse is swallowed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    break;
                }
                try {
                    DevicePulseService.INSTANCE.getClass();
                    DevicePulseService.triggerPulse(activity);
                    return;
                } catch (Exception error) {
                    return;
                }
            }
            case 17: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // Same guard as case 13, so no sync thread is started for a finishing or destroyed
                // activity.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    break;
                }
                // Case 25 calls only initServices(). The thread is a daemon, so it does not hold
                // up VM shutdown, and priority 1 is Thread.MIN_PRIORITY.
                Thread thread = new Thread(new DeferredAction2(25, activity), "premium4-db-auto");
                thread.setDaemon(true);
                thread.setPriority(1);
                thread.start();
                return;
            }
            case 18: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.applyButtonStyles();
                activity.updateTabButtons();
                return;
            }
            case 19: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // Run in this order. An exception from any of them skips the rest and is
                    // swallowed.
                    activity.setupCatalog();
                    activity.refreshData(false);
                    activity.loadAllSections();
                } catch (Exception error) {
                }
                return;
            }
            case 20: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.applyResponsiveLayout();
                return;
            }
            case 21: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // A finishing or destroyed activity gets no new BackgroundTask2. Case 27 does the
                // same with 1 as the last argument.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                BackgroundTask2 backgroundTask = new BackgroundTask2(activity, false, 0);
                activity.backgroundExecutor.execute(backgroundTask);
                return;
            }
            case 22: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    ActivityWindowUtils.scheduleVisibilityCheck(activity);
                    return;
                } catch (Exception error) {
                    return;
                }
            }
            case 23: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // An exception from any of these calls skips the ones after it and is
                    // swallowed.
                    activity.getPremiumPanel();
                    activity.loadRecommendedShelf();
                    activity.addStreamingProviders();
                    return;
                } catch (Exception error) {
                    return;
                }
            }
            case 24: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // The recommended shelf reloads only while HOME is the current section.
                    if (activity.currentSection2 == MainSection.HOME) {
                        activity.loadRecommendedShelf();
                        return;
                    }
                    return;
                } catch (Exception error) {
                    return;
                }
            }
            case 25: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                initServices();
                return;
            }
            case 26: {
                // Runs case 2 on backgroundExecutor2 instead of inline. Case 2 hands its result
                // back only through mainHandler.
                activity.backgroundExecutor2.execute(new DeferredAction2(2, activity));
                return;
            }
            case 27: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                BackgroundTask2 backgroundTaskReload = new BackgroundTask2(activity, false, 1);
                activity.backgroundExecutor.execute(backgroundTaskReload);
                return;
            }
            case 28: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.updateTabButtons();
                return;
            }
            default: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                activity.updateGridLayout();
                return;
            }
        }
    }

    /**
     * Runs one database auto-sync now and then schedules further ones. Each call has its own try,
     * so a failing immediate sync still lets the scheduling happen. Both get the application
     * context rather than the activity, because this runs on the thread started in case 17, which
     * can outlive the activity.
     */
    private final void initServices() {
        Context context = this.activity;
        try {
            ServerSessionManager.runAutoUpdateIfDue(context.getApplicationContext());
        } catch (Exception error) {
        }
        try {
            ServerSessionManager.scheduleAutoUpdateAlarm(context.getApplicationContext());
        } catch (Exception error) {
        }
    }
}
