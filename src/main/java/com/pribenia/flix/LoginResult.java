/*
 * Immutable result of a login attempt: five strings plus a retryable flag. Equality is by value
 * over all six fields, with a hash consistent with it.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class LoginResult {
    public final String status;
    public final String message;
    public final String username;
    public final String password;
    public final String provider;
    public final boolean retryable;

    public LoginResult(String status, String message, String username, String password, String provider, boolean retryable) {
        this.status = status;
        this.message = message;
        this.username = username;
        this.password = password;
        this.provider = provider;
        this.retryable = retryable;
    }

    @Override
    public final int hashCode() {
        // 31-multiplier fold over status, message, username, password and provider, with retryable
        // last. Boolean.hashCode gives 1231 for true and 1237 for false. Every string must be
        // non-null here, though equals compares them null-safely.
        return Boolean.hashCode(this.retryable) + ((((this.status.hashCode() * 31 + this.message.hashCode()) * 31 + this.username.hashCode()) * 31 + this.password.hashCode()) * 31 + this.provider.hashCode()) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoginResult)) {
            return false;
        }
        LoginResult other2 = (LoginResult) other;
        // Two results are equal only if all six fields match, so results differing only in
        // retryable are distinct keys.
        if (!Intrinsics.areEqual(status, other2.status)) {
            return false;
        }

        if (!Intrinsics.areEqual(message, other2.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(username, other2.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(password, other2.password)) {
            return false;
        }
        if (!Intrinsics.areEqual(provider, other2.provider)) {
            return false;
        }
        return retryable == other2.retryable;
    }

    @Override
    public final String toString() {
        // Appends every field verbatim, the password included, after the fixed label Result.
        StringBuilder sb = new StringBuilder("Result(status=");
        sb.append(this.status);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", password=");
        sb.append(this.password);
        sb.append(", provider=");
        sb.append(this.provider);
        sb.append(", retryable=");
        sb.append(this.retryable);
        sb.append(")");
        return sb.toString();
    }
}
