/*
 * Nine menu sections; ordinal() and values() follow the declared order.
 */
package com.pribenia.flix;

public enum MenuSection {
    EXPLORE,
    CHANNELS,
    MOVIES,
    SERIES,
    KIDS,
    ANIME,
    NOVELAS,
    SPORTS,
    RENEW
}
