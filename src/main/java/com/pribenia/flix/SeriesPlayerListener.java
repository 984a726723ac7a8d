/*
 * Forwards Media3 player events to a SeriesPlayerActivity. Playing and ready events mark playback
 * as started and send a watch sync with false. Losing playback or reaching the end sends it with
 * true, and the end also marks the series done and moves to the next episode. The first rendered
 * frame sets isPlayerReady and removes the cover image and loading spinner. One start of playback
 * typically fires all three callbacks, so markPlaybackStarted and sendWatchSync(false) can run
 * several times for it.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesPlayerListener implements Player.Listener {

    public final SeriesPlayerActivity player;

    public SeriesPlayerListener(SeriesPlayerActivity player) {
        this.player = player;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        SeriesPlayerActivity seriesPlayerActivity = this.player;
        if (z) {
            seriesPlayerActivity.markPlaybackStarted();
            seriesPlayerActivity.sendWatchSync(false);
        } else {
            int i = SeriesPlayerActivity.ZERO_INDEX;
            seriesPlayerActivity.sendWatchSync(true);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        SeriesPlayerActivity seriesPlayerActivity = this.player;
        // State 3 is Player.STATE_READY, reached again after each seek or rebuffer, so this block
        // can run many times per episode; states 1 and 2 are ignored.
        if (i == 3) {
            int i2 = SeriesPlayerActivity.ZERO_INDEX;
            seriesPlayerActivity.applySubtitleSetting();
            ImageView imageView = seriesPlayerActivity.btnPlayPause;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                throw null;
            }
            // Playback is about to run, so the button shows the pause icon.
            imageView.setImageResource(android.R.drawable.ic_media_pause);
            seriesPlayerActivity.showControls(false);
            seriesPlayerActivity.markPlaybackStarted();
            seriesPlayerActivity.sendWatchSync(false);
            seriesPlayerActivity.resumePlayback(false);
        }
        // State 4 is Player.STATE_ENDED; the watch sync and done marking are sent before
        // playNextEpisode is asked to advance.
        if (i == 4) {
            int i3 = SeriesPlayerActivity.ZERO_INDEX;
            seriesPlayerActivity.sendWatchSync(true);
            seriesPlayerActivity.markSeriesDone();
            seriesPlayerActivity.playNextEpisode(false);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        SeriesPlayerActivity seriesPlayerActivity = this.player;
        // Set first so the flag holds even if the view clean-up below fails.
        seriesPlayerActivity.isPlayerReady = true;
        seriesPlayerActivity.getClass();
        try {
            // Each clean-up block has its own catch, so an unbound view throws
            // UninitializedPropertyAccessException, which is swallowed, and the listener still
            // goes on to mark playback started.
            View view = seriesPlayerActivity.imgCoverSplash;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                throw null;
            }
            view.animate().cancel();
        } catch (Exception unused) {
        }
        try {
            RequestManager d = Glide.with(seriesPlayerActivity);
            ImageView imageView = seriesPlayerActivity.imgCoverSplash;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                throw null;
            }
            d.clear(imageView);
        } catch (Exception unused2) {
        }
        try {
            ImageView imageView2 = seriesPlayerActivity.imgCoverSplash;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                throw null;
            }
            imageView2.setImageDrawable(null);
            ImageView imageView3 = seriesPlayerActivity.imgCoverSplash;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                throw null;
            }
            // 8 is View.GONE, so the hidden cover no longer takes layout space.
            imageView3.setVisibility(8);
            try {
                RequestManager d2 = Glide.with(seriesPlayerActivity);
                ImageView imageView4 = seriesPlayerActivity.playerLoadingSpinner;
                if (imageView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerLoadingSpinner");
                    throw null;
                }
                d2.clear(imageView4);
            } catch (Exception unused3) {
            }
            ImageView imageView5 = seriesPlayerActivity.playerLoadingSpinner;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerLoadingSpinner");
                throw null;
            }
            imageView5.setVisibility(8);
        } catch (Exception unused4) {
        }
        seriesPlayerActivity.markPlaybackStarted();
        seriesPlayerActivity.sendWatchSync(false);
    }
}
