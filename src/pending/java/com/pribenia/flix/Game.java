package com.pribenia.flix;

/**
 * Wraps one GameSchedule. Equality and hash come from it alone, so a null state makes hashCode
 * throw.
 */
public final class Game extends AbstractPlaceholderItem {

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
        return n2.e.a(this.state, ((Game) obj).state);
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
