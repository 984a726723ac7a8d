/*
 * Runnable that loads one page for VxCorePanelActivity: mode picks the loader, the loader runs on
 * this runnable's thread, and the resulting page is posted back through the activity handler
 * inside a task that also carries callback, requestCode, offset and limit. Modes 0, 3 and the
 * default delegate to loadSectionPage, loadPage and loadFilteredPage, and mode 2 delegates to
 * loadFilteredItems with a different result task. Mode 1 builds its page itself from the
 * repository. Posting instead of calling callback here keeps the callback on the handler's thread.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class VxCoreLoadTask implements Runnable {
    public final int mode;
    public final VxCorePanelActivity activity;
    public final String query;
    public final String filter;
    public final int offset;
    public final int limit;
    public final PremiumCatalogPagingState2 callback;
    public final int requestCode;

    /**
     * Argument order differs from field order: the seventh argument is requestCode and the eighth
     * is mode.
     */
    public VxCoreLoadTask(VxCorePanelActivity vxCorePanelActivity, String str, String str2, int i9, int i10, PremiumCatalogPagingState2 actionCallback, int i11, int i12) {
        this.mode = i12;
        this.activity = vxCorePanelActivity;
        this.query = str;
        this.filter = str2;
        this.offset = i9;
        this.limit = i10;
        this.callback = actionCallback;
        this.requestCode = i11;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z = true;
        String str = this.query;
        String str2 = this.filter;
        switch (this.mode) {
            case 0: {
                int i10 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                int offset = this.offset;
                int limit = this.limit;
                PremiumCatalogPage2 pageResult = vxCorePanelActivity.loadSectionPage(offset, limit, str, str2);
                // PanelPageLoadTask gets 0 here, 1 in mode 1, 2 in mode 3 and 3 in the default
                // branch; only mode 2 uses ActivityListUpdateTask instead.
                vxCorePanelActivity.handler.post(new PanelPageLoadTask(vxCorePanelActivity, this.callback, this.requestCode, pageResult, offset, limit, 0));
                return;
            }
            case 1: {
                int offset = this.offset;
                int limit = this.limit;
                int i11 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                PremiumCatalogPage2 pageResult;
                try {
                    List list;
                    // A filter of two or more characters switches to text search over series; a
                    // one-character or empty filter falls through to the category branches, so a
                    // single typed letter does not search.
                    if (str2.length() >= 2) {
                        CatalogDatabase contentRepository = vxCorePanelActivity.repository;
                        if (contentRepository == null) {
                            // An unset repository throws UninitializedPropertyAccessException, a
                            // RuntimeException, which the catch below turns into an empty page
                            // with no more items.
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        Iterable iterable = (Iterable) contentRepository.searchSeries2(str2, offset, limit);
                        ArrayList searchResults = new ArrayList<>();
                        list = searchResults;
                        // Search hits are kept only when their category contains an adult keyword;
                        // the loop after the branches applies the same test again to whichever
                        // list was chosen.
                        for (Object next : iterable) {
                            SeriesItem seriesItem = (SeriesItem) next;
                            List keywords = AdultAccess.ADULT_KEYWORDS;
                            if (AdultAccess.containsAdultKeyword(seriesItem.category)) {
                                searchResults.add(next);
                            }
                        }
                    } else if (Intrinsics.areEqual(str, vxCorePanelActivity.allLabel)) {
                        CatalogDatabase contentRepository = vxCorePanelActivity.repository;
                        if (contentRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        Sequence sequence = CollectionsKt.asSequence((Iterable) vxCorePanelActivity.adultMovieItems);
                        CorePanelAction panelFilter = new CorePanelAction(1, vxCorePanelActivity);
                        Sequence mapped = SequencesKt.map(SequencesKt.filter(sequence, panelFilter), ValueMapper.RECORD_KEY);
                        list = contentRepository.seriesPageForNames(offset, limit, SequencesKt.toList(SequencesKt.distinct(mapped)));
                    } else {
                        CatalogDatabase contentRepository = vxCorePanelActivity.repository;
                        if (contentRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // Otherwise query is taken as a category name.
                        list = contentRepository.listSeriesByCategoryName(str, offset, limit);
                    }
                    Iterable iterable = (Iterable) list;
                    ArrayList arrayList2 = new ArrayList<>();
                    for (Object next : iterable) {
                        SeriesItem seriesItem = (SeriesItem) next;
                        List keywords = AdultAccess.ADULT_KEYWORDS;
                        if (AdultAccess.containsAdultKeyword(seriesItem.category)) {
                            arrayList2.add(next);
                        }
                    }
                    // hasMore is true when the kept items reach limit, counted after the keyword
                    // filter; with limit 20, keeping 20 gives true and keeping 7 gives false.
                    pageResult = new PremiumCatalogPage2(arrayList2, arrayList2.size() < limit ? false : z);
                } catch (Exception unused) {
                    // Any exception, a null filter included, yields an empty page marked as having
                    // no more items, which is still posted below so the request gets an answer.
                    pageResult = new PremiumCatalogPage2(EmptyList.INSTANCE, false);
                }
                vxCorePanelActivity.handler.post(new PanelPageLoadTask(vxCorePanelActivity, this.callback, this.requestCode, pageResult, offset, limit, 1));
                return;
            }
            case 2: {
                int i12 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                String category = this.query;
                int offset = this.offset;
                int limit = this.limit;
                // Mode 2 passes query as the category to loadFilteredItems and also hands that
                // category to ActivityListUpdateTask, which gets 1 as its last argument.
                PremiumCatalogPage2 pageResult = vxCorePanelActivity.loadFilteredItems(offset, limit, category, str2);
                vxCorePanelActivity.handler.post(new ActivityListUpdateTask(vxCorePanelActivity, this.callback, this.requestCode, pageResult, offset, category, limit, 1));
                return;
            }
            case 3: {
                int i13 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                int offset = this.offset;
                int limit = this.limit;
                PremiumCatalogPage2 pageResult = vxCorePanelActivity.loadPage(offset, limit, str, str2);
                vxCorePanelActivity.handler.post(new PanelPageLoadTask(vxCorePanelActivity, this.callback, this.requestCode, pageResult, offset, limit, 2));
                return;
            }
            // Any mode other than 0 to 3 lands here.
            default: {
                int i14 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                int offset = this.offset;
                int limit = this.limit;
                PremiumCatalogPage2 pageResult = vxCorePanelActivity.loadFilteredPage(offset, limit, str, str2);
                vxCorePanelActivity.handler.post(new PanelPageLoadTask(vxCorePanelActivity, this.callback, this.requestCode, pageResult, offset, limit, 3));
                return;
            }
        }
    }
}
