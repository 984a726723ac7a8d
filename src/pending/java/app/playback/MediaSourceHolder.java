/*
 * One playlist entry: the wrapped source, the period ids currently created from it, and the index
 * of its first window in the combined playlist. PlaylistManager keeps windowIndex and isRemoved up
 * to date, and releases the entry only once it is removed and has no periods left.
 */
package app.playback;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MaskingMediaSource;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.ArrayList;

public final class MediaSourceHolder implements PlaylistEntry {
    public final ArrayList mediaPeriods = new ArrayList<>();
    public int windowIndex;
    public boolean isRemoved;
    public final MaskingMediaSource mediaSource;
    public final Object uid;

    public MediaSourceHolder(MediaSource mediaSource, boolean useLazyPreparation) {
        this.mediaSource = new MaskingMediaSource(mediaSource, useLazyPreparation);
        // Each holder gets a new Object as its uid, so two holders wrapping the same source never
        // share a uid.
        this.uid = new Object();
    }

    @Override
    public final Object getUid() {
        return this.uid;
    }

    @Override
    public final Timeline getTimeline() {
        return this.mediaSource.timeline;
    }
}
