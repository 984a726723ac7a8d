/*
 * Runs one of several deferred steps against a VxCorePanelActivity, chosen by actionId. Steps
 * refresh the tab buttons or grid, fill the activity's first-page item lists and prefetch their
 * images, reveal the premium panel, load live categories for the main handler, and keep the home
 * banner and recommended shelf in step with HomeCache. A lazy list step writes its field only
 * while the field is null and the query returned items. An empty result therefore leaves the field
 * null, and a later run retries.
 */
package com.pribenia.flix;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.SequencesKt;

/**
 * actionId values 0 to 13 pick a step. Every other value runs the home refresh in the default
 * branch.
 */
public final class DeferredLoadTask implements Runnable {
    public final int actionId;
    public final VxCorePanelActivity activity;

    public DeferredLoadTask(int actionId, VxCorePanelActivity vxCorePanelActivity) {
        this.actionId = actionId;
        this.activity = vxCorePanelActivity;
    }

    @Override
    public final void run() {
        int i = this.actionId;
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        switch (i) {
            case 0:
                // The flag is cleared before the tab buttons are redrawn.
                vxCorePanelActivity.hasPendingRefresh = false;
                vxCorePanelActivity.updateTabButtons();
                return;
            // Actions 1, 2, 10 and 11 all just relayout the grid.
            case 1:
                vxCorePanelActivity.updateGridLayout();
                return;
            case 2:
                vxCorePanelActivity.updateGridLayout();
                return;
            case 3:
                if (vxCorePanelActivity.cachedContinue == null) {
                    // The loader is called with 0, 32, allLabel and an empty string. Only a
                    // non-empty result is kept, so cachedContinue stays null and a later run tries
                    // again.
                    PremiumCatalogPage2 pagedQueryMap = vxCorePanelActivity.loadFilteredItems(0, 32, vxCorePanelActivity.allLabel, "");
                    if (!((Collection) pagedQueryMap.items).isEmpty()) {
                        vxCorePanelActivity.cachedContinue = (List) pagedQueryMap.items;
                        // Each item is mapped to its logo through ValueMapper.MOVIE_LOGO, and 18
                        // is passed to prefetchImages. Actions 4 to 6 follow the same pattern with
                        // their own loader, field and mapper.
                        vxCorePanelActivity.prefetchImages(SequencesKt.map(CollectionsKt.asSequence((Iterable) pagedQueryMap.items), ValueMapper.MOVIE_LOGO), 18);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (vxCorePanelActivity.cachedMovies == null) {
                    PremiumCatalogPage2 pagedQueryMap = vxCorePanelActivity.loadFilteredPage(0, 32, vxCorePanelActivity.allLabel, "");
                    if (!((Collection) pagedQueryMap.items).isEmpty()) {
                        vxCorePanelActivity.cachedMovies = (List) pagedQueryMap.items;
                        vxCorePanelActivity.prefetchImages(SequencesKt.map(CollectionsKt.asSequence((Iterable) pagedQueryMap.items), ValueMapper.SERIES_LOGO), 18);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (vxCorePanelActivity.loadedItems == null) {
                    PremiumCatalogPage2 pagedQueryMap2 = vxCorePanelActivity.loadItems(0, 32, vxCorePanelActivity.allLabel, "");
                    if (!((Collection) pagedQueryMap2.items).isEmpty()) {
                        vxCorePanelActivity.loadedItems = (List) pagedQueryMap2.items;
                        vxCorePanelActivity.prefetchImages(SequencesKt.map(CollectionsKt.asSequence((Iterable) pagedQueryMap2.items), ValueMapper.GRID_ITEM_LOGO), 18);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (vxCorePanelActivity.animeItems == null) {
                    // This list uses the series logo mapper, as actions 4 and 7 do.
                    PremiumCatalogPage2 pagedQueryMap3 = vxCorePanelActivity.loadSectionPage(0, 32, vxCorePanelActivity.allLabel, "");
                    if (!((Collection) pagedQueryMap3.items).isEmpty()) {
                        vxCorePanelActivity.animeItems = (List) pagedQueryMap3.items;
                        vxCorePanelActivity.prefetchImages(SequencesKt.map(CollectionsKt.asSequence((Iterable) pagedQueryMap3.items), ValueMapper.SERIES_LOGO), 18);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                if (vxCorePanelActivity.cachedFavorites == null) {
                    List list;
                    // The repository is queried first. An uninitialized repository throws inside
                    // the try and, like any query failure, becomes an empty list, which sends
                    // control to loadPage.
                    try {
                        CatalogDatabase catalogDatabase = vxCorePanelActivity.repository;
                        if (catalogDatabase == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        list = catalogDatabase.getNovelaSeries(0, 32);
                    } catch (Exception e) {
                        list = EmptyList.INSTANCE;
                    }
                    if (((Collection) list).isEmpty()) {
                        PremiumCatalogPage2 pagedQueryMap4 = vxCorePanelActivity.loadPage(0, 32, vxCorePanelActivity.allLabel, "");
                        if (!((Collection) pagedQueryMap4.items).isEmpty()) {
                            vxCorePanelActivity.cachedFavorites = (List) pagedQueryMap4.items;
                            // This step passes 32 rather than 18 to prefetchImages, in both the
                            // loadPage path and the repository path.
                            vxCorePanelActivity.prefetchImages(SequencesKt.map(CollectionsKt.asSequence((Iterable) pagedQueryMap4.items), ValueMapper.SERIES_LOGO), 32);
                            return;
                        }
                        return;
                    }
                    vxCorePanelActivity.cachedFavorites = (List) list;
                    vxCorePanelActivity.prefetchImages(SequencesKt.map(CollectionsKt.asSequence((Iterable) list), ValueMapper.SERIES_LOGO), 32);
                    return;
                }
                return;
            case 8:
                // A failure at any step, for example in getPremiumPanel, stops the remaining steps
                // and is ignored, so focusMode can stay false.
                try {
                    View view = vxCorePanelActivity.bannerCard;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    View premiumPanel = vxCorePanelActivity.getPremiumPanel();
                    premiumPanel.setVisibility(View.VISIBLE);
                    premiumPanel.setAlpha(1.0f);
                    vxCorePanelActivity.focusMode = true;
                    vxCorePanelActivity.loadRecommendedShelf();
                    // focusMode is set before this because the default branch of this task updates
                    // the recommended shelf only while it is true. DeferredAction2 with id 10 runs
                    // 180 ms later.
                    vxCorePanelActivity.mainHandler.postDelayed(new DeferredAction2(10, vxCorePanelActivity), 180L);
                    return;
                } catch (Exception e2) {
                    return;
                }
            case 9:
                vxCorePanelActivity.scheduleUiUpdate(true);
                return;
            case 10:
                vxCorePanelActivity.updateGridLayout();
                return;
            case 11:
                vxCorePanelActivity.updateGridLayout();
                return;
            case 12:
                Object obj;
                try {
                    // This uses the same empty-list fallback as action 7. The list is posted to
                    // the main handler in a UiTask with id 6 even when it is empty.
                    CatalogDatabase catalogDatabase2 = vxCorePanelActivity.repository;
                    if (catalogDatabase2 != null) {
                        obj = catalogDatabase2.getOrderedLiveCategories();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception e3) {
                    obj = EmptyList.INSTANCE;
                }
                vxCorePanelActivity.mainHandler.post(new UiTask(vxCorePanelActivity, obj, 6));
                return;
            case 13:
                vxCorePanelActivity.focusContent();
                return;
            default:
                // The home refresh is skipped once the activity is finishing or destroyed, or when
                // a section other than HOME is showing.
                if (!vxCorePanelActivity.isFinishing() && !vxCorePanelActivity.isDestroyed() && vxCorePanelActivity.currentSection2 == MainSection.HOME) {
                    List featured;
                    try {
                        featured = HomeCache.INSTANCE.getFeaturedItems();
                    } catch (Exception e4) {
                        featured = EmptyList.INSTANCE;
                    }
                    if (!((Collection) featured).isEmpty()) {
                        ArrayList arrayList = vxCorePanelActivity.bannerItems;
                        // The key of the selected banner item is saved before the list is
                        // replaced. An out-of-range selectedIndex gives null.
                        TmdbShelfItem tmdbShelfItem = (TmdbShelfItem) CollectionsKt.getOrNull(arrayList, vxCorePanelActivity.selectedIndex);
                        String selectedKey = tmdbShelfItem != null ? VxCorePanelActivity.shelfItemKey(tmdbShelfItem) : null;
                        // The signature joins up to three featured items with '#', each mapped by
                        // CorePanelAction(9). The limit of -1 means no truncation.
                        String bannerSignature = CollectionsKt.joinToString((Iterable) CollectionsKt.take((Iterable) featured, 3), "#", "", "", -1, "...", new CorePanelAction(9, vxCorePanelActivity));
                        // Only rebuild the banner when the first items changed; keep the selection on the same item if possible.
                        if (!bannerSignature.equals(vxCorePanelActivity.currentQuery2) || arrayList.size() != CollectionsKt.take((Iterable) featured, 3).size()) {
                            vxCorePanelActivity.currentQuery2 = bannerSignature;
                            arrayList.clear();
                            arrayList.addAll((Collection) CollectionsKt.take((Iterable) featured, 3));
                            // Example: with old key B and new items [A, B, C], the index becomes
                            // 1. With [C, D, E] the search ends at -1 and falls back to 0. With no
                            // previous selection the index is also 0.
                            int index = 0;
                            if (selectedKey != null) {
                                Iterator it = arrayList.iterator();
                                index = 0;
                                while (true) {
                                    if (!it.hasNext()) {
                                        index = -1;
                                        break;
                                    } else if (VxCorePanelActivity.shelfItemKey((TmdbShelfItem) it.next()).equals(selectedKey)) {
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                                Integer num = index >= 0 ? index : null;
                                index = num != null ? num.intValue() : 0;
                            }
                            vxCorePanelActivity.selectedIndex = index;
                            // The banner is redrawn only after both the items and selectedIndex
                            // are set.
                            vxCorePanelActivity.updateBanner(true);
                        }
                    }
                    List recommended;
                    try {
                        recommended = HomeCache.INSTANCE.getRecommendedItems();
                    } catch (Exception e5) {
                        recommended = EmptyList.INSTANCE;
                    }
                    // The shelf gets at most the first 12 recommended items, and only in focus
                    // mode. This runs whether or not the banner was rebuilt.
                    if (!((Collection) recommended).isEmpty() && vxCorePanelActivity.focusMode) {
                        vxCorePanelActivity.updateShelf("premium4_recommended_shelf", CollectionsKt.take((Iterable) recommended, 12));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
