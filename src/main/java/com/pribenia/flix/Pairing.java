/*
 * Immutable value holding one pairing response: status, code, expiry, claim and access flags, a
 * message, a revendedorId and the raw JSON payload. Equality, hashing and the string form cover
 * all eight fields.
 */
package com.pribenia.flix;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class Pairing {
    public final String status;
    public final String code;
    public final int expiresIn;
    public final boolean claimed;
    public final String message;
    public final int revendedorId;
    public final boolean accessReady;
    public final JSONObject payload;

    public Pairing(String status, String code, int expiresIn, boolean claimed, String message, int revendedorId, boolean accessReady, JSONObject payload) {
        this.status = status;
        this.code = code;
        this.expiresIn = expiresIn;
        this.claimed = claimed;
        this.message = message;
        this.revendedorId = revendedorId;
        this.accessReady = accessReady;
        this.payload = payload;
    }

    /**
     * Builds an error result: status "error", an empty code, zero numbers, both flags false and an
     * empty JSONObject payload, with only the given message kept.
     */
    public Pairing(String message) {
        this("error", "", 0, false, message, 0, false, new JSONObject());
    }

    @Override
    public final int hashCode() {
        int hashCode = this.status.hashCode();
        // Chains the fields with multiplier 31 in order status, code, expiresIn, claimed, message,
        // revendedorId, accessReady. Adding payload's hash after the last multiply equals one more
        // chaining step. The same eight fields are compared in equals, so equal objects hash
        // alike.
        return this.payload.hashCode() + ((((((hashCode * 31 + this.code.hashCode()) * 31 + Integer.hashCode(this.expiresIn)) * 31 + Boolean.hashCode(this.claimed)) * 31 + this.message.hashCode()) * 31 + Integer.hashCode(this.revendedorId)) * 31 + Boolean.hashCode(this.accessReady)) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pairing)) {
            return false;
        }
        Pairing pairing = (Pairing) other;
        if (!Intrinsics.areEqual(this.status, pairing.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.code, pairing.code)) {
            return false;
        }
        if (this.expiresIn != pairing.expiresIn) {
            return false;
        }
        if (this.claimed != pairing.claimed) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, pairing.message)) {
            return false;
        }
        if (this.revendedorId != pairing.revendedorId) {
            return false;
        }
        if (this.accessReady != pairing.accessReady) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payload, pairing.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "Pairing(status=" + this.status + ", code=" + this.code + ", expiresIn=" + this.expiresIn + ", claimed=" + this.claimed + ", message=" + this.message + ", revendedorId=" + this.revendedorId + ", accessReady=" + this.accessReady + ", payload=" + this.payload + ")";
    }
}
