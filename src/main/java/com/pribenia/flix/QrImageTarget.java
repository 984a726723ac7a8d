/*
 * Glide target, fixed at 240 by 240, for the remote QR image requested by
 * QrCodeHelper.showQrImage. A loaded bitmap is converted with QrCodeHelper.toMonochrome and shown
 * on a transparent background. A failed load is recorded against the URL through ArtworkCache, and
 * the fallback drawable is shown.
 */
package com.pribenia.flix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.ConcurrentHashMap;

public final class QrImageTarget extends CustomTarget {
    public final ImageView imageView;
    public final String url;

    public QrImageTarget(ImageView imageView, String str) {
        super(240, 240);
        this.url = str;
        this.imageView = imageView;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        ConcurrentHashMap concurrentHashMap = QrCodeHelper.cache;
        // The failure is recorded before the view is touched, so it is kept even if setting the
        // image throws.
        ArtworkCache.recordPosterFailure(this.url);
        try {
            this.imageView.setImageResource(2131231481);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        ImageView imageView = this.imageView;
        try {
            // Removes this URL from the shared cache before showing the image. Any error during
            // conversion or display falls back to the drawable.
            QrCodeHelper.cache.remove(this.url);
            imageView.setImageBitmap(QrCodeHelper.toMonochrome(bitmap));
            imageView.setBackgroundColor(0);
        } catch (Exception e) {
            try {
                imageView.setImageResource(2131231481);
            } catch (Exception e2) {
            }
        }
    }
}
