/*
 * Wraps a fixed search string as a Kotlin function of two numbers over the activity's catalog
 * database. classId 0 calls searchSeriesWithFallback and any other id calls searchSeries3. The two
 * numbers are forwarded unchanged after the query.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class RepoQueryFunction extends Lambda implements Function2 {
    public final StreamingBrowseActivity activity;
    public final int classId;
    public final String query;

    public RepoQueryFunction(StreamingBrowseActivity streamingBrowseActivity, String query, int classId) {
        super(2);
        this.classId = classId;
        this.activity = streamingBrowseActivity;
        this.query = query;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        StreamingBrowseActivity streamingBrowseActivity = this.activity;
        switch (i) {
            case 0:
                // Both arguments must be Numbers, or the cast fails.
                int intValue = ((Number) obj).intValue();
                int intValue2 = ((Number) obj2).intValue();
                CatalogDatabase catalogDatabase = streamingBrowseActivity.catalogDb;
                if (catalogDatabase != null) {
                    // catalogDb is read on each call, so a database set after construction is
                    // seen. While it is unset, the call throws
                    // UninitializedPropertyAccessException naming repo.
                    return catalogDatabase.searchSeriesWithFallback(this.query, intValue, intValue2);
                }
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            default:
                int intValue3 = ((Number) obj).intValue();
                int intValue4 = ((Number) obj2).intValue();
                CatalogDatabase catalogDatabase2 = streamingBrowseActivity.catalogDb;
                if (catalogDatabase2 != null) {
                    return catalogDatabase2.searchSeries3(this.query, intValue3, intValue4);
                }
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
        }
    }
}
