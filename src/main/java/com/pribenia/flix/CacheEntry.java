/*
 * Pairs a ProgramSchedule with the long time it was fetched, as an immutable value whose equality,
 * hash and text form are all built from both fields, so entries with equal schedules but different
 * fetch times are unequal.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class CacheEntry {
    public final ProgramSchedule state;

    public final long fetchedAt;

    public CacheEntry(ProgramSchedule state, long fetchedAt) {
        this.state = state;
        this.fetchedAt = fetchedAt;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheEntry)) {
            return false;
        }
        CacheEntry component1 = (CacheEntry) other;

        // Compares state with Intrinsics.areEqual, which is null-safe, and only then the fetch
        // times.
        return !Intrinsics.areEqual(this.state, component1.state) ? 
               false : 
               this.fetchedAt == component1.fetchedAt;
    }
    
    @Override
    public final int hashCode() {
        // Mixes the two hashes as state hash times 31 plus the time's hash, matching the two
        // fields equals checks.
        return this.state.hashCode() * 31 + Long.hashCode(this.fetchedAt);
    }
    
    @Override
    public final String toString() {
        return "CacheEntry(state=" + this.state + ", fetchedAt=" + this.fetchedAt + ")";
    }
}
