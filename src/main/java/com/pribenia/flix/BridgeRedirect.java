/*
 * Polls on the activity's main handler until the bridge may hand off, then opens the home screen
 * and finishes the bridge activity. Each run reads the activity's shared flags. It ends the loop
 * and clears scheduled once the activity is inactive, finishing, destroyed or already stopped.
 * Otherwise it needs at least minDelay ms since startTime, plus usable data or an expired fallback
 * delay, and reposts itself every 90 ms until both hold. On hand-off it sets stopped first, then
 * builds the target intent from the original extras and launches it.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import kotlin.text.StringsKt;

public final class BridgeRedirect implements Runnable {
    public final VxLauncherBridgeActivity activity;
    public final long minDelay;

    public BridgeRedirect(VxLauncherBridgeActivity vxLauncherBridgeActivity, long j) {
        this.activity = vxLauncherBridgeActivity;
        this.minDelay = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        VxLauncherBridgeActivity vxLauncherBridgeActivity = this.activity;
        if (vxLauncherBridgeActivity.active && !vxLauncherBridgeActivity.isFinishing() && !vxLauncherBridgeActivity.isDestroyed() && !vxLauncherBridgeActivity.stopped) {
            long j = this.activity.cachePronto ? 650L : 3200L;
            // With startTime 0 or less, elapsed is taken to be the fallback delay, so the fallback
            // test passes at once. For example, cachePronto false gives 3200, and the hand-off
            // proceeds if minDelay is 3200 or less.
            long jElapsedRealtime = this.activity.startTime > 0 ? SystemClock.elapsedRealtime() - this.activity.startTime : j;
            boolean z2 = jElapsedRealtime >= this.minDelay;
            if (this.activity.cacheReady.get()) {
                z = true;
            } else {
                try {
                    HomeCache homeCache = HomeCache.INSTANCE;
                    // Data counts as ready if the home cache is usable, or if cachePronto is set
                    // and the session manager holds cached data; a thrown exception lets
                    // cachePronto alone decide.
                    z = HomeCache.isCacheUsable() || (this.activity.cachePronto && ServerSessionManager.hasCachedData());
                } catch (Exception unused) {
                    z = this.activity.cachePronto;
                }
            }
            // Without ready data, wait until the fallback delay has passed
            boolean z3 = z || jElapsedRealtime >= j;
            if (z2 && z3) {
                // stopped is set before launching so that any run still queued exits at the guard.
                this.activity.stopped = true;
                this.activity.scheduled = false;
                try {
                    ThemeUtils.refreshTheme(this.activity);
                } catch (Exception unused2) {
                }
                Intent intent = this.activity.getIntent();
                String stringExtra = intent != null ? intent.getStringExtra("start_section") : null;
                if (stringExtra == null) {
                    stringExtra = "";
                }
                if (StringsKt.isBlank(stringExtra)) {
                    stringExtra = "home";
                }
                // The saved theme picks the home: premium_4 (the default) opens its unified home.
                String theme = this.activity.getSharedPreferences("home_disk_cache", 0).getString("theme", "premium_4");
                Intent intent2 = new Intent(this.activity, (Class<?>) ("premium_4".equals(theme) ? Premium4UnifiedActivity.class : VxCorePanelActivity.class));
                Intent intent3 = this.activity.getIntent();
                if (intent3 != null) {
                    Bundle extras = intent3.getExtras();
                    if (extras != null) {
                        // All original extras are copied, and then start_section is overwritten
                        // with the normalized value.
                        intent2.putExtras(extras);
                    }
                }
                intent2.putExtra("start_section", stringExtra);
                intent2.putExtra("vx_fast_entry", true);
                intent2.putExtra("vx_bridge_preload_started", true);
                this.activity.startActivity(intent2);
                this.activity.finish();
                return;
            }
            this.activity.mainHandler.postDelayed(this, 90L);
            return;
        }
        this.activity.scheduled = false;
    }
}
