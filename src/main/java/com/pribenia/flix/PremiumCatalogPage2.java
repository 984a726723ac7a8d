/*
 * Immutable pair of a list of catalog items and a paged flag, compared by value so two equal pages
 * can stand in for each other as map keys.
 */
package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PremiumCatalogPage2 {
    public final List items;
    public final boolean paged;

    public PremiumCatalogPage2(List list, boolean z) {
        this.items = list;
        this.paged = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PremiumCatalogPage2)) {
            return false;
        }
        PremiumCatalogPage2 premiumCatalogPage = (PremiumCatalogPage2) obj;
        List list = premiumCatalogPage.items;
        if (!Intrinsics.areEqual(this.items, list)) {
            return false;
        }
        return paged == premiumCatalogPage.paged;
    }

    @Override
    public final int hashCode() {
        // items must be non-null here, though equals tolerates null. Example: an empty list hashes
        // to 1, so a paged page gives 31 + 1231 = 1262.
        int hash = items.hashCode() * 31;
        return Boolean.hashCode(paged) + hash;
    }

    @Override
    public final String toString() {
        return "PremiumCatalogPage(items=" + items + ", paged=" + paged + ")";
    }
}
