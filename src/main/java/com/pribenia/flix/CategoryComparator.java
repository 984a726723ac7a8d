/*
 * Orders category names by a rank alone and returns 0 within a rank, so the relative order of
 * equal-rank names depends on the sort that uses it.
 */
package com.pribenia.flix;

import java.util.Comparator;
import java.util.Locale;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

/**
 * Comparator for category names. Kind 0 uses ConfigActivity.isCollectionCategory; any other kind ranks
 * kids and novela categories.
 */
public final class CategoryComparator implements Comparator<String> {
    /**
     * Chooses the ranking rule; the activity is consulted only by kind 0.
     */
    public final int kind;
    public final ConfigActivity activity;

    public CategoryComparator(ConfigActivity configActivity, int n) {
        this.kind = n;
        this.activity = configActivity;
    }

    @Override
    public final int compare(String lhs, String rhs) {
        switch (this.kind) {
            case 0: {
                // Flagged categories sort after the others
                ConfigActivity activity = this.activity;
                boolean lhsLast = ConfigActivity.isCollectionCategory(activity, lhs);
                Integer zero = 0;
                Integer one = 1;
                // Ranks are 0 or 1, so compareValues returns -1, 0 or 1; for example, an unflagged
                // lhs against a flagged rhs gives -1.
                return ComparisonsKt.compareValues(lhsLast ? one : zero, ConfigActivity.isCollectionCategory(activity, rhs) ? one : zero);
            }
            default: {
                // Plain categories first, then novelas, then kids categories
                Integer lhsRank;
                // The kids check comes first, so a name containing novela that isKidsCategory
                // accepts ranks 2, not 1.
                if (CatalogDatabase.isKidsCategory(lhs)) {
                    lhsRank = 2;
                } else {
                    // Lower-casing with Locale.ROOT before the case-sensitive contains makes
                    // "NOVELAS" and "Novela" rank 1 too.
                    String lowerLhs = lhs.toLowerCase(Locale.ROOT);
                    lhsRank = StringsKt.contains(lowerLhs, "novela", false) ? Integer.valueOf(1) : Integer.valueOf(0);
                }
                Integer rhsRank;
                if (CatalogDatabase.isKidsCategory(rhs)) {
                    rhsRank = 2;
                } else {
                    String lowerRhs = rhs.toLowerCase(Locale.ROOT);
                    rhsRank = StringsKt.contains(lowerRhs, "novela", false) ? Integer.valueOf(1) : Integer.valueOf(0);
                }
                return ComparisonsKt.compareValues(lhsRank, rhsRank);
            }
        }
    }
}
