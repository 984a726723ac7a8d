/*
 * Immutable result of an authentication check: whether it succeeded, an expiration text and a
 * message. Equality covers these three fields, while hashCode and toString also include a constant
 * false, which toString reports as isExpired.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ValidationResult {
    public final String expirationText;
    public final String message;
    public final boolean isAuthenticated;

    public ValidationResult(int i, String str, String str2, boolean z) {
        // Bit 4 of the mask replaces str with an empty expiration text, and bit 8 replaces str2
        // with an empty message. Mask 12 with true yields ("", true, ""); mask 0 keeps both
        // strings.
        this((i & 4) != 0 ? "" : str, z, (i & 8) != 0 ? "" : str2);
    }

    @Override
    public final int hashCode() {
        // Both strings are dereferenced, so a null expirationText or message throws
        // NullPointerException here.
        return this.message.hashCode() + ((Boolean.hashCode(this.isAuthenticated) * 31 + Boolean.hashCode(false)) * 31 + this.expirationText.hashCode()) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValidationResult)) {
            return false;
        }
        ValidationResult premium8ValidationResult = (ValidationResult) obj;
        return this.isAuthenticated == premium8ValidationResult.isAuthenticated && Intrinsics.areEqual(this.expirationText, premium8ValidationResult.expirationText) && Intrinsics.areEqual(this.message, premium8ValidationResult.message);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ValidationResult(isAuthenticated=");
        sb.append(this.isAuthenticated);
        sb.append(", isExpired=false, expirationText=");
        sb.append(this.expirationText);
        sb.append(", message=");
        return sb.append(this.message).append(")").toString();
    }

    /**
     * The argument order differs from the masked constructor: expiration text, then flag, then
     * message.
     */
    public ValidationResult(String str, boolean z, String str2) {
        this.isAuthenticated = z;
        this.expirationText = str;
        this.message = str2;
    }
}
