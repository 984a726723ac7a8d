/*
 * Runs one of two background maintenance jobs chosen by mode, then clears the matching
 * SyncScheduler running flag. The flag is cleared even when the job throws. Mode 0 prefetches
 * images through QrCodeHelper. Any other mode warms the home cache, expires caches on both
 * ServerSessionManager guards, and also trims serverGuard when the flag is set.
 */
package com.pribenia.flix;

import android.content.Context;

public final class CacheResetRunnable implements Runnable {
    public final int mode;
    public final Context context;
    public final boolean flag;
    public CacheResetRunnable(Context context, boolean z, int i) {
        this.mode = i;
        this.context = context;
        this.flag = z;
    }
    @Override
    public final void run() {
        boolean z = this.flag;
        Context context = this.context;
        switch (this.mode) {
            case 0:
                try {
                    QrCodeHelper.prefetchImages(context, z);
                } catch (Exception ignored) {
                }
                // Reached whether or not prefetchImages threw, because the catch above swallows
                // its exception.
                SyncScheduler.refreshRunning.set(false);
                return;
            default:
                ServerSessionManager serverSessionManager = ServerSessionManager.serverGuard;
                try {
                    FlixUtils.warmHomeCache(context);
                } catch (Exception ignored) {
                }
                // Each step has its own try, so one failing step does not skip the later steps or
                // the reset of syncRunning.
                try {
                    serverSessionManager.expireCaches();
                } catch (Exception ignored) {
                }
                try {
                    ServerSessionManager.tierGuard.expireCaches();
                } catch (Exception ignored) {
                }
                if (z) {
                    try {
                        serverSessionManager.trimCaches();
                    } catch (Exception ignored) {
                    }
                }
                SyncScheduler.syncRunning.set(false);
                return;
        }
    }
}
