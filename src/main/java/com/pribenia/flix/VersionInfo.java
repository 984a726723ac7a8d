/*
 * Holds the parameters of one QR version, with equality, hashing and text form over all four
 * fields. The data codeword total is computed from groups rather than stored.
 */
package com.pribenia.flix;

import java.util.List;

/**
 * Information about a QR Code version.
 */
public final class VersionInfo {

    public final int version;
    public final int totalCodewords;
    public final int ecCodewordsPerBlock;
    /**
     * Each entry gives a block count and the data codewords per block; the list is kept as passed
     * in.
     */
    public final List<EcBlock> groups;

    public VersionInfo(int version, int totalCodewords, int ecCodewordsPerBlock, List<EcBlock> groups) {
        this.version = version;
        this.totalCodewords = totalCodewords;
        this.ecCodewordsPerBlock = ecCodewordsPerBlock;
        this.groups = groups;
    }

    /**
     * Sums blocks × dataCodewords over the groups. For example, groups of 2×15 and 2×16 give 30 +
     * 32 = 62, and an empty list gives 0.
     */
    public int totalDataCodewords() {
        int total = 0;
        for (EcBlock g : groups) {
            total += g.blocks * g.dataCodewords;
        }
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo other = (VersionInfo) o;
        return version == other.version
                && totalCodewords == other.totalCodewords
                && ecCodewordsPerBlock == other.ecCodewordsPerBlock
                && groups.equals(other.groups);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, with multiplier 31, so equal
        // instances always produce equal hashes.
        int result = Integer.hashCode(version);
        result = 31 * result + totalCodewords;
        result = 31 * result + ecCodewordsPerBlock;
        result = 31 * result + groups.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "VersionInfo(version=" + version + ", totalCodewords=" + totalCodewords
                + ", ecCodewordsPerBlock=" + ecCodewordsPerBlock + ", groups=" + groups + ")";
    }
}
