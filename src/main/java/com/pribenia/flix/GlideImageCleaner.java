/*
 * A Kotlin Function0 callback that clears a poster image when invoked and always returns Unit.
 * Mode 0 passes the ImageView to FlixUtils.clearPosterImage. Any other mode finds the ib_poster
 * view under the holder's parent, clears its Glide request and hides it.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class GlideImageCleaner extends Lambda implements Function0 {
    public final int useKotlinVersion;
    public final ImageView $posterView;

    public GlideImageCleaner(ImageView holder, int i) {
        super(0);
        this.useKotlinVersion = i;
        this.$posterView = holder;
    }

    @Override
    public Object invoke() {
        switch (this.useKotlinVersion) {
            case 0:
                FlixUtils.clearPosterImage(this.$posterView);
                return Unit.INSTANCE;
            default: {
                View view = this.$posterView;
                try {
                    ViewParent parent = view.getParent();
                    ImageView imageView;
                    // findViewById searches the whole subtree of the parent, so it can return a
                    // sibling of the given view or the view itself. A parent that is not a
                    // ViewGroup, or a missing id, leaves nothing to clear.
                    if (!(parent instanceof ViewGroup)
                            || (imageView = (ImageView) ((ViewGroup) parent).findViewById(R.id.ib_poster)) == null) {
                        imageView = null;
                    }
                    if (imageView != null) {
                        RequestManager requests = Glide.with(imageView);
                        requests.clear(imageView);
                        // 8 is View.GONE, so the poster also stops taking layout space.
                        imageView.setVisibility(8);
                    }
                } catch (Exception unused) {
                    // The poster is optional; failures are ignored
                }
                return Unit.INSTANCE;
            }
        }
    }
}
