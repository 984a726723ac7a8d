/*
 * Immutable value for one program entry: a title with start and end times, compared on all three
 * fields. The hash combines them as (title hash × 31 + start hash) × 31 + end hash, which matches
 * equals.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramInfo {
    public final long endTime;
    public final long startTime;
    public final String title;

    /**
     * Arguments arrive as startTime, title, endTime, which differs from the field order.
     */
    public ProgramInfo(long startTime, String title, long endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.endTime) + ((Long.hashCode(this.startTime) + (this.title.hashCode() * 31)) * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgramInfo)) {
            return false;
        }
        ProgramInfo programInfo = (ProgramInfo) obj;
        return Intrinsics.areEqual(this.title, programInfo.title) && this.startTime == programInfo.startTime && this.endTime == programInfo.endTime;
    }

    @Override
    public final String toString() {
        return "NodeProgram(title=" + this.title + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
    }
}
