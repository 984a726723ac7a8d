/*
 * Immutable pair of a playback URL and whether it plays over P2P, with equality and hashing on
 * both fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackResolution {
    public final String url;
    public final boolean usesP2P;

    public PlaybackResolution(String url, boolean usesP2P) {
        this.url = url;
        this.usesP2P = usesP2P;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackResolution)) {
            return false;
        }
        PlaybackResolution playbackResolution = (PlaybackResolution) obj;
        return Intrinsics.areEqual(this.url, playbackResolution.url) && this.usesP2P == playbackResolution.usesP2P;
    }

    public final int hashCode() {
        // The hash is url.hashCode()*31 plus 1231 for true or 1237 for false, so url must be
        // non-null.
        return Boolean.hashCode(this.usesP2P) + (this.url.hashCode() * 31);
    }

    public final String toString() {
        return "PlaybackResolution(url=" + this.url + ", usesP2P=" + this.usesP2P + ")";
    }
}
