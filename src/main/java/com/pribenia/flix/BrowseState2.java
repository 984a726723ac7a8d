/*
 * Holds the paging state for browsing series in one category under a normalized query: the list of
 * source cursors, a set of seen strings, an optional prefetched batch and an end flag. The
 * constructor fixes category, queryNorm and sources, and starts with an empty seen set, no
 * prefetched list and endReached false. equals, hashCode and toString cover all six fields, the
 * mutable ones included, so an instance's hash changes as seen, prefetched or endReached change,
 * and it should not be kept as a key in a hashed collection while it is being updated.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class BrowseState2 {
    public final String category;
    public boolean endReached;
    public final HashSet<String> seen;
    public final ArrayList<SeriesSourceCursor> sources;
    /**
     * null means no batch is held; hashCode counts null as 0 and equals treats two nulls as equal.
     */
    public List<? extends SeriesItem> prefetched = null;
    public final String queryNorm;

    /**
     * The sources list is stored as given, not copied, so later changes to that list show through
     * this state and its equals and hashCode.
     */
    public BrowseState2(String str, String queryNorm, ArrayList<SeriesSourceCursor> arrayList) {
        this.category = str;
        this.queryNorm = queryNorm;
        this.sources = arrayList;
        this.seen = new HashSet<>();
        this.endReached = false;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order category, queryNorm, sources, seen, prefetched,
        // endReached, multiplying by 31 at each step; category, queryNorm and sources are
        // dereferenced directly, so a null in any of them throws here.
        int result = (this.sources.hashCode() + ((this.queryNorm.hashCode() + (this.category.hashCode() * 31)) * 31)) * 31;
        int withSeen = (this.seen.hashCode() + result) * 31;
        List<? extends SeriesItem> list = this.prefetched;
        return Boolean.hashCode(this.endReached) + ((withSeen + (list == null ? 0 : list.hashCode())) * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrowseState2)) {
            return false;
        }
        BrowseState2 browseState2 = (BrowseState2) obj;
        // Intrinsics.areEqual is null-safe, so unlike hashCode this comparison does not throw when
        // category, queryNorm or sources is null.
        return Intrinsics.areEqual(this.category, browseState2.category) && Intrinsics.areEqual(this.queryNorm, browseState2.queryNorm) && Intrinsics.areEqual(this.sources, browseState2.sources) && Intrinsics.areEqual(this.seen, browseState2.seen) && Intrinsics.areEqual(this.prefetched, browseState2.prefetched) && this.endReached == browseState2.endReached;
    }

    @Override
    public final String toString() {
        HashSet<String> hashSet = this.seen;
        List<? extends SeriesItem> list = this.prefetched;
        boolean ended = this.endReached;
        StringBuilder sb = new StringBuilder("BrowseState(category=");
        sb.append(this.category);
        sb.append(", queryNorm=");
        sb.append(this.queryNorm);
        sb.append(", sources=");
        sb.append(this.sources);
        sb.append(", seen=");
        sb.append(hashSet);
        sb.append(", prefetched=");
        sb.append(list);
        sb.append(", endReached=");
        sb.append(ended);
        sb.append(")");
        return sb.toString();
    }
}
