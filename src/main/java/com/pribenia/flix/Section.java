/*
 * Fixed list of eight app sections, HOME through SPORTS, in declaration order.
 */
package com.pribenia.flix;

public enum Section {
    HOME,
    CHANNELS,
    MOVIES,
    SERIES,
    KIDS,
    ANIME,
    NOVELAS,
    SPORTS,
}
