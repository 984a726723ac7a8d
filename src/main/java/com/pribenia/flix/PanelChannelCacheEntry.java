/*
 * Value record for one cached run of panel channels: the channel list, when it was saved, the
 * offset to request next and whether more remain.
 */
package com.pribenia.flix;

import java.util.ArrayList;


public final class PanelChannelCacheEntry {
    public final ArrayList channels;
        public final long savedAt;
        public final int nextOffset;
        public final boolean hasMore;

        public PanelChannelCacheEntry(long savedAt, ArrayList channels, int nextOffset, boolean hasMore) {
            this.savedAt = savedAt;
            this.channels = channels;
            this.nextOffset = nextOffset;
            this.hasMore = hasMore;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof PanelChannelCacheEntry)) return false;
            PanelChannelCacheEntry that = (PanelChannelCacheEntry) other;
                        if (this.savedAt != that.savedAt) return false;
                        // Lists compare element by element, so two entries with equal channels in
                        // the same order match even when they are different list objects.
                        if (!this.channels.equals(that.channels)) return false;
                        if (this.nextOffset != that.nextOffset) return false;
                        if (this.hasMore != that.hasMore) return false;
                        return true;
        }

        @Override
        public final int hashCode() {
            int h = Long.hashCode(savedAt) * 31;
            h = (h + channels.hashCode()) * 31;
            h = (h + Integer.hashCode(nextOffset)) * 31;
            // With savedAt 0, an empty list (hash 1), nextOffset 0 and hasMore true: ((0*31 +
            // 1)*31 + 0)*31 = 961, plus 1231 gives 2192.
            return Boolean.hashCode(hasMore) + h;
        }

        @Override
        public final String toString() {
            return "PanelChannelCacheEntry(savedAt=" + savedAt + ", channels=" + channels + ", nextOffset=" + nextOffset + ", hasMore=" + hasMore + ")";
        }
    }
