package com.pribenia.flix;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

/**
 * mode 0 removes an entry from continue watching. mode 1 counts a category's series, and other
 * modes treat the string as search text from the category screen.
 */
public final class SeriesLoadTask implements Runnable {
    public final int mode;
    public final SeriesActivity activity2;
    public final String activity1;

    public SeriesLoadTask(SeriesActivity seriesActivity, String str, int i) {
        this.mode = i;
        this.activity2 = seriesActivity;
        this.activity1 = str;
    }

    /**
     * This constructor always selects mode 1, the category count.
     */
    public SeriesLoadTask(String str, SeriesActivity seriesActivity) {
        this.mode = 1;
        this.activity1 = str;
        this.activity2 = seriesActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.activity1;
        SeriesActivity seriesActivity = this.activity2;
        switch (this.mode) {
            case 0:
                int i = SeriesActivity.defaultZero;
                try {
                    CatalogDatabase repo = seriesActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // A failed removal is ignored, and the UI refresh is posted either way.
                    repo.removeContinueWatching("series", str);
                } catch (Exception unused) {
                }
                seriesActivity.uiHandler.post(new SeriesActivityTask(seriesActivity, 9));
                break;
            case 1:
                int i2 = SeriesActivity.defaultZero;
                try {
                    int size;
                    // The adult category is counted through a search for "adult" rather than by
                    // category name.
                    if (Intrinsics.areEqual(str, "Adultos +18")) {
                        CatalogDatabase repo = seriesActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = repo.searchSeries("adult").size();
                    } else {
                        CatalogDatabase repo = seriesActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = repo.countSeriesInCategory(str);
                    }
                    Integer numValueOf = size;
                    // The count goes into recentCache, requestMap as done and the payload cache
                    // before the UI refresh is posted. A failure skips all of them.
                    seriesActivity.recentCache.put(str, numValueOf);
                    seriesActivity.requestMap.put(str, Boolean.TRUE);
                    seriesActivity.putCache(str, new CategoryPayload(size));
                    seriesActivity.uiHandler.post(new SeriesActivityTask(seriesActivity, 11));
                } catch (Exception unused2) {
                } finally {
                    // The key leaves loadedKeys even when counting fails, so the category can be
                    // requested again.
                    seriesActivity.loadedKeys.remove(str);
                }
                break;
            default:
                int i3 = SeriesActivity.defaultZero;
                String str3 = StringsKt.trim(str).toString();
                ArrayList arrayList = seriesActivity.categoryNames;
                String str4 = (String) CollectionsKt.getOrNull(arrayList, seriesActivity.selectedCategoryIndex);
                // A locked category shows the lock message and the search text is ignored.
                if (seriesActivity.isCategoryLocked(str4 == null ? "" : str4)) {
                    seriesActivity.setStatusText("\ud83d\udd12 Conte\u00fado bloqueado (aperte OK para liberar)");
                    break;
                } else if (str3.length() < 2) {
                    if (seriesActivity.categoryListShown) {
                        seriesActivity.categoryListShown = false;
                        seriesActivity.setStatusText("");
                        int selectedIndex = seriesActivity.selectedCategoryIndex;
                        if (selectedIndex >= 0) {
                            seriesActivity.selectCategory(selectedIndex);
                            break;
                        }
                    }
                } else {
                    seriesActivity.categoryListShown = true;
                    String strTrim = StringsKt.trim(str3).toString();
                    if (strTrim.length() >= 2) {
                        // Each search takes a new counter value, which is passed to the loader
                        // together with the text.
                        int iIncrementAndGet = seriesActivity.requestCounter.incrementAndGet();
                        // The search is stored as a category prefixed with "__BUSCA__", so it can
                        // be told apart from a real category name.
                        seriesActivity.currentCategory = "__BUSCA__".concat(strTrim);
                        seriesActivity.selectedSubcategory = strTrim;
                        seriesActivity.pendingCategoryLoad = true;
                        // Old series state is cleared and the grid emptied before the loader
                        // starts, so earlier results do not remain under the "Buscando..." status.
                        seriesActivity.clearSeriesState();
                        seriesActivity.loading = true;
                        GridAdapter gridAdapter = seriesActivity.seriesAdapter;
                        if (gridAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            throw null;
                        }
                        gridAdapter.setShowProgress(false);
                        GridAdapter gridAdapter2 = seriesActivity.seriesAdapter;
                        if (gridAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            throw null;
                        }
                        gridAdapter2.replaceItems(EmptyList.INSTANCE);
                        seriesActivity.setStatusText("Buscando...");
                        seriesActivity.getExecutor().execute(new SeriesLoader(seriesActivity, strTrim, iIncrementAndGet, 1));
                        break;
                    }
                }
                break;
        }
    }
}
