package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * All seven fields take part in equals and hashCode. hashCode calls dns.hashCode() and
 * expiration.hashCode() directly, so both must be non-null.
 */
public final class Credentials {
    public final String dns;
    public final String dnsListJson;
    public final String password;
    public final String customerName;
    public final String whatsapp;
    public final String expiration;

    public final boolean hasRequiredFields() {
        // Only dns, username and password are required, and a blank value counts as missing. The
        // other four fields may be blank.
        return !StringsKt.isBlank(this.dns) && !StringsKt.isBlank(this.username) && !StringsKt.isBlank(this.password);
    }

    @Override
    public final int hashCode() {
        return expiration.hashCode() + ((((((dns.hashCode() * 31) + username.hashCode()) * 31 + password.hashCode()) * 31 + dnsListJson.hashCode()) * 31 + customerName.hashCode()) * 31 + whatsapp.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        String dns = this.dns;
        String username = this.username;
        String password = this.password;
        String dnsListJson = this.dnsListJson;
        String customerName = this.customerName;
        String whatsapp = this.whatsapp;
        String expiration = this.expiration;

        StringBuilder sb = new StringBuilder("Credentials(dns=");
        sb.append(dns);
        sb.append(", username=");
        sb.append(username);
        sb.append(", password=");
        sb.append(password);
        sb.append(", dnsListJson=");
        sb.append(dnsListJson);
        // customerName and expiration are printed under the labels "nome" and "vencimento".
        // Anything reading this string sees those labels, not the field names.
        sb.append(", nome=");
        sb.append(customerName);
        sb.append(", whatsapp=");
        sb.append(whatsapp);
        sb.append(", vencimento=");
        return sb.append(expiration).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Credentials)) return false;

        Credentials o = (Credentials) other;
        if (!Intrinsics.areEqual(this.dns, o.dns)) return false;
        if (!Intrinsics.areEqual(this.username, o.username)) return false;
        if (!Intrinsics.areEqual(this.password, o.password)) return false;
        if (!Intrinsics.areEqual(this.dnsListJson, o.dnsListJson)) return false;
        if (!Intrinsics.areEqual(this.customerName, o.customerName)) return false;
        if (!Intrinsics.areEqual(this.whatsapp, o.whatsapp)) return false;
        if (!Intrinsics.areEqual(this.expiration, o.expiration)) return false;

        return true;
    }

    public final String username;

    public Credentials(String dns, String username, String password, String dnsListJson, String customerName, String whatsapp, String expiration) {
        this.dns = dns;
        this.username = username;
        this.password = password;
        this.dnsListJson = dnsListJson;
        this.customerName = customerName;
        this.whatsapp = whatsapp;
        this.expiration = expiration;
    }
}
