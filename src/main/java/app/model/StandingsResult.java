package app.model;

import java.util.List;

/**
 * A parsed standings table; equals and hashCode use its entries.
 */
public final class StandingsResult {

    public final List entries;

    public StandingsResult(List entries) {
        this.entries = entries;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StandingsResult)) return false;
        return this.entries.equals(((StandingsResult) o).entries);
    }

    @Override
    public final int hashCode() {
        return this.entries.hashCode();
    }

    @Override
    public final String toString() {
        return "StandingsResult(entries=" + this.entries + ")";
    }
}
