/*
 * Immutable movie record holding display data, catalogue ids, an optional rating and a resume
 * position. equals and hashCode use the same nine fields, so instances with identical values act
 * as one key in maps and sets.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class MovieItem2 {
    public final String category;
    public final long continueDuration;
    public final long continuePosition;
    public final String logo;
    public final String movieId;
    public final String name;
    public final int tmdbId;
    /**
     * Null when no rating is known; hashCode counts a null rating as 0.
     */
    public final Float tmdbRating;
    public final String url;

    /**
     * Bits of the last argument swap later arguments for defaults: 16 sets movieId to empty, 32
     * sets tmdbId to 0, 64 sets tmdbRating to null, and 128 and 256 set continuePosition and
     * continueDuration to 0. For example, 48 keeps only the rating and resume values passed in.
     * The first four strings have no default.
     */
    public MovieItem2(String str, String str2, String str3, String str4, String str5, int i, Float f, long j, long j2, int i2) {
        this.name = str;
        this.logo = str2;
        this.url = str3;
        this.category = str4;
        this.movieId = (i2 & 16) != 0 ? "" : str5;
        this.tmdbId = (i2 & 32) != 0 ? 0 : i;
        this.tmdbRating = (i2 & 64) != 0 ? null : f;
        this.continuePosition = (i2 & 128) != 0 ? 0 : j;
        this.continueDuration = (i2 & 256) != 0 ? 0 : j2;
    }

    @Override
    public final int hashCode() {
        int i;
        // Calls hashCode directly on the five strings, so a null name, logo, url, category or
        // movieId throws NullPointerException here.
        int hash = (((((this.name.hashCode() * 31 + this.logo.hashCode()) * 31 + this.url.hashCode()) * 31 + this.category.hashCode()) * 31 + this.movieId.hashCode()) * 31 + Integer.hashCode(this.tmdbId)) * 31;
        Float f = this.tmdbRating;
        if (f == null) {
            i = 0;
        } else {
            i = f.hashCode();
        }
        // The rating, then continuePosition through hashStep, then continueDuration are folded in
        // last, in the same field order that equals compares.
        return Long.hashCode(this.continueDuration) + MiscUtils.hashStep(this.continuePosition, (hash + i) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MovieItem(nome=");
        sb.append(this.name);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", category=");
        sb.append(this.category);
        sb.append(", movieId=");
        sb.append(this.movieId);
        sb.append(", tmdbId=");
        sb.append(this.tmdbId);
        sb.append(", tmdb_rating=");
        sb.append(this.tmdbRating);
        sb.append(", continuePosition=");
        sb.append(this.continuePosition);
        sb.append(", continueDuration=");
        return sb.append(this.continueDuration).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MovieItem2)) {
            return false;
        }
        MovieItem2 movieItem2 = (MovieItem2) obj;
        return Intrinsics.areEqual(this.name, movieItem2.name) && Intrinsics.areEqual(this.logo, movieItem2.logo) && Intrinsics.areEqual(this.url, movieItem2.url) && Intrinsics.areEqual(this.category, movieItem2.category) && Intrinsics.areEqual(this.movieId, movieItem2.movieId) && this.tmdbId == movieItem2.tmdbId && Intrinsics.areEqual(this.tmdbRating, movieItem2.tmdbRating) && this.continuePosition == movieItem2.continuePosition && this.continueDuration == movieItem2.continueDuration;
    }
}
