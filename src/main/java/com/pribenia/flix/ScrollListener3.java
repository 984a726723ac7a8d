/*
 * Sends AbsListView scroll callbacks to the screen held in target, with action choosing the screen
 * type and the work done. onScroll mostly turns the visible window into a last visible index,
 * min(first + visible - 1, total - 1), asks the screen's adapter to prefetch images for that
 * range, and then either starts the next page load itself (actions 3 and 5) or hands the index to
 * the screen. onScrollStateChanged tracks whether the list is moving for actions 1, 3, 4, 5 and 8,
 * and when it comes to rest applies a pending focus index or falls back to the grid's selected
 * position. Actions 0, 2, 6 and 7 do nothing on state changes.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * One scroll listener for several screens. The action decides the type of target, and a mismatch
 * fails the cast: 0 AdultContentActivity, 1 KidsContentActivity, 2 LiveActivity, 3 MoviesActivity,
 * 4 Premium4UnifiedActivity, 5 SeriesActivity, 6 StreamingBrowseActivity, 7 VxBrowseNodeActivity,
 * 8 VxCorePanelActivity. Any other action does nothing: it was appcompat ListPopupWindow's own
 * scroll listener, which that library sets itself.
 */
public final class ScrollListener3 implements AbsListView.OnScrollListener {
    /**
     * Fixed at construction; every callback casts target to the type this value implies.
     */
    public final int action;
    public final Object target;

    public ScrollListener3(Object obj, int senderId) {
        this.action = senderId;
        this.target = obj;
    }

