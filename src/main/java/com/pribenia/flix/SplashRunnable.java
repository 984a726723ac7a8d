/*
 * Carries one step of InitialSplashActivity's start-up flow, chosen by kind, to be run later as a
 * Runnable. Kind 0 starts background sync and refresh, kinds 2 and 3 prepare home data, and kinds
 * 1 and 4 to 13 open the home screen through tryOpenHome, openHomeNow or prepareAndOpenHome. Kind
 * 14 launches VxLauncherBridgeActivity on the home section, and any other kind opens LoginActivity
 * for a clean login. Every step that opens a screen first checks that the activity is still
 * active, not finishing and not destroyed, so a task that runs after the splash closes does
 * nothing.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public final class SplashRunnable implements Runnable {
    public final int kind;
    public final InitialSplashActivity activity;

    public SplashRunnable(InitialSplashActivity initialSplashActivity, int kind) {
        this.kind = kind;
        this.activity = initialSplashActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = this.activity;
                int baseFlag = InitialSplashActivity.BASE_FLAG;
                try {
                    ExecutorService executorService = SyncScheduler.syncExecutor;
                    // Sync and refresh are wrapped separately, so a failure when starting sync
                    // does not stop refresh from starting.
                    SyncScheduler.startSync(context.getApplicationContext(), true);
                } catch (Exception e) {
                }
                try {
                    ExecutorService executorService = SyncScheduler.syncExecutor;
                    SyncScheduler.startRefresh(context.getApplicationContext(), false);
                } catch (Exception e) {
                }
                return;
            }
            case 1: {
                InitialSplashActivity splash = this.activity;
                // Besides the liveness checks, kind 1 needs the home not yet launched and
                // canOpenCachedHome(false) to hold before it calls tryOpenHome(true).
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed() && !splash.launched && splash.canOpenCachedHome(false)) {
                    splash.tryOpenHome(true);
                    break;
                }
                break;
            }
            case 2: {
                InitialSplashActivity splash = this.activity;
                int baseFlag = InitialSplashActivity.BASE_FLAG;
                try {
                    splash.prepareHomeData();
                    // This is reached only when prepareHomeData returns normally. The current time
                    // in epoch milliseconds is written with apply, which saves in the background.
                    splash.getSharedPreferences(splash.BOOT_FLOW_PREFS_NAME, 0).edit().putLong(splash.SECOND_ACCESS_PRELOAD_AT_KEY, System.currentTimeMillis()).apply();
                    return;
                } catch (Exception e) {
                    return;
                } finally {
                    // finally sets preloadDone whether preparation succeeded or threw, so the flag
                    // always ends up true after kind 2 runs.
                    splash.preloadDone.set(true);
                }
            }
            case 3: {
                InitialSplashActivity splash = this.activity;
                int baseFlag = InitialSplashActivity.BASE_FLAG;
                try {
                    // Unlike kind 2, kind 3 records no timestamp and leaves preloadDone untouched.
                    splash.prepareHomeData();
                } catch (Exception e) {
                }
                return;
            }
            case 4: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    try {
                        // Exceptions from openHomeNow are swallowed here but not in kinds 7, 9
                        // and 13.
                        splash.openHomeNow();
                    } catch (Exception e) {
                    }
                }
                return;
            }
            case 5: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    // Kinds 5, 6, 8, 10 and 12 all make this same guarded call.
                    splash.prepareAndOpenHome();
                    break;
                }
                break;
            }
            case 6: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.prepareAndOpenHome();
                    break;
                }
                break;
            }
            case 7: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.openHomeNow();
                    break;
                }
                break;
            }
            case 8: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.prepareAndOpenHome();
                    break;
                }
                break;
            }
            case 9: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.openHomeNow();
                    break;
                }
                break;
            }
            case 10: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.prepareAndOpenHome();
                    break;
                }
                break;
            }
            case 11: {
                InitialSplashActivity splash = this.activity;
                // tryOpenHome(false) is tried first, and prepareAndOpenHome runs only when it
                // returns false.
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed() && !splash.tryOpenHome(false)) {
                    splash.prepareAndOpenHome();
                    break;
                }
                break;
            }
            case 12: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.prepareAndOpenHome();
                    break;
                }
                break;
            }
            case 13: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    splash.openHomeNow();
                    break;
                }
                break;
            }
            case 14: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed() && !splash.launched) {
                    // launched is set before startActivity, so a later kind 14 or kind 1 run sees
                    // it and stops.
                    splash.launched = true;
                    Intent intent = new Intent(splash, (Class<?>) VxLauncherBridgeActivity.class);
                    intent.addFlags(335544320);
                    intent.putExtra("start_section", "home");
                    // fast_cached_boot repeats the cached-home check, and vx_second_access copies
                    // "cache_pronto" from the "iptv" preferences, which is false when missing.
                    intent.putExtra("fast_cached_boot", splash.canOpenCachedHome(false));
                    intent.putExtra("vx_second_access", splash.getSharedPreferences("iptv", 0).getBoolean("cache_pronto", false));
                    splash.startActivity(intent);
                    // The splash finishes right after starting the next screen, both in this
                    // branch and in the login one.
                    splash.finish();
                    break;
                }
                break;
            }
            // Reached by kind 15 and by any other value not listed above, including negative
            // values.
            default: {
                InitialSplashActivity splash = this.activity;
                if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                    Intent intent = new Intent(splash, (Class<?>) LoginActivity.class);
                    intent.addFlags(335544320);
                    intent.putExtra("force_clean_login", true);
                    splash.startActivity(intent);
                    splash.finish();
                    break;
                }
                break;
            }
        }
    }

    // always runs the finish-launch step (kind 4); the other arguments are not kept
    public SplashRunnable(InitialSplashActivity initialSplashActivity, String str, DeviceAuthorizationResult launchOptions) {
        this.kind = 4;
        this.activity = initialSplashActivity;
    }
}
