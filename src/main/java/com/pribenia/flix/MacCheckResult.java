/*
 * Immutable holder for a check result: an active flag and nullable username, password and dns.
 * equals, hashCode and toString all work over these four fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class MacCheckResult {
    public final boolean active;
    public final String dns;
    public final String password;
    public final String username;

    public MacCheckResult(String username, String password, String dns, boolean active) {
        this.active = active;
        this.username = username;
        this.password = password;
        this.dns = dns;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MacCheckResult)) {
            return false;
        }
        MacCheckResult macCheckResult = (MacCheckResult) obj;
        // Strings are compared with Intrinsics.areEqual, so two nulls count as equal and a null
        // never equals a non-null value.
        return this.active == macCheckResult.active && Intrinsics.areEqual(this.username, macCheckResult.username) && Intrinsics.areEqual(this.password, macCheckResult.password) && Intrinsics.areEqual(this.dns, macCheckResult.dns);
    }

    public final int hashCode() {
        // A 31-multiplier chain over active, username, password and dns, in that order. A null
        // String adds 0, so hashing never throws on missing values.
        int hashCode = Boolean.hashCode(this.active) * 31;
        String username = this.username;
        int result = (hashCode + (username == null ? 0 : username.hashCode())) * 31;
        String password = this.password;
        int result2 = (result + (password == null ? 0 : password.hashCode())) * 31;
        String dns = this.dns;
        return result2 + (dns != null ? dns.hashCode() : 0);
    }

    public final String toString() {
        return "MacCheckResult(active=" + this.active + ", username=" + this.username + ", password=" + this.password + ", dns=" + this.dns + ")";
    }
}
