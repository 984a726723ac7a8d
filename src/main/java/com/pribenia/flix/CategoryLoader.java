/*
 * Derives five category lists from the movie and series items through the activity's builder
 * methods and stores them on the activity, together with two key sets and five maps. It then
 * checks each saved selection against its new list and replaces any selection that has gone
 * missing with a fallback. Finally it refreshes only the section whose ordinal is current, either
 * updating that section's categories in place or rebuilding the section. The maps are handed over
 * as the same objects, so the caller should finish building them before run is called.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class CategoryLoader implements Runnable {

    public final VxCorePanelActivity activity;
    public final List movieItems;
    public final List seriesItems;
    /**
     * Converted to sets for seenKeys and seenKeys2, so duplicate entries in this list and in
     * pinnedItems collapse to one.
     */
    public final ArrayList liveItems;
    public final ArrayList pinnedItems;
    public final Map seriesIndexMap;
    public final Map filterMapOne;
    public final Map filterMapTwo;
    public final Map filterMapThree;
    public final Map filterMapFour;

    public CategoryLoader(VxCorePanelActivity activity, List movieItems, List seriesItems, ArrayList liveItems, ArrayList pinnedItems, Map seriesIndexMap, Map filterMapOne, Map filterMapTwo, Map filterMapThree, Map filterMapFour) {
        this.activity = activity;
        this.movieItems = movieItems;
        this.seriesItems = seriesItems;
        this.liveItems = liveItems;
        this.pinnedItems = pinnedItems;
        this.seriesIndexMap = seriesIndexMap;
        this.filterMapOne = filterMapOne;
        this.filterMapTwo = filterMapTwo;
        this.filterMapThree = filterMapThree;
        this.filterMapFour = filterMapFour;
    }

    @Override
    public final void run() {
        int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
        List movies = this.movieItems;
        VxCorePanelActivity activity = this.activity;
        // Movies and series each get a filtered category list; kids categories draw on both
        // sources, while anime and novela categories come from series only.
        ArrayList movieCategories = activity.buildFilteredList("movies", movies);
        List series = this.seriesItems;
        ArrayList seriesCategories = activity.buildFilteredList("series", series);
        List kidsCategories = activity.buildKidsList(movies, series);
        List animeCategories = activity.filterCategories(series);
        List novelaCategories = activity.filterNovelas(series);
        // The refresh below reads these back from the activity's fields: adHandle holds the series
        // categories, filmList the kids ones, animeItems2 the anime ones and favoriteFilters the
        // novela ones.
        activity.homeList = movieCategories;
        activity.adHandle = seriesCategories;
        activity.filmList = kidsCategories;
        activity.animeItems2 = animeCategories;
        activity.favoriteFilters = novelaCategories;
        activity.seenKeys = CollectionsKt.toSet(liveItems);
        activity.seenKeys2 = CollectionsKt.toSet(pinnedItems);
        activity.movieShelfCounts = seriesIndexMap;
        activity.pendingResult2 = filterMapOne;
        activity.cachedMovieState = filterMapTwo;
        activity.kidsCountCache = this.filterMapThree;
        activity.adultCountCache = filterMapFour;
        // Each flag records whether the previous selection survives in its rebuilt list; the same
        // flags decide both the fallback below and, later, whether a section is updated in place
        // or rebuilt.
        boolean hasMovieCategory = movieCategories.contains(activity.defaultCategory);
        boolean hasSeriesCategory = seriesCategories.contains(activity.lastQuery);
        boolean hasKidsCategory = kidsCategories.contains(activity.animeQuery);
        boolean hasAnimeCategory = animeCategories.contains(activity.defaultStatus);
        boolean hasNovelaCategory = novelaCategories.contains(activity.currentSection);
        // Fall back to a valid category when the previous selection no longer exists
        if (!hasMovieCategory) {
            // Movies and series fall back through firstNonBlank over the new list, while kids,
            // anime and novelas take pickSectionTitle for their MainSection.
            activity.defaultCategory = activity.firstNonBlank(movieCategories);
        }
        if (!hasSeriesCategory) {
            activity.lastQuery = activity.firstNonBlank(seriesCategories);
        }
        MainSection kids = MainSection.KIDS;
        if (!hasKidsCategory) {
            activity.animeQuery = activity.pickSectionTitle(kids);
        }
        MainSection anime = MainSection.ANIME;
        if (!hasAnimeCategory) {
            activity.defaultStatus = activity.pickSectionTitle(anime);
        }
        MainSection novelas = MainSection.NOVELAS;
        if (!hasNovelaCategory) {
            activity.currentSection = activity.pickSectionTitle(novelas);
        }

        // Refresh whichever section is currently shown
        int ordinal = activity.currentSection2.ordinal();
        // Ordinal 2 takes the movies path, 3 the series path, 4 kids, 5 anime and 6 novelas; any
        // other ordinal refreshes nothing.
        if (ordinal != 2) {
            if (ordinal != 3) {
                // allLabel is compared only in the kids, anime and novela paths; the series and
                // movie paths update in place whenever their selection survived.
                String allLabel = activity.allLabel;
                if (ordinal != 4) {
                    if (ordinal != 5) {
                        if (ordinal == 6) {
                            // An in-place update happens only when the old selection was still
                            // present and Intrinsics.areEqual with allLabel returns false. Otherwise the whole
                            // section is rebuilt.
                            if (hasNovelaCategory && !Intrinsics.areEqual(activity.currentSection, allLabel)) {
                                List items = activity.favoriteFilters;
                                activity.updateCatalogCategories(activity.currentSection, items);
                            } else {
                                activity.showSection(novelas, false);
                            }
                        }
                    } else if (hasAnimeCategory && !Intrinsics.areEqual(activity.defaultStatus, allLabel)) {
                        List items = activity.animeItems2;
                        activity.updateCatalogCategories(activity.defaultStatus, items);
                    } else {
                        activity.showSection(anime, false);
                    }
                } else if (hasKidsCategory && !Intrinsics.areEqual(activity.animeQuery, allLabel)) {
                    List items = activity.filmList;
                    activity.updateCatalogCategories(activity.animeQuery, items);
                } else {
                    activity.showSection(kids, false);
                }
            } else if (!hasSeriesCategory) {
                activity.showSection(MainSection.SERIES, false);
            } else {
                // Read back from the field just assigned, so this is the seriesCategories list
                // built above.
                Object items = activity.adHandle;
                activity.updateCatalogCategories(activity.lastQuery, (List) items);
            }
        } else if (activity.adultLoaded) {
            List adultGenres = activity.adultGenres;
            activity.updateCatalogCategories(activity.adultLabel, adultGenres);
        } else if (!hasMovieCategory) {
            activity.showSection(MainSection.MOVIES, false);
        } else {
            Object items = activity.homeList;
            activity.updateCatalogCategories(activity.defaultCategory, (List) items);
        }
    }
}
