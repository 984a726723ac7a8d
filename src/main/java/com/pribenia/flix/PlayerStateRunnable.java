/*
 * Updates the TV player's channel banner for a state string such as buffering or switch. Kind 0
 * sets the subtitle and info texts, then uses the activity's main handler to delay or show the
 * info. Every other kind only calls showInfo with the state.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;
import kotlin.text.StringsKt;

public final class PlayerStateRunnable implements Runnable {
    public final int kind;
    public final PlayerActivityTv player;
    public final String state;

    public PlayerStateRunnable(PlayerActivityTv player, String state, int kind) {
        this.kind = kind;
        this.player = player;
        this.state = state;
    }

    @Override
    public final void run() {
        PlayerActivityTv player = this.player;
        String state = this.state;
        switch (this.kind) {
            case 0: {
                TextView channelSubtitleView = player.channelSubtitleView;
                if (channelSubtitleView != null) {
                    channelSubtitleView.setText(
                            state.equals("buffering")
                                    ? "Carregando transmissão..."
                                    : "Abrindo canal...");
                }

                TextView channelInfoTextView = player.channelInfoTextView;
                if (channelInfoTextView != null) {
                    String group = PlayerManager.currentGroup;
                    // A blank current group falls back to AO VIVO.
                    channelInfoTextView.setText(StringsKt.isBlank(group) ? "AO VIVO" : group);
                }

                boolean failed = player.channelLoadFailed;
                Handler handler = player.mainHandler;
                PlayerTvTask task = player.autoHideRunnable;
                // A failed load or the switch state cancels the pending auto-hide and shows the
                // switch info. Buffering stores the state and restarts the auto-hide after
                // bufferTimeoutMillis, and any other state cancels it and shows that state at
                // once. Removing the callback before posting keeps at most one auto-hide pending.
                if (!failed && !state.equals("switch")) {
                    if (state.equals("buffering")) {
                        player.currentState = state;
                        handler.removeCallbacks(task);
                        handler.postDelayed(task, player.bufferTimeoutMillis);
                    } else {
                        handler.removeCallbacks(task);
                        player.showInfo(state);
                    }
                } else {
                    handler.removeCallbacks(task);
                    player.showInfo("switch");
                }
                break;
            }
            default: {
                AtomicInteger counter = PlayerActivityTv.instanceCounter;
                player.showInfo(state);
            }
        }
    }
}
