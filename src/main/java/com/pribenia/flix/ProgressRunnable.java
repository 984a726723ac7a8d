/*
 * Periodic tasks for a PlayerActivity, chosen by action, that reschedule themselves by posting
 * this same instance again; one post starts a loop that runs until its stop condition holds.
 * Action 0 calls reportSession(false) every 10 seconds on delayHandler. Action 1 updates the time
 * labels and seek bar and saves the position every second on mainHandler. Any other action runs
 * monitorPlayback every 1.5 seconds on progressHandler while progressUpdatesRunning is set.
 * Actions 0 and 1 stop once destroyed is set, and the last one also stops when the activity is
 * finishing.
 */
package com.pribenia.flix;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ProgressRunnable implements Runnable {
    public final int action;
    public final PlayerActivity activity;

    /**
     * The action is fixed here and picks which loop this instance drives.
     */
    public ProgressRunnable(PlayerActivity playerActivity, int senderId) {
        this.action = senderId;
        this.activity = playerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        PlayerActivity playerActivity = this.activity;
        switch (action) {
            case 0:
                if (!playerActivity.destroyed) {
                    playerActivity.reportSession(false);
                    // Re-posting only while not destroyed means setting destroyed ends the loop at
                    // its next tick rather than at once.
                    playerActivity.delayHandler.postDelayed(this, 10000L);
                }
                return;
            case 1:
                if (!playerActivity.destroyed) {
                    try {
                        ExoPlayer player = playerActivity.player;
                        if (player != null) {
                            // A negative position from the player is clamped to 0 before display
                            // and saving.
                            long position = RangesKt.coerceAtLeast(player.getCurrentPosition(), 0L);
                            // ExoPlayer returns C.TIME_UNSET, a negative value, while the duration
                            // is unknown, so duration > 0 separates known from unknown lengths.
                            long duration = player.getDuration();
                            TextView textView = playerActivity.txtPosition;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                                throw null;
                            }
                            textView.setText(PlayerActivity.formatTime(playerActivity, position));
                            if (duration > 0) {
                                TextView textView2 = playerActivity.txtDuration;
                                if (textView2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                                    throw null;
                                }
                                textView2.setText(PlayerActivity.formatTime(playerActivity, duration));
                                // The seek bar is written only while ready is false; when ready is
                                // true it is left as it is.
                                if (!playerActivity.ready) {
                                    ProgressBar progressBar = playerActivity.seekBar;
                                    if (progressBar == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                        throw null;
                                    }
                                    // Example: position 90,000 ms of 3,600,000 ms gives 9,000,000
                                    // / 3,600,000 = 2 percent; coerceIn keeps the bar within
                                    // 0..100 if the position runs past the duration.
                                    progressBar.setProgress(RangesKt.coerceIn((int) ((100 * position) / duration), 0, 100));
                                }
                            } else {
                                TextView textView3 = playerActivity.txtDuration;
                                if (textView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                                    throw null;
                                }
                                // Unknown duration shows "--:--" and resets the bar to 0.
                                textView3.setText("--:--");
                                if (!playerActivity.ready) {
                                    ProgressBar progressBar2 = playerActivity.seekBar;
                                    if (progressBar2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                        throw null;
                                    }
                                    progressBar2.setProgress(0);
                                }
                            }
                            // An unknown, negative duration is saved as 0.
                            PlayerActivity.savePosition(playerActivity, position, RangesKt.coerceAtLeast(duration, 0L));
                        }
                    } catch (Exception ignored) {
                    }
                    // The re-post sits outside the try, so the loop keeps running even when an
                    // update throws or the player is null.
                    playerActivity.mainHandler.postDelayed(this, 1000L);
                }
                return;
            default:
                // The loop runs only while all three conditions hold; monitorPlayback failures are
                // swallowed so they cannot end it.
                if (playerActivity.progressUpdatesRunning && !playerActivity.destroyed && !playerActivity.isFinishing()) {
                    try {
                        PlayerActivity.monitorPlayback(playerActivity);
                    } catch (Exception ignored) {
                    }
                    playerActivity.progressHandler.postDelayed(this, 1500L);
                } else {
                    // Clearing the flag when the loop stops records that no monitoring pass is
                    // scheduled any more.
                    playerActivity.progressUpdatesRunning = false;
                }
                return;
        }
    }
}
