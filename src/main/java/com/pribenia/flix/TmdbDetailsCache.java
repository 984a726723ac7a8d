/*
 * Immutable record of one title's TMDB details: text, release date, rating, id, two image URLs and
 * a timestamp. It has value equality, hashing and toString over all seven fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

/**
 * TMDB details cached for a title.
 */
public final class TmdbDetailsCache {
    public final String logoUrl;
    public final String backdropUrl;
    public final String overview;
    public final String releaseDate;
    public final float rating;
    public final int tmdbId;
    public final long updatedAt;

    /**
     * The parameters come in a different order from the field declarations: overview, releaseDate,
     * rating and tmdbId first, then logoUrl, backdropUrl and updatedAt. hashCode, equals and
     * toString follow this constructor order.
     */
    public TmdbDetailsCache(String overview, String releaseDate, float rating, int tmdbId,
                            String logoUrl, String backdropUrl, long updatedAt) {
        this.overview = overview;
        this.releaseDate = releaseDate;
        this.rating = rating;
        this.tmdbId = tmdbId;
        this.logoUrl = logoUrl;
        this.backdropUrl = backdropUrl;
        this.updatedAt = updatedAt;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier fold in constructor order. The four string fields are
        // dereferenced directly, so hashCode needs overview, releaseDate, logoUrl and backdropUrl
        // to be non-null.
        int result = overview.hashCode() * 31;
        result = (result + releaseDate.hashCode()) * 31;
        result = (result + Float.hashCode(rating)) * 31;
        result = (result + Integer.hashCode(tmdbId)) * 31;
        result = (result + logoUrl.hashCode()) * 31;
        result = (result + backdropUrl.hashCode()) * 31;
        result = result + Long.hashCode(updatedAt);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TmdbDetailsCache(overview=").append(overview).append(", releaseDate=").append(releaseDate);
        sb.append(", rating=").append(rating).append(", tmdbId=").append(tmdbId).append(", logoUrl=").append(logoUrl);
        sb.append(", backdropUrl=").append(backdropUrl).append(", updatedAt=");
        return sb.append(updatedAt).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TmdbDetailsCache)) return false;
        TmdbDetailsCache c2 = (TmdbDetailsCache) other;
        if (!Intrinsics.areEqual(overview, c2.overview)) return false;
        if (!Intrinsics.areEqual(releaseDate, c2.releaseDate)) return false;
        // Float.compare treats two NaN ratings as equal and 0.0f and -0.0f as different, which
        // matches Float.hashCode.
        if (Float.compare(rating, c2.rating) != 0) return false;
        if (tmdbId != c2.tmdbId) return false;
        if (!Intrinsics.areEqual(logoUrl, c2.logoUrl)) return false;
        if (!Intrinsics.areEqual(backdropUrl, c2.backdropUrl)) return false;
        // updatedAt is part of equality, so the same details stored at two different times are
        // unequal.
        return updatedAt == c2.updatedAt;
    }
}
