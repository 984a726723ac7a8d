/*
 * Value holder pairing a dns string with its ValidationResult, with equality, hashing and text
 * form derived from both fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ValidatedAccess {
    public final String dns;
    public final ValidationResult result;

    public ValidatedAccess(String str, ValidationResult validationResult) {
        this.dns = str;
        this.result = validationResult;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ValidatedAccess)) {
            return false;
        }
        ValidatedAccess validatedAccess = (ValidatedAccess) other;
        if (Intrinsics.areEqual(this.dns, validatedAccess.dns) && Intrinsics.areEqual(this.result, validatedAccess.result)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: hash = 31 * dns.hashCode() + result.hashCode(). Both fields are dereferenced
        // here, unlike in equals, so a null field throws when the object is hashed.
        return this.result.hashCode() + (this.dns.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ValidatedAccess(dns=" + this.dns + ", result=" + this.result + ")";
    }
}
