/*
 * Polls download state from SharedPreferences about once a second on the activity's mainHandler
 * and draws it on the splash label and bar. An error stops polling and hands off to SplashTask
 * mode 4. At 55% or more, or once the cache is ready, the home warm-up (SplashTask mode 2) starts
 * once on the worker. After two consecutive finished ticks, the bar shows 100, force_reload_home
 * is set in "iptv", and SplashTask mode 3 runs.
 */
package com.pribenia.flix;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Runnable that polls the splash download progress (mode 0). The other mode was appcompat's own
 * cascading-menu hover action, which that library posts itself.
 */
public final class SplashTask2 implements Runnable {
    public final int mode;
    public final Object bar;
    public final Object owner;
    public final Object prefs;
    public final Object label;

    @Override
    public final void run() {

        switch (this.mode) {


            case 0:
                // Stops quietly, without rescheduling, once the activity is inactive, finishing or
                // destroyed.
                if (!((SplashActivity) owner).active || ((SplashActivity) owner).isFinishing() || ((SplashActivity) owner).isDestroyed()) {
                    return;
                }
                String bs;
                String phase;
                String err;
                int pr;
                boolean ready;

                ((SharedPreferences) prefs).getBoolean("download_running", false);
                bs = ((SharedPreferences) prefs).getString("download_phase", "");
                phase = bs != null ? bs : "";
                String errorText = ((SharedPreferences) prefs).getString("download_error", "");
                err = errorText != null ? errorText : "";
                pr = RangesKt.coerceIn(((SharedPreferences) prefs).getInt("download_percent", 0), 0, 100);
                ready = ((SharedPreferences) prefs).getBoolean("cache_pronto", false);

                // retryCount holds the highest percent shown, so the bar never moves backward: a
                // reading of 40 after 62 still shows 62.
                if (pr < ((SplashActivity) owner).retryCount) {
                    pr = ((SplashActivity) owner).retryCount;
                }
                ((SplashActivity) owner).retryCount = pr;
                SplashActivity.updateProgress((TextView) label, (ProgressBar) bar, pr, phase, ready && phase.equals("done"));

                // Polling is removed before the error keys are cleared, so this task does not
                // report the same error twice.
                if (!StringsKt.isBlank(err)) {
                    ((SplashActivity) owner).mainHandler.removeCallbacks(this);
                    try {
                        ((SharedPreferences) prefs).edit().remove("download_error").putBoolean("download_running", false).putString("download_phase", "").apply();
                    } catch (Exception ignored) {
                    }
                    ((SplashActivity) owner).runOnUiThread(new SplashTask((SplashActivity) owner, 4));
                    return;
                }

                // The paused flag makes the warm-up launch happen only once. Launch needs 55% or
                // more, or a ready cache, or the done phase.
                if (((SplashActivity) owner).paused || (pr < 55 && !ready && !phase.equals("done"))) {
                } else {
                    ((SplashActivity) owner).paused = true;
                    ((SplashActivity) owner).lastTimestamp = SystemClock.elapsedRealtime();
                    try {
                        ((SplashActivity) owner).worker.execute(new SplashTask((SplashActivity) owner, 2));
                    } catch (Exception ignored2) {
                    }
                }

                // Counts consecutive ticks with the cache ready and the phase done; any other tick
                // resets the count to 0.
                if (ready && phase.equals("done")) {
                    ((SplashActivity) owner).startupStep++;
                } else {
                    ((SplashActivity) owner).startupStep = 0;
                }

                long timeout = ((SplashActivity) owner).lowMemory ? 4500L : 3000L;
                // After the warm-up starts, the stall check fires once 3000 ms pass (4500 ms on
                // low memory). Example: start 10000, now 14600, low memory gives 4600 ≥ 4500.
                boolean mayStall = ((SplashActivity) owner).lastTimestamp > 0L && SystemClock.elapsedRealtime() - ((SplashActivity) owner).lastTimestamp >= timeout;
                // Finishing is held back only while the warm-up runs, resumed is false and the
                // timeout has not passed.
                boolean canShow = !(((SplashActivity) owner).paused && !((SplashActivity) owner).resumed && !mayStall);

                // Cache is ready but the home warm-up is still running
                if (ready && phase.equals("done") && !canShow) {
                    // Shows at least 96 while waiting on the warm-up.
                    int visualPct = 96 < pr ? pr : 96;
                    ((SplashActivity) owner).updateProgress((TextView) label, (ProgressBar) bar, visualPct, "warm_home", false);
                }

                if (((SplashActivity) owner).startupStep >= 2 && canShow) {
                    ((SplashActivity) owner).updateProgress((TextView) label, (ProgressBar) bar, 100, "done", true);
                    ((SplashActivity) owner).mainHandler.removeCallbacks(this);
                    ((SplashActivity) owner).getSharedPreferences("iptv", 0).edit().putBoolean("force_reload_home", true).apply();
                    ((SplashActivity) owner).runOnUiThread(new SplashTask((SplashActivity) owner, 3));
                    return;
                }

                ((SplashActivity) owner).mainHandler.postDelayed(this, 1000L);

                return;

        }
    }

    /**
     * Always mode 0; run casts the Object-typed fields back to these argument types.
     */
    public SplashTask2(SplashActivity activity, SharedPreferences preferences, TextView progressLabel, ProgressBar progressBar) {
        mode = 0;
        this.owner = activity;
        this.prefs = preferences;
        this.label = progressLabel;
        this.bar = progressBar;

    }
}
