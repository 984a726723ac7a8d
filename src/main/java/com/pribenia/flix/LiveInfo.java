/*
 * Immutable value holding a live item's optional start and end times, a live flag, a label and a
 * sort key, with field-by-field equality, hashing and toString.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class LiveInfo {
    public final Long startTime;
    public final Long endTime;
    public final boolean isLive;
    public final String label;
    public final int sort;

    public LiveInfo(Long startTime, Long endTime, boolean isLive, String label, int sort) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.isLive = isLive;
        this.label = label;
        this.sort = sort;
    }

    /**
     * Combines the fields as (((h(start)*31 + h(end))*31 + h(isLive))*31 + h(label))*31 + sort,
     * with null times counting as 0; label is dereferenced directly, so it must be non-null.
     */
    public final int hashCode() {
        Long l = this.startTime;
        int endHash = 0;
        int hashCode = (l == null ? 0 : l.hashCode()) * 31;
        Long l2 = this.endTime;
        if (l2 != null) {
            endHash = l2.hashCode();
        }
        return Integer.hashCode(this.sort) + (((hashCode + endHash) * 31 + Boolean.hashCode(this.isLive)) * 31 + this.label.hashCode()) * 31;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveInfo)) {
            return false;
        }
        LiveInfo liveInfo = (LiveInfo) obj;
        // The times are compared with areEqual, so two null start times match.
        return Intrinsics.areEqual(this.startTime, liveInfo.startTime) && Intrinsics.areEqual(this.endTime, liveInfo.endTime) && this.isLive == liveInfo.isLive && Intrinsics.areEqual(this.label, liveInfo.label) && this.sort == liveInfo.sort;
    }

    public final String toString() {
        Long l = this.startTime;
        Long l2 = this.endTime;
        boolean z = this.isLive;
        String str = this.label;
        int sortValue = this.sort;
        // startTime and endTime are printed under the labels inicio and fim.
        return "LiveInfo(inicio=" + l + ", fim=" + l2 + ", isLive=" + z + ", label=" + str + ", sort=" + sortValue + ")";
    }
}
