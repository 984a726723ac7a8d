/*
 * Forwards SeekBar events to one of two player screens: kind 0 casts the activity to
 * PlayerActivity and any other kind to SeriesPlayerActivity. Progress is read as a percentage of
 * the player's duration, and only user drags seek the ExoPlayer. Start and stop of tracking set
 * each screen's drag flag and adjust when its controls hide.
 */
package com.pribenia.flix;

import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final LocalizedActivity activity;

    public SeekBarListener(LocalizedActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.kind) {
            case 0:
                // Calls to setProgress from code arrive with fromUser false and are ignored, so
                // only user drags seek.
                if (fromUser) {
                    PlayerActivity this_ = (PlayerActivity) this.activity;
                    ExoPlayer wrapper = this_.player;
                    if (wrapper != null) {
                        long duration = wrapper.getDuration();
                        // ExoPlayer reports an unknown duration as a negative value, so seeking is
                        // skipped until a positive duration is known.
                        if (duration > 0L) {
                            // For example, a duration of 120000 ms and progress 25 give 3000000 /
                            // 100 = 30000 ms. Multiplying before dividing keeps precision, and the
                            // long product avoids int overflow.
                            long seekPos = (duration * progress) / 100;
                            try {
                                wrapper.seekTo(seekPos);
                                TextView textView = this_.txtPosition;
                                if (textView != null) {
                                    textView.setText(PlayerActivity.formatTime(this_, seekPos));
                                    // The 1200 ms timeout follows the seek; any exception from
                                    // seeking or labelling, including an unset label, is
                                    // swallowed.
                                    this_.extendControlsTimeout(1200L);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                                    throw null;
                                }
                            } catch (Exception unused) {
                            }
                        }
                    }
                }
                return;

            default:
                if (fromUser) {
                    SeriesPlayerActivity this_ = (SeriesPlayerActivity) this.activity;
                    ExoPlayer wrapper = this_.player;
                    if (wrapper != null) {
                        long duration = wrapper.getDuration();
                        if (duration > 0L) {
                            long seekTarget = (duration * progress) / 100;
                            ExoPlayer p = this_.player;
                            Intrinsics.checkNotNull(p);

                            p.seekTo(seekTarget);

                            this_.saveProgress();
                            // Progress is saved right after the seek. The hide deadline is then
                            // set 900 ms ahead on the elapsedRealtime clock, which is unaffected
                            // by wall-clock changes, and the hide is rescheduled.
                            this_.controlsHideDeadline = SystemClock.elapsedRealtime() + 900L;
                            this_.scheduleHideControls();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                PlayerActivity this_ = (PlayerActivity) this.activity;
                this_.ready = true;
                // A 60000 ms timeout keeps the controls up during a long drag, and ready stays
                // true until tracking stops.
                this_.extendControlsTimeout(60000L);
                this_.showControlBar(true);
                return;
            }

            default: {
                SeriesPlayerActivity this_ = (SeriesPlayerActivity) this.activity;
                // isUserSeeking marks the drag; onStopTrackingTouch clears it.
                this_.isUserSeeking = true;
                this_.showControls(false);
                return;
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                PlayerActivity this_ = (PlayerActivity) this.activity;
                this_.ready = false;
                // On release the position is saved and the timeout is cut to 1000 ms.
                this_.savePlaybackPosition();
                this_.extendControlsTimeout(1000L);
                this_.showControls(false);
                return;
            }

            default: {
                SeriesPlayerActivity this_ = (SeriesPlayerActivity) this.activity;
                this_.isUserSeeking = false;
                // The hide deadline is set 900 ms past release, measured on the same clock used
                // after each seek.
                this_.controlsHideDeadline = SystemClock.elapsedRealtime() + 900L;
                this_.showControls(true);
                return;
            }
        }
    }
}
