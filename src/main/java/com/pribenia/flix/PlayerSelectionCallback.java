/*
 * Callback that takes a possibly null EpgEntry loaded for channelId. It acts only while the
 * player's current stream still has that channel id, so a late result for a channel that is no
 * longer playing is dropped.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Shows a loaded EPG entry if the current channel is still the one it was requested for.
 */
public final class PlayerSelectionCallback extends Lambda implements Function1 {
    public final PlayerActivityTv activity;
    public final int channelId;

    public PlayerSelectionCallback(PlayerActivityTv activity, int i) {
        super(1);
        this.activity = activity;
        this.channelId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        EpgEntry epgEntry = (EpgEntry) obj;
        PlayerActivityTv playerActivityTv = this.activity;
        LiveItem channelItem = playerActivityTv.buildCurrentStream();
        if (channelItem != null && PlayerActivityTv.channelIdOf(channelItem) == this.channelId) {
            if (epgEntry != null) {
                // Shows the entry against a copy of the current channel that carries channelId; a
                // null entry clears the EPG instead.
                playerActivityTv.showEpgForChannel(LiveItem.copy$default(channelItem, null, null, null, this.channelId, 223), epgEntry);
            } else {
                playerActivityTv.clearEpg();
            }
        }
        return Unit.INSTANCE;
    }
}
