package com.pribenia.flix;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Image-load callback that keeps ArtworkCache's failed-key set in step and then runs the optional
 * callbacks.
 */
public final class DrawableLoadCallback implements F1.f_2 {
    public final String cacheKey;
    public final m2.a failureCallback;
    public final m2.a successCallback;

    public DrawableLoadCallback(String cacheKey, m2.a failureCallback, m2.a successCallback) {
        this.cacheKey = cacheKey;
        this.failureCallback = failureCallback;
        this.successCallback = successCallback;
    }

    @Override
    public final void j(p1.v vVar) {
        ConcurrentHashMap failedKeys = ArtworkCache.failedKeys;
        // The key is marked failed before the callback runs. Callback exceptions are swallowed.
        ArtworkCache.markFailed(this.cacheKey);
        try {
            m2.a callback = this.failureCallback;
            if (callback != null) {
                callback.l();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void b(Object obj) {
        Drawable drawable = (Drawable) obj;
        ConcurrentHashMap failedKeys = ArtworkCache.failedKeys;
        // Success removes the normalized key from failedKeys, undoing an earlier failure mark.
        String key = ArtworkCache.normalizeKey(this.cacheKey);
        if (!s2.r_2.u(key)) {
            ArtworkCache.failedKeys.remove(key);
        }
        try {
            m2.a callback = this.successCallback;
            if (callback != null) {
                callback.l();
            }
        } catch (Exception ignored) {
        }
    }
}
