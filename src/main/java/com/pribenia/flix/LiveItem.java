/*
 * Holds one live channel entry as an immutable value: its name, logo, URL, EPG, category text and
 * numeric ids, with field-by-field equality, hashing and a string form. resolveStreamId derives a
 * positive id by trying, in order, the stored stream id, the EPG channel id, three URL patterns
 * and finally a hash. The mask constructor and copy$default use bit flags to choose which
 * arguments are taken and which values are kept.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public final class LiveItem {
    public final String name;
    public final String logo;
    public final String url;
    public final String epg;
    public final String category;
    public final int streamId;
    public final String epgChannelId;
    public final String categoryId;

    public LiveItem(String name, String logo, String url, String epg, String category, int streamId, String epgChannelId, String categoryId) {
        this.name = name;
        this.logo = logo;
        this.url = url;
        this.epg = epg;
        this.category = category;
        this.streamId = streamId;
        this.epgChannelId = epgChannelId;
        this.categoryId = categoryId;
    }

    /** Bit 0x20 of {@code mask} replaces the stream id with 0; the EPG channel and category ids are empty. */
    public LiveItem(String name, String logo, String url, String epg, String category, int streamId, int mask) {
        // For example, a mask of 32 stores 0 whatever streamId is passed, while a mask of 0 stores
        // the argument unchanged.
        this(name, logo, url, epg, category, (mask & 32) != 0 ? 0 : streamId, "", "");
    }

    /** Bits of {@code mask} that are set keep the source's name (1), url (4), category (16) and stream id (32). */
    public static LiveItem copy$default(LiveItem source, String newName, String newUrl, String newCategory, int newStreamId, int mask) {
        // For example, a mask of 5 (1 | 4) keeps the source's name and url but takes newCategory
        // and newStreamId. Logo, epg and both id strings always come from the source.
        String copiedName = (mask & 1) != 0 ? source.name : newName;
        String copiedLogo = source.logo;
        String copiedUrl = (mask & 4) != 0 ? source.url : newUrl;
        String copiedEpg = source.epg;
        String copiedCategory = (mask & 16) != 0 ? source.category : newCategory;
        int copiedStreamId = (mask & 32) != 0 ? source.streamId : newStreamId;
        String copiedEpgChannelId = source.epgChannelId;
        String copiedCategoryId = source.categoryId;
        source.getClass();
        return new LiveItem(copiedName, copiedLogo, copiedUrl, copiedEpg, copiedCategory, copiedStreamId, copiedEpgChannelId, copiedCategoryId);
    }

    /** Uses the stream id, else the EPG channel id, else an id found in the URL, else a positive hash of the URL or name. */
    public final int resolveStreamId() {
        int current = this.streamId;
        // Only a positive stored id is used; zero or a negative value falls through to the next
        // source.
        if (current > 0) return current;
        // Text that is not a whole number, or that is too large for an int, parses to null and is
        // skipped.
        Integer parsed = StringsKt.toIntOrNull(StringsKt.trim(this.epgChannelId).toString());
        if (parsed != null && parsed.intValue() > 0) return parsed.intValue();
        String trimmedUrl = StringsKt.trim(this.url).toString();
        if (!StringsKt.isBlank(trimmedUrl)) {
            // The patterns are tried in order, and the first positive match wins. First a stream,
            // stream_id or id query parameter (for "?stream_id=45" the result is 45). Next, the
            // fourth segment after live, movie or series (".../live/a/b/123.ts" gives 123). Last,
            // any trailing numeric path segment.
            for (Regex patternRule : (List<Regex>) CollectionsKt.listOf(new Regex[]{new Regex("[?&](?:stream|stream_id|id)=([0-9]+)", RegexOption.IGNORE_CASE), new Regex("/(?:live|movie|series)/[^/]+/[^/]+/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?$", RegexOption.IGNORE_CASE), new Regex("/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?$")})) {
                MatchResult match = patternRule.find(trimmedUrl, 0);
                // Group 1 holds the captured digits. getOrNull yields null rather than failing
                // when that group is absent.
                String group = match != null ? (String) CollectionsKt.getOrNull(match.getGroupValues(), 1) : null;
                // A digit run too long for an int gives null, so the next pattern is tried.
                Integer id = group != null ? StringsKt.toIntOrNull(group) : null;
                if (id != null && id.intValue() > 0) return id;
            }
        }
        // When StringsKt.isBlank holds for the trimmed URL, the name is hashed instead.
        String source = StringsKt.isBlank(trimmedUrl) ? this.name : trimmedUrl;
        // Clearing the sign bit keeps the hash between 0 and Integer.MAX_VALUE.
        int hash = source.hashCode() & Integer.MAX_VALUE;
        // A hash of 0 is raised to 1, so this fallback never returns a non-positive id.
        return hash >= 1 ? hash : 1;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LiveItem)) return false;
        LiveItem that = (LiveItem) other;
        String otherName = that.name;
        // All eight fields must match; strings are compared with null-aware equality.
        return Intrinsics.areEqual(this.name, otherName) && Intrinsics.areEqual(this.logo, that.logo) && Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.epg, that.epg) && Intrinsics.areEqual(this.category, that.category) && this.streamId == that.streamId && Intrinsics.areEqual(this.epgChannelId, that.epgChannelId) && Intrinsics.areEqual(this.categoryId, that.categoryId);
    }

    @Override
    public final int hashCode() {
        // Combines the same eight fields that equals compares, so equal items produce equal
        // hashes.
        return this.categoryId.hashCode() + ((((((this.name.hashCode() * 31 + this.logo.hashCode()) * 31 + this.url.hashCode()) * 31 + this.epg.hashCode()) * 31 + this.category.hashCode()) * 31 + Integer.hashCode(this.streamId)) * 31 + this.epgChannelId.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        String nameValue = this.name;
        String logoValue = this.logo;
        String urlValue = this.url;
        String epgValue = this.epg;
        String categoryValue = this.category;
        int streamIdValue = this.streamId;
        String epgChannelIdValue = this.epgChannelId;
        String categoryIdValue = this.categoryId;
        // The labels for name and category are written as "nome" and "categoria", unlike the field
        // names.
        StringBuilder sb = new StringBuilder("LiveItem(nome=");
        sb.append(nameValue);
        sb.append(", logo=");
        sb.append(logoValue);
        sb.append(", url=");
        sb.append(urlValue);
        sb.append(", epg=");
        sb.append(epgValue);
        sb.append(", categoria=");
        sb.append(categoryValue);
        sb.append(", streamId=");
        sb.append(streamIdValue);
        sb.append(", epgChannelId=");
        sb.append(epgChannelIdValue);
        sb.append(", categoryId=");
        return sb.append(categoryIdValue).append(")").toString();
    }
}
