package com.pribenia.flix;

import android.widget.ImageView;

/**
 * Loads a series image into SeriesDetailsActivity. mode picks the target: 0 is the poster from a
 * full path, 1 is the poster from a relative path, and anything else is the backdrop.
 */
public final class ImageLoadTask2 implements Runnable {
    public final SeriesDetailsActivity activity;
    public final String path;
    public final int mode;

    /**
     * Without a mode, the path is treated as relative (mode 1).
     */
    public ImageLoadTask2(SeriesDetailsActivity activity, String path) {
        this.mode = 1;
        this.path = path;
        this.activity = activity;
    }

    public ImageLoadTask2(SeriesDetailsActivity activity, String path, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int zeroIndex = SeriesDetailsActivity.ZERO_INDEX;
                {
                    SeriesDetailsActivity activity = this.activity;
                    com.bumptech.glide.n_2 request = (com.bumptech.glide.n_2) com.bumptech.glide.c_2.d(activity)
                            .v(this.path)
                            .R_4(activity.posterOptions)
                            .z(activity.dp(600), activity.dp(900));
                    ImageView poster = activity.poster;
                    if (poster == null) {
                        n2.e.k("imgSeriePoster");
                        // throw null raises a NullPointerException when the poster view is not
                        // set.
                        throw null;
                    }
                    request.X(poster);
                }
                break;
            case 1:
                {
                    SeriesDetailsActivity activity = this.activity;
                    String path = this.path;

                    // An empty path skips the load. Otherwise the relative path is appended to a
                    // fixed image base URL.
                    if (path.length() > 0) {
                        String result = "https://image.tmdb.org/t/p/w500".concat(path);
                        try {
                            com.bumptech.glide.n_2 request = (com.bumptech.glide.n_2) com.bumptech.glide.c_2.d(activity)
                                    .v(result)
                                    .R_4(activity.posterOptions)
                                    .z(activity.dp(600), activity.dp(900));
                            ImageView poster = activity.poster;
                            if (poster == null) {
                                n2.e.k("imgSeriePoster");
                                throw null;
                            }
                            request.X(poster);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            default:
                {
                    SeriesDetailsActivity activity = this.activity;
                    String path = this.path;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        String value = s2.j_2.d0(path).toString();
                        // metaFetching lets only the first backdrop request through. It is reset
                        // only when starting the load throws.
                        if (!s2.r_2.u(value) && !activity.metaFetching) {
                            activity.metaFetching = true;
                            try {

                                activity.backdropOverride = value;

                                ImageView imageView = activity.backdrop;

                                if (imageView == null) {
                                    n2.e.k("imgBackdrop");
                                    throw null;
                                }

                                // Clears the old image and makes the view visible and opaque
                                // before loading, so a previous backdrop never shows under the new
                                // one.
                                imageView.setImageDrawable(null);
                                imageView.setVisibility(0);
                                imageView.setAlpha(1.0f);
                                imageView.setTag(value);

                                com.bumptech.glide.n_2 request = (com.bumptech.glide.n_2) ((com.bumptech.glide.n_2) com.bumptech.glide.c_2.c(activity)
                                        .d(activity)
                                        .v(value)
                                        .R_4(activity.logoOptions)
                                        .z(activity.dp(1280), activity.dp(720)))
                                        .e();
                                request.X(imageView);

                            } catch (Exception e) {
                                activity.metaFetching = false;
                            }
                        }
                    }
                }
                break;
        }
    }
}
