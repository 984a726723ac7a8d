/*
 * Immutable value holder for four strings (channel, time, title and description), with value-based
 * equals, hashCode and toString.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class EpgItem3 {

    public final String channel;

    public final String time;

    public final String title;

    public final String desc;

    public EpgItem3(String channel, String time, String title, String desc) {
        this.channel = channel;
        this.time = time;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgItem3)) {
            return false;
        }
        EpgItem3 other = (EpgItem3) obj;
        // areEqual treats two nulls as equal, so equality is decided field by field even when
        // values are null.
        if (!Intrinsics.areEqual(this.channel, other.channel) || !Intrinsics.areEqual(this.time, other.time) || !Intrinsics.areEqual(this.title, other.title) || !Intrinsics.areEqual(this.desc, other.desc)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Follows the usual multiply-by-31 chain, ((channel*31 + time)*31 + title)*31 + desc. It
        // calls hashCode on each field, so every field must be non-null here.
        return this.desc.hashCode() + ((this.channel.hashCode() * 31 + this.time.hashCode()) * 31 + this.title.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        // The text starts with EpgItemUI rather than the class name, which matters when searching
        // logs.
        StringBuilder sb = new StringBuilder("EpgItemUI(channel=");
        sb.append(this.channel);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", desc=");
        return sb.append(this.desc).append(")").toString();
    }
}
