package com.pribenia.flix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

/**
 * Builds the episode cards for one season and posts them back through the main handler. requestId
 * is checked against the activity's requestCounter at several points. Once a newer request exists,
 * this one stops without posting.
 */
public final class SeriesEpisodesLoader implements Runnable {

    public final int seasonNumber;
    public final int requestId;
    public final SeriesDetailsActivity activity;
    public final boolean focusFirst;

    @Override
    public final void run() {
        final SeriesDetailsActivity seriesDetailsActivity = this.activity;
        final boolean focusFirst = this.focusFirst;
        try {
            if (this.requestId != seriesDetailsActivity.requestCounter.get()) {
                return; // Avoid unnecessary computation if the request is outdated
            }

            List unique = null;
            try {
                final List episodes;
                // A seasonNumber of 0 or below takes all episodes unfiltered.
                if (this.seasonNumber > 0) {
                    // filter episodes by season number
                    Iterable allEpisodes = (Iterable) seriesDetailsActivity.allEpisodes;
                    episodes = new ArrayList();
                    for (Object episode : allEpisodes) {
                        if (((Episode) episode).season == this.seasonNumber) {
                            ((ArrayList) episodes).add(episode);
                        }
                    }
                } else {
                    episodes = (List) seriesDetailsActivity.allEpisodes;
                }

                // Initial capacity is the episode count, but never below 16.
                final Map uniqueMap = new LinkedHashMap(episodes.size() < 16 ? 16 : episodes.size());
                final Iterator iterator = episodes.iterator();
                while (iterator.hasNext()) {
                    final Episode episodeItem = (Episode) iterator.next();
                    final String stableKey;
                    // Numbered episodes dedupe by "season_episode", for example "2_5". Others
                    // dedupe by url with the query stripped, under a "u_" prefix so the two key
                    // kinds cannot collide. putIfAbsent keeps the first occurrence in list order.
                    if (episodeItem.season > 0 && episodeItem.episode > 0) {
                        stableKey = episodeItem.season + "_" + episodeItem.episode;
                    } else {
                        stableKey = "u_" + seriesDetailsActivity.stripQuery(episodeItem.url);
                    }
                    uniqueMap.putIfAbsent(stableKey, episodeItem);

                }
                Iterable byId = (Iterable) uniqueMap.values();
                unique = CollectionsKt.sortedWith(byId, new ComparatorChain(new CatalogComparator(new FileSortComparator(27), 18), seriesDetailsActivity, 2)); // unique episodes
            } catch (Exception ignored) {
                return;
            }

            AtomicInteger counter = seriesDetailsActivity.requestCounter;

            // Checked again after sorting, which may take a while.
            if (this.requestId != counter.get()) return;

            Set watchedSet;
            try {
                CatalogDatabase repo = seriesDetailsActivity.repo;
                if (repo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                watchedSet = repo.getWatchedEpisodes(StringsKt.trim(seriesDetailsActivity.seriesName).toString());
            } catch (Exception ignored) {
                // A missing repo or a failed lookup gives an empty set, so the cards show as
                // unwatched instead of the load aborting.
                watchedSet = EmptySet.INSTANCE;
            }
            Map progressMap;
            try {
                CatalogDatabase repo = seriesDetailsActivity.repo;
                if (repo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                progressMap = repo.getSeriesPositions();
            } catch (Exception ignored) {
                progressMap = MapsKt.emptyMap();
            }
            // lastResume is per season. lastUrl counts only when the saved season equals this one.
            final String lastResume = seriesDetailsActivity.getPrefString(seriesDetailsActivity.lastUrlKeyForSeason(this.seasonNumber));
            final String lastUrl = seriesDetailsActivity.getPrefString(seriesDetailsActivity.lastUrlKey());
            final int lastSeason = seriesDetailsActivity.getPrefInt(seriesDetailsActivity.lastSeasonNumKey());

            int count = unique.size();
            final ArrayList cards = new ArrayList(count);
            for (Episode item : (List<Episode>) unique) {
                // Checked per card so a superseded request stops partway through.
                if (this.requestId != counter.get()) return;

                final boolean isEpisodeWatched = seriesDetailsActivity.isEpisodeDone(item, watchedSet);
                final int computedPercent = seriesDetailsActivity.progressPercent(item, watchedSet, progressMap);
                final String resolvedEpisodeUrl = seriesDetailsActivity.rewriteHost(item.url);
                final boolean isCurrentEpisode = (Intrinsics.areEqual(resolvedEpisodeUrl, lastResume)) || (Intrinsics.areEqual(resolvedEpisodeUrl, lastUrl) && lastSeason == this.seasonNumber);
                boolean hasExistingProgress = false;
                {
                    // a key counts when it has a stored progress or a saved playback position
                    Iterable keys = (Iterable) seriesDetailsActivity.urlCandidates(item);
                    for (String key : (Iterable<String>) keys) {
                        Long position = (Long) progressMap.get(key);
                        if ((position != null ? position.longValue() : 0L) > 0L || seriesDetailsActivity.getPrefLong("series_pos_" + key) > 0L) {
                            hasExistingProgress = true;
                            break;
                        }
                    }

                }
                // A watched episode is never in progress. Otherwise it is in progress at 1 to 99
                // percent, with stored progress or a saved position, or as the current episode.
                final boolean isInProgressEpisode = !isEpisodeWatched && (computedPercent >= 1 && computedPercent < 100 || hasExistingProgress || isCurrentEpisode);
                // Shown as watched when flagged watched or when the percent reaches 100.
                cards.add(new SeriesEpisodeCardModel(item, isEpisodeWatched || computedPercent >= 100, computedPercent, isInProgressEpisode));

            }
            // The bounds passed are 0 and size - 1. With no cards the upper bound is also 0.
            final int initialFocusIndex = RangesKt.coerceIn(seriesDetailsActivity.findResumeIndex(this.seasonNumber, cards), 0, Math.max(0, cards.size() - 1));
            // requestId travels with the update task so it can be checked once more on the main
            // thread.
            seriesDetailsActivity.mainHandler.post(new EpisodeListUpdateTask(this.requestId, seriesDetailsActivity, unique, cards, initialFocusIndex, focusFirst));
        } catch (Exception exception) {
        }
    }

    public SeriesEpisodesLoader(int requestId, SeriesDetailsActivity activity, int seasonNumber, boolean focusFirst) {
        this.requestId = requestId;
        this.activity = activity;
        this.seasonNumber = seasonNumber;
        this.focusFirst = focusFirst;
    }
}
