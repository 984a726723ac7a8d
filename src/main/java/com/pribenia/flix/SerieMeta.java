/*
 * Immutable pair of logo and category strings compared by value.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SerieMeta {
    public final String logo;
    public final String category;

    public SerieMeta(String logo, String category) {
        this.logo = logo;
        this.category = category;
    }

    @Override
    public final String toString() {
        // Category is labelled cat in the output.
        return new StringBuilder("SerieMeta(logo=").append(this.logo).append(", cat=").append(this.category).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SerieMeta)) {
            return false;
        }
        SerieMeta serieMeta = (SerieMeta) obj;
        return Intrinsics.areEqual(this.logo, serieMeta.logo) && Intrinsics.areEqual(this.category, serieMeta.category);
    }

    @Override
    public final int hashCode() {
        // Both fields are dereferenced, so a null logo or category makes hashCode throw
        // NullPointerException even though equals accepts nulls; e.g. a logo hash of 2 and a
        // category hash of 5 give 2*31+5 = 67.
        return this.category.hashCode() + (this.logo.hashCode() * 31);
    }
}
