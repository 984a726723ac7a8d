/*
 * Applies the results of a background series load to SeriesActivity: a category page when kind is
 * 0, a search otherwise. Both paths first check that requestId still equals the activity's request
 * counter and that the same category or search is still shown; stale results are dropped silently.
 * Accepted results replace the item list, update totals and paging state, refresh the grid adapter
 * and status, and post a follow-up SeriesActivityTask. Category loads also prefetch the next
 * category.
 */
package com.pribenia.flix;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesResultsRunnable implements Runnable {
    public final int kind;
    /**
     * The counter value captured when the load began; a newer request makes this one stale.
     */
    public final int requestId;
    public final SeriesActivity activity;
    /**
     * A category name for kind 0, the raw search text otherwise.
     */
    public final String query;
    /**
     * The total number of matching series, which can exceed the results delivered.
     */
    public final int count;
    public final List results;

    public SeriesResultsRunnable(int requestId, SeriesActivity activity, String query, int count, List results, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
        this.query = query;
        this.count = count;
        this.results = results;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // A category page finished loading.
                int id = this.requestId;
                SeriesActivity activity = this.activity;
                String query = this.query;
                int count = this.count;
                List results = this.results;
                if (id == activity.requestCounter.get() && Intrinsics.areEqual(query, activity.currentCategory)) {
                    activity.updateCategoryHighlight();
                    // State is cleared before the new totals and items are written, so the page
                    // replaces the list rather than extending it.
                    activity.clearSeriesState();
                    activity.totalSeries = count;
                    activity.seriesItems.addAll(results);
                    // currentPage holds the number of items loaded, not a page number. Example:
                    // count 120 with 50 results leaves more to load, while count 0 with no results
                    // is complete at once.
                    activity.currentPage = results.size();
                    activity.searchActive = activity.currentPage >= activity.totalSeries;
                    activity.loading = false;
                    GridAdapter adapter = activity.seriesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    final String current = activity.currentCategory;
                    // Progress bars are shown only for the Continuar assistindo category.
                    adapter.setShowProgress(Intrinsics.areEqual(current, "Continuar assistindo"));
                    GridAdapter adapter2 = activity.seriesAdapter;
                    if (adapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    adapter2.replaceItems(activity.seriesItems);
                    activity.updateStatusText();
                    if (!activity.seriesItems.isEmpty()) {
                        View grid = activity.seriesGrid;
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                        grid.post(new SeriesActivityTask(activity, 8));
                    } else {
                        activity.resumedOnce = false;
                        // An empty category resets resumedOnce and asks for a refresh instead of
                        // posting grid task 8.
                        activity.postRefresh();
                    }
                    // Prefetch the next category in the background.
                    int idx = activity.categoryNames.indexOf(query);
                    if (idx != -1 && idx + 1 < activity.categoryNames.size()) {
                        String next = (String) activity.categoryNames.get(idx + 1);
                        boolean cached;
                        // Checked while synchronized on lruCache, so the read is ordered with any
                        // other code that locks it.
                        synchronized (activity.lruCache) {
                            cached = activity.lruCache.containsKey(next);
                        }
                        if (!cached && !activity.loadedKeys.contains(next) && SeriesActivity.isRegularCategory(next) && !activity.isCategoryLocked(next)) {
                            // Marking the key before queuing makes any later pass skip this
                            // category.
                            activity.loadedKeys.add(next);
                            activity.getExecutor().execute(new SeriesLoadTask(next, activity));
                        }
                    }
                }
                return;
            }
            default: {
                // Search results arrived.
                SeriesActivity activity = this.activity;
                int current = activity.requestCounter.get();
                int id = this.requestId;
                // Search categories are stored as __BUSCA__ plus the query, so results for an
                // older query are dropped.
                if (id == current && Intrinsics.areEqual(activity.currentCategory, "__BUSCA__".concat(this.query))) {
                    int count = this.count;
                    activity.totalSeries = count;
                    ArrayList items = activity.seriesItems;
                    items.clear();
                    items.addAll(this.results);
                    activity.currentPage = this.results.size();
                    activity.searchActive = activity.currentPage >= activity.totalSeries;
                    activity.loading = false;
                    GridAdapter adapter = activity.seriesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    final String current2 = activity.currentCategory;
                    // The current category here always starts with __BUSCA__, so this always
                    // passes false.
                    adapter.setShowProgress(Intrinsics.areEqual(current2, "Continuar assistindo"));
                    GridAdapter adapter2 = activity.seriesAdapter;
                    if (adapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    adapter2.replaceItems(items);
                    String status;
                    // Example status: no matches give 0, and all 30 of 30 loaded gives the bare
                    // total. A partial load such as 50 of 120 passes both numbers with the slash
                    // separator to joinInts.
                    if (count <= 0) {
                        status = "Resultados: 0";
                    } else if (activity.searchActive) {
                        status = "Resultados: " + count;
                    } else {
                        status = MiscUtils.joinInts(items.size(), count, "Resultados: ", "/");
                    }
                    activity.setStatusText(status);
                    if (!items.isEmpty()) {
                        View grid = activity.seriesGrid;
                        if (grid == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                        grid.post(new SeriesActivityTask(activity, 10));
                    }
                }
                return;
            }
        }
    }
}
