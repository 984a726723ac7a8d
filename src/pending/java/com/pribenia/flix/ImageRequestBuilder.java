package com.pribenia.flix;

import android.graphics.drawable.Drawable;

/**
 * Each override calls RequestOptions and casts the result to ImageRequestBuilder, so chained calls
 * keep this type. The cast throws ClassCastException if a parent method returns an object of
 * another class.
 */
public final class ImageRequestBuilder extends request.RequestOptions {
    @Override
    public final request.BaseRequestOptions A(int i) {
        return (ImageRequestBuilder) super.A(i);
    }

    @Override
    public final request.BaseRequestOptions B(Drawable drawable) {
        return (ImageRequestBuilder) super.B(drawable);
    }

    @Override
    public final request.BaseRequestOptions C() {
        return (ImageRequestBuilder) super.C();
    }

    @Override
    public final request.BaseRequestOptions F(load.Option o, Object t) {
        return (ImageRequestBuilder) super.F(o, t);
    }

    @Override
    public final request.BaseRequestOptions G(n1.d_2 value) {
        return (ImageRequestBuilder) super.G(value);
    }

    @Override
    public final request.BaseRequestOptions H(float f) {
        return (ImageRequestBuilder) super.H(f);
    }

    @Override
    public final request.BaseRequestOptions I(boolean z) {
        return (ImageRequestBuilder) super.I(z);
    }

    @Override
    public final request.BaseRequestOptions J(int i) {
        return (ImageRequestBuilder) super.J(i);
    }

    @Override
    public final request.BaseRequestOptions L(load.Transformation transformation) {
        return (ImageRequestBuilder) super.M(transformation,  true);
    }

    @Override
    public final request.BaseRequestOptions O(load.Transformation[] transformationArr) {
        return (ImageRequestBuilder) super.O(transformationArr);
    }

    @Override
    public final request.BaseRequestOptions P() {
        return (ImageRequestBuilder) super.P();
    }

    /**
     * Passes the options to the parent's b and returns the result as this type, so callers need no
     * cast.
     */
    public final ImageRequestBuilder applyOptions(request.RequestOptions requestOptions) {
        return (ImageRequestBuilder) super.b(requestOptions);
    }



    @Override
    public final request.BaseRequestOptions b(request.BaseRequestOptions baseRequestOptions) {
        return (ImageRequestBuilder) super.b(baseRequestOptions);
    }

    @Override
    public final request.BaseRequestOptions c() {
        return (ImageRequestBuilder) super.c();
    }

    /**
     * Returns whatever h_4 returns, cast to this class, instead of calling Object.clone.
     */
    @Override
    public final Object clone() {
        return (ImageRequestBuilder) super.h_4();
    }

    @Override
    public final request.BaseRequestOptions e() {
        return (ImageRequestBuilder) super.e();
    }

    @Override
    public final request.BaseRequestOptions f() {
        throw null;
    }

    @Override
    public final request.BaseRequestOptions h_4() {
        return (ImageRequestBuilder) super.h_4();
    }

    @Override
    public final request.BaseRequestOptions i(Class cls) {
        return (ImageRequestBuilder) super.i(cls);
    }

    @Override
    public final request.BaseRequestOptions j() {
        return (ImageRequestBuilder) super.j();
    }

    @Override
    public final request.BaseRequestOptions l(engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder) super.l(diskCacheStrategy);
    }

    @Override
    public final request.BaseRequestOptions m() {
        return (ImageRequestBuilder) super.m();
    }

    @Override
    public final request.BaseRequestOptions n(bitmap.DownsampleStrategy downsampleStrategy) {
        // Goes through this class's own F override rather than the parent's n, so the result is
        // still cast to ImageRequestBuilder.
        return (ImageRequestBuilder) F(bitmap.DownsampleStrategy.g, downsampleStrategy);
    }

    @Override
    public final request.BaseRequestOptions o(int i) {
        return (ImageRequestBuilder) super.o(i);
    }

    @Override
    public final request.BaseRequestOptions q() {
        return (ImageRequestBuilder) super.q();
    }

    @Override
    public final request.BaseRequestOptions r() {
        return (ImageRequestBuilder) super.r();
    }

    @Override
    public final request.BaseRequestOptions s(n1.a value) {
        return (ImageRequestBuilder) super.s(value);
    }

    @Override
    public final request.BaseRequestOptions u() {
        // Sets q on this instance and returns it directly. The parent's u is never called, so its
        // behaviour is skipped.
        q = true;
        return this;
    }

    @Override
    public final request.BaseRequestOptions v() {
        return (ImageRequestBuilder) super.v();
    }

    @Override
    public final request.BaseRequestOptions w() {
        return (ImageRequestBuilder) super.w();
    }

    @Override
    public final request.BaseRequestOptions x() {
        return (ImageRequestBuilder) super.x();
    }

    @Override
    public final request.BaseRequestOptions z(int i, int i2) {
        return (ImageRequestBuilder) super.z(i, i2);
    }
}
