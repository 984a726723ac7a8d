/*
 * Runs one step of the splash screen, chosen by mode. The steps are: scheduling and running the
 * auto-update; showing the MAC address while restarting a 10-second timeout; warming caches and
 * the last tier; and finally opening either the launcher bridge or a fresh login. Each step reads
 * the activity's flags at run time, and modes 0 and 2 swallow every exception.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class SplashTask implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashTask(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Context ctx = this.activity;
                try {
                    // Scheduling and the immediate run sit in separate try blocks, so a failed
                    // schedule still lets a due update run.
                    ServerSessionManager.scheduleAutoUpdateAlarm(ctx.getApplicationContext());
                } catch (Exception ignored) {}
                try {
                    Context appCtx = ctx.getApplicationContext();
                    ServerSessionManager.runAutoUpdateIfDue(appCtx);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                SplashActivity this$0 = this.activity;
                // Skipped once the splash is inactive, finishing, destroyed or done.
                if (this$0.active && !this$0.isFinishing() && !this$0.isDestroyed() && !this$0.done) {
                    this$0.showMacAddress();
                    // Removing before posting keeps a single pending timeout and restarts its
                    // 10000 ms countdown.
                    this$0.uiHandler.removeCallbacks(this$0.timeoutRunnable);
                    this$0.uiHandler.postDelayed(this$0.timeoutRunnable, 10000L);
                }
                return;
            }
            case 2: {
                SplashActivity activity = this.activity;
                ServerSessionManager tier = ServerSessionManager.tierGuard;
                ServerSessionManager server = ServerSessionManager.serverGuard;
                try {
                    // Warm-up runs only while the splash is active. A failure while opening the
                    // database or preloading skips everything after it, including setting resumed.
                    if (activity.active) {
                        CatalogDatabase database = new CatalogDatabase(activity);
                        activity.preloadRecentItems(database);
                        try {
                            if (ServerSessionManager.hasQuaternaryCache() && ServerSessionManager.hasStandbyState()) {
                                tier.markAuthChecked();
                            }
                        } catch (Exception ignored) {}
                        try {
                            server.expireCaches();
                            // Caches are trimmed when either low-memory flag is set or memoryClass
                            // is at most 128; for example, 128 trims and 192 does not.
                            if (activity.lowRam || activity.lowMemory || activity.memoryClass <= 128) {
                                server.trimCaches();
                            }
                        } catch (Exception ignored) {}
                        try {
                            // The tier falls back from freshTierAlt to freshTier, and then to
                            // premium_2 when both are null.
                            String cached = ServerSessionManager.freshTierAlt();
                            if (cached == null) {
                                cached = ServerSessionManager.freshTier();
                            }
                            if (cached == null) {
                                cached = "premium_2";
                            }
                            tier.setLastTier(cached);
                        } catch (Exception ignored) {}
                        // Set after the guarded steps, so a failure inside them does not stop
                        // resumed from being set.
                        activity.resumed = true;
                    }
                } catch (Exception ignored) {}
                return;
            }
            case 3: {
                SplashActivity activity = this.activity;
                try {
                    activity.getSharedPreferences(activity.bootPrefsName, 0).edit()
                            .putBoolean(activity.firstSplashKey, true).apply();
                } catch (Exception ignored) {}
                SharedPreferences prefs1 = activity.getSharedPreferences("iptv", 0);
                // cache_pronto is passed as both fast_cached_boot and vx_second_access, and is
                // false when absent.
                boolean cachePronto = prefs1.getBoolean("cache_pronto", false);
                Intent intent = new Intent(activity, VxLauncherBridgeActivity.class);
                intent.putExtra("start_section", "home");
                intent.putExtra("fast_cached_boot", cachePronto);
                intent.putExtra("vx_second_access", cachePronto);
                activity.startActivity(intent);
                // finish() removes the splash from the back stack, so pressing back does not
                // return to it.
                activity.finish();
                return;
            }
            default: {
                SplashActivity this$1 = this.activity;
                Intent intent = new Intent(this$1, LoginActivity.class);
                // These flags clear the whole task, so the login screen starts alone with
                // force_clean_login set.
                intent.addFlags(67108864 /* FLAG_ACTIVITY_CLEAR_TOP */ | 268435456 /* FLAG_ACTIVITY_NEW_TASK */
                        | 32768 /* FLAG_ACTIVITY_CLEAR_TASK */);
                intent.putExtra("force_clean_login", true);
                this$1.startActivity(intent);
                this$1.finish();
                return;
            }
        }
    }
}
