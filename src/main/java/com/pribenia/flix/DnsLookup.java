package com.pribenia.flix;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Addresses last resolved per host name by the HTTP clients' resolver (androidx.emoji2.text.l_2).
 */
public final class DnsLookup {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
