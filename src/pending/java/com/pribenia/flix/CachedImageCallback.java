package com.pribenia.flix;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks one poster load by its cache key.
 */
public final class CachedImageCallback implements F1.f_2 {
    public final String cacheKey;

    public CachedImageCallback(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public final void j(p1.v error) {
        ConcurrentHashMap cache = QrCodeHelper.cache;
        PosterUrlUtils.recordPosterFailure(this.cacheKey);
    }

    @Override
    public final void b(Object resource) {
        QrCodeHelper.cache.remove(this.cacheKey);
    }
}
