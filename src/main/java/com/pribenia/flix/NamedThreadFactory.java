/*
 * Creates threads for executors, with name, daemon flag and priority all fixed by the kind given
 * at construction. Each newThread call returns a new, unstarted thread that will run the given
 * Runnable, and the caller starts it. Kinds 0 to 24 each have their own case, and every other
 * value, negative ones included, falls to the default. Where a case does not call setDaemon or
 * setPriority, the thread keeps what Java's Thread constructor gives it: the daemon status and
 * priority of the thread that calls newThread.
 */
package com.pribenia.flix;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Selects the branch in newThread and is fixed for the factory's lifetime, so one executor
     * gets uniformly configured threads.
     */
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0: {
                int i = AdultContentActivity.initialMode;
                Thread thread = new Thread(r, "adult-catalog");
                // Priority 1 equals Thread.MIN_PRIORITY and the 5 used by other kinds equals
                // Thread.NORM_PRIORITY; setPriority caps either at the thread group's maximum.
                thread.setPriority(1);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(r, "tf-device-pulse");
                // Marked daemon, so this thread alone does not keep the runtime from exiting.
                thread.setDaemon(true);
                thread.setPriority(1);
                return thread;
            }
            case 2: {
                Thread thread = new Thread(r, "expiration-notice");
                thread.setPriority(1);
                return thread;
            }
            case 3: {
                Thread thread = new Thread(r, "google-tv-search-fast");
                thread.setPriority(5);
                return thread;
            }
            case 4: {
                Thread thread = new Thread(r, "home-startup-lite");
                thread.setDaemon(true);
                thread.setPriority(1);
                return thread;
            }
            case 5: {
                Thread thread = new Thread(r, "kids-io");
                thread.setPriority(5);
                return thread;
            }
            case 6: {
                Thread thread = new Thread(r, "kids-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            case 7: {
                Thread thread = new Thread(r, "movie-poster-db");
                thread.setPriority(5);
                return thread;
            }
            case 8: {
                Thread thread = new Thread(r, "movie-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            case 9: {
                Thread thread = new Thread(r, "movies-io");
                thread.setPriority(5);
                return thread;
            }
            case 10: {
                // There is no setPriority call here or in kinds 11 and 12, so these threads take
                // the priority of the thread calling newThread.
                Thread thread = new Thread(r, "p2p-node-config");
                thread.setDaemon(true);
                return thread;
            }
            case 11: {
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                Thread thread = new Thread(r, "player-tv-catalog");
                thread.setDaemon(true);
                return thread;
            }
            case 12: {
                Thread thread = new Thread(r, "player-tv-epg");
                thread.setDaemon(true);
                return thread;
            }
            case 13: {
                Thread thread = new Thread(r, "poster-cache-io");
                thread.setPriority(5);
                return thread;
            }
            case 14: {
                Thread thread = new Thread(r, "premium4-home-startup");
                thread.setDaemon(true);
                thread.setPriority(5);
                return thread;
            }
            case 15: {
                Thread thread = new Thread(r, "premium4-home-network");
                thread.setDaemon(true);
                // Priority 4 sits one step below Thread.NORM_PRIORITY, between the kinds at 1 and
                // the kinds at 5.
                thread.setPriority(4);
                return thread;
            }
            case 16: {
                int i = Premium4UnifiedActivity.DEFAULT_INDEX;
                Thread thread = new Thread(r, "premium4-catalog");
                thread.setPriority(1);
                return thread;
            }
            case 17: {
                int i2 = Premium4UnifiedActivity.DEFAULT_INDEX;
                Thread thread = new Thread(r, "premium4-catalog-warm");
                thread.setPriority(1);
                return thread;
            }
            case 18: {
                Thread thread = new Thread(r, "series-io");
                thread.setPriority(5);
                return thread;
            }
            case 19: {
                Thread thread = new Thread(r, "series-poster-io");
                thread.setPriority(5);
                return thread;
            }
            case 20: {
                Thread thread = new Thread(r, "series-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            case 21: {
                Thread thread = new Thread(r, "streaming-browse-io");
                thread.setPriority(5);
                return thread;
            }
            case 22: {
                // Kinds 21 and 22 produce identical threads, so either value gives the same
                // result.
                Thread thread = new Thread(r, "streaming-browse-io");
                thread.setPriority(5);
                return thread;
            }
            case 23: {
                int i3 = VxCorePanelActivity.DEFAULT_INDEX;
                // Kinds 23 and 24 reuse the names and settings of kinds 16 and 17, so a thread's
                // name alone does not tell which kind created it.
                Thread thread = new Thread(r, "premium4-catalog");
                thread.setPriority(1);
                return thread;
            }
            case 24: {
                int i4 = VxCorePanelActivity.DEFAULT_INDEX;
                Thread thread = new Thread(r, "premium4-catalog-warm");
                thread.setPriority(1);
                return thread;
            }
            default: {
                // Reached for every kind not matched above, so an out-of-range kind still yields a
                // daemon thread rather than an error.
                Thread thread = new Thread(r, "vx-core-startup-preload");
                thread.setDaemon(true);
                thread.setPriority(4);
                return thread;
            }
        }
    }
}
