/*
 * Keeps an ordered list of MediaSourceHolders that together form one playlist, tracks each
 * holder's first window index, and builds a PlaylistTimeline from them. A new holder is prepared
 * in addMediaSources only once isPrepared is set, and prepareHolder registers a
 * PlaybackEventForwarder for its media and DRM events. mediaSourceHolderMap tracks the periods
 * that have been handed out. releasePeriod, removeUnusedHolders and maybeReleaseHolder disable
 * holders that have no periods, and release a removed holder once its last period is gone.
 * eventListenerMap holds each holder's MediaPeriodHolder, and release and unregister look only
 * there.
 */
package app.playback;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.Timeline;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MaskingMediaPeriod;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ShuffleOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

public final class PlaylistManager {

    /**
     * The handler that PlaybackEventForwarder posts translated events to.
     */
    public final HandlerWrapper eventDispatcher;
    public final ArrayList holders;
    public final AnalyticsCollector loadControl;
    public boolean isPrepared;
    /**
     * Holders added here by addMediaSources while no periods were tracked. removeUnusedHolders
     * disables and drops those whose period list is empty.
     */
    public final HashSet enabledHolders;
    /**
     * Maps each prepared MediaSourceHolder to the MediaPeriodHolder made for it in prepareHolder.
     */
    public final HashMap eventListenerMap;
    public final HashMap holderByUid;
    /**
     * Keyed by identity on MediaPeriod; maps each live period to the holder that created it.
     */
    public final IdentityHashMap mediaSourceHolderMap;
    public ShuffleOrder shuffleOrder;
    public TransferListener mediaSourceInfo;
    public final SavedCredentials listener;
    public final PlayerId trackSelector;

    public PlaylistManager(SavedCredentials listener, AnalyticsCollector loadControl, HandlerWrapper eventDispatcher, PlayerId trackSelector) {
        this.trackSelector = trackSelector;
        this.listener = listener;
        // An empty shuffle order until addMediaSources supplies one.
        this.shuffleOrder = new ShuffleOrder.DefaultShuffleOrder(0);
        this.mediaSourceHolderMap = new IdentityHashMap<>();
        this.holderByUid = new HashMap<>();
        this.holders = new ArrayList<>();
        this.loadControl = loadControl;
        this.eventDispatcher = eventDispatcher;
        this.eventListenerMap = new HashMap<>();
        this.enabledHolders = new HashSet<>();
    }

    public final Timeline addMediaSources(int n2, ArrayList list, ShuffleOrder shuffleOrder) {
        // An empty list changes nothing, not even shuffleOrder, but a new timeline is still
        // returned.
        if (!list.isEmpty()) {
            this.shuffleOrder = shuffleOrder;
            for (int i = n2; i < list.size() + n2; ++i) {
                MediaSourceHolder holder = (MediaSourceHolder) list.get(i - n2);
                final ArrayList holders = this.holders;
                if (i > 0) {
                    final MediaSourceHolder mediaSourceHolder = (MediaSourceHolder) holders.get(i - 1);
                    // The window index follows the holder before it. Example: a previous holder at
                    // window 2 with 3 windows puts this one at 5.
                    holder.windowIndex = mediaSourceHolder.mediaSource.timeline.wrapped.getWindowCount() + mediaSourceHolder.windowIndex;
                    holder.isRemoved = false;
                    holder.mediaPeriods.clear();
                }
                else {
                    holder.windowIndex = 0;
                    holder.isRemoved = false;
                    holder.mediaPeriods.clear();
                }
                final int length = holder.mediaSource.timeline.wrapped.getWindowCount();
                // Holders from i onward move up by the inserted window count before the insert.
                // Example: inserting a 2-window source moves a holder at 5 to 7.
                for (int n3 = i; n3 < holders.size(); ++n3) {
                    ((MediaSourceHolder) holders.get(n3)).windowIndex += length;
                }
                holders.add(i, holder);
                this.holderByUid.put(holder.uid, holder);
                if (this.isPrepared) {
                    this.prepareHolder(holder);
                    // With no live periods the new holder is added to enabledHolders. Otherwise
                    // its source is disabled right after preparing.
                    if (this.mediaSourceHolderMap.isEmpty()) {
                        this.enabledHolders.add(holder);
                    }
                    else {
                        final MediaPeriodHolder mediaPeriodHolder = (MediaPeriodHolder) this.eventListenerMap.get(holder);
                        if (mediaPeriodHolder != null) {
                            mediaPeriodHolder.mediaSource.disable(mediaPeriodHolder.mediaSourceCaller);
                        }
                    }
                }
            }
        }
        // createTimeline recomputes every windowIndex from zero, in list order, before it builds
        // the timeline.
        return this.createTimeline();
    }

    public final Timeline createTimeline() {
        final ArrayList holders = this.holders;
        // An empty playlist gives Timeline.EMPTY.
        if (holders.isEmpty()) {
            return Timeline.EMPTY;
        }
        int windowIndex = 0;
        for (int i = 0; i < holders.size(); ++i) {
            final MediaSourceHolder mediaSourceHolder = (MediaSourceHolder) holders.get(i);
            mediaSourceHolder.windowIndex = windowIndex;
            windowIndex += mediaSourceHolder.mediaSource.timeline.wrapped.getWindowCount();
        }
        return new PlaylistTimeline(holders, this.shuffleOrder);
    }

    public final void removeUnusedHolders() {
        final Iterator iterator = this.enabledHolders.iterator();
        // Entries are removed through the iterator, so they can be dropped while the loop runs.
        while (iterator.hasNext()) {
            final MediaSourceHolder mediaSourceHolder = (MediaSourceHolder) iterator.next();
            if (mediaSourceHolder.mediaPeriods.isEmpty()) {
                final MediaPeriodHolder mediaPeriodHolder = (MediaPeriodHolder) this.eventListenerMap.get(mediaSourceHolder);
                if (mediaPeriodHolder != null) {
                    mediaPeriodHolder.mediaSource.disable(mediaPeriodHolder.mediaSourceCaller);
                }
                iterator.remove();
            }
        }
    }

