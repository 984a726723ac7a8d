/*
 * Immutable pair of flags describing a sync outcome: whether something was updated and whether the
 * language changed, with equality, hashing and text built from both.
 */
package com.pribenia.flix;

public final class SyncResult {

    public final boolean updated;
    public final boolean languageChanged;

    public SyncResult(boolean updated, boolean languageChanged) {
        this.updated = updated;
        this.languageChanged = languageChanged;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyncResult)) {
            return false;
        }
        SyncResult syncResult = (SyncResult) obj;
        return this.updated == syncResult.updated && this.languageChanged == syncResult.languageChanged;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier pattern with updated first. For example, (true, false) gives 1231
        // * 31 + 1237 = 39398.
        return Boolean.hashCode(this.languageChanged) + (Boolean.hashCode(this.updated) * 31);
    }

    @Override
    public final String toString() {
        return "SyncResult(updated=" + this.updated + ", languageChanged=" + this.languageChanged + ")";
    }
}
