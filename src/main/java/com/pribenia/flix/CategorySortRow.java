/*
 * Immutable value holder for one category's sort data: a name plus three integers, with
 * field-by-field equality and a matching hash, so equal rows collapse into one entry in hash sets
 * and maps.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class CategorySortRow {
    public final String nome;
    public final int bucket;
    public final int preferred;
    public final int original;

    public CategorySortRow(String nome, int bucket, int preferred, int original) {
        this.nome = nome;
        this.bucket = bucket;
        this.preferred = preferred;
        this.original = original;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold in field order. For a nome hash h with bucket 1, preferred 2
        // and original 3, it gives ((h*31+1)*31+2)*31+3 = 29791h+1026, and int overflow wraps.
        // nome must be non-null here, though equals compares it null-safely.
        return Integer.hashCode(this.original) + ((this.nome.hashCode() * 31 + Integer.hashCode(this.bucket)) * 31 + Integer.hashCode(this.preferred)) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CategorySortRow)) {
            return false;
        }
        CategorySortRow other2 = (CategorySortRow) other;
        if (!Intrinsics.areEqual(nome, other2.nome)) {
            return false;
        }
        if (bucket != other2.bucket) {
            return false;
        }
        if (preferred != other2.preferred) {
            return false;
        }
        return original == other2.original;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CategoriaSortRow(nome=");
        sb.append(this.nome);
        sb.append(", bucket=");
        sb.append(this.bucket);
        sb.append(", preferred=");
        sb.append(this.preferred);
        sb.append(", original=");
        sb.append(this.original);
        sb.append(")");
        return sb.toString();
    }
}
