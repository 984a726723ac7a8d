package com.pribenia.flix;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Case 0 ranks channels by detected quality: SD 0, HD 1, FHD 2, and anything else 3. Every other
 * case compares channelSortRank. Both ranks are recomputed on every comparison.
 */
public final class QualityComparator implements Comparator {
    public final int sortCase;
    public final PlayerActivityTv activity;

    public QualityComparator(PlayerActivityTv activity, int sortCase) {
        this.sortCase = sortCase;
        this.activity = activity;
    }

    @Override
    public final int compare(Object t, Object u) {
        switch (this.sortCase) {
            case 0:
                LiveItem ch1 = (LiveItem) t;
                String z = PlayerActivityTv.detectQualityLabel(ch1.name);
                String q1 = PlayerActivityTv.normalizeQuality(z);
                int i = 3;
                int i2 = q1.equals("SD") ? 0 : q1.equals("HD") ? 1 : q1.equals("FHD") ? 2 : 3;
                LiveItem ch2 = (LiveItem) u;
                String q2 = PlayerActivityTv.normalizeQuality(PlayerActivityTv.detectQualityLabel(ch2.name));
                if (q2.equals("SD")) {
                    i = 0;
                } else if (q2.equals("HD")) {
                    i = 1;
                } else if (q2.equals("FHD")) {
                    i = 2;
                }
                return ComparisonsKt.compareValues(Integer.valueOf(i2), Integer.valueOf(i));
            default:
                LiveItem v1 = (LiveItem) t;
                return ComparisonsKt.compareValues(Integer.valueOf(PlayerActivityTv.channelSortRank(v1)), Integer.valueOf(PlayerActivityTv.channelSortRank((LiveItem) u)));
        }
    }
}
