/*
 * Runs one of two Kids-screen jobs chosen by kind. Kind 0 adds the count of movies in favourite
 * categories to the count of series, loads the first page, and posts the page value, total and
 * items to the main handler through DeferredUiRunnable. Any other kind calls selectCategory with
 * page and false.
 */
package com.pribenia.flix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class KidsLoadRunnable implements Runnable {
    public final int kind;
    public final KidsContentActivity activity;
    public final int page;

    public KidsLoadRunnable(KidsContentActivity activity, int page, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                KidsContentActivity this_ = this.activity;
                int i2 = KidsContentActivity.NO_OFFSET;
                // total stays 0 if the repository is unset or either count throws; the
                // uninitialized-property exception is caught by the same handler, so loading still
                // goes on.
                int total = 0;
                try {
                    CatalogDatabase database = this_.repository;
                    if (database == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    int countMoviesInFavoriteCategories = database.countMoviesInFavoriteCategories();
                    CatalogDatabase repository2 = this_.repository;
                    if (repository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    total = countMoviesInFavoriteCategories + repository2.countSeriesInCategories();
                } catch (Exception unused) {
                }
                // The first page loads at offset 0 with the activity's page size, outside the try,
                // so a failure here propagates.
                List finalItems = this_.loadDefaultPage(0, this_.pageSize);
                this_.mainHandler.post(new DeferredUiRunnable(this.page, this_, total, finalItems, 0));
                return;
            }
            default: {
                int i3 = KidsContentActivity.NO_OFFSET;
                this.activity.selectCategory(this.page, false);
                return;
            }
        }
    }
}
