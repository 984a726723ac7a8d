/*
 * Holds one account lookup result: status and flags, DNS and server lists, login fields, profile
 * data, block-screen settings and the JSONObject it came from. The constructor stores each
 * argument by reference, and equals, hashCode and toString each cover all thirty-two fields in the
 * same order. Fields are final, but the lists and the JSONObject stay mutable, so changing them
 * after construction changes what equals and hashCode return. hashCode dereferences every
 * reference field except raw, so every other String and List must be non-null. equals tolerates
 * nulls because it compares through Intrinsics.areEqual.
 */
package com.pribenia.flix;

import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class Account {
    public final String status;
    public final boolean macRegistered;
    public final boolean macPending;
    public final boolean macHasCredentials;
    public final boolean forceLogin;
    public final boolean logout;
    public final String reason;
    public final String message;
    public final String dns;
    /**
     * dnsList and servers are untyped Lists, so equality and hashing use List.equals and
     * List.hashCode: element order matters, and elements need consistent equals and hashCode of
     * their own.
     */
    public final List dnsList;
    public final List servers;
    public final String username;
    public final String password;
    public final String vencimento;
    public final String nome;
    public final String whatsapp;
    public final String profileImageUrl;
    /**
     * Unlike the int and boolean fields, this long is folded into the hash through
     * MiscUtils.hashStep, passing the running result and 31.
     */
    public final long profileUpdatedAt;
    public final boolean blocked;
    public final String blockReason;
    public final String blockTitle;
    public final String blockMessage;
    public final String blockQrUrl;
    public final String blockLogoUrl;
    public final boolean blockShowQr;
    public final int revendedorId;
    public final String logoUrl;
    /**
     * serverCount is stored apart from servers. Nothing in this class keeps it equal to
     * servers.size(), and equals compares the two separately.
     */
    public final int serverCount;
    public final long serversUpdatedAt;
    public final String credentialsSignature;
    public final String lookupMac;
    /**
     * raw is the one reference field that may be null: hashCode maps null to 0, and equals treats
     * two null values as equal.
     */
    public final JSONObject raw;

    /**
     * Assigns each parameter straight to the field of the same name, with no validation or
     * copying. Argument order must match the parameter order exactly, because many adjacent
     * parameters share a type (String or boolean) and a swap still compiles.
     */
    public Account(String status, boolean macRegistered, boolean macPending, boolean macHasCredentials, boolean forceLogin, boolean logout, String reason, String message, String dns, List dnsList, List servers, String username, String password, String vencimento, String nome, String whatsapp, String profileImageUrl, long profileUpdatedAt, boolean blocked, String blockReason, String blockTitle, String blockMessage, String blockQrUrl, String blockLogoUrl, boolean blockShowQr, int revendedorId, String logoUrl, int serverCount, long serversUpdatedAt, String credentialsSignature, String lookupMac, JSONObject raw) {
        this.status = status;
        this.macRegistered = macRegistered;
        this.macPending = macPending;
        this.macHasCredentials = macHasCredentials;
        this.forceLogin = forceLogin;
        this.logout = logout;
        this.reason = reason;
        this.message = message;
        this.dns = dns;
        this.dnsList = dnsList;
        this.servers = servers;
        this.username = username;
        this.password = password;
        this.vencimento = vencimento;
        this.nome = nome;
        this.whatsapp = whatsapp;
        this.profileImageUrl = profileImageUrl;
        this.profileUpdatedAt = profileUpdatedAt;
        this.blocked = blocked;
        this.blockReason = blockReason;
        this.blockTitle = blockTitle;
        this.blockMessage = blockMessage;
        this.blockQrUrl = blockQrUrl;
        this.blockLogoUrl = blockLogoUrl;
        this.blockShowQr = blockShowQr;
        this.revendedorId = revendedorId;
        this.logoUrl = logoUrl;
        this.serverCount = serverCount;
        this.serversUpdatedAt = serversUpdatedAt;
        this.credentialsSignature = credentialsSignature;
        this.lookupMac = lookupMac;
        this.raw = raw;
    }

    @Override
    public final int hashCode() {
        // The hash is a base-31 fold: each step adds one field's hash and multiplies by 31. For
        // example, with status hash s and macRegistered true, Boolean.hashCode(true) is 1231, so
        // after the next line result is (s*31 + 1231)*31. int overflow wraps silently, which Java
        // defines.
        int result = this.status.hashCode() * 31;
        result = (result + Boolean.hashCode(this.macRegistered)) * 31;
        result = (result + Boolean.hashCode(this.macPending)) * 31;
        result = (result + Boolean.hashCode(this.macHasCredentials)) * 31;
        result = (result + Boolean.hashCode(this.forceLogin)) * 31;
        result = (result + Boolean.hashCode(this.logout)) * 31;
        result = (result + this.reason.hashCode()) * 31;
        result = (result + this.message.hashCode()) * 31;
        result = (result + this.dns.hashCode()) * 31;
        // Here the field hash is added on the left, but addition is commutative, so the value is
        // the same as in the other steps.
        result = (this.dnsList.hashCode() + result) * 31;
        result = (this.servers.hashCode() + result) * 31;
        result = (result + this.username.hashCode()) * 31;
        result = (result + this.password.hashCode()) * 31;
        result = (result + this.vencimento.hashCode()) * 31;
        result = (result + this.nome.hashCode()) * 31;
        result = (result + this.whatsapp.hashCode()) * 31;
        result = (result + this.profileImageUrl.hashCode()) * 31;
        // Each long field goes through hashStep instead of Long.hashCode, so it contributes
        // differently from the int fields around it.
        result = MiscUtils.hashStep(this.profileUpdatedAt, result, 31);
        result = (result + Boolean.hashCode(this.blocked)) * 31;
        result = (result + this.blockReason.hashCode()) * 31;
        result = (result + this.blockTitle.hashCode()) * 31;
        result = (result + this.blockMessage.hashCode()) * 31;
        result = (result + this.blockQrUrl.hashCode()) * 31;
        result = (result + this.blockLogoUrl.hashCode()) * 31;
        result = (result + Boolean.hashCode(this.blockShowQr)) * 31;
        result = (result + Integer.hashCode(this.revendedorId)) * 31;
        result = (result + this.logoUrl.hashCode()) * 31;
        result = (result + Integer.hashCode(this.serverCount)) * 31;
        result = MiscUtils.hashStep(this.serversUpdatedAt, result, 31);
        result = (result + this.credentialsSignature.hashCode()) * 31;
        result = (result + this.lookupMac.hashCode()) * 31;
        JSONObject jSONObject = this.raw;
        // The last field is added without a trailing multiply by 31, so raw only shifts the final
        // value. A null raw adds 0.
        return result + (jSONObject == null ? 0 : jSONObject.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        // The identity check returns early, so an object always equals itself without comparing
        // its thirty-two fields.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false. The class is final, so no
        // subclass can make equality asymmetric.
        if (!(obj instanceof Account)) {
            return false;
        }
        Account other = (Account) obj;
        // Fields are compared in declaration order, and the first mismatch returns false.
        // Intrinsics.areEqual is null-safe, so equals works even on objects whose hashCode would
        // throw.
        if (!Intrinsics.areEqual(this.status, other.status)) {
            return false;
        }
        if (this.macRegistered != other.macRegistered) {
            return false;
        }
        if (this.macPending != other.macPending) {
            return false;
        }
        if (this.macHasCredentials != other.macHasCredentials) {
            return false;
        }
        if (this.forceLogin != other.forceLogin) {
            return false;
        }
        if (this.logout != other.logout) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reason, other.reason)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, other.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dns, other.dns)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dnsList, other.dnsList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.servers, other.servers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, other.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, other.password)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vencimento, other.vencimento)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nome, other.nome)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.whatsapp, other.whatsapp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.profileImageUrl, other.profileImageUrl)) {
            return false;
        }
        // The long and int fields are compared by value with !=. The boolean fields are compared
        // the same way above.
        if (this.profileUpdatedAt != other.profileUpdatedAt) {
            return false;
        }
        if (this.blocked != other.blocked) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blockReason, other.blockReason)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blockTitle, other.blockTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blockMessage, other.blockMessage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blockQrUrl, other.blockQrUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blockLogoUrl, other.blockLogoUrl)) {
            return false;
        }
        if (this.blockShowQr != other.blockShowQr) {
            return false;
        }
        if (this.revendedorId != other.revendedorId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logoUrl, other.logoUrl)) {
            return false;
        }
        if (this.serverCount != other.serverCount) {
            return false;
        }
        if (this.serversUpdatedAt != other.serversUpdatedAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.credentialsSignature, other.credentialsSignature)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lookupMac, other.lookupMac)) {
            return false;
        }
        // raw is compared by JSONObject's own equals, so whether two results with the same JSON
        // content are equal depends on that class.
        if (!Intrinsics.areEqual(this.raw, other.raw)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // The label printed is "LookupResult", not the class name. Every field is printed,
        // including the full lists and the raw JSON.
        return "LookupResult(status=" + this.status + ", macRegistered=" + this.macRegistered + ", macPending=" + this.macPending + ", macHasCredentials=" + this.macHasCredentials + ", forceLogin=" + this.forceLogin + ", logout=" + this.logout + ", reason=" + this.reason + ", message=" + this.message + ", dns=" + this.dns + ", dnsList=" + this.dnsList + ", servers=" + this.servers + ", username=" + this.username + ", password=" + this.password + ", vencimento=" + this.vencimento + ", nome=" + this.nome + ", whatsapp=" + this.whatsapp + ", profileImageUrl=" + this.profileImageUrl + ", profileUpdatedAt=" + this.profileUpdatedAt + ", blocked=" + this.blocked + ", blockReason=" + this.blockReason + ", blockTitle=" + this.blockTitle + ", blockMessage=" + this.blockMessage + ", blockQrUrl=" + this.blockQrUrl + ", blockLogoUrl=" + this.blockLogoUrl + ", blockShowQr=" + this.blockShowQr + ", revendedorId=" + this.revendedorId + ", logoUrl=" + this.logoUrl + ", serverCount=" + this.serverCount + ", serversUpdatedAt=" + this.serversUpdatedAt + ", credentialsSignature=" + this.credentialsSignature + ", lookupMac=" + this.lookupMac + ", raw=" + this.raw + ")";
    }
}
