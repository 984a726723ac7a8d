/*
 * Names the content kinds: all, live, movies, series, and a category of each of those three.
 */
package com.pribenia.flix;

public enum ContentType {
    ALL,
    LIVE,
    MOVIES,
    SERIES,
    LIVE_CATEGORY,
    MOVIE_CATEGORY,
    SERIES_CATEGORY
}
