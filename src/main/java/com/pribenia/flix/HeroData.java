/*
 * Immutable value holding what a hero banner shows for one movie: ids, titles, rating text,
 * overview, image URLs and the time it was loaded. equals, hashCode and toString all cover the
 * eight fields, so two instances built from the same movie at different moments are unequal
 * because loadedAt differs.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class HeroData {
    public final String movieId;
    public final String movieName;
    public final String displayTitle;
    public final String starsText;
    public final String overview;
    public final String backdropUrl;
    public final String posterUrl;
    /**
     * Epoch milliseconds at construction when the seven-argument constructor is used.
     */
    public final long loadedAt;

    @Override
    public final int hashCode() {
        // Chains the string fields in declaration order with multiplier 31, as in
        // ((movieId*31+movieName)*31+...+posterUrl)*31, then adds the hash of loadedAt. Each
        // string field is dereferenced, so a null field makes this throw.
        int base = this.movieId.hashCode();
        return Long.hashCode(this.loadedAt) + ((((((base * 0x1F + this.movieName.hashCode()) * 0x1F + this.displayTitle.hashCode()) * 0x1F + this.starsText.hashCode()) * 0x1F + this.overview.hashCode()) * 0x1F + this.backdropUrl.hashCode()) * 0x1F + this.posterUrl.hashCode()) * 0x1F;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, including loadedAt.
        return new StringBuilder("Premium3HeroData(movieId=").append(this.movieId).append(", movieName=").append(this.movieName)
                .append(", displayTitle=").append(this.displayTitle).append(", starsText=").append(this.starsText).append(", overview=").append(this.overview)
                .append(", backdropUrl=").append(this.backdropUrl).append(", posterUrl=").append(this.posterUrl).append(", loadedAt=").append(this.loadedAt).append(")").toString();
    }

    public HeroData(String movieId, String movieName, String displayTitle, String starsText, String overview, String backdropUrl, String posterUrl) {
        // Stamps the current time, so two calls with identical text normally produce unequal
        // objects.
        this(movieId, movieName, displayTitle, starsText, overview, backdropUrl, posterUrl, System.currentTimeMillis());
    }

    public HeroData(String movieId, String movieName, String displayTitle, String starsText, String overview, String backdropUrl, String posterUrl, long loadedAt) {
        this.movieId = movieId;
        this.movieName = movieName;
        this.displayTitle = displayTitle;
        this.starsText = starsText;
        this.overview = overview;
        this.backdropUrl = backdropUrl;
        this.posterUrl = posterUrl;
        this.loadedAt = loadedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof HeroData)) {
            return false;
        }

        HeroData data = (HeroData)other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals.
        if(!Intrinsics.areEqual(this.movieId, data.movieId)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.movieName, data.movieName)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.displayTitle, data.displayTitle)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.starsText, data.starsText)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.overview, data.overview)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.backdropUrl, data.backdropUrl)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.posterUrl, data.posterUrl)) {
            return false;
        }

        // Timestamps must match to the millisecond for the objects to be equal.
        return this.loadedAt == data.loadedAt;
    }
}
