/*
 * Orders values by a rule fixed at construction. Mode 0 sorts Pairs ascending by their Long
 * second. Mode 1 sorts SportsStandingPreviewItem by numeric position, with non-numeric positions
 * last. Any other mode sorts Pairs descending by their Integer second.
 */
package com.pribenia.flix;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class ValueComparator implements Comparator {

    public final int switching_field;

    public ValueComparator(int i) {
        this.switching_field = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                return ComparisonsKt.compareValues((Long) ((Pair) obj).getSecond(), (Long) ((Pair) obj2).getSecond());
            case 1: {
                Integer position = StringsKt.toIntOrNull(((SportsStandingPreviewItem) obj).position);
                // A position that does not parse as an int becomes Integer.MAX_VALUE. For example,
                // "3" sorts before "-", and two unparsable positions compare equal.
                Integer iIntValue = position != null ? position.intValue() : Integer.MAX_VALUE;
                Integer position2 = StringsKt.toIntOrNull(((SportsStandingPreviewItem) obj2).position);
                return ComparisonsKt.compareValues(iIntValue, position2 != null ? position2.intValue() : Integer.MAX_VALUE);
            }
            default:
                // The arguments are swapped relative to mode 0, which makes this order descending.
                return ComparisonsKt.compareValues((Integer) ((Pair) obj2).getSecond(), (Integer) ((Pair) obj).getSecond());
        }
    }
}
