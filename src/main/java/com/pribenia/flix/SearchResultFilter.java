/*
 * Serves as a one-argument predicate for search results that returns true when an item is not
 * flagged as adult by GoogleTvSearchActivity.isAdultQuery. Kind 0 reads a MovieItem2's name and
 * category; any other kind reads a SeriesItem's nome and category.
 */
package com.pribenia.flix;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SearchResultFilter extends Lambda implements Function1 {
    public final int kind;
    public final GoogleTvSearchActivity activity;

    public SearchResultFilter(GoogleTvSearchActivity googleTvSearchActivity, int kind) {
        super(1);
        this.kind = kind;
        activity = googleTvSearchActivity;
    }

    @Override
    public final Object invoke(Object o) {
        boolean areken;
        switch (kind) {
            case 0:
                areken = true;
                // XOR with true negates the check, so adult matches give false; the result comes
                // back as a boxed Boolean.
                areken ^= GoogleTvSearchActivity.isAdultQuery(activity, ((MovieItem2) o).name, ((MovieItem2) o).category);
                return areken;
            default:
                areken = true;
                areken ^= GoogleTvSearchActivity.isAdultQuery(activity, ((SeriesItem) o).nome, ((SeriesItem) o).category);
                return areken;
        }
    }
}
