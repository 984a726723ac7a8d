package com.pribenia.flix;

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
            return (obj instanceof SeriesWrapper) && n2.e.a(this.item, ((SeriesWrapper) obj).item);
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
