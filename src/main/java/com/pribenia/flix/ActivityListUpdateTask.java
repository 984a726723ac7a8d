/*
 * Applies one loaded page of catalog items to a screen's poster grid and updates that screen's
 * paging state. The task drops the page if the activity is finishing or destroyed, or if the
 * paging state's generation no longer matches the request. Otherwise it clears the loading flag
 * and filters out items whose keys were already seen. It then replaces or appends adapter
 * contents, depending on whether this is the first page, and works out the next offset and whether
 * more pages exist. Finally it asks the activity to refresh its kids section.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ActivityListUpdateTask implements Runnable {
    /**
     * Mode 0 takes the Premium4UnifiedActivity path and any other value takes the
     * VxCorePanelActivity path. The constructor takes mode as its last argument, not in field
     * order.
     */
    public final int mode;
    public final LocalizedActivity activity;
    /**
     * Precondition: state, result and activity are cast to the mode's own types, so they must
     * match the mode or run throws ClassCastException.
     */
    public final Object state;
    /**
     * Generation the request was issued for; it is checked against the paging state's current
     * generation to detect stale responses.
     */
    public final int targetId;
    public final Object result;
    /**
     * Zero or less marks the first page: the grid is replaced instead of appended and
     * refreshSection gets firstPage true.
     */
    public final int offset;
    public final String category;
    /**
     * Requested page size; half-page categories use half of it for both the offset step and the
     * hasMore threshold.
     */
    public final int limit;

    public ActivityListUpdateTask(LocalizedActivity activity, Object state, int targetId, Object result, int offset, String category, int limit, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.state = state;
        this.targetId = targetId;
        this.result = result;
        this.offset = offset;
        this.category = category;
        this.limit = limit;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int defaultIndex = Premium4UnifiedActivity.DEFAULT_INDEX;
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.activity;
                // Once the activity is finishing or destroyed the result is discarded and the
                // paging state is left untouched.
                if (!premium4UnifiedActivity.isFinishing() && !premium4UnifiedActivity.isDestroyed()) {
                    PremiumCatalogPagingState premiumCatalogPagingState = (PremiumCatalogPagingState) this.state;
                    // A newer load has bumped generation, so this response is stale and loading is
                    // left as the newer request set it.
                    if (premiumCatalogPagingState.generation == this.targetId) {
                        premiumCatalogPagingState.loading = false;
                        PremiumCatalogPage premiumCatalogPage = (PremiumCatalogPage) this.result;
                        List items = premiumCatalogPage.items;
                        Iterable iterable = items;
                        ArrayList newItems = new ArrayList();
                        for (Object item : iterable) {
                            // An item is kept only when seenKeys.add accepts its key, which drops
                            // duplicates within this page and across earlier pages.
                            if (premiumCatalogPagingState.seenKeys.add(((ItemKey) item).key())) {
                                newItems.add(item);
                            }
                        }
                        PosterGridAdapter posterGridAdapter = premium4UnifiedActivity.posterAdapter;
                        // A null adapter skips the grid update, but the paging fields below are
                        // still written.
                        if (this.offset <= 0) {
                            if (posterGridAdapter != null) {
                                posterGridAdapter.replaceItems(newItems);
                            }
                        } else if (posterGridAdapter != null) {
                            posterGridAdapter.addItems(newItems);
                        }
                        // Example: limit 40 in a half-page category gives 20. Limit 1 gives 0,
                        // which is raised to 1 so the offset always advances.
                        int pageSize = this.limit;
                        if (premium4UnifiedActivity.isHalfPageCategory(this.category)) {
                            pageSize = this.limit / 2;
                            if (pageSize < 1) {
                                pageSize = 1;
                            }
                        }
                        // Advances by the requested size, not by how many items arrived or
                        // survived deduplication.
                        premiumCatalogPagingState.nextOffset = this.offset + pageSize;
                        boolean hasMore = false;
                        // hasMore needs a paged response and a raw, pre-deduplication item count
                        // of at least minSize. With limit 40 in a half-page category, 20 items set
                        // it true and 19 set it false.
                        if (premiumCatalogPage.paged) {
                            if (!((Collection) items).isEmpty()) {
                                int size = items.size();
                                int minSize = this.limit;
                                if (premium4UnifiedActivity.isHalfPageCategory(this.category)) {
                                    minSize = this.limit / 2;
                                    if (minSize < 1) {
                                        minSize = 1;
                                    }
                                }
                                if (size >= minSize) {
                                    hasMore = true;
                                }
                            }
                        }
                        premiumCatalogPagingState.hasMore = hasMore;
                        Section section = Section.KIDS;
                        boolean firstPage = false;
                        if (this.offset <= 0) {
                            firstPage = true;
                        }
                        // The section is always KIDS, whichever category was loaded.
                        premium4UnifiedActivity.refreshSection(section, firstPage);
                        return;
                    }
                    return;
                }
                return;
            }
            // Mirrors case 0 step by step, using VxCorePanelActivity, the "2" state and page
            // types, MainSection and the adapterHelper field.
            default: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.activity;
                if (!vxCorePanelActivity.isFinishing() && !vxCorePanelActivity.isDestroyed()) {
                    PremiumCatalogPagingState2 premiumCatalogPagingState2 = (PremiumCatalogPagingState2) this.state;
                    if (premiumCatalogPagingState2.generation == this.targetId) {
                        premiumCatalogPagingState2.loading = false;
                        PremiumCatalogPage2 premiumCatalogPage2 = (PremiumCatalogPage2) this.result;
                        List items = premiumCatalogPage2.items;
                        Iterable iterable = items;
                        ArrayList newItems = new ArrayList();
                        for (Object item : iterable) {
                            if (premiumCatalogPagingState2.seenKeys.add(((ItemKey) item).key())) {
                                newItems.add(item);
                            }
                        }
                        PosterGridAdapter posterGridAdapter = vxCorePanelActivity.adapterHelper;
                        if (this.offset <= 0) {
                            if (posterGridAdapter != null) {
                                posterGridAdapter.replaceItems(newItems);
                            }
                        } else if (posterGridAdapter != null) {
                            posterGridAdapter.addItems(newItems);
                        }
                        int pageSize = this.limit;
                        if (vxCorePanelActivity.isHalfPageCategory(this.category)) {
                            pageSize = this.limit / 2;
                            if (pageSize < 1) {
                                pageSize = 1;
                            }
                        }
                        premiumCatalogPagingState2.nextOffset = this.offset + pageSize;
                        boolean hasMore = false;
                        if (premiumCatalogPage2.paged) {
                            if (!((Collection) items).isEmpty()) {
                                int size = items.size();
                                int minSize = this.limit;
                                if (vxCorePanelActivity.isHalfPageCategory(this.category)) {
                                    minSize = this.limit / 2;
                                    if (minSize < 1) {
                                        minSize = 1;
                                    }
                                }
                                if (size >= minSize) {
                                    hasMore = true;
                                }
                            }
                        }
                        premiumCatalogPagingState2.hasMore = hasMore;
                        MainSection section = MainSection.KIDS;
                        boolean firstPage = false;
                        if (this.offset <= 0) {
                            firstPage = true;
                        }
                        vxCorePanelActivity.refreshSection(section, firstPage);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
