package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class EpgNowState {
    public final String channelName;
    public final String title;
    public final String timeText;
    public final long startTime;
    public final long endTime;
    public final long fetchedAt;

    // Each set bit of defaultsMask replaces the matching argument with its default.
    public EpgNowState(String channelName, String title, long fetchedAt, int defaultsMask) {
        // Only bits 1 (channelName), 2 (title) and 0x20 (fetchedAt) are read. timeText, startTime
        // and endTime always get "" and 0. For example, mask 0x21 keeps title but blanks
        // channelName and zeroes fetchedAt.
        this((defaultsMask & 1) != 0 ? "" : channelName, (defaultsMask & 2) != 0 ? "" : title, "", 0L, 0L, (defaultsMask & 0x20) != 0 ? 0L : fetchedAt);
    }

    public EpgNowState(String channelName, String title, String timeText, long startTime, long endTime, long fetchedAt) {
        this.channelName = channelName;
        this.title = title;
        this.timeText = timeText;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fetchedAt = fetchedAt;
    }

    /**
     * channelName must be non-null. fetchedAt is added last without the 31 multiply. equals
     * compares the same six fields, so equal states hash alike.
     */
    @Override
    public final int hashCode() {
        int result = this.channelName.hashCode() * 31;
        result = (result + this.title.hashCode()) * 31;
        result = (result + this.timeText.hashCode()) * 31;
        result = MiscUtils.hashStep(this.startTime, result, 31);
        result = MiscUtils.hashStep(this.endTime, result, 31);
        return Long.hashCode(this.fetchedAt) + result;
    }

    @Override
    public final String toString() {
        return "EpgNowState(channelName=" + this.channelName + ", title=" + this.title + ", timeText=" + this.timeText + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", fetchedAt=" + this.fetchedAt + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgNowState)) {
            return false;
        }
        EpgNowState other = (EpgNowState) obj;
        if (!Intrinsics.areEqual(this.channelName, other.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timeText, other.timeText)) {
            return false;
        }
        if (this.startTime != other.startTime) {
            return false;
        }
        if (this.endTime != other.endTime) {
            return false;
        }
        if (this.fetchedAt != other.fetchedAt) {
            return false;
        }
        return true;
    }
}
