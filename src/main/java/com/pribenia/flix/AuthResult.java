/*
 * Four outcomes an authentication check can report, one constant each.
 */
package com.pribenia.flix;

public enum AuthResult {
    OK,
    BLOCKED,
    LOGIN_REQUIRED,
    TRANSIENT_ERROR
}
