/*
 * Forwards two player callbacks onto the activity's UI thread. State changes go to a
 * DeferredUiRunnable with mode 1, and errors go to a DispatchTask with mode 4. Each carries the
 * index, plus the player or the live item.
 */
package com.pribenia.flix;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import R.DispatchTask;

public final class PlayerListenerAdapter implements Player.Listener {
    public final PlayerActivityTv activity;
    public final int index;
    public final ExoPlayer listener;
    public final LiveItem item;

    public PlayerListenerAdapter(PlayerActivityTv activity, int index, ExoPlayer listener, LiveItem item) {
        this.activity = activity;
        this.index = index;
        this.listener = listener;
        this.item = item;
    }

    /**
     * The int argument is the new playback state constant, passed on together with the player.
     */
    @Override
    public final void onPlaybackStateChanged(int position) {
        this.activity.runOnUiThread(new DeferredUiRunnable(this.index, this.activity, position, this.listener, 1));
    }

    @Override
    public final void onPlayerError(PlaybackException event) {
        this.activity.runOnUiThread(new DispatchTask(this.index, this.activity, this.item, 4));
    }
}
