/*
 * Runnable that installs a loaded episode list on SeriesDetailsActivity only while its request is
 * still current and the activity is alive. It then submits the grid items to the adapter's
 * AsyncListDiffer, passing an EpisodeListCommitTask with the same request id, target index and tab
 * flag to run once that list is committed.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.AsyncListDiffer;
import kotlin.jvm.internal.Intrinsics;

public final class EpisodeListUpdateTask implements Runnable {
    public final SeriesDetailsActivity activity;
        public final List nextEpisodes;
        public final ArrayList episodeGridItems;
        public final int activeRequestId;
        public final int targetIndex;
        public final boolean updateTab1UI;

        public EpisodeListUpdateTask(int activeRequestId, SeriesDetailsActivity activity, List nextEpisodes, ArrayList episodeGridItems, int targetIndex, boolean updateTab1UI) {
            this.activeRequestId = activeRequestId;
            this.activity = activity;
            this.nextEpisodes = nextEpisodes;
            this.episodeGridItems = episodeGridItems;
            this.targetIndex = targetIndex;
            this.updateTab1UI = updateTab1UI;
        }

        @Override
        public final void run() {
            SeriesDetailsActivity activity = this.activity;
            int activeRequestId = this.activeRequestId;
            List nextEpisodes = this.nextEpisodes;
            ArrayList episodeGridItems = this.episodeGridItems;
            int targetIndex = this.targetIndex;
            boolean updateTab1UI = this.updateTab1UI;
                        // A counter value different from the one captured for this task marks the
                        // result as stale, and it is dropped; the same happens when the activity
                        // is finishing or destroyed.
                        if (activity.requestCounter.get() != activeRequestId || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            activity.episodes = nextEpisodes;
            ContentAdapter adapter = activity.episodeAdapter;
            if (adapter == null) {
                // Throws UninitializedPropertyAccessException if the adapter was never set, after
                // episodes has already been replaced.
                Intrinsics.throwUninitializedPropertyAccessException("episodeAdapter");
                throw null;
            }
            EpisodeListCommitTask commitTask = new EpisodeListCommitTask(activeRequestId, activity, episodeGridItems, targetIndex, updateTab1UI);
            // Same list: commit at once; first list: insert everything; otherwise diff in the background.
            ((AsyncListDiffer) adapter.getItems()).submitList(episodeGridItems, commitTask);
        }
    }
