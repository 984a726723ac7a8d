/*
 * Runnable that carries up to five values in untyped fields and does one of three jobs, picked by
 * kind. Kind 0 forwards a finished media load to an AnalyticsCollector. Kind 1, run by the default
 * branch, puts a search result list into GoogleTvSearchActivity if that search is still current.
 * Kind 2 loads match and standings data for VxCorePanelActivity and hands the result to a
 * SportsStandingsUpdateTask posted on the activity's handler. Each constructor fixes the kind and
 * what owner, payload, items and query hold, and run() casts them back to those types, so a field
 * read under the wrong kind fails with ClassCastException.
 */
package app.playback;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.pribenia.flix.AppConfig;
import com.pribenia.flix.CompetitionFilter;
import com.pribenia.flix.GoogleTvSearchActivity;
import com.pribenia.flix.MatchInfo;
import com.pribenia.flix.SearchActionRunnable;
import com.pribenia.flix.SearchResultsAdapter;
import com.pribenia.flix.SportsDashboardView;
import com.pribenia.flix.SportsStandingsUpdateTask;
import com.pribenia.flix.VxCorePanelActivity;

import app.model.StandingsResult;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class SearchUpdateTask implements Runnable {

    /**
     * Picks the branch in run(). Only the constructors set it, to 0, 1 or 2.
     */
    public final int kind;
    /**
     * For kind 1 this is the search sequence number the results were made for. For kind 2 it is
     * passed on to SportsStandingsUpdateTask. Kind 0 stores the constructor's last int argument
     * here.
     */
    public final int index;
    public final Object owner;
    public final Object payload;
    public final Object items;
    public final Object query;

    /**
     * Kind 0: payload is a Pair of window index and MediaPeriodId, which run() unpacks into the
     * collector's onLoadCompleted arguments.
     */
    public SearchUpdateTask(AnalyticsCollector collector, Pair pair, MediaLoadData loadData, LoadEventInfo loadInfo, int n) {
        this.kind = 0;
        this.owner = collector;
        this.payload = pair;
        this.items = loadData;
        this.query = loadInfo;
        this.index = n;
    }

    /**
     * Kind 1: payload is the query text the results were made for, items the results, and query
     * the key they are cached under.
     */
    public SearchUpdateTask(int n, GoogleTvSearchActivity activity, String string, ArrayList items, String cacheKey) {
        this.kind = 1;
        this.index = n;
        this.owner = activity;
        this.payload = string;
        this.items = items;
        this.query = cacheKey;
    }

    /**
     * Kind 2: list and standings are passed through unchanged to the SportsStandingsUpdateTask posted at
     * the end.
     */
    public SearchUpdateTask(VxCorePanelActivity activity, int n, SportsDashboardView view,
                            List list, StandingsResult standings) {
        // owner is the activity whose fetch, parse and HTTP client methods run() uses, and payload
        // is the view handed to the posted task.
        this.kind = 2;
        this.owner = activity;
        this.index = n;
        this.payload = view;
        this.items = list;
        this.query = standings;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                final AnalyticsCollector loadControl = (AnalyticsCollector) owner;
                final Pair pair = (Pair) payload;
                // Only the pair is unpacked; the load info and load data come from query and
                // items, in the order onLoadCompleted takes them.
                loadControl.onLoadCompleted((int) pair.first, (MediaPeriodId) pair.second,
                        (LoadEventInfo) query, (MediaLoadData) items);
            }
            case 2 -> {
                final VxCorePanelActivity activity = (VxCorePanelActivity) this.owner;
                final SportsDashboardView dashboardView = (SportsDashboardView) this.payload;
                final List<?> list = (List<?>) this.items;
                final StandingsResult query = (StandingsResult) this.query;
                final int index = this.index;
                final int logoSizePx = VxCorePanelActivity.DEFAULT_INDEX;

                final String empty = "";
                String jsonClass = "";
                // A failed fetchGamesJson is swallowed, so the rest of the branch, including the
                // standings request, still runs.
                try {
                    jsonClass = activity.fetchGamesJson();
                } catch (Exception ignored) {
                }
                // A blank or failed fetch leaves matches as EmptyList.INSTANCE instead of trying to
                // parse it.
                final boolean blank = StringsKt.isBlank(jsonClass);
                List matches = EmptyList.INSTANCE;
                if (!blank) {
                    // A parse failure also leaves matches as the empty list.
                    try {
                        matches = activity.parseMatchList(jsonClass);
                    } catch (Exception ignored) {
                    }
                }
                // Stores every competition name from the fetched matches, before any filtering,
                // through CompetitionFilter. A failure here is ignored and does not stop the match
                // list from being built.
                try {
                    final Set enabled = CompetitionFilter.defaultBlockedCompetitions;
                    final Context applicationContext = activity.getApplicationContext();
                    final Iterable iterable = (Iterable) matches;
                    // The value only sizes the ArrayList; 10 is used when the iterable is not a
                    // Collection.
                    final int size = CollectionsKt.collectionSizeOrDefault(iterable, 10);
                    final ArrayList competitions = new ArrayList<>(size);
                    for (MatchInfo item : (Iterable<MatchInfo>) iterable) {
                        competitions.add(item.competicao);
                    }
                    CompetitionFilter.saveKnownCompetitions(applicationContext, competitions);
                } catch (final Exception ex) {
                }
                final Set enabled = CompetitionFilter.defaultBlockedCompetitions;
                final int limit = 8;
                // Matches go through the visibility filter, prepareMatches and selectMatches with
                // a limit of eight, and only then are duplicates removed.
                final Iterable iterable = (Iterable) VxCorePanelActivity.selectMatches(limit,
                        activity.prepareMatches(CompetitionFilter.filterVisibleCompetitions(activity, matches)));
                // Drops matches whose key fields repeat an earlier one
                HashSet set = new HashSet();
                ArrayList fields = new ArrayList();
                for (Object next : iterable) {
                    final MatchInfo item = (MatchInfo) next;
                    // The key joins competicao, horario, time1, status and time2 with '|'.
                    // HashSet.add returns false for a key it already holds, so of two entries both
                    // keyed "Cup|20:00|A|live|B" only the first is kept, and the original order is
                    // preserved.
                    if (set.add(new StringBuilder().append(item.competicao).append("|").append(item.horario).append("|").append(item.time1).append("|").append(item.status).append("|").append(item.time2).toString())) {
                        fields.add(next);
                    }
                }
                // Caps the de-duplicated list at eight entries; a shorter list is left as it is.
                final List topMatches = CollectionsKt.take(fields, limit);

                StandingsResult standings = null;
                try {
                    final Request.Builder builder = new Request.Builder();
                    builder.url(AppConfig.sportsStandingsUrl() + "/classification/brasileirao?token=YOUR_API_TOKEN");
                    builder.get();
                    final Request request = builder.build();
                    final OkHttpClient client = activity.getHttpClient();
                    client.getClass();
                    // execute() blocks the calling thread until the server answers. The result
                    // reaches the UI only through activity.handler.post at the end.
                    final Response response = client.newCall(request).execute();
                    StandingsResult parsed = null;
                    try {
                        // A non-successful response leaves parsed null, so standings stays null.
                        if (response.isSuccessful()) {
                            final ResponseBody body = response.body();
                            // A missing body counts as the empty string, and the text is trimmed
                            // before it is parsed and saved.
                            final String raw = body != null ? body.string() : null;
                            final String trim = StringsKt.trim(raw != null ? raw : empty).toString();
                            parsed = VxCorePanelActivity.parseStandings(trim);
                            // The text is saved only when it parses to at least one entry, so
                            // saveStandings never receives a reply without entries.
                            if (parsed != null && !((Collection) parsed.entries).isEmpty()) {
                                activity.saveStandings(trim);
                            }
                        }
                    } catch (Throwable t) {
                        // Closes the response with t as the primary exception, then rethrows t to
                        // the outer catch, which leaves standings null.
                        CloseableKt.closeFinally(response, t);
                        throw t;
                    }
                    // On the normal path the response is closed before parsed is published.
                    CloseableKt.closeFinally(response, null);
                    standings = parsed;
                } catch (final Exception ignored) {
                }
                // The freshly fetched standings and the passed-in ones are both labelled
                // "Brasileirão". Each pair is null when its StandingsResult is null, and list is
                // passed on unchanged.
                activity.handler.post(new SportsStandingsUpdateTask(index, activity, dashboardView, topMatches, list,
                        standings != null ? new kotlin.Pair("Brasileirão", standings.entries) : null,
                        query != null ? new kotlin.Pair("Brasileirão", query.entries) : null));
            }

            default -> {
                final GoogleTvSearchActivity activity = (GoogleTvSearchActivity) this.owner;
                final int index = this.index;
                final String jsonClass = (String) this.payload;
                final ArrayList items = (ArrayList) this.items;
                final String cacheKey = (String) this.query;
                // Drops the result when a newer search has started, meaning the sequence has
                // changed, or when the query text no longer equals the trimmed current query. A
                // slow response therefore never replaces newer results.
                if (index != activity.searchSequence || !jsonClass.equals(StringsKt.trim((CharSequence) activity.currentQuery).toString())) {
                    return;
                }
                // Caches a copy made by toList while holding the cache's lock, so later changes to
                // items do not reach the cached entry.
                synchronized (activity.queryCache) {
                    activity.queryCache.put(cacheKey, CollectionsKt.toList(items));
                }
                activity.results.clear();
                activity.results.addAll((Collection) items);
                final SearchResultsAdapter searchAdapter = activity.searchAdapter;
                // Resets the selected position to -1 before the new items are set.
                searchAdapter.setSelectedPosition(-1);
                final SearchResultsAdapter searchAdapter3 = activity.searchAdapter;
                searchAdapter3.setItems(items);
                final GridView grid = activity.gridResultados;
                final ListAdapter adapter = grid.getAdapter();
                final SearchResultsAdapter searchAdapter4 = activity.searchAdapter;
                // The adapter is attached again only when the grid holds a different one.
                if (adapter != searchAdapter4) {
                    final GridView grid2 = activity.gridResultados;
                    grid2.setAdapter((ListAdapter) searchAdapter4);
                }
                final TextView textView = activity.txtHint;
                String s;
                // An empty result shows a fixed string resource; otherwise resultsText builds the
                // hint from the count.
                if (items.isEmpty()) {
                    s = activity.getString(2131886250);
                } else {
                    s = activity.resultsText(items.size());
                }
                textView.setText((CharSequence) s);
                final View gridView = activity.gridResultados;
                // post queues SearchActionRunnable on the grid's message queue, so it runs after
                // the current UI work instead of inline.
                gridView.post((Runnable) new SearchActionRunnable(activity, 0));
            }
        }
    }
}
