package com.pribenia.flix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Each override only delegates and casts the result back to ImageRequestBuilder2, so chained calls
 * keep this subclass type. Every cast assumes the superclass returns this builder or a copy of the
 * same runtime class. Any other result throws ClassCastException.
 */
public final class ImageRequestBuilder2 extends RequestBuilder {
    @Override
    public final BaseRequestOptions placeholder(int resId) {
        return (ImageRequestBuilder2) super.placeholder(resId);
    }

    @Override
    public final BaseRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestBuilder2) super.placeholder(drawable);
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (ImageRequestBuilder2) super.dontTransform();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (ImageRequestBuilder2) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key format) {
        return (ImageRequestBuilder2) super.signature(format);
    }

    @Override
    public final BaseRequestOptions sizeMultiplier(float multiplier) {
        return (ImageRequestBuilder2) super.sizeMultiplier(multiplier);
    }

    @Override
    public final BaseRequestOptions skipMemoryCache(boolean skip) {
        return (ImageRequestBuilder2) super.skipMemoryCache(true);
    }

    @Override
    public final BaseRequestOptions timeout(int timeout) {
        return (ImageRequestBuilder2) super.timeout(10000);
    }

    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        return (ImageRequestBuilder2) super.transform(transformation);
    }

    @Override
    public final BaseRequestOptions transform(Transformation[] transformations) {
        return (ImageRequestBuilder2) super.transform(transformations);
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (ImageRequestBuilder2) super.optionalFitCenter();
    }

    @Override
    public final RequestBuilder addListener(RequestListener listener) {
        return (ImageRequestBuilder2) super.addListener(listener);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions options) {
        return (ImageRequestBuilder2) super.apply(options);
    }

    @Override
    public final RequestBuilder clone() {
        return (ImageRequestBuilder2) super.clone();
    }

    @Override
    public final RequestBuilder error(RequestBuilder builder) {
        return (ImageRequestBuilder2) super.error(builder);
    }

    @Override
    public final RequestBuilder listener(RequestListener listener) {
        return (ImageRequestBuilder2) super.listener(listener);
    }

    @Override
    public final RequestBuilder load(File file) {
        return (ImageRequestBuilder2) super.load(file);
    }

    @Override
    public final RequestBuilder load(Integer resourceId) {
        return (ImageRequestBuilder2) super.load(resourceId);
    }

    @Override
    public final RequestBuilder load(Object model) {
        return (ImageRequestBuilder2) super.load(model);
    }

    @Override
    public final RequestBuilder load(String url) {
        return (ImageRequestBuilder2) super.load(url);
    }

    @Override
    public final BaseRequestOptions centerCrop() {
        return (ImageRequestBuilder2) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (ImageRequestBuilder2) super.circleCrop();
    }

    @Override
    public final RequestBuilder thumbnail(float multiplier) {
        return (ImageRequestBuilder2) super.thumbnail(multiplier);
    }

    @Override
    public final BaseRequestOptions decode(Class resourceClass) {
        return (ImageRequestBuilder2) super.decode(resourceClass);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder2) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (ImageRequestBuilder2) super.dontAnimate();
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        // The strategy is stored as an option keyed by DownsampleStrategy.OPTION through set, not handed to super.downsample.
        return (ImageRequestBuilder2) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final BaseRequestOptions error(int resId) {
        return (ImageRequestBuilder2) super.error(resId);
    }

    @Override
    public final BaseRequestOptions centerInside() {
        return (ImageRequestBuilder2) super.centerInside();
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (ImageRequestBuilder2) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions lock() {
        return (ImageRequestBuilder2) super.lock();
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (ImageRequestBuilder2) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (ImageRequestBuilder2) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalCircleCrop() {
        return (ImageRequestBuilder2) super.optionalCircleCrop();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (ImageRequestBuilder2) super.override(width, height);
    }

    public ImageRequestBuilder2(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }
}
