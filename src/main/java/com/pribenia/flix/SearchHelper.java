package com.pribenia.flix;

import android.content.Context;
import com.bumptech.glide.Glide;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Holds the catalog lists of the latest warm-up, read by the home feed; null until a warm-up has
 * published one, and again after a logout clears it.
 */
public final class SearchHelper {
    public static volatile CatalogSnapshot current;
    /** Set while a warm-up runs; the warm-up clears it when it ends. */
    public static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Downloads the posters of the snapshot's rows into Glide's disk cache, at most limit of them
     * in row order. Blocks, so it runs on the warm-up thread; a failed download is skipped.
     */
    public static void prefetchImages(Context context, CatalogSnapshot snapshot, int limit) {
        LinkedHashSet<String> urls = new LinkedHashSet<>();
        List[] rows = {snapshot.movies, snapshot.series, (List) snapshot.kids, snapshot.anime, snapshot.novelas};
        for (List row : rows) {
            for (Object item : row) {
                String logo = item instanceof MovieItem2 ? ((MovieItem2) item).logo
                        : item instanceof SeriesItem ? ((SeriesItem) item).logo
                        : item instanceof MovieItem ? ((MovieItem) item).item.logo
                        : item instanceof SeriesWrapper ? ((SeriesWrapper) item).item.logo : "";
                String url = ArtworkCache.normalizePosterUrl(logo);
                if (!StringsKt.isBlank(url)) {
                    urls.add(url);
                }
            }
        }
        for (String url : CollectionsKt.take(urls, limit)) {
            try {
                Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
            } catch (Exception ignored) {
            }
        }
    }
}
