package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

/**
 * Key that hands equality and hashing entirely to the wrapped item. item must be non-null for
 * hashCode.
 */
public final class SeriesWrapper extends ItemKey {
    public final SeriesItem item;

    public SeriesWrapper(SeriesItem item) {
        this.item = item;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof SeriesWrapper) && Intrinsics.areEqual(this.item, ((SeriesWrapper) obj).item);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "Series(item=" + this.item + ")";
    }
}
