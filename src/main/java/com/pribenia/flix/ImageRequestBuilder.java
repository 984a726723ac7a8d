/*
 * Specialises Glide's RequestOptions so that chained option calls keep this subclass's type.
 * Nearly every override delegates to the parent implementation and casts the result back to
 * ImageRequestBuilder. The cast succeeds only when the parent returns this instance or an object
 * of this same class, and otherwise a ClassCastException surfaces at the call. The return types
 * stay declared as RequestOptions, so callers still see the parent type at compile time.
 */
package com.pribenia.flix;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestBuilder extends RequestOptions {
    @Override
    public final RequestOptions placeholder(int i) {
        return (ImageRequestBuilder) super.placeholder(i);
    }

    @Override
    public final RequestOptions placeholder(Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public final RequestOptions dontTransform() {
        return (ImageRequestBuilder) super.dontTransform();
    }

    /**
     * downsample also lands here through its own set call, so anything changed in this override
     * affects both paths.
     */
    @Override
    public final RequestOptions set(Option o, Object t) {
        return (ImageRequestBuilder) super.set(o, t);
    }

    @Override
    public final RequestOptions signature(Key value) {
        return (ImageRequestBuilder) super.signature(value);
    }

    @Override
    public final RequestOptions sizeMultiplier(float f) {
        return (ImageRequestBuilder) super.sizeMultiplier(f);
    }

    @Override
    public final RequestOptions skipMemoryCache(boolean z) {
        // Passing true makes this request bypass Glide's memory cache, and the disk cache setting
        // is left as it is.
        return (ImageRequestBuilder) super.skipMemoryCache(z);
    }

    @Override
    public final RequestOptions timeout(int i) {
        return (ImageRequestBuilder) super.timeout(i);
    }

    @Override
    public final RequestOptions transform(Transformation transformation) {
        return (ImageRequestBuilder) super.transform(transformation);
    }

    @Override
    public final RequestOptions transform(Transformation[] transformationArr) {
        return (ImageRequestBuilder) super.transform(transformationArr);
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Passes the options to the parent's apply and returns the result as this type, so callers need no
     * cast.
     */
    public final ImageRequestBuilder applyOptions(RequestOptions requestOptions) {
        // A super call is bound to the parent's method at compile time, so this goes straight to
        // the parent's apply and does not run the apply override below.
        return (ImageRequestBuilder) super.apply(requestOptions);
    }



    @Override
    public final RequestOptions apply(BaseRequestOptions baseRequestOptions) {
        // Takes the wider BaseRequestOptions type, so options built by other RequestOptions
        // subclasses can be merged in as well.
        return (ImageRequestBuilder) super.apply(baseRequestOptions);
    }

    @Override
    public final RequestOptions autoClone() {
        return (ImageRequestBuilder) super.autoClone();
    }

    @Override
    public final RequestOptions centerCrop() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @Override
    public final RequestOptions circleCrop() {
        throw null;
    }

    @Override
    public final RequestOptions clone() {
        // The cast needs the parent's copy to keep this runtime class, and a copy built as a plain
        // RequestOptions would fail here.
        return (ImageRequestBuilder) super.clone();
    }

    @Override
    public final RequestOptions decode(Class cls) {
        return (ImageRequestBuilder) super.decode(cls);
    }

    @Override
    public final RequestOptions disallowHardwareConfig() {
        return (ImageRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // The chosen strategy decides whether source data, decoded resources, both or neither are
        // kept in Glide's disk cache for this request.
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final RequestOptions dontAnimate() {
        // Turns off Glide's transition animation when the image is shown.
        return (ImageRequestBuilder) super.dontAnimate();
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Goes through this class's own set override rather than the parent's downsample, so the
        // result is still cast to ImageRequestBuilder.
        return (ImageRequestBuilder) set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    @Override
    public final RequestOptions error(int i) {
        return (ImageRequestBuilder) super.error(i);
    }

    @Override
    public final RequestOptions centerInside() {
        return (ImageRequestBuilder) super.centerInside();
    }

    @Override
    public final RequestOptions fitCenter() {
        return (ImageRequestBuilder) super.fitCenter();
    }

    @Override
    public final RequestOptions format(DecodeFormat value) {
        return (ImageRequestBuilder) super.format(value);
    }

    @Override
    public final RequestOptions lock() {
        return (ImageRequestBuilder) super.lock();
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalCircleCrop() {
        return (ImageRequestBuilder) super.optionalCircleCrop();
    }

    /**
     * i is the target width and i2 the height in pixels, passed through unchanged.
     */
    @Override
    public final RequestOptions override(int i, int i2) {
        return (ImageRequestBuilder) super.override(i, i2);
    }
}
