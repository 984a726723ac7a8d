package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Mode 0 clears the poster through FlixUtils. Any other mode finds the ib_poster image next to the
 * holder's view, passes it to Glide and hides it. Both modes return the same value.
 */
public final class GlideImageCleaner extends n2.f_2 implements m2.a {
    public final int useKotlinVersion;
    public final PosterHolder $posterView;

    public GlideImageCleaner(PosterHolder holder, int i) {
        super(0);
        this.useKotlinVersion = i;
        this.$posterView = holder;
    }

    @Override
    public Object l() {
        switch (this.useKotlinVersion) {
            case 0:
                FlixUtils.clearPosterImage(this.$posterView.view);
                return a2.j_2.b;
            default: {
                View view = this.$posterView.view;
                try {
                    ViewParent parent = view.getParent();
                    ImageView imageView;
                    // The image is looked up through the view's parent. A detached view or a
                    // missing ib_poster leaves nothing to do.
                    if (!(parent instanceof ViewGroup)
                            || (imageView = (ImageView) ((ViewGroup) parent).findViewById(R.id.ib_poster)) == null) {
                        imageView = null;
                    }
                    if (imageView != null) {
                        com.bumptech.glide.p_2 requests = com.bumptech.glide.c_2.f(imageView);
                        requests.p(new com.bumptech.glide.o_2(imageView));
                        // 8 is View.GONE, so the hidden poster also gives up its layout space.
                        imageView.setVisibility(8);
                    }
                } catch (Exception unused) {
                    // The poster is optional; failures are ignored
                }
                return a2.j_2.b;
            }
        }
    }
}
