/*
 * Wraps one MovieItem2 as a MediaItem, with equality and hashing delegated to the wrapped item so
 * two wrappers of equal items count as the same entry.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class MovieFavorite2 extends MediaItem {
    public final MovieItem2 item;

    public MovieFavorite2(MovieItem2 movieItem) {
        this.item = movieItem;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MovieFavorite2)) {
            return false;
        }
        return Intrinsics.areEqual(this.item, ((MovieFavorite2) object).item);
    }

    @Override
    public final int hashCode() {
        // A null item makes this throw, while equals tolerates null through Intrinsics.areEqual.
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "MovieEntry(item=" + this.item + ")";
    }
}
