/*
 * Background job for SeriesActivity whose kind picks one of three tasks. Kind 0 reads two category
 * lists from the repository and merges them without duplicates. It then filters them by the
 * content and adult rules and posts the result, with index, to the UI handler. Kind 1 starts
 * loading the series at index, but only if that index is still the last focused one. Any other
 * kind just updates the series highlight.
 */
package com.pribenia.flix;

import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;
import R.DispatchTask;

public final class SeriesListLoader implements Runnable {
    /**
     * 0 builds the category list, 1 loads the focused series, and any other value moves the
     * highlight.
     */
    public final int kind;
    public final SeriesActivity activity;
    /**
     * Kind 0 passes this value unchanged to the posted DispatchTask; kind 1 uses it as the series
     * position to check against lastFocusedIndex.
     */
    public final int index;

    public SeriesListLoader(SeriesActivity seriesActivity, int index, int kind) {
        this.kind = kind;
        this.activity = seriesActivity;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List search;
        int index = this.index;
        SeriesActivity seriesActivity = this.activity;
        switch (this.kind) {
            case 0:
                int defaultZero = SeriesActivity.defaultZero;
                List emptyList = EmptyList.INSTANCE;
                // A failed fetch leaves the search list empty instead of aborting. This includes
                // an unset repo, whose throw also lands in this catch.
                try {
                    CatalogDatabase store = seriesActivity.repo;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    search = store.fetchSeriesCategories();
                } catch (Exception ignored) {
                    search = emptyList;
                }
                // The merged list gets the same empty fallback, so both lists end up empty when
                // the repository is unavailable.
                List list = emptyList;
                try {
                    CatalogDatabase store = seriesActivity.repo;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    list = store.mergeCategories();
                } catch (Exception ignored) {
                }
                // Keyed by normalizeText of the trimmed name, so names that normalize alike
                // collapse into one entry. Insertion order fixes the display order, and
                // putIfAbsent keeps the first spelling seen.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                if (!((Collection) search).isEmpty()) {
                    // Maps each normalized key to the merged list's spelling; blank names are
                    // skipped in every loop.
                    LinkedHashMap mergedByKey = new LinkedHashMap();
                    for (String category : (List<String>) list) {
                        String trimmed = StringsKt.trim(category).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            seriesActivity.getClass();
                            mergedByKey.put(SeriesActivity.normalizeText(trimmed), trimmed);
                        }
                    }
                    // Categories found in both lists come first, spelled as in the merged list
                    for (String category : (List<String>) search) {
                        String trimmed = StringsKt.trim(category).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            seriesActivity.getClass();
                            String match = (String) mergedByKey.get(SeriesActivity.normalizeText(trimmed));
                            if (match != null) {
                                linkedHashMap.putIfAbsent(SeriesActivity.normalizeText(match), match);
                            }
                        }
                    }
                    // The remaining merged-list names are then appended in their own order, and
                    // names found only in the search list are dropped. Example: search [Drama,
                    // Action] and merged [Action, Comedy, Drama] give Drama, Action, Comedy.
                    for (String category : (List<String>) list) {
                        String trimmed = StringsKt.trim(category).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            seriesActivity.getClass();
                            linkedHashMap.putIfAbsent(SeriesActivity.normalizeText(trimmed), trimmed);
                        }
                    }
                } else {
                    // With no search results, the merged list is used on its own, deduplicated in
                    // its own order.
                    for (String category : (List<String>) list) {
                        String trimmed = StringsKt.trim(category).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            seriesActivity.getClass();
                            linkedHashMap.putIfAbsent(SeriesActivity.normalizeText(trimmed), trimmed);
                        }
                    }
                }
                ArrayList arrayList = new ArrayList();
                for (String name : (Collection<String>) linkedHashMap.values()) {
                    // A name is kept when its category is allowed and either adult content is
                    // enabled or the name has no adult keyword.
                    if (ContentAccess.isSeriesCategoryAllowed(seriesActivity, name) && (AdultAccess.isAdultContentEnabled(seriesActivity) || !AdultAccess.containsAdultKeyword(name))) {
                        arrayList.add(name);
                    }
                }
                // The filtered list is handed to uiHandler, so DispatchTask runs on that handler's
                // thread; the 8 is passed through unchanged.
                seriesActivity.uiHandler.post(new DispatchTask(index, seriesActivity, arrayList, 8));
                break;
            case 1:
                // Runs only while lastFocusedIndex still equals index; if focus has moved to
                // another item, the task does nothing.
                if (seriesActivity.lastFocusedIndex == index) {
                    // An index outside seriesItems resets the selection instead of loading.
                    if (index < 0 || index >= seriesActivity.seriesItems.size()) {
                        seriesActivity.resetSelection();
                    } else {
                        SeriesItem seriesItem = (SeriesItem) seriesActivity.seriesItems.get(index);
                        // The lookup key is built from the SERIE: prefix, the trimmed name, a bar
                        // separator and the trimmed category, all passed to MiscUtils.concat4.
                        String key = MiscUtils.concat4("SERIE:", StringsKt.trim(seriesItem.nome).toString(), "|", StringsKt.trim(seriesItem.category).toString());
                        seriesActivity.selectionPending = true;
                        // lastRefreshTime is set 1200 ms ahead on the elapsedRealtime clock, and
                        // selectionPending is set before SeriesLoadTask is queued on the executor.
                        seriesActivity.lastRefreshTime = SystemClock.elapsedRealtime() + 1200;
                        seriesActivity.getExecutor().execute(new SeriesLoadTask(seriesActivity, key, 0));
                        break;
                    }
                }
                break;
            default:
                int selectedSeriesIndex = seriesActivity.selectedSeriesIndex;
                // Any other kind only asks the activity to highlight the series at index.
                seriesActivity.updateSeriesHighlight(index);
                break;
        }
    }
}
