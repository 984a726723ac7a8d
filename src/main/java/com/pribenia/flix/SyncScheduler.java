/*
 * Queues sync and refresh jobs on one shared single-thread executor, each guarded by its own
 * AtomicBoolean. While a flag is true, later calls of that kind return without queuing. Both jobs
 * are CacheResetRunnable instances given the application context, the caller's boolean and a mode
 * number.
 */
package com.pribenia.flix;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SyncScheduler {
    /**
     * One thread, so sync and refresh jobs never run at the same time and run in the order they
     * were queued.
     */
    public static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));
    public static final AtomicBoolean syncRunning = new AtomicBoolean(false);
    public static final AtomicBoolean refreshRunning = new AtomicBoolean(false);

    public static void startSync(Context context, boolean ressuscitar) {
        Context ctx = context.getApplicationContext();
        if (ressuscitar) {
            // Runs before the flag check, so the clear happens even when a sync is already in
            // progress.
            try {
                SessionCleaner.clear();
            } catch (Exception e) {
                // Best effort; failures are ignored.
            }
        }
        // Only the caller that flips the flag from false to true queues a job. Nothing here sets
        // it back to false.
        if (!syncRunning.compareAndSet(false, true)) {
            return;
        }
        syncExecutor.execute(new CacheResetRunnable(ctx, ressuscitar, 1));
    }

    public static void startRefresh(Context context, boolean serverOffline) {
        Context ctx = context.getApplicationContext();
        if (!refreshRunning.compareAndSet(false, true)) {
            return;
        }
        // Mode 0 selects refresh, while startSync passes 1.
        syncExecutor.execute(new CacheResetRunnable(ctx, serverOffline, 0));
    }
}
