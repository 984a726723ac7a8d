/*
 * Immutable value for one guide entry: a channel name, start and end times as longs, and a title.
 * equals and hashCode both use all four fields, so rows with the same values count as one in hash
 * sets and maps.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class PendingEpgRow {

    public final String channelName;

    public final long startTime;

    public final long endTime;

    public final String title;

    public PendingEpgRow(String channelName, long startTime, long endTime, String title) {
        this.channelName = channelName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
    }

    @Override
    public final int hashCode() {
        // The result is ((channel*31 + start)*31 + end)*31 + title, using Long hashes for the
        // times. With every part hashing to 1 it gives 29791 + 961 + 31 + 1 = 30784.
        int channelHash = this.channelName.hashCode() * 31;
        int startHash = (channelHash + Long.hashCode(this.startTime)) * 31;
        int endHash = (startHash + Long.hashCode(this.endTime)) * 31;
        return this.title.hashCode() + endHash;
    }

    @Override
    public final String toString() {
        return new StringBuilder("PendingEpgRow(channelName=").append(this.channelName)
                .append(", startTime=").append(this.startTime).append(", endTime=").append(this.endTime)
                .append(", title=").append(this.title).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PendingEpgRow)) {
            return false;
        }
        PendingEpgRow pendingEpgRow = (PendingEpgRow) other;
        // Names and titles use null-aware equality, and the times compare by value.
        if (!Intrinsics.areEqual(this.channelName, pendingEpgRow.channelName)) {
            return false;
        }
        return this.startTime == pendingEpgRow.startTime && this.endTime == pendingEpgRow.endTime && Intrinsics.areEqual(this.title, pendingEpgRow.title);
    }
}
