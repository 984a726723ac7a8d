package com.pribenia.flix;

import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator for category names. Kind 0 uses ConfigActivity.shouldSortLast; any other kind ranks
 * kids and novela categories.
 */
public final class CategoryComparator implements Comparator<String> {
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
                boolean lhsLast = ConfigActivity.shouldSortLast(activity, lhs);
                Integer zero = 0;
                Integer one = 1;
                return F2.l_2.k(lhsLast ? one : zero, ConfigActivity.shouldSortLast(activity, rhs) ? one : zero);
            }
            default: {
                // Plain categories first, then novelas, then kids categories
                Integer lhsRank;
                // The kids test wins: a kids category ranks 2 even when its name also mentions
                // novela.
                if (AdultFilterKt.isLikelyKids(lhs)) {
                    lhsRank = 2;
                } else {
                    // Locale.ROOT keeps lowercasing independent of the device language.
                    String lowerLhs = lhs.toLowerCase(Locale.ROOT);
                    lhsRank = s2.j_2.A(lowerLhs, "novela", false) ? Integer.valueOf(1) : Integer.valueOf(0);
                }
                Integer rhsRank;
                if (AdultFilterKt.isLikelyKids(rhs)) {
                    rhsRank = 2;
                } else {
                    String lowerRhs = rhs.toLowerCase(Locale.ROOT);
                    rhsRank = s2.j_2.A(lowerRhs, "novela", false) ? Integer.valueOf(1) : Integer.valueOf(0);
                }
                // Equal ranks compare as 0, so categories within one rank keep whatever order the
                // sort using this comparator gives them.
                return F2.l_2.k(lhsRank, rhsRank);
            }
        }
    }
}
