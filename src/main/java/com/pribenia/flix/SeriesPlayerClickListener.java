/*
 * Handles clicks on SeriesPlayerActivity's on-screen controls, with kind picking the button. Kinds
 * 0 to 7 close the player, toggle play and pause, call seekBack15 or seekForward15, step to the
 * previous or next episode, toggle the favorite and toggle subtitles; any other kind toggles fit
 * mode. Episode stepping works on state kept in the activity: playlist, titles and episodeNumbers,
 * all indexed by episodeIndex, plus an episode counter. After the action, every kind except 0
 * calls showControls. It passes true after play, episode and favorite clicks, and false after
 * seeks and the subtitle and screen mode toggles.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SeriesPlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final SeriesPlayerActivity activity;

    public SeriesPlayerClickListener(SeriesPlayerActivity seriesPlayerActivity, int kind) {
        this.kind = kind;
        this.activity = seriesPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                seriesPlayerActivity.finish();
                break;
            }
            case 1: {
                ExoPlayer player = seriesPlayerActivity.player;
                // With no player yet, play/pause changes nothing but still shows the controls.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        ImageView playPauseButton = seriesPlayerActivity.btnPlayPause;
                        if (playPauseButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        // The icon shows what the next click will do: play after pausing, and
                        // pause after resuming.
                        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                        // Progress is saved only when pausing, not when resuming.
                        seriesPlayerActivity.saveProgress();
                    } else {
                        player.play();
                        ImageView playPauseButton = seriesPlayerActivity.btnPlayPause;
                        if (playPauseButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                    }
                }
                seriesPlayerActivity.showControls(true);
                break;
            }
            case 2: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                seriesPlayerActivity.seekBack15();
                seriesPlayerActivity.showControls(false);
                break;
            }
            case 3: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                seriesPlayerActivity.seekForward15();
                seriesPlayerActivity.showControls(false);
                break;
            }
            case 4: {
                ArrayList playlist = seriesPlayerActivity.playlist;
                if (playlist == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playlist");
                    throw null;
                }
                // An empty playlist skips both paths, so the click only shows the controls.
                if (!playlist.isEmpty()) {
                    // Example: at episodeIndex 0, 0 - 1 < 0, so the first episode restarts; at
                    // index 3, playback steps back to index 2.
                    if (seriesPlayerActivity.episodeIndex - 1 < 0) {
                        // already at the first episode: restart it
                        try {
                            ExoPlayer player = seriesPlayerActivity.player;
                            if (player != null) {
                                player.seekTo(0L);
                            }
                            // Any failure in the seek or the save is swallowed, so showControls
                            // still runs.
                            seriesPlayerActivity.saveProgress();
                        } catch (Exception e) {
                        }
                    } else {
                        // The save happens while episodeIndex still points at the episode being
                        // left.
                        seriesPlayerActivity.saveProgress();
                        seriesPlayerActivity.episodeIndex--;
                        ArrayList episodeNumbers = seriesPlayerActivity.episodeNumbers;
                        int index = seriesPlayerActivity.episodeIndex;
                        // When episodeNumbers has no element at the new index, the episode counter
                        // is used instead. It drops by one but never below 0, so 1 becomes 0 and 0
                        // stays 0.
                        if (CollectionsKt.getOrNull(episodeNumbers, index) == null) {
                            int episode = seriesPlayerActivity.episode;
                            if (episode > 0) {
                                seriesPlayerActivity.episode = episode - 1;
                            }
                        }
                        seriesPlayerActivity.resolveSeasonEpisode();
                        // Seek tracking from the old episode is reset before loadCurrentEpisode
                        // starts the new one.
                        seriesPlayerActivity.lastSeekTarget = -1L;
                        seriesPlayerActivity.lastSeekTime = 0L;
                        seriesPlayerActivity.loadCurrentEpisode();
                    }
                }
                seriesPlayerActivity.showControls(true);
                break;
            }
            case 5: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                seriesPlayerActivity.playNextEpisode(true);
                seriesPlayerActivity.showControls(true);
                break;
            }
            case 6: {
                ArrayList playlist = seriesPlayerActivity.playlist;
                if (playlist == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playlist");
                    throw null;
                }
                // episodeIndex must be within the playlist, because get throws when it is not; the
                // titles lookup below uses getOrNull and falls back instead.
                String item = (String) playlist.get(seriesPlayerActivity.episodeIndex);
                String title = seriesPlayerActivity.seriesName;
                // When StringsKt.isBlank accepts seriesName, the title comes from titles at the current
                // index, or from the playlist item when that gives null.
                if (StringsKt.isBlank(title)) {
                    ArrayList titles = seriesPlayerActivity.titles;
                    if (titles == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("titles");
                        throw null;
                    }
                    title = (String) CollectionsKt.getOrNull(titles, seriesPlayerActivity.episodeIndex);
                    if (title == null) {
                        title = item;
                    }
                }
                CatalogDatabase catalogDatabase = seriesPlayerActivity.iptvRepo;
                if (catalogDatabase == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                    throw null;
                }
                // The boolean result picks the star icon, which is on when true. The entry is
                // stored under "series" with the resolved title, the series cover and the playlist
                // item.
                boolean isFavorite = catalogDatabase.toggleFavorite("series", title, seriesPlayerActivity.getSeriesCover(), item, "Séries");
                ImageView favoriteButton = seriesPlayerActivity.btnFavorite;
                if (favoriteButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
                    throw null;
                }
                favoriteButton.setImageResource(isFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
                seriesPlayerActivity.showControls(true);
                break;
            }
            case 7: {
                // The flag is flipped first, so applySubtitleSetting and the icon choice both read
                // the new value.
                seriesPlayerActivity.subtitlesEnabled = !seriesPlayerActivity.subtitlesEnabled;
                seriesPlayerActivity.applySubtitleSetting();
                ImageView subtitleButton = seriesPlayerActivity.btnSubtitle;
                if (subtitleButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
                    throw null;
                }
                subtitleButton.setImageResource(seriesPlayerActivity.subtitlesEnabled ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
                seriesPlayerActivity.extendControlsHideDeadline();
                seriesPlayerActivity.showControls(false);
                // The task is queued on uiHandler, so PlayerFocusTask runs as a later message,
                // after the controls are shown.
                seriesPlayerActivity.uiHandler.post(new PlayerFocusTask(seriesPlayerActivity, 1));
                seriesPlayerActivity.extendControlsHideDeadline();
                break;
            }
            default: {
                // Fit mode flips before applyScreenMode reads it, and PlayerFocusTask kind 3 is
                // then queued the same way.
                seriesPlayerActivity.isFitMode = !seriesPlayerActivity.isFitMode;
                seriesPlayerActivity.applyScreenMode();
                seriesPlayerActivity.showControls(false);
                seriesPlayerActivity.uiHandler.post(new PlayerFocusTask(seriesPlayerActivity, 3));
                seriesPlayerActivity.extendControlsHideDeadline();
                break;
            }
        }
    }
}
