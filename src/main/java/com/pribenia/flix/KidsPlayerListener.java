package com.pribenia.flix;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class KidsPlayerListener implements Player.Listener {
    public final KidsLivePlayerActivity player;

    public KidsPlayerListener(KidsLivePlayerActivity kidsLivePlayerActivity) {
        this.player = kidsLivePlayerActivity;
    }

    @Override
    public final void onPlayerError(PlaybackException p0) {
        KidsLivePlayerActivity kidsLivePlayerActivity = this.player;

        // Retry playback up to three times.
        if (kidsLivePlayerActivity.itemIndex < 3) {
            kidsLivePlayerActivity.itemIndex++;
            // itemIndex is raised before posting, so events arriving during the 1.5 s wait still
            // count toward the limit of three.
            kidsLivePlayerActivity.hideHandler.postDelayed(() -> kidsLivePlayerActivity.player.prepare(), 1500L);
        }
    }
}
