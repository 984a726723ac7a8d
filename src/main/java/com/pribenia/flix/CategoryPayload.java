/*
 * Immutable value that holds one count. Its equality, hash and text form all come from that count
 * alone.
 */
package com.pribenia.flix;

public final class CategoryPayload {

    public final int count;

    public CategoryPayload(int i) {
        this.count = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryPayload)) {
            return false;
        }
        return this.count == ((CategoryPayload) obj).count;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so two payloads with count 5 both hash to 5
        // and are equal.
        return Integer.hashCode(this.count);
    }

    @Override
    public final String toString() {
        return "CategoryPayload(count=" + this.count + ")";
    }
}
