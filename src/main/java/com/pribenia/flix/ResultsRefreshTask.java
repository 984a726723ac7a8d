/*
 * Holds two pieces of work for a GridAdapter, chosen by kind, and reads the adapter's activity and
 * refreshScheduled flag directly.
 */
package com.pribenia.flix;

import android.app.Activity;

/**
 * Runnable for GridAdapter. Kind 0 prefetches around index 0. Any other kind runs a
 * scheduled refresh.
 */
public final class ResultsRefreshTask implements Runnable {
    public final int kind;
    public final GridAdapter adapter;

    public ResultsRefreshTask(GridAdapter seriesPosterAdapter, int kind) {
        this.kind = kind;
        this.adapter = seriesPosterAdapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                this.adapter.prefetchAround(0);
                return;
            default:
                GridAdapter seriesPosterAdapter = adapter;
                // The flag is cleared before any check, even when the activity is gone, so it
                // never stays set after this pass.
                seriesPosterAdapter.refreshScheduled = false;
                Activity activity = seriesPosterAdapter.activity;
                try {
                    // Notifying is skipped once the activity is finishing or destroyed, and any
                    // exception from the adapter is swallowed so it does not reach the caller of
                    // run.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        seriesPosterAdapter.notifyDataSetChanged();
                    }
                } catch (Exception unused) {
                }
                return;
        }
    }
}
