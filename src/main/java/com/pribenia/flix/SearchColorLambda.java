package com.pribenia.flix;

import android.graphics.Color;

import kotlin.Result;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ResultKt;

/**
 * Function0 that returns an Integer focus color for variant 0 and the TvPerformanceProfile.detect result
 * for any other variant.
 */
public final class SearchColorLambda extends Lambda implements Function0 {

    public final int variant;
    public final GoogleTvSearchActivity activity;

    public SearchColorLambda(GoogleTvSearchActivity googleTvSearchActivity, int i) {
        super(0);
        this.variant = i;
        this.activity = googleTvSearchActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Object objA;
                // Any Throwable from the theme lookup is caught, errors included.
                try {
                    ThemeUtils themeStyler = ThemeUtils.instance;
                    objA = ThemeUtils.getFocusColor(this.activity);
                } catch (Throwable th) {
                    objA = ResultKt.createFailure(th);
                }
                // Fall back to the default accent color when the theme lookup fails
                Integer fallback = Color.rgb(47, 123, 255);
                return (Integer) (objA instanceof Result.Failure ? fallback : objA);
            }
            default:
                return TvPerformanceProfile.detect(this.activity);
        }
    }
}
