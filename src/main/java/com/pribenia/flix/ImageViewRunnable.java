/*
 * Does one of three things to an ImageView, chosen by mode. Mode 0 hides it, mode 1 reloads the
 * panel logo into it, and any other mode clears its drawable and then hides it.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;

public final class ImageViewRunnable implements Runnable {

    public final int mode;
    public final ImageView image;

    public ImageViewRunnable(ImageView imageView, int i) {
        mode = i;
        image = imageView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ImageView imageView = image;
                // Only this branch allows a null image.
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                    return;
                }
                return;
            case 1:
                ImageView imageView2 = image;
                // The logo is loaded only while the view is attached to a window. Any exception
                // from loadLogo is ignored.
                if (imageView2.isAttachedToWindow()) {
                    try {
                        PanelBranding.loadLogo(imageView2.getContext(), imageView2, true);
                    } catch (Exception ignored) {
                    }
                }
                return;
            default:
                ImageView imageView3 = image;
                try {
                    imageView3.setImageDrawable(null);
                } catch (Exception ignored) {
                }
                // Kept in a separate try from the clearing step, so the view is still hidden if
                // clearing the drawable fails.
                try {
                    imageView3.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                return;
        }
    }
}
