/*
 * Holds one game as twelve strings: league, date and time, both teams and their logos, channel,
 * channel logo, status and both scores. Instances compare by value: equals checks every field in
 * declaration order, hashCode combines the same fields, and toString prints them under the
 * constructor's parameter names.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class GameItem2 {

    public final String league;
    public final String date;
    public final String time;
    public final String homeTeam;
    public final String homeLogo;
    public final String awayTeam;
    public final String awayLogo;
    public final String channel;
    public final String channelLogo;
    public final String status;
    /**
     * Scores are kept as text, so no numeric parsing or comparison happens in this class.
     */
    public final String homeScore;
    public final String awayScore;

    /**
     * Assigns each parameter to its field in order with no checks, so null is accepted here.
     */
    public GameItem2(String liga, String data, String hora, String timeCasa, String logoCasa, String timeFora, String logoFora, String canal, String logoCanal, String status, String placarCasa, String placarFora) {
        this.league = liga;
        this.date = data;
        this.time = hora;
        this.homeTeam = timeCasa;
        this.homeLogo = logoCasa;
        this.awayTeam = timeFora;
        this.awayLogo = logoFora;
        this.channel = canal;
        this.channelLogo = logoCanal;
        this.status = status;
        this.homeScore = placarCasa;
        this.awayScore = placarFora;
    }

    /**
     * Fields are combined in the same order equals compares them, so two equal items with no null
     * field get the same hash.
     */
    public final int hashCode() {
        // league and awayScore call hashCode() directly, so a null in either throws here. The
        // other ten are folded in with 31, starting from league.hashCode() * 31.
        return this.awayScore.hashCode() + ((((((((((this.league.hashCode() * 31 + this.date.hashCode()) * 31 + this.time.hashCode()) * 31 + this.homeTeam.hashCode()) * 31 + this.homeLogo.hashCode()) * 31 + this.awayTeam.hashCode()) * 31 + this.awayLogo.hashCode()) * 31 + this.channel.hashCode()) * 31 + this.channelLogo.hashCode()) * 31 + this.status.hashCode()) * 31 + this.homeScore.hashCode()) * 31;
    }

    /**
     * Labels reuse the parameter names and the text starts with "GameItem(", so the output does
     * not match the class or field names; for example a league "Serie A" prints as liga=Serie A.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("GameItem(liga=");
        sb.append(this.league);
        sb.append(", data=");
        sb.append(this.date);
        sb.append(", hora=");
        sb.append(this.time);
        sb.append(", timeCasa=");
        sb.append(this.homeTeam);
        sb.append(", logoCasa=");
        sb.append(this.homeLogo);
        sb.append(", timeFora=");
        sb.append(this.awayTeam);
        sb.append(", logoFora=");
        sb.append(this.awayLogo);
        sb.append(", canal=");
        sb.append(this.channel);
        sb.append(", logoCanal=");
        sb.append(this.channelLogo);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", placarCasa=");
        sb.append(this.homeScore);
        sb.append(", placarFora=");
        return sb.append(this.awayScore).append(")").toString();
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a single
     * differing field, including a difference in letter case, makes the items unequal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails instanceof and gives false.
        if (!(obj instanceof GameItem2)) {
            return false;
        }
        // The first field that differs returns false, and later fields are not checked.
        GameItem2 gameItem = (GameItem2) obj;
        if (!Intrinsics.areEqual(this.league, gameItem.league)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, gameItem.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.time, gameItem.time)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.homeTeam, gameItem.homeTeam)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.homeLogo, gameItem.homeLogo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.awayTeam, gameItem.awayTeam)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.awayLogo, gameItem.awayLogo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channel, gameItem.channel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelLogo, gameItem.channelLogo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, gameItem.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.homeScore, gameItem.homeScore)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.awayScore, gameItem.awayScore)) {
            return false;
        }
        return true;
    }
}
