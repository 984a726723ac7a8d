/*
 * Names eight sections, HOME through SPORTS, with no fields or behavior of their own.
 */
package com.pribenia.flix;

public enum MainSection {
    HOME,
    CHANNELS,
    MOVIES,
    SERIES,
    KIDS,
    ANIME,
    NOVELAS,
    SPORTS;

    MainSection() {}
}
