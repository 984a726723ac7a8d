/*
 * Deferred catalog work for VxCorePanelActivity that acts only while the captured MainSection is
 * still currentSection2, so a post made before the user switched sections does nothing. Mode 0
 * checks whether the catalog grid holds few enough items to be close to its visible rows. If so,
 * it refreshes the shelf rows or asks that section's paging loader for the next page. Any other
 * mode moves focus to the catalog container while the catalog is shown.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogFocusRunnable implements Runnable {
    public final int mode;
    public final VxCorePanelActivity activity;
    public final MainSection screenState;
    public CatalogFocusRunnable(int i, MainSection mainSection, VxCorePanelActivity vxCorePanelActivity) {
        this.mode = i;
        this.activity = vxCorePanelActivity;
        this.screenState = mainSection;
    }
    @Override
    public final void run() {
        MainSection mainSection = this.screenState;
        VxCorePanelActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Stale posts are dropped here: if the user has left this section, no refresh or
                // load starts.
                if (activity.currentSection2 == mainSection) {
                    // count stays 0 when the grid has no adapter or the lookup throws, and a count
                    // of 0 blocks every load below.
                    int count = 0;
                    try {
                        GridView gridView = activity.gridCatalog;
                        if (gridView == null) {
                            // gridCatalog is a late-initialized property; before it is set this
                            // throws, and the catch keeps count at 0.
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        Adapter adapter = gridView.getAdapter();
                        if (adapter != null) {
                            count = adapter.getCount();
                        }
                    } catch (Exception ignored) {
                    }
                    // childCount defaults to 1 and takes the real child count only when that is at
                    // least 1, so the threshold below never uses 0.
                    int childCount = 1;
                    try {
                        ViewGroup viewGroup = activity.gridCatalog;
                        if (viewGroup == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        int children = viewGroup.getChildCount();
                        if (children >= 1) {
                            childCount = children;
                        }
                    } catch (Exception ignored) {
                    }
                    // Load only when items exist and either fit within the visible children plus 4
                    // or number 24 or fewer. For example, 30 items with 20 children gives 30 <= 24
                    // on both tests, so nothing loads, while any count from 1 to 24 always
                    // qualifies.
                    if (count > 0 && (count <= childCount + 4 || count <= 24)) {
                        // Ordinals 2 to 6 each map to one section's refresh or paging call; any
                        // other ordinal does nothing.
                        switch (mainSection.ordinal()) {
                            case 2:
                                activity.refreshShelfRows();
                                return;
                            case 3:
                                PremiumCatalogPagingState2 premiumCatalogPagingState2 = activity.movieLoadState;
                                // A page is requested only when no load is in flight and the
                                // paging state reports more pages. Sections 4 to 6 below follow
                                // the same rule with their own state.
                                if (!premiumCatalogPagingState2.loading && premiumCatalogPagingState2.hasMore) {
                                    activity.startPrimaryLoad();
                                    return;
                                }
                                return;
                            case 4:
                                PremiumCatalogPagingState2 premiumCatalogPagingState22 = activity.kidsCatalogState;
                                if (!premiumCatalogPagingState22.loading && premiumCatalogPagingState22.hasMore) {
                                    activity.startKidsLoad();
                                    return;
                                }
                                return;
                            case 5:
                                PremiumCatalogPagingState2 premiumCatalogPagingState23 = activity.animeCatalogState;
                                if (!premiumCatalogPagingState23.loading && premiumCatalogPagingState23.hasMore) {
                                    activity.loadSecondaryRow();
                                    return;
                                }
                                return;
                            case 6:
                                PremiumCatalogPagingState2 premiumCatalogPagingState24 = activity.adultPaging;
                                if (!premiumCatalogPagingState24.loading && premiumCatalogPagingState24.hasMore) {
                                    activity.startSecondaryLoad();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }
                return;
            default:
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // Focus moves only if the section is still current and the catalog is visible;
                    // exceptions from the view lookup are ignored.
                    if (activity.currentSection2 == mainSection && activity.catalogShown) {
                        View view = activity.findViewById(R.id.catalog_container);
                        if (view != null) {
                            view.requestFocus();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
