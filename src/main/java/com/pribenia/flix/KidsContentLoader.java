/*
 * Runnable steps for a KidsContentActivity grid, chosen by mode. Mode 0 reveals the next page from
 * items already in memory. Mode 1 fetches a default page and mode 3 reads and parses the cached
 * home data; both hand their result to mainHandler. Modes 2, 4 and 5 give the grid focus, and 6
 * and above scroll to the top and prefetch images for the rows on screen. Modes 1 and 3 reach the
 * views only through mainHandler, while the others touch views directly and so must run on the UI
 * thread. Every mode except 1 catches its own exceptions, so a failed step leaves the screen as it
 * was.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class KidsContentLoader implements Runnable {
    public final int mode;
    /**
     * The activity whose paging counters, item lists, adapter and grid every mode reads or
     * changes.
     */
    public final KidsContentActivity execTask;

    public KidsContentLoader(KidsContentActivity kidsContentActivity, int i) {
        this.mode = i;
        this.execTask = kidsContentActivity;
    }

    @Override
    public void run() {
        KidsContentActivity activity = this.execTask;
        switch (this.mode) {
            case 0: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                try {
                    // end is loadedCount plus pageSize, capped at the in-memory size. For example,
                    // 40 loaded with a page of 20 and 50 in memory gives end 50, so items 40 to 49
                    // are shown and endReached becomes true.
                    int loaded = activity.loadedCount;
                    int end = activity.pageSize + loaded;
                    ArrayList memoryItems = activity.memoryItems;
                    int size = memoryItems.size();
                    if (end > size) {
                        end = size;
                    }
                    // With nothing left to reveal, such as 50 loaded of 50, this only marks the
                    // end and refreshes the status.
                    if (loaded >= end) {
                        activity.endReached = true;
                        activity.updateStatusText();
                    } else {
                        // Move the next page from memory into the grid
                        List page = memoryItems.subList(loaded, end);
                        // The same page goes to visibleItems and to the adapter, keeping the two
                        // in step, and loadedCount moves to end only after the page is added.
                        activity.visibleItems.addAll(page);
                        activity.loadedCount = end;
                        activity.endReached = end >= memoryItems.size();
                        CatalogAdapter catalogAdapter = activity.gridAdapter;
                        if (catalogAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        catalogAdapter.addItems(page);
                        activity.updateStatusText();
                    }
                } catch (Exception e) {
                } finally {
                    // This runs in finally, so a failure still lets the next page request start.
                    activity.loading = false;
                }
                return;
            }
            case 1: {
                // Loads from the current loadedCount with the usual page size, and the list update
                // runs later through mainHandler via KidsListUpdater. An exception here is not
                // caught.
                List page = activity.loadDefaultPage(activity.loadedCount, activity.pageSize);
                activity.mainHandler.post(new KidsListUpdater(page, activity, 0));
                return;
            }
            case 2: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                try {
                    View view = activity.gridView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // Any failure here is ignored, including an unassigned grid.
                    view.requestFocus();
                } catch (Exception e) {
                }
                return;
            }
            case 3: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                String cache = "";
                try {
                    CatalogDatabase catalogDatabase = activity.repository;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // The cache text and its freshness are read separately, and a failed read
                    // keeps its default (blank text, not fresh), so one failing read does not stop
                    // the other.
                    cache = catalogDatabase.getKidsHomeCache();
                } catch (Exception unused) {
                }
                boolean isKidsCache = false;
                try {
                    CatalogDatabase catalogDatabase2 = activity.repository;
                    if (catalogDatabase2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    isKidsCache = catalogDatabase2.isKidsHomeCacheFresh();
                } catch (Exception unused2) {
                }
                CacheResult cacheResult = null;
                // Blank text skips parsing and a parse error is ignored; in both cases a null
                // result is posted along with the freshness flag.
                if (!StringsKt.isBlank(cache)) {
                    try {
                        cacheResult = activity.parseCache(cache);
                    } catch (Exception unused3) {
                    }
                }
                activity.mainHandler.post(new UiUpdateRunnable2(1, cacheResult, activity, isKidsCache));
                return;
            }
            case 4: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                try {
                    View view2 = activity.gridView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    view2.requestFocus();
                } catch (Exception e2) {
                }
                return;
            }
            case 5: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                try {
                    View view3 = activity.gridView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    view3.requestFocus();
                } catch (Exception e3) {
                }
                return;
            }
            case 6: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                try {
                    GridView gridView = activity.gridView;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // After jumping to the top, the prefetch range ends at first position plus
                    // child count minus one, so first 0 with 8 children gives 0 to 7. A negative
                    // first position or an empty grid is clamped to 0.
                    gridView.setSelection(0);
                    AdapterView grid1 = activity.gridView;
                    if (grid1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int firstVisiblePosition = grid1.getFirstVisiblePosition();
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = 0;
                    }
                    ViewGroup grid3 = activity.gridView;
                    if (grid3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int childCount = grid3.getChildCount() + firstVisiblePosition - 1;
                    int lastPosition = 0;
                    if (childCount >= 0) {
                        lastPosition = childCount;
                    }
                    CatalogAdapter catalogAdapter3 = activity.gridAdapter;
                    if (catalogAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    catalogAdapter3.prefetchImages(firstVisiblePosition, lastPosition);
                } catch (Exception e4) {
                }
                return;
            }
            default: {
                int noOffset = KidsContentActivity.NO_OFFSET;
                try {
                    GridView gridView5 = activity.gridView;
                    if (gridView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // The same scroll-to-top and prefetch as mode 6, used for every mode from 7
                    // up.
                    gridView5.setSelection(0);
                    AdapterView grid2 = activity.gridView;
                    if (grid2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int firstVisiblePosition2 = grid2.getFirstVisiblePosition();
                    if (firstVisiblePosition2 < 0) {
                        firstVisiblePosition2 = 0;
                    }
                    ViewGroup grid4 = activity.gridView;
                    if (grid4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int childCount2 = grid4.getChildCount() + firstVisiblePosition2 - 1;
                    int lastPosition2 = 0;
                    if (childCount2 >= 0) {
                        lastPosition2 = childCount2;
                    }
                    CatalogAdapter catalogAdapter5 = activity.gridAdapter;
                    if (catalogAdapter5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    catalogAdapter5.prefetchImages(firstVisiblePosition2, lastPosition2);
                } catch (Exception e5) {
                }
                return;
            }
        }
    }
}
