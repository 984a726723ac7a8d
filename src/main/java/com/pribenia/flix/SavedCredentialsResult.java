/*
 * Immutable result of checking saved credentials: a success flag and an expiration text, compared
 * by value.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SavedCredentialsResult {
    public final boolean ok;

    public final String expirationText;

    public SavedCredentialsResult(boolean ok, String expirationText) {
        this.ok = ok;

        this.expirationText = expirationText;
    }

    @Override
    public final int hashCode() {
        // A constant Boolean.hashCode(false), which is 1237, sits between ok and expirationText.
        // The hash is expirationText.hashCode() + (okHash*31+1237)*31, with okHash 1231 for true.
        // expirationText must be non-null here.
        return this.expirationText.hashCode() + (Boolean.hashCode(this.ok) * 31 + Boolean.hashCode(false)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CredenciaisSalvasResult(ok=");
        sb.append(this.ok);
        // expired is written as the fixed text false. No field holds it, and equals ignores it.
        sb.append(", expired=false, expirationText=");
        return sb.append(this.expirationText).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SavedCredentialsResult)) {
            return false;
        }
        SavedCredentialsResult other2 = (SavedCredentialsResult) other;
        if (this.ok != other2.ok) {
            return false;
        }

        if (!Intrinsics.areEqual(this.expirationText, other2.expirationText)) {
            return false;
        }
        return true;
    }
}
