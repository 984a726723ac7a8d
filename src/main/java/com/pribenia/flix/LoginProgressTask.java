/*
 * Runs the login screen's two self-rescheduling checks, which stop simply by not posting
 * themselves again. The config poll reposts on mainHandler. The progress poll reposts on uiHandler
 * and shares state with the activity through indexProgress, catalogReady, indexStartedAt,
 * indexedCount and warmupDone. It starts one background warm-up thread per catalogReady, and it
 * finishes only when indexedCount, which counts consecutive polls seeing a ready cache with phase
 * "done", reaches 2 and the warm-up is done or past its budget. A stored error instead clears the
 * error, unlocks the form and shows a retry message.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Runnables posted by {@link LoginActivity}.
 *
 *  - kind==0 -> the periodic config poll: while polling is enabled and no login is running it
 *    refetches the config and re-posts itself every {@code pollIntervalMs}.
 *  - any other kind -> the progress poll: every 700ms it reads the stored download progress,
 *    shows it, starts the home warm-up once far enough, and once the download is done and the
 *    warm-up has finished (or timed out) shows 100% and continues.
 */
public final class LoginProgressTask implements Runnable {
    public final int kind;
    public final LoginActivity activity;

    public LoginProgressTask(LoginActivity activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // If any of these conditions fails, the chain ends because nothing reposts. Each
                // passing tick calls fetchConfig(true, true) before scheduling the next tick.
                if (activity.pollScheduled && !activity.loginInProgress && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.fetchConfig(true, true);
                    activity.mainHandler.postDelayed(this, activity.pollIntervalMs);
                }
                return;
            default:
                // A finishing or destroyed activity ends the progress chain silently, since the
                // task is not posted again.
                if (!activity.isFinishing()) {
                    if (!activity.isDestroyed()) {
                        SharedPreferences prefs = activity.getSharedPreferences("iptv", Context.MODE_PRIVATE);
                        String phase = prefs.getString("download_phase", "");
                        if (phase == null) phase = "";
                        String error = prefs.getString("download_error", "");
                        if (error == null) error = "";
                        // The stored percent is clamped first, so 140 reads as 100 and -5 reads as
                        // 0.
                        int progress = RangesKt.coerceIn(prefs.getInt("download_percent", 0), 0, 100);
                        boolean cachePronto = prefs.getBoolean("cache_pronto", false);
                        // Progress never goes backwards.
                        if (progress < activity.indexProgress) progress = activity.indexProgress;
                        // If the last shown value was 60 and 50 is stored, 60 is kept and shown.
                        activity.indexProgress = progress;
                        // The third argument is true only when cache_pronto is set and the phase
                        // is exactly "done".
                        activity.reportProgress(progress, phase, cachePronto && phase.equals("done"));
                        if (!StringsKt.isBlank(error)) {
                            // Drops any pending post of this task and clears progressRunnable
                            // before unlocking. The preference cleanup is best-effort, so a
                            // storage failure still unlocks the form.
                            activity.uiHandler.removeCallbacks(this);
                            activity.progressRunnable = null;
                            try {
                                prefs.edit().remove("download_error").putBoolean("download_running", false).putString("download_phase", "").apply();
                            } catch (Exception ignored) {
                                // best-effort
                            }
                            activity.loginInProgress = false;
                            activity.formLocked = false;
                            activity.postUiRefresh();
                            TextView tv = activity.statusText;
                            if (tv == null) {
                                // Throws if statusText was never assigned, so the error message
                                // cannot be shown silently.
                                Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                                throw null;
                            }
                            tv.setText("Erro ao carregar catálogo. Tente novamente.");
                            View button = activity.loginButton;
                            if (button == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                                throw null;
                            }
                            button.post(new LoginRunnable(activity, 15));
                            return;
                        }
                        // The warm-up starts once, at 55% or more, or as soon as the cache is
                        // ready or the phase is "done". indexStartedAt records that moment for the
                        // timeout below. The thread is a started daemon named "login-home-warm".
                        if (!activity.catalogReady && (progress >= 55 || cachePronto || phase.equals("done"))) {
                            activity.catalogReady = true;
                            activity.indexStartedAt = SystemClock.elapsedRealtime();
                            ThreadsKt.thread(true, true, null, "login-home-warm", -1, new LoginClientFactory(activity, 3));
                        }
                        // Any poll that is not fully ready resets the count, so reaching 2 needs
                        // two polls in a row.
                        if (cachePronto && phase.equals("done")) {
                            activity.indexedCount++;
                        } else {
                            activity.indexedCount = 0;
                        }
                        // The budget is 4500 ms when needsLongerWarmup holds and 3000 ms
                        // otherwise. With indexStartedAt at 10000 and now at 13200, 3200 ms have
                        // passed, which exceeds only the 3000 ms budget.
                        long warmupBudget = activity.needsLongerWarmup() ? 4500L : 3000L;
                        boolean warmTimedOut = activity.indexStartedAt > 0L && SystemClock.elapsedRealtime() - activity.indexStartedAt >= warmupBudget;
                        // homeWarmed is also true while catalogReady is unset, so there is no wait
                        // on a warm-up that never began.
                        boolean homeWarmed = !activity.catalogReady || activity.warmupDone || warmTimedOut;
                        if (cachePronto && phase.equals("done") && !homeWarmed) {
                            // While the warm-up is pending, the display holds at no less than 96%
                            // under phase "warm_home". For example, progress 90 shows as 96.
                            int holdPercent = Math.max(progress, 96);
                            activity.reportProgress(holdPercent, "warm_home", false);
                        }
                        // Completion reports 100% with "done", stops reposting, and runs the
                        // follow-up on the UI thread.
                        if (activity.indexedCount >= 2 && homeWarmed) {
                            activity.reportProgress(100, "done", true);
                            activity.uiHandler.removeCallbacks(this);
                            activity.progressRunnable = null;
                            activity.runOnUiThread(new LoginRunnable(activity, 11));
                            return;
                        }
                        activity.uiHandler.postDelayed(this, 700L);
                        return;
                    }
                }
                return;
        }
    }
}
