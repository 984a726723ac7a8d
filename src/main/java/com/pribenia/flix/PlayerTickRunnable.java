/*
 * Self-rescheduling ticks for PlayerActivityTv, each mode a separate periodic loop on one of the
 * activity's handlers. Mode 0 animates the buffering overlay every 240 ms while it is visible.
 * Modes 1, 2 and 3 restart the stream every 15 s, send a session report every 30 s and update EPG
 * progress every 3 s. Any other mode checks playback health every 1.5 s while reconnecting. Modes
 * 1 to 3 repost unconditionally, so they stop only when something removes the task from its
 * handler.
 */
package com.pribenia.flix;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PlayerTickRunnable implements Runnable {

    public final int mode;

    public final PlayerActivityTv tvPlayer;

    public PlayerTickRunnable(PlayerActivityTv tvPlayer, int mode) {
        this.mode = mode;
        this.tvPlayer = tvPlayer;
    }

    @Override
    public final void run() {
        PlayerActivityTv tvPlayer = this.tvPlayer;
        switch (this.mode) {
        case 0:
            if (!tvPlayer.isFinishing() && !tvPlayer.isDestroyed()) {
                View bufferingView = tvPlayer.bufferingView;
                if (bufferingView != null && bufferingView.getVisibility() == View.VISIBLE) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // Wraps after 9, for example 9 becomes 0 on the next tick.
                    tvPlayer.bufferPercent = (tvPlayer.bufferPercent + 1) % 10;
                    long sinceLastInfo = RangesKt
                            .coerceAtLeast(elapsedRealtime - tvPlayer.lastInfoShowTime, 0L);
                    boolean areEqual = Intrinsics.areEqual(tvPlayer.currentTitle, "buffering");
                    int i = 78;
                    int i2 = 64;
                    // Cap chosen from the state title: 70 for buffering, 74 for stall, 78 for
                    // reconnect, 86 for fallback_quality, and 64 for anything else.
                    int i3 = areEqual
                            ? 70
                            : Intrinsics.areEqual(tvPlayer.currentTitle, "stall")
                                    ? 74
                                    : Intrinsics.areEqual(
                                            tvPlayer.currentTitle, "reconnect") ? i
                                                    : Intrinsics.areEqual(tvPlayer.currentTitle,
                                                            "fallback_quality") ? 86 : i2;
                    // The step shrinks as time since lastInfoShowTime grows: under 250 ms adds 12,
                    // under 700 ms adds 7, and otherwise adds 3.
                    int i4 = sinceLastInfo < 250 ? 12 : sinceLastInfo < 700 ? 7 : 3;
                    // Climbs toward the cap but never past it; for example, 60 with cap 70 and
                    // step 12 gives 70.
                    tvPlayer.channelNumber = Math.min(i3, tvPlayer.channelNumber + i4);
                    try {
                        TextView textView = tvPlayer.statusView;
                        if (textView != null) {
                            textView.setText(
                                    PlayerActivityTv.stateMessage(tvPlayer.currentTitle));
                        }
                        TextView textView2 = tvPlayer.emptyView;
                        if (textView2 != null) {
                            textView2.setText(
                                    PlayerActivityTv.formatNetworkSpeed(tvPlayer, elapsedRealtime));
                        }
                    } catch (Exception e) {
                    }
                    // Reposting happens only in the visible branch, so once the overlay is hidden
                    // the next tick clears isPlaybackStalled and stops the loop.
                    tvPlayer.mainHandler.postDelayed(this, 240L);
                } else {
                    tvPlayer.isPlaybackStalled = false;
                }
            } else {
                tvPlayer.isPlaybackStalled = false;
            }
            break;
        case 1:
            AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
            tvPlayer.startStream();
            tvPlayer.mainHandler2.postDelayed(this, 15000L);
            break;
        case 2:
            AtomicInteger atomicInteger2 = PlayerActivityTv.instanceCounter;
            tvPlayer.sendSessionReport();
            tvPlayer.delayHandler.postDelayed(this, 30000L);
            break;
        case 3:
            AtomicInteger atomicInteger3 = PlayerActivityTv.instanceCounter;
            tvPlayer.updateEpgProgress();
            tvPlayer.mainHandler2.postDelayed(this, 3000L);
            break;
        default:
            // The health loop continues only while isReconnecting stays set and the activity is
            // alive; otherwise the flag is cleared and nothing is reposted.
            if (tvPlayer.isReconnecting && !tvPlayer.isFinishing() && !tvPlayer.isDestroyed()) {
                try {
                    PlayerActivityTv.checkPlaybackHealth(tvPlayer);
                } catch (Exception e2) {
                }
                tvPlayer.resumeHandler.postDelayed(this, 1500L);
            } else {
                tvPlayer.isReconnecting = false;
            }
            break;
        }
    }
}
