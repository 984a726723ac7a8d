/*
 * Immutable search hit with type, title, logo, category, id, url and rating, plus epg, channel-id
 * and category-id fields that the single constructor fills with empty strings. equals, hashCode
 * and toString cover all ten fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResultItem {
    public final String type;
    public final String title;
    public final String logo;
    public final String category;
    public final String itemId;
    public final String url;
    /**
     * equals compares this value with Float.compare, which treats NaN as equal to NaN and 0.0f as
     * different from -0.0f.
     */
    public final float rating;
    public final String epg;
    public final String epgChannelId;
    public final String categoryId;

    /**
     * Only seven values are taken; epg, epgChannelId and categoryId cannot be set here, so every
     * instance holds the same value for each of them.
     */
    public SearchResultItem(String type, String title, String logo, String category, String itemId, String url, float rating) {
        this.type = type;
        this.title = title;
        this.logo = logo;
        this.category = category;
        this.itemId = itemId;
        this.url = url;
        this.rating = rating;
        this.epg = "";
        this.epgChannelId = "";
        this.categoryId = "";
    }

    public final int hashCode() {
        // Folds the six leading strings with multiplier 31, adds Float.hashCode(rating) after one
        // more multiply, then folds in epg, epgChannelId and categoryId; every String field is
        // dereferenced, so none may be null.
        return this.categoryId.hashCode() + (((Float.hashCode(this.rating) + (((((this.type.hashCode() * 31 + this.title.hashCode()) * 31 + this.logo.hashCode()) * 31 + this.category.hashCode()) * 31 + this.itemId.hashCode()) * 31 + this.url.hashCode()) * 31) * 31 + this.epg.hashCode()) * 31 + this.epgChannelId.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SearchResultItem(type=");
        sb.append(this.type);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", category=");
        sb.append(this.category);
        // itemId is printed under the label id.
        sb.append(", id=");
        sb.append(this.itemId);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", rating=");
        sb.append(this.rating);
        sb.append(", epg=");
        sb.append(this.epg);
        sb.append(", epgChannelId=");
        sb.append(this.epgChannelId);
        sb.append(", categoryId=");
        return sb.append(this.categoryId).append(")").toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchResultItem)) return false;
        SearchResultItem that = (SearchResultItem) o;
        if (!Intrinsics.areEqual(type, that.type)) return false;
        if (!Intrinsics.areEqual(title, that.title)) return false;
        if (!Intrinsics.areEqual(logo, that.logo)) return false;
        if (!Intrinsics.areEqual(category, that.category)) return false;
        if (!Intrinsics.areEqual(itemId, that.itemId)) return false;
        if (!Intrinsics.areEqual(url, that.url)) return false;
        // Float.compare keeps equals consistent with Float.hashCode, since both work on the
        // float's bits.
        if (Float.compare(rating, that.rating) != 0) return false;
        if (!Intrinsics.areEqual(epg, that.epg)) return false;
        if (!Intrinsics.areEqual(epgChannelId, that.epgChannelId)) return false;
        if (!Intrinsics.areEqual(categoryId, that.categoryId)) return false;
        return true;
    }
}
