/*
 * Immutable value pairing a title with start and end times, compared and hashed on all three
 * fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramState {
    public final long endTime;
    public final String title;
    public final long startTime;

    /**
     * Arguments come as start, title, end: new ProgramState(100, "News", 200) sets startTime to
     * 100 and endTime to 200.
     */
    public ProgramState(long j, String str, long j2) {
        this.title = str;
        this.startTime = j;
        this.endTime = j2;
    }

    @Override
    public final int hashCode() {
        // A null title throws NullPointerException here.
        return Long.hashCode(this.endTime) + MiscUtils.hashStep(this.startTime, this.title.hashCode() * 31, 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgramState)) {
            return false;
        }
        ProgramState programState = (ProgramState) obj;
        return Intrinsics.areEqual(this.title, programState.title) && this.startTime == programState.startTime && this.endTime == programState.endTime;
    }

    @Override
    public final String toString() {
        return "ProgramState(title=" + this.title + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
    }
}
