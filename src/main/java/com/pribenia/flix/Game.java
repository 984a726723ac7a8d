/*
 * Item that wraps a GameSchedule. Equality, hash and text all come from that schedule, so two Game
 * objects with equal schedules count as equal.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Game extends AbstractItem {

    /**
     * Must be non-null, because hashCode calls hashCode on it directly.
     */
    public final GameSchedule state;

    public Game(GameSchedule gameSchedule) {
        this.state = gameSchedule;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Game)) {
            return false;
        }
        return Intrinsics.areEqual(this.state, ((Game) obj).state);
    }

    @Override
    public final int hashCode() {
        return this.state.hashCode();
    }

    @Override
    public final String toString() {
        return "Game(s=" + this.state + ")";
    }
}
