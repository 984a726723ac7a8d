/*
 * Loads a page of live channels and applies it to LiveActivity in two steps that share one class.
 * The mode-0 instance queries CatalogDatabase for the continue list, favorites, search or category
 * and filters the rows by access rules and quality. It then posts a mode-1 instance to
 * liveActivity.mainHandler. That mode-1 run discards the result if the activity is inactive or a
 * newer request has started. Otherwise it replaces or appends the channel list and updates the
 * adapter, paging state, empty label and selection. Field meanings shift between the two modes, as
 * the repacking at the post shows.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class ChannelUpdateTask implements Runnable {
    /**
     * 0 for the loading step, 1 for the applying step; set only by which constructor is used.
     */
    public final int mode;
    public final LiveActivity activity;
    /**
     * In mode 0 the start offset passed to the query; in mode 1 the request number compared with
     * requestCounter.
     */
    public final int page;
    /**
     * In mode 0 whether a search is running; in mode 1 whether the page replaces the list or is
     * appended to it.
     */
    public final boolean replace;
    /**
     * In mode 0 the category label; in mode 1 the filtered channels to show.
     */
    public final Object payload;
    /**
     * In mode 0 the request number carried forward; in mode 1 the start offset the page was loaded
     * from.
     */
    public final int offset;
    /**
     * In mode 0 the search text; in mode 1 the unfiltered page as the database returned it, used
     * for paging.
     */
    public final Object extra;
    /**
     * In mode 0 the replace flag carried forward; in mode 1 whether a search produced the page,
     * which picks the empty-label text.
     */
    public final boolean hasQuery;
    /**
     * The earlier selected row, restored on append; passed through unchanged.
     */
    public final int position;

    /**
     * Builds the applying step; its argument order matches the post made at the end of mode 0.
     */
    public ChannelUpdateTask(LiveActivity activity, int page, boolean replace, List payload, int offset, List extra, boolean hasQuery, int position) {
        this.mode = 1;
        this.activity = activity;
        this.page = page;
        this.replace = replace;
        this.payload = payload;
        this.offset = offset;
        this.extra = extra;
        this.hasQuery = hasQuery;
        this.position = position;
    }

    @Override
    public final void run() {
        String str = "";
        Object extra = this.extra;
        Object payload = this.payload;
        switch (this.mode) {
            case 0: {
                // Loads a page of channels in the background, then posts the result back to the main thread.
                String category = (String) payload;
                LiveActivity liveActivity = this.activity;
                int start = this.page;
                boolean searching = this.replace;
                String query = (String) extra;
                int stability = LiveActivity.stability;
                // items stays this empty list when nothing survives filtering.
                List items = EmptyList.INSTANCE;
                List list;
                try {
                    // The continue and favorites labels are checked before the search flag, so
                    // those two lists ignore any search text.
                    if (Intrinsics.areEqual(category, liveActivity.continueLabel)) {
                        CatalogDatabase catalogDatabase = liveActivity.repo;
                        if (catalogDatabase != null) {
                            list = catalogDatabase.getRecentLiveChannels(start, liveActivity.channelPageSize());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } else if (Intrinsics.areEqual(category, liveActivity.favoritesLabel)) {
                        CatalogDatabase catalogDatabase2 = liveActivity.repo;
                        if (catalogDatabase2 != null) {
                            list = catalogDatabase2.getFavoriteLiveChannels(start, liveActivity.channelPageSize());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } else if (searching) {
                        CatalogDatabase catalogDatabase3 = liveActivity.repo;
                        if (catalogDatabase3 != null) {
                            list = catalogDatabase3.queryLiveChannels(null, query, start, liveActivity.channelPageSize());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } else {
                        CatalogDatabase catalogDatabase4 = liveActivity.repo;
                        if (catalogDatabase4 != null) {
                            list = catalogDatabase4.queryLiveChannels(category, null, start, liveActivity.channelPageSize());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including the unset-repo throw above, leaves list empty, so the
                    // page is applied as having no results.
                    list = items;
                }
                // Drops channels whose category, stream, name or url is blocked by the access rules.
                AccessRules rules = ContentAccess.loadRules(liveActivity);
                List allowed;
                // Rules that are not loaded let every row through. Loaded rules filter rows only
                // when both allowTv and allowAllLive are set; otherwise the whole page is emptied.
                if (!rules.loaded) {
                    allowed = list;
                } else if (rules.allowTv && rules.allowAllLive) {
                    ArrayList kept = new ArrayList<>();
                    allowed = kept;
                    for (Object item : (Iterable) list) {
                        LiveItem liveItem = (LiveItem) item;
                        String categoryKey = ContentAccess.normalize(liveItem.categoryId);
                        if (rules.blockedLiveCategories.contains(categoryKey)) {
                            continue;
                        }
                        String url = liveItem.url;
                        String trimmedUrl = StringsKt.trim(url).toString();
                        String streamKey;
                        if (StringsKt.isBlank(trimmedUrl)) {
                            streamKey = "";
                        } else {
                            String withoutQuery = StringsKt.substringBeforeLast(trimmedUrl, '?', trimmedUrl);
                            String lastSegment = StringsKt.substringAfterLast(withoutQuery, '/', withoutQuery);
                            streamKey = ContentAccess.normalize(StringsKt.substringBeforeLast(lastSegment, '.', lastSegment));
                        }
                        boolean blankKey = StringsKt.isBlank(streamKey);
                        Set blocked = rules.blockedLiveIds;
                        // A row is dropped if its stream key, normalized name or normalized raw
                        // url is in blockedLiveIds. The stream-key check is skipped when that key
                        // is blank.
                        if (!blankKey && blocked.contains(streamKey) || blocked.contains(ContentAccess.normalize(liveItem.name)) || blocked.contains(ContentAccess.normalize(url))) {
                            continue;
                        }
                        kept.add(item);
                    }
                } else {
                    allowed = items;
                }
                // Quality filtering runs only on a non-empty allowed list; otherwise items stays
                // empty.
                if (!allowed.isEmpty()) {
                    // With quality display off, each row whose trimmed name is non-blank and whose
                    // extracted quality passes isQualityAllowed is kept as it is. Several variants
                    // of one channel can therefore all appear.
                    if (!liveActivity.isShowQualityEnabled()) {
                        ArrayList matching = new ArrayList<>();
                        items = matching;
                        for (Object item : (Iterable) allowed) {
                            String name = ((LiveItem) item).name;
                            String trimmedName;
                            if (name != null) {
                                trimmedName = StringsKt.trim(name).toString();
                            } else {
                                trimmedName = null;
                            }
                            // A null name becomes empty and is then dropped by the blank check.
                            if (trimmedName == null) {
                                trimmedName = "";
                            }
                            if (!StringsKt.isBlank(trimmedName) && liveActivity.isQualityAllowed(LiveActivity.extractQuality(trimmedName))) {
                                matching.add(item);
                            }
                        }
                    } else {
                        // Groups quality variants of the same channel and keeps one entry per channel.
                        LinkedHashMap<String, List> grouped = new LinkedHashMap<>();
                        for (LiveItem liveItem : (List<LiveItem>) allowed) {
                            String name = liveItem.name;
                            String trimmedName;
                            if (name != null) {
                                trimmedName = StringsKt.trim(name).toString();
                            } else {
                                trimmedName = null;
                            }
                            if (trimmedName == null) {
                                trimmedName = "";
                            }
                            if (!StringsKt.isBlank(trimmedName) && liveActivity.isQualityAllowed(LiveActivity.extractQuality(trimmedName))) {
                                // Variants are grouped by their cleaned name, and a name that
                                // cleans to blank is dropped.
                                String cleanChannelName = LiveActivity.cleanChannelName(trimmedName);
                                if (!StringsKt.isBlank(cleanChannelName)) {
                                    String url = liveItem.url;
                                    // This activity map is keyed here by cleaned channel name and
                                    // is not cleared in this method. It keeps the variants of this
                                    // run and of earlier runs, while grouped holds only this page.
                                    LinkedHashMap channelsByCategory = liveActivity.channelsByCategory;
                                    Object known = channelsByCategory.get(cleanChannelName);
                                    if (known == null) {
                                        known = new ArrayList<>();
                                        channelsByCategory.put(cleanChannelName, known);
                                    }
                                    List knownList = (List) known;
                                    boolean alreadyKnown = false;
                                    for (Object other : knownList) {
                                        String otherUrl = ((LiveItem) other).url;
                                        if (otherUrl == null) {
                                            otherUrl = "";
                                        }
                                        // Variants are treated as the same when their url strings
                                        // match after passing through StringsKt.trim; a null url counts
                                        // as empty. A repeated url is never added twice to either
                                        // list.
                                        if (Intrinsics.areEqual(StringsKt.trim(otherUrl).toString(), StringsKt.trim(url == null ? "" : url).toString())) {
                                            alreadyKnown = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyKnown) {
                                        knownList.add(liveItem);
                                    }
                                    List group = grouped.get(cleanChannelName);
                                    if (group == null) {
                                        group = new ArrayList<>();
                                        grouped.put(cleanChannelName, group);
                                    }
                                    boolean duplicate = false;
                                    for (Object other : group) {
                                        String otherUrl = ((LiveItem) other).url;
                                        if (otherUrl == null) {
                                            otherUrl = "";
                                        }
                                        if (Intrinsics.areEqual(StringsKt.trim(otherUrl).toString(), StringsKt.trim(url == null ? "" : url).toString())) {
                                            duplicate = true;
                                            break;
                                        }
                                    }
                                    if (!duplicate) {
                                        group.add(liveItem);
                                    }
                                }
                            }
                        }
                        // pickQualityChannel reduces each group to one row, and a null pick drops
                        // the channel. The picked row is copied with the cleaned key as its name,
                        // so "Canal HD" and "Canal SD" that clean to the same key become one row
                        // named by that key.
                        ArrayList merged = new ArrayList<>(grouped.size());
                        for (Map.Entry<String, List> entry : grouped.entrySet()) {
                            String key = entry.getKey();
                            LiveItem picked = liveActivity.pickQualityChannel(key, entry.getValue());
                            if (picked != null) {
                                merged.add(new LiveItem(key, picked.logo, picked.url, picked.epg, picked.category, picked.streamId, picked.epgChannelId, picked.categoryId));
                            }
                        }
                        items = merged;
                    }
                }
                Handler mainHandler = liveActivity.mainHandler;
                // The mode-1 task receives offset as its request number, hasQuery as replace, the
                // filtered items as payload, start as offset, the unfiltered list as extra and
                // searching as hasQuery.
                mainHandler.post(new ChannelUpdateTask(liveActivity, this.offset, this.hasQuery, items, start, list, searching, this.position));
                return;
            }
            default: {
                LiveActivity liveActivity2 = this.activity;
                // A result arriving after the activity went inactive, or after a newer request
                // bumped requestCounter, is dropped. loadingMore is still cleared.
                if (!liveActivity2.active || this.page != liveActivity2.requestCounter) {
                    liveActivity2.loadingMore = false;
                    return;
                }
                boolean replace = this.replace;
                ArrayList channels;
                if (replace) {
                    // Replace keeps only the new page, with no deduplication against it.
                    channels = new ArrayList<>(((List) payload).size());
                    channels.addAll((Collection) payload);
                } else {
                    channels = new ArrayList<>(((List) payload).size() + liveActivity2.channels.size());
                    channels.addAll(liveActivity2.channels);
                    boolean isShowQualityEnabled = liveActivity2.isShowQualityEnabled();
                    // Append seeds the seen set with the names already shown, so a new row whose
                    // lowercased name matches an existing row or an earlier new row is skipped.
                    // Rows whose name key fails the StringsKt.isBlank check are not appended.
                    HashSet<String> seenNames = new HashSet<>(channels.size() + ((List) payload).size());
                    for (Object item : channels) {
                        LiveItem liveItem = (LiveItem) item;
                        String channelName;
                        if (isShowQualityEnabled) {
                            // Existing rows are keyed the same way as incoming ones: by cleaned
                            // name when quality display is on, by trimmed name otherwise.
                            channelName = LiveActivity.cleanChannelName(liveItem.name);
                        } else {
                            channelName = StringsKt.trim(liveItem.name).toString();
                        }
                        if (!StringsKt.isBlank(channelName)) {
                            String lowerCase = channelName.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                            seenNames.add(lowerCase);
                        }
                    }
                    for (Object item : (List) payload) {
                        LiveItem liveItem = (LiveItem) item;
                        String channelName;
                        if (isShowQualityEnabled) {
                            channelName = LiveActivity.cleanChannelName(liveItem.name);
                        } else {
                            channelName = StringsKt.trim(liveItem.name).toString();
                        }
                        if (!StringsKt.isBlank(channelName)) {
                            String lowerCase = channelName.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                            if (seenNames.add(lowerCase)) {
                                channels.add(liveItem);
                            }
                        }
                    }
                }
                // The merged list becomes the activity's list before the adapter receives it, so
                // both hold the same rows.
                liveActivity2.channels = channels;
                ChannelListAdapter3 channelListAdapter3 = liveActivity2.channelsAdapter;
                if (channelListAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                    throw null;
                }
                channelListAdapter3.setChannels(channels);
                ChannelListAdapter3 channelListAdapter32 = liveActivity2.channelsAdapter;
                if (channelListAdapter32 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                    throw null;
                }
                // The highlighted row follows whatever url PlayerManager is currently playing.
                channelListAdapter32.updateSelection(PlayerManager.currentUrl);
                // Paging advances by the unfiltered page size. With a page size of 50, a database
                // page of 50 rows of which filtering kept 30 still adds 50 to the offset, and
                // hasMore stays true.
                liveActivity2.pageOffset = ((List) extra).size() + this.offset;
                liveActivity2.hasMore = ((List) extra).size() >= liveActivity2.channelPageSize();
                liveActivity2.loadingMore = false;
                TextView textView = liveActivity2.txtContentEmpty;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                    throw null;
                }
                // The empty label's visibility is chosen by whether the merged list is empty.
                textView.setVisibility(channels.isEmpty() ? 0 : 8);
                TextView textView2 = liveActivity2.txtContentEmpty;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                    throw null;
                }
                // The text is cleared when rows exist. An empty search shows "Nenhum resultado",
                // and an empty category names the current category.
                if (!channels.isEmpty()) {
                    str = "";
                } else if (this.hasQuery) {
                    str = "Nenhum resultado";
                } else {
                    str = MiscUtils.concat2("Nenhum conteúdo encontrado em ", liveActivity2.currentCategory);
                }
                textView2.setText(str);
                if (!channels.isEmpty()) {
                    int selected;
                    // Replace selects the first row. Append keeps the earlier position, passed
                    // with 0 and the last index to RangesKt.coerceIn.
                    if (replace) {
                        selected = 0;
                    } else {
                        int lastIndex = CollectionsKt.getLastIndex(channels);
                        // Example: position 12 with 10 rows gives 9, and a negative position gives
                        // 0.
                        selected = RangesKt.coerceIn(this.position, 0, lastIndex);
                    }
                    liveActivity2.selectedChannelPos = selected;
                    ChannelListAdapter3 channelListAdapter33 = liveActivity2.channelsAdapter;
                    if (channelListAdapter33 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                        throw null;
                    }
                    channelListAdapter33.setSelectedPosition(selected);
                    // Only a replaced list refreshes the playlist and moves focus to the channel
                    // list, so appending leaves focus where it was.
                    if (replace) {
                        liveActivity2.needsRefresh = true;
                        liveActivity2.refreshPlaylist(false);
                        liveActivity2.focusChannelList();
                    }
                }
                // Player controls and the quality check are updated for every applied result,
                // whether or not it is empty.
                liveActivity2.updatePlayerControls();
                liveActivity2.scheduleQualityCheck();
                return;
            }
        }
    }

    /**
     * Builds the loading step; the payload is the category label and extra is the search text.
     */
    public ChannelUpdateTask(String payload, LiveActivity activity, int page, boolean replace, String extra, int offset, boolean hasQuery, int position) {
        this.mode = 0;
        this.payload = payload;
        this.activity = activity;
        this.page = page;
        this.replace = replace;
        this.extra = extra;
        this.offset = offset;
        this.hasQuery = hasQuery;
        this.position = position;
    }
}
