package com.pribenia.flix;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value type for a download entry. equals and hashCode cover all eight fields.
 */
public final class DownloadRow {
    public final String title;
    public final String subtitle;
    /**
     * file may be null, and equals and hashCode both accept that. title and backdrop must not be
     * null, because hashCode calls hashCode() on them directly.
     */
    public final File file;
    public final long downloadId;
    public final long createdAt;
    public final String type;
    public final String cover;
    public final String backdrop;

    public DownloadRow(String str, String str2, File file, long j, long j2, String str3, String str4, String str5) {
        this.title = str;
        this.subtitle = str2;
        this.file = file;
        this.downloadId = j;
        this.createdAt = j2;
        this.type = str3;
        this.cover = str4;
        this.backdrop = str5;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadRow)) {
            return false;
        }
        DownloadRow downloadRow = (DownloadRow) other;
        return Intrinsics.areEqual(this.title, downloadRow.title) && Intrinsics.areEqual(this.subtitle, downloadRow.subtitle) && Intrinsics.areEqual(this.file, downloadRow.file) && this.downloadId == downloadRow.downloadId && this.createdAt == downloadRow.createdAt && Intrinsics.areEqual(this.type, downloadRow.type) && Intrinsics.areEqual(this.cover, downloadRow.cover) && Intrinsics.areEqual(this.backdrop, downloadRow.backdrop);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31. A null file contributes 0.
        int partialHash = (this.title.hashCode() * 31 + this.subtitle.hashCode()) * 31;
        File file = this.file;
        return this.backdrop.hashCode() + ((MiscUtils.hashStep(this.createdAt, MiscUtils.hashStep(this.downloadId, (partialHash + (file == null ? 0 : file.hashCode())) * 31, 31), 31) + this.type.hashCode()) * 31 + this.cover.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "DownloadRow(title=" + this.title + ", subtitle=" + this.subtitle + ", file=" + this.file + ", downloadId=" + this.downloadId + ", createdAt=" + this.createdAt + ", type=" + this.type + ", cover=" + this.cover + ", backdrop=" + this.backdrop + ")";
    }
}
