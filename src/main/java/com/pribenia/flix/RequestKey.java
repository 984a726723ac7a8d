/*
 * Immutable composite key of a scope string, a stream id and a generation counter. It has value
 * equality and a matching hash, so it works as a map or set key.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class RequestKey {
    public final String scope;
    public final int streamId;
    public final long generation;

    public RequestKey(String scope, int streamId, long generation) {
        this.scope = scope;

        this.streamId = streamId;
        this.generation = generation;
    }

    @Override
    public final int hashCode() {
        // For scope hash h, streamId 2 and generation 5, the hash is (h*31+2)*31+5 = 961h+67.
        // Long.hashCode folds the high and low 32 bits together, so generations differing only in
        // the upper half still change the hash. scope must be non-null here.
        return Long.hashCode(this.generation) + (this.scope.hashCode() * 31 + Integer.hashCode(this.streamId)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RequestKey(scope=");
        sb.append(this.scope);
        sb.append(", streamId=");
        sb.append(this.streamId);
        sb.append(", generation=");
        return sb.append(this.generation).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RequestKey)) {
            return false;
        }
        RequestKey other2 = (RequestKey) other;
        if (!Intrinsics.areEqual(scope, other2.scope)) {
            return false;
        }
        if (streamId != other2.streamId) {
            return false;
        }
        return generation == other2.generation;
    }
}
