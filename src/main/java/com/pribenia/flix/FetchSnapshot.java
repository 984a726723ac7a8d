/*
 * Pairs an EPG entry, which may be null, with a list of EPG listings and compares them by value.
 * equals checks both fields, hashCode combines them, and toString prints both.
 */
package com.pribenia.flix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FetchSnapshot {
    public final EpgEntry entry;
    public final List<EpgEntry> listings;

    public FetchSnapshot(EpgEntry entry, List<EpgEntry> list) {
        this.entry = entry;
        this.listings = list;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FetchSnapshot)) {
            return false;
        }
        FetchSnapshot fetchSnapshot = (FetchSnapshot) obj;
        if (!Intrinsics.areEqual(this.entry, fetchSnapshot.entry) || !Intrinsics.areEqual(this.listings, fetchSnapshot.listings)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        EpgEntry epgEntry = this.entry;
        // Example: a null entry with an empty listings list hashes to 0 × 31 + 1 = 1, since an
        // empty List hashes to 1.
        return this.listings.hashCode() + ((epgEntry == null ? 0 : epgEntry.hashCode()) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "FetchSnapshot(entry=" + this.entry + ", listings=" + this.listings + ")";
    }
}
