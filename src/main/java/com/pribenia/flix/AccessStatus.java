/*
 * Four access states; declaration order fixes their ordinals, ACTIVE 0 through UNKNOWN 3.
 */
package com.pribenia.flix;

public enum AccessStatus {
   ACTIVE,
   LOGIN_REQUIRED,
   EXPIRED,
   UNKNOWN;
}
