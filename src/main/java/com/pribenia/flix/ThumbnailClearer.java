/*
 * A Function0 callback that clears a poster from a CatalogHubCardView and returns Unit, so Kotlin
 * code can call it as a lambda. Mode 0 hands card.image to FlixUtils.clearPosterImage. Other modes
 * find the ivPoster view under the image's parent, cancel its Glide request and hide it.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ThumbnailClearer extends Lambda implements Function0 {

    public final int mode;

    public final CatalogHubCardView card;

    public ThumbnailClearer(CatalogHubCardView card, int mode) {
        // Arity 0 matches Function0.
        super(0);
        this.mode = mode;
        this.card = card;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                FlixUtils.clearPosterImage(this.card.image);
                return Unit.INSTANCE;
            default:
                View view = this.card.image;
                try {
                    ViewParent parent = view.getParent();
                    ImageView imageView = null;
                    if (parent instanceof ViewGroup) {
                        // findViewById on the parent searches the parent and all its descendants,
                        // so ivPoster can be a sibling of image or image itself.
                        imageView = (ImageView) ((ViewGroup) parent).findViewById(R.id.ivPoster);
                    }
                    if (imageView != null) {
                        // Glide's clear cancels any pending load and frees the resource bound to
                        // the view before the view is hidden; 8 is View.GONE. Errors are
                        // swallowed, so a detached card cannot crash the caller.
                        Glide.with(imageView).clear(imageView);
                        imageView.setVisibility(8);
                    }
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
        }
    }
}
