/*
 * Glide listener for one drawable load that keeps ArtworkCache's poster failure record in step
 * with the outcome and then runs an optional callback. A failed load records cacheKey through
 * recordPosterFailure; a successful one removes the normalised key from posterFailures. Callback
 * exceptions are swallowed so they cannot disturb Glide's request.
 */
package com.pribenia.flix;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class DrawableLoadCallback implements RequestListener<Drawable> {
    public final String cacheKey;
    public final Function0 failureCallback;
    public final Function0 successCallback;

    public DrawableLoadCallback(String cacheKey, Function0 failureCallback, Function0 successCallback) {
        this.cacheKey = cacheKey;
        this.failureCallback = failureCallback;
        this.successCallback = successCallback;
    }

    @Override
    public final boolean onLoadFailed(GlideException vVar, Object model, Target<Drawable> target, boolean isFirstResource) {
        ConcurrentHashMap failedKeys = ArtworkCache.posterFailures;
        ArtworkCache.recordPosterFailure(this.cacheKey);
        try {
            Function0 callback = this.failureCallback;
            if (callback != null) {
                callback.invoke();
            }
        } catch (Exception ignored) {
        }
        // Returning false lets Glide go on to update the target itself, for example with an error
        // drawable.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ConcurrentHashMap failedKeys = ArtworkCache.posterFailures;
        // The key is normalised before removal so it matches the form the failure map holds; a
        // blank key is left alone.
        String key = ArtworkCache.normalizePosterUrl(this.cacheKey);
        if (!StringsKt.isBlank(key)) {
            ArtworkCache.posterFailures.remove(key);
        }
        try {
            Function0 callback = this.successCallback;
            if (callback != null) {
                callback.invoke();
            }
        } catch (Exception ignored) {
        }
        // Returning false lets Glide set the drawable on the target as usual.
        return false;
    }
}
