package com.pribenia.flix;

import android.view.View;

/**
 * Click on a card of the player's overlay channel list (kind 4): the channel at position becomes
 * the playing one and the overlay closes.
 */
public final class Actor_9 implements View.OnClickListener {
    public final int kind;
    public final PlayerActivityTv activity;
    public final EpgChannelAdapter adapter;
    public final int position;

    public Actor_9(PlayerActivityTv activity, EpgChannelAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                // The list may have been replaced since this row was bound.
                if (this.position < 0 || this.position >= this.adapter.channels.size()) {
                    return;
                }
                this.activity.selectChannel(this.adapter.channels.get(this.position), true);
                this.activity.hideOverlay();
                return;
            }
        }
    }
}
