/*
 * Loads one page of catalog items for VxCorePanelActivity and posts a CatalogUpdater with the page
 * to mainHandler. The updater also carries the paging state, request id, adult flag, offset and
 * limit. The adult branch queries CatalogDatabase directly and keeps only rows whose category
 * contains an adult keyword. The other branch delegates to loadFilteredItems. Each field is
 * captured at construction, so a task describes a single request.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.SequencesKt;

public final class ChannelLoadTask implements Runnable {
    public final VxCorePanelActivity activity;
    public final String category;
    public final String query;
    public final int offset;
    public final int limit;
    public final PremiumCatalogPagingState2 pagingState;
    /**
     * Passed through to CatalogUpdater with the page, along with the paging state, offset and
     * limit.
     */
    public final int requestId;
    public final boolean adultOnly;

    public ChannelLoadTask(boolean adultOnly, VxCorePanelActivity activity, String category, String query, int offset, int limit, PremiumCatalogPagingState2 pagingState, int requestId) {
        this.adultOnly = adultOnly;
        this.activity = activity;
        this.category = category;
        this.query = query;
        this.offset = offset;
        this.limit = limit;
        this.pagingState = pagingState;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CatalogUpdater catalogUpdater;
        PremiumCatalogPage2 page;
        int index = VxCorePanelActivity.DEFAULT_INDEX;
        boolean adultOnly = this.adultOnly;
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        String category = this.category;
        String query = this.query;
        int offset = this.offset;
        int limit = this.limit;
        PremiumCatalogPagingState2 pagingState = this.pagingState;
        int requestId = this.requestId;
        if (adultOnly) {
            vxCorePanelActivity.getClass();
            try {
                List<MovieItem2> movies;
                // Queries of two or more characters search by text and take precedence over the
                // category. For example, "ab" searches, while "a" falls through to the category
                // cases.
                if (query.length() >= 2) {
                    CatalogDatabase repo = vxCorePanelActivity.repo;
                    // An uninitialised repo throws a runtime exception, which the catch below
                    // turns into an empty page.
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movies = repo.searchMovies(query, offset, limit);
                } else if (Intrinsics.areEqual(category, vxCorePanelActivity.allLabel)) {
                    CatalogDatabase repo = vxCorePanelActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // For the allLabel category, the category list is built from adultMovieItems.
                    // They are filtered by CorePanelAction, mapped through
                    // ByteFormats.ENTRY_RAW_CATEGORY, and duplicates are dropped before the repo
                    // pages through those categories.
                    movies = repo.getMoviesByCategories(offset, limit, SequencesKt.toList(SequencesKt.distinct(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence((Iterable) vxCorePanelActivity.adultMovieItems), new CorePanelAction(0, vxCorePanelActivity)), ByteFormats.ENTRY_RAW_CATEGORY))));
                } else {
                    CatalogDatabase repo = vxCorePanelActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movies = repo.getMoviesByCategory2(category, offset, limit);
                }
                ArrayList arrayList = new ArrayList();
                for (MovieItem2 movieItem2 : movies) {
                    movieItem2.getClass();
                    List keywords = AdultAccess.ADULT_KEYWORDS;
                    // The result is filtered after the repo applied offset and limit, so a page
                    // can hold fewer than limit items.
                    if (AdultAccess.containsAdultKeyword(movieItem2.category)) {
                        arrayList.add(movieItem2);
                    }
                }
                // a full page means more items may follow
                page = new PremiumCatalogPage2(arrayList, arrayList.size() >= limit);
                catalogUpdater = new CatalogUpdater(vxCorePanelActivity, pagingState, requestId, adultOnly, page, offset, limit);
            } catch (Exception unused) {
                // On any failure, an empty page with no more items is still posted, so the UI gets
                // an answer for this requestId.
                PremiumCatalogPage2 emptyPage = new PremiumCatalogPage2(EmptyList.INSTANCE, false);
                vxCorePanelActivity.mainHandler.post(new CatalogUpdater(vxCorePanelActivity, pagingState, requestId, adultOnly, emptyPage, offset, limit));
                return;
            }
        } else {
            page = vxCorePanelActivity.loadFilteredItems(offset, limit, category, query);
            catalogUpdater = new CatalogUpdater(vxCorePanelActivity, pagingState, requestId, adultOnly, page, offset, limit);
        }
        vxCorePanelActivity.mainHandler.post(catalogUpdater);
    }
}
