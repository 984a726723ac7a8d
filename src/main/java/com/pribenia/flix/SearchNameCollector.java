/*
 * Function1 that fills a HashSet with one key per search item. Mode 0 reads a MovieItem2 and any
 * other mode reads a SeriesItem, falling back to the normalizeQuery name when the id is blank.
 * invoke returns whether the set grew.
 */
package com.pribenia.flix;

import java.util.HashSet;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

// lambda: coleta em moviesIndex o id do item ou, se vazio, o nome normalizado
public final class SearchNameCollector extends Lambda implements Function1 {
    public final int mode;
    public final HashSet moviesIndex;
    public final GoogleTvSearchActivity activity;

    public SearchNameCollector(HashSet hashSet, GoogleTvSearchActivity googleTvSearchActivity, int i) {
        super(1);
        this.mode = i;
        this.moviesIndex = hashSet;
        this.activity = googleTvSearchActivity;
    }

    @Override
    public final Object invoke(Object item) {
        HashSet hashSet = this.moviesIndex;
        switch (this.mode) {
            case 0: {
                MovieItem2 vod = (MovieItem2) item;
                String s = vod.movieId;
                // When StringsKt.isBlank holds for the id, the normalized name becomes the key instead.
                if (StringsKt.isBlank(s)) {
                    s = GoogleTvSearchActivity.normalizeQuery(vod.name);
                }
                // Returns the boxed result of HashSet.add, which is false when the key is already
                // present; e.g. two movies with blank ids whose names normalize alike yield one
                // key, and the second call returns false.
                return hashSet.add(s);
            }
            default: {
                SeriesItem seriesItem = (SeriesItem) item;
                String s = seriesItem.seriesId;
                // The same blank-id fallback for series, using the nome field.
                if (StringsKt.isBlank(s)) {
                    s = GoogleTvSearchActivity.normalizeQuery(seriesItem.nome);
                }
                return hashSet.add(s);
            }
        }
    }
}
