package com.pribenia.flix;

/**
 * Reselects the series category that is currently selected. Both kinds run the same call.
 */
public final class SeriesRefreshAction extends n2.f_2 implements m2.a {

    public final int kind;
    public final SeriesActivity seriesActivity;

    @Override
    public final Object l() {
        switch (this.kind) {
            case 0:
                SeriesActivity seriesActivity = this.seriesActivity;
                seriesActivity.selectCategory(seriesActivity.selectedCategoryIndex);
                return a2.j_2.b;
            default:
                SeriesActivity seriesActivity2 = this.seriesActivity;
                seriesActivity2.selectCategory(seriesActivity2.selectedCategoryIndex);
                return a2.j_2.b;
        }
    }

    public SeriesRefreshAction(SeriesActivity seriesActivity, int kind) {
        super(0);
        this.kind = kind;
        this.seriesActivity = seriesActivity;
    }
}
