/*
 * Forwards media3 player events to the static state in PlayerManager. Playing, ready and
 * first-frame events clear the buffering state, refresh EPG info for a non-blank currentTitle and
 * clear the idle flag, while pausing and the ended state set that flag. Buffering and idle states
 * schedule checks tagged with the current switchCounter value. Errors either restart the stream
 * once per switchCounter value with usingCdn cleared, or post a PlayerWatchdogTask after a
 * back-off delay.
 */
package com.pribenia.flix;

import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

public final class PlayerListener implements Player.Listener {
    @Override 
    public void onPlayWhenReadyChanged(boolean active, int code) {
        // Only a change to false matters, and the reason code is ignored.
        if (!active) {
            PlayerManager playerManager = PlayerManager.INSTANCE;
            PlayerManager.setIdleState(true);
        }
    }

    @Override 
    public void onIsPlayingChanged(boolean playing) {
        if (playing) {
            PlayerManager playerManager = PlayerManager.INSTANCE;
            PlayerManager.cancelBufferingState();
            // reportPlaybackStatus is passed false whenever playback starts.
            PlayerManager.reportPlaybackStatus(false);
            if (!StringsKt.isBlank(PlayerManager.currentTitle)) {
                PlayerManager.updateEpgInfo(PlayerManager.currentTitle);
            }
            PlayerManager.setIdleState(false);
        }
    }

    @Override 
    public void onPlaybackStateChanged(int state) {
        PlayerManager playerManager;
        // 1, 2, 3 and 4 are Player.STATE_IDLE, STATE_BUFFERING, STATE_READY and STATE_ENDED,
        // tested from the outside of this nest inward.
        if (state != 1) {
            if (state != 2) {
                if (state != 3) {
                    if (state == 4) {
                        playerManager = PlayerManager.INSTANCE;
                        PlayerManager.cancelBufferingState();
                        PlayerManager.setIdleState(true);
                    }
                } else {
                    playerManager = PlayerManager.INSTANCE;
                    PlayerManager.cancelBufferingState();
                    // In the ready state, preloadNeighbor runs with the application context before
                    // the EPG refresh.
                    PlayerManager.preloadNeighbor(PlayerManager.getAppContext());
                    if (!StringsKt.isBlank(PlayerManager.currentTitle)) {
                        PlayerManager.updateEpgInfo(PlayerManager.currentTitle);
                    }
                    // A failure in playerView.hideController() is swallowed so that the idle flag is still
                    // cleared below.
                    try {
                        PlayerView playerView = PlayerManager.playerView;
                        if (playerView != null) {
                            playerView.hideController();
                        }
                    } catch (Exception unused) {
                    }
                    playerManager = PlayerManager.INSTANCE;
                    PlayerManager.setIdleState(false);
                }
            } else {
                playerManager = PlayerManager.INSTANCE;
                // Buffering shows the "buffering" state and schedules the quick check for this
                // switchCounter value.
                PlayerManager.updateBufferingState("buffering");
                PlayerManager.scheduleQuickCheck(PlayerManager.switchCounter.get());
            }
        } else {
            playerManager = PlayerManager.INSTANCE;
            // The idle state only schedules the late check and leaves the idle flag alone.
            PlayerManager.scheduleLateCheck(PlayerManager.switchCounter.get());
        }
    }

    @Override 
    public void onRenderedFirstFrame() {
        PlayerManager playerManager = PlayerManager.INSTANCE;
        // The first frame repeats the ready-state steps except the preload, and a failure in
        // hideController is ignored.
        PlayerManager.cancelBufferingState();
        try {
            PlayerView playerView = PlayerManager.playerView;
            if (playerView != null) {
                playerView.hideController();
            }
        } catch (Exception unused) {
        }
        playerManager = PlayerManager.INSTANCE;
        if (!StringsKt.isBlank(PlayerManager.currentTitle)) {
            PlayerManager.updateEpgInfo(PlayerManager.currentTitle);
        }
        PlayerManager.setIdleState(false);
    }

    @Override 
    public void onPlayerError(PlaybackException error) {
        // Time and generation are read first, so the restart and the back-off use the values from
        // the moment of the error.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int generation = PlayerManager.switchCounter.get();
        PlayerManager playerManager = PlayerManager.INSTANCE;
        PlayerManager.updateBufferingState("reconnect");
        ExoPlayer exoPlayer = PlayerManager.primaryPlayer;
        // A failed direct restart falls back to the delayed retry below
        reconnect:
        if (exoPlayer != null && PlayerManager.usingCdn && generation == PlayerManager.switchCounter.get() && PlayerManager.lastErrorIndex != generation) {
            // A blank URL skips the restart and falls through to the delayed retry.
            String url = StringsKt.trim(PlayerManager.currentUrl).toString();
            if (!StringsKt.isBlank(url)) {
                // Recorded before the attempt, so even a restart that throws leaves this
                // generation marked, and a second error goes straight to the delayed retry.
                PlayerManager.lastErrorIndex = generation;
                PlayerManager.usingCdn = false;
                // A failing P2pEngineManager.reset is reported through ResultKt.createFailure and does not stop
                // the restart.
                try {
                    P2pEngineManager p2pEngineManager = P2pEngineManager.instance;
                    P2pEngineManager.reset();
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                try {
                    // The player is paused, stopped and emptied, then given a fresh item built
                    // from the same URL with false, prepared and started again.
                    ExoPlayer basePlayer = exoPlayer;
                    basePlayer.pause();
                    exoPlayer.stop();
                    basePlayer.clearMediaItems();
                    basePlayer.setMediaItem(PlayerManager.buildMediaItem(url, false));
                    exoPlayer.prepare();
                    exoPlayer.setPlayWhenReady(true);
                    basePlayer.play();
                } catch (Throwable unused) {
                    break reconnect;
                }
                // A successful restart stamps pendingTimestamp and schedules both checks for this
                // generation.
                PlayerManager.pendingTimestamp = elapsedRealtime;
                playerManager = PlayerManager.INSTANCE;
                PlayerManager.scheduleQuickCheck(generation);
                PlayerManager.scheduleLateCheck(generation);
                return;
            }
        }
        // Back-off depends on the gap since the last stamp: under 800 ms waits 2500 ms, under 3000
        // ms waits 1500 ms, and otherwise 800 ms; for example, errors 500 ms apart wait 2500 ms.
        long sinceLast = elapsedRealtime - PlayerManager.pendingTimestamp;
        long delay = 800;
        if (sinceLast < delay) {
            delay = 2500;
        } else if (sinceLast < 3000) {
            delay = 1500;
        }
        PlayerManager.pendingTimestamp = elapsedRealtime;
        // The watchdog gets the generation captured at the error, not the counter's value when it
        // runs.
        PlayerManager.mainHandler.postDelayed(new PlayerWatchdogTask(generation, this), delay);
    }
}
