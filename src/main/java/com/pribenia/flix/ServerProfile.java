/*
 * Immutable server login profile: key, display name, address, credentials, primary flag and update
 * time. isComplete requires address, username and password to be non-blank. isSameAccount compares
 * two profiles on those three fields only, and credentialHash derives a short id from the same
 * three. equals and hashCode compare every field, including key, name, flag and timestamp.
 */
package com.pribenia.flix;

import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class ServerProfile {
    public final String key;
    public final String name;
    public final String dns;
    public final String username;
    public final String password;
    public final boolean primary;
    public final long updatedAt;

    /**
     * Bit 0x20 of defaultsMask forces primary to false, and updatedAt is set to 0; mask 0x20 with
     * primary true gives false, mask 0 keeps true.
     */
    public ServerProfile(String key, String name, String dns, String username, String password, boolean primary, int defaultsMask) {
        this(key, name, dns, username, password, (defaultsMask & 0x20) == 0 ? primary : false, 0L);
    }

    public final String credentialHash() {
        String hash;
        StringBuilder builder = new StringBuilder();
        builder.append(this.dns);
        builder.append("|");
        builder.append(this.username);
        builder.append("|");
        builder.append(this.password);
        String source = builder.toString();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = source.getBytes(Charsets.UTF_8);
            // The digest bytes are joined with no separator, prefix or postfix, and limit -1 keeps
            // all of them; each byte is formatted by ByteFormats.HEX_LOWER_BYTE_B.
            hash = ArraysKt.joinToString(digest.digest(bytes), "", "", "", -1, "...", ByteFormats.HEX_LOWER_BYTE_B);
        }
        catch(Exception ignored) {
            // If hashing throws, the hex form of String.hashCode is used instead, which is at most
            // 8 characters.
            hash = Integer.toHexString(source.hashCode());
        }

        // Both paths are cut to at most 20 characters.
        return StringsKt.take(hash, 20);
    }

    public final String getKey() {
        return this.key;
    }

    public final boolean isComplete() {
        // Blank means empty or only whitespace, so a password of "  " makes the profile
        // incomplete.
        return !StringsKt.isBlank(this.dns) && !StringsKt.isBlank(this.username) && !StringsKt.isBlank(this.password);
    }

    public final boolean isSameAccount(ServerProfile other) {
        boolean same = false;
        if(other == null) {
            return false;
        }

        char[] trimmed = new char[]{'/'};
        if(StringsKt.equals(StringsKt.trimEnd(this.dns, trimmed), StringsKt.trimEnd(other.dns, '/'), true) && Intrinsics.areEqual(this.username, other.username) && Intrinsics.areEqual(this.password, other.password)) {
            same = true;
        }

        return same;
    }

    @Override
    public final int hashCode() {
        int base = this.key.hashCode();
        // The same 31-multiplier chain over key, name, dns, username, password and primary, with
        // the hash of updatedAt added last.
        return Long.hashCode(this.updatedAt) + (((((base * 0x1F + this.name.hashCode()) * 0x1F + this.dns.hashCode()) * 0x1F + this.username.hashCode()) * 0x1F + this.password.hashCode()) * 0x1F + Boolean.hashCode(this.primary)) * 0x1F;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ServerProfile(key=").append(this.key).append(", name=").append(this.name).append(", dns=")
                .append(this.dns).append(", username=").append(this.username).append(", password=").append(this.password).append(", primary=")
                .append(this.primary).append(", updatedAt=").append(this.updatedAt).append(")").toString();
    }

    public ServerProfile(String key, String name, String dns, String username, String password, boolean primary, long updatedAt) {
        this.key = key;
        this.name = name;
        this.dns = dns;
        this.username = username;
        this.password = password;
        this.primary = primary;
        this.updatedAt = updatedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof ServerProfile)) {
            return false;
        }

        ServerProfile profile = (ServerProfile)other;
        if(!Intrinsics.areEqual(this.key, profile.key)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.name, profile.name)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.dns, profile.dns)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.username, profile.username)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.password, profile.password)) {
            return false;
        }

        if(this.primary != profile.primary) {
            return false;
        }

        // Unlike isSameAccount, equality also requires the same key, name, primary flag and
        // timestamp.
        return this.updatedAt == profile.updatedAt;
    }
}
