/*
 * Immutable entry for one saved recording: id, channel, file name, URI, creation time, size in
 * bytes, MIME type and status. equals, hashCode and toString all cover the same eight fields, so
 * two entries are equal only when every field matches.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Recording {
    public final String recordingId;
    public final String channelName;
    public final String fileName;
    public final String uri;
    public final long createdAt;
    public final long sizeBytes;
    public final String mimeType;
    public final String status;

    public Recording(String recordingId, String channelName, String fileName, String uri, long createdAt, long sizeBytes, String mimeType, String status) {
        this.recordingId = recordingId;
        this.channelName = channelName;
        this.fileName = fileName;
        this.uri = uri;
        this.createdAt = createdAt;
        this.sizeBytes = sizeBytes;
        this.mimeType = mimeType;
        this.status = status;
    }

    /**
     * The four leading strings fold as ((id*31 + channel)*31 + file)*31 + uri, then times 31; the
     * two longs go through hashStep, then mimeType and status are added. channelName, fileName,
     * uri and mimeType are dereferenced as well, so they also need to be non-null.
     */
    public final int hashCode() {
        // recordingId and status have hashCode called directly, so both must be non-null.
        // createdAt and sizeBytes pass through MiscUtils.hashStep.
        return this.status.hashCode() + (MiscUtils.hashStep(this.sizeBytes, MiscUtils.hashStep(this.createdAt, (((this.recordingId.hashCode() * 31 + this.channelName.hashCode()) * 31 + this.fileName.hashCode()) * 31 + this.uri.hashCode()) * 31, 31), 31) + this.mimeType.hashCode()) * 31;
    }

    public final String toString() {
        // The printed type label is RecordingEntry, and the id appears as id=.
        StringBuilder sb = new StringBuilder("RecordingEntry(id=");
        sb.append(this.recordingId);
        sb.append(", channelName=");
        sb.append(this.channelName);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", sizeBytes=");
        sb.append(this.sizeBytes);
        sb.append(", mimeType=");
        sb.append(this.mimeType);
        sb.append(", status=");
        return sb.append(this.status).append(")").toString();
    }

    /**
     * Fields are checked in declaration order, returning at the first mismatch; the strings use
     * the null-tolerant areEqual, and the two longs use plain inequality.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Recording)) {
            return false;
        }
        Recording other = (Recording) object;
        if (!Intrinsics.areEqual(this.recordingId, other.recordingId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelName, other.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, other.fileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, other.uri)) {
            return false;
        }
        if (this.createdAt != other.createdAt) {
            return false;
        }
        if (this.sizeBytes != other.sizeBytes) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, other.mimeType)) {
            return false;
        }
        if (Intrinsics.areEqual(this.status, other.status)) {
            return true;
        }
        return false;
    }
}
