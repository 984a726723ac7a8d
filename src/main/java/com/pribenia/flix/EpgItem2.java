/*
 * Holds one program guide entry (a title, start and end times, and a description) as a value type
 * whose equality, hash and text form all cover the four fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class EpgItem2 {
    public final String title;
    public final long startTime;
    public final long endTime;
    public final String description;

    public EpgItem2(String str, long j, long j2, String str2) {
        this.title = str;
        this.startTime = j;
        this.endTime = j2;
        this.description = str2;
    }

    @Override
    public final int hashCode() {
        // Folds title, startTime, endTime and description in that order with multiplier 31, the
        // same fields equals compares. Title and description are dereferenced here, so a null in
        // either throws NullPointerException.
        return this.description.hashCode() + ((Long.hashCode(this.endTime) + ((Long.hashCode(this.startTime) + (this.title.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The text form is labelled EPGItem rather than the class name, e.g. EPGItem(title=News,
        // startTime=0, endTime=3600, description=...).
        StringBuilder sb = new StringBuilder("EPGItem(title=");
        sb.append(this.title);
        sb.append(", startTime=");
        sb.append(this.startTime);
        sb.append(", endTime=");
        sb.append(this.endTime);
        sb.append(", description=");
        return sb.append(this.description).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgItem2)) {
            return false;
        }
        EpgItem2 premium2EPGItem = (EpgItem2) obj;
        // Intrinsics.areEqual tolerates nulls, so two items with null titles and otherwise equal
        // fields compare equal.
        return Intrinsics.areEqual(this.title, premium2EPGItem.title) && this.startTime == premium2EPGItem.startTime && this.endTime == premium2EPGItem.endTime && Intrinsics.areEqual(this.description, premium2EPGItem.description);
    }
}
