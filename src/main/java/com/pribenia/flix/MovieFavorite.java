/*
 * Adapts a MovieItem2 to the ProviderConfig getters: the base-URL getter returns the fixed label
 * "Filme", the username getter the movie's name and the password getter its logo. Equality and
 * hash code come only from the wrapped movie, so wrappers of equal movies compare equal and hash
 * alike.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class MovieFavorite extends ProviderConfig {

    public final MovieItem2 movie;

    public MovieFavorite(MovieItem2 movie) {
        this.movie = movie;
    }

    @Override
    public final String getBaseUrl() {
        return "Filme";
    }

    @Override
    public final String getUsername() {
        return this.movie.name;
    }

    @Override
    public final String getPassword() {
        return this.movie.logo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MovieFavorite)) {
            return false;
        }
        MovieFavorite other = (MovieFavorite) obj;
        if (Intrinsics.areEqual(this.movie, other.movie)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.movie.hashCode();
    }

    @Override
    public final String toString() {
        return "MovieFav(movie=" + this.movie + ")";
    }
}
