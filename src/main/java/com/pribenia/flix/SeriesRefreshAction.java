/*
 * A zero-argument Kotlin function that re-selects the series activity's current category by
 * calling selectCategory with selectedCategoryIndex, and returns Unit. Both branches run the same
 * code, so kind does not change the result.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SeriesRefreshAction extends Lambda implements Function0 {

    public final int kind;
    public final SeriesActivity seriesActivity;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SeriesActivity seriesActivity = this.seriesActivity;
                seriesActivity.selectCategory(seriesActivity.selectedCategoryIndex);
                return Unit.INSTANCE;
            default:
                SeriesActivity seriesActivity2 = this.seriesActivity;
                seriesActivity2.selectCategory(seriesActivity2.selectedCategoryIndex);
                return Unit.INSTANCE;
        }
    }

    public SeriesRefreshAction(SeriesActivity seriesActivity, int kind) {
        // super(0) declares the function's arity as zero.
        super(0);
        this.kind = kind;
        this.seriesActivity = seriesActivity;
    }
}
