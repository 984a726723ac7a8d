/*
 * Holds one category's browse result: its category, normalized query, BrowseState and loaded
 * SeriesItem list. Equality and hashing compare all four fields in the same order, so equal
 * snapshots always hash equally.
 */
package com.pribenia.flix;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CategorySnapshot {
    public final String category, queryNorm;
    public final BrowseState state;
    public final ArrayList<SeriesItem> loadedItems;

    public CategorySnapshot(String cat, String q, BrowseState s, ArrayList<SeriesItem> items) {
        category = cat;
        queryNorm = q;
        state = s;
        loadedItems = items;
    }

    @Override
    public int hashCode() {
        // Folds the four fields in declaration order, multiplying by 31 after each of the first
        // three. hashCode is called on each field directly, so hashing needs all of them non-null,
        // while equals tolerates nulls through Intrinsics.areEqual.
        int result = category.hashCode() * 31;
        result = (result + queryNorm.hashCode()) * 31;
        result = (state.hashCode() + result) * 31;
        return loadedItems.hashCode() + result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CategorySnapshot)) return false;
        CategorySnapshot that = (CategorySnapshot) other;
        return Intrinsics.areEqual(this.category, that.category) &&
               Intrinsics.areEqual(this.queryNorm, that.queryNorm) &&
               Intrinsics.areEqual(this.state, that.state) &&
               Intrinsics.areEqual(this.loadedItems, that.loadedItems);
    }

    @Override
    public String toString() {
        return "CategorySnapshot(category=" + category + ", queryNorm=" + queryNorm + ", state=" + state + ", loadedItems=" + loadedItems + ")";
    }
}
