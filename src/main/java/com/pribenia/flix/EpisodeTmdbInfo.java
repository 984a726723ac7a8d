/*
 * Immutable record of metadata for one episode, identified by seriesKey, season and episode. It
 * holds a still image path, name, overview, vote average, air date and an updatedAt stamp, with
 * value equality over every field.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class EpisodeTmdbInfo {
    public final String seriesKey;
    public final int season;
    public final int episode;
    public final String stillPath;
    public final String name;
    public final String overview;
    public final float voteAverage;
    public final String airDate;
    /**
     * updatedAt counts in equality, so the same episode stored at two different times compares
     * unequal.
     */
    public final long updatedAt;

    public EpisodeTmdbInfo(String seriesKey, int season, int episode, String stillPath, String name, String overview, float voteAverage, String airDate, long updatedAt) {
        this.seriesKey = seriesKey;
        this.season = season;
        this.episode = episode;
        this.stillPath = stillPath;
        this.name = name;
        this.overview = overview;
        this.voteAverage = voteAverage;
        this.airDate = airDate;
        this.updatedAt = updatedAt;
    }

    @Override
    public final int hashCode() {
        // The hash folds all nine fields in declaration order with multiplier 31; every String
        // field is dereferenced, so none may be null.
        int hash = this.seriesKey.hashCode() * 31;
        hash = (hash + Integer.hashCode(this.season)) * 31;
        hash = (hash + Integer.hashCode(this.episode)) * 31;
        hash = (hash + this.stillPath.hashCode()) * 31;
        hash = (hash + this.name.hashCode()) * 31;
        hash = (hash + this.overview.hashCode()) * 31;
        hash = (Float.hashCode(this.voteAverage) + hash) * 31;
        hash = (hash + this.airDate.hashCode()) * 31;
        return Long.hashCode(this.updatedAt) + hash;
    }

    @Override
    public final String toString() {
        // Prints every field, the overview text included, so the string can be long.
        return "EpisodeTmdbInfo(seriesKey=" + this.seriesKey + ", season=" + this.season + ", episode=" + this.episode + ", stillPath=" + this.stillPath + ", name=" + this.name + ", overview=" + this.overview + ", voteAverage=" + this.voteAverage + ", airDate=" + this.airDate + ", updatedAt=" + this.updatedAt + ")";
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof EpisodeTmdbInfo)) return false;
        EpisodeTmdbInfo other = (EpisodeTmdbInfo) object;
        if (!Intrinsics.areEqual(this.seriesKey, other.seriesKey)) return false;
        if (this.season != other.season) return false;
        if (this.episode != other.episode) return false;
        if (!Intrinsics.areEqual(this.stillPath, other.stillPath)) return false;
        if (!Intrinsics.areEqual(this.name, other.name)) return false;
        if (!Intrinsics.areEqual(this.overview, other.overview)) return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, matching
        // Float.hashCode; plain == would break the equals-hashCode contract for NaN.
        if (Float.compare(this.voteAverage, other.voteAverage) != 0) return false;
        if (!Intrinsics.areEqual(this.airDate, other.airDate)) return false;
        return this.updatedAt == other.updatedAt;
    }
}
