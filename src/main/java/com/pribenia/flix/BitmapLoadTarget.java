/*
 * Handles the result of a Glide bitmap load for one poster ImageView and updates PosterLoader's
 * bookkeeping for its cache key. A failed or cleared load removes the key from
 * PosterLoader.inFlightKeys and then resets or replaces the image. A successful load shows the
 * bitmap, hides an overlay view among its siblings, and queues a QrCodeTask with the target file,
 * bitmap and key on PosterLoader's executor.
 */
package com.pribenia.flix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutorService;

public final class BitmapLoadTarget extends CustomTarget {
    public final String cacheKey;
    public final ImageView view;
    public final File cacheFile;

    public BitmapLoadTarget(ImageView imageView, File file, String key) {
        this.view = imageView;
        this.cacheFile = file;
        this.cacheKey = key;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        PosterLoader.inFlightKeys.remove(this.cacheKey);
        FlixUtils.clearPosterImage(this.view);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        PosterLoader.inFlightKeys.remove(this.cacheKey);
        if (this.view != null) {
            this.view.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        // The cast assumes the request was built to decode a Bitmap, because the raw CustomTarget
        // hands over a plain Object.
        Bitmap resource = (Bitmap) obj;
        ImageView imageView = this.view;
        try {
            // An exception while setting the bitmap is ignored, so the overlay and queueing steps
            // still run.
            imageView.setImageBitmap(resource);
        } catch (Exception e) {
        }
        if (imageView != null) {
            try {
                ViewParent parent = imageView.getParent();
                ImageView overlayView = null;
                if (parent instanceof ViewGroup) {
                    // The overlay is found by resource id in the poster's parent group. Clearing
                    // its Glide request keeps a pending load from filling it after it is hidden.
                    overlayView = (ImageView) ((ViewGroup) parent).findViewById(2131427826);
                }
                if (overlayView != null) {
                    RequestManager glideRequests = Glide.with(overlayView);
                    glideRequests.clear(overlayView);
                    overlayView.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
            }
        }
        ((ExecutorService) PosterLoader.executor.getValue()).execute(new QrCodeTask(14, this.cacheFile, resource, this.cacheKey));
    }
}
