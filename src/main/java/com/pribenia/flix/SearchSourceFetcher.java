/*
 * Paging callback that a caller invokes with (offset, limit) to fetch series results for a fixed
 * query from the owning activity's CatalogDatabase. Both arguments arrive as Number and are
 * unboxed with intValue. Mode 0 routes to searchSeriesWithFallback and any other mode to
 * searchSeries3. catalogDatabase must be assigned before the first call, because a null value
 * raises UninitializedPropertyAccessException naming "repo".
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class SearchSourceFetcher extends Lambda implements Function2 {
    public final int mode;
    public final VxBrowseNodeActivity activity;
    public final String query;

    @Override
    public final Object invoke(Object p1, Object p2) {

        switch (this.mode) {


            case 0: {
                int offset = ((Number) p1).intValue();
                int limit = ((Number) p2).intValue();
                CatalogDatabase repo = activity.catalogDatabase;
                if (repo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                return repo.searchSeriesWithFallback(query, offset, limit);
            }

            default: {
                int offset = ((Number) p1).intValue();
                int limit = ((Number) p2).intValue();
                CatalogDatabase repo = activity.catalogDatabase;
                if (repo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                return repo.searchSeries3(query, offset, limit);
            }

        }
    }

    public SearchSourceFetcher(VxBrowseNodeActivity activity, String query, int mode) {
        // Arity 2 matches the (offset, limit) pair that invoke expects.
        super(2);
        this.mode = mode;
        this.activity = activity;
        this.query = query;
    }
}
