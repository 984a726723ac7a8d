/*
 * Enum with two constants, CATEGORIES and CHANNELS, whose ordinals are 0 and 1.
 */
package com.pribenia.flix;

public enum BrowseMode {
    CATEGORIES,
    CHANNELS
}
