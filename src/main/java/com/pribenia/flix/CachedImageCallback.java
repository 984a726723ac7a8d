/*
 * Glide request listener that tracks poster loads by cacheKey. A failed load is reported to
 * ArtworkCache.recordPosterFailure, and a successful one removes the key from QrCodeHelper.cache.
 * Both callbacks return false, so Glide still applies the image or the error to the target itself.
 */
package com.pribenia.flix;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ConcurrentHashMap;

public final class CachedImageCallback implements RequestListener {
    public final String cacheKey;

    public CachedImageCallback(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        ConcurrentHashMap cache = QrCodeHelper.cache;
        ArtworkCache.recordPosterFailure(this.cacheKey);
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        QrCodeHelper.cache.remove(this.cacheKey);
        return false;
    }
}
