package com.pribenia.flix;

/**
 * Both fields must be non-null, because hashCode dereferences them directly.
 */
public final class SerieMeta {
    public final String logo;
    public final String category;

    public SerieMeta(String logo, String category) {
        this.logo = logo;
        this.category = category;
    }

    @Override
    public final String toString() {
        return androidx.fragment.app.d_2.a(new StringBuilder("SerieMeta(logo=").append(this.logo).append(", cat="), this.category, ")");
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
        return n2.e.a(this.logo, serieMeta.logo) && n2.e.a(this.category, serieMeta.category);
    }

    @Override
    public final int hashCode() {
        // The hash is logo.hashCode() * 31 + category.hashCode(). It covers the same two fields as
        // equals.
        return this.category.hashCode() + (this.logo.hashCode() * 31);
    }
}
