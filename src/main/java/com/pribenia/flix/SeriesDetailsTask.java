/*
 * Runs one step of the series details screen, chosen by step. Step 0 looks up cached TMDB metadata
 * by numeric id, then name, then series id, and applies any hit. It then shows the loading
 * indicator and starts two background threads. Step 1 restores focus once, to the last season or
 * the favourite button. Step 2 picks a season and loads its episodes. Every other step hides the
 * loading indicator.
 */
package com.pribenia.flix;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SeriesDetailsTask implements Runnable {
    public final int step;
    public final SeriesDetailsActivity activity;

    public SeriesDetailsTask(SeriesDetailsActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(this.step) {
            case 0: {
                SeriesDetailsActivity details = this.activity;
                // Read before the lookups and passed to the background fetch started below.
                String name = details.seriesName;
                TmdbDetailsCache cached;
                // Any exception from the cache reads is caught and treated as a miss, including
                // the throw for an unassigned repo.
                try {
                    int numericId = details.tmdbId;
                    // A positive numeric id is tried first; 0 or below goes straight to the name
                    // lookup.
                    if(numericId > 0) {
                        CatalogDatabase repo = details.repo;
                        if(repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }

                        cached = repo.getTmdbCache("series", String.valueOf(numericId));
                    }
                    else {
                        cached = null;
                    }

                    if(cached == null) {
                        CatalogDatabase repo = details.repo;
                        if(repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }

                        // Fallback order is numeric id, then series name, then series id when it
                        // is not blank; the first non-null result is used.
                        cached = repo.getTmdbCache("series", details.seriesName);
                        if(cached == null) {
                            if(!StringsKt.isBlank(details.seriesId)) {
                                CatalogDatabase idRepo = details.repo;
                                if(idRepo == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }

                                cached = idRepo.getTmdbCache("series", details.seriesId);
                            }
                            else {
                                cached = null;
                            }
                        }
                    }
                }
                catch(Exception ignored) {
                    cached = null;
                }

                if(cached != null) {
                    int tmdbId = cached.tmdbId;
                    // A tmdbId of 0 or less keeps the current tmdbId. Example: cached 0 with
                    // tmdbId 1234 leaves 1234.
                    Integer validId = tmdbId <= 0 ? null : tmdbId;
                    details.tmdbId = validId != null ? validId.intValue() : details.tmdbId;
                    // Only overview, logo, rating and release date come from the cache; the
                    // remaining three arguments are passed as empty strings.
                    details.applyMeta(cached.overview, cached.logoUrl, cached.rating, cached.releaseDate, "", "", "");
                }

                View loading = details.loadingMeta;
                if(loading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                    throw null;
                }

                // 0 is View.VISIBLE; the indicator stays up until a later step sets it to 8
                // (View.GONE).
                loading.setVisibility(0);
                // Both workers start immediately on non-daemon threads with default priority;
                // BackgroundTask3 receives the series name read above.
                ThreadsKt.thread(true, false, null, null, -1, new BackgroundTask3(20, details, name));
                ThreadsKt.thread(true, false, null, null, -1, new SeriesDetailsTask2(details, 1));
                return;
            }
            case 1: {
                SeriesDetailsActivity details = this.activity;
                if(details.hasRestoredFocus) {
                    return;
                }

                if(details.hasRestoredFocus) {
                    return;
                }

                // The saved season is stored per series under "series_last_season_" plus
                // seriesKey(); a value of 0 or below is treated as nothing saved.
                int lastSeason = details.getPrefInt("series_last_season_" + details.seriesKey());
                if(lastSeason > 0) {
                    details.selectSeason(lastSeason, true);
                    // hasRestoredFocus is set on both branches, so later runs of step 1 return early.
                    details.hasRestoredFocus = true;
                }
                else {
                    View favButton = details.btnFavHeartSerie;
                    if(favButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                        throw null;
                    }

                    // Without a saved season, focus goes to the favourite heart button; an
                    // unassigned button view throws here.
                    favButton.requestFocus();
                    details.hasRestoredFocus = true;
                }

                return;
            }
            case 2: {
                SeriesDetailsActivity details = this.activity;
                int season;
                try {
                    // Returns without loading if the episode list or the season row has not been
                    // assigned yet.
                    if(details.episodesRecycler == null) {
                        return;
                    }

                    if(details.seasonContainer == null) {
                        return;
                    }

                    // Season choice: selectedSeason if positive, else a positive value stored
                    // under lastSeasonNumKey, else the first entry of itemList, else -1; with
                    // selectedSeason 0, nothing stored and itemList [2, 3], season becomes 2.
                    season = details.selectedSeason;
                    if(season <= 0) {
                        if(details.getPrefInt(details.lastSeasonNumKey()) > 0) {
                            season = details.getPrefInt(details.lastSeasonNumKey());
                        }
                        else {
                            ArrayList seasons = details.itemList;
                            if(seasons.isEmpty()) {
                                season = -1;
                            }
                            else {
                                season = ((Number)CollectionsKt.first(seasons)).intValue();
                            }
                        }
                    }
                }
                catch(Exception ignored) {
                    return;
                }

                try {
                    // A season of -1 or 0 loads nothing.
                    if(season > 0) {
                        // With no episodes loaded yet, a DeferredAction with mode 2 runs on a new
                        // thread; otherwise loadSeason runs on the current thread with false.
                        if(((List)details.allEpisodes).isEmpty()) {
                            ThreadsKt.thread(true, false, null, null, -1, new DeferredAction(details, season, 2));
                        }
                        else {
                            details.loadSeason(season, false);
                        }
                    }
                }
                catch(Exception ignored) {
                }

                return;
            }
            case 3: {
                // Steps 3, 4 and every other value set the loading indicator to 8 (View.GONE),
                // undoing what step 0 showed.
                View loading = this.activity.loadingMeta;
                if(loading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                    throw null;
                }

                loading.setVisibility(8);
                return;
            }
            case 4: {
                View loading = this.activity.loadingMeta;
                if(loading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                    throw null;
                }

                loading.setVisibility(8);
                return;
            }
            default: {
                View loading = this.activity.loadingMeta;
                if(loading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                    throw null;
                }

                loading.setVisibility(8);
                return;
            }
        }
    }
}
