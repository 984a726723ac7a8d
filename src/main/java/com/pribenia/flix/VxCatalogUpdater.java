package com.pribenia.flix;

import java.util.List;

/**
 * Puts the continue-watching and recommended cards that CatalogTask kind 3 loaded into their home
 * shelves. A result for an older request, or one arriving after the screen closed, is dropped.
 */
public final class VxCatalogUpdater implements Runnable {
    public final int requestId;
    public final VxCorePanelActivity activity;
    public final List continueItems;
    public final List recommendedItems;
    public final int kind;

    public VxCatalogUpdater(int requestId, VxCorePanelActivity activity, List continueItems, List recommendedItems, int kind) {
        this.requestId = requestId;
        this.activity = activity;
        this.continueItems = continueItems;
        this.recommendedItems = recommendedItems;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VxCorePanelActivity panel = this.activity;
        if (panel.isFinishing() || panel.isDestroyed() || this.requestId != panel.shelfRequestId) {
            return;
        }
        panel.updateShelf("premium4_continue_shelf", this.continueItems);
        panel.updateShelf("premium4_recommended_shelf", this.recommendedItems);
    }
}
