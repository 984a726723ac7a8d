/*
 * A Runnable that refreshes one home shelf of VxCorePanelActivity away from the main thread. When
 * forceRefresh is set or useCache is false, it reads the stored copy of the shelf and posts it at
 * once if it is non-empty and no item was supplied. It then fetches fresh items, stores them in
 * the database and in HomeCache, and posts MultiStepUiTask with both the cached and the fresh
 * lists. If checking the cache, posting it, fetching, or the final post fails, it posts
 * DispatchRunnable instead.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

/**
 * Carrega uma prateleira da home de {@link VxCorePanelActivity}: mostra o cache (se houver e
 * nenhum item vier fixado), busca no TMDB, grava o resultado e atualiza a UI; em erro, posta o
 * tratamento de falha.
 */
public final class CachedDataLoader implements Runnable {
    public final VxCorePanelActivity activity;
    public final String cacheKey;
    public final String language;
    public final TextView titleView;
    public final View containerView;
    /**
     * Works together with forceRefresh to gate the whole run. For example, with useCache true and
     * forceRefresh false, run returns without doing anything.
     */
    public final boolean useCache;
    public final String query;
    public final ImageView logoView;
    public final boolean forceRefresh;
    /**
     * When non-null, the cached shelf is not shown first, and the item is passed on to both
     * MultiStepUiTask and DispatchRunnable.
     */
    public final TmdbShelfItem item;
    public final Lambda callback;

    public CachedDataLoader(boolean forceRefresh, boolean useCache, VxCorePanelActivity activity, String cacheKey, TmdbShelfItem item, String query, String language, View containerView, ImageView logoView, TextView titleView, Function1 callback) {
        this.forceRefresh = forceRefresh;
        this.useCache = useCache;
        this.activity = activity;
        this.cacheKey = cacheKey;
        this.item = item;
        this.query = query;
        this.language = language;
        this.containerView = containerView;
        this.logoView = logoView;
        this.titleView = titleView;
        this.callback = (Lambda) (callback);
    }

    @Override // Runnable
    public void run() {
        final VxCorePanelActivity activity = this.activity;
        final String cacheKey = this.cacheKey;
        final TmdbShelfItem item = this.item;
        final String query = this.query;
        final String language = this.language;
        final View containerView = this.containerView;
        final TextView titleView = this.titleView;
        final Lambda callbackLambda = this.callback;
        final ImageView logoView = this.logoView;
        final int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
        if (forceRefresh || !useCache) {
            // Every break out of this labeled block skips the success return and lands on the
            // DispatchRunnable post at the end.
            failure:
            {
            List results;
            boolean fetchedIsEmpty;
            List cachedItems;
            boolean isEmpty;
            CatalogDatabase catalogDatabase;
            try {
                catalogDatabase = activity.repository;
                if (catalogDatabase != null) {
                    // cache válido por 24 h
                    cachedItems = catalogDatabase.loadCachedHomeShelf(cacheKey, 86400000L);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
            } catch (Exception e) {
                // A missing or failing database counts as an empty cache, so the fetch below still
                // runs.
                cachedItems = EmptyList.INSTANCE;
            }
            try {
                isEmpty = ((Collection) cachedItems).isEmpty();
            } catch (Exception e2) {
                break failure;
            }
            // Shows the stored shelf before the slower fetch. It is skipped when an item was
            // supplied or nothing was stored.
            if (!isEmpty && item == null) {
                try {
                    activity.mainHandler.post(new UiTaskRunnable(activity, containerView, logoView, titleView, cachedItems, (Function1) callbackLambda));
                } catch (Exception e3) {
                    break failure;
                }
            }
            try {
                List items = activity.fetchTmdbItems(5, query, language);
                fetchedIsEmpty = ((Collection) items).isEmpty();
                results = items;
            } catch (Exception e4) {
                break failure;
            }
            // An empty fetch result is not written, so it does not replace the shelf already
            // stored under this key.
            if (!fetchedIsEmpty) {
                try {
                    catalogDatabase = activity.repository;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    catalogDatabase.saveHomeShelf(cacheKey, results);
                } catch (Exception e5) {
                }
                try {
                    // Only the first fetched item goes into HomeCache under the cache key.
                    // Failures of either write are ignored and do not stop the UI update.
                    HomeCache.INSTANCE.putItems(activity, MapsKt.mapOf(new Pair(cacheKey, CollectionsKt.first(results))));
                } catch (Exception e6) {
                }
            }
            try {
                activity.mainHandler.post(new MultiStepUiTask(activity, results, item, cachedItems, titleView, cacheKey, containerView, logoView, (Function1) callbackLambda));
                // Returning here skips the failure post. This is reached only when every earlier
                // step succeeded.
                return;
            } catch (Exception e7) {
            }
            }
            activity.mainHandler.post(new DispatchRunnable(activity, item, titleView, cacheKey, containerView));
        }
    }
}
