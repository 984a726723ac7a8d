/*
 * Holds one channel's stream URL, display name, logo, category, EPG identifiers, numeric stream id
 * and category id in final fields, with equals, hashCode and toString all covering the same eight
 * fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelEntry {
    public final String url;
    public final String name;
    public final String logo;
    public final String category;
    public final String epgAlias;
    public final int streamId;
    public final String epgChannelId;
    public final String categoryId;

    /**
     * Bit 0x20 of defaultsMask replaces streamId with 0.
     */
    public ChannelEntry(int streamId, int defaultsMask, String url, String name,
                 String logo, String category) {
        // Passes url, name, logo and category through unchanged and fills epgAlias, epgChannelId
        // and categoryId with empty strings. Other bits of the mask are not tested, so a mask of
        // 0x21 (33) gives streamId 0 while 0x01 keeps the given id.
        this(
                url, name, logo, category,
                "", (defaultsMask & 32) != 0 ? 0 : streamId, "", ""
        );
    }

    public ChannelEntry(String url, String name, String logo, String category,
                 String epgAlias, int streamId, String epgChannelId, String categoryId) {
        this.url = url;
        this.name = name;
        this.logo = logo;
        this.category = category;
        this.epgAlias = epgAlias;
        this.streamId = streamId;
        this.epgChannelId = epgChannelId;
        this.categoryId = categoryId;
    }

    @Override
    public final int hashCode() {
        // Folds the eight fields in declaration order with the usual 31 multiplier, so entries
        // that equals treats as equal hash alike. streamId ends up multiplied by 31 * 31 = 961, so
        // ids differing by 1 give hashes 961 apart (mod 2^32) when the other fields match.
        int result = url.hashCode() * 31;
        result = (result + name.hashCode()) * 31;
        result = (result + logo.hashCode()) * 31;
        result = (result + category.hashCode()) * 31;
        result = (result + epgAlias.hashCode()) * 31;
        result = (result + Integer.hashCode(streamId)) * 31;
        result = (result + epgChannelId.hashCode()) * 31;
        return categoryId.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Fields appear in declaration order as name=value pairs; StringBuilder.append writes a
        // null string field as the text null.
        return new StringBuilder("ChannelEntry(url=").append(url).append(", name=").append(name)
                .append(", logo=").append(logo).append(", category=").append(category).append(", epgAlias=").append(epgAlias)
                .append(", streamId=").append(streamId).append(", epgChannelId=").append(epgChannelId).append(", categoryId=").append(categoryId).append(")").toString();
    }

    @Override
    public final boolean equals(Object o) {
        // Returns true on the same reference; otherwise instanceof rejects null and other types
        // before the cast.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelEntry)) {
            return false;
        }
        ChannelEntry other = (ChannelEntry) o;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so the string
        // fields compare by content; streamId is compared as a primitive.
        if (!Intrinsics.areEqual(url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(logo, other.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(category, other.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(epgAlias, other.epgAlias)) {
            return false;
        }
        if (streamId != other.streamId) {
            return false;
        }
        if (!Intrinsics.areEqual(epgChannelId, other.epgChannelId)) {
            return false;
        }
        if (!Intrinsics.areEqual(categoryId, other.categoryId)) {
            return false;
        }
        return true;
    }
}
