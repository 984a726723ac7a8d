/*
 * Focuses one episode row in SeriesDetailsActivity, retrying while the RecyclerView has not yet
 * bound that row's holder. Mode 0 focuses the holder if it exists. Otherwise, while retryCount is
 * below 6, it posts a mode 1 task 60 ms later. Mode 1 passes the position back to scrollToEpisode
 * with retryCount raised by one.
 */
package com.pribenia.flix;

import androidx.recyclerview.widget.RecyclerView;

public final class EpisodeFocusRunnable implements Runnable {
    public final int mode;
    public final SeriesDetailsActivity activity;
    public final int episodeIndex;
    public final int retryCount;
    public EpisodeFocusRunnable(SeriesDetailsActivity seriesDetailsActivity, int episodeIndex, int retryCount, int i) {
        this.mode = i;
        this.activity = seriesDetailsActivity;
        this.episodeIndex = episodeIndex;
        this.retryCount = retryCount;
    }
    @Override
    public final void run() {
        int i = this.episodeIndex;
        SeriesDetailsActivity activity = this.activity;
        int i2 = this.retryCount;
        switch (this.mode) {
            case 0:
                RecyclerView.ViewHolder holder = activity.episodesRecycler.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.itemView.requestFocus();
                    return;
                } else {
                    // Retries stop once retryCount reaches 6; the count only grows through the i2
                    // + 1 passed on by mode 1.
                    if (i2 < 6) {
                        activity.episodesRecycler.postDelayed(new EpisodeFocusRunnable(activity, i, i2, 1), 60L);
                        return;
                    }
                    return;
                }
            default:
                activity.scrollToEpisode(i, i2 + 1);
                return;
        }
    }
}
