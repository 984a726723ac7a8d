/*
 * Wraps a SeriesItem as a MediaItem whose equality, hash and text form depend only on that item.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesEntry extends MediaItem {

    @Override
    public boolean equals(final Object o) {
        return this == o || (o instanceof SeriesEntry && Intrinsics.areEqual(this.item, ((SeriesEntry) o).item));
    }

    @Override
    public int hashCode() {
        // Delegates to the item, so the item must be non-null to hash.
        return this.item.hashCode();
    }

    @Override
    public String toString() {
        return "SeriesEntry(item=" + this.item + ")";
    }

    public final SeriesItem item;

    public SeriesEntry(final SeriesItem item) {
        this.item = item;
    }
}
