/*
 * Wraps a MovieItem2 as an ItemKey with value semantics. Equality and hashCode both delegate to
 * the wrapped item, so wrappers of equal items act as the same key, and hashCode needs a non-null
 * item.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class MovieItem extends ItemKey {
    public final MovieItem2 item;

    public MovieItem(MovieItem2 item) {
        this.item = item;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MovieItem)) {
            return false;
        }
        MovieItem movieItem = (MovieItem) obj;
        if (Intrinsics.areEqual(this.item, movieItem.item)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "Movie(item=" + this.item + ")";
    }
}
