/*
 * Runnable whose kind chooses one small job on SeriesPlayerActivity. Kind 0 hides the playback bar
 * once its deadline has passed. Kinds 1 and 3 move focus to the subtitle or screen-mode button,
 * kind 2 restarts the playback ticker, and any other kind asks the activity to schedule hiding.
 * Kind 0 works as a poll: while the user is seeking or the deadline is still ahead, it reposts the
 * activity's hideControlsTask on uiHandler every 350 ms.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerFocusTask implements Runnable {
    public final SeriesPlayerActivity activity;
    public final int kind;

    public PlayerFocusTask(SeriesPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SeriesPlayerActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Stops without reposting once the activity is finishing, destroyed or has no bar,
                // so the polling ends with the screen.
                if (activity.isFinishing() || activity.isDestroyed() || activity.barraPlayer == null) break;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Example: with controlsHideDeadline at 5000 and elapsedRealtime at 4800, the task
                // reposts itself. A run at about 5150 with no seek in progress hides the bar.
                if (!activity.isUserSeeking && elapsedRealtime >= activity.controlsHideDeadline) {
                    View view = activity.barraPlayer;
                    if (view != null) {
                        // The bar is hidden and controlsVisible cleared before the try. These stay
                        // done even if a later focus step throws and the exception is swallowed.
                        view.setVisibility(View.GONE);
                        activity.controlsVisible = false;
                        try {
                            if (activity.isControlFocused()) {
                                View currentFocus = activity.getCurrentFocus();
                                if (currentFocus != null) currentFocus.clearFocus();
                            }
                            activity.resetButtonFocusStyles();
                            View playerView = activity.playerView;
                            if (playerView != null) {
                                playerView.requestFocus();
                                activity.updateButtonStyles();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                                throw null;
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
                        throw null;
                    }
                } else {
                    PlayerFocusTask hideTask = activity.hideControlsTask;
                    Intrinsics.checkNotNull(hideTask);
                    activity.uiHandler.postDelayed(hideTask, 350L);
                }
                break;
            case 1:
                View view2 = activity.btnSubtitle;
                if (view2 != null) view2.requestFocus();
                else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
                    throw null;
                }
                break;
            case 2:
                Handler delayHandler = activity.delayHandler;
                // Drops every pending callback and message on delayHandler before posting a fresh
                // PlaybackTicker of kind 0.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.post(new PlaybackTicker(activity, 0));
                break;
            case 3:
                View view3 = activity.btnScreenMode;
                if (view3 != null) view3.requestFocus();
                else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnScreenMode");
                    throw null;
                }
                break;
            default:
                activity.scheduleHideControls();
                break;
        }
    }
}
