/*
 * Runs delayed recovery checks against the shared player and state kept in static fields of
 * PlayerManager. In every mode, nothing happens unless the stored switchId still equals
 * PlayerManager.switchCounter, so a task created for an earlier counter value is a no-op. Mode 0
 * only nudges a buffering or paused-but-ready player into playing. Mode 1 handles stalls: it
 * throttles, retries once, then tries a same-named channel in another quality, and otherwise
 * resets its counters and retries. Mode 2 reloads currentUrl into the player when needed, then
 * refreshes EPG info and reports status.
 */
package com.pribenia.flix;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;

public final class PlayerWatchdogTask implements Runnable {
    /**
     * Mode: 0 and 1 as handled in run; every other value, including the 2 set by the second
     * constructor, takes the reload path.
     */
    public final int switching_field;
    /**
     * Snapshot of PlayerManager.switchCounter taken by the creator, compared in run to detect a
     * newer switch.
     */
    public final int switchId;

    /**
     * The first argument is the switch id and the second is the mode, the reverse of the field
     * order.
     */
    public PlayerWatchdogTask(int i, int i2) {
        this.switching_field = i2;
        this.switchId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0: {
                if (this.switchId == PlayerManager.switchCounter.get()) {
                    ExoPlayer exoPlayer = PlayerManager.primaryPlayer;
                    if (exoPlayer != null) {
                        try {
                            int playbackState = exoPlayer.getPlaybackState();
                            // Media3 state 2 is STATE_BUFFERING, so only playWhenReady is set.
                            // State 3 is STATE_READY, which also needs play() if the player is not
                            // playing. Idle and ended players are left as they are, and any player
                            // exception is swallowed.
                            if (playbackState != 2) {
                                if (playbackState == 3 && !exoPlayer.isPlaying()) {
                                    exoPlayer.setPlayWhenReady(true);
                                    exoPlayer.play();
                                }
                            } else {
                                exoPlayer.setPlayWhenReady(true);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
            case 1: {
                if (this.switchId == PlayerManager.switchCounter.get()) {
                    ExoPlayer exoPlayer2 = PlayerManager.primaryPlayer;
                    PlayerManager playerManager = PlayerManager.INSTANCE;
                    // With no player there is nothing to recover, so the buffering indicator state
                    // is cleared.
                    if (exoPlayer2 == null) {
                        PlayerManager.cancelBufferingState();
                        break;
                    }
                    int playbackState2 = exoPlayer2.getPlaybackState();
                    // Only STATE_IDLE (1) and STATE_BUFFERING (2) count as a stall; ready or ended
                    // means playback recovered, so the buffering state is cancelled.
                    if (playbackState2 != 1 && playbackState2 != 2) {
                        PlayerManager.cancelBufferingState();
                        break;
                    }
                    long jElapsedRealtime = SystemClock.elapsedRealtime();
                    // rebufferDurationMs holds the elapsedRealtime timestamp of the last stall
                    // that was acted on. For example, last at 100000 and now 105000 gives 5000 <
                    // 9000, so the stall is ignored. At 110000 the difference is 10000, so it
                    // proceeds and stamps 110000.
                    if (jElapsedRealtime - PlayerManager.rebufferDurationMs < 9000L) {
                        break;
                    }
                    PlayerManager.rebufferDurationMs = jElapsedRealtime;
                    // rebufferCount selects the escalation: 1 means a plain resume, and 2 means a
                    // quality switch if errorCount is still below ERROR_LIMIT. Any higher value,
                    // or a failed switch, falls through to the reset block.
                    int attempt = PlayerManager.rebufferCount + 1;
                    PlayerManager.rebufferCount = attempt;
                    if (attempt == 1) {
                        try {
                            if (!exoPlayer2.getPlayWhenReady()) {
                                exoPlayer2.setPlayWhenReady(true);
                            }
                            // An idle ExoPlayer does not load media on play(), so prepare() is
                            // needed first, but only when there is a URL to load.
                            if (exoPlayer2.getPlaybackState() == 1 && !StringsKt.isBlank(PlayerManager.currentUrl)) {
                                exoPlayer2.prepare();
                            }
                            exoPlayer2.play();
                        } catch (Exception e2) {
                        }
                        break;
                    }
                    // Second stall: try the same channel in another quality before restarting playback.
                    if (attempt == 2 && PlayerManager.errorCount < PlayerManager.ERROR_LIMIT) {
                        int currentIndex = PlayerManager.currentIndex;
                        List channels = (List) PlayerManager.channelList;
                        Context appContext = PlayerManager.getAppContext();
                        // Without a context or with currentIndex outside the list, the quality
                        // switch is skipped and the reset block runs.
                        if (appContext != null && currentIndex >= 0 && currentIndex < channels.size()) {
                            String strDetectQuality = PlayerManager.detectQuality(((ChannelEntry) channels.get(currentIndex)).name);
                            // currentMediaKey is seeded with the current channel's detected
                            // quality, and the search below skips that quality.
                            if (StringsKt.isBlank(PlayerManager.currentMediaKey)) {
                                PlayerManager.currentMediaKey = strDetectQuality;
                            }
                            int targetIndex = -1;
                            ChannelEntry channelEntry = (ChannelEntry) CollectionsKt.getOrNull(channels, currentIndex);
                            if (channelEntry != null && channelEntry.name != null) {
                                // Flags 66 are Pattern.CASE_INSENSITIVE (2) plus UNICODE_CASE
                                // (64). For example, "News HD [X]" loses "HD", then the bracketed
                                // "[X]", then surrounding spaces, leaving "News".
                                String withoutQuality = Pattern.compile("\\b(FHD|HD|SD|AUTO|1080P?|720P?|480P?)\\b", 66)
                                        .matcher(channelEntry.name).replaceAll("");
                                String normalized = StringsKt.trim(Pattern.compile("\\[.*?]").matcher(withoutQuality).replaceAll("")).toString();
                                List listA = CollectionsKt.listOf(new String[]{"FHD", "HD", "SD", ""});
                                int iIndexOf = listA.indexOf(strDetectQuality);
                                // Search order is the entries after the detected quality in listA,
                                // then those before it in reverse. Detected "HD" (index 1) gives
                                // SD, "", FHD. A quality not in listA gives indexOf -1, so the
                                // first range is all of 0..3 and the second is empty: FHD, HD, SD,
                                // "".
                                Collection higherQualities = (Collection) CollectionsKt.toList(RangesKt.until(iIndexOf + 1, listA.size()));
                                IntRange lowerQualities = RangesKt.until(0, iIndexOf);
                                search:
                                for (Number number : (ArrayList<Number>) CollectionsKt.plus(higherQualities, RangesKt.reversed(lowerQualities))) {
                                    // Each quality from listA is tried in turn. The first channel
                                    // whose stripped name matches by StringsKt.equals and whose detected
                                    // quality equals that quality is taken.
                                    String quality = (String) listA.get(number.intValue());
                                    if (!Objects.equals(quality, PlayerManager.currentMediaKey)) {
                                        Iterator it = channels.iterator();
                                        int index = 0;
                                        // Scans from index 0 and stops at the first match only,
                                        // leaving -1 when none matches. If that first match is the
                                        // current channel, this quality is abandoned and the next
                                        // one is tried.
                                        while (true) {
                                            if (it.hasNext()) {
                                                ChannelEntry candidate = (ChannelEntry) it.next();
                                                String candidateWithoutQuality = Pattern.compile("\\b(FHD|HD|SD|AUTO|1080P?|720P?|480P?)\\b", 66)
                                                        .matcher(candidate.name).replaceAll("");
                                                String candidateName = StringsKt.trim(Pattern.compile("\\[.*?]").matcher(candidateWithoutQuality).replaceAll("")).toString();
                                                String candidateQuality = PlayerManager.detectQuality(candidate.name);
                                                if (!StringsKt.equals(candidateName, normalized, true) || !candidateQuality.equals(quality)) {
                                                    index++;
                                                    continue;
                                                }
                                            } else {
                                                index = -1;
                                            }
                                            break;
                                        }
                                        if (index >= 0 && index != currentIndex) {
                                            targetIndex = index;
                                            break search;
                                        }
                                    }
                                }
                            }
                            // errorCount counts quality switches and is checked against ERROR_LIMIT
                            // before the next one.
                            if (targetIndex >= 0 && targetIndex != currentIndex) {
                                PlayerManager.errorCount++;
                                // Leaves rebufferCount at 2, so the next stall that passes the
                                // 9000 ms throttle reaches 3 and takes the reset path.
                                playerManager.playIndex(appContext, targetIndex);
                                break;
                            }
                        }
                    }
                    // Reached when no switch happened: the attempt is 3 or more, errorCount is at
                    // the limit, the bounds check failed, or no alternative channel matched.
                    // Clearing all three fields makes the next stall start again at attempt 1,
                    // after the same resume steps as attempt 1.
                    PlayerManager.currentMediaKey = "";
                    PlayerManager.errorCount = 0;
                    PlayerManager.rebufferCount = 0;
                    try {
                        if (!exoPlayer2.getPlayWhenReady()) {
                            exoPlayer2.setPlayWhenReady(true);
                        }
                        if (exoPlayer2.getPlaybackState() == 1 && !StringsKt.isBlank(PlayerManager.currentUrl)) {
                            exoPlayer2.prepare();
                        }
                        exoPlayer2.play();
                    } catch (Exception e2) {
                    }
                }
                break;
            }
            default: {
                if (this.switchId == PlayerManager.switchCounter.get()) {
                    try {
                        ExoPlayer exoPlayer3 = PlayerManager.primaryPlayer;
                        if (exoPlayer3 != null) {
                            String str2 = PlayerManager.currentUrl;
                            // A blank URL ends the task entirely; the break leaves the switch, so
                            // no EPG update or status report happens.
                            if (StringsKt.isBlank(str2)) {
                                break;
                            }
                            String str3;
                            // The URI of the loaded item becomes "" when there is no item, no
                            // local configuration, no URI, or any throw, so a missing value counts
                            // as a mismatch below.
                            try {
                                MediaItem mediaItem = exoPlayer3.getCurrentMediaItem();
                                MediaItem.LocalConfiguration localConfiguration;
                                Uri uri;
                                if (mediaItem != null && (localConfiguration = mediaItem.localConfiguration) != null
                                        && (uri = localConfiguration.uri) != null) {
                                    str3 = uri.toString();
                                } else {
                                    str3 = null;
                                }
                                if (str3 == null) {
                                    str3 = "";
                                }
                            } catch (Throwable th) {
                                str3 = "";
                            }
                            // Reload the media item when nothing is loaded or it points elsewhere.
                            if (exoPlayer3.getCurrentMediaItem() == null || !str3.equals(str2)) {
                                exoPlayer3.stop();
                                exoPlayer3.clearMediaItems();
                                exoPlayer3.setMediaItem(PlayerManager.buildMediaItem(str2, false));
                                // The item is rebuilt from currentUrl with false as the second
                                // argument, and usingCdn is set false to match.
                                PlayerManager.usingCdn = false;
                            }
                            // prepare and play run whether or not the item was replaced.
                            exoPlayer3.prepare();
                            exoPlayer3.setPlayWhenReady(true);
                            exoPlayer3.play();
                        }
                        // Also runs when primaryPlayer is null, since only the reload steps are
                        // inside the null check.
                        if (!StringsKt.isBlank(PlayerManager.currentTitle)) {
                            PlayerManager.updateEpgInfo(PlayerManager.currentTitle);
                        }
                        PlayerManager.reportPlaybackStatus(false);
                    } catch (Exception e4) {
                        // Any exception from the reload, EPG update or report clears the buffering
                        // state instead of propagating.
                        PlayerManager.cancelBufferingState();
                    }
                }
                break;
            }
        }
    }

    /**
     * Always uses mode 2; the listener argument is not stored.
     */
    public PlayerWatchdogTask(int watchdogSwitchId, PlayerListener listener) {
        this.switching_field = 2;
        this.switchId = watchdogSwitchId;
    }
}
