package com.pribenia.flix;

import java.util.Comparator;

/**
 * Orders items by whether they match term; kind 0 expects GameInfo, and any other kind expects
 * MatchInfo.
 */
public final class MatchComparator implements Comparator {

    public final int kind;
    public final String term;

    public MatchComparator(String term, int kind) {
        this.kind = kind;
        this.term = term;
    }

    @Override
    public final int compare(Object left, Object right) {
        String term = this.term;
        switch (kind) {
            case 0:
                GameInfo rightGame = (GameInfo) right;
                // Each side maps to 1 on a match and 0 otherwise, and right goes first, as in the
                // default branch.
                return F2.l_2.k(CompetitionFilter.matchesCompetitionRecord(rightGame, term) ? Integer.valueOf(1) : Integer.valueOf(0),
                        CompetitionFilter.matchesCompetitionRecord((GameInfo) left, term) ? Integer.valueOf(1) : Integer.valueOf(0));
            default:
                MatchInfo rightMatch = (MatchInfo) right;
                boolean rightMatches = CompetitionFilter.matchesCompetition(rightMatch, term);
                Integer no = 0;
                Integer yes = 1;
                return F2.l_2.k(rightMatches ? yes : no, CompetitionFilter.matchesCompetition((MatchInfo) left, term) ? yes : no);
        }
    }
}
