/*
 * Runs one of five kinds of player work chosen by mode. Modes 0, 1 and 3 read the catalog database
 * or the EPG and hand the results to the activity through runOnUiThread. Mode 2 calls
 * startPlayback directly on whatever thread runs the task. Any other mode preloads a stream into
 * the shared standby ExoPlayer held by PlayerManager. The four-argument constructor taking a
 * channel always fixes mode to 4, and the other constructor lets the caller pick the mode.
 */
package com.pribenia.flix;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;
import cache.LruCache2;

/** Dispatches player background work by {@link #mode}. */
public final class PlayerBackgroundTask implements Runnable {
    public final int mode;
    /**
     * Means a list position in modes 0 to 3. In the preload mode it is a request token compared
     * with PlayerManager.requestCounter.
     */
    public final int index;
    public final PlayerActivityTv activity;
    /**
     * Holds a stream URL in modes 0, 2 and preload, a channel id in mode 1 and a search query in
     * mode 3.
     */
    public final String streamUrl;

    public PlayerBackgroundTask(int index, PlayerActivityTv activity, String streamUrl, ChannelEntry channel) {
        this.mode = 4;
        this.index = index;
        this.activity = activity;
        this.streamUrl = streamUrl;
    }

    public PlayerBackgroundTask(PlayerActivityTv activity, String streamUrl, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.streamUrl = streamUrl;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Builds the live category labels for the side panel, caches them and posts them to
            // the UI with the url and position passed through.
            case 0: {
                PlayerActivityTv playerActivityTv = this.activity;
                String url = this.streamUrl;
                int position = this.index;
                AtomicInteger counter = PlayerActivityTv.instanceCounter;
                CatalogDatabase catalogDatabase = new CatalogDatabase(playerActivityTv);
                Object categories;
                try {
                    // On any exception the list becomes EmptyList.INSTANCE, and the branch still caches and
                    // posts a label list.
                    categories = playerActivityTv.adultMode ? catalogDatabase.getCategoryNames("live") : catalogDatabase.getOrderedLiveCategories();
                } catch (Exception e) {
                    categories = EmptyList.INSTANCE;
                }
                ArrayList visibleCategories = new ArrayList();
                for (Object obj : (Iterable) categories) {
                    String category = (String) obj;
                    boolean adult = AdultAccess.containsAdultKeyword(category);
                    boolean include;
                    // A category must be visible for "live". Outside adultMode, an adult category
                    // also needs AdultAccess.isAdultSessionUnlocked and any other category passes.
                    // In adultMode include equals containsAdultKeyword, so only adult categories
                    // are kept.
                    if (ServerSessionManager.isCategoryVisible(playerActivityTv, "live", category)) {
                        if (!playerActivityTv.adultMode) {
                            if (adult) {
                                adult = AdultAccess.isAdultSessionUnlocked(playerActivityTv);
                            } else {
                                adult = true;
                            }
                        }
                        include = adult;
                    } else {
                        include = false;
                    }
                    if (include) {
                        visibleCategories.add(obj);
                    }
                }
                // Filtering happens before ServerSessionManager orders the visible categories, so
                // the ordering only ever sees categories that passed.
                List ordered = ServerSessionManager.orderVisibleCategories(playerActivityTv, "live", visibleCategories);
                ArrayList labels = new ArrayList(ordered.size() + 2);
                // The "all" label always comes first. A category equal to it ignoring case is
                // later dropped as a duplicate, as are blank names and the excluded label.
                labels.add(playerActivityTv.adultMode ? playerActivityTv.adultAllLabel : playerActivityTv.allCategoriesLabel);
                for (String category : (List<String>) ordered) {
                    String trimmed = StringsKt.trim(category).toString();
                    if (!StringsKt.isBlank(trimmed) && !trimmed.equalsIgnoreCase(playerActivityTv.excludedCategoryLabel)) {
                        // Skip labels already present (case-insensitive)
                        boolean duplicate = false;
                        for (Object existing : labels) {
                            if (StringsKt.equals((String) existing, trimmed, true)) {
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate) {
                            labels.add(trimmed);
                        }
                    }
                }
                // cacheLock guards panelCache for both the insert and the eviction loop, so
                // concurrent tasks do not interleave them.
                synchronized (PlayerActivityTv.cacheLock) {
                    Map map = playerActivityTv.panelCache;
                    String key = playerActivityTv.getCacheKey() + "|categories";
                    // The cache gets its own copy of labels, so it does not share the list that is
                    // posted to the UI.
                    PanelCategoryCacheEntry panelCategoryCacheEntry = new PanelCategoryCacheEntry(System.currentTimeMillis(), new ArrayList(labels));
                    map.put(key, panelCategoryCacheEntry);
                    // Evict the oldest entries beyond the cache limit
                    while (playerActivityTv.panelCache.size() > (PlayerManager.INSTANCE.isLowRamDevice(playerActivityTv) ? 4 : 8)) {
                        Iterator it = playerActivityTv.panelCache.entrySet().iterator();
                        if (!it.hasNext()) {
                            break;
                        }
                        it.next();
                        it.remove();
                    }
                }
                playerActivityTv.runOnUiThread(new ActionRunnable2(playerActivityTv, labels, url, position, 2));
                return;
            }
            // Fetches the channel's schedule and publishes the current program globally and to the
            // UI. Any exception switches to a PlayerTvTask for the same position, and nowPlaying
            // is then not updated.
            case 1: {
                String[] sources = new String[3];
                PlayerActivityTv playerActivityTv = this.activity;
                String channelId = this.streamUrl;
                int position = this.index;
                AtomicInteger counter = PlayerActivityTv.instanceCounter;
                try {
                    LruCache2 cache = EpgUtils.cache;
                    CatalogDatabase catalogDatabase = new CatalogDatabase(playerActivityTv);
                    OkHttpClient factory = (OkHttpClient) ((Lazy) playerActivityTv.playerFactory).getValue();
                    // The three lookup hints are passed to fetchSchedule in this order: the
                    // activity's EPG source, then PlayerManager's current EPG id and current
                    // category.
                    sources[0] = playerActivityTv.epgSource;
                    sources[1] = PlayerManager.currentEpgId;
                    sources[2] = PlayerManager.currentCategory;
                    ProgramSchedule channelState = EpgUtils.fetchSchedule(playerActivityTv, catalogDatabase, factory, channelId, CollectionsKt.listOf(sources));
                    ProgramState current = channelState.now;
                    EpgItem2 following = null;
                    // Looks for the first program in list order that starts after the current one,
                    // or at or after the next one's start when nothing is on now. Items whose end is not after
                    // their start are skipped. With no match, channelState.next is used.
                    if (!((Collection) channelState.programs).isEmpty()) {
                        if (current != null) {
                            for (Object obj : channelState.programs) {
                                EpgItem2 item = (EpgItem2) obj;
                                // Example: with 20:00–21:00 on now and programs 19:00–20:00 and
                                // 21:00–22:00, the 21:00 item is chosen because the first one does
                                // not start after 20:00.
                                if (item.startTime > current.startTime && item.endTime > item.startTime) {
                                    following = item;
                                    break;
                                }
                            }
                        } else {
                            ProgramState next = channelState.next;
                            if (next != null) {
                                for (Object obj : channelState.programs) {
                                    EpgItem2 item = (EpgItem2) obj;
                                    if (item.startTime >= next.startTime && item.endTime > item.startTime) {
                                        following = item;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    ProgramState upcoming;
                    if (following != null) {
                        // A match is rebuilt as a ProgramState so it has the same shape as the
                        // fallback channelState.next.
                        upcoming = new ProgramState(following.startTime, following.title, following.endTime);
                    } else {
                        upcoming = channelState.next;
                    }

                    long fetchedAt = System.currentTimeMillis();
                    String title = "Sem programa\u00e7\u00e3o";
                    String rawTitle;
                    // The placeholder title is used when nothing is on now, when its title is
                    // null, or when the trimmed title is blank.
                    if (current == null || (rawTitle = current.title) == null) {
                        rawTitle = "Sem programa\u00e7\u00e3o";
                    }

                    String trimmedTitle = StringsKt.trim(rawTitle).toString();
                    if (!StringsKt.isBlank(trimmedTitle)) {
                        title = trimmedTitle;
                    }

                    String timeRange;
                    if (current != null) {
                        // Both times go through formatTime and are joined by " - ". With no
                        // current program the range is empty.
                        timeRange = PlayerActivityTv.formatTime(current.startTime) + " - " + PlayerActivityTv.formatTime(current.endTime);
                    } else {
                        timeRange = "";
                    }

                    String rawNextTitle;
                    if (upcoming == null || (rawNextTitle = upcoming.title) == null) {
                        rawNextTitle = "-";
                    }

                    String trimmedNextTitle = StringsKt.trim(rawNextTitle).toString();
                    // The upcoming title falls back to "-" for a missing, null or blank title.
                    String nextTitle = StringsKt.isBlank(trimmedNextTitle) ? "-" : trimmedNextTitle;

                    String nextTimeRange;
                    if (upcoming != null) {
                        nextTimeRange = PlayerActivityTv.formatTime(upcoming.startTime) + " - " + PlayerActivityTv.formatTime(upcoming.endTime);
                    } else {
                        nextTimeRange = "";
                    }

                    long start;
                    // Without a current program, start and end are 0 in both nowPlaying and the UI
                    // update.
                    if (current != null) {
                        start = current.startTime;
                    } else {
                        start = 0L;
                    }

                    long end;
                    if (current != null) {
                        end = current.endTime;
                    } else {
                        end = 0L;
                    }

                    // The shared state is written on this background thread before the UI update
                    // is posted.
                    PlayerManager.nowPlaying = new EpgNowState(channelId, title, timeRange, start, end, fetchedAt);
                    EpgUpdateTask epgUpdateTask = new EpgUpdateTask(position, playerActivityTv, start, end, title, timeRange, nextTitle, nextTimeRange);
                    playerActivityTv.runOnUiThread(epgUpdateTask);
                    return;
                } catch (Exception e) {
                    playerActivityTv.runOnUiThread(new PlayerTvTask(position, playerActivityTv));
                    return;
                }
            }
            // Starts playback of url at position, passing false as the third flag, without going
            // through runOnUiThread.
            case 2: {
                PlayerActivityTv playerActivityTv = this.activity;
                String url = this.streamUrl;
                int position = this.index;
                AtomicInteger counter = PlayerActivityTv.instanceCounter;
                playerActivityTv.startPlayback(position, url, false);
                return;
            }
            // Searches live channels. If the search finds nothing, it scans the first 200 channels
            // from pageLiveChannels for a case-insensitive substring match on the name. Any
            // exception gives an empty list, and the result is filtered by quality before the UI
            // posting.
            case 3: {
                PlayerActivityTv playerActivityTv = this.activity;
                String query = this.streamUrl;
                AtomicInteger counter = PlayerActivityTv.instanceCounter;
                List results;
                try {
                    ArrayList found = ((CatalogDatabase) playerActivityTv.catalogDatabase.getValue()).searchLiveChannels(query);
                    results = found;
                    if (found.isEmpty()) {
                        ArrayList all = ((CatalogDatabase) playerActivityTv.catalogDatabase.getValue()).pageLiveChannels("", 0, 200);
                        ArrayList matching = new ArrayList();
                        results = matching;
                        for (Object obj : all) {
                            if (StringsKt.contains(((LiveItem) obj).name, query, true)) {
                                matching.add(obj);
                            }
                        }
                    }
                } catch (Exception e) {
                    results = EmptyList.INSTANCE;
                }
                List filtered = playerActivityTv.filterQualityEntries(results);
                playerActivityTv.runOnUiThread(new ChannelListUpdater(this.index, playerActivityTv, filtered, 1));
                return;
            }
            // Preloads url into the standby player without starting playback. On success it sets
            // preloadedIndex to -2, and on any exception during creation or loading it sets -1.
            default: {
                Context context = this.activity;
                String url = this.streamUrl;
                String currentUri = "";
                int requestCounter = PlayerManager.requestCounter;
                // When index no longer equals PlayerManager.requestCounter, the task does nothing.
                if (this.index == requestCounter) {
                    ExoPlayer standbyPlayer = PlayerManager.standbyPlayer;
                    try {
                        // The standby player is created lazily from the application context and
                        // reused by later preload tasks.
                        if (standbyPlayer == null) {
                            PlayerManager.standbyPlayer = PlayerManager.createPlayer(context.getApplicationContext(), true);
                        }

                        ExoPlayer player = PlayerManager.standbyPlayer;
                        if (player == null) {
                            // If creation produced no player, the task returns without touching
                            // preloadedIndex.
                            return;
                        }

                        try {
                            // currentUri stays empty when no media item, configuration or URI is
                            // loaded, or when reading them throws. In that case any non-empty url
                            // forces a reload.
                            String loadedUri = null;
                            MediaItem mediaItem = player.getCurrentMediaItem();
                            if (mediaItem != null) {
                                MediaItem.LocalConfiguration mediaItemConfig = mediaItem.localConfiguration;
                                if (mediaItemConfig != null) {
                                    Uri uri = mediaItemConfig.uri;
                                    if (uri != null) {
                                        loadedUri = uri.toString();
                                    }
                                }
                            }
                            if (loadedUri != null) {
                                currentUri = loadedUri;
                            }
                        } catch (Exception e) {
                        }

                        // Reload the standby player only when it holds a different stream
                        if (!currentUri.equals(url)) {
                            // Each teardown call has its own try, so one failing call does not
                            // skip the rest before the new item is set.
                            try {
                                player.setPlayWhenReady(false);
                            } catch (Exception e) {
                            }

                            try {
                                player.pause();
                            } catch (Exception e) {
                            }

                            try {
                                player.stop();
                            } catch (Exception e) {
                            }

                            try {
                                player.clearMediaItems();
                            } catch (Exception e) {
                            }

                            // The new item is set and prepared; errors here are caught by the
                            // outer try and set preloadedIndex to -1.
                            MediaItem mediaItem = PlayerManager.buildMediaItem(url, false);
                            player.setMediaItem(mediaItem);
                            player.prepare();
                        }

                        // Runs whether or not the stream was reloaded, so the standby player is
                        // left prepared but not playing.
                        player.setPlayWhenReady(false);
                        PlayerManager.preloadedIndex = -2;
                        return;
                    } catch (Exception e) {
                        PlayerManager.preloadedIndex = -1;
                    }
                }
                return;
            }
        }
    }
}
