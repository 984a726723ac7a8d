/*
 * Bundles ten branches of deferred work into one Runnable. kind picks the branch, and index is
 * carried through as a request id or position. owner, payload and extra are cast to whatever that
 * branch needs. Kinds 0, 3 and 4 load data on the calling thread and hand the result to the UI
 * thread with runOnUiThread; kind 4 does this by posting kind 5, which applies a programme guide
 * entry. Kind 1 invokes a DetailsLauncher, kinds 6 and 8 fill home shelves and repair focus, and
 * kind 7 and the default branch pick a section value and schedule a follow-up task.
 */
package com.pribenia.flix;

import android.view.View;

import app.playback.SearchUpdateTask;
import okhttp3.OkHttpClient;
import R.DispatchTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class ActionRunnable2 implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 8 each have their own case and any other value
     * takes the default branch.
     */
    public final int kind;
    /**
     * owner, payload and extra are untyped and each branch casts them itself, so a constructor
     * that stores the wrong type for its kind only fails with a ClassCastException when run()
     * reaches that cast.
     */
    public final Object owner;
    public final Object payload;
    /**
     * Every branch either compares index with holder.boundStreamId (kind 1) or shelfRequestId
     * (kinds 6 and 8), or passes it on to the next task or call unchanged.
     */
    public final int index;
    public final Object extra;

    /**
     * General constructor where the caller chooses kind; kind 4 uses it to build its kind 5
     * follow-up with the EpgEntry as owner.
     */
    public ActionRunnable2(int index, int kind, Object owner, Object payload, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        int index = this.index;
        switch (this.kind) {
            case 0: {
                GoogleTvSearchActivity host = (GoogleTvSearchActivity) this.owner;
                int limitPerKind = host.getStateHolder().searchLimitPerType;
                // At most h2 movies and h2 series are interleaved into the list, so twice the
                // per-type limit holds the whole result without growing.
                int totalSize = limitPerKind * 2;
                ArrayList aggregated = new ArrayList(totalSize);
                // Fresh sets on every run, handed to the two SearchNameCollector filters, so
                // nothing they record carries over from one search to the next.
                HashSet seenCategories = new HashSet();
                HashSet seenChannels = new HashSet();
                try {
                    int h2 = host.getStateHolder().searchLimitPerType;
                    CatalogDatabase repository = host.repository;
                    // An unset repo throws here, but the throw lands in the catch below, so the
                    // run still posts an empty result list.
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    Sequence movieCatalog = CollectionsKt.asSequence((Iterable) repository.searchMovieCatalog(h2, (String) payload));
                    // Sequences are lazy, so candidates pass one at a time through the validity
                    // check, SearchResultFilter and SearchNameCollector, and take(h2) stops
                    // pulling once h2 items have passed all three; the collector therefore only
                    // sees candidates up to that point.
                    List moviesSnapshot = SequencesKt.toList(SequencesKt.map(SequencesKt.take(SequencesKt.filter(
                                            SequencesKt.filter(
                                                    SequencesKt.filter(movieCatalog, StringTransform.VALID_MOVIE),
                                                    new SearchResultFilter(host, 0)),
                                            new SearchNameCollector(seenCategories, host, 0)), h2), StringTransform.MOVIE_TO_SEARCH_ITEM));
                    // Checked between the two queries so that a cancelled search skips the series
                    // lookup and posts nothing.
                    if (Thread.currentThread().isInterrupted()) return;
                    CatalogDatabase seriesRepository = host.repository;
                    if (seriesRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    Sequence seriesCatalog = CollectionsKt.asSequence((Iterable) seriesRepository.searchSeriesSuggestions(h2, (String) payload));
                    List seriesSnapshot = SequencesKt.toList(SequencesKt.map(SequencesKt.take(SequencesKt.filter(
                                            SequencesKt.filter(
                                                    SequencesKt.filter(seriesCatalog, StringTransform.VALID_SERIES),
                                                    new SearchResultFilter(host, 1)),
                                            new SearchNameCollector(seenChannels, host, 1)), h2), StringTransform.SERIES_TO_SEARCH_ITEM));
                    int iter = 0;
                    // Interleaves movie then series at each position and keeps going past the
                    // shorter list. Example: movies M0, M1, M2 and series S0 give M0, S0, M1, M2.
                    int max = Math.max(moviesSnapshot.size(), seriesSnapshot.size());
                    while (iter < max) {
                        SearchResultItem firstMatch = (SearchResultItem) CollectionsKt.getOrNull(moviesSnapshot, iter);
                        if (firstMatch != null) aggregated.add(firstMatch);
                        SearchResultItem secondMatch = (SearchResultItem) CollectionsKt.getOrNull(seriesSnapshot, iter);
                        if (secondMatch != null) aggregated.add(secondMatch);
                        iter++;
                    }
                } catch (Exception ignore) {
                }
                // Any exception above is swallowed, so a failing series query still posts an empty
                // list, because interleaving never ran; an interrupted thread returns without
                // touching the UI.
                if (Thread.currentThread().isInterrupted()) return;
                host.runOnUiThread(new SearchUpdateTask(index, host, (String) payload, aggregated, (String) this.extra));
                return;
            }
            case 1: {
                ViewHolder holder = (ViewHolder) this.owner;
                // A holder that has since been bound to another stream no longer matches index, so
                // the stale launch is dropped.
                if (holder.boundStreamId != index) return;
                ChannelListAdapter3 adapter = (ChannelListAdapter3) payload;
                boolean listInLayout;
                if (adapter.listView != null) {
                    try {
                        // If isInLayout throws, the list is treated as not laying out and the
                        // launch runs at once.
                        listInLayout = adapter.listView.isInLayout();
                    } catch (Exception ignored) {
                        listInLayout = false;
                    }
                } else {
                    listInLayout = false;
                }
                DetailsLauncher detailsTask = (DetailsLauncher) this.extra;
                // While the list is laying out, the launch is retried 32 ms later through
                // DispatchTask kind 2 instead of running mid-layout.
                if (listInLayout) {
                    adapter.handler.postDelayed(new DispatchTask(holder, index, detailsTask, 2), 32L);
                } else {
                    detailsTask.invoke();
                }
                return;
            }
            case 2: {
                PlayerActivityTv activity = (PlayerActivityTv) this.owner;
                ArrayList channels = (ArrayList) this.extra;
                String query = (String) payload;
                // Kind 2 only forwards the prepared list, query and index to applyChannelList.
                activity.applyChannelList(channels, query, index);
                return;
            }
            // Searches with a new CatalogDatabase. If the direct search finds nothing, or throws,
            // it falls back to the first 600 live channels whose lowercased names match needle
            // according to StringsKt.contains.
            case 3: {
                PlayerActivityTv activity = (PlayerActivityTv) this.owner;
                String rawQuery = (String) payload;
                String needle = (String) this.extra;
                List fallback = EmptyList.INSTANCE;
                List loaded;
                try {
                    CatalogDatabase repository = new CatalogDatabase(activity);
                    ArrayList found = repository.searchLiveChannels(rawQuery);
                    loaded = found;
                    if (found.isEmpty()) {
                        ArrayList orderedNames = repository.pageLiveChannels("", 0, 600);
                        ArrayList matches = new ArrayList();
                        for (Object candidate : orderedNames) {
                            // Names are lowercased with the default locale, but needle is used as
                            // given with case-sensitive contains, so it only matches when it is
                            // already in that lowercase form.
                            String coded = ((LiveItem) candidate).name.toLowerCase(Locale.getDefault());
                            Intrinsics.checkNotNullExpressionValue(coded, "toLowerCase(...)");
                            if (StringsKt.contains(coded, needle, false)) matches.add(candidate);
                        }
                        // take caps the matches at 600, the same size as the page that was
                        // requested.
                        loaded = CollectionsKt.take(matches, 600);
                    }
                } catch (Exception searchError) {
                    try {
                        CatalogDatabase repository2 = new CatalogDatabase(activity);
                        ArrayList recent = repository2.pageLiveChannels("", 0, 600);
                        ArrayList filtered = new ArrayList();
                        for (Object candidate : recent) {
                            String coded = ((LiveItem) candidate).name.toLowerCase(Locale.getDefault());
                            Intrinsics.checkNotNullExpressionValue(coded, "toLowerCase(...)");
                            if (StringsKt.contains(coded, needle, false)) filtered.add(candidate);
                        }
                        fallback = CollectionsKt.take(filtered, 600);
                    } catch (Exception fallbackError) {
                    }
                    // If the fallback scan also fails, loaded keeps the initial EmptyList.INSTANCE value.
                    loaded = fallback;
                }
                // Whichever list was chosen, filterQualityEntries runs on it before
                // ChannelListUpdater mode 0 posts it with index to the UI thread.
                List cleaned = activity.filterQualityEntries(loaded);
                activity.runOnUiThread(new ChannelListUpdater(index, activity, cleaned, 0));
                return;
            }
            case 4: {
                LiveItem item = (LiveItem) this.owner;
                PlayerActivityTv activity = (PlayerActivityTv) payload;
                EpgEntry snap = null;
                try {
                    // Key preference: epg unless StringsKt.isBlank flags it, then epgChannelId under the
                    // same test, otherwise name.
                    String resolvedKey = StringsKt.isBlank(item.epg)
                            ? (StringsKt.isBlank(item.epgChannelId) ? item.name : item.epgChannelId)
                            : item.epg;
                    // fetchSchedule gets a lookup key from resolveEpgChannelKey plus four
                    // candidate identifiers: epg, epgChannelId, name and the cleanTitle form of
                    // name. The HTTP client comes from the activity's playerFactory Lazy, which
                    // creates it on first use.
                    ProgramSchedule schedule = EpgUtils.fetchSchedule(activity,
                            new CatalogDatabase(activity), (OkHttpClient) ((Lazy) activity.playerFactory).getValue(),
                            PlayerActivityTv.resolveEpgChannelKey(resolvedKey),
                            CollectionsKt.listOf(new String[]{item.epg, item.epgChannelId, item.name,
                                    PlayerActivityTv.cleanTitle(item.name)}));
                    ProgramState nowRaw = schedule.now;
                    // An entry is built only when a current programme exists and its end is after
                    // its start; otherwise snap stays null and null is still posted.
                    if (nowRaw != null && nowRaw.endTime > nowRaw.startTime) {
                        ProgramState nextRaw = schedule.next;
                        // The next title is kept only if it starts no earlier than the current
                        // programme ends. Example: now 1000 to 5000 with next starting at 4000
                        // drops the next title, while next at 5000 keeps it.
                        ProgramState nextCandidate = (nextRaw != null && nextRaw.startTime >= nowRaw.endTime) ? nextRaw : null;
                        // Start and end are stored divided by 1000 with integer division (90500
                        // becomes 90), while formatTime gets the raw values and the capture time
                        // is stored unscaled.
                        snap = new EpgEntry(
                                nowRaw.title,
                                nowRaw.startTime / 1000L,
                                nowRaw.endTime / 1000L,
                                nextCandidate != null ? nextCandidate.title : null,
                                PlayerActivityTv.formatTime(nowRaw.startTime),
                                System.currentTimeMillis(),
                                PlayerActivityTv.formatTime(nowRaw.endTime));
                    }
                } catch (Exception ignore) {
                }
                // Kind 5 is posted even after a failure, carrying snap as owner, the activity as
                // payload and the adapter as extra, so applyEpgResult runs for this index either
                // way.
                activity.runOnUiThread(new ActionRunnable2(index, 5, snap, activity, (EpgChannelAdapter) this.extra));
                return;
            }
            case 5: {
                PlayerActivityTv host2 = (PlayerActivityTv) payload;
                EpgChannelAdapter.applyEpgResult(host2, index, (EpgChannelAdapter) this.extra, (EpgEntry) this.owner);
                return;
            }
            case 6: {
                Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.owner;
                // Results for an older request id, or for an activity that is finishing or
                // destroyed, are dropped before any view is touched.
                if (index != activity.shelfRequestId || activity.isFinishing() || activity.isDestroyed()) return;
                // The continue shelf gets at most 36 items and the recommended shelf at most 5.
                activity.updateShelf("premium4_continue_shelf", CollectionsKt.take((ArrayList) payload, 36));
                activity.updateShelf("premium4_recommended_shelf", CollectionsKt.take((ArrayList) this.extra, 5));
                View focused = activity.getCurrentFocus();
                // Focus repair runs only while home is visible and the current section is
                // Section.HOME.
                if (!activity.homeVisible || activity.currentSection != Section.HOME) return;
                // Only move focus when it is lost or sits on one of the home cards
                if (focused != null && focused.isShown()) {
                    // Each card is a lateinit property and throws if unset; a focused, shown view
                    // that is none of the five cards ends the method with focus left alone.
                    if (activity.cardTrendingMovie == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardTrendingMovie");
                        throw null;
                    }
                    if (focused != activity.cardTrendingMovie) {
                        if (activity.cardTrendingSeries == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("cardTrendingSeries");
                            throw null;
                        }
                        if (focused != activity.cardTrendingSeries) {
                            if (activity.cardReleases == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardReleases");
                                throw null;
                            }
                            if (focused != activity.cardReleases) {
                                if (activity.cardKids == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("cardKids");
                                    throw null;
                                }
                                if (focused != activity.cardKids) {
                                    if (activity.cardNovelas == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("cardNovelas");
                                        throw null;
                                    }
                                    if (focused != activity.cardNovelas) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // The last remembered shelf and key are tried first. Focus is left alone if that
                // view already has focus, is selected or activated, or has a visible overlay
                // (visibility 0 is View.VISIBLE). Every other outcome, including no usable target,
                // falls through to restoreFocusFallback.
                View target = activity.findFocusTarget(activity.lastFocusShelf, activity.lastFocusKey);
                if (target != null && target.isShown() && target.isEnabled()) {
                    if (target.hasFocus() || target.isSelected() || target.isActivated()) return;
                    View overlay = Premium4UnifiedActivity.findOverlay(target);
                    if (overlay != null && overlay.getVisibility() == 0) return;
                }
                activity.restoreFocusFallback();
                return;
            }
            case 7: {
                Premium4UnifiedActivity activity3 = (Premium4UnifiedActivity) this.owner;
                int defaultIndex = Premium4UnifiedActivity.DEFAULT_INDEX;
                try {
                    Section target = (Section) this.extra;
                    // currentSection is assigned before anything that can throw, so it keeps the
                    // new section even when the catch path runs.
                    activity3.currentSection = target;
                    // A blank payload requests the all label.
                    String requestedValue = StringsKt.isBlank((String) payload)
                            ? activity3.allLabel
                            : ((String) payload);
                    List candidateValues;
                    // Only ordinals 2 to 6 have category lists; any other section gets an empty
                    // list, so its value always ends up as the all label.
                    switch (target.ordinal()) {
                        case 2:
                            candidateValues = activity3.movieCategories;
                            break;
                        case 3:
                            candidateValues = activity3.seriesCategories;
                            break;
                        case 4:
                            candidateValues = activity3.releaseCategories;
                            break;
                        case 5:
                            candidateValues = activity3.kidsCategories;
                            break;
                        case 6:
                            candidateValues = activity3.novelaCategories;
                            break;
                        default:
                            candidateValues = EmptyList.INSTANCE;
                            break;
                    }
                    // A value missing from the section's list falls back to the all label.
                    // Example: with ordinal 2, a name not in movieCategories selects allLabel.
                    activity3.setSectionValue(candidateValues.contains(requestedValue)
                            ? requestedValue : activity3.allLabel);
                    // GridShelfTask kind 3 is posted on mainHandler 360 ms later with the same
                    // index.
                    activity3.mainHandler.postDelayed(new GridShelfTask(
                            (Premium4UnifiedActivity) this.owner, index, 3), 360L);
                    return;
                } catch (Exception fatal) {
                    // On any failure the section is set directly with setSection, and an error
                    // there is swallowed too.
                    try { activity3.setSection((Section) this.extra); } catch (Exception ignore) { }
                    return;
                }
            }
            case 8: {
                VxCorePanelActivity activity2 = (VxCorePanelActivity) this.owner;
                // Same stale-request and lifecycle guard as kind 6, checked against this
                // activity's shelfRequestId.
                if (index != activity2.shelfRequestId || activity2.isFinishing() || activity2.isDestroyed()) return;
                activity2.updateShelf("premium4_continue_shelf", CollectionsKt.take((ArrayList) payload, 36));
                // Recommended items are deduplicated by shelfItemKey, keeping the first occurrence
                // in order, before the cap of 12 is applied. Example: keys A, B, A, C give A, B,
                // C.
                HashSet seen = new HashSet();
                ArrayList output = new ArrayList();
                for (Object item : (ArrayList) this.extra) {
                    if (seen.add(VxCorePanelActivity.shelfItemKey((TmdbShelfItem) item))) output.add(item);
                }
                activity2.updateShelf("premium4_recommended_shelf", CollectionsKt.take(output, 12));
                View focused2 = activity2.getCurrentFocus();
                // The focus repair below follows kind 6 step by step, checked against
                // MainSection.HOME and currentSection2.
                if (!activity2.homeVisible || activity2.currentSection2 != MainSection.HOME) return;
                // Only move focus when it is lost or sits on one of the home cards
                if (focused2 != null && focused2.isShown()) {
                    if (activity2.cardTrendingMovie == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardTrendingMovie");
                        throw null;
                    }
                    if (focused2 != activity2.cardTrendingMovie) {
                        if (activity2.cardTrendingSeries == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("cardTrendingSeries");
                            throw null;
                        }
                        if (focused2 != activity2.cardTrendingSeries) {
                            if (activity2.cardReleases == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardReleases");
                                throw null;
                            }
                            if (focused2 != activity2.cardReleases) {
                                if (activity2.cardKids == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("cardKids");
                                    throw null;
                                }
                                if (focused2 != activity2.cardKids) {
                                    if (activity2.cardNovelas == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("cardNovelas");
                                        throw null;
                                    }
                                    if (focused2 != activity2.cardNovelas) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                View target2 = activity2.findFocusTarget(activity2.lastFocusShelf, activity2.lastFocusKey);
                if (target2 != null && target2.isShown() && target2.isEnabled()) {
                    if (target2.hasFocus() || target2.isSelected() || target2.isActivated()) return;
                    View overlay = VxCorePanelActivity.findOverlay(target2);
                    if (overlay != null && overlay.getVisibility() == 0) return;
                }
                activity2.restoreFocusFallback();
                return;
            }
            default: {
                // Reached by any kind other than 0 to 8; it mirrors kind 7 for
                // VxCorePanelActivity, using MainSection, adHandle as the ordinal 3 list and a
                // CatalogTask kind 4 follow-up.
                VxCorePanelActivity activity4 = (VxCorePanelActivity) this.owner;
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    MainSection target = (MainSection) this.extra;
                    activity4.currentSection2 = target;
                    String requestedValue = StringsKt.isBlank((String) payload)
                            ? activity4.allLabel
                            : ((String) payload);
                    List candidateValues;
                    switch (target.ordinal()) {
                        case 2:
                            candidateValues = activity4.movieCategories;
                            break;
                        case 3:
                            candidateValues = activity4.adHandle;
                            break;
                        case 4:
                            candidateValues = activity4.releaseCategories;
                            break;
                        case 5:
                            candidateValues = activity4.kidsCategories;
                            break;
                        case 6:
                            candidateValues = activity4.novelaCategories;
                            break;
                        default:
                            candidateValues = EmptyList.INSTANCE;
                            break;
                    }
                    activity4.setSectionValue(candidateValues.contains(requestedValue)
                            ? requestedValue : activity4.allLabel);
                    activity4.mainHandler.postDelayed(new CatalogTask(
                            (VxCorePanelActivity) this.owner, index, 4), 360L);
                    return;
                } catch (Exception fatal) {
                    // The fallback passes false as setSection's second argument.
                    try { activity4.setSection((MainSection) this.extra, false); } catch (Exception ignore) { }
                    return;
                }
            }
        }
    }

    /**
     * Stores two lists in payload and extra, which is the layout kinds 6 and 8 cast them to; the
     * caller chooses kind.
     */
    public ActionRunnable2(int index, LocalizedActivity activity, ArrayList first, ArrayList second, int kind) {
        this.kind = kind;
        this.index = index;
        this.owner = activity;
        this.payload = first;
        this.extra = second;
    }

    /**
     * Fixes kind 1, with the adapter as payload and the launcher as extra, matching the casts in
     * that branch.
     */
    public ActionRunnable2(ViewHolder holder, int index, ChannelListAdapter3 adapter, DetailsLauncher detailsTask) {
        this.kind = 1;
        this.owner = holder;
        this.index = index;
        this.payload = adapter;
        this.extra = detailsTask;
    }

    /**
     * Puts a query string in payload and a Serializable in extra, the layout read by kinds 2, 7
     * and the default branch.
     */
    public ActionRunnable2(LocalizedActivity activity, Serializable extra, String query, int index, int kind) {
        this.kind = kind;
        this.owner = activity;
        this.extra = extra;
        this.payload = query;
        this.index = index;
    }

    /**
     * Fixes kind 3, with the raw query in payload and the match needle in extra.
     */
    public ActionRunnable2(PlayerActivityTv activity, String query, String needle, int index) {
        this.kind = 3;
        this.owner = activity;
        this.payload = query;
        this.extra = needle;
        this.index = index;
    }
}
