package com.pribenia.flix;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Constructor argument order picks the mode: (activity, fn) gives 1 and (fn, activity) gives 0.
 */
public final class PlayerControlListener implements View.OnClickListener {
    public final int mode;
    public final PlayerActivityTv activity;
    public final n2.f_2 action;

    public PlayerControlListener(PlayerActivityTv playerActivityTv, m2.a fn) {
        this.mode = 1;
        this.activity = playerActivityTv;
        this.action = (n2.f_2) fn;
    }

    @Override
    public final void onClick(View it) {
        n2.f_2 fn = action;
        PlayerActivityTv context = activity;
        switch (mode) {
            case 0: {
                // Mode 0 runs the action before showing the overlay.
                AtomicInteger count = PlayerActivityTv.instanceCounter;
                ((m2.a) fn).l();
                context.showOverlay(true);
                return;
            }
            default: {
                AtomicInteger count = PlayerActivityTv.instanceCounter;
                // Mode 1 seeks forward by 30000 first and runs the action afterwards.
                context.seekForward(30000L);
                ((m2.a) fn).l();
                return;
            }
        }
    }

    public PlayerControlListener(m2.a fn, PlayerActivityTv playerActivityTv) {
        this.mode = 0;
        this.action = (n2.f_2) fn;
        this.activity = playerActivityTv;
    }
}
