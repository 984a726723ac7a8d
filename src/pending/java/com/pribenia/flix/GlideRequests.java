package com.pribenia.flix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Each override narrows the returned builder to ImageRequestBuilder2. A builder of any other type
 * coming back would make the cast throw ClassCastException.
 */
public final class GlideRequests extends com.bumptech.glide.p_2 {
    @Override
    public final void y(F1.g_2 options) {
        // Options that are not already an ImageRequestBuilder are copied into a new one through Q,
        // so the base class always receives that type.
        if (options instanceof ImageRequestBuilder) {
            super.y(options);
        } else {
            super.y(new ImageRequestBuilder().Q(options));
        }
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 n() {
        return (ImageRequestBuilder2) b(Drawable.class);
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 u(Object obj) {
        return (ImageRequestBuilder2) super.u(obj);
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 v(String str) {
        return (ImageRequestBuilder2) super.v(str);
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 s(File file) {
        return (ImageRequestBuilder2) super.s(file);
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 t(Integer num) {
        return (ImageRequestBuilder2) super.t(num);
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 r() {
        return (ImageRequestBuilder2) super.r();
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 j() {
        return (ImageRequestBuilder2) super.j();
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 o() {
        return (ImageRequestBuilder2) super.o();
    }

    public GlideRequests(com.bumptech.glide.c_2 glide, C1.g_2 lifecycle, C1.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override // com.bumptech.glide.p_2
    public final com.bumptech.glide.n_2 b(Class cls) {
        // Every builder created here is an ImageRequestBuilder2, which the cast in n depends on.
        return new ImageRequestBuilder2(this.a, this, cls, this.b);
    }
}
