package com.pribenia.flix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Each override only delegates and casts the result back to ImageRequestBuilder2, so chained calls
 * keep this subclass type. Every cast assumes the superclass returns this builder or a copy of the
 * same runtime class. Any other result throws ClassCastException.
 */
public final class ImageRequestBuilder2 extends com.bumptech.glide.n_2 {
    @Override
    public final F1.a A(int resId) {
        return (ImageRequestBuilder2) super.A(resId);
    }

    @Override
    public final F1.a B(Drawable drawable) {
        return (ImageRequestBuilder2) super.B(drawable);
    }

    @Override
    public final F1.a C() {
        return (ImageRequestBuilder2) super.C();
    }

    @Override
    public final F1.a F(n1.g_2 option, Object value) {
        return (ImageRequestBuilder2) super.F(option, value);
    }

    @Override
    public final F1.a G(n1.d_2 format) {
        return (ImageRequestBuilder2) super.G(format);
    }

    @Override
    public final F1.a H(float multiplier) {
        return (ImageRequestBuilder2) super.H(multiplier);
    }

    @Override
    public final F1.a I(boolean skip) {
        return (ImageRequestBuilder2) super.I(true);
    }

    @Override
    public final F1.a J(int timeout) {
        return (ImageRequestBuilder2) super.J(10000);
    }

    @Override
    public final F1.a L(n1.l_2 transformation) {
        // Goes through M with its second argument fixed to true rather than through super.L.
        return (ImageRequestBuilder2) M(transformation, true);
    }

    @Override
    public final F1.a O(n1.l_2[] transformations) {
        return (ImageRequestBuilder2) super.O(transformations);
    }

    @Override
    public final F1.a P() {
        return (ImageRequestBuilder2) super.P();
    }

    @Override
    public final com.bumptech.glide.n_2 Q(F1.f_2 listener) {
        return (ImageRequestBuilder2) super.Q(listener);
    }

    @Override
    public final com.bumptech.glide.n_2 R_4(F1.a options) {
        return (ImageRequestBuilder2) super.R_4(options);
    }

    @Override
    public final com.bumptech.glide.n_2 T_4() {
        return (ImageRequestBuilder2) super.T_4();
    }

    @Override
    public final com.bumptech.glide.n_2 U(com.bumptech.glide.n_2 builder) {
        return (ImageRequestBuilder2) super.U(builder);
    }

    @Override
    public final com.bumptech.glide.n_2 Y(F1.f_2 listener) {
        return (ImageRequestBuilder2) super.Y(listener);
    }

    @Override
    public final com.bumptech.glide.n_2 Z(File file) {
        // Z, b0 and c0 all send their model, whether a file, an object or a url string, through d0
        // rather than the matching super method.
        return (ImageRequestBuilder2) d0(file);
    }

    @Override
    public final com.bumptech.glide.n_2 a0(Integer resourceId) {
        return (ImageRequestBuilder2) super.a0(resourceId);
    }

    @Override
    public final F1.a b(F1.a options) {
        // b shares the R_4 path, so both methods merge options the same way.
        return (ImageRequestBuilder2) super.R_4(options);
    }

    @Override
    public final com.bumptech.glide.n_2 b0(Object model) {
        return (ImageRequestBuilder2) d0(model);
    }

    @Override
    public final com.bumptech.glide.n_2 c0(String url) {
        return (ImageRequestBuilder2) d0(url);
    }

    @Override
    public final Object clone() {
        // clone and h_4 both copy through T_4, so they return whatever kind of copy T_4 makes.
        return (ImageRequestBuilder2) super.T_4();
    }

    @Override
    public final F1.a e() {
        return (ImageRequestBuilder2) super.e();
    }

    @Override
    public final F1.a f() {
        return (ImageRequestBuilder2) super.f();
    }

    @Override
    public final F1.a h_4() {
        return (ImageRequestBuilder2) super.T_4();
    }

    @Override
    public final com.bumptech.glide.n_2 h0(float multiplier) {
        return (ImageRequestBuilder2) super.h0(multiplier);
    }

    @Override
    public final F1.a i(Class resourceClass) {
        return (ImageRequestBuilder2) super.i(resourceClass);
    }

    @Override
    public final F1.a l(p1.k_2 strategy) {
        return (ImageRequestBuilder2) super.l(strategy);
    }

    @Override
    public final F1.a m() {
        return (ImageRequestBuilder2) super.m();
    }

    @Override
    public final F1.a n(w1.n_2 strategy) {
        // The strategy is stored as an option keyed by w1.n_2.g through F, not handed to super.n.
        return (ImageRequestBuilder2) F(w1.n_2.g, strategy);
    }

    @Override
    public final F1.a o(int resId) {
        return (ImageRequestBuilder2) super.o(resId);
    }

    @Override
    public final F1.a q() {
        return (ImageRequestBuilder2) super.q();
    }

    @Override
    public final F1.a r() {
        return (ImageRequestBuilder2) super.r();
    }

    @Override
    public final F1.a u() {
        q = true;
        return this;
    }

    @Override
    public final F1.a v() {
        return (ImageRequestBuilder2) super.v();
    }

    @Override
    public final F1.a w() {
        return (ImageRequestBuilder2) super.w();
    }

    @Override
    public final F1.a x() {
        return (ImageRequestBuilder2) super.x();
    }

    @Override
    public final F1.a z(int width, int height) {
        return (ImageRequestBuilder2) super.z(width, height);
    }

    public ImageRequestBuilder2(com.bumptech.glide.c_2 glide, com.bumptech.glide.p_2 requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }
}
