/*
 * Applies one page of series results to SeriesActivity, from a search in variant 0 or from a
 * category load in any other variant. Results are dropped unless token still equals the activity's
 * requestCounter and the category still matches, so an answer to an older request cannot mix into
 * the current grid. A kept page is appended to seriesItems and to the adapter, advances
 * currentPage by its item count, and sets searchActive once totalSeries is reached. Every exit,
 * the early returns included, sets hasMorePages to false.
 */
package com.pribenia.flix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class SeriesResultsUpdater implements Runnable {
    public final int variant;
    /**
     * Compared with requestCounter.get(); any mismatch discards the results.
     */
    public final int token;
    public final SeriesActivity activity;
    /**
     * Holds the search text in variant 0 and the category name otherwise.
     */
    public final String query;
    public final List results;

    public SeriesResultsUpdater(int i, SeriesActivity seriesActivity, String str, List list, int i2) {
        this.variant = i2;
        this.token = i;
        this.activity = seriesActivity;
        this.query = str;
        this.results = list;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                int i = this.token;
                SeriesActivity seriesActivity = this.activity;
                String str = this.query;
                List list = this.results;
                int i2 = SeriesActivity.defaultZero;
                try {
                    // A search is stored as currentCategory __BUSCA__ followed by the query, so
                    // results for query lost are kept only while currentCategory is __BUSCA__lost.
                    if (i != seriesActivity.requestCounter.get() || !Intrinsics.areEqual(seriesActivity.currentCategory, "__BUSCA__" + str)) {
                        return;
                    }
                    boolean z = false;
                    // An empty page marks the results as finished and reports how many items are
                    // already loaded.
                    if (list.isEmpty()) {
                        seriesActivity.searchActive = true;
                        seriesActivity.setStatusText("Resultados: " + seriesActivity.seriesItems.size());
                    } else {
                        seriesActivity.seriesItems.addAll(list);
                        // currentPage counts items, not pages: with 40 loaded, 20 new and
                        // totalSeries 55, it becomes 60, so searchActive turns true.
                        seriesActivity.currentPage += list.size();
                        if (seriesActivity.currentPage >= seriesActivity.totalSeries) {
                            z = true;
                        }

                        seriesActivity.searchActive = z;
                        CollectionsKt.toList(seriesActivity.seriesItems);
                        GridAdapter gridAdapter = seriesActivity.seriesAdapter;
                        if (gridAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            throw null;
                        }
                        String str2 = seriesActivity.currentCategory;
                            // setShowProgress gets true only for the Continuar assistindo
                            // category, which a __BUSCA__-prefixed search category never equals.
                            gridAdapter.setShowProgress(Intrinsics.areEqual(str2, "Continuar assistindo"));
                        GridAdapter gridAdapter2 = seriesActivity.seriesAdapter;
                        if (gridAdapter2 != null) {
                            gridAdapter2.appendItems(list);
                            // A finished search shows only the total, for example Resultados: 55;
                            // an unfinished one shows loaded over total, for example Resultados:
                            // 60/120.
                            seriesActivity.setStatusText(seriesActivity.searchActive ? "Resultados: " + seriesActivity.totalSeries : "Resultados: " + seriesActivity.seriesItems.size() + "/" + seriesActivity.totalSeries);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    return;
                } finally {
                    // Runs on every exit, including the stale-result return and an unset adapter,
                    // so hasMorePages ends false whichever way run leaves.
                    seriesActivity.hasMorePages = false;
                }
            default:
                int i3 = this.token;
                SeriesActivity seriesActivity2 = this.activity;
                String str2 = this.query;
                List list2 = this.results;
                int i4 = SeriesActivity.defaultZero;
                try {
                    // Category results must match currentCategory exactly, with no search prefix.
                    if (i3 != seriesActivity2.requestCounter.get() || !Intrinsics.areEqual(str2, seriesActivity2.currentCategory)) {
                        return;
                    }
                    if (list2.isEmpty()) {
                        seriesActivity2.searchActive = true;
                        // Unlike the search branch, the status text here comes from
                        // updateStatusText in both the empty and the appended case.
                        seriesActivity2.updateStatusText();
                        return;
                    }
                    seriesActivity2.seriesItems.addAll(list2);
                    seriesActivity2.currentPage += list2.size();
                    seriesActivity2.searchActive = seriesActivity2.currentPage >= seriesActivity2.totalSeries;
                    CollectionsKt.toList(seriesActivity2.seriesItems);
                    GridAdapter gridAdapter3 = seriesActivity2.seriesAdapter;
                    if (gridAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    String str4 = seriesActivity2.currentCategory;
                        gridAdapter3.setShowProgress(Intrinsics.areEqual(str4, "Continuar assistindo"));
                    GridAdapter gridAdapter4 = seriesActivity2.seriesAdapter;
                    if (gridAdapter4 != null) {
                        gridAdapter4.appendItems(list2);
                        seriesActivity2.updateStatusText();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                } finally {
                    seriesActivity2.hasMorePages = false;
                }
        }
    }
}
