/*
 * Orders lists for a panel screen in one of two ways chosen by mode. Mode 0 sorts series items
 * alphabetically by normalized name, and every other mode sorts match items by live status, using
 * the activity's isLiveItem check.
 */
package com.pribenia.flix;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class MatchComparator implements Comparator {
    public final int mode;
    public final VxCorePanelActivity activity;

    public MatchComparator(int mode, VxCorePanelActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        switch (this.mode) {
            case 0:
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // Names pass through normalizeText before comparison, so the order follows the
                // normalized form; compareValues places null before non-null.
                return ComparisonsKt.compareValues(VxCorePanelActivity.normalizeText(((SeriesItem) obj).nome), VxCorePanelActivity.normalizeText(((SeriesItem) obj2).nome));
            default:
                // Live items sort first.
                boolean isLiveItem = VxCorePanelActivity.isLiveItem(vxCorePanelActivity, (MatchInfo) obj);
                Integer num = 1;
                Integer num2 = 0;
                // Live maps to 0 and non-live to 1; two items with the same status compare equal,
                // which leaves their relative order to the sort algorithm.
                return ComparisonsKt.compareValues(isLiveItem ? num2 : num, VxCorePanelActivity.isLiveItem(vxCorePanelActivity, (MatchInfo) obj2) ? num2 : num);
        }
    }
}
