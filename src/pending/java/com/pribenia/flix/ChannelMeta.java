package com.pribenia.flix;

/**
 * A channel's id with its raw and normalized names. All four fields take part in equals and
 * hashCode, so entries that differ only in baseNorm are distinct. A null id or baseNorm makes
 * hashCode throw.
 */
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
        // Built from the same four fields that equals compares, so equal objects hash alike.
        int combine = E2.b_2.e(this.nameNorm, E2.b_2.e(this.name, this.id.hashCode() * 31, 31), 31);
        return this.baseNorm.hashCode() + combine;
    }

    @Override
    public final String toString() {
        return androidx.fragment.app.d_2.a(new StringBuilder("ChannelMeta(id=").append(this.id).append(", name=").append(this.name)
                .append(", nameNorm=").append(this.nameNorm).append(", baseNorm="), this.baseNorm, ")");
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
        if (!n2.e.a(this.id, channelMeta.id) || !n2.e.a(this.name, channelMeta.name) || !n2.e.a(this.nameNorm, channelMeta.nameNorm) || !n2.e.a(this.baseNorm, channelMeta.baseNorm)) {
            return false;
        }
        return true;
    }
}
