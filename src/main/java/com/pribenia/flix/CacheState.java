/*
 * Holds an EpgEntry together with the millisecond time it was fetched. Two states are equal only
 * when both the entry and the timestamp match.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class CacheState {
    public final EpgEntry entry;
    public final long fetchedAt;

    public CacheState(EpgEntry epgEntry, long ms) {
        this.entry = epgEntry;
        this.fetchedAt = ms;
    }

    public boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof CacheState)) {
            return false;
        }
        CacheState other = (CacheState)that;
        if (!Intrinsics.areEqual(this.entry, other.entry)) return false;
        if (this.fetchedAt != other.fetchedAt) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Uses the usual multiply-by-31 combination. entry must not be null here or hashCode
        // throws, although equals accepts null entries.
        int result = this.entry.hashCode() * 31;
        result = Long.hashCode(this.fetchedAt) + result;
        return result;
    }

    public String toString() {
        return "CacheState(entry=" + this.entry + ", fetchedAt=" + this.fetchedAt + ')';
    }
}
