package com.pribenia.flix;

import android.app.Activity;

/**
 * Runnable posted for a MoviePosterAdapter: mode 0 calls preloadAround(0); any other mode clears
 * the pending refresh flag and refreshes the adapter while its activity is still alive.
 */
public final class AdapterUpdateTask implements Runnable {

    public final int mode;
    public final MoviePosterAdapter adapter;

    public AdapterUpdateTask(MoviePosterAdapter adapter, int i) {
        this.mode = i;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MoviePosterAdapter adapter = this.adapter;
                adapter.preloadAround(0);
                break;
            default:
                MoviePosterAdapter adapter2 = this.adapter;
                // Cleared before the liveness check, so a later refresh can still be queued even
                // when this one is skipped.
                adapter2.refreshPending = false;
                Activity activity = adapter2.activity;
                try {
                    // No notify on a finishing or destroyed activity; an exception from either
                    // check or from the notify is swallowed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        adapter2.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
