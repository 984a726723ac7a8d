package com.pribenia.flix;

/**
 * Each constant's ordinal is noted beside it. Reordering the constants changes those values.
 */
public enum AccessState {
    OK,             // index 0
    BLOCKED,        // index 1
    LOGIN_REQUIRED, // index 2
    TRANSIENT_ERROR // index 3
}
