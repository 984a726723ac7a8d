/*
 * Applies one finished page of results to a screen: mode 0 targets an AdultContentActivity poster
 * grid and mode 1 targets the PlayerActivityTv channel panel. Each run first checks that its
 * request id and its category or source still match what the screen currently wants, so results
 * from superseded requests are dropped. If the results are still current, it advances the paging
 * fields (the next offset and whether more pages may exist), pushes the items into the adapter or
 * channel lists, and then updates the status text or tells the activity. The constructor used
 * fixes the mode, and the two constructors take their arguments in different orders.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ContentUpdateTask implements Runnable {
    public final int mode;
    public final int requestId;
    public final LocalizedActivity activity;
    /**
     * Holds an AdultCategory in mode 0 and a String source in mode 1, and run casts it according
     * to mode.
     */
    public final Object target;
    public final boolean append;
    public final int offset;
    /**
     * items is only counted to advance paging, while pageItems is what gets added to the adapter
     * or the channel lists.
     */
    public final Object items;
    public final ArrayList pageItems;

    public ContentUpdateTask(int requestId, PlayerActivityTv activity, String source, boolean append, int offset, List items, ArrayList pageItems) {
        this.mode = 1;
        this.requestId = requestId;
        this.activity = activity;
        this.target = source;
        this.append = append;
        this.offset = offset;
        this.items = items;
        this.pageItems = pageItems;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                int initialMode = AdultContentActivity.initialMode;
                AdultContentActivity adultContentActivity = (AdultContentActivity) this.activity;
                if (adultContentActivity.isFinishing()) {
                    return;
                }
                int loadToken = adultContentActivity.loadToken;
                // A newer load changes loadToken or the selected category, so a late result
                // returns here without touching the grid, and loading stays as the newer request
                // left it.
                if (this.requestId != loadToken || !Intrinsics.areEqual(adultContentActivity.selectedCategory, (AdultCategory) this.target)) {
                    return;
                }
                adultContentActivity.loading = false;
                ArrayList pageItems = this.pageItems;
                boolean append = this.append;
                PosterGridAdapter posterGridAdapter = adultContentActivity.adapter;
                if (append) {
                    if (posterGridAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    posterGridAdapter.replaceItems(pageItems);
                } else {
                    if (posterGridAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    posterGridAdapter.addItems(pageItems);
                }
                List items = (List) this.items;
                // The next offset is this page's start plus its size: offset 40 with 20 items
                // gives 60. A page smaller than pageSize, such as 12 of 20, marks the category
                // exhausted.
                adultContentActivity.pageOffset = items.size() + this.offset;
                boolean exhausted = true;
                if (items.size() >= adultContentActivity.pageSize) {
                    exhausted = false;
                }
                adultContentActivity.exhausted = exhausted;
                PosterGridAdapter posterGridAdapter2 = adultContentActivity.adapter;
                if (posterGridAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                int size = posterGridAdapter2.items.size();
                // The status uses the adapter's total count after the update, not this page's
                // size.
                adultContentActivity.setStatus(size <= 0 ? "Nenhum conteúdo adulto encontrado nesta categoria" : size + (adultContentActivity.exhausted ? " conteúdos" : " conteúdos • carregando por páginas"), false);
                if (append && !pageItems.isEmpty()) {
                    GridView gridView = adultContentActivity.grid;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    gridView.setSelection(0);
                }
                return;
            }
            default: {
                int requestId = this.requestId;
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.activity;
                String source = (String) this.target;
                boolean append = this.append;
                int offset = this.offset;
                List items = (List) this.items;
                Iterable pageItems = this.pageItems;
                // The same staleness check for the channel panel, with the source compared
                // regardless of case.
                if (requestId != playerActivityTv.channelRequestId.get() || !source.equalsIgnoreCase(playerActivityTv.currentSource)) {
                    return;
                }
                // This is cleared before the finishing check, so it is reset even when the
                // activity is going away.
                playerActivityTv.isControlsVisible = false;
                if (playerActivityTv.isFinishing() || playerActivityTv.isDestroyed()) {
                    return;
                }
                View view = playerActivityTv.overlayLayout;
                // Zero is View.VISIBLE, so results are dropped if the overlay was hidden in the
                // meantime.
                if (view == null || view.getVisibility() != 0) {
                    return;
                }
                ArrayList categories = playerActivityTv.categories;
                // An out-of-range currentIndex gives null, which is compared as an empty string.
                String category = (String) CollectionsKt.getOrNull(categories, playerActivityTv.currentIndex);
                if (!(category == null ? "" : category).equalsIgnoreCase(source)) {
                    return;
                }
                if (append) {
                    playerActivityTv.recentChannels.clear();
                    playerActivityTv.loadedChannelKeys.clear();
                }
                playerActivityTv.retryCount2 = items.size() + offset;
                // dirty becomes true when the returned count reaches getDurationSeconds(), for
                // example 50 items against 50.
                playerActivityTv.dirty = items.size() >= playerActivityTv.getDurationSeconds();
                int added = 0;
                for (LiveItem channelItem : (Iterable<LiveItem>) pageItems) {
                    // The key set's add returns false for a key already present, so duplicates are
                    // skipped and added counts only new channels.
                    if (playerActivityTv.loadedChannelKeys.add(PlayerActivityTv.buildChannelKey(channelItem))) {
                        playerActivityTv.recentChannels.add(channelItem);
                        added++;
                    }
                }
                if (append) {
                    ArrayList recentChannels = playerActivityTv.recentChannels;
                    int total = playerActivityTv.retryCount2;
                    boolean dirty = playerActivityTv.dirty;
                    synchronized (PlayerActivityTv.cacheLock) {
                        // Under cacheLock, the entry stores at most getDurationSeconds() channels
                        // from the front of recentChannels, a timestamp, the total clamped to zero
                        // or more, and the dirty flag.
                        ArrayList snapshot = new ArrayList<>((Collection) CollectionsKt.take(recentChannels, playerActivityTv.getDurationSeconds()));
                        playerActivityTv.channelCache.put(playerActivityTv.cacheKeyFor(source),
                                new PanelChannelCacheEntry(System.currentTimeMillis(), snapshot, total >= 0 ? total : 0, dirty));
                        // Drop the oldest entries once the cache grows past its limit
                        while (playerActivityTv.channelCache.size() > (PlayerManager.INSTANCE.isLowRamDevice(playerActivityTv) ? 10 : 18)) {
                            // Each pass removes whichever entry the iterator yields first, and the
                            // break stops the loop on an empty map. The limit is 10 on low-RAM
                            // devices and 18 otherwise.
                            Iterator iterator = playerActivityTv.channelCache.entrySet().iterator();
                            if (!iterator.hasNext()) {
                                break;
                            }
                            iterator.next();
                            iterator.remove();
                        }
                    }
                }
                playerActivityTv.onChannelsLoaded(requestId, source, append);
                // When a page added nothing new, more may exist and no search is active, another
                // StreamStartTask is posted through the channel list's queue. Nothing is posted if
                // that view is null.
                if (added == 0 && playerActivityTv.dirty && StringsKt.isBlank(playerActivityTv.searchQuery)) {
                    View channelList = playerActivityTv.channelList2;
                    if (channelList != null) {
                        channelList.post(new StreamStartTask(playerActivityTv, source, requestId, 2));
                    }
                }
                return;
            }
        }
    }

    public ContentUpdateTask(AdultContentActivity activity, int requestId, AdultCategory category, boolean append, ArrayList pageItems, int offset, List items) {
        this.mode = 0;
        this.activity = activity;
        this.requestId = requestId;
        this.target = category;
        this.append = append;
        this.pageItems = pageItems;
        this.offset = offset;
        this.items = items;
    }
}
