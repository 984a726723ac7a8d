/*
 * Holds one series entry with an optional rating and a continue-watching URL, position and
 * duration. The constructor takes a defaults bitmask that replaces chosen arguments with default
 * values. equals, hashCode and toString cover all eight fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesItem {
    public final String continueUrl;
    public final long continueDuration;
    public final String seriesId;
    public final String category;
    public final String nome;
    public final String logo;
    public final Float tmdbRating;
    public final long continuePosition;

    public SeriesItem(String nome, String logo, String category, String seriesId, Float tmdbRating, String continueUrl, long continuePosition, long continueDuration, int defaultsMask) {
        // Bit 8 empties seriesId, 16 nulls the rating, 32 empties continueUrl, and 64 and 128 zero
        // the position and duration. Bits 1, 2 and 4 are ignored, so nome, logo and category are
        // always stored as given. Example: mask 72 (8 + 64) keeps the passed rating, URL and
        // duration but stores an empty seriesId and position 0.
        if ((defaultsMask & 8) != 0) {
            seriesId = "";
        }
        tmdbRating = (defaultsMask & 16) != 0 ? null : tmdbRating;
        continueUrl = (defaultsMask & 32) != 0 ? "" : continueUrl;
        continuePosition = (defaultsMask & 64) != 0 ? 0L : continuePosition;
        continueDuration = (defaultsMask & 128) != 0 ? 0L : continueDuration;
        this.nome = nome;
        this.logo = logo;
        this.category = category;
        this.seriesId = seriesId;
        this.tmdbRating = tmdbRating;
        this.continueUrl = continueUrl;
        this.continuePosition = continuePosition;
        this.continueDuration = continueDuration;
    }

    @Override
    public final int hashCode() {
        // The fields are folded with factor 31 in field order, with a null rating counting as 0.
        // Position is mixed in by MiscUtils.hashStep, and duration's Long hash is added last,
        // matching the fields equals compares.
        int e = ((this.nome.hashCode() * 31 + this.logo.hashCode()) * 31 + this.category.hashCode()) * 31;
        int e2 = (e + this.seriesId.hashCode()) * 31;
        Float f = this.tmdbRating;
        return Long.hashCode(this.continueDuration) + MiscUtils.hashStep(this.continuePosition, ((e2 + (f == null ? 0 : f.hashCode())) * 31 + this.continueUrl.hashCode()) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SeriesItem(nome=");
        sb.append(this.nome);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", category=");
        sb.append(this.category);
        sb.append(", seriesId=");
        sb.append(this.seriesId);
        // The label here is tmdb_rating, while the field is tmdbRating.
        sb.append(", tmdb_rating=");
        sb.append(this.tmdbRating);
        sb.append(", continueUrl=");
        sb.append(this.continueUrl);
        sb.append(", continuePosition=");
        sb.append(this.continuePosition);
        sb.append(", continueDuration=");
        return sb.append(this.continueDuration).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance returns true at once. Otherwise every field must match, using
        // null-safe checks for the reference fields.
        if (this != obj) {
            if (!(obj instanceof SeriesItem)) {
                return false;
            }
            SeriesItem seriesItem = (SeriesItem) obj;
            String otherNome = seriesItem.nome;
            if (!Intrinsics.areEqual(this.nome, otherNome)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.logo, seriesItem.logo)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.category, seriesItem.category)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.seriesId, seriesItem.seriesId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.tmdbRating, seriesItem.tmdbRating)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.continueUrl, seriesItem.continueUrl)) {
                return false;
            }
            if (this.continuePosition != seriesItem.continuePosition) {
                return false;
            }
            if (this.continueDuration != seriesItem.continueDuration) {
                return false;
            }
        }
        return true;
    }
}
