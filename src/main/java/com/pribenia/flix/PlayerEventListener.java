/*
 * Forwards two Media3 player events, a state change and an error, to the behavior chosen by kind
 * at construction. In kind 0, both events clear ServerSessionManager.playerPrepared, but only
 * while the shared player is the exact instance this listener wraps. A state change clears the
 * flag only on ready.
 */
package com.pribenia.flix;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * kind 0 expects an ExoPlayer target and updates ServerSessionManager; any other kind casts target to
 * RecordingPlayerActivity.
 */
public final class PlayerEventListener implements Player.Listener {
    public final int kind;
    public final Object target;

    public PlayerEventListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (this.kind) {
            case 0:
                // This is a reference comparison: once ServerSessionManager.player points to
                // another instance, events from this old player leave the flag alone.
                if (ServerSessionManager.player == ((ExoPlayer) this.target) && state == 3) {
                    ServerSessionManager.playerPrepared = false;
                    return;
                }
                return;
            default:
                // 3 is the ready state
                if (state == 3) {
                    int defaultValue = RecordingPlayerActivity.defaultValue;
                    ((RecordingPlayerActivity) this.target).showControls();
                }
                return;
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        switch (this.kind) {
            case 0:
                // Unlike the state change, any error clears the flag whatever state the player is
                // in.
                if (ServerSessionManager.player == ((ExoPlayer) this.target)) {
                    ServerSessionManager.playerPrepared = false;
                    return;
                }
                return;
            default:
                int defaultValue = RecordingPlayerActivity.defaultValue;
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) this.target;
                // Any playback error ends recording playback: the message is shown first, then
                // exitToLive runs.
                recordingPlayerActivity.showMessage("Erro ao reproduzir");
                recordingPlayerActivity.exitToLive();
                return;
        }
    }
}
