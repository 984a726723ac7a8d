/*
 * Keeps a prepared source together with the caller and the event forwarder registered for it, so
 * PlaylistManager can later release that source and unregister that same forwarder.
 */
package app.playback;

import androidx.media3.exoplayer.source.MediaSource;

public final class MediaPeriodHolder {
    public final MediaSource mediaSource;
    public final ChannelListAdapter mediaSourceCaller;
    public final PlaybackEventForwarder eventListener;

    public MediaPeriodHolder(MediaSource mediaSource, ChannelListAdapter caller, PlaybackEventForwarder listener) {
        this.mediaSource = mediaSource;
        this.mediaSourceCaller = caller;
        this.eventListener = listener;
    }
}
