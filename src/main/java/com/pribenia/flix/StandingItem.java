/*
 * Immutable row of a standings table with eleven text fields, from position to points, compared,
 * hashed and printed over all of them. Numbers are kept as strings, so equality is textual, and
 * "03" and "3" differ.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class StandingItem {
    public final String position;
    public final String team;
    public final String badge;
    public final String played;
    public final String wins;
    public final String draws;
    public final String losses;
    public final String goalsFor;
    public final String goalsAgainst;
    public final String goalDiff;
    public final String points;

    /**
     * Arguments are stored as given, in parameter order; since all eleven are strings, swapping
     * two of them still compiles but fills the wrong columns.
     */
    public StandingItem(String position, String team, String badge, String played, String wins, String draws, String losses, String goalsFor, String goalsAgainst, String goalDiff, String points) {
        this.position = position;
        this.team = team;
        this.badge = badge;
        this.played = played;
        this.wins = wins;
        this.draws = draws;
        this.losses = losses;
        this.goalsFor = goalsFor;
        this.goalsAgainst = goalsAgainst;
        this.goalDiff = goalDiff;
        this.points = points;
    }

    /**
     * Folds the eleven hashes in declaration order with multiplier 31, points last, matching
     * equals; each field must be non-null here because hashCode is called on it directly.
     */
    public final int hashCode() {
        return this.points.hashCode() + (((((((((this.position.hashCode() * 31 + this.team.hashCode()) * 31 + this.badge.hashCode()) * 31 + this.played.hashCode()) * 31 + this.wins.hashCode()) * 31 + this.draws.hashCode()) * 31 + this.losses.hashCode()) * 31 + this.goalsFor.hashCode()) * 31 + this.goalsAgainst.hashCode()) * 31 + this.goalDiff.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The printed labels are Portuguese keys rather than the field names; for example, team
        // prints as time= and points as pontos=.
        stringBuilder.append("StandingItem(posicao=");
        stringBuilder.append(this.position) ;
        stringBuilder.append(", time=") ;
        stringBuilder.append(this.team) ;
        stringBuilder.append(", escudo=") ;
        stringBuilder.append(this.badge) ;
        stringBuilder.append(", jogos=") ;
        stringBuilder.append(this.played) ;
        stringBuilder.append(", vitorias=") ;
        stringBuilder.append(this.wins) ;
        stringBuilder.append(", empates=") ;
        stringBuilder.append(this.draws) ;
        stringBuilder.append(", derrotas=") ;
        stringBuilder.append(this.losses) ;
        stringBuilder.append(", golsPro=") ;
        stringBuilder.append(this.goalsFor) ;
        stringBuilder.append(", golsContra=") ;
        stringBuilder.append(this.goalsAgainst) ;
        stringBuilder.append(", saldo=") ;
        stringBuilder.append(this.goalDiff) ;
        stringBuilder.append(", pontos=") ;
        return stringBuilder.append(this.points) .append(")").toString();
    }

    public final boolean equals(Object obj) {
        // Compares field by field in declaration order and stops at the first difference;
        // Intrinsics.areEqual treats two nulls as equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StandingItem)) {
            return false;
        }
        StandingItem standingItem = (StandingItem) obj;
        if (!Intrinsics.areEqual(this.position, standingItem.position)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.team, standingItem.team)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.badge, standingItem.badge)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.played, standingItem.played)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.wins, standingItem.wins)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.draws, standingItem.draws)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.losses, standingItem.losses)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.goalsFor, standingItem.goalsFor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.goalsAgainst, standingItem.goalsAgainst)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.goalDiff, standingItem.goalDiff)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.points, standingItem.points)) {
            return false;
        }
        // Reached only when all eleven pairs match.
        return true;
    }
}
