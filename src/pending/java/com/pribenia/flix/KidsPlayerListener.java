package com.pribenia.flix;

public final class KidsPlayerListener implements media.PlayerListener {
    public final KidsLivePlayerActivity player;

    public KidsPlayerListener(KidsLivePlayerActivity kidsLivePlayerActivity) {
        this.player = kidsLivePlayerActivity;
    }

    @Override
    public final void x(playback.PlaybackEvent p0) {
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
