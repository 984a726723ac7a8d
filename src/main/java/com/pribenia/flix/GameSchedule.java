/*
 * Immutable value record for one scheduled game and the channel that carries it. Equality, hashing
 * and the text form are built over all ten fields. equals compares the nine strings with
 * Intrinsics.areEqual and startMs with ==, so two instances with the same values match as keys in
 * hash sets or maps. hashCode folds the same fields in the same order with the factor 31, which
 * keeps equal objects at equal hashes.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class GameSchedule {
    public final String awayTeam;
    public final String channelLogo;
    public final String channelName;
    public final String channelUrl;
    public final String competition;
    public final String gameDate;
    public final String gameId;
    public final String gameTime;
    public final String homeTeam;
    /**
     * Start time in milliseconds, exactly as the caller gives it; in this type only equals,
     * hashCode and toString read it.
     */
    public final long startMs;

    public GameSchedule(String gameId, String competition, String homeTeam, String awayTeam, String gameDate, String gameTime, long startMs, String channelName, String channelUrl, String channelLogo) {
        this.gameId = gameId;
        this.competition = competition;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.gameDate = gameDate;
        this.gameTime = gameTime;
        this.startMs = startMs;
        this.channelName = channelName;
        this.channelUrl = channelUrl;
        this.channelLogo = channelLogo;
    }

    @Override
    public final int hashCode() {
        // hashCode is called on each string field directly, so every string field must be non-null
        // before an instance is hashed.
        int hashCode = this.gameId.hashCode();
        // MiscUtils.hashStep receives startMs, the running hash of the first six strings already
        // multiplied by 31, and the factor 31. Its result then continues the chain with
        // channelName, channelUrl and channelLogo.
        int e = MiscUtils.hashStep(this.startMs, (((((hashCode * 31 + this.competition.hashCode()) * 31 + this.homeTeam.hashCode()) * 31 + this.awayTeam.hashCode()) * 31 + this.gameDate.hashCode()) * 31 + this.gameTime.hashCode()) * 31, 31);
        // channelLogo, the last field, is added without a further multiply by 31, which ends the
        // chain.
        return this.channelLogo.hashCode() + ((e + this.channelName.hashCode()) * 31 + this.channelUrl.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        // The labels differ from the field names: homeTeam prints as time1, awayTeam as time2,
        // startMs as inicioMs and the channel fields as canalNome, canalUrl and canalLogo.
        StringBuilder sb = new StringBuilder("GameSchedule(id=");
        sb.append(this.gameId);
        sb.append(", competicao=");
        sb.append(this.competition);
        sb.append(", time1=");
        sb.append(this.homeTeam);
        sb.append(", time2=");
        sb.append(this.awayTeam);
        sb.append(", dataJogo=");
        sb.append(this.gameDate);
        sb.append(", horario=");
        sb.append(this.gameTime);
        sb.append(", inicioMs=");
        sb.append(this.startMs);
        sb.append(", canalNome=");
        sb.append(this.channelName);
        sb.append(", canalUrl=");
        sb.append(this.channelUrl);
        sb.append(", canalLogo=");
        return sb.append(this.channelLogo).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameSchedule)) {
            return false;
        }
        GameSchedule gameSchedule = (GameSchedule) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so a null field
        // matches only another null.
        if (Intrinsics.areEqual(this.gameId, gameSchedule.gameId) && Intrinsics.areEqual(this.competition, gameSchedule.competition) && Intrinsics.areEqual(this.homeTeam, gameSchedule.homeTeam) && Intrinsics.areEqual(this.awayTeam, gameSchedule.awayTeam) && Intrinsics.areEqual(this.gameDate, gameSchedule.gameDate) && Intrinsics.areEqual(this.gameTime, gameSchedule.gameTime) && this.startMs == gameSchedule.startMs && Intrinsics.areEqual(this.channelName, gameSchedule.channelName) && Intrinsics.areEqual(this.channelUrl, gameSchedule.channelUrl) && Intrinsics.areEqual(this.channelLogo, gameSchedule.channelLogo)) {
            return true;
        }
        return false;
    }
}
