/*
 * Builds a string key from a type prefix and an identifier: m: plus the URL for MovieItem, l: plus
 * the URL for LiveState, s: plus the seriesId for SeriesWrapper. For example, series id 42 gives
 * s:42. Any other subclass throws NoWhenBranchMatchedException.
 */
package com.pribenia.flix;

import kotlin.NoWhenBranchMatchedException;

public abstract class ItemKey {

    public final String key() {
        String prefix;
        String suffix;
        if (this instanceof MovieItem) {
            MovieItem item = (MovieItem) this;
            prefix = "m:";
            suffix = item.item.url;
        } else if (this instanceof LiveState) {
            LiveState state = (LiveState) this;
            prefix = "l:";
            suffix = state.item.url;
        } else if (this instanceof SeriesWrapper) {
            SeriesWrapper wrapper = (SeriesWrapper) this;
            prefix = "s:";
            suffix = wrapper.item.seriesId;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return MiscUtils.concat2(prefix, suffix);
    }
}
