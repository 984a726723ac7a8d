/*
 * Bundles the movie, series, kids, anime and novela lists and their category lists with the moment
 * the bundle was built. Value-style toString, equals and hashCode cover every field, creation time
 * included. isFresh uses that time to decide whether the snapshot is still young enough to reuse.
 */
package com.pribenia.flix;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogSnapshot {
    public final List movies;
    public final List series;
    /**
     * Declared as Object even though the constructor only accepts a List; equals and hashCode
     * treat it like the other fields.
     */
    public final Object kids;
    public final List anime;
    public final List novelas;
    public final List movieCategories;
    public final List seriesCategories;
    public final long createdAt;

    public CatalogSnapshot(List movies, List series, List kids, List anime, List novelas, List movieCategories, List seriesCategories) {
        // The clock is read once, so createdAt records construction time; because equals includes
        // it, two snapshots with equal lists built in different milliseconds are unequal.
        long currentTimeMillis = System.currentTimeMillis();
        this.movies = movies;
        this.series = series;
        this.kids = kids;
        this.anime = anime;
        this.novelas = novelas;
        this.movieCategories = movieCategories;
        this.seriesCategories = seriesCategories;
        this.createdAt = currentTimeMillis;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Snapshot(movies=");
        sb.append(this.movies);
        sb.append(", series=");
        sb.append(this.series);
        sb.append(", kids=");
        sb.append(this.kids);
        sb.append(", anime=");
        sb.append(this.anime);
        sb.append(", novelas=");
        sb.append(this.novelas);
        sb.append(", movieCategories=");
        sb.append(this.movieCategories);
        sb.append(", seriesCategories=");
        sb.append(this.seriesCategories);
        sb.append(", createdAt=");
        return sb.append(this.createdAt).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CatalogSnapshot)) {
            return false;
        }
        CatalogSnapshot catalogSnapshot = (CatalogSnapshot) obj;
        if (!Intrinsics.areEqual(this.movies, catalogSnapshot.movies) || !Intrinsics.areEqual(this.series, catalogSnapshot.series) || !Intrinsics.areEqual(this.kids, catalogSnapshot.kids) || !Intrinsics.areEqual(this.anime, catalogSnapshot.anime) || !Intrinsics.areEqual(this.novelas, catalogSnapshot.novelas) || !Intrinsics.areEqual(this.movieCategories, catalogSnapshot.movieCategories) || !Intrinsics.areEqual(this.seriesCategories, catalogSnapshot.seriesCategories)) {
            return false;
        }
        return this.createdAt == catalogSnapshot.createdAt;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is folded in with the usual multiply-by-31 scheme, movies first and
        // createdAt last, matching the fields equals checks.
        return Long.hashCode(this.createdAt) + ((this.seriesCategories.hashCode() + ((this.movieCategories.hashCode() + ((this.novelas.hashCode() + ((this.anime.hashCode() + ((this.kids.hashCode() + ((this.series.hashCode() + (this.movies.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    // A snapshot is fresh for up to three minutes after it was created.
    public static final boolean isFresh(CatalogSnapshot catalogSnapshot) {
        long now = System.currentTimeMillis();
        long j = catalogSnapshot.createdAt;
        // Fresh means createdAt is positive and the age now minus createdAt lies between 0 and
        // 180000 ms inclusive; a createdAt ahead of the clock gives a negative age and counts as
        // stale. Created at 1000 and checked at 181000 gives age 180000, still fresh; at 181001 it
        // is stale.
        return j > 0 && 0 <= now - j && now - j < 180001;
    }
}
