/*
 * Immutable, title-only entry in the GameBase hierarchy. Two HeaderItems are equal exactly when
 * their titles are equal, and the hash is the title's own, so hashCode needs a non-null title.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderItem extends GameBase {
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public final String toString() {
        return "Header(title=" + this.title + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeaderItem)) {
            return false;
        }
        HeaderItem headerItem = (HeaderItem) obj;
        if (Intrinsics.areEqual(this.title, headerItem.title)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }
}
