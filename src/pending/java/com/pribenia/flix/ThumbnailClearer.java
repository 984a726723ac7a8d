package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Mode 0 clears the poster through FlixUtils. Other modes look for ivPoster in the card view's
 * parent and hide it (8 is View.GONE).
 */
public final class ThumbnailClearer extends n2.f_2 implements m2.a {

    public final int mode;

    public final CatalogHubCardView card;

    public ThumbnailClearer(CatalogHubCardView card, int mode) {
        super(0);
        this.mode = mode;
        this.card = card;
    }

    @Override
    public final Object l() {
        switch (this.mode) {
            case 0:
                FlixUtils.clearPosterImage(this.card.view);
                return a2.j_2.b;
            default:
                View view = this.card.view;
                try {
                    ViewParent parent = view.getParent();
                    ImageView imageView = null;
                    // Only a ViewGroup parent is searched. Otherwise, or on any exception, nothing
                    // changes.
                    if (parent instanceof ViewGroup) {
                        imageView = (ImageView) ((ViewGroup) parent).findViewById(R.id.ivPoster);
                    }
                    if (imageView != null) {
                        com.bumptech.glide.c_2.f(imageView).p(new com.bumptech.glide.o_2(imageView));
                        imageView.setVisibility(8);
                    }
                } catch (Exception ignored) {
                }
                return a2.j_2.b;
        }
    }
}
