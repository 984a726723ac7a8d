package com.pribenia.flix;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Sort keys of the live category list, one per kind: priority (higher buckets first), then the
 * saved position, then the original position.
 */
public final class CategorySortKeys extends Lambda implements Function1 {
    public static final CategorySortKeys PRIORITY = new CategorySortKeys(0);
    public static final CategorySortKeys PREFERRED_POSITION = new CategorySortKeys(1);
    public static final CategorySortKeys ORIGINAL_POSITION = new CategorySortKeys(2);
    public final int kind;

    public CategorySortKeys(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        CategorySortRow row = (CategorySortRow) obj;
        switch (this.kind) {
            case 0:
                // Negated, so the ascending sort puts bucket 4 before 3, 2 and 0.
                return Integer.valueOf(-row.bucket);
            case 1:
                return Integer.valueOf(row.preferred);
            default:
                return Integer.valueOf(row.original);
        }
    }
}
