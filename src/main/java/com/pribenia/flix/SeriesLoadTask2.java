/*
 * Loads one page of series for SeriesActivity and posts the result to uiHandler as a
 * SeriesResultsUpdater carrying requestId, category, the list and the step number. The argument
 * order of the constructor picks the step: activity first selects the search branch, category
 * first selects the category listing. Both branches run the list through
 * ContentAccess.filterSeries and filterLockedSeries. A lookup exception leaves the list empty and
 * does not stop the post.
 */
package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class SeriesLoadTask2 implements Runnable {

    public final int taskId;
    public final SeriesActivity activity;
    public final String category;
    /**
     * Passed unchanged to the repository queries. For the lists that are paged in memory, it is
     * the number of series dropped before a page is taken.
     */
    public final int limit;
    /**
     * Passed through unchanged to SeriesResultsUpdater.
     */
    public final int requestId;

    public SeriesLoadTask2(SeriesActivity seriesActivity, String category, int limit, int requestId) {
        // taskId 0 runs the search branch, which passes category as the first argument of
        // searchSeriesWithFallback.
        this.taskId = 0;
        this.activity = seriesActivity;
        this.category = category;
        this.limit = limit;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List series = EmptyList.INSTANCE;
        int limit = this.limit;
        switch (this.taskId) {
            case 0:
                SeriesActivity seriesActivity = this.activity;
                try {
                    String str = this.category;
                    CatalogDatabase catalogDatabase = seriesActivity.repo;
                    if (catalogDatabase != null) {
                        series = seriesActivity.filterLockedSeries("Todos", ContentAccess.filterSeries(seriesActivity, catalogDatabase.searchSeriesWithFallback(str, limit, seriesActivity.seriesPageSize)));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused) {
                }
                // The final 0 matches this branch's taskId, so the updater receives the step
                // number that produced the list.
                seriesActivity.uiHandler.post(new SeriesResultsUpdater(this.requestId, this.activity, this.category, series, 0));
                return;
            default:
                String str2 = this.category;
                SeriesActivity seriesActivity2 = this.activity;
                try {
                    String str3 = this.category;
                    // Four fixed labels use dedicated queries. Any other string is passed as a
                    // category name to listSeriesByCategory.
                    switch (str3) {
                        case "Todos":
                            CatalogDatabase catalogDatabase2 = seriesActivity2.repo;
                            if (catalogDatabase2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            series = catalogDatabase2.getSeriesPageFallback(limit, seriesActivity2.seriesPageSize);
                            break;
                        case "Adultos +18":
                            CatalogDatabase catalogDatabase3 = seriesActivity2.repo;
                            if (catalogDatabase3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // These lists are loaded whole and paged in memory: drop limit, then
                            // take seriesPageSize. For example, limit 40 with page size 20 yields
                            // items 40 to 59, and an offset past the end yields an empty page.
                            series = CollectionsKt.take((Iterable) CollectionsKt.drop(catalogDatabase3.searchSeries("adult"), limit), seriesActivity2.seriesPageSize);
                            break;
                        case "Continuar assistindo":
                            CatalogDatabase catalogDatabase4 = seriesActivity2.repo;
                            if (catalogDatabase4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            series = CollectionsKt.take((Iterable) CollectionsKt.drop(catalogDatabase4.getContinueWatchingSeries(), limit), seriesActivity2.seriesPageSize);
                            break;
                        case "\u2b50 Favoritos":
                            CatalogDatabase catalogDatabase5 = seriesActivity2.repo;
                            if (catalogDatabase5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            series = CollectionsKt.take((Iterable) CollectionsKt.drop(catalogDatabase5.getFavoriteSeries(), limit), seriesActivity2.seriesPageSize);
                            break;
                        default:
                            CatalogDatabase catalogDatabase6 = seriesActivity2.repo;
                            if (catalogDatabase6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            series = catalogDatabase6.listSeriesByCategory(str3, limit, seriesActivity2.seriesPageSize);
                            break;
                    }
                } catch (Exception unused2) {
                }
                List list = seriesActivity2.filterLockedSeries(str2, ContentAccess.filterSeries(seriesActivity2, series));
                seriesActivity2.uiHandler.post(new SeriesResultsUpdater(this.requestId, this.activity, this.category, list, 1));
                return;
        }
    }

    public SeriesLoadTask2(String category, SeriesActivity seriesActivity, int limit, int requestId) {
        // The reversed argument order, compared with the first constructor, selects taskId 1, the
        // category listing.
        this.taskId = 1;
        this.category = category;
        this.activity = seriesActivity;
        this.limit = limit;
        this.requestId = requestId;
    }
}
