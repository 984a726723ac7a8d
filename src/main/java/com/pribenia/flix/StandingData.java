/*
 * Wraps a StandingItem as a GameBase with value semantics. Equality compares the wrapped items
 * with Intrinsics.areEqual, hashCode returns the item's hash, and toString prints
 * Standing(item=...).
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class StandingData extends GameBase {
    public final StandingItem item;

    public StandingData(StandingItem standingItem) {
        this.item = standingItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StandingData)) {
            return false;
        }
        StandingData other = (StandingData) obj;
        if (!Intrinsics.areEqual(item, other.item)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "Standing(item=" + this.item + ")";
    }
}
