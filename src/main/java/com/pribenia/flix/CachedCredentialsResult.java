/*
 * Immutable result pairing an ok flag with an expiration text, with value equality over both
 * fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class CachedCredentialsResult {
    public final boolean ok;
    /**
     * Must be non-null, because hashCode calls its hashCode directly.
     */
    public final String expirationText;

    public CachedCredentialsResult(boolean ok, String expirationText) {
        this.ok = ok;
        this.expirationText = expirationText;
    }

    @Override
    public final int hashCode() {
        // A fixed false value sits in the slot between ok and expirationText, so only those two
        // fields change the hash, which matches equals.
        int hash = (Boolean.hashCode(this.ok) * 31 + Boolean.hashCode(false)) * 31;
        return this.expirationText.hashCode() + hash;
    }

    @Override
    public final String toString() {
        // expired is printed as a constant false, since no field holds it.
        return "CredenciaisSalvasResult(ok=" + this.ok + ", expired=" + false + ", expirationText=" + this.expirationText + ")";
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CachedCredentialsResult)) return false;
        CachedCredentialsResult other = (CachedCredentialsResult) object;
        if (this.ok != other.ok) return false;
        if (!Intrinsics.areEqual(this.expirationText, other.expirationText)) return false;
        return true;
    }
}
