/*
 * Mutable paging state for one catalog listing: category and query name what is being paged,
 * nextOffset, loading and hasMore track progress, and seenKeys remembers item keys already shown.
 * reset starts a fresh listing under a new generation number.
 */
package com.pribenia.flix;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class PremiumCatalogPagingState {
    public int generation = 0;
        public String category = "";
        public String query = "";
        public int nextOffset = 0;
        public boolean loading = false;
        public boolean hasMore = true;
        /**
         * LinkedHashSet keeps insertion order and rejects duplicates, so add returns false for a
         * key already recorded.
         */
        public final Set seenKeys = new LinkedHashSet<>();

        public final void reset(String track, String newQuery) {
            // Incremented rather than reset, so each reset gets a number no earlier listing had
            // until the int wraps; a result tagged with an earlier generation no longer matches.
            generation += 1;
            this.category = track;
            this.query = newQuery;
            this.nextOffset = 0;
            this.loading = false;
            // hasMore starts true and loading false, the same as for a new object.
            this.hasMore = true;
            seenKeys.clear();
        }

        @Override
        public final int hashCode() {
            int h = Integer.hashCode(generation) * 31;
            h = (h + category.hashCode()) * 31;
            h = (h + query.hashCode()) * 31;
            h = (h + Integer.hashCode(nextOffset)) * 31;
            h = (h + Boolean.hashCode(loading)) * 31;
            h = (h + Boolean.hashCode(hasMore)) * 31;
            // Every field, including the mutable ones and seenKeys, feeds the hash, so it changes
            // as pages load; a Set's hash is the sum of its elements' hashes.
            return seenKeys.hashCode() + h;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof PremiumCatalogPagingState)) return false;
            PremiumCatalogPagingState that = (PremiumCatalogPagingState) other;
                                    if (this.generation != that.generation) return false;
                    if (!Intrinsics.areEqual(this.category, that.category)) return false;
                    if (!Intrinsics.areEqual(this.query, that.query)) return false;
                    if (this.nextOffset != that.nextOffset) return false;
                    if (this.loading != that.loading) return false;
                    if (this.hasMore != that.hasMore) return false;
                    if (!Intrinsics.areEqual(this.seenKeys, that.seenKeys)) return false;
                    return true;
        }

        @Override
        public final String toString() {
            return "PremiumCatalogPagingState(generation=" + this.generation + ", category=" + this.category + ", query=" + this.query + ", nextOffset=" + this.nextOffset + ", loading=" + this.loading + ", hasMore=" + this.hasMore + ", seenKeys=" + this.seenKeys + ")";
        }
    }
