/*
 * Holds one cached snapshot as four final fields: a marker string, a list of channels, a JSON
 * object of programmes and a LinkedHashMap index. Equality, hashing and the text form are built
 * from all four fields. Nothing is computed here; callers build the snapshot and read the public
 * fields directly.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class CacheSnapshot {
    public final String marker;
    public final ArrayList channels;
    public final JSONObject programmesByChannel;
    public final LinkedHashMap exactIndex;

    public CacheSnapshot(String marker, ArrayList channels, JSONObject programmesByChannel, LinkedHashMap exactIndex) {
        this.marker = marker;
        this.channels = channels;
        this.programmesByChannel = programmesByChannel;
        this.exactIndex = exactIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheSnapshot)) {
            return false;
        }
        CacheSnapshot cacheSnapshot = (CacheSnapshot) other;
        // marker is compared with Intrinsics.areEqual, so two null markers count as equal; the
        // other three fields use their own equals.
        if (!Intrinsics.areEqual(this.marker, cacheSnapshot.marker)) {
            return false;
        }
        if (!this.channels.equals(cacheSnapshot.channels)) {
            return false;
        }
        if (!this.programmesByChannel.equals(cacheSnapshot.programmesByChannel)) {
            return false;
        }
        if (!this.exactIndex.equals(cacheSnapshot.exactIndex)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four hashes in declaration order with multiplier 31: ((marker*31 +
        // channels)*31 + programmes)*31 + index. With every part hashing to 1 the result is
        // ((31+1)*31+1)*31+1 = 30784.
        return this.exactIndex.hashCode() + ((this.programmesByChannel.hashCode() + ((this.channels.hashCode() + (this.marker.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "CacheSnapshot(marker=" + this.marker + ", channels=" + this.channels + ", programmesByChannel=" + this.programmesByChannel + ", exactIndex=" + this.exactIndex + ')';
    }
}
