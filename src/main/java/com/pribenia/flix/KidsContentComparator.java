/*
 * Orders MediaItem objects by name, for use wherever a Comparator is accepted, such as a list
 * sort. Each argument is cast to MediaItem, so a list holding any other type makes compare throw
 * ClassCastException. Kotlin's compareValues ranks a null result before any non-null one. The mode
 * and the activity held in info do not change the order.
 */
package com.pribenia.flix;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class KidsContentComparator implements Comparator {
    public final int mode;
    public final KidsContentActivity info;

    public KidsContentComparator(KidsContentActivity kidsContentActivity, int mode) {
        this.mode = mode;
        this.info = kidsContentActivity;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Every mode orders the items by their normalized display name.
        switch (this.mode) {
            case 0: {
                String id = ((MediaItem) first).displayName();
                int state = KidsContentActivity.NO_OFFSET;
                // Items are ordered by the normalized form of their name, not the raw name.
                return ComparisonsKt.compareValues(AdultAccess.normalizeText(id), AdultAccess.normalizeText(((MediaItem) second).displayName()));
            }
            // Same comparison as mode 0. When two names normalize to the same text, the result is
            // 0 and their relative order is left to the caller's sort.
            case 1: {
                String id = ((MediaItem) first).displayName();
                int state = KidsContentActivity.NO_OFFSET;
                return ComparisonsKt.compareValues(AdultAccess.normalizeText(id), AdultAccess.normalizeText(((MediaItem) second).displayName()));
            }
            default: {
                String id = ((MediaItem) first).displayName();
                int state = KidsContentActivity.NO_OFFSET;
                return ComparisonsKt.compareValues(AdultAccess.normalizeText(id), AdultAccess.normalizeText(((MediaItem) second).displayName()));
            }
        }
    }
}
