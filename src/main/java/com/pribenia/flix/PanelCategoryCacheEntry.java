package com.pribenia.flix;

import java.util.ArrayList;

/**
 * Entries are equal only when savedAt and categories both match. The same list with a different
 * timestamp is a different entry.
 */
public final class PanelCategoryCacheEntry {
    public final long savedAt;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PanelCategoryCacheEntry)) {
            return false;
        }
        PanelCategoryCacheEntry panelCategoryCacheEntry = (PanelCategoryCacheEntry) obj;
        long otherSavedAt = panelCategoryCacheEntry.savedAt;
        if (this.savedAt != otherSavedAt) {
            return false;
        }

        return this.categories.equals(panelCategoryCacheEntry.categories);
    }

    @Override
    public final int hashCode() {
        // Hash is categories.hashCode() + 31 * Long.hashCode(savedAt). categories must be non-null
        // for equals and hashCode.
        return this.categories.hashCode() + Long.hashCode(this.savedAt) * 31;
    }

    @Override
    public final String toString() {
        long savedAt = this.savedAt;

        return "PanelCategoryCacheEntry(savedAt=" + savedAt + ", categories=" + this.categories + ")";
    }

    public final ArrayList categories;

    public PanelCategoryCacheEntry(long savedAt, ArrayList categories) {
        this.savedAt = savedAt;
        this.categories = categories;
    }
}
