/*
 * Value holder of four counts (live items, VOD items, live categories, VOD categories) with
 * value-based equals, hashCode and toString.
 */
package com.pribenia.flix;

public final class M3UFallbackResult {

    public final int liveCount;

    public final int vodCatCount;

    public final int vodCount;

    public final int liveCatCount;

    /**
     * Arguments are positional in the order liveCount, vodCount, liveCatCount, vodCatCount, which
     * differs from the order the fields are declared in.
     */
    public M3UFallbackResult(int i, int i2, int i3, int i4) {
        this.liveCount = i;
        this.vodCount = i2;
        this.liveCatCount = i3;
        this.vodCatCount = i4;
    }

    @Override
    public final int hashCode() {
        // Folds liveCount, vodCount, liveCatCount and vodCatCount with factor 31. For example (1,
        // 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
        return Integer.hashCode(this.vodCatCount) + ((Integer.hashCode(this.liveCount) * 31 + Integer.hashCode(this.vodCount)) * 31 + Integer.hashCode(this.liveCatCount)) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof M3UFallbackResult)) {
            return false;
        }
        M3UFallbackResult m3UFallbackResult = (M3UFallbackResult) obj;
        return this.liveCount == m3UFallbackResult.liveCount && this.vodCount == m3UFallbackResult.vodCount && this.liveCatCount == m3UFallbackResult.liveCatCount && this.vodCatCount == m3UFallbackResult.vodCatCount;
    }

    @Override
    public final String toString() {
        return "M3UFallbackResult(liveCount=" + this.liveCount + ", vodCount=" + this.vodCount + ", liveCatCount=" + this.liveCatCount + ", vodCatCount=" + this.vodCatCount + ")";
    }
}
