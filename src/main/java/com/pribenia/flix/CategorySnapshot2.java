/*
 * Holds one browse snapshot of a category in final fields: the category, its normalized query, the
 * browse state and the items loaded so far. equals, hashCode and toString all treat these four
 * fields together as the value, the way a Kotlin data class does.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class CategorySnapshot2 {
    public final String category;
    public final String queryNorm;
    public final BrowseState2 state;
    public final ArrayList<SeriesItem> loadedItems;

    public CategorySnapshot2(String str, String seriesQuery, BrowseState2 browseState, ArrayList<SeriesItem> arrayList) {
        this.category = str;
        this.queryNorm = seriesQuery;
        this.state = browseState;
        this.loadedItems = arrayList;
    }

    @Override
    public final int hashCode() {
        // Combines the four hashes in declaration order as ((c*31 + q)*31 + s)*31 + l. With hashes
        // 1, 2, 3 and 4 this gives 31, then 1023, then 31806, and finally 31810. Because ArrayList
        // hashes its elements, changing the contents of loadedItems changes the result.
        int b = category.hashCode() * 31;
        int e = (b + queryNorm.hashCode()) * 31;
        e = (e + state.hashCode()) * 31;
        return loadedItems.hashCode() + e;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CategorySnapshot2)) return false;
        CategorySnapshot2 o = (CategorySnapshot2) other;
        if (!Intrinsics.areEqual(category, o.category)) return false;
        if (!Intrinsics.areEqual(queryNorm, o.queryNorm)) return false;
        if (!Intrinsics.areEqual(state, o.state)) return false;
        if (!Intrinsics.areEqual(loadedItems, o.loadedItems)) return false;
        return true;
    }

    @Override
    public final String toString() {
        return "CategorySnapshot(category=" + category + ", queryNorm=" + queryNorm +
                ", state=" + state + ", loadedItems=" + loadedItems + ")";
    }
}
