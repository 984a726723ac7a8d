/*
 * Runs one of two jobs picked by constructor. Kind 0 pushes a favorites list into the favorites
 * screen: it replaces the adapter's items, updates the count text, switches between the empty box
 * and the grid, and optionally moves focus to the grid. Kind 1 runs a home-feed refresh, then
 * clears HomeFeed.refreshRunning and notifies HomeFeed listeners with the outcome flag.
 */
package com.pribenia.flix;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import ui.CatalogAdapter;

public final class FavoritesUpdateRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final Object data;
    public final long timestamp;
    /**
     * In kind 0 it asks for grid focus; in kind 1 it is the result reported if the refresh throws.
     */
    public final boolean animate;

    public FavoritesUpdateRunnable(FavoritesCatalogActivity activity, long timestamp, ArrayList favorites, boolean force) {
        kind = 0;
        this.context = activity;
        this.timestamp = timestamp;
        this.data = favorites;
        this.animate = force;
    }

    public FavoritesUpdateRunnable(Context context, CatalogDatabase database, long timestamp, boolean forceRefresh) {
        kind = 1;
        this.context = context;
        this.data = database;
        this.timestamp = timestamp;
        this.animate = forceRefresh;
    }

    @Override
    public final void run() {
        Object obj = this.data;
        Object obj2 = this.context;
        long j = this.timestamp;
        boolean z = this.animate;
        switch (this.kind) {
            case 0:
                int i = FavoritesCatalogActivity.defaultIndex;
                FavoritesCatalogActivity activity = (FavoritesCatalogActivity) obj2;
                // A finishing or destroyed activity gets no update, so views of a screen that is
                // going away are left alone.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.lastUpdate = j;
                CatalogAdapter adapter = activity.adapter;
                ArrayList items = (ArrayList) adapter.items;
                // The adapter's own list is cleared and refilled in place rather than replaced,
                // then refresh is called so the grid redraws from it.
                items.clear();
                ArrayList list = (ArrayList) obj;
                items.addAll(list);
                adapter.refresh();
                TextView textView = activity.counter;
                if (textView == null) {
                    // Throws if the lateinit counter view was never set up, so this runnable must
                    // only run after the screen's views exist; the null assignment after it is
                    // never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("counter");
                    textView = null;
                }
                String selectedFilter_ = activity.selectedFilter;
                int size;
                String label;
                // The label depends on the active filter. With the series filter and 3 items, the
                // text is 3 série(s) favorita(s); any filter other than movies or series uses the
                // combined label.
                if (Intrinsics.areEqual(selectedFilter_, "movies")) {
                    size = list.size();
                    label = " filme(s) favorito(s)";
                } else if (Intrinsics.areEqual(selectedFilter_, "series")) {
                    size = list.size();
                    label = " série(s) favorita(s)";
                } else {
                    size = list.size();
                    label = " favorito(s) entre filmes e séries";
                }
                textView.setText(size + label);
                View row = activity.emptyBox;
                if (row == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emptyBox");
                    row = null;
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so the empty box shows exactly when the
                // list is empty and the grid shows exactly when it is not.
                row.setVisibility(list.isEmpty() ? 0 : 8);
                View grid = activity.grid;
                if (grid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    grid = null;
                }
                grid.setVisibility(list.isEmpty() ? 8 : 0);
                // The grid takes focus 120 ms later, only when there are items and the
                // animate flag is set.
                if (!list.isEmpty() && z) {
                    View grid2 = activity.grid;
                    if (grid2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        grid2 = null;
                    }
                    grid2.postDelayed(grid2::requestFocus, 120L);
                }
                return;
            default:
                CatalogDatabase catalogDatabase_ = (CatalogDatabase) obj;
                AtomicBoolean isRefreshing_ = HomeFeed.refreshRunning;
                Lazy client = HomeFeed.httpClient;
                try {
                    z = HomeFeed.refreshHome((Context) obj2, catalogDatabase_, j);
                } catch (Throwable unused) {
                    // on failure the previous flag is reported
                }
                // The running flag is cleared whether refreshHome returned or threw, so a later
                // refresh can start either way, and listeners are told the outcome only after
                // that.
                isRefreshing_.set(false);
                HomeFeed.notifyListeners(z);
                return;
        }
    }
}
