/*
 * Builds a movie item in mode 0, or a series item in any other mode, from a TMDB shelf entry. It
 * then posts a QrCodeTask carrying both the built item and the original entry to the activity's
 * handler.
 */
package com.pribenia.flix;

public final class ResultPostRunnable implements Runnable {
    public final int mode;
    public final Premium4UnifiedActivity activity;
    public final TmdbShelfItem item;

    public ResultPostRunnable(Premium4UnifiedActivity activity, TmdbShelfItem item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        if (mode == 0) {
            int defaultFlags = Premium4UnifiedActivity.DEFAULT_FLAGS;
            // The item is built in run, on whatever thread runs this task; only the QrCodeTask
            // goes through the handler.
            MovieItem2 movieItem = activity.buildMovieItem(item);
            activity.handler.post(new QrCodeTask(movieItem, activity, item, 17));
        } else {
            int defaultFlags = Premium4UnifiedActivity.DEFAULT_FLAGS;
            SeriesItem serieItem = activity.buildSeriesItem(item);
            activity.handler.post(new QrCodeTask(serieItem, activity, item, 15));
        }
    }
}
