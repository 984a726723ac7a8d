/*
 * Runnable steps for a PlayerActivity's on-screen controls, chosen by mode. Mode 0 shows the
 * controls and focuses play/pause, mode 1 restarts the progress updates, mode 2 hides the control
 * bar and returns focus to the player view, and mode 3 focuses the screen-mode button. Any other
 * mode runs the auto-hide check, which reposts itself until the visibility deadline has passed.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerControlsTask implements Runnable {
    public final int mode;
    public final PlayerActivity execTask;

    public PlayerControlsTask(PlayerActivity playerActivity, int i) {
        this.mode = i;
        this.execTask = playerActivity;
    }

    @Override
    public void run() {
        PlayerActivity playerActivity = this.execTask;
        switch (this.mode) {
            case 0: {
                int zero = PlayerActivity.ZERO;
                // Skipped once the activity is finishing or marked destroyed, so a late post does
                // not show controls on a closing screen.
                if (!playerActivity.isFinishing() && !playerActivity.destroyed) {
                    playerActivity.showControls(true);
                    try {
                        View btn = playerActivity.btnPlayPause;
                        if (btn == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        btn.requestFocus();
                    } catch (Exception e) {
                    }
                }
                return;
            }
            case 1: {
                Handler handler = playerActivity.delayHandler;
                // A null token removes every pending callback and message on this handler, so only
                // the new ProgressRunnable stays queued.
                handler.removeCallbacksAndMessages(null);
                handler.post(new ProgressRunnable(playerActivity, 0));
                return;
            }
            case 2: {
                int zero = PlayerActivity.ZERO;
                try {
                    View controlBar = playerActivity.controlBar;
                    if (controlBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
                        throw null;
                    }
                    // 4 is View.INVISIBLE. Alpha is reset to 1 so the bar is opaque the next time
                    // it is shown, and focus then moves from the bar to the player view.
                    controlBar.setVisibility(4);
                    View bar2 = playerActivity.controlBar;
                    if (bar2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
                        throw null;
                    }
                    // Restaurar alfa da barra de controle
                    bar2.setAlpha(1.0f);
                    View barAgain = playerActivity.controlBar;
                    if (barAgain == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
                        throw null;
                    }
                    barAgain.clearFocus();
                    View playerView = playerActivity.playerView;
                    if (playerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    playerView.requestFocus();
                    playerActivity.updateButtonFocus();
                } catch (Exception ex) {
                }
                return;
            }
            case 3: {
                View screenBtn = playerActivity.btnScreenMode;
                if (screenBtn == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnScreenMode");
                    throw null;
                }
                // Unlike modes 0 and 2, an unassigned button here throws out of run.
                screenBtn.requestFocus();
                return;
            }
            default:
                // Does nothing once the activity is destroyed or ready is set.
                if (!playerActivity.destroyed && !playerActivity.ready) {
                    // The deadline is compared with uptimeMillis, so controlsVisibleUntil must use
                    // the same clock. While the deadline lies ahead, the check reposts itself
                    // every 4000 ms; a deadline 2500 ms away hides the bar at the next check,
                    // about 4000 ms later.
                    if (SystemClock.uptimeMillis() < playerActivity.controlsVisibleUntil) {
                        // Remover tarefa anterior
                        PlayerControlsTask previous = playerActivity.hideControlsTask;
                        Handler handler = playerActivity.controlsHandler;
                        // The pending task is cancelled and a new mode-4 task is stored in
                        // hideControlsTask before posting, so the next reschedule can cancel that
                        // one.
                        if (previous != null) {
                            handler.removeCallbacks(previous);
                        }
                        // Reiniciar tarefa e postar no handler
                        handler.postDelayed(playerActivity.hideControlsTask = new PlayerControlsTask(playerActivity, 4), 4000L);
                    } else {
                        playerActivity.hideControlBar();
                    }
                }
                return;
        }
    }
}
