/*
 * Comparator whose mode picks the ordering. Mode 0 orders series by a key derived from their
 * names. Other modes group MatchInfo items by whether the activity prefers them.
 */
package com.pribenia.flix;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int mode;
    public final Premium4UnifiedActivity activity;

    public SortComparator(int mode, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.mode = mode;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public final int compare(Object first, Object second) {
        Premium4UnifiedActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                String name = ((SeriesItem) first).nome;
                int state = Premium4UnifiedActivity.DEFAULT_STATE;
                activity.getClass();
                // compareValues is null-safe and places a null key before any non-null one.
                return ComparisonsKt.compareValues(Premium4UnifiedActivity.sortKeyOf(name), Premium4UnifiedActivity.sortKeyOf(((SeriesItem) second).nome));
            default:
                // preferred entries sort first
                Integer zero = 0;
                Integer one = 1;
                // Equal groups return 0, so a stable sort keeps the incoming order inside each
                // group.
                return ComparisonsKt.compareValues(Premium4UnifiedActivity.isPreferred(activity, (MatchInfo) first) ? zero : one, Premium4UnifiedActivity.isPreferred(activity, (MatchInfo) second) ? zero : one);
        }
    }
}
