package com.pribenia.flix;

public final class SeriesEntry extends ContentCard {

    @Override
    public boolean equals(final Object o) {
        // Equality and hash use only item, so entries that wrap equal items match.
        return this == o || (o instanceof SeriesEntry && n2.e.a(this.item, ((SeriesEntry) o).item));
    }

    @Override
    public int hashCode() {
        // item must not be null, or this throws.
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
