/*
 * Immutable value holding a category label, its ContentType and an optional raw category string,
 * with equality, hashing and printing over all three fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class AdultCategory {
    public final String label;
    public final ContentType kind;
    public final String rawCategory;

    /**
     * The two-argument form sets rawCategory to "".
     */
    public AdultCategory(String label, ContentType contentType) {
        this(label, contentType, "");
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AdultCategory(label=");
        stringBuilder.append(this.label) ;
        stringBuilder.append(", kind=") ;
        stringBuilder.append(this.kind) ;
        stringBuilder.append(", rawCategory=") ;
        return stringBuilder.append(this.rawCategory) .append(")").toString();
    }

    public AdultCategory(String label, ContentType contentType, String rawCategory) {
        this.label = label;
        this.kind = contentType;
        this.rawCategory = rawCategory;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdultCategory)) {
            return false;
        }
        AdultCategory adultCategory = (AdultCategory) obj;
        if (!Intrinsics.areEqual(this.label, adultCategory.label)) {
            return false;
        }
        // kind is compared by reference with ==, while label and rawCategory go through
        // Intrinsics.areEqual.
        if (this.kind == adultCategory.kind) {
            return Intrinsics.areEqual(this.rawCategory, adultCategory.rawCategory);
        }
        return false;
    }

    public final int hashCode() {
        // Folds label, kind and rawCategory with multiplier 31, the same three fields equals
        // compares, so equal objects hash alike; every field must be non-null here.
        return this.rawCategory.hashCode() + ((this.kind.hashCode() + (this.label.hashCode() * 31)) * 31);
    }
}
