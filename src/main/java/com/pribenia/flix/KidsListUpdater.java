/*
 * Appends one loaded page of items to a KidsContentActivity. An empty page marks the end. A
 * non-empty page extends visibleItems, loadedCount and the grid adapter, then recomputes
 * endReached. loading is cleared in a finally block, so it is false again after every path,
 * including early returns and exceptions. Both modes run identical code.
 */
package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class KidsListUpdater implements Runnable {
    public final int mode;
    public final List items;
    public final KidsContentActivity activity;

    public KidsListUpdater(List items, KidsContentActivity activity, int mode) {
        this.mode = mode;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                KidsContentActivity host = this.activity;
                int sentinel = KidsContentActivity.NO_OFFSET;
                try {
                    // An empty page sets endReached regardless of totalCount.
                    if (this.items.isEmpty()) {
                        host.endReached = true;
                        host.updateStatusText();
                        return;
                    }
                    // host.visibleItems is updated before the adapter so both hold the same rows.
                    host.visibleItems.addAll(this.items);
                    host.loadedCount += this.items.size();
                    // Example: loadedCount 40 plus a page of 20 with totalCount 60 gives 60 >= 60,
                    // so endReached is true; a page of 10 would give 50 and leave it false.
                    host.endReached = host.loadedCount >= host.totalCount;
                    CatalogAdapter grid = host.gridAdapter;
                    if (grid != null) {
                        grid.addItems(this.items);
                        host.updateStatusText();
                    } else {
                        // An unset gridAdapter throws after visibleItems and loadedCount have
                        // already changed; loading is still reset by the finally block.
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                } finally {
                    host.loading = false;
                }
                return;
            }
            default: {
                KidsContentActivity host = this.activity;
                int sentinel = KidsContentActivity.NO_OFFSET;
                try {
                    if (this.items.isEmpty()) {
                        host.endReached = true;
                        host.updateStatusText();
                        return;
                    }
                    host.visibleItems.addAll(this.items);
                    host.loadedCount += this.items.size();
                    host.endReached = host.loadedCount >= host.totalCount;
                    CatalogAdapter grid = host.gridAdapter;
                    if (grid != null) {
                        grid.addItems(this.items);
                        host.updateStatusText();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                } finally {
                    host.loading = false;
                }
                return;
            }
        }
    }
}
