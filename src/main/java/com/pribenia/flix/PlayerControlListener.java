package com.pribenia.flix;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Constructor argument order picks the mode: (activity, fn) gives 1 and (fn, activity) gives 0.
 */
public final class PlayerControlListener implements View.OnClickListener {
    public final int mode;
    public final PlayerActivityTv activity;
    public final Lambda action;

    public PlayerControlListener(PlayerActivityTv playerActivityTv, Function0 fn) {
        this.mode = 1;
        this.activity = playerActivityTv;
        this.action = (Lambda) fn;
    }

    @Override
    public final void onClick(View it) {
        Lambda fn = action;
        PlayerActivityTv context = activity;
        switch (mode) {
            case 0: {
                // Mode 0 runs the action before showing the overlay.
                AtomicInteger count = PlayerActivityTv.instanceCounter;
                ((Function0) fn).invoke();
                context.showOverlay(true);
                return;
            }
            default: {
                AtomicInteger count = PlayerActivityTv.instanceCounter;
                // Mode 1 seeks forward by 30000 first and runs the action afterwards.
                context.seekForward(30000L);
                ((Function0) fn).invoke();
                return;
            }
        }
    }

    public PlayerControlListener(Function0 fn, PlayerActivityTv playerActivityTv) {
        this.mode = 0;
        this.action = (Lambda) fn;
        this.activity = playerActivityTv;
    }
}
