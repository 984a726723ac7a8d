package com.pribenia.flix;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Key builder for the shelf items of Premium4UnifiedActivity (kind 0, the only one): the item and
 * the image it shows, the backdrop or, when that is blank, the poster.
 */
public final class Premium4ActionContinuation extends Lambda implements Function1 {
    public final int kind;
    public final Premium4UnifiedActivity activity;

    public Premium4ActionContinuation(int kind, Premium4UnifiedActivity activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        TmdbShelfItem item = (TmdbShelfItem) obj;
        String image = StringsKt.isBlank(item.backdropUrl) ? item.posterUrl : item.backdropUrl;
        return item.mediaType + "|" + item.tmdbId + "|" + Premium4UnifiedActivity.normalize(item.title) + "|" + image;
    }
}
