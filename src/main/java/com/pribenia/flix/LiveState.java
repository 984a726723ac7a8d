package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

/**
 * ItemKey for a live item. Two states are equal exactly when their items are equal.
 */
public final class LiveState extends ItemKey {
    public final LiveItem item;

    public LiveState(LiveItem liveItem) {
        this.item = liveItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveState)) {
            return false;
        }
        LiveState liveState = (LiveState) obj;
        return Intrinsics.areEqual(this.item, liveState.item);
    }

    @Override
    public final int hashCode() {
        // item must not be null, or hashCode throws even though equals still works.
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "Live(item=" + this.item + ")";
    }
}
