/*
 * Listens for media and DRM events from one holder's source and posts them again on the playlist's
 * eventDispatcher, after translating the ids into playlist terms. resolvePeriod turns the child
 * window index into a playlist index by adding the holder's windowIndex, and wraps the period uid
 * with the holder's uid. Events for periods the holder no longer lists are dropped. Each callback
 * builds a task carrying the translated Pair and the event data, and a kind number picks which
 * callback that task runs.
 */
package app.playback;

import android.util.Pair;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.io.IOException;

public final class PlaybackEventForwarder implements MediaSourceEventListener, DrmSessionEventListener {
    public final PlaylistManager   playlist;
    public final MediaSourceHolder holder;

    public PlaybackEventForwarder(PlaylistManager playlist, MediaSourceHolder holder) {
        this.playlist = playlist;
        this.holder = holder;
    }

    @Override
    public final void onLoadStarted(int n, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData, LoadEventInfo loadEventInfo) {
        Pair<Integer, MediaPeriodId> pair;
        // Nothing is posted when resolvePeriod returns null.
        if ((pair = this.resolvePeriod(n, mediaPeriodId)) != null) {
            playlist.eventDispatcher.post(new FocusChangeListener(this, pair, mediaLoadData, loadEventInfo, 0));
        }
    }

    @Override
    public final void onDrmKeysRestored(int n, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo) {
        Pair<Integer, MediaPeriodId> pair;
        if ((pair = this.resolvePeriod(n, mediaPeriodId)) != null) {
            // Restored keys and acquired sessions share CallbackRunnable and are told apart by
            // kinds 1 and 0.
            playlist.eventDispatcher.post(new CallbackRunnable(this, pair, loadEventInfo, 1));
        }
    }

    @Override
    public final void onDrmSessionAcquired(int n, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo) {
        Pair<Integer, MediaPeriodId> pair;
        if ((pair = this.resolvePeriod(n, mediaPeriodId)) != null) {
            playlist.eventDispatcher.post(new CallbackRunnable(this, pair, loadEventInfo, 0));
        }
    }

    // Maps a child period id to the playlist's id; null when the period no longer belongs to this holder
    public final Pair<Integer, MediaPeriodId> resolvePeriod(int n, MediaPeriodId mediaPeriodId) {
        MediaSourceHolder mediaSourceHolder = this.holder;
        MediaPeriodId resolved = null;
        // A null period id skips the matching and still gives a pair, with a null id.
        if (mediaPeriodId != null) {
            for (int n2 = 0; n2 < mediaSourceHolder.mediaPeriods.size(); ++n2) {
                // Periods are matched by windowSequenceNumber only, and the first match wins.
                if (((MediaPeriodId) mediaSourceHolder.mediaPeriods.get(n2)).windowSequenceNumber == mediaPeriodId.windowSequenceNumber) {
                    final Object uid = mediaSourceHolder.uid;
                    final int k = PlaylistTimeline.INIT_FLAG;
                    // The new period uid is Pair(holder uid, child uid), so equal child uids from
                    // different holders stay distinct.
                    resolved = mediaPeriodId.copyWithPeriodUid(Pair.create(uid, mediaPeriodId.periodUid));
                    break;
                }
            }
            if (resolved == null) {
                return null;
            }
        }
        // Example: a windowIndex of 3 and a child index of 1 give playlist index 4.
        return Pair.create(n + mediaSourceHolder.windowIndex, resolved);
    }

    @Override
    public final void onLoadCanceled(int n, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData, LoadEventInfo loadEventInfo) {
        Pair<Integer, MediaPeriodId> pair;
        if ((pair = this.resolvePeriod(n, mediaPeriodId)) != null) {
            playlist.eventDispatcher.post(new FocusChangeListener(this, pair, mediaLoadData, loadEventInfo, 1));
        }
    }

    @Override
    public final void onLoadError(int n, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData, LoadEventInfo loadEventInfo, IOException ex, boolean b) {
        Pair<Integer, MediaPeriodId> pair;
        if ((pair = this.resolvePeriod(n, mediaPeriodId)) != null) {
            // The error task, kind 0, carries the IOException and the boolean through unchanged.
            playlist.eventDispatcher.post(new VersionCheckTask(this, pair, mediaLoadData, loadEventInfo, ex, b, 0));
        }
    }

    @Override
    public final void onLoadCompleted(int n, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData, LoadEventInfo loadEventInfo, int n2) {
        Pair<Integer, MediaPeriodId> pair;
        if ((pair = this.resolvePeriod(n, mediaPeriodId)) != null) {
            playlist.eventDispatcher.post(new SearchUpdateTask(this, pair, mediaLoadData, loadEventInfo, n2));
        }
    }
}
