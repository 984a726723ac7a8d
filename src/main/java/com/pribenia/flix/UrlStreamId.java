/*
 * Immutable pair of an int id and a boolean strong, with value equality. hashCode is id*31 plus
 * Boolean.hashCode(strong), so id 2 with true gives 62 + 1231 = 1293.
 */
package com.pribenia.flix;

public final class UrlStreamId {

    public final int id;
    public final boolean strong;

    public UrlStreamId(int id, boolean strong) {
        this.id = id;
        this.strong = strong;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UrlStreamId)) return false;
        UrlStreamId uVar = (UrlStreamId) o;
        return this.id == uVar.id && this.strong == uVar.strong;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.strong) + (Integer.hashCode(this.id) * 31);
    }

    @Override
    public final String toString() {
        return "UrlStreamId(id=" + this.id + ", strong=" + this.strong + ")";
    }
}
