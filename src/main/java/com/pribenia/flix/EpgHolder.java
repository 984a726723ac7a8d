/*
 * Wraps an EpgSchedule as an AbstractItem with value semantics. Two holders are equal when
 * Intrinsics.areEqual finds their schedules equal, hashCode returns the schedule's hash, and
 * toString prints Epg(s=...).
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class EpgHolder extends AbstractItem {
    public final EpgSchedule epg;

    public EpgHolder(EpgSchedule epgSchedule) {
        this.epg = epgSchedule;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgHolder)) {
            return false;
        }
        EpgHolder other = (EpgHolder) obj;
        if (!Intrinsics.areEqual(this.epg, other.epg)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return epg.hashCode();
    }

    @Override
    public final String toString() {
        return "Epg(s=" + epg + ")";
    }
}
