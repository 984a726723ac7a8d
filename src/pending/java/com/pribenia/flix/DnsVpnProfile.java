package com.pribenia.flix;

/**
 * A named pair of DNS servers. DEFAULT, CLOUDFLARE and OPEN_DNS are the presets.
 */
public final class DnsVpnProfile {
    public static final DnsVpnProfile DEFAULT = new DnsVpnProfile("Padrão", "8.8.8.8", "8.8.4.4");
    public static final DnsVpnProfile CLOUDFLARE = new DnsVpnProfile("Cloudflare", "1.1.1.1", "1.0.0.1");
    public static final DnsVpnProfile OPEN_DNS = new DnsVpnProfile("OpenDNS", "208.67.222.222", "208.67.220.220");
    public final String name;
    public final String dns1;
    public final String dns2;

    static {
        b2.l_2.A(new DnsVpnProfile[]{DEFAULT, CLOUDFLARE, OPEN_DNS});
    }

    public DnsVpnProfile(String name, String dns1, String dns2) {
        this.name = name;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    @Override
    public final int hashCode() {
        // name and dns2 must be non-null here. Two profiles with the same servers but different
        // names are unequal.
        int hash = this.name.hashCode() * 31;
        int h1 = E2.b_2.e(this.dns1, hash, 31);
        return this.dns2.hashCode() + h1;
    }

    @Override
    public final String toString() {
        return androidx.fragment.app.d_2.a(new StringBuilder("DnsVpnProfile(name=").append(this.name).append(", dns1=")
                .append(this.dns1).append(", dns2="), this.dns2, ")");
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
        if (!n2.e.a(this.name, dnsVpnProfile.name) || !n2.e.a(this.dns1, dnsVpnProfile.dns1) || !n2.e.a(this.dns2, dnsVpnProfile.dns2)) {
            return false;
        }
        return true;
    }
}
