/*
 * Immutable four-string record whose constructor can blank its last two fields through a bit mask,
 * with equality, hashing and toString over all four fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class RowItem {
    public final String title;
    public final String subtitle;
    public final String filePath;
    public final String uri;

    /**
     * Bit 4 blanks filePath and bit 8 blanks uri, ignoring the passed values: mask 12 blanks both,
     * mask 4 blanks only filePath, and other bits change nothing.
     */
    public RowItem(String title, String subtitle, String filePath, String uri, int defaultsMask) {
        String emptyValue = "";
        String resolvedFilePath = (defaultsMask & 4) != 0 ? emptyValue : filePath;
        String resolvedUri = (defaultsMask & 8) != 0 ? emptyValue : uri;
        
        this.title = title;
        this.subtitle = subtitle;
        this.filePath = resolvedFilePath;
        this.uri = resolvedUri;
    }

    public final int hashCode() {
        // Folds title, subtitle, filePath and uri with multiplier 31, matching the fields equals
        // compares; every field must be non-null here.
        return this.uri.hashCode() + ((this.title.hashCode() * 31 + this.subtitle.hashCode()) * 31 + this.filePath.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RowItem(title=");
        stringBuilder.append(this.title) ;
        stringBuilder.append(", subtitle=") ;
        stringBuilder.append(this.subtitle) ;
        stringBuilder.append(", filePath=") ;
        stringBuilder.append(this.filePath) ;
        stringBuilder.append(", uri=") ;
        return stringBuilder.append(this.uri) .append(")").toString();
    }

    public final boolean equals(Object obj) {
        // result is never changed, so an object that passes all four field checks returns true.
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RowItem)) {
            return false;
        }
        RowItem rowItem = (RowItem) obj;
        if (!Intrinsics.areEqual(this.title, rowItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, rowItem.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filePath, rowItem.filePath)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, rowItem.uri)) {
            return false;
        }
        return result;
    }
}