    public final void maybeReleaseHolder(MediaSourceHolder mediaSourceHolder) {
        // Release waits for both conditions: the holder is marked removed and it has no period ids
        // left.
        if (mediaSourceHolder.isRemoved && mediaSourceHolder.mediaPeriods.isEmpty()) {
            final MediaPeriodHolder mediaPeriodHolder = (MediaPeriodHolder) this.eventListenerMap.remove(mediaSourceHolder);
            // Throws NullPointerException if the holder was never prepared, since nothing was
            // stored for it.
            mediaPeriodHolder.getClass();
            final MediaSource s = mediaPeriodHolder.mediaSource;
            s.releaseSource(mediaPeriodHolder.mediaSourceCaller);
            final PlaybackEventForwarder eventListener = mediaPeriodHolder.eventListener;
            // The same forwarder was registered for media and DRM events, so it is removed from
            // both.
            s.removeEventListener(eventListener);
            s.removeDrmEventListener(eventListener);
            this.enabledHolders.remove(mediaSourceHolder);
        }
    }

    public final void prepareHolder(MediaSourceHolder mediaSourceHolder) {
        final MediaSource mediaSource = mediaSourceHolder.mediaSource;
        final ChannelListAdapter mediaSourceCaller = new ChannelListAdapter(this);
        final PlaybackEventForwarder eventListener = new PlaybackEventForwarder(this, mediaSourceHolder);
        this.eventListenerMap.put(mediaSourceHolder, new MediaPeriodHolder(mediaSource, mediaSourceCaller, eventListener));
        final int sdkLevel = Util.SDK_INT;
        // Events are delivered on a handler for the calling thread's Looper, or on the main Looper
        // if the thread has none.
        final Looper myLooper = Looper.myLooper();
        Looper mainLooper;
        if (myLooper == null) {
            mainLooper = Looper.getMainLooper();
        } else {
            mainLooper = myLooper;
        }
        final Handler handler = new Handler(mainLooper, (Handler.Callback)null);
        mediaSource.getClass();
        final MediaSourceEventListener.EventDispatcher eventRegistry = mediaSource.eventRegistry;
        eventRegistry.getClass();
        final MediaSourceEventListener.EventDispatcher.ListenerAndHandler listenerHolder = new MediaSourceEventListener.EventDispatcher.ListenerAndHandler(handler, eventListener);
        // The forwarder is added with that handler straight to the source's listener list.
        eventRegistry.listeners.add(listenerHolder);
        final Looper myLooper2 = Looper.myLooper();
        Looper mainLooper2;
        if (myLooper2 == null) {
            mainLooper2 = Looper.getMainLooper();
        }
        else {
            mainLooper2 = myLooper2;
        }
        new Handler(mainLooper2, (Handler.Callback)null);
        final DrmSessionEventListener.EventDispatcher drmRegistry = mediaSource.drmRegistry;
        drmRegistry.getClass();
        final DrmSessionEventListener.EventDispatcher.ListenerAndHandler drmEventHolder = new DrmSessionEventListener.EventDispatcher.ListenerAndHandler(handler, eventListener);
        drmRegistry.listeners.add(drmEventHolder);
        // Registration comes before prepareSource, so events raised during preparation reach the
        // forwarder.
        mediaSource.prepareSource(mediaSourceCaller, this.mediaSourceInfo, this.trackSelector);
    }

    public final void releasePeriod(MediaPeriod mediaPeriod) {
        final IdentityHashMap mediaSourceHolderMap = this.mediaSourceHolderMap;
        // The period is removed from the identity map first; for an unknown period, getClass()
        // throws.
        final MediaSourceHolder mediaSourceHolder = (MediaSourceHolder) mediaSourceHolderMap.remove(mediaPeriod);
        mediaSourceHolder.getClass();
        mediaSourceHolder.mediaSource.releasePeriod(mediaPeriod);
        // The period must be a MaskingMediaPeriod, and its id is removed from the holder's list.
        mediaSourceHolder.mediaPeriods.remove(((MaskingMediaPeriod) mediaPeriod).id);
        // While other periods are still live, enabled holders with no periods are disabled.
        if (!mediaSourceHolderMap.isEmpty()) {
            this.removeUnusedHolders();
        }
        // The holder itself is then released if it was already removed and this was its last
        // period.
        this.maybeReleaseHolder(mediaSourceHolder);
    }

    public final void removeMediaSourceRange(final int n, int n2) {
        // n2 is exclusive. Removal walks from n2-1 down to n, so indices not yet removed stay
        // valid. Example: (1, 3) removes index 2, then index 1.
        --n2;
        while (n2 >= n) {
            final ArrayList holders = this.holders;
            final MediaSourceHolder mediaSourceHolder = (MediaSourceHolder) holders.remove(n2);
            this.holderByUid.remove(mediaSourceHolder.uid);
            // Later holders move down by the removed holder's window count.
            final int n3 = -mediaSourceHolder.mediaSource.timeline.wrapped.getWindowCount();
            for (int i = n2; i < holders.size(); ++i) {
                ((MediaSourceHolder) holders.get(i)).windowIndex += n3;
            }
            mediaSourceHolder.isRemoved = true;
            // Before preparation there is no MediaPeriodHolder to release.
            if (this.isPrepared) {
                this.maybeReleaseHolder(mediaSourceHolder);
            }
            --n2;
        }
    }
}
