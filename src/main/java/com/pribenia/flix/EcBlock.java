/*
 * Immutable pair of a data-codeword count and a block count that is compared, hashed and printed
 * by both values together.
 */
package com.pribenia.flix;

public final class EcBlock {
    public final int dataCodewords;
    public final int blocks;

    public EcBlock(int dataCodewords, int blocks) {
        this.dataCodewords = dataCodewords;
        this.blocks = blocks;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EcBlock)) {
            return false;
        }
        EcBlock ecBlock = (EcBlock) other;
        if (this.dataCodewords != ecBlock.dataCodewords) {
            return false;
        }
        return this.blocks == ecBlock.blocks;
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so dataCodewords 16 and blocks 2 hash to 16 *
        // 31 + 2 = 498.
        return (Integer.hashCode(this.dataCodewords) * 31) + Integer.hashCode(this.blocks);
    }

    public String toString() {
        return "EcBlock(dataCodewords=" + this.dataCodewords + ", blocks=" + this.blocks + ")";
    }
}
