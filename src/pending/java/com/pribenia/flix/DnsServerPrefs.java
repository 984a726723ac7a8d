package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server list in memory only. The current choice is persisted under CURRENT_DNS in
 * DNS_PREFS.
 */
public final class DnsServerPrefs {
    public final SharedPreferences prefs;
    public Object servers = b2.s_2.a;
    public String currentDns;

    public DnsServerPrefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("DNS_PREFS", 0);
        // Null until a server has been chosen and saved. setServers picks one in that case.
        this.currentDns = this.prefs.getString("CURRENT_DNS", null);
    }

    /**
     * Returns false with no change for fewer than two servers. Otherwise it moves to the next
     * server and wraps. An unknown current server gives indexOf -1 and so restarts at index 0.
     * With 3 servers, index 2 gives (2+1)%3 = 0.
     */
    public final boolean rotateDns() {
        if (((List) this.servers).size() <= 1) {
            return false;
        }
        n2.e.f(this.servers, "<this>");
        this.currentDns = (String) ((List) this.servers).get((((List) this.servers).indexOf(this.currentDns) + 1) % ((List) this.servers).size());
        this.prefs.edit().putString("CURRENT_DNS", this.currentDns).apply();
        return true;
    }

    public final void setServers(List<String> rawServers) {
        ArrayList mapped = new ArrayList(b2.m_2.E(rawServers));
        for (String server : rawServers) {
            // Each entry goes through d0 and then g0 with '/'. Entries failing s2.r_2.u are
            // dropped in the next loop.
            mapped.add(s2.j_2.g0(s2.j_2.d0(server).toString(), '/'));
        }
        ArrayList cleaned = new ArrayList();
        for (Object mappedItem : mapped) {
            if (!s2.r_2.u((String) mappedItem)) {
                cleaned.add(mappedItem);
            }
        }
        this.servers = cleaned;
        // A null or no-longer-listed current server is replaced by b2.k_2.R of the new list and
        // saved.
        if (this.currentDns == null || !b2.k_2.L(cleaned, this.currentDns)) {
            this.currentDns = (String) b2.k_2.R((List) this.servers);
            this.prefs.edit().putString("CURRENT_DNS", this.currentDns).apply();
        }
    }
}
