package com.pribenia.flix;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders items by whether they match term; kind 0 expects GameItem2, and any other kind expects
 * MatchInfo.
 */
public final class MatchComparator2 implements Comparator {

    public final int kind;
    public final String term;

    public MatchComparator2(String term, int kind) {
        this.kind = kind;
        this.term = term;
    }

    @Override
    public final int compare(Object left, Object right) {
        String term = this.term;
        switch (kind) {
            case 0:
                GameItem2 rightGame = (GameItem2) right;
                // Each side maps to 1 on a match and 0 otherwise, and right goes first, as in the
                // default branch.
                return ComparisonsKt.compareValues(CompetitionFilter.matchesCompetitionRecord(rightGame, term) ? Integer.valueOf(1) : Integer.valueOf(0),
                        CompetitionFilter.matchesCompetitionRecord((GameItem2) left, term) ? Integer.valueOf(1) : Integer.valueOf(0));
            default:
                MatchInfo rightMatch = (MatchInfo) right;
                boolean rightMatches = CompetitionFilter.matchesCompetition(rightMatch, term);
                Integer no = 0;
                Integer yes = 1;
                return ComparisonsKt.compareValues(rightMatches ? yes : no, CompetitionFilter.matchesCompetition((MatchInfo) left, term) ? yes : no);
        }
    }
}
