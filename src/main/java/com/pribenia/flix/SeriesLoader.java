/*
 * Loads series data for SeriesActivity in two modes. Mode 0 loads the first page of a category: it
 * takes the count from lruCache or the catalog database and fetches up to seriesPageSize series.
 * It then filters them through ContentAccess and filterLockedSeries, caches the count for regular
 * categories and posts a SeriesResultsRunnable with flag 0. Any other mode searches for the text
 * held in category, either over the loaded seriesItems or through the database, and posts the
 * result with flag 1. Database exceptions become an empty page or a fallback count rather than
 * stopping the post.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class SeriesLoader implements Runnable {
    public final SeriesActivity activity;
    /**
     * In mode 0 this is the category name; in the other mode it is the search query.
     */
    public final String category;
    /**
     * Passed unchanged to SeriesResultsRunnable together with the result.
     */
    public final int requestId;
    public final int mode;

    public SeriesLoader(SeriesActivity seriesActivity, String str, int i, int i2) {
        this.mode = i2;
        this.activity = seriesActivity;
        this.category = str;
        this.requestId = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                SeriesActivity seriesActivity = this.activity;
                String category = this.category;
                int requestId = this.requestId;
                CategoryPayload categoryPayload;
                int count;
                boolean countFailed = false;
                // Only the cache lookup holds the lruCache lock; the database work below runs
                // without it.
                synchronized (seriesActivity.lruCache) {
                    categoryPayload = (CategoryPayload) seriesActivity.lruCache.get(category);
                    count = 0;
                }
                try {
                    if (categoryPayload != null) {
                        count = categoryPayload.count;
                    } else {
                        switch (category) {
                            case "⭐ Favoritos": {
                                CatalogDatabase catalogDatabase = seriesActivity.repo;
                                if (catalogDatabase == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = catalogDatabase.getFavoriteSeries().size();
                                break;
                            }
                            case "Adultos +18": {
                                CatalogDatabase catalogDatabase = seriesActivity.repo;
                                if (catalogDatabase == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = catalogDatabase.searchSeries("adult").size();
                                break;
                            }
                            case "Continuar assistindo": {
                                CatalogDatabase catalogDatabase = seriesActivity.repo;
                                if (catalogDatabase == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = catalogDatabase.getContinueWatchingSeries().size();
                                break;
                            }
                            case "Todos": {
                                CatalogDatabase catalogDatabase = seriesActivity.repo;
                                if (catalogDatabase == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = catalogDatabase.countAllSeries();
                                break;
                            }
                            default: {
                                CatalogDatabase catalogDatabase = seriesActivity.repo;
                                if (catalogDatabase == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = catalogDatabase.countSeriesInCategory(category);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // After an exception, count keeps 0 because the assignment never completed,
                    // and countFailed stops that value from being cached below.
                    countFailed = true;
                }
                List list;
                try {
                    // The page query mirrors the count switch; each branch is limited to
                    // seriesPageSize items, starting at offset 0 where an offset is taken.
                    switch (category) {
                        case "⭐ Favoritos": {
                            CatalogDatabase catalogDatabase = seriesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list = CollectionsKt.take(catalogDatabase.getFavoriteSeries(), seriesActivity.seriesPageSize);
                            break;
                        }
                        case "Adultos +18": {
                            CatalogDatabase catalogDatabase = seriesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list = CollectionsKt.take(catalogDatabase.searchSeries("adult"), seriesActivity.seriesPageSize);
                            break;
                        }
                        case "Continuar assistindo": {
                            CatalogDatabase catalogDatabase = seriesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list = CollectionsKt.take(catalogDatabase.getContinueWatchingSeries(), seriesActivity.seriesPageSize);
                            break;
                        }
                        case "Todos": {
                            CatalogDatabase catalogDatabase = seriesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list = catalogDatabase.getSeriesPageFallback(0, seriesActivity.seriesPageSize);
                            break;
                        }
                        default: {
                            CatalogDatabase catalogDatabase = seriesActivity.repo;
                            if (catalogDatabase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            list = catalogDatabase.listSeriesByCategory(category, 0, seriesActivity.seriesPageSize);
                            break;
                        }
                    }
                } catch (Exception e2) {
                    // On failure the page becomes EmptyList.INSTANCE instead of aborting the load.
                    list = EmptyList.INSTANCE;
                }
                // ContentAccess.filterSeries runs first, then filterLockedSeries applies the
                // category's lock rules to what remains. For example, 40 loaded and 40 kept shows
                // the stored count (say 1200), while 40 loaded and 35 kept shows 35.
                List filterLockedSeries = seriesActivity.filterLockedSeries(category, ContentAccess.filterSeries(seriesActivity, list));
                // When filtering removed items, show the filtered size instead of the stored count
                int shownCount = list.size() == filterLockedSeries.size() ? count : filterLockedSeries.size();
                // Only a successful count for a category accepted by isRegularCategory is cached,
                // in recentCache, requestMap and putCache. The stored value is the raw count, not
                // shownCount.
                if (!countFailed && SeriesActivity.isRegularCategory(category)) {
                    seriesActivity.recentCache.put(category, Integer.valueOf(count));
                    seriesActivity.requestMap.put(category, Boolean.TRUE);
                    seriesActivity.putCache(category, new CategoryPayload(count));
                }
                // The UI receives shownCount and the filtered list, so the count cached above can
                // be larger than what is shown.
                seriesActivity.uiHandler.post(new SeriesResultsRunnable(requestId, seriesActivity, category, shownCount, filterLockedSeries, 0));
                return;
            }
            default: {
                SeriesActivity seriesActivity2 = this.activity;
                String pending = seriesActivity2.pendingCategory;
                // A selectedCategoryIndex outside categoryNames gives an empty name, which matches
                // only an empty pendingCategory.
                String selectedName = (String) CollectionsKt.getOrNull(seriesActivity2.categoryNames, seriesActivity2.selectedCategoryIndex);
                if (selectedName == null) {
                    selectedName = "";
                }
                // Search locally when the loaded items belong to the selected category
                boolean useLoadedItems = Intrinsics.areEqual(pending, selectedName) && (seriesActivity2.seriesItems.isEmpty() ^ true);
                int total = 0;
                String query = this.category;
                int pageSize = seriesActivity2.seriesPageSize;
                List page;
                if (useLoadedItems) {
                    // toList copies seriesItems, so the loop below works on a snapshot of the
                    // loaded items.
                    List items = CollectionsKt.toList(seriesActivity2.seriesItems);
                    String normalizedQuery = SeriesActivity.normalizeText(query);
                    // Queries shorter than two characters after normalizeText do no filtering. For
                    // example, with 300 loaded items and pageSize 50, the query "a" gives total
                    // 300 and a page of 50 items.
                    if (normalizedQuery.length() >= 2) {
                        Iterable iterable = (Iterable) items;
                        ArrayList arrayList = new ArrayList();
                        for (Object obj : iterable) {
                            String normalizeText = SeriesActivity.normalizeText(((SeriesItem) obj).nome);
                            // Case-sensitive substring test on the normalized forms of both the
                            // name and the query.
                            if (StringsKt.contains(normalizeText, normalizedQuery, false)) {
                                arrayList.add(obj);
                            }
                        }
                        // total counts every local match, while page keeps only the first pageSize
                        // of them.
                        total = arrayList.size();
                        page = CollectionsKt.take(arrayList, pageSize);
                    } else {
                        total = items.size();
                        page = CollectionsKt.take((Iterable) items, pageSize);
                    }
                } else {
                    // A failed count falls back to the number of results loaded. The page is
                    // fetched independently.
                    try {
                        CatalogDatabase catalogDatabase11 = seriesActivity2.repo;
                        if (catalogDatabase11 != null) {
                            total = catalogDatabase11.countSeriesMatching(query);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception e3) {
                        total = -1;
                    }
                    try {
                        OkHttpClient httpClient = ContentAccess.httpClient;
                        CatalogDatabase catalogDatabase12 = seriesActivity2.repo;
                        if (catalogDatabase12 != null) {
                            List filtered = ContentAccess.filterSeries(seriesActivity2, catalogDatabase12.searchSeriesWithFallback(query, 0, pageSize));
                            page = seriesActivity2.filterLockedSeries("Todos", filtered);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception e4) {
                        page = EmptyList.INSTANCE;
                    }
                    // For example, a failed count with 18 results on the page reports a total of
                    // 18.
                    if (total < 0) {
                        total = page.size();
                    }
                }
                // Search results carry flag 1 and the query as their label.
                seriesActivity2.uiHandler.post(new SeriesResultsRunnable(this.requestId, seriesActivity2, query, total, page, 1));
                return;
            }
        }
    }
}
