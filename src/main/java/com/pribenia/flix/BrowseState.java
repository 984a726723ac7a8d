/*
 * Holds one browse's state: the category and queryNorm it was built for, the source cursors, a
 * mutable seen set, an optional prefetched list and an end flag. Equality, hashing and the text
 * form each cover all six fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class BrowseState {
    public final String category;
    public final String queryNorm;
    public final ArrayList<SeriesSourceCursor> sources;
    public final HashSet seen = new HashSet<>();
    public List<SeriesItem> prefetched = null;
    public boolean endReached = false;

    public BrowseState(String category, String queryNorm, ArrayList<SeriesSourceCursor> sources) {
        this.category = category;
        this.queryNorm = queryNorm;
        this.sources = sources;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, adding each field's hash and multiplying by 31,
        // and a null prefetched adds 0. category, queryNorm and sources must be non-null or this
        // throws. The hash moves whenever seen, prefetched or endReached change.
        int result = this.category.hashCode() * 31;
        result = (result + this.queryNorm.hashCode()) * 31;
        result = (this.sources.hashCode() + result) * 31;
        result = (this.seen.hashCode() + result) * 31;
        result = (result + (this.prefetched == null ? 0 : this.prefetched.hashCode())) * 31;
        return Boolean.hashCode(this.endReached) + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Null and any non-BrowseState are unequal. Otherwise fields are compared one by one with
        // null-tolerant equality, and the first difference returns false.
        if (!(other instanceof BrowseState)) return false;
        BrowseState that = (BrowseState) other;
        if (!Intrinsics.areEqual(this.category, that.category)) return false;
        if (!Intrinsics.areEqual(this.queryNorm, that.queryNorm)) return false;
        if (!Intrinsics.areEqual(this.sources, that.sources)) return false;
        if (!Intrinsics.areEqual(this.seen, that.seen)) return false;
        if (!Intrinsics.areEqual(this.prefetched, that.prefetched)) return false;
        return this.endReached == that.endReached;
    }

    @Override
    public final String toString() {
        return "BrowseState(category=" + this.category + ", queryNorm=" + this.queryNorm + ", sources=" + this.sources + ", seen=" + this.seen + ", prefetched=" + this.prefetched + ", endReached=" + this.endReached + ")";
    }
}
