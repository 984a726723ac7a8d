package com.pribenia.flix;

import java.util.List;

/**
 * Runs once the differ has committed the episode cards. A request that is no longer the newest, or
 * a closing screen, changes nothing; otherwise the badges count the cards and, when asked, the
 * target episode is scrolled to and focused.
 */
public final class EpisodeListCommitTask implements Runnable {
    public final int activeRequestId;
    public final SeriesDetailsActivity activity;
    public final List episodeGridItems;
    public final int targetIndex;
    public final boolean updateTab1UI;

    public EpisodeListCommitTask(int activeRequestId, SeriesDetailsActivity activity, List episodeGridItems, int targetIndex, boolean updateTab1UI) {
        this.activeRequestId = activeRequestId;
        this.activity = activity;
        this.episodeGridItems = episodeGridItems;
        this.targetIndex = targetIndex;
        this.updateTab1UI = updateTab1UI;
    }

    @Override
    public final void run() {
        SeriesDetailsActivity activity = this.activity;
        if (activity.requestCounter.get() != this.activeRequestId || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.updateInfoBadges(this.episodeGridItems.size());
        if (this.updateTab1UI) {
            activity.scrollToEpisode(this.targetIndex, 0);
        }
    }
}
