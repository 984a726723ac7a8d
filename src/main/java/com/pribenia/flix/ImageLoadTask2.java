/*
 * Loads one image into SeriesDetailsActivity, with mode choosing the target and the URL. Mode 0
 * loads path as given into the poster. Mode 1, the two-argument constructor's default, builds a
 * w500 TMDB image URL from path for the poster. Any other mode loads the trimmed path as the
 * backdrop, once per activity, guarded by metaLoaded. Poster loads share posterOptions and a
 * 600×900 dp size; the backdrop uses logoOptions, 1280×720 dp and centre cropping.
 */
package com.pribenia.flix;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageLoadTask2 implements Runnable {
    public final SeriesDetailsActivity activity;
    public final String path;
    public final int mode;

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
            // Unlike mode 1, this branch has no try, so a Glide error or a null poster view
            // reaches whatever runs the task.
            case 0:
                {
                    SeriesDetailsActivity activity = this.activity;
                    RequestBuilder request = (RequestBuilder) Glide.with(activity)
                            .load(this.path)
                            .apply(activity.posterOptions)
                            .override(activity.dp(600), activity.dp(900));
                    ImageView poster = activity.imgSeriePoster;
                    // A null imgSeriePoster throws Kotlin's uninitialized-property exception
                    // instead of skipping the load.
                    if (poster == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgSeriePoster");
                        throw null;
                    }
                    request.into(poster);
                }
                break;
            case 1:
                {
                    SeriesDetailsActivity activity = this.activity;
                    String path = this.path;

                    // An empty path loads nothing. Otherwise path is appended after the base and
                    // size segment, so /abc.jpg becomes the TMDB base followed by /w500/abc.jpg.
                    if (path.length() > 0) {
                        String result = (AppConfig.tmdbImageUrl() + "/w500").concat(path);
                        try {
                            RequestBuilder request = (RequestBuilder) Glide.with(activity)
                                    .load(result)
                                    .apply(activity.posterOptions)
                                    .override(activity.dp(600), activity.dp(900));
                            ImageView poster = activity.imgSeriePoster;
                            if (poster == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("imgSeriePoster");
                                throw null;
                            }
                            request.into(poster);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            default:
                {
                    SeriesDetailsActivity activity = this.activity;
                    String path = this.path;
                    // Glide rejects a destroyed activity, so a task that runs after the screen has
                    // closed does nothing.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        String value = StringsKt.trim(path).toString();
                        // metaLoaded lets only the first backdrop request through. It is reset
                        // only when starting the load throws.
                        if (!StringsKt.isBlank(value) && !activity.metaLoaded) {
                            // The flag is set before the load starts, so later tasks for this
                            // activity skip; a failure below clears it to allow another try.
                            activity.metaLoaded = true;
                            try {

                                // backdropOverride keeps the URL now being shown.
                                activity.backdropOverride = value;

                                ImageView imageView = activity.imgBackdrop;

                                if (imageView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("imgBackdrop");
                                    throw null;
                                }

                                // Before the new image arrives, the view is emptied, made visible
                                // (0 is View.VISIBLE) and fully opaque, and tagged with its URL.
                                imageView.setImageDrawable(null);
                                imageView.setVisibility(0);
                                imageView.setAlpha(1.0f);
                                imageView.setTag(value);

                                RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(activity)
                                        .load(value)
                                        .apply(activity.logoOptions)
                                        .override(activity.dp(1280), activity.dp(720)))
                                        .centerCrop();
                                request.into(imageView);

                            } catch (Exception e) {
                                activity.metaLoaded = false;
                            }
                        }
                    }
                }
                break;
        }
    }
}
