/*
 * Calls SeriesDetailsActivity.showRating with the float captured at construction, so the call can
 * be queued and run later.
 */
package com.pribenia.flix;

public final class ScrollRunnable implements Runnable {
    public final SeriesDetailsActivity activity;
    public final float offset;

    public ScrollRunnable(SeriesDetailsActivity activity, float f) {
        this.activity = activity;
        this.offset = f;
    }

    @Override
    public final void run() {
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        // The float offset is widened to double for showRating.
        double d = this.offset;
        seriesDetailsActivity.showRating(d);
    }
}
