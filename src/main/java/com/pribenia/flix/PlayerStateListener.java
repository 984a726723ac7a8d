/*
 * Keeps PlayerActivity's loading indicator, overlay, error view and first-frame state in step with
 * Media3 player events. Starting to play hides loading and overlay, and stopping shows the
 * overlay. Reaching the ready state runs handleReady and hides the error, and reaching the end
 * shows the overlay. A player error clears firstFrameRendered and reapplies the first-frame state.
 */
package com.pribenia.flix;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlayerStateListener implements Player.Listener {
    public final PlayerActivity playerActivity;

    public PlayerStateListener(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        int i = PlayerActivity.DEFAULT_INDEX;
        PlayerActivity activity = this.playerActivity;
        // Controls are refreshed on every change of playing state, before the overlay is toggled.
        activity.refreshControls();
        if (z) {
            PlayerActivity.hideLoading(activity);
            activity.setOverlayVisible(false);
        } else {
            activity.setOverlayVisible(true);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        PlayerActivity activity = this.playerActivity;
        // 3: ready, 4: ended
        if (i != 3) {
            // States 1 (idle) and 2 (buffering) change nothing here.
            if (i == 4) {
                int defaultIndex = PlayerActivity.DEFAULT_INDEX;
                activity.setOverlayVisible(true);
            }
        } else {
            int defaultIndex = PlayerActivity.DEFAULT_INDEX;
            // handleReady runs before the controls are refreshed and the overlay and error view
            // are hidden.
            activity.handleReady();
            activity.refreshControls();
            PlayerActivity.hideLoading(activity);
            activity.setOverlayVisible(false);
            activity.showError(false);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        PlayerActivity activity = this.playerActivity;
        // The flag makes applyFirstFrameState run once per stream, until onPlayerError clears it.
        if (!activity.firstFrameRendered) {
            activity.firstFrameRendered = true;
            activity.applyFirstFrameState();
        }
        PlayerActivity.hideLoading(activity);
        activity.setOverlayVisible(false);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackEvent) {
        PlayerActivity activity = this.playerActivity;
        // Clearing the flag lets the next onRenderedFirstFrame call apply the first-frame state again.
        activity.firstFrameRendered = false;
        // Applied with the flag cleared, so the activity sees the not-yet-rendered state.
        activity.applyFirstFrameState();
    }
}
