package com.pribenia.flix;

/**
 * Equality and hash depend on count alone.
 */
public final class CategoryPayload2 {
    public final int count;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryPayload2)) {
            return false;
        }
        CategoryPayload2 categoryPayload = (CategoryPayload2) obj;
        int i = this.count;
        return i == categoryPayload.count;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(count);
    }

    @Override
    public final String toString() {
        return "CategoryPayload(count=" + count + ")";
    }

    public CategoryPayload2(int count) {
        this.count = count;
    }
}
