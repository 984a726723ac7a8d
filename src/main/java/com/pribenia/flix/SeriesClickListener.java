/*
 * Click handler for SeriesDetailsActivity whose action is picked by touchSlop. It returns to the
 * saved panel section, toggles the series as a favorite, opens a trailer, or disables the retry
 * button and starts a background task. The main case resolves a season and builds that season's
 * episode list from the loaded list or from allEpisodes. It then finds where to resume, using the
 * adapter or saved preferences, and calls launchPlayer with a clamped index. All state is read
 * from and written to the activity.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.AsyncListDiffer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class SeriesClickListener implements View.OnClickListener {
    /**
     * Only selects the action in onClick: 0 to 3 pick the four numbered cases, and any other value
     * runs the retry branch.
     */
    public final int touchSlop;
    public final SeriesDetailsActivity activity;

    public SeriesClickListener(SeriesDetailsActivity activity, int touchSlop) {
        this.touchSlop = touchSlop;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        switch (this.touchSlop) {
            case 0:
                ServerSessionManager.openPanelSection(seriesDetailsActivity, seriesDetailsActivity.returnSection, seriesDetailsActivity.category, seriesDetailsActivity.returnPosition);
                break;
            case 1: {
                CatalogDatabase catalogDatabase = seriesDetailsActivity.repo;
                if (catalogDatabase == null) {
                    // An unset repo raises UninitializedPropertyAccessException, and the throw
                    // null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String str = seriesDetailsActivity.seriesName;
                // seriesName is passed as both the second and fourth argument, and the icon is
                // refreshed after the toggle.
                catalogDatabase.toggleFavorite("series", str, seriesDetailsActivity.posterUrl, str, seriesDetailsActivity.category);
                seriesDetailsActivity.refreshFavoriteIcon();
                break;
            }
            case 2: {
                // A selectedSeason of 0 or below falls back to the value CollectionsKt.first gives for
                // itemList. With an empty itemList the season becomes -1 and nothing plays.
                int season = seriesDetailsActivity.selectedSeason;
                if (season <= 0) {
                    ArrayList arrayList = seriesDetailsActivity.itemList;
                    if (!arrayList.isEmpty()) {
                        season = ((Number) CollectionsKt.first(arrayList)).intValue();
                    } else {
                        season = -1;
                    }
                }
                if (season > 0) {
                    // selectSeason runs only when the resolved season differs, as when
                    // selectedSeason 0 resolves to 2 from itemList [2, 3].
                    if (seriesDetailsActivity.selectedSeason != season) {
                        seriesDetailsActivity.selectSeason(season, false);
                    }
                    List episodes = seriesDetailsActivity.episodes;
                    // The loaded list is reused only when it is non-empty and holds this season alone
                    if (episodes.isEmpty()) {
                        episodes = null;
                    } else {
                        for (Episode episode : (Iterable<Episode>) episodes) {
                            if (episode.season != season) {
                                episodes = null;
                                break;
                            }
                        }
                    }
                    if (episodes == null) {
                        // Rebuilt from allEpisodes: filtered to this season, duplicate
                        // season:episode pairs removed keeping the first (two copies of "2:5"
                        // leave one), then passed to CollectionsKt.sortedWith with the comparator.
                        ArrayList seasonEpisodes = new ArrayList<>();
                        for (Object item : (Iterable) seriesDetailsActivity.allEpisodes) {
                            if (((Episode) item).season == season) {
                                seasonEpisodes.add(item);
                            }
                        }
                        HashSet seen = new HashSet<>();
                        ArrayList uniqueEpisodes = new ArrayList<>();
                        for (Object item : seasonEpisodes) {
                            Episode episode = (Episode) item;
                            if (seen.add(episode.season + ":" + episode.episode)) {
                                uniqueEpisodes.add(item);
                            }
                        }
                        FileSortComparator comparator = new FileSortComparator(26);
                        episodes = CollectionsKt.sortedWith(uniqueEpisodes, new CatalogComparator(comparator, 17));
                    }
                    // Nothing plays when the season has no episodes.
                    if (!episodes.isEmpty()) {
                        ContentAdapter episodeAdapter = seriesDetailsActivity.episodeAdapter;
                        boolean adapterHoldsSeason = false;
                        // The adapter path is taken only if the adapter exists, its current list
                        // has as many items as episodes, and every item belongs to this season.
                        if (episodeAdapter != null && ((AsyncListDiffer) episodeAdapter.getItems()).getCurrentList().size() == episodes.size()) {
                            ContentAdapter episodeAdapter2 = seriesDetailsActivity.episodeAdapter;
                            if (episodeAdapter2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("episodeAdapter");
                                throw null;
                            }
                            adapterHoldsSeason = true;
                            for (SeriesEpisodeCardModel episodeItem : (Iterable<SeriesEpisodeCardModel>) ((AsyncListDiffer) episodeAdapter2.getItems()).getCurrentList()) {
                                if (episodeItem.item.season != season) {
                                    adapterHoldsSeason = false;
                                    break;
                                }
                            }
                        }
                        int index;
                        if (adapterHoldsSeason) {
                            ContentAdapter episodeAdapter3 = seriesDetailsActivity.episodeAdapter;
                            if (episodeAdapter3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("episodeAdapter");
                                throw null;
                            }
                            // findResumeIndex then works on the adapter's list, not on episodes.
                            index = seriesDetailsActivity.findResumeIndex(season, ((AsyncListDiffer) episodeAdapter3.getItems()).getCurrentList());
                        } else {
                            // Otherwise the resume point comes from preferences: first the URL
                            // saved for this season, then the series-wide last URL.
                            String prefString = seriesDetailsActivity.getPrefString(seriesDetailsActivity.lastUrlKeyForSeason(season));
                            String prefString2 = seriesDetailsActivity.getPrefString(seriesDetailsActivity.lastUrlKey());
                            int prefInt = seriesDetailsActivity.getPrefInt(seriesDetailsActivity.lastSeasonNumKey());
                            index = -1;
                            if (!StringsKt.isBlank(prefString)) {
                                int position = 0;
                                for (Episode episode : (List<Episode>) episodes) {
                                    // An episode matches when its host-rewritten URL equals the
                                    // saved string and it is not done. A done episode is skipped
                                    // even if its URL matches.
                                    if (Intrinsics.areEqual(seriesDetailsActivity.rewriteHost(episode.url), prefString) && !seriesDetailsActivity.isEpisodeDone(episode, null)) {
                                        index = position;
                                        break;
                                    }
                                    position++;
                                }
                            }
                            // The series-wide URL is tried only when the saved season number
                            // equals this season.
                            if (index < 0 && !StringsKt.isBlank(prefString2) && prefInt == season) {
                                int position = 0;
                                for (Episode episode : (List<Episode>) episodes) {
                                    if (Intrinsics.areEqual(seriesDetailsActivity.rewriteHost(episode.url), prefString2) && !seriesDetailsActivity.isEpisodeDone(episode, null)) {
                                        index = position;
                                        break;
                                    }
                                    position++;
                                }
                            }
                            // Final fallback: the first episode not done, or 0 when all are done.
                            if (index < 0) {
                                int firstUnfinished = -1;
                                int position = 0;
                                for (Episode episode : (List<Episode>) episodes) {
                                    if (!seriesDetailsActivity.isEpisodeDone(episode, null)) {
                                        firstUnfinished = position;
                                        break;
                                    }
                                    position++;
                                }
                                index = firstUnfinished >= 0 ? firstUnfinished : 0;
                            }
                        }
                        // coerceIn clamps to 0..last index, so 7 with 5 episodes plays index 4 and
                        // -1 plays 0.
                        seriesDetailsActivity.launchPlayer(RangesKt.coerceIn(index, 0, CollectionsKt.getLastIndex(episodes)));
                    }
                }
                break;
            }
            case 3:
                try {
                    String trailer = seriesDetailsActivity.trailerUrl;
                    // When StringsKt.isBlank(subtitle) is true, a YouTube search for the name plus "trailer
                    // oficial" is built, URL-encoded as UTF-8. Any failure, including no app able
                    // to handle the Intent, shows a toast instead.
                    String url = StringsKt.isBlank(trailer) ? "https://www.youtube.com/results?search_query=" + URLEncoder.encode(seriesDetailsActivity.seriesName + " trailer oficial", "UTF-8") : trailer;
                    // ACTION_VIEW leaves the system to pick an app for the URL.
                    seriesDetailsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(seriesDetailsActivity, "Não foi possível abrir o trailer", 0).show();
                }
                break;
            default:
                // optionalView may return null. Then only the enable step is skipped, and the null
                // button is still passed to BackgroundTask3.
                Button button = (Button) seriesDetailsActivity.optionalView(R.id.btnRetryLoad);
                if (button != null) {
                    button.setEnabled(false);
                }
                // The task runs on a new started, non-daemon, unnamed thread at default priority.
                ThreadsKt.thread(true, false, null, null, -1, new BackgroundTask3(seriesDetailsActivity, button, 19));
                break;
        }
    }
}
