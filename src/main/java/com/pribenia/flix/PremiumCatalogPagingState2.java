/*
 * Mutable paging state for a catalog listing: category and query, the offset of the next page,
 * loading and hasMore flags, and the keys already seen. reset starts a new listing by bumping
 * generation and returning every other field to its start value, so a generation captured earlier
 * no longer matches.
 */
package com.pribenia.flix;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class PremiumCatalogPagingState2 {
    public int generation;
    public String category;
    public String query;
    public int nextOffset;
    public boolean loading;
    public boolean hasMore;
    /**
     * Final and cleared in place by reset, so anyone holding this set sees it emptied.
     */
    public final Set<String> seenKeys;

    public PremiumCatalogPagingState2() {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        this.generation = 0;
        this.category = "";
        this.query = "";
        this.nextOffset = 0;
        this.loading = false;
        this.hasMore = true;
        this.seenKeys = set;
    }

    public final void reset(String category, String query) {
        // Incremented before the other fields change; like any int it wraps past
        // Integer.MAX_VALUE.
        this.generation++;
        this.category = category;
        this.query = query;
        this.nextOffset = 0;
        this.loading = false;
        this.hasMore = true;
        this.seenKeys.clear();
    }

    /**
     * Combines all seven fields with the multiply-by-31 scheme, matching equals; since every field
     * can change, the hash changes as the state advances.
     */
    public final int hashCode() {
        int result = Integer.hashCode(this.generation) * 31;
        result = (result + this.category.hashCode()) * 31;
        result = (result + this.query.hashCode()) * 31;
        result = (result + Integer.hashCode(this.nextOffset)) * 31;
        result = (result + Boolean.hashCode(this.loading)) * 31;
        result = (result + Boolean.hashCode(this.hasMore)) * 31;
        return result + this.seenKeys.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PremiumCatalogPagingState2)) return false;
        PremiumCatalogPagingState2 that = (PremiumCatalogPagingState2) other;
        return this.generation == that.generation
                && Intrinsics.areEqual(this.category, that.category)
                && Intrinsics.areEqual(this.query, that.query)
                && this.nextOffset == that.nextOffset
                && this.loading == that.loading
                && this.hasMore == that.hasMore
                && Intrinsics.areEqual(this.seenKeys, that.seenKeys);
    }

    public final String toString() {
        return "PremiumCatalogPagingState(generation=" + this.generation + ", category=" + this.category + ", query=" + this.query + ", nextOffset=" + this.nextOffset + ", loading=" + this.loading + ", hasMore=" + this.hasMore + ", seenKeys=" + this.seenKeys + ")";
    }
}
