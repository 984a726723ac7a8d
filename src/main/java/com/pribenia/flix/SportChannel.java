/*
 * Immutable value type for a sports channel: name, image URL, stream URL, epg string and an
 * optional LiveItem. Equality and hashing cover all five fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SportChannel {
    public final String epg;
    /**
     * May be null; equals treats null as a value of its own, and hashCode counts it as 0.
     */
    public final LiveItem liveItem;
    public final String name;
    public final String streamUrl;
    public final String imgUrl;

    public SportChannel(String name, String imgUrl, String streamUrl, String epg, LiveItem liveItem) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.streamUrl = streamUrl;
        this.epg = epg;
        this.liveItem = liveItem;
    }

    @Override
    public final int hashCode() {
        // The four strings must be non-null, because hashCode is called on them directly. They are
        // combined with factor 31 in field order, and the LiveItem hash is added last.
        return (this.liveItem == null ? 0 : this.liveItem.hashCode()) + (((this.name.hashCode() * 31 + this.imgUrl.hashCode()) * 31 + this.streamUrl.hashCode()) * 31 + this.epg.hashCode()) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SportChannel)) {
            return false;
        }
        SportChannel sportChannel = (SportChannel) obj;
        String otherName = sportChannel.name;
        if (!Intrinsics.areEqual(this.name, otherName)) {
            return false;
        }
        String otherImgUrl = sportChannel.imgUrl;
        if (!Intrinsics.areEqual(this.imgUrl, otherImgUrl)) {
            return false;
        }
        String otherStreamUrl = sportChannel.streamUrl;
        if (!Intrinsics.areEqual(this.streamUrl, otherStreamUrl)) {
            return false;
        }
        String otherEpg = sportChannel.epg;
        // Fields are compared in constructor order, stopping at the first mismatch;
        // Intrinsics.areEqual accepts null on either side.
        return Intrinsics.areEqual(this.epg, otherEpg) && Intrinsics.areEqual(this.liveItem, sportChannel.liveItem);
    }

    @Override
    public final String toString() {
        return "SportChannel(nome=" + this.name + ", imgUrl=" + this.imgUrl + ", streamUrl=" + this.streamUrl + ", epg=" + this.epg + ", liveItem=" + this.liveItem + ")";
    }
}
