/*
 * Immutable pair of a guide listings list and the time it was fetched, compared by value. equals
 * compares the lists with Intrinsics.areEqual, which tolerates null, and requires fetchedAt to
 * match exactly.
 */
package com.pribenia.flix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GuideCacheState {
    public final List listings;
    public final long fetchedAt;

    public GuideCacheState(long fetchedAt, List list) {
        this.listings = list;
        this.fetchedAt = fetchedAt;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GuideCacheState)) {
            return false;
        }
        GuideCacheState guideCacheState = (GuideCacheState) obj;
        List list = guideCacheState.listings;
        if (!Intrinsics.areEqual(this.listings, list)) {
            return false;
        }
        if (this.fetchedAt != guideCacheState.fetchedAt) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int listingsPart = this.listings.hashCode() * 31;
        // Example: a list hash of 10 and a fetchedAt of 5 give 10*31 + Long.hashCode(5) = 310 + 5
        // = 315.
        return Long.hashCode(this.fetchedAt) + listingsPart;
    }

    public final String toString() {
        return "GuideCacheState(listings=" + this.listings + ", fetchedAt=" + this.fetchedAt + ")";
    }
}
