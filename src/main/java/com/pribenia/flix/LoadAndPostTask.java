/*
 * Loads one page of catalog results synchronously on whatever thread calls run, then posts an
 * updater carrying that page to the activity's uiHandler. The loader and updater are chosen by
 * switching_field. The posted updater receives the same listener, requestId, position and limit
 * that were given to the constructor. The finished page is therefore handed over together with the
 * request context it was loaded for.
 */
package com.pribenia.flix;

public final class LoadAndPostTask implements Runnable {
    /**
     * Selects the work done by run: 0 loads live items, 1 movies, 2 series, 3 a category, and any
     * other value favorites. The trailing code passed to the updater does not equal this value: 0
     * posts ResultsUpdater code 3, 1 posts 0, 2 posts 1, the default posts 2, and 3 posts
     * ActivityListUpdateTask code 0.
     */
    public final int switching_field;
    public final Premium4UnifiedActivity activity;
    public final String name;
    public final String id;
    public final int position;
    public final int limit;
    public final PremiumCatalogPagingState listener;
    /**
     * Not used by the load itself; it is forwarded unchanged to whichever updater is posted.
     */
    public final int requestId;

    public LoadAndPostTask(Premium4UnifiedActivity premium4UnifiedActivity, String str, String str2, int i, int i2, PremiumCatalogPagingState premiumCatalogPagingState, int i3, int i4) {
        this.switching_field = i4;
        this.activity = premium4UnifiedActivity;
        this.name = str;
        this.id = str2;
        this.position = i;
        this.limit = i2;
        this.listener = premiumCatalogPagingState;
        this.requestId = i3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // In every branch the load call finishes before the post, so the UI side only ever
        // receives a completed page object.
        switch (this.switching_field) {
            case 0: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                String str = this.name;
                String str2 = this.id;
                final PremiumCatalogPage page = premium4UnifiedActivity.loadLivePage(this.position, this.limit, str, str2);
                premium4UnifiedActivity.uiHandler.post(new ResultsUpdater(premium4UnifiedActivity, this.listener, this.requestId, page, this.position, this.limit, 3));
                break;
            }
            case 1: {
                Premium4UnifiedActivity premium4UnifiedActivity2 = this.activity;
                String str3 = this.name;
                String str4 = this.id;
                final PremiumCatalogPage page = premium4UnifiedActivity2.loadMoviesPage(this.position, this.limit, str3, str4);
                premium4UnifiedActivity2.uiHandler.post(new ResultsUpdater(premium4UnifiedActivity2, this.listener, this.requestId, page, this.position, this.limit, 0));
                break;
            }
            case 2: {
                Premium4UnifiedActivity premium4UnifiedActivity3 = this.activity;
                String str5 = this.name;
                String str6 = this.id;
                final PremiumCatalogPage page = premium4UnifiedActivity3.loadSeriesPage(this.position, this.limit, str5, str6);
                premium4UnifiedActivity3.uiHandler.post(new ResultsUpdater(premium4UnifiedActivity3, this.listener, this.requestId, page, this.position, this.limit, 1));
                break;
            }
            case 3: {
                Premium4UnifiedActivity premium4UnifiedActivity4 = this.activity;
                final String str7 = this.name;
                String str8 = this.id;
                final PremiumCatalogPage page = premium4UnifiedActivity4.loadCategoryPage(this.position, this.limit, str7, str8);
                // The category branch is the only one that also forwards the name (str7) to its
                // updater, and the only one using ActivityListUpdateTask instead of
                // ResultsUpdater.
                premium4UnifiedActivity4.uiHandler.post(new ActivityListUpdateTask(premium4UnifiedActivity4, this.listener, this.requestId, page, this.position, str7, this.limit, 0));
                break;
            }
            // Catches every value other than 0 to 3, so an unexpected mode still loads and posts
            // the favorites page.
            default: {
                Premium4UnifiedActivity premium4UnifiedActivity5 = this.activity;
                String str9 = this.name;
                String str10 = this.id;
                final PremiumCatalogPage page = premium4UnifiedActivity5.loadFavoritesPage(this.position, this.limit, str9, str10);
                premium4UnifiedActivity5.uiHandler.post(new ResultsUpdater(premium4UnifiedActivity5, this.listener, this.requestId, page, this.position, this.limit, 2));
                break;
            }
        }
    }
}
