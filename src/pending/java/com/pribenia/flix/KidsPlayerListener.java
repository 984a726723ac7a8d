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
        if (kidsLivePlayerActivity.startIndex < 3) {
            kidsLivePlayerActivity.startIndex++;
            // startIndex is raised before posting, so events arriving during the 1.5 s wait still
            // count toward the limit of three.
            kidsLivePlayerActivity.hideHandler.postDelayed(new KidsLiveAction(kidsLivePlayerActivity, 1), 1500L);
        }
    }
}
