/*
 * Holds a category list plus two ordered maps as one value, with equality, hashing and a debug
 * string that cover all three fields.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CacheResult {
    public final ArrayList categories;
    public final LinkedHashMap counts;
    public final LinkedHashMap itemIndex;

    public CacheResult(ArrayList arrayList, LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2) {
        this.categories = arrayList;
        this.counts = linkedHashMap;
        this.itemIndex = linkedHashMap2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheResult)) {
            return false;
        }
        CacheResult cacheResult = (CacheResult) obj;
        return this.categories.equals(cacheResult.categories) && this.counts.equals(cacheResult.counts) && this.itemIndex.equals(cacheResult.itemIndex);
    }

    @Override
    public int hashCode() {
        // Works out as (categories.hashCode() * 31 + counts.hashCode()) * 31 +
        // itemIndex.hashCode(), using the same three fields that equals compares.
        return this.itemIndex.hashCode() + ((this.counts.hashCode() + (this.categories.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        ArrayList arrayList = this.categories;
        LinkedHashMap linkedHashMap = this.counts;
        // The debug labels are short: cats for categories and map for itemIndex.
        return "CacheResult(cats=" + arrayList + ", counts=" + linkedHashMap + ", map=" + this.itemIndex + ")";
    }
}
