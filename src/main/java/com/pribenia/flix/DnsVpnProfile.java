/*
 * Immutable value type for a DNS profile: a display name plus a primary and a secondary resolver
 * address, with three preset instances. Equality and hashing compare all three strings, so two
 * separately built profiles with the same values are interchangeable as map keys or list entries.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class DnsVpnProfile {
    /**
     * Preset profiles built once at class load; each passes the name first, then the primary and
     * then the secondary address.
     */
    public static final DnsVpnProfile DEFAULT = new DnsVpnProfile("Padrão", "8.8.8.8", "8.8.4.4");
    public static final DnsVpnProfile CLOUDFLARE = new DnsVpnProfile("Cloudflare", "1.1.1.1", "1.0.0.1");
    public static final DnsVpnProfile OPEN_DNS = new DnsVpnProfile("OpenDNS", "208.67.222.222", "208.67.220.220");
    public final String name;
    public final String dns1;
    public final String dns2;

    static {
        CollectionsKt.listOf(new DnsVpnProfile[]{DEFAULT, CLOUDFLARE, OPEN_DNS});
    }

    public DnsVpnProfile(String name, String dns1, String dns2) {
        this.name = name;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    @Override
    public final int hashCode() {
        // Each field is dereferenced here, so none may be null for hashing to work, while equals
        // goes through the null-tolerant areEqual and has no such rule.
        int hash = this.name.hashCode() * 31;
        int h1 = (hash + this.dns1.hashCode()) * 31;
        return this.dns2.hashCode() + h1;
    }

    @Override
    public final String toString() {
        return new StringBuilder("DnsVpnProfile(name=").append(this.name).append(", dns1=")
                .append(this.dns1).append(", dns2=").append(this.dns2).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DnsVpnProfile)) {
            return false;
        }
        DnsVpnProfile dnsVpnProfile = (DnsVpnProfile) obj;
        if (!Intrinsics.areEqual(this.name, dnsVpnProfile.name) || !Intrinsics.areEqual(this.dns1, dnsVpnProfile.dns1) || !Intrinsics.areEqual(this.dns2, dnsVpnProfile.dns2)) {
            return false;
        }
        return true;
    }
}
