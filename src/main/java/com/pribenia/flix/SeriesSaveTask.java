/*
 * Shows loaded series metadata on screen, then writes the same record to the repository up to
 * three times under different keys, then hides the loader. The keys are the activity's seriesName,
 * its string seriesId when not blank, and the int seriesId when positive. An exception from
 * binding or any save skips the remaining saves but not the loader hiding, which sits outside the
 * try.
 */
package com.pribenia.flix;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Binds loaded series metadata in {@link SeriesDetailsActivity}, stores it in the repository
 * under each known key (errors ignored) and hides the metadata loader.
 */
public final class SeriesSaveTask implements Runnable {
    public final SeriesDetailsActivity activity;
    public final String name;
    public final String categoryId;
    public final String imageUrl;
    public final double rating;
    public final String releaseDate;
    public final String genre;
    public final String plot;
    public final String cast;
    public final int seriesId;

    public SeriesSaveTask(SeriesDetailsActivity activity, String name, String categoryId, String imageUrl, double rating, String releaseDate, String genre, String plot, String cast, int seriesId) {
        this.activity = activity;
        this.name = name;
        this.categoryId = categoryId;
        this.imageUrl = imageUrl;
        this.rating = rating;
        this.releaseDate = releaseDate;
        this.genre = genre;
        this.plot = plot;
        this.cast = cast;
        this.seriesId = seriesId;
    }

    @Override
    public final void run() {
        // All values are fixed at construction, so a re-run binds and saves the same data.
        SeriesDetailsActivity activity = this.activity;
        String name = this.name;
        String categoryId = this.categoryId;
        String imageUrl = this.imageUrl;
        double rating = this.rating;
        String releaseDate = this.releaseDate;
        String genre = this.genre;
        String plot = this.plot;
        String cast = this.cast;
        int seriesId = this.seriesId;
        try {
            // Binding comes first, so a failure here skips every save.
            activity.applyMeta(name, imageUrl, rating, releaseDate, genre, plot, cast);
            CatalogDatabase repo = activity.repo;
            if (repo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            }
            // The rating is narrowed from double to float for storage, so 7.3 is stored as the
            // nearest float.
            float ratingValue = (float) rating;
            repo.saveMediaDetails("series", activity.seriesName, name, releaseDate, ratingValue, seriesId, imageUrl, categoryId);
            // activity.seriesId is the activity's string, separate from the int passed in. If both
            // are 42, the record is saved twice under the key "42".
            if (!StringsKt.isBlank(activity.seriesId)) {
                CatalogDatabase idRepo = activity.repo;
                if (idRepo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                idRepo.saveMediaDetails("series", activity.seriesId, name, releaseDate, ratingValue, seriesId, imageUrl, categoryId);
            }
            // A zero or negative id skips the numeric-key save.
            if (seriesId > 0) {
                CatalogDatabase numericRepo = activity.repo;
                if (numericRepo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                numericRepo.saveMediaDetails("series", String.valueOf(seriesId), name, releaseDate, ratingValue, seriesId, imageUrl, categoryId);
            }
        } catch (Exception ignored) {
            // non-critical
        }
        View loadingMeta = activity.loadingMeta;
        // Unlike the saves, a missing loadingMeta is not caught and throws out of run.
        if (loadingMeta == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
            throw null;
        }
        loadingMeta.setVisibility(8);
    }
}
