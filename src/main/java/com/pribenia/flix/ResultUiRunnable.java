/*
 * Runs a content load for one of three screens, chosen by mode, and passes the result to the UI.
 * Mode 0 loads a page of adult items, drops those whose keys were already seen, and posts a
 * ContentUpdateTask. Mode 1 queries CatalogDatabase for a live channel list, filters it by
 * visibility and blocking, and posts a ContentUpdateTask. The last mode scrolls the series episode
 * list if its request is still current. The first two modes post back with runOnUiThread, while
 * the last mode touches views directly inside run.
 */
package com.pribenia.flix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.ranges.RangesKt;

import kotlin.Result;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class ResultUiRunnable implements Runnable {
    public final int mode;
    public final int requestId;
    public final LocalizedActivity activity;
    public final Object payload;
    public final int index;
    public final boolean smoothScroll;

    /**
     * This constructor always sets mode 2, for the series details screen; the other constructor
     * takes mode as an argument, and any mode other than 0 or 1 takes the series branch.
     */
    public ResultUiRunnable(int requestId, SeriesDetailsActivity seriesDetailsActivity, ArrayList arrayList, int index, boolean smoothScroll) {
        this.mode = 2;
        this.requestId = requestId;
        this.activity = seriesDetailsActivity;
        this.payload = arrayList;
        this.index = index;
        this.smoothScroll = smoothScroll;
    }

    public ResultUiRunnable(LocalizedActivity activity, Object payload, int requestId, int index, boolean smoothScroll, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.requestId = requestId;
        this.index = index;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public final void run() {
        // The empty list is the fallback for a failed adult load and for a failed live query.
        List items = EmptyList.INSTANCE;
        Object payload = this.payload;
        LocalizedActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                AdultContentActivity adultContent = (AdultContentActivity) activity;
                AdultCategory category = (AdultCategory) payload;
                int requestId = this.requestId;
                Object loaded;
                try {
                    // A thrown load is turned into a Result.Failure, so the empty list is used and the
                    // update is still posted.
                    loaded = adultContent.loadItems(category, requestId, adultContent.pageSize);
                } catch (Throwable th) {
                    loaded = ResultKt.createFailure(th);
                }
                List list3 = (List) (!(loaded instanceof Result.Failure) ? loaded : items);
                Iterable<ItemKey> list4 = list3;
                ArrayList unique = new ArrayList();
                // keeps only items whose type-prefixed key was not seen before
                for (ItemKey entry : list4) {
                    // seenKeys is the activity's set, shared by every run of this task, so a key
                    // added by an earlier run drops the same item now.
                    AbstractCollection seen = adultContent.seenKeys;
                    String msg;
                    if (entry instanceof MovieItem) {
                        MovieItem2 file_usage = ((MovieItem) entry).item;
                        // A movie key falls back from movieId to url to name, skipping blank
                        // values. Example: a blank id and url with name Up give m:Up.
                        msg = file_usage.movieId;
                        if (StringsKt.isBlank(msg)) {
                            msg = file_usage.url;
                        }
                        if (StringsKt.isBlank(msg)) {
                            msg = file_usage.name;
                        }
                        msg = "m:" + msg;
                    } else if (entry instanceof SeriesWrapper) {
                        SeriesItem seriesItem = ((SeriesWrapper) entry).item;
                        msg = seriesItem.seriesId;
                        if (StringsKt.isBlank(msg)) {
                            // A series with no id is keyed by name and category, as
                            // s:name|category.
                            msg = new StringBuilder().append(seriesItem.nome).append("|").append(seriesItem.category).toString();
                        }
                        msg = "s:" + msg;
                    } else if (entry instanceof LiveState) {
                        LiveState liveState = (LiveState) entry;
                        msg = "l:" + liveState.item.resolveStreamId() + "|" + liveState.item.url;
                    } else {
                        // An item of any other type aborts the run with
                        // NoWhenBranchMatchedException before anything is posted.
                        throw new NoWhenBranchMatchedException();
                    }
                    if (seen.add(msg)) {
                        unique.add(entry);
                    }
                }
                // Both the deduplicated items and the raw page list3 are passed on, together with
                // the request id.
                adultContent.runOnUiThread(new ContentUpdateTask(adultContent, this.index, category, smoothScroll, unique, requestId, list3));
                return;
            }
            case 1: {
                String str = (String) payload;
                int requestId = this.requestId;
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) activity;
                CatalogDatabase catalog = new CatalogDatabase(playerActivityTv);
                try {
                    // The category string picks the query. The favoritesCategoryTag, cacheKey and
                    // baseUrl values each select a special list, and any other string is paged as
                    // a category. For the favorites tag, adultLocked chooses getLiveChannels, and
                    // otherwise pageLiveChannels runs with an empty category.
                    if (str.equals(playerActivityTv.favoritesCategoryTag)) {
                        if (playerActivityTv.adultLocked) {
                            items = catalog.getLiveChannels(requestId, playerActivityTv.getDurationSeconds());
                        } else {
                            items = catalog.pageLiveChannels("", requestId, playerActivityTv.getDurationSeconds());
                        }
                    } else if (str.equals(playerActivityTv.cacheKey)) {
                        items = catalog.getRecentLiveChannels(requestId, playerActivityTv.getDurationSeconds());
                    } else if (str.equals(playerActivityTv.baseUrl)) {
                        items = catalog.getFavoriteLiveChannels(requestId, playerActivityTv.getDurationSeconds());
                    } else {
                        items = catalog.pageLiveChannels(str, requestId, playerActivityTv.getDurationSeconds());
                    }
                } catch (Exception e) {
                    // a failed query leaves the empty list
                }
                // An item is shown (collected in blocked, handed on as the page's items) only if its
                // category is visible, and then if adultLocked is set, the category name has an
                // adult keyword, or isBlockedLive does not block it. All items stay in items.
                boolean adultCategory = AdultAccess.containsAdultKeyword(str);
                ArrayList blocked = new ArrayList();
                for (Object obj : items) {
                    LiveItem liveItem = (LiveItem) obj;
                    if (ServerSessionManager.isCategoryVisible(playerActivityTv, "live", liveItem.category)
                            ? (!playerActivityTv.adultLocked && !adultCategory ? !AdultAccess.isBlockedLive(playerActivityTv, liveItem) : true)
                            : false) {
                        blocked.add(obj);
                    }
                }
                playerActivityTv.runOnUiThread(new ContentUpdateTask(this.index, playerActivityTv, str, smoothScroll, requestId, items, blocked));
                return;
            }
            default: {
                SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity) activity;
                // Results from an older request are dropped once requestCounter has moved on.
                if (this.requestId == seriesDetailsActivity.requestCounter.get()) {
                    ArrayList arrayList = (ArrayList) payload;
                    if (arrayList.isEmpty()) {
                        // With no episodes, focus returns to the selected season view when there
                        // is one.
                        View seasonView = seriesDetailsActivity.selectedSeasonView;
                        if (seasonView != null) {
                            seasonView.requestFocus();
                        }
                    } else {
                        // Example: index 12 with 8 episodes becomes 7, and a negative index
                        // becomes 0.
                        int position = RangesKt.coerceIn(this.index, 0, CollectionsKt.getLastIndex(arrayList));
                        RecyclerView rec = seriesDetailsActivity.episodesRecycler;
                        if (rec == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("episodesRecycler");
                            throw null;
                        }
                        rec.scrollToPosition(position);
                        if (smoothScroll) {
                            // scrollToEpisode runs only when smoothScroll is set, after the
                            // instant jump to the same position.
                            seriesDetailsActivity.scrollToEpisode(position, 0);
                        }
                    }
                }
                return;
            }
        }
    }
}
