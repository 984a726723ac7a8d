/*
 * Immutable record of a channel's id, name and two further strings. Equality and hashing use all
 * four fields. Each field must be non-null, because hashCode calls hashCode on every one of them.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelMeta {

    public final String id;
    public final String name;
    public final String nameNorm;
    public final String baseNorm;

    public ChannelMeta(String str, String str2, String str3, String str4) {
        this.id = str;
        this.name = str2;
        this.nameNorm = str3;
        this.baseNorm = str4;
    }

    @Override
    public final int hashCode() {
        // Each earlier field is multiplied by 31 before the next one is added, so the order
        // counts. Swapping name and nameNorm usually changes the result, which keeps hashCode in
        // step with equals.
        int combine = ((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.nameNorm.hashCode()) * 31;
        return this.baseNorm.hashCode() + combine;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ChannelMeta(id=").append(this.id).append(", name=").append(this.name)
                .append(", nameNorm=").append(this.nameNorm).append(", baseNorm=").append(this.baseNorm).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChannelMeta)) {
            return false;
        }
        ChannelMeta channelMeta = (ChannelMeta) obj;
        // Any one field that differs makes the two records unequal.
        if (!Intrinsics.areEqual(this.id, channelMeta.id) || !Intrinsics.areEqual(this.name, channelMeta.name) || !Intrinsics.areEqual(this.nameNorm, channelMeta.nameNorm) || !Intrinsics.areEqual(this.baseNorm, channelMeta.baseNorm)) {
            return false;
        }
        return true;
    }
}