    private final void handleScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
    }

    private final void handleScrollIdle(AbsListView absListView, int scrollState) {
    }

    private final void handleScrollFling(AbsListView absListView, int scrollState) {
    }

    private final void handleScrollTouch(AbsListView absListView, int scrollState) {
    }

    private final void handleScrollOther(AbsListView absListView, int scrollState) {
    }

    /**
     * An empty list (totalCount 0) or, in most cases, no visible rows (visibleCount 0) skips all
     * work, so no index is derived from an empty window.
     */
    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        switch (this.action) {
            case 0:
                // Action 0 checks only totalCount, then requests the next batch when the window
                // ends within 8 rows of the end; example: total 100, first 80, visible 12 gives 92
                // >= 92, so it loads.
                if (totalCount > 0) {
                    AdultContentActivity adultContentActivity = (AdultContentActivity) this.target;
                    // No request while a load is running, once the list is exhausted, or when no
                    // category is selected.
                    if (!adultContentActivity.loading && !adultContentActivity.exhausted && firstVisible + visibleCount >= totalCount - 8) {
                        AdultCategory category = adultContentActivity.selectedCategory;
                        if (category != null) {
                            adultContentActivity.requestLoad(category, false);
                            break;
                        }
                    }
                }
                break;
            case 1:
                if (visibleCount > 0 && totalCount > 0) {
                    // Example: first 95, visible 10, total 100 gives min(104, 99) = 99, so the
                    // index never points past the list.
                    int lastVisible = Math.min((visibleCount + firstVisible) - 1, totalCount - 1);
                    KidsContentActivity kidsContentActivity = (KidsContentActivity) this.target;
                    CatalogAdapter categoryList = kidsContentActivity.gridAdapter;
                    if (categoryList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    categoryList.prefetchImages(firstVisible, lastVisible);
                    // The adapter prefetches first, then the screen decides from lastVisible
                    // whether to load more.
                    kidsContentActivity.maybeLoadMore(lastVisible);
                    break;
                }
                break;
            case 2:
                if (totalCount > 0 && visibleCount > 0) {
                    // LiveActivity receives first + visible - 1 without the clamp to total - 1
                    // used by the other actions.
                    LiveActivity.maybeLoadMore((LiveActivity) this.target, (firstVisible + visibleCount) - 1);
                    break;
                }
                break;
            case 3:
                if (visibleCount > 0 && totalCount > 0) {
                    int lastVisible = Math.min((visibleCount + firstVisible) - 1, totalCount - 1);
                    MoviesActivity moviesActivity = (MoviesActivity) this.target;
                    MoviePosterAdapter moviesAdapter = moviesActivity.filmesAdapter;
                    if (moviesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    moviesAdapter.onScrollRange(firstVisible, lastVisible);
                    // pendingReload is set to true before the loader is queued, so later scroll
                    // callbacks see it set and queue nothing more.
                    if (!moviesActivity.pendingReload) {
                        ArrayList movies = moviesActivity.movies;
                        if (!movies.isEmpty()) {
                            // Example: 60 movies and PAGE_SIZE 20 give threshold 40, so
                            // lastVisible 40 or more triggers; with fewer movies than PAGE_SIZE
                            // the threshold floors at 0 and any visible row triggers.
                            int threshold = movies.size() - moviesActivity.PAGE_SIZE;
                            if (lastVisible >= (threshold >= 0 ? threshold : 0)) {
                                boolean hasMore = moviesActivity.hasMoreItems;
                                AtomicInteger requestCounter = moviesActivity.requestCounter;
                                // hasMoreItems chooses the source: true uses lastQuery with the
                                // (activity, query, page, id) constructor, false uses currentQuery
                                // with the (query, activity, page, id) constructor; a blank query
                                // queues nothing.
                                if (hasMore) {
                                    if (!moviesActivity.pendingReload && hasMore && !StringsKt.isBlank(moviesActivity.lastQuery)) {
                                        String query = moviesActivity.lastQuery;
                                        // get() reads the counter without incrementing it, so the
                                        // loader receives the current request id together with
                                        // loadedPages as the page.
                                        int requestId = requestCounter.get();
                                        int page = moviesActivity.loadedPages;
                                        moviesActivity.pendingReload = true;
                                        moviesActivity.getExecutor().execute(new MovieCategoryLoader(moviesActivity, query, page, requestId));
                                        break;
                                    }
                                } else if (!moviesActivity.pendingReload && !hasMore && !StringsKt.isBlank(moviesActivity.currentQuery)) {
                                    String query = moviesActivity.currentQuery;
                                    int requestId = requestCounter.get();
                                    int page = moviesActivity.loadedPages;
                                    moviesActivity.pendingReload = true;
                                    moviesActivity.getExecutor().execute(new MovieCategoryLoader(query, moviesActivity, page, requestId));
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 4:
                if (visibleCount > 0 && totalCount > 0) {
                    int lastVisible = Math.min((firstVisible + visibleCount) - 1, totalCount - 1);
                    Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.target;
                    // The tab ordinal picks the prefetcher: 2 uses moviesAdapter.onScrollRange, 3,
                    // 5 and 6 use seriesGridAdapter.prefetchRange, 4 uses
                    // posterGrid.prefetchImages from firstVisible only, and any other tab
                    // prefetches nothing.
                    int ordinal = premium4UnifiedActivity.tab.ordinal();
                    // Each break prefetch leaves the labelled block, so onScrollChanged below
                    // still runs for every tab.
                    prefetch:
                    {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal == 4) {
                                    PosterGridAdapter posterGridAdapter = premium4UnifiedActivity.posterGrid;
                                    // The poster grid is called only for a non-negative, non-empty
                                    // range, and only firstVisible is passed.
                                    if (posterGridAdapter != null && firstVisible >= 0 && lastVisible >= firstVisible) {
                                        posterGridAdapter.prefetchImages(firstVisible);
                                    }
                                    break prefetch;
                                }
                                if (ordinal != 5 && ordinal != 6) {
                                    break prefetch;
                                }
                            }
                            GridAdapter seriesPosterAdapter = premium4UnifiedActivity.seriesGridAdapter;
                            if (seriesPosterAdapter != null) {
                                seriesPosterAdapter.prefetchRange(firstVisible, lastVisible);
                            }
                        } else {
                            MoviePosterAdapter moviesAdapter = premium4UnifiedActivity.moviesAdapter;
                            if (moviesAdapter != null) {
                                moviesAdapter.onScrollRange(firstVisible, lastVisible);
                            }
                        }
                    }
                    // The screen gets the raw window (first, visible, total), not the clamped
                    // lastVisible.
                    premium4UnifiedActivity.onScrollChanged(firstVisible, visibleCount, totalCount);
                    break;
                }
                break;
            case 5:
                if (visibleCount > 0 && totalCount > 0) {
                    int lastVisible = Math.min((visibleCount + firstVisible) - 1, totalCount - 1);
                    SeriesActivity seriesActivity = (SeriesActivity) this.target;
                    GridAdapter seriesPosterAdapter = seriesActivity.seriesAdapter;
                    if (seriesPosterAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    seriesPosterAdapter.prefetchRange(firstVisible, lastVisible);
                    // Paging runs only while hasMorePages is false and no search is active;
                    // hasMorePages is set to true before the task is queued, so it keeps a second
                    // load from starting the same way pendingReload does in action 3.
                    if (!seriesActivity.hasMorePages && !seriesActivity.searchActive) {
                        ArrayList seriesItems = seriesActivity.seriesItems;
                        if (!seriesItems.isEmpty()) {
                            // loadMoreThreshold is the look-ahead distance from the end, floored at 0
                            // like the movies case.
                            int threshold = seriesItems.size() - seriesActivity.loadMoreThreshold;
                            if (lastVisible >= (threshold >= 0 ? threshold : 0)) {
                                boolean pendingCategoryLoad = seriesActivity.pendingCategoryLoad;
                                AtomicInteger requestCounter = seriesActivity.requestCounter;
                                // pendingCategoryLoad chooses the source: true loads
                                // selectedSubcategory with the (activity, category, page, id)
                                // constructor, false loads selectedCategory with the (category,
                                // activity, page, id) constructor; a blank name queues nothing.
                                if (pendingCategoryLoad) {
                                    if (!seriesActivity.hasMorePages && !seriesActivity.searchActive && pendingCategoryLoad && !StringsKt.isBlank(seriesActivity.selectedSubcategory)) {
                                        String category = seriesActivity.selectedSubcategory;
                                        int requestId = requestCounter.get();
                                        int page = seriesActivity.currentPage;
                                        seriesActivity.hasMorePages = true;
                                        seriesActivity.getExecutor().execute(new SeriesLoadTask2(seriesActivity, category, page, requestId));
                                        break;
                                    }
                                } else if (!seriesActivity.hasMorePages && !seriesActivity.searchActive && !pendingCategoryLoad && !StringsKt.isBlank(seriesActivity.selectedCategory)) {
                                    String category = seriesActivity.selectedCategory;
                                    int requestId = requestCounter.get();
                                    int page = seriesActivity.currentPage;
                                    seriesActivity.hasMorePages = true;
                                    seriesActivity.getExecutor().execute(new SeriesLoadTask2(category, seriesActivity, page, requestId));
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 6:
                if (totalCount > 0 && visibleCount > 0) {
                    // Same clamp as Math.min in the other actions, written out: first 95, visible
                    // 10, total 100 gives 99.
                    int lastVisible = (firstVisible + visibleCount) - 1;
                    int lastIndex = totalCount - 1;
                    if (lastVisible > lastIndex) {
                        lastVisible = lastIndex;
                    }
                    int defaultValue = StreamingBrowseActivity.DEFAULT_VALUE;
                    ((StreamingBrowseActivity) this.target).checkLoadMore(lastVisible);
                    break;
                }
                break;
            case 7:
                if (totalCount > 0 && visibleCount > 0) {
                    int lastVisible = (firstVisible + visibleCount) - 1;
                    int lastIndex = totalCount - 1;
                    if (lastVisible > lastIndex) {
                        lastVisible = lastIndex;
                    }
                    int defaultValue = VxBrowseNodeActivity.DEFAULT_VALUE;
                    ((VxBrowseNodeActivity) this.target).maybeLoadMore(lastVisible);
                    break;
                }
                break;
            case 8:
                if (visibleCount > 0 && totalCount > 0) {
                    int lastVisible = Math.min((firstVisible + visibleCount) - 1, totalCount - 1);
                    VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.target;
                    // Same ordinal routing as action 4, except that ordinal 2 uses the series
                    // cardLoader when isSeriesSelected() is true and the movie catalogGridAdapter
                    // otherwise.
                    int ordinal = vxCorePanelActivity.currentSection2.ordinal();
                    prefetch:
                    {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal == 4) {
                                    PosterGridAdapter posterGridAdapter = vxCorePanelActivity.adapterHelper;
                                    if (posterGridAdapter != null && firstVisible >= 0 && lastVisible >= firstVisible) {
                                        posterGridAdapter.prefetchImages(firstVisible);
                                    }
                                    break prefetch;
                                }
                                if (ordinal != 5 && ordinal != 6) {
                                    break prefetch;
                                }
                            }
                            GridAdapter seriesPosterAdapter = vxCorePanelActivity.cardLoader;
                            if (seriesPosterAdapter != null) {
                                seriesPosterAdapter.prefetchRange(firstVisible, lastVisible);
                            }
                        } else if (vxCorePanelActivity.isSeriesSelected()) {
                            GridAdapter seriesPosterAdapter = vxCorePanelActivity.cardLoader;
                            if (seriesPosterAdapter != null) {
                                seriesPosterAdapter.prefetchRange(firstVisible, lastVisible);
                            }
                        } else {
                            MoviePosterAdapter moviesAdapter = vxCorePanelActivity.catalogGridAdapter;
                            if (moviesAdapter != null) {
                                moviesAdapter.onScrollRange(firstVisible, lastVisible);
                            }
                        }
                    }
                    // Called for every section once the window is non-empty, with the raw window
                    // values.
                    vxCorePanelActivity.loadMoreIfNearEnd(firstVisible, visibleCount, totalCount);
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        int action = this.action;
        // scrollState 0 is SCROLL_STATE_IDLE; touch scrolling and flinging leave scrolling true.
        boolean scrolling = true;
        switch (action) {
            case 0:
                break;
            case 1:
                if (scrollState == 0) {
                    scrolling = false;
                }
                KidsContentActivity kidsContentActivity = (KidsContentActivity) this.target;
                // focusDeferred stays true while the list moves; on reaching idle the pending
                // index wins if it is 0 or more, otherwise the grid's selected position is used.
                kidsContentActivity.focusDeferred = scrolling;
                if (!scrolling) {
                    int index = kidsContentActivity.pendingFocusIndex;
                    if (index < 0) {
                        AdapterView grid = kidsContentActivity.gridView;
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        index = grid.getSelectedItemPosition();
                    }
                    // Resetting to -1 makes a pending index apply once; example: pending 12
                    // updates focus to 12 and the next idle falls back to the grid selection.
                    kidsContentActivity.pendingFocusIndex = -1;
                    KidsContentActivity.updateGridFocus(kidsContentActivity, index);
                }
                break;
            case 2:
                break;
            case 3:
                if (scrollState == 0) {
                    scrolling = false;
                }
                MoviesActivity moviesActivity = (MoviesActivity) this.target;
                // Same pattern as action 1, with gridLocked as the moving flag and
                // updateMovieHighlight applying the index.
                moviesActivity.gridLocked = scrolling;
                if (!scrolling) {
                    int index = moviesActivity.pendingFocusIndex;
                    if (index < 0) {
                        AdapterView gridFilmes = moviesActivity.gridFilmes;
                        if (gridFilmes == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                            throw null;
                        }
                        index = gridFilmes.getSelectedItemPosition();
                    }
                    moviesActivity.pendingFocusIndex = -1;
                    moviesActivity.updateMovieHighlight(index);
                }
                break;
            case 4:
                // Same rest handling, but the index is applied only while the grid has focus;
                // otherwise restoreFocus runs instead and the index is discarded.
                scrolling = scrollState != 0;
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.target;
                premium4UnifiedActivity.gridScrolling = scrolling;
                if (!scrolling) {
                    int index = premium4UnifiedActivity.pendingGridIndex;
                    if (index < 0) {
                        AdapterView gridView = premium4UnifiedActivity.gridView;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        index = gridView.getSelectedItemPosition();
                    }
                    premium4UnifiedActivity.pendingGridIndex = -1;
                    View catalogGrid = premium4UnifiedActivity.gridView;
                    if (catalogGrid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    if (catalogGrid.hasFocus()) {
                        premium4UnifiedActivity.selectGridIndex(index);
                    } else {
                        premium4UnifiedActivity.restoreFocus();
                    }
                }
                break;
            case 5:
                if (scrollState == 0) {
                    scrolling = false;
                }
                SeriesActivity seriesActivity = (SeriesActivity) this.target;
                // Same pattern as action 1, with deferFocusUpdate as the moving flag and
                // updateSeriesHighlight applying the index.
                seriesActivity.deferFocusUpdate = scrolling;
                if (!scrolling) {
                    int index = seriesActivity.pendingFocusIndex;
                    if (index < 0) {
                        AdapterView seriesGrid = seriesActivity.seriesGrid;
                        if (seriesGrid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                        index = seriesGrid.getSelectedItemPosition();
                    }
                    seriesActivity.pendingFocusIndex = -1;
                    seriesActivity.updateSeriesHighlight(index);
                }
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                scrolling = scrollState != 0;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.target;
                vxCorePanelActivity.gridFocusPending = scrolling;
                if (!scrolling) {
                    // In this action columnCount3 holds the pending grid index, read and then
                    // reset to -1 like the pending indexes of the other actions.
                    int index = vxCorePanelActivity.columnCount3;
                    if (index < 0) {
                        AdapterView gridCatalog = vxCorePanelActivity.gridCatalog;
                        if (gridCatalog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        index = gridCatalog.getSelectedItemPosition();
                    }
                    vxCorePanelActivity.columnCount3 = -1;
                    // The index is applied only on a television, with canAutoSelect set and the
                    // grid focused; in every other case the selection is cleared with -1.
                    if (vxCorePanelActivity.isTelevision() && vxCorePanelActivity.canAutoSelect) {
                        View catalogGrid = vxCorePanelActivity.gridCatalog;
                        if (catalogGrid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        if (catalogGrid.hasFocus()) {
                            vxCorePanelActivity.selectGridPosition(index);
                            break;
                        }
                    }
                    vxCorePanelActivity.selectGridPosition(-1);
                }
                break;
            default:
                break;
        }
    }
}
