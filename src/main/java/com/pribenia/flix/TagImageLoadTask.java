/*
 * Runs a follow-up for a poster image load in a GridAdapter. It acts on the view only if the
 * ImageView is still bound to the same key and its tag (id 2131427730) still holds the same url,
 * so a view since rebound to another item is left alone. Mode 0 cancels the load and drops the
 * key's recorded url; any other mode clears and hides an overlay image found through the view's
 * parent.
 */
package com.pribenia.flix;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class TagImageLoadTask extends Lambda implements Function0 {
    public final int mode;
    public final GridAdapter owner;
    public final ImageView imageView;
    public final String key;
    public final String url;

    public TagImageLoadTask(GridAdapter seriesPosterAdapter, ImageView imageView, String key, String url, int mode) {
        super(0);
        this.mode = mode;
        this.owner = seriesPosterAdapter;
        this.imageView = imageView;
        this.key = key;
        this.url = url;
    }

    @Override
    public final Object invoke() {
        String url = this.url;
        String key = this.key;
        ImageView imageView = this.imageView;
        GridAdapter seriesPosterAdapter = this.owner;
        switch (this.mode) {
            case 0:
                // A missing or non-String tag counts as the empty string, so it matches only when
                // url is empty too.
                if (GridAdapter.getBoundKey(imageView).equals(key)) {
                    Object tag = imageView.getTag(2131427730);
                    String boundUrl = null;
                    if (tag instanceof String) {
                        boundUrl = (String) tag;
                    }
                    if ((boundUrl == null ? "" : boundUrl).equals(url)) {
                        // The tag is emptied before cancelLoad, so a later check against this url
                        // on the same view no longer matches.
                        imageView.setTag(2131427730, "");
                        seriesPosterAdapter.cancelLoad(imageView);
                    }
                }
                ConcurrentHashMap failures = ArtworkCache.posterFailures;
                // Runs whether or not the view still matched. The key's entry is removed only if
                // it still maps to the normalized url, so a newer url stored for that key
                // survives. A blank normalized url, or a key with no entry (get returns null),
                // removes nothing.
                String normalizedUrl = ArtworkCache.normalizePosterUrl(url);
                if (!StringsKt.isBlank(normalizedUrl)) {
                    ConcurrentHashMap imageUrls = seriesPosterAdapter.imageUrls;
                    if (Intrinsics.areEqual(imageUrls.get(key), normalizedUrl)) {
                        imageUrls.remove(key);
                    }
                }
                return Unit.INSTANCE;
            default:
                if (GridAdapter.getBoundKey(imageView).equals(key)) {
                    Object tag2 = imageView.getTag(2131427730);
                    String boundUrl2;
                    if (tag2 instanceof String) {
                        boundUrl2 = (String) tag2;
                    } else {
                        boundUrl2 = null;
                    }
                    if ((boundUrl2 != null ? boundUrl2 : "").equals(url)) {
                        try {
                            ImageView overlayView = null;
                            ViewParent parent = imageView.getParent();
                            // The overlay is looked up by id in the parent and its descendants. A
                            // parent that is not a ViewGroup, or no view with that id, means
                            // nothing happens.
                            if (parent instanceof ViewGroup) {
                                overlayView = (ImageView) ((ViewGroup) parent).findViewById(2131427826);
                            }
                            if (overlayView != null) {
                                // Glide's clear cancels any pending request for the overlay before
                                // it is hidden with GONE. Any exception here, including a
                                // ClassCastException if that id is not an ImageView, is dropped.
                                com.bumptech.glide.Glide.with(overlayView).clear(overlayView);
                                overlayView.setVisibility(8);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
