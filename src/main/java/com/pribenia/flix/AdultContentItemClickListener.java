/*
 * Handles item taps on the adult content screen, and kind picks one of two behaviours. Kind 0
 * forwards the tapped position to the activity's category selection. Any other kind opens the
 * tapped entry of the activity's poster grid adapter. For a live channel, it scans the whole
 * adapter for live channels and keeps those that AdultAccess.isAdultContent accepts. It converts
 * them to ChannelEntry records and stores them, with the tapped channel's index, in PlayerManager
 * before starting PlayerActivityTv. The same list goes into the intent as parallel per-field
 * extras, plus single extras for the tapped channel, while movies and series open their detail
 * activities with their ids.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class AdultContentItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the behaviour: 0 means the tap selects a category by position, and any other value
     * means the tap opens the item at that position in the activity's poster grid adapter.
     */
    public final int kind;
    /**
     * Screen whose adapter is read and which starts the next activity; both branches act only
     * through it.
     */
    public final AdultContentActivity activity;

    public AdultContentItemClickListener(AdultContentActivity adultContentActivity, int n) {
        this.kind = n;
        this.activity = adultContentActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        AdultContentActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                int mode = AdultContentActivity.initialMode;
                // The raw position is handed to the activity, which alone decides what category it
                // maps to.
                activity.selectCategory(pos);
                return;
            }
            default: {
                PosterGridAdapter posterGridAdapter = activity.adapter;
                // Item types other than LiveState, MovieItem and SeriesWrapper fall through every
                // check below, and the tap then does nothing.
                ItemKey item = posterGridAdapter.getItem(pos);
                if (item instanceof LiveState) {
                    LiveItem liveItem = ((LiveState) item).item;
                    // Covers positions 0 to size-1 of the adapter's items, so the playlist is
                    // built from the whole grid in grid order, not only from visible cards.
                    IntRange range = RangesKt.until(0, activity.adapter.items.size());
                    ArrayList<LiveState> liveStates = new ArrayList<>();
                    IntIterator rangeIterator = range.iterator();
                    while (rangeIterator.hasNext()) {
                        int position = rangeIterator.nextInt();
                        ItemKey candidate = activity.adapter.getItem(position);
                        LiveState liveState = candidate instanceof LiveState ? (LiveState) candidate : null;
                        if (liveState != null) {
                            liveStates.add(liveState);
                        }
                    }
                    // Keeps only the LiveItem of each state; grid order carries into the playlist
                    // order and so into startIndex.
                    ArrayList<LiveItem> liveItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(liveStates, 10));
                    for (LiveState liveState : liveStates) {
                        liveItems.add(liveState.item);
                    }
                    ArrayList<LiveItem> adultItems = new ArrayList<>();
                    for (LiveItem candidate : liveItems) {
                        List keywords = AdultAccess.ADULT_KEYWORDS;
                        // Filtering runs on the name and category of each channel; a grid with
                        // three live items where two pass gives a two-entry playlist.
                        if (AdultAccess.isAdultContent(candidate.name, candidate.category)) {
                            adultItems.add(candidate);
                        }
                    }
                    // Without any adult channel in the grid, only the tapped channel is played
                    List<LiveItem> playList = adultItems.isEmpty() ? (List) CollectionsKt.listOf(liveItem) : adultItems;
                    // startIndex is the first entry whose url passes Intrinsics.areEqual against the tapped
                    // url. When none does it ends at -1 and is clamped to 0 below.
                    Iterator<LiveItem> iterator = playList.iterator();
                    // Example: playlist urls [a, b, c] and tapped url b stop the loop after one
                    // increment, giving 1; duplicate urls resolve to the first match.
                    int startIndex = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            startIndex = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(iterator.next().url, liveItem.url)) {
                            break;
                        }
                        startIndex++;
                    }
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    ArrayList<ChannelEntry> entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(playList, 10));
                    for (LiveItem entryItem : playList) {
                        String url = entryItem.url;
                        // The stream id comes from resolveStreamId on each entry, once here and
                        // again for the tapped channel's own extra.
                        int streamId = entryItem.resolveStreamId();
                        String epgChannelId = entryItem.epgChannelId;
                        // epgChannelId is swapped for epg when StringsKt.isBlank holds. The same rule is
                        // applied to canal_epg_channel_id below.
                        if (StringsKt.isBlank(epgChannelId)) {
                            epgChannelId = entryItem.epg;
                        }
                        String logo = entryItem.logo;
                        String category = entryItem.category;
                        String name = entryItem.name;
                        String epg = entryItem.epg;
                        String categoryId = entryItem.categoryId;
                        // Each ChannelEntry keeps both the raw epg and the resolved epgChannelId,
                        // so a blank epgChannelId yields an entry where both carry the epg value.
                        entries.add(new ChannelEntry(url, name, logo, category, epg, streamId, epgChannelId, categoryId));
                    }
                    // PlayerManager and the intent extras carry the same list and index. Changing one
                    // without the other puts them out of step.
                    PlayerManager.setChannelList(startIndex, entries);
                    // Fixed flags are sent every time: adult_mode, close_player_on_exit and
                    // play_list_enabled are true, and reuse_shared_player and
                    // show_channel_panel_on_start are false; their effect is decided in
                    // PlayerActivityTv.
                    Intent intent = new Intent(activity, PlayerActivityTv.class);
                    intent.putExtra("adult_mode", true);
                    intent.putExtra("reuse_shared_player", false);
                    intent.putExtra("close_player_on_exit", true);
                    intent.putExtra("play_list_enabled", true);
                    intent.putExtra("show_channel_panel_on_start", false);
                    intent.putExtra("play_list_index", startIndex);
                    // The eight play_list_* lists are parallel: each is built by one pass over
                    // entries, so index i in every list describes entries[i], and play_list_index
                    // points into all of them. Adding or removing an element in only one list
                    // breaks that alignment.
                    ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        names.add(entry.name);
                    }
                    intent.putStringArrayListExtra("play_list_names", new ArrayList<>(names));
                    ArrayList<String> urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        urls.add(entry.url);
                    }
                    intent.putStringArrayListExtra("play_list_urls", new ArrayList<>(urls));
                    ArrayList<String> logos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        logos.add(entry.logo);
                    }
                    intent.putStringArrayListExtra("play_list_logos", new ArrayList<>(logos));
                    ArrayList<String> categories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        categories.add(entry.category);
                    }
                    intent.putStringArrayListExtra("play_list_categories", new ArrayList<>(categories));
                    ArrayList<String> epgAliases = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        epgAliases.add(entry.epgAlias);
                    }
                    intent.putStringArrayListExtra("play_list_epg_aliases", new ArrayList<>(epgAliases));
                    ArrayList<String> epgChannelIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        epgChannelIds.add(entry.epgChannelId);
                    }
                    intent.putStringArrayListExtra("play_list_epg_channel_ids", new ArrayList<>(epgChannelIds));
                    ArrayList<String> categoryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        categoryIds.add(entry.categoryId);
                    }
                    intent.putStringArrayListExtra("play_list_category_ids", new ArrayList<>(categoryIds));
                    ArrayList<Integer> streamIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (ChannelEntry entry : entries) {
                        // Stream ids travel as an Integer list, the only list here that does not
                        // hold strings.
                        streamIds.add(Integer.valueOf(entry.streamId));
                    }
                    intent.putIntegerArrayListExtra("play_list_stream_ids", new ArrayList<>(streamIds));
                    // The single-channel extras below are read from the tapped channel, not from
                    // the entry at startIndex.
                    intent.putExtra("url", liveItem.url);
                    intent.putExtra("canal_nome", liveItem.name);
                    intent.putExtra("canal_logo", liveItem.logo);
                    intent.putExtra("play_list_category", liveItem.category);
                    String epg = liveItem.epg;
                    intent.putExtra("canal_epg", epg);
                    intent.putExtra("canal_stream_id", liveItem.resolveStreamId());
                    String epgChannelId = liveItem.epgChannelId;
                    intent.putExtra("canal_epg_channel_id", !StringsKt.isBlank(epgChannelId) ? epgChannelId : epg);
                    intent.putExtra("canal_category_id", liveItem.categoryId);
                    // The intent is sent only after PlayerManager.setChannelList has stored the
                    // list and index.
                    activity.startActivity(intent);
                    return;
                }
                if (item instanceof MovieItem) {
                    // Movies open MovieDetailsActivity with name, url, logo, movie id, TMDB id and
                    // category; nothing from the rest of the grid is passed.
                    MovieItem2 movie = ((MovieItem) item).item;
                    Intent intent = new Intent(activity, MovieDetailsActivity.class);
                    intent.putExtra("title", movie.name);
                    intent.putExtra("url", movie.url);
                    intent.putExtra("logo", movie.logo);
                    intent.putExtra("movie_id", movie.movieId);
                    intent.putExtra("tmdb_id", movie.tmdbId);
                    intent.putExtra("category", movie.category);
                    activity.startActivity(intent);
                } else if (item instanceof SeriesWrapper) {
                    // Series open SeriesDetailsActivity with return_section fixed to "adult", a
                    // key the movie branch does not send.
                    SeriesItem series = ((SeriesWrapper) item).item;
                    Intent intent = new Intent(activity, SeriesDetailsActivity.class);
                    intent.putExtra("serie", series.nome);
                    intent.putExtra("poster", series.logo);
                    intent.putExtra("category", series.category);
                    intent.putExtra("series_id", series.seriesId);
                    intent.putExtra("return_section", "adult");
                    activity.startActivity(intent);
                }
                return;
            }
        }
    }
}
