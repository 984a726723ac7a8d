/*
 * Immutable pair of a catalogue item list and a paged flag with value equality: two pages are
 * equal when their lists are equal and their flags match.
 */
package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PremiumCatalogPage {
    public final List items;
    public final boolean paged;

    public PremiumCatalogPage(List items, boolean paged) {
        this.items = items;
        this.paged = paged;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PremiumCatalogPage)) return false;

        PremiumCatalogPage other = (PremiumCatalogPage) obj;

        List otherItems = other.items;
        if (!Intrinsics.areEqual(this.items, otherItems)) return false;

        return this.paged == other.paged;
    }

    @Override
    public final int hashCode() {
        // items has to be non-null here; the list hash times 31 plus the flag's hash keeps
        // hashCode consistent with equals.
        int result = this.items.hashCode() * 31;
        return Boolean.hashCode(this.paged) + result;
    }

    @Override
    public final String toString() {
        return "PremiumCatalogPage(items=" + this.items + ", paged=" + this.paged + ")";
    }
}
