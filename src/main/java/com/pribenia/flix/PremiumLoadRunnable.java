/*
 * Runs one of several jobs on a Premium4UnifiedActivity, chosen by mode. Mode 0 loads and caches a
 * first batch of novela series. Mode 1 reveals the content view and schedules a follow-up task.
 * Mode 4 passes ActivityTask 2 to the executor. Mode 5 reads the ordered live categories and posts
 * them to the handler. Modes 2 and 3 and any other value only refresh the layout.
 */
package com.pribenia.flix;

import android.view.View;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.SequencesKt;

public final class PremiumLoadRunnable implements Runnable {

    public final int mode;
    public final Premium4UnifiedActivity activity;

    public PremiumLoadRunnable(int i, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.mode = i;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                // Runs only while nothing is cached. An empty result is never cached, so the next
                // run tries again.
                if (premium4UnifiedActivity.cachedItems == null) {
                    List items;
                    try {
                        CatalogDatabase contentRepository = premium4UnifiedActivity.repo;
                        if (contentRepository != null) {
                            // Requested with 0 and 32, the same values given to the fetchPage
                            // fallback and to setItems.
                            items = contentRepository.getNovelaSeries(0, 32);
                        } else {
                            // This throw is caught just below, so an unset repository leads to the
                            // fetchPage fallback.
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception e) {
                        items = EmptyList.INSTANCE;
                    }
                    if (items.isEmpty()) {
                        // Used when the repository returned nothing or failed. Only getFirst() of
                        // the result is kept, and exceptions from fetchPage are not caught here.
                        items = (List) premium4UnifiedActivity.fetchPage(0, 32, premium4UnifiedActivity.currentSection, "").getFirst();
                    }
                    if (!items.isEmpty()) {
                        premium4UnifiedActivity.cachedItems = items;
                        // Each SeriesItem is wrapped in a SeriesWrapper and other items pass
                        // through unchanged. The mapping is a lazy sequence, so it runs as
                        // setItems reads it.
                        premium4UnifiedActivity.setItems(SequencesKt.map(CollectionsKt.asSequence(items), item -> item instanceof SeriesItem ? new SeriesWrapper((SeriesItem) item) : item), 32);
                    }
                }
                return;
            case 1:
                Premium4UnifiedActivity premium4UnifiedActivity2 = this.activity;
                int i = Premium4UnifiedActivity.DEFAULT_INDEX;
                try {
                    View view = premium4UnifiedActivity2.loadingView;
                    // The loading view may be absent; it is hidden only if set.
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    View contentView = premium4UnifiedActivity2.getContentView();
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setAlpha(1.0f);
                    premium4UnifiedActivity2.contentShown = true;
                    premium4UnifiedActivity2.showContent();
                    // ActivityTask 11 runs 260 ms later. Any exception in this block is swallowed,
                    // so the steps after a failing one are skipped without notice.
                    premium4UnifiedActivity2.handler.postDelayed(new ActivityTask(11, premium4UnifiedActivity2), 260L);
                } catch (Exception ignored) {
                }
                return;
            case 2:
                int i2 = Premium4UnifiedActivity.DEFAULT_INDEX;
                // Modes 2 and 3 and the default branch all do the same thing.
                this.activity.refreshLayout();
                return;
            case 3:
                int i3 = Premium4UnifiedActivity.DEFAULT_INDEX;
                this.activity.refreshLayout();
                return;
            case 4:
                Premium4UnifiedActivity premium4UnifiedActivity3 = this.activity;
                // Only hands ActivityTask 2 to the executor; the work is not done on the current
                // thread.
                premium4UnifiedActivity3.executor.execute(new ActivityTask(2, premium4UnifiedActivity3));
                return;
            case 5:
                Premium4UnifiedActivity premium4UnifiedActivity4 = this.activity;
                int i4 = Premium4UnifiedActivity.DEFAULT_INDEX;
                Object categories;
                try {
                    CatalogDatabase contentRepository2 = premium4UnifiedActivity4.repo;
                    if (contentRepository2 != null) {
                        categories = contentRepository2.getOrderedLiveCategories();
                    } else {
                        // This throw is caught below, so an unset repository posts an empty list.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception e2) {
                    // On failure EmptyList.INSTANCE is posted instead, so the handler task always runs.
                    categories = EmptyList.INSTANCE;
                }
                premium4UnifiedActivity4.handler.post(new MultiTaskRunnable(premium4UnifiedActivity4, categories, 13));
                return;
            default:
                int i5 = Premium4UnifiedActivity.DEFAULT_INDEX;
                this.activity.refreshLayout();
                return;
        }
    }
}
