package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one page loaded by LoadAndPostTask to its paging state and to the grid of its section:
 * kind 0 movies, 1 series, 2 favourites (mixed cards), 3 live channels. A page from an older
 * generation, or one arriving after the activity is finishing, is dropped.
 */
public final class ResultsUpdater implements Runnable {
    public final int kind;
    public final Premium4UnifiedActivity activity;
    public final PremiumCatalogPagingState state;
    public final int requestId;
    public final PremiumCatalogPage page;
    public final int offset;
    public final int limit;

    public ResultsUpdater(Premium4UnifiedActivity activity, PremiumCatalogPagingState state, int requestId, PremiumCatalogPage page, int offset, int limit, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.state = state;
        this.requestId = requestId;
        this.page = page;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed() || state.generation != requestId) {
            return;
        }
        state.loading = false;
        List items = page.items;
        state.nextOffset = offset + items.size();
        state.hasMore = page.paged && !items.isEmpty() && items.size() >= limit;
        switch (kind) {
            case 0:
                activity.appendItems(Section.MOVIES, items);
                return;
            case 1:
                activity.appendItems(Section.SERIES, items);
                return;
            case 3: {
                // Later pages extend the channels already shown; QrCodeTask kind 18 shows the list.
                ArrayList channels = new ArrayList();
                if (offset > 0) {
                    channels.addAll(activity.channels);
                }
                channels.addAll(items);
                new QrCodeTask(activity, channels, activity.selectedChannelCategory, 18).run();
                return;
            }
            default:
                activity.appendItems(Section.KIDS, items);
        }
    }
}
