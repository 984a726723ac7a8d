/*
 * Value object for one guide entry: current and next program text, current start and end strings,
 * start and stop timestamps, and the fetch time. equals, hashCode and toString all cover the same
 * seven fields, so two entries with different fetchedAt values are never equal.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class EpgEntry {
    public final String currentProgram;
    public final String nextProgram;
    public final String currentStart;
    public final String currentEnd;
    public final long startTimestamp;
    public final long stopTimestamp;
    public final long fetchedAt;

    /**
     * The parameter order differs from the field order (the timestamps come second and third,
     * fetchedAt sixth), so positional calls must follow this signature, not the field list.
     */
    public EpgEntry(String currentProgram, long startTimestamp, long stopTimestamp, String nextProgram, String currentStart, long fetchedAt, String currentEnd) {
        this.currentProgram = currentProgram;
        this.nextProgram = nextProgram;
        this.currentStart = currentStart;
        this.currentEnd = currentEnd;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
        this.fetchedAt = fetchedAt;
    }

    @Override
    public int hashCode() {
        // Only currentProgram and nextProgram are null-checked; currentStart and currentEnd are
        // dereferenced directly, so a null in either makes hashCode throw. Each step multiplies
        // the running value by 31, and fetchedAt is added last without a multiply.
        int hashCode = (this.currentProgram == null ? 0 : this.currentProgram.hashCode()) * 31;
        int hashCode2 = (hashCode + (this.nextProgram != null ? this.nextProgram.hashCode() : 0)) * 31;
        int hashCode3 = (hashCode2 + this.currentStart.hashCode()) * 31;
        int hashCode4 = (hashCode3 + this.currentEnd.hashCode()) * 31;
        int hashCode5 = MiscUtils.hashStep(this.startTimestamp, hashCode4, 31);
        int hashCode6 = MiscUtils.hashStep(this.stopTimestamp, hashCode5, 31);
        return Long.hashCode(this.fetchedAt) + hashCode6;
    }

    @Override
    public String toString() {
        String currentProgram = this.currentProgram;
        String nextProgram = this.nextProgram;
        String currentStart = this.currentStart;
        String currentEnd = this.currentEnd;
        long startTimestamp = this.startTimestamp;
        long stopTimestamp = this.stopTimestamp;
        long fetchedAt = this.fetchedAt;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EpgEntry(currentProgram=");
        stringBuilder.append(currentProgram);
        stringBuilder.append(", nextProgram=");
        stringBuilder.append(nextProgram);
        stringBuilder.append(", currentStart=");
        stringBuilder.append(currentStart);
        stringBuilder.append(", currentEnd=");
        stringBuilder.append(currentEnd);
        stringBuilder.append(", startTimestamp=");
        stringBuilder.append(startTimestamp);
        stringBuilder.append(", stopTimestamp=");
        stringBuilder.append(stopTimestamp);
        stringBuilder.append(", fetchedAt=");
        // Fields appear in declaration order, and StringBuilder prints a null field as "null".
        return stringBuilder.append(fetchedAt).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgEntry)) {
            return false;
        }
        EpgEntry epgEntry = (EpgEntry) obj;
        // Intrinsics.areEqual treats two nulls as equal, so entries whose string fields are both
        // null still compare equal.
        if (!Intrinsics.areEqual(this.currentProgram, epgEntry.currentProgram)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nextProgram, epgEntry.nextProgram)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentStart, epgEntry.currentStart)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentEnd, epgEntry.currentEnd)) {
            return false;
        }
        if (this.startTimestamp != epgEntry.startTimestamp) {
            return false;
        }
        if (this.stopTimestamp != epgEntry.stopTimestamp) {
            return false;
        }
        return this.fetchedAt == epgEntry.fetchedAt;
    }
}
