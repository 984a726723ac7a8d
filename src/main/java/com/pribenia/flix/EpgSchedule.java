package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable programme entry for one channel. Equality and hashing cover every field, so two
 * entries with the same id but a different status or time are not equal.
 */
public final class EpgSchedule {
    public final long id;
    public final String channelName;
    public final String channelLogo;
    public final String channelUrl;
    public final String title;
    public final long start;
    public final long end;
    public final String status;

    public EpgSchedule(long id, String channelName, String channelLogo, String channelUrl, String title, long start, long end, String status) {
        this.id = id;
        this.channelName = channelName;
        this.channelLogo = channelLogo;
        this.channelUrl = channelUrl;
        this.title = title;
        this.start = start;
        this.end = end;
        this.status = status;
    }

    @Override
    public final int hashCode() {
        // Each field is folded into the running hash with multiplier 31, starting from the id hash
        // times 31. status has its hashCode called directly, so it must be non-null to hash.
        int hash = Long.hashCode(this.id) * 31;
        return this.status.hashCode() + MiscUtils.hashStep(this.end, MiscUtils.hashStep(this.start, ((((hash + this.channelName.hashCode()) * 31 + this.channelLogo.hashCode()) * 31 + this.channelUrl.hashCode()) * 31 + this.title.hashCode()) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        long id = this.id;
        String str = this.channelName;
        String str2 = this.channelLogo;
        String str3 = this.channelUrl;
        String str4 = this.title;
        long j2 = this.start;
        long j3 = this.end;
        String str5 = this.status;
        // The output labels differ from the field names (canalNome for channelName, inicio for
        // start, and so on). Anything reading these strings from logs sees those labels.
        return "EPGAgendamento(id=" + id + ", canalNome=" + str + ", canalLogo=" + str2 + ", canalUrl=" + str3
                + ", titulo=" + str4 + ", inicio=" + j2 + ", fim=" + j3 + ", status=" + str5 + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof EpgSchedule) && this.id == ((EpgSchedule) other).id && Intrinsics.areEqual(this.channelName, ((EpgSchedule) other).channelName) && Intrinsics.areEqual(this.channelLogo, ((EpgSchedule) other).channelLogo) && Intrinsics.areEqual(this.channelUrl, ((EpgSchedule) other).channelUrl) && Intrinsics.areEqual(this.title, ((EpgSchedule) other).title) && this.start == ((EpgSchedule) other).start && this.end == ((EpgSchedule) other).end && Intrinsics.areEqual(this.status, ((EpgSchedule) other).status);
        }
        return true;
    }
}
