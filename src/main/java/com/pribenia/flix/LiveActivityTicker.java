/*
 * Runs one of several self-rescheduling timers for the live player screen, chosen by the mode
 * given at construction. Each pass reads and writes fields on the shared LiveActivity, such as
 * active, bufferTarget, epgStartMs and initialized, then usually posts itself again on mainHandler
 * or uiHandler with a delay that is longer in TV mode. Most loops stop by returning without a
 * repost once the activity is no longer active. Calling run() once starts a loop. After that the
 * loop keeps itself going until its stop condition holds.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * A single Runnable type serves every timer; the switch in run() decides what one pass does and
 * how long to wait before the next.
 */
public final class LiveActivityTicker implements Runnable {
    /**
     * Selects the branch in run(): 0 automatic quality, 1 loading overlay, 2 recording state, 3
     * badge and controls, 4 greeting clock, 5 EPG reload, 6 EPG progress; any other value runs the
     * playback monitor.
     */
    public final int mode;
    public final LiveActivity activity;

    public LiveActivityTicker(LiveActivity liveActivity, int i) {
        this.mode = i;
        this.activity = liveActivity;
    }

    @Override
    public final void run() {
        LiveActivity liveActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // Automatic quality: switch to the best allowed variant of the current channel
                if (!liveActivity.active) {
                    // Returning without a repost ends the automatic-quality loop for good, until
                    // run() is called again from outside.
                    return;
                }
                // A blank group skips the quality check but still falls through to the repost
                // below, so the loop keeps polling.
                String channelKey = StringsKt.trim(liveActivity.currentGroup).toString();
                // Only a group whose stored quality normalizes to "AUTO" is switched. A missing
                // entry goes through normalizeQuality as null, and whatever that returns decides
                // the case.
                if (!StringsKt.isBlank(channelKey) && LiveActivity.normalizeQuality((String) liveActivity.qualityByCategory.get(channelKey)).equals("AUTO")) {
                    LiveItem channelItem = liveActivity.currentChannel;
                    // ensureChannels is called before channelsByCategory is read. A missing entry
                    // falls back to EmptyList.INSTANCE, so the filter below never iterates null.
                    liveActivity.ensureChannels(channelKey, channelItem != null ? CollectionsKt.listOf(channelItem) : null);
                    List list = (List) liveActivity.channelsByCategory.get(channelKey);
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    Iterable iterable = (Iterable) list;
                    // Keeps only the variants whose quality, parsed from the item name,
                    // isQualityAllowed accepts, in list order.
                    ArrayList allowed = new ArrayList();
                    for (Object item : iterable) {
                        if (liveActivity.isQualityAllowed(LiveActivity.qualityOf(((LiveItem) item).name))) {
                            allowed.add(item);
                        }
                    }
                    LiveItem bestVariant = liveActivity.pickByBandwidth(allowed);
                    // The switch happens only when the picked variant's normalized quality differs
                    // from currentQuality. A tick that finds the same best variant as before
                    // therefore does nothing.
                    if (bestVariant != null && !LiveActivity.normalizeQuality(LiveActivity.qualityOf(bestVariant.name)).equals(LiveActivity.normalizeQuality(liveActivity.currentQuality))) {
                        // Linear search for the first entry in channels whose cleaned name equals
                        // the group key, ignoring case. The loop leaves i as that index, or -1 if
                        // no entry matches.
                        Iterator iterator = liveActivity.channels.iterator();
                        int i = 0;
                        while (true) {
                            if (iterator.hasNext()) {
                                if (StringsKt.equals(LiveActivity.cleanChannelName(((LiveItem) iterator.next()).name), channelKey, true)) {
                                    break;
                                }
                                i++;
                            } else {
                                i = -1;
                                break;
                            }
                        }
                        // With no matching entry nothing is played, and the loop simply tries
                        // again on the next tick.
                        if (i >= 0) {
                            liveActivity.playChannelAt(i);
                        }
                    }
                }
                // The next pass runs 15 s later on phones and 30 s later in TV mode.
                boolean isTvMode = liveActivity.isTvMode();
                Handler handler = liveActivity.mainHandler;
                handler.postDelayed(this, isTvMode ? 30000L : 15000L);
                return;
            }
            case 1: {
                if (!liveActivity.active) {
                    // Clearing statusShown on either stop path, whether the activity is inactive
                    // or the overlay is gone, tells the rest of the activity that this loop is no
                    // longer running.
                    liveActivity.statusShown = false;
                    return;
                }
                View view = liveActivity.loadingOverlay;
                // A getVisibility() of 0 is View.VISIBLE, so the loop ends as soon as the overlay
                // is hidden or was never inflated.
                if (view == null || view.getVisibility() != 0) {
                    liveActivity.statusShown = false;
                    return;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // speedTick cycles 0 through 9 and then wraps back to 0.
                liveActivity.speedTick = (liveActivity.speedTick + 1) % 10;
                // The clamp makes a loadingShownAt later than the current elapsedRealtime count as
                // "just shown" instead of a negative age.
                long sinceShown = RangesKt.coerceAtLeast(elapsedRealtime - liveActivity.loadingShownAt, 0L);
                String str = liveActivity.statusKind;
                // Each status caps the loading progress at its own level
                int progressCap;
                // Any statusKind not listed here caps progress at 64.
                switch (str) {
                    case "buffering":
                        progressCap = 70;
                        break;
                    case "stall":
                        progressCap = 74;
                        break;
                    case "reconnect":
                        progressCap = 78;
                        break;
                    case "fallback_quality":
                        progressCap = 86;
                        break;
                    default:
                        progressCap = 64;
                        break;
                }
                // Advance faster right after the overlay appears
                int step = sinceShown < 250 ? 12 : sinceShown < 700 ? 7 : 3;
                // The bar only moves forward, by a step set by the overlay's age, and stops at the
                // cap. Example with "stall" (cap 74), bufferTarget 60 and an age of 500 ms: the
                // step is 7, giving min(74, 67) = 67. The next tick gives min(74, 74) = 74, and
                // later ticks stay at 74.
                int min = Math.min(progressCap, liveActivity.bufferTarget + step);
                liveActivity.bufferTarget = min;
                // UI failures are swallowed so that an exception from a view never skips the
                // repost below.
                try {
                    ProgressBar progressBar = liveActivity.loadingBar;
                    if (progressBar != null) {
                        progressBar.setProgress(min);
                    }
                } catch (Exception ignored) {
                }
                try {
                    TextView titleView = liveActivity.loadingTitle;
                    if (titleView != null) {
                        titleView.setText(LiveActivity.liveStatusText(liveActivity.statusKind));
                    }
                    TextView speedView = liveActivity.loadingSpeed;
                    if (speedView != null) {
                        speedView.setText(LiveActivity.formatNetworkSpeed(liveActivity, elapsedRealtime));
                    }
                } catch (Exception ignored) {
                }
                boolean isTvMode = liveActivity.isTvMode();
                Handler handler = liveActivity.mainHandler;
                // Fast cadence, 240 ms on phones and 400 ms in TV mode, so the progress and speed
                // text look live.
                handler.postDelayed(this, isTvMode ? 400L : 240L);
                return;
            }
            case 2: {
                if (liveActivity.active) {
                    try {
                        // Exceptions are ignored, so one failed recording update still leads to
                        // the next repost. The loop stops only when active becomes false.
                        liveActivity.updateRecordingState();
                    } catch (Exception ignored) {
                    }
                    boolean isTvMode = liveActivity.isTvMode();
                    Handler handler = liveActivity.mainHandler;
                    handler.postDelayed(this, isTvMode ? 2500L : 1200L);
                    return;
                }
                return;
            }
            case 3: {
                if (liveActivity.active) {
                    try {
                        // Badge and controls share one try block, so if updateRecBadge throws,
                        // updatePlayerControls is skipped for this tick only.
                        liveActivity.updateRecBadge();
                        liveActivity.updatePlayerControls();
                    } catch (Exception ignored) {
                    }
                    boolean isTvMode = liveActivity.isTvMode();
                    Handler handler = liveActivity.mainHandler;
                    handler.postDelayed(this, isTvMode ? 3000L : 1500L);
                    return;
                }
                return;
            }
            case 4: {
                int initialState = LiveActivity.INITIAL_STATE;
                liveActivity.getClass();
                try {
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    // Calendar fields 11 and 12 are HOUR_OF_DAY (0 to 23) and MINUTE.
                    int hour = calendar.get(11);
                    int minute = calendar.get(12);
                    // Hours 5 to 11 give "Bom dia", 12 to 17 give "Boa tarde", and any other hour,
                    // including 0 to 4, gives "Boa noite".
                    String greeting = (5 > hour || hour >= 12) ? (12 > hour || hour >= 18) ? "Boa noite" : "Boa tarde" : "Bom dia";
                    TextView greetingView = liveActivity.titleView;
                    if (greetingView == null) {
                        // The uninitialized-property exception is a RuntimeException thrown inside
                        // the try, so the catch absorbs it and the clock still reposts.
                        Intrinsics.throwUninitializedPropertyAccessException("txtHoraSaudacao");
                        throw null;
                    }
                    // Example: 14:05 formats as "Boa tarde • 14:05", with zero-padded hour and
                    // minute.
                    greetingView.setText(String.format("%s \u2022 %02d:%02d", Arrays.copyOf(new Object[]{greeting, Integer.valueOf(hour), Integer.valueOf(minute)}, 3)));
                } catch (Exception ignored) {
                }
                boolean isTvMode = liveActivity.isTvMode();
                Handler handler = liveActivity.mainHandler;
                // Updates every second on phones but only every 5 s in TV mode, so the minute
                // shown can lag by up to 5 s there.
                handler.postDelayed(this, isTvMode ? 5000L : 1000L);
                return;
            }
            case 5: {
                int initialState = LiveActivity.INITIAL_STATE;
                // This loop has no active check and posts on uiHandler, so it keeps reloading
                // every 15 s on phones and 30 s in TV mode for as long as that handler runs it.
                liveActivity.loadEpg();
                liveActivity.uiHandler.postDelayed(this, liveActivity.isTvMode() ? 30000L : 15000L);
                return;
            }
            case 6: {
                int initialState = LiveActivity.INITIAL_STATE;
                // A missing channel, or one that resolves to a non-positive stream id, resets the
                // EPG bar to 0.
                LiveItem channel = liveActivity.resolveCurrentChannel();
                int streamId = 0;
                if (channel != null) {
                    Handler epgHandler = EpgManager.mainHandler;
                    streamId = EpgManager.resolveStreamId(channel);
                }
                if (streamId <= 0) {
                    ProgressBar progressBar = liveActivity.progressEpgNow;
                    if (progressBar == null) {
                        // These uninitialized-property throws are outside any try, so they leave
                        // run() and the EPG progress loop is never reposted.
                        Intrinsics.throwUninitializedPropertyAccessException("progressEpgNow");
                        throw null;
                    }
                    progressBar.setProgress(0);
                } else {
                    Handler epgHandler = EpgManager.mainHandler;
                    // Only the cached entry is used. A cache miss shows 0 progress until a later
                    // tick finds an entry.
                    EpgEntry cachedEpg = EpgManager.getCachedEpg(streamId);
                    if (cachedEpg == null) {
                        ProgressBar progressBar = liveActivity.progressEpgNow;
                        if (progressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressEpgNow");
                            throw null;
                        }
                        progressBar.setProgress(0);
                    } else {
                        // The EPG timestamps are in seconds and are stored in milliseconds, for
                        // example 1700000000 becomes 1700000000000.
                        liveActivity.epgStartMs = cachedEpg.startTimestamp * 1000L;
                        liveActivity.epgEndMs = cachedEpg.stopTimestamp * 1000L;
                        ProgressBar progressBar = liveActivity.progressEpgNow;
                        if (progressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressEpgNow");
                            throw null;
                        }
                        // A max of 1000 gives per-mille resolution for the current programme's
                        // progress.
                        progressBar.setMax(1000);
                        ProgressBar progressBarForValue = liveActivity.progressEpgNow;
                        if (progressBarForValue == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressEpgNow");
                            throw null;
                        }
                        // Example: an epgProgress of 0.4237 becomes (int) 423.7 = 423. Values
                        // outside 0 to 1 are clamped to the ends of the bar.
                        progressBarForValue.setProgress(RangesKt.coerceIn((int) (EpgManager.epgProgress(cachedEpg) * 1000.0f), 0, 1000));
                    }
                }
                // Refreshes every 3 s on phones and every 5 s in TV mode.
                liveActivity.uiHandler.postDelayed(this, liveActivity.isTvMode() ? 5000L : 3000L);
                return;
            }
            default: {
                // Monitoring runs only while the activity is both active and initialized, and
                // monitorPlayback failures are swallowed.
                if (liveActivity.active && liveActivity.initialized) {
                    try {
                        LiveActivity.monitorPlayback(liveActivity);
                    } catch (Exception ignored) {
                    }
                    boolean isTvMode = liveActivity.isTvMode();
                    Handler handler = liveActivity.mainHandler;
                    handler.postDelayed(this, isTvMode ? 2000L : 1200L);
                    return;
                }
                // Clearing initialized means that even a later active state stops this loop until
                // something sets the flag again.
                liveActivity.initialized = false;
                return;
            }
        }
    }
}
