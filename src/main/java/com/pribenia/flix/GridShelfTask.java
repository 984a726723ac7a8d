/*
 * Performs one of six jobs on a Premium4UnifiedActivity, chosen by mode, with position as its only
 * argument. Modes 0 to 3 move selection or focus in the catalog grid and the home shelves. Mode 4
 * reads continue-watching and recent titles from repo, filters and caps them, and posts two shelf
 * lists through uiHandler. Mode 5 completes a background image swap while position still equals
 * backgroundToken. Most branches swallow exceptions, including the one thrown for an uninitialized
 * view or repo, so a missing view leaves the screen unchanged instead of crashing.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class GridShelfTask implements Runnable {
    public final int mode;
    /**
     * Holds a grid index in modes 0 and 3, a shelf position in modes 1 and 2, a value passed on to
     * ActionRunnable2 in mode 4, and a token compared with backgroundToken in mode 5.
     */
    public final int position;
    public final Premium4UnifiedActivity activity;

    /**
     * This form always builds mode 5, the background swap.
     */
    public GridShelfTask(int position, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.mode = 5;
        this.position = position;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public final void run() {
        int targetPosition = this.position;
        Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
        int selectedItemPosition;
        int intValue;
        switch (this.mode) {
            // Mode 0 sets the grid selection at position, and any failure is ignored.
            case 0:
                selectedItemPosition = Premium4UnifiedActivity.DEFAULT_INDEX;
                try {
                    GridView gridView = premium4UnifiedActivity.gridCatalog;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    gridView.setSelection(targetPosition);
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Mode 1 acts only on the HOME section: it focuses the continue shelf when it exists,
            // otherwise the recommended shelf, and otherwise does nothing.
            case 1:
                if (premium4UnifiedActivity.currentSection == Section.HOME) {
                    String continueWatchingShelfId;
                    // getShelfIds gives the shelves to look in, and the order of the checks gives
                    // the continue shelf priority.
                    List shelfIds = premium4UnifiedActivity.getShelfIds();
                    if (shelfIds.contains("premium4_continue_shelf")) {
                        continueWatchingShelfId = "premium4_continue_shelf";
                    } else {
                        intValue = shelfIds.contains("premium4_recommended_shelf") ? 1 : 0;
                        continueWatchingShelfId = intValue != 0 ? "premium4_recommended_shelf" : null;
                    }
                    if (continueWatchingShelfId != null) {
                        // The boolean result of focusShelf is not checked here, unlike in mode 2.
                        premium4UnifiedActivity.focusShelf(continueWatchingShelfId, targetPosition, 130);
                        return;
                    }
                    return;
                }
                return;
            // In mode 2, if focusShelf reports false for the recommended shelf,
            // requestFallbackFocus takes over with the same position.
            case 2:
                selectedItemPosition = Premium4UnifiedActivity.DEFAULT_INDEX;
                if (premium4UnifiedActivity.focusShelf("premium4_recommended_shelf", targetPosition, 130)) {
                    return;
                }
                premium4UnifiedActivity.requestFallbackFocus(targetPosition, 33);
                return;
            // Mode 3 focuses the grid and selects a valid cell near position.
            case 3:
                selectedItemPosition = Premium4UnifiedActivity.DEFAULT_INDEX;
                try {
                    GridView gridView = premium4UnifiedActivity.gridCatalog;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    Adapter adapter = gridView.getAdapter();
                    // A grid with no adapter counts as empty.
                    intValue = adapter != null ? adapter.getCount() : 0;
                    if (intValue <= 0) {
                        try {
                            // With no items, focus goes to the view with this id if the layout has
                            // one.
                            View fallbackView = premium4UnifiedActivity.findViewById(2131427538);
                            if (fallbackView != null) {
                                fallbackView.requestFocus();
                            }
                        } catch (Exception unused) {
                        }
                        return;
                    }
                    // Clamps into the adapter range: with 10 items, position 15 becomes 9 and -2
                    // becomes 0.
                    selectedItemPosition = RangesKt.coerceIn(targetPosition, 0, intValue - 1);
                    View gridFocusView = premium4UnifiedActivity.gridCatalog;
                    if (gridFocusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    // Focus is taken before setSelection, and updateGridSelection then receives
                    // the same clamped index.
                    gridFocusView.requestFocus();
                    GridView gridSelectionView = premium4UnifiedActivity.gridCatalog;
                    if (gridSelectionView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    gridSelectionView.setSelection(selectedItemPosition);
                    premium4UnifiedActivity.updateGridSelection(selectedItemPosition);
                    return;
                } catch (Exception unused2) {
                    // Any failure in the grid steps falls back to the same view as the empty case.
                    try {
                        View fallbackView = premium4UnifiedActivity.findViewById(2131427538);
                        if (fallbackView != null) {
                            fallbackView.requestFocus();
                        }
                    } catch (Exception unused3) {
                    }
                    return;
                }
            // Mode 4 runs four independent reads, each in its own try, so a failure in one leaves
            // the items from the others in place.
            case 4:
                selectedItemPosition = Premium4UnifiedActivity.DEFAULT_INDEX;
                Premium4UnifiedActivity premium4UnifiedActivity2 = this.activity;
                // continueItems gets up to 18 movies and then up to 18 series, all labelled
                // "Continuar"; recentItems gets up to 16 movies labelled "Filme" and then up to 14
                // series labelled "Série".
                ArrayList continueItems = new ArrayList();
                ArrayList recentItems = new ArrayList();
                try {
                    CatalogDatabase repo = premium4UnifiedActivity2.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Movies are checked with isBlockedEntry under "movies", and series with
                    // isBlockedItem under "series".
                    ArrayList continueMovies = repo.getContinueWatchingMovies();
                    ArrayList filtered = new ArrayList();
                    // Only items that the AdultAccess check does not block are kept, here and in
                    // the three blocks below.
                    for (Object item : continueMovies) {
                        if (!AdultAccess.isBlockedEntry(premium4UnifiedActivity2, "movies", (MovieItem2) item)) {
                            filtered.add(item);
                        }
                    }
                    // The cap applies after filtering, so blocked titles use up no slots: 20
                    // entries with 3 blocked leave 17, all kept, while 25 with 3 blocked keep the
                    // first 18.
                    for (MovieItem2 movie : (List<MovieItem2>) CollectionsKt.take(filtered, 18)) {
                        continueItems.add(Premium4UnifiedActivity.movieToShelfItem(movie, "Continuar"));
                    }
                } catch (Exception unused4) {
                }
                try {
                    CatalogDatabase repo = premium4UnifiedActivity2.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    ArrayList continueSeries = repo.getContinueWatchingSeries();
                    ArrayList filtered = new ArrayList();
                    for (Object item : continueSeries) {
                        if (!AdultAccess.isBlockedItem(premium4UnifiedActivity2, "series", (SeriesItem) item)) {
                            filtered.add(item);
                        }
                    }
                    for (SeriesItem series : (List<SeriesItem>) CollectionsKt.take(filtered, 18)) {
                        continueItems.add(Premium4UnifiedActivity.seriesToShelfItem(series, "Continuar"));
                    }
                } catch (Exception unused5) {
                }
                try {
                    CatalogDatabase repo = premium4UnifiedActivity2.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Asks for 28 recent movies, of which at most 16 survive the filter and the
                    // cap.
                    Iterable recentMovies = (Iterable) repo.getRecentMovies(28);
                    ArrayList filtered = new ArrayList();
                    for (Object item : recentMovies) {
                        if (!AdultAccess.isBlockedEntry(premium4UnifiedActivity2, "movies", (MovieItem2) item)) {
                            filtered.add(item);
                        }
                    }
                    for (MovieItem2 movie : (List<MovieItem2>) CollectionsKt.take(filtered, 16)) {
                        recentItems.add(Premium4UnifiedActivity.movieToShelfItem(movie, "Filme"));
                    }
                } catch (Exception unused6) {
                }
                try {
                    CatalogDatabase repo = premium4UnifiedActivity2.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    Iterable recentSeries = (Iterable) repo.getRecentSeries(28);
                    ArrayList filtered = new ArrayList();
                    for (Object item : recentSeries) {
                        if (!AdultAccess.isBlockedItem(premium4UnifiedActivity2, "series", (SeriesItem) item)) {
                            filtered.add(item);
                        }
                    }
                    // Recent series must also pass both category checks on their category before
                    // the cap of 14.
                    ArrayList<SeriesItem> arrayList3 = new ArrayList();
                    for (Object item : filtered) {
                        SeriesItem series = (SeriesItem) item;
                        if (!Premium4UnifiedActivity.isExcludedCategory(series.category)
                                && !Premium4UnifiedActivity.isRestrictedCategory(series.category)) {
                            arrayList3.add(series);
                        }
                    }
                    for (SeriesItem series : (List<SeriesItem>) CollectionsKt.take(arrayList3, 14)) {
                        recentItems.add(Premium4UnifiedActivity.seriesToShelfItem(series, "Série"));
                    }
                } catch (Exception unused7) {
                }
                // Both lists go to ActionRunnable2 together with position and 6, posted through
                // uiHandler; they are posted even when every read failed and both lists are empty.
                premium4UnifiedActivity2.uiHandler.post(new ActionRunnable2(this.position, premium4UnifiedActivity2, continueItems, recentItems, 6));
                return;
            // Mode 5, like any other unlisted mode, runs only while position equals
            // backgroundToken, so a task carrying a different token does nothing.
            default:
                try {
                    if (targetPosition == premium4UnifiedActivity.backgroundToken) {
                        ImageView bgRoot = premium4UnifiedActivity.bgRoot;
                        if (bgRoot == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        ImageView bgRootNext = premium4UnifiedActivity.bgRootNext;
                        if (bgRootNext == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        // The next image is copied before bgRootNext is cleared at the end; in the
                        // reverse order bgRoot would receive null.
                        bgRoot.setImageDrawable(bgRootNext.getDrawable());
                        View rootView = premium4UnifiedActivity.bgRoot;
                        if (rootView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        // bgRoot is returned to full opacity and zero offset, while bgRootNext is
                        // made transparent with zero offset and then emptied.
                        rootView.setAlpha(1f);
                        rootView = premium4UnifiedActivity.bgRoot;
                        if (rootView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        rootView.setTranslationX(0f);
                        View nextView = premium4UnifiedActivity.bgRootNext;
                        if (nextView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        nextView.setAlpha(0f);
                        nextView = premium4UnifiedActivity.bgRootNext;
                        if (nextView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        nextView.setTranslationX(0f);
                        ImageView nextImage = premium4UnifiedActivity.bgRootNext;
                        if (nextImage == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        nextImage.setImageDrawable(null);
                    }
                } catch (Exception unused8) {
                }
                return;
        }
    }

    public GridShelfTask(Premium4UnifiedActivity premium4UnifiedActivity, int position, int mode) {
        this.mode = mode;
        this.activity = premium4UnifiedActivity;
        this.position = position;
    }
}
