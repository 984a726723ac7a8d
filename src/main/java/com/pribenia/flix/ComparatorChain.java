/*
 * Comparator whose behaviour is picked by sortType: most cases first ask the primary comparator
 * and, only when it returns 0, break the tie with a secondary key read from the items through the
 * owner object, which is an activity, an adapter or a query string. In cases 4, 7 and the default
 * the primary is itself another ComparatorChain, so several tie-breaks can be stacked. Case 6
 * ignores the primary and sorts only by match score. The primary and owner passed in must be the
 * types the chosen case casts to, or compare throws ClassCastException.
 */
package com.pribenia.flix;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class ComparatorChain implements Comparator {

    public final Object primaryComparator;
    public final Object owner;
    /**
     * Chooses the branch in compare; any value outside 0 to 7 takes the default branch.
     */
    public final int sortType;

    public ComparatorChain(Object obj, Object obj2, int i) {
        this.sortType = i;
        this.primaryComparator = obj;
        this.owner = obj2;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Object ovar = owner;
        final Object _primaryComparator = this.primaryComparator;
        switch (this.sortType) {
            case 0:
            {
                int cmp = ((CatalogComparator) _primaryComparator).compare(o1, o2);
                if (cmp == 0) {
                    Long time1 = ClassificacaoActivity.startTimeOf((GameItem2) o1);
                    Long time2 = ClassificacaoActivity.startTimeOf((GameItem2) o2);
                    // A missing start time is replaced by Long.MAX_VALUE, so untimed items sort
                    // after timed ones; e.g. times 100 and null compare as 100 against MAX_VALUE,
                    // giving a negative result.
                    cmp = ComparisonsKt.compareValues(time1 == null ? Long.valueOf(Long.MAX_VALUE) : time1,
                            time2 == null ? Long.valueOf(Long.MAX_VALUE) : time2);
                }
                return cmp;
            }
            case 1:
            {
                int cmp = ((SortComparator) _primaryComparator).compare(o1, o2);
                if (cmp == 0) {
                    final Premium4UnifiedActivity activity = (Premium4UnifiedActivity) ovar;
                    return ComparisonsKt.compareValues(Premium4UnifiedActivity.getSortTime(activity, (MatchInfo) o1),
                            Premium4UnifiedActivity.getSortTime(activity, (MatchInfo) o2));
                }
                return cmp;
            }
            case 2:
            {
                int cmp = ((CatalogComparator) _primaryComparator).compare(o1, o2);
                final SeriesDetailsActivity seriesActivity = (SeriesDetailsActivity) ovar;
                // Ties fall back to the episode URLs, with the query stripped by stripQuery,
                // compared as strings.
                return cmp == 0 ? ComparisonsKt.compareValues(
                        seriesActivity.stripQuery(((Episode) o1).url),
                        seriesActivity.stripQuery(((Episode) o2).url)) : cmp;
            }
            case 3:
            {
                int cmp = ((CatalogComparator) _primaryComparator).compare(o1, o2);
                if (cmp == 0) {
                    final MatchAdapter adapter = (MatchAdapter) ovar;
                    int status1 = adapter.getStatus((MatchInfo) o1);
                    // Status 0 to 3 keeps its own value as rank and any other status becomes rank
                    // 4, so unknown statuses sort last; e.g. status 7 ranks 4 and a status-2 item
                    // sorts before it.
                    int rank1 = status1 != 0 ? status1 != 1 ? status1 != 2 ? status1 != 3 ? 4 : 3 : 2 : 1 : 0;
                    int status2 = adapter.getStatus((MatchInfo) o2);
                    cmp = ComparisonsKt.compareValues(rank1, status2 != 0 ? status2 != 1 ? status2 != 2 ? status2 != 3 ? 4 : 3 : 2 : 1 : 0);
                }
                return cmp;
            }
            case 4:
            {
                // The primary here is another ComparatorChain, and its result is refined by
                // MatchAdapter.getSortTime only on a tie.
                final int cmp = ((ComparatorChain) _primaryComparator).compare(o1, o2);
                if (cmp == 0) {
                    final MatchAdapter matchAdapter = (MatchAdapter) ovar;
                    return ComparisonsKt.compareValues(MatchAdapter.getSortTime(matchAdapter, (MatchInfo) o1),
                            MatchAdapter.getSortTime(matchAdapter, (MatchInfo) o2));
                }
                return cmp;
            }
            case 5:
            {
                int cmp = ((MatchComparator) _primaryComparator).compare(o1, o2);
                if (cmp == 0) {
                    final VxCorePanelActivity activity = (VxCorePanelActivity) ovar;
                    // On a tie, items are ordered by the duration in seconds that
                    // parseDurationSeconds reads from each match.
                    return ComparisonsKt.compareValues(VxCorePanelActivity.parseDurationSeconds(activity, (MatchInfo) o1),
                            VxCorePanelActivity.parseDurationSeconds(activity, (MatchInfo) o2));
                }
                return cmp;
            }

            case 6:
            {
                // ordem decrescente de pontuação em relação à busca
                final String query = (String) ovar;
                // The scores are passed with o2 first; e.g. scores 5 for o1 and 9 for o2 give
                // compareValues(9, 5) > 0, which places o2 ahead of o1.
                return ComparisonsKt.compareValues(VxLauncherBridgeActivity.matchScore(query, ((LiveItem) o2).name),
                        VxLauncherBridgeActivity.matchScore(query, ((LiveItem) o1).name));
            }
            case 7: {
                final int cmp = ((ComparatorChain) _primaryComparator).compare(o1, o2);
                // On a tie, the name that is shorter after stripQualityTags sorts first; e.g.
                // lengths 8 and 12 give a negative result.
                return cmp != 0 ? cmp : ComparisonsKt.compareValues(VxLauncherBridgeActivity.stripQualityTags(((LiveItem) o1).name).length(), VxLauncherBridgeActivity.stripQualityTags(((LiveItem) o2).name).length());
            }
            default: {
                int cmp = ((ComparatorChain) _primaryComparator).compare(o1, o2);
                // The same length tie-break as case 7, but measured after normalizeName.
                return cmp == 0 ? ComparisonsKt.compareValues(VxLauncherBridgeActivity.normalizeName(((LiveItem) o1).name).length(), VxLauncherBridgeActivity.normalizeName(((LiveItem) o2).name).length()) : cmp;
            }
        }
    }
}
