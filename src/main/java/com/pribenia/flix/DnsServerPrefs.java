/*
 * Keeps a list of DNS server entries in memory and persists the current one in the DNS_PREFS
 * preferences under CURRENT_DNS. servers starts empty, so rotateDns has nothing to rotate until
 * setServers supplies at least two entries; each change of currentDns is saved.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class DnsServerPrefs {
    public final SharedPreferences prefs;
    public Object servers = EmptyList.INSTANCE;
    public String currentDns;

    public DnsServerPrefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("DNS_PREFS", 0);
        // Restores the last saved server, or null if none; it may be missing from the list later
        // given to setServers.
        this.currentDns = this.prefs.getString("CURRENT_DNS", null);
    }

    public final boolean rotateDns() {
        // With zero or one server there is nothing to rotate: false is returned and nothing is
        // saved.
        if (((List) this.servers).size() <= 1) {
            return false;
        }
        Intrinsics.checkNotNullParameter(this.servers, "<this>");
        // indexOf gives -1 for an unlisted current server, so rotation restarts at index 0.
        // Example: [a, b, c] with current c gives (2 + 1) % 3 = 0, so a.
        this.currentDns = (String) ((List) this.servers).get((((List) this.servers).indexOf(this.currentDns) + 1) % ((List) this.servers).size());
        this.prefs.edit().putString("CURRENT_DNS", this.currentDns).apply();
        return true;
    }

    public final void setServers(List<String> rawServers) {
        ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(rawServers, 10));
        for (String server : rawServers) {
            // Each entry goes through trim and then trimEnd with '/'. Entries failing StringsKt.isBlank are
            // dropped in the next loop.
            mapped.add(StringsKt.trimEnd(StringsKt.trim(server).toString(), '/'));
        }
        ArrayList cleaned = new ArrayList();
        for (Object mappedItem : mapped) {
            if (!StringsKt.isBlank((String) mappedItem)) {
                cleaned.add(mappedItem);
            }
        }
        this.servers = cleaned;
        // A null or no-longer-listed current server is replaced by CollectionsKt.firstOrNull of the new list and
        // saved.
        if (this.currentDns == null || !CollectionsKt.contains(cleaned, this.currentDns)) {
            this.currentDns = (String) CollectionsKt.firstOrNull((List) this.servers);
            this.prefs.edit().putString("CURRENT_DNS", this.currentDns).apply();
        }
    }
}
