/*
 * Runs one of three repeating jobs for SeriesPlayerActivity, chosen by mode, and each job reposts
 * itself after its work. Mode 0 sends a watch sync every 10 seconds on delayHandler. Mode 1
 * refreshes the seek bar and time labels every 900 ms on mainHandler and stores the episode's
 * position, duration and finished state in preferences. Any other mode calls monitorPlayback every
 * 1.5 seconds on resumeHandler. Modes 0 and 1 always repost; the last mode stops itself once the
 * activity is no longer resumed or is finishing or destroyed.
 */
package com.pribenia.flix;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PlaybackTicker implements Runnable {
    public final int mode;
    public final SeriesPlayerActivity player;

    public PlaybackTicker(SeriesPlayerActivity seriesPlayer, int mode) {
        this.mode = mode;
        this.player = seriesPlayer;
    }

    @Override
    public final void run() {
        SeriesPlayerActivity seriesPlayer = this.player;
        switch (mode) {
            case 0:
                seriesPlayer.sendWatchSync(false);
                seriesPlayer.delayHandler.postDelayed(this, 10000L);
                return;
            case 1:
                SeriesPlayerActivity seriesPlayer2 = this.player;
                ExoPlayer exoPlayer1 = seriesPlayer2.player;
                if (exoPlayer1 != null) {
                    long duration = exoPlayer1.getDuration();
                    long position = exoPlayer1.getCurrentPosition();
                    if (duration > 0L) {
                        if (!seriesPlayer2.isUserSeeking) {
                            ProgressBar bar = seriesPlayer2.seekBar;
                            if (bar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                throw null;
                            }
                            // Example: 45,000 ms into a 90,000 ms episode gives 50; the clamp
                            // keeps the bar between 0 and 100. The bar is left alone while the
                            // user is dragging it.
                            bar.setProgress(RangesKt.coerceIn((int) (position * 100L / duration), 0, 100));
                        }
                        TextView view = seriesPlayer2.txtCurrentTime;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                            throw null;
                        }
                        view.setText(seriesPlayer2.formatTime(position));
                        TextView view2 = seriesPlayer2.txtDuration;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                            throw null;
                        }
                        view2.setText(seriesPlayer2.formatTime(duration));
                        ArrayList urls = seriesPlayer2.playlist;
                        if (urls == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playlist");
                            throw null;
                        }
                        // The playlist entry at episodeIndex is the suffix for the series_done_,
                        // series_dur_ and series_pos_ preference keys.
                        String key = (String) urls.get(seriesPlayer2.episodeIndex);
                        long now = SystemClock.elapsedRealtime();
                        // Once an episode is marked done, nothing more is saved for it, so
                        // replaying it does not overwrite its stored state.
                        if (!seriesPlayer2.readBooleanPref("series_done_" + key)) {
                            if (duration > 0L) {
                                SharedPreferences prefs = seriesPlayer2.prefs;
                                if (prefs != null) {
                                    prefs.edit().putLong("series_dur_" + key, duration).apply();
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                            }
                            long percent = duration > 0L ? 100L * position / duration : 0L;
                            // At 97 percent or more the episode counts as finished, e.g. 87,300 ms
                            // of 90,000 ms, and markSeriesDone runs instead of a position save.
                            if (duration > 0L && percent >= 97L) {
                                seriesPlayer2.markSeriesDone();
                            } else {
                                // A negative lastSavedPosition means nothing has been saved yet
                                // and forces a save. Example: a last save at 10,000 ms and a
                                // position of 11,000 ms are only 1,000 ms apart, so a save happens
                                // only if 2,500 ms of real time have passed since lastSavedAt.
                                long lastSaved = seriesPlayer2.lastSavedPosition;
                                // saves when the position moved enough or enough time passed
                                if ((lastSaved < 0L ? Long.MAX_VALUE : Math.abs(position - lastSaved)) >= 1500L
                                        || now - seriesPlayer2.lastSavedAt >= 2500L) {
                                    seriesPlayer2.lastSavedPosition = position;
                                    seriesPlayer2.lastSavedAt = now;
                                    SharedPreferences prefs = seriesPlayer2.prefs;
                                    if (prefs != null) {
                                        prefs.edit().putLong("series_pos_" + key, position)
                                                .putLong("series_dur_" + key, RangesKt.coerceAtLeast(duration, 0L)).apply();
                                        seriesPlayer2.saveLastPlayed(key);
                                        seriesPlayer2.resumePlaybackAt(position, duration, false);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                            }
                        }
                    } else {
                        // With no known duration, only the current time is shown, the total reads
                        // --:--, and nothing is saved.
                        TextView view3 = seriesPlayer2.txtCurrentTime;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                            throw null;
                        }
                        view3.setText(seriesPlayer2.formatTime(position));
                        TextView view4 = seriesPlayer2.txtDuration;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                            throw null;
                        }
                        view4.setText("--:--");
                    }
                }
                // This reposts even when no player exists yet, so the labels start updating as
                // soon as one is set.
                seriesPlayer2.mainHandler.postDelayed(this, 900L);
                return;
            default:
                // Exceptions from monitorPlayback are dropped, so one failure does not stop the
                // polling; when the activity is no longer resumed or alive, the flag is cleared
                // and nothing is reposted.
                if (seriesPlayer.isActivityResumed && !seriesPlayer.isFinishing() && !seriesPlayer.isDestroyed()) {
                    try {
                        seriesPlayer.monitorPlayback();
                    } catch (Exception e) {
                    }
                    seriesPlayer.resumeHandler.postDelayed(this, 1500L);
                } else {
                    seriesPlayer.isActivityResumed = false;
                }
                return;
        }
    }
}
