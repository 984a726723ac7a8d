/*
 * Immutable value holder for one catalogue entry. Its three public strings are set once in the
 * constructor, and equals, hashCode and toString are all built from those same fields in the order
 * label, mediaType, rawCategory.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

/**
 * Catalogue entry with its label, media type and raw category.
 */
public final class AdultCatalogEntry {
    public final String label;
    public final String mediaType;
    public final String rawCategory;

    public AdultCatalogEntry(String label, String mediaType, String rawCategory) {
        this.label = label; this.mediaType = mediaType; this.rawCategory = rawCategory;
    }

    @Override
    public final int hashCode() {
        // Folds the three hashes as (label·31 + mediaType)·31 + rawCategory, which is 961·a + 31·b
        // + c. For hashes 1, 2 and 3 that gives 961 + 62 + 3 = 1026. Unlike equals, this calls
        // hashCode on each field directly, so all three fields must be non-null.
        int result = label.hashCode() * 31;
        result = (result + mediaType.hashCode()) * 31;
        result = result + rawCategory.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AdultCatalogEntry(label=").append(label).append(", mediaType=").append(mediaType);
        sb.append(", rawCategory=");
        return sb.append(rawCategory).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdultCatalogEntry)) return false;
        AdultCatalogEntry c2 = (AdultCatalogEntry) other;
        if (!Intrinsics.areEqual(label, c2.label)) return false;
        if (!Intrinsics.areEqual(mediaType, c2.mediaType)) return false;
        return Intrinsics.areEqual(rawCategory, c2.rawCategory);
    }
}
