package com.pribenia.flix;

import android.content.Context;

/**
 * Runs one home refresh on the feed's executor, clears the running flag and answers the waiting
 * listeners: ready when the refresh produced a playable home or cached content was already there.
 */
public final class HomeRefreshTask implements Runnable {
    public final Context context;
    public final CatalogDatabase db;
    public final long budgetMs;
    public final boolean hasCachedContent;

    public HomeRefreshTask(Context context, CatalogDatabase db, long budgetMs, boolean hasCachedContent) {
        this.context = context;
        this.db = db;
        this.budgetMs = budgetMs;
        this.hasCachedContent = hasCachedContent;
    }

    @Override
    public final void run() {
        boolean ready = false;
        try {
            ready = HomeFeed.refreshHome(this.context, this.db, this.budgetMs);
        } catch (Exception ignored) {
        } finally {
            HomeFeed.refreshRunning.set(false);
        }
        HomeFeed.notifyListeners(ready || this.hasCachedContent);
    }
}
