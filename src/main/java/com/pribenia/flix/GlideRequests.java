package com.pribenia.flix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Each override narrows the returned builder to ImageRequestBuilder2. A builder of any other type
 * coming back would make the cast throw ClassCastException.
 */
public final class GlideRequests extends RequestManager {
    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Options that are not already an ImageRequestBuilder are copied into a new one through
        // applyOptions,
        // so the base class always receives that type.
        if (options instanceof ImageRequestBuilder) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageRequestBuilder().applyOptions(options));
        }
    }

    @Override // RequestManager
    public final RequestBuilder asDrawable() {
        return (ImageRequestBuilder2) as(Drawable.class);
    }

    @Override // RequestManager
    public final RequestBuilder load(Object obj) {
        return (ImageRequestBuilder2) super.load(obj);
    }

    @Override // RequestManager
    public final RequestBuilder load(String str) {
        return (ImageRequestBuilder2) super.load(str);
    }

    @Override // RequestManager
    public final RequestBuilder load(File file) {
        return (ImageRequestBuilder2) super.load(file);
    }

    @Override // RequestManager
    public final RequestBuilder load(Integer num) {
        return (ImageRequestBuilder2) super.load(num);
    }

    @Override // RequestManager
    public final RequestBuilder downloadOnly() {
        return (ImageRequestBuilder2) super.downloadOnly();
    }

    @Override // RequestManager
    public final RequestBuilder asBitmap() {
        return (ImageRequestBuilder2) super.asBitmap();
    }

    @Override // RequestManager
    public final RequestBuilder asFile() {
        return (ImageRequestBuilder2) super.asFile();
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override // RequestManager
    public final RequestBuilder as(Class cls) {
        // Every builder created here is an ImageRequestBuilder2, which the cast in asDrawable
        // depends on.
        return new ImageRequestBuilder2(this.glide, this, cls, this.context);
    }
}
