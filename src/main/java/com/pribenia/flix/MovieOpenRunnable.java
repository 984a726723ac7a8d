/*
 * Opens a catalog movie picked from a TMDB shelf entry, or shows a short toast when the lookup
 * found no MovieItem2. The constructor overload picks the mode. The (activity, movie, source)
 * order gives mode 0, which skips a finishing or destroyed activity and calls playMovie. The
 * (movie, activity, source) order gives mode 1, which calls playMovieWithGate with -1 and does not
 * check the activity state.
 */
package com.pribenia.flix;

import android.widget.Toast;

public final class MovieOpenRunnable implements Runnable {
    public final int mode;
    public final TmdbShelfItem source;
    public final VxCorePanelActivity activity;
    public final MovieItem2 movie;
    public MovieOpenRunnable(MovieItem2 movieItem2, VxCorePanelActivity vxCorePanelActivity, TmdbShelfItem source) {
        this.mode = 1;
        this.movie = movieItem2;
        this.activity = vxCorePanelActivity;
        this.source = source;
    }
    public MovieOpenRunnable(VxCorePanelActivity vxCorePanelActivity, MovieItem2 movieItem2, TmdbShelfItem source) {
        this.mode = 0;
        this.activity = vxCorePanelActivity;
        this.movie = movieItem2;
        this.source = source;
    }
    @Override
    public final void run() {
        MovieItem2 movieItem2 = this.movie;
        TmdbShelfItem source = this.source;
        VxCorePanelActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                // Stops here when the activity is closing, so neither playback nor a toast is
                // started on it.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (movieItem2 != null) {
                    activity.playMovie(movieItem2, source);
                    return;
                } else {
                    Toast.makeText(activity, "Filme não encontrado no catálogo.", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                if (movieItem2 != null) {
                    activity.playMovieWithGate(movieItem2, -1, source);
                    return;
                } else {
                    Toast.makeText(activity, "Filme não encontrado no catálogo.", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
