/*
 * Adapts one SeriesItem to the ProviderConfig accessors: the base URL is the fixed label "Série",
 * the username is the series nome and the password its logo, with equality and hashing taken from
 * the wrapped series.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesFavorite extends ProviderConfig {
    public final SeriesItem series;

    public SeriesFavorite(SeriesItem seriesItem) {
        this.series = seriesItem;
    }

    @Override
    public final String getBaseUrl() {
        return "Série";
    }

    @Override
    public final String getUsername() {
        return this.series.nome;
    }

    @Override
    public final String getPassword() {
        return this.series.logo;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SeriesFavorite)) {
            return false;
        }
        return Intrinsics.areEqual(this.series, ((SeriesFavorite) object).series);
    }

    @Override
    public final int hashCode() {
        // Throws if series is null, whereas equals does not.
        return this.series.hashCode();
    }

    @Override
    public final String toString() {
        return "SeriesFav(series=" + this.series + ")";
    }
}
