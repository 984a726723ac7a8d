/*
 * Runnable posted with a Premium4UnifiedActivity and a Section. Mode 0 checks whether that
 * section's grid holds too few items to scroll and, if so, loads its next page; any other mode
 * requests focus on the dpadViewFocus view. Both modes act only while the activity's
 * currentSection is still the captured section, so a task queued before the section changed does
 * nothing. Errors from reading the grid or moving focus are swallowed.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Adapter;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogLoadTask implements Runnable {

    /**
     * 0 selects the paging check, and any other value selects the focus request.
     */
    public final int mode;
    public final Premium4UnifiedActivity activity;
    public final Section page;

    public CatalogLoadTask(Premium4UnifiedActivity premium4UnifiedActivity, Section section, int i) {
        this.mode = i;
        this.activity = premium4UnifiedActivity;
        this.page = section;
    }

    @Override
    public final void run() {
        Section section = this.page;
        Premium4UnifiedActivity activity = this.activity;
        switch (mode) {
            case 0:
                // When the grid of the current section holds only a few items,
                // load its next page without waiting for a scroll.
                if (activity.currentSection == section) {
                    int totalCount = 0;
                    int visibleCount = 0;
                    try {
                        // A null gridCatalog makes throwUninitializedPropertyAccessException
                        // throw, and the catch below swallows it. totalCount then stays 0, so no
                        // page is loaded.
                        if (activity.gridCatalog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        } else {
                            Adapter adapter = activity.gridCatalog.getAdapter();
                            int count = (adapter != null ? adapter.getCount() : 0);
                            totalCount = count;
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (activity.gridCatalog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        } else {
                            // getChildCount counts only the child views the grid has laid out,
                            // which the check below uses as the visible count.
                            visibleCount = activity.gridCatalog.getChildCount();
                        }
                    } catch (Exception ignored) {
                    }
                    // Clamped to at least 1, so an empty or not-yet-laid-out grid still gives a
                    // small threshold.
                    if (visibleCount < 1) {
                        visibleCount = 1;
                    }
                    // Worked example: 20 items with 12 children fails 20 <= 16 but passes 20 <=
                    // 24, so a page is loaded. 40 items with 40 children passes 40 <= 44. Any
                    // total from 1 to 24 triggers a load, and a total of 0 never does.
                    if (totalCount > 0 && (totalCount <= visibleCount + 4 || totalCount <= 24)) {
                        // Ordinals 2 to 6 map one-to-one to pagingState2..6 and loadPage2..6;
                        // other sections have no paging here. A section that is already loading,
                        // or has no more pages, is skipped, so repeated posts do not start
                        // duplicate loads.
                        switch (section.ordinal()) {
                            case 2:
                                PremiumCatalogPagingState state = activity.pagingState2;
                                if (!state.loading && state.hasMore) {
                                    activity.loadPage2();
                                }
                                break;
                            case 3:
                                PremiumCatalogPagingState state2 = activity.pagingState3;
                                if (!state2.loading && state2.hasMore) {
                                    activity.loadPage3();
                                }
                                break;
                            case 4:
                                PremiumCatalogPagingState state3 = activity.pagingState4;
                                if (!state3.loading && state3.hasMore) {
                                    activity.loadPage4();
                                }
                                break;
                            case 5:
                                PremiumCatalogPagingState state4 = activity.pagingState5;
                                if (!state4.loading && state4.hasMore) {
                                    activity.loadPage5();
                                }
                                break;
                            case 6:
                                PremiumCatalogPagingState state5 = activity.pagingState6;
                                if (!state5.loading && state5.hasMore) {
                                    activity.loadPage6();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                // Move focus to the focus target once the section is still current and focus is ready.
                int instanceCountSnapshot = Premium4UnifiedActivity.instanceCount;
                try {
                    // focusReady must also hold, so focus moves only after the activity has set
                    // that flag.
                    if (activity.currentSection == section && activity.focusReady) {
                        View dpadViewFocus = activity.findViewById(R.id.dpadViewFocus);
                        if (dpadViewFocus != null) {
                            dpadViewFocus.requestFocus();
                        }
                    }
                } catch (Exception ignored) {
                }
        }
    }
}
