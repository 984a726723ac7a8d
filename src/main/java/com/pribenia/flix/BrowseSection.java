/*
 * Three browse sections, CATEGORIES, CONTENTS and SEARCH, with a no-argument constructor.
 */
package com.pribenia.flix;

public enum BrowseSection {

    CATEGORIES,
    CONTENTS,
    SEARCH;

    BrowseSection() {
    }
}
