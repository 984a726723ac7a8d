/*
 * Touch listener with two behaviours fixed by the constructor. For a player screen it reads the
 * masked action: down (0), move (2) and pointer-down (5) call showControlsBriefly, while up (1),
 * cancel (3) and pointer-up (6) call resumeAfterSeek. Every player path returns false, so the
 * view's own touch handling still runs. For a callback it requests focus on down and runs the
 * callback on up.
 */
package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;
import kotlin.jvm.functions.Function0;

// Modo 0: foca a view e dispara o callback ao soltar; modo 1: toque mostra os controles do player
public final class PlayerTouchListener4 implements View.OnTouchListener {
    /**
     * Fixed by the constructor: a PlayerActivityTv gives mode 1 and an Function0 gives mode 0.
     */
    public final int mode;
    /**
     * Holds either the PlayerActivityTv or the Function0, cast according to mode.
     */
    public final Object target;

    public PlayerTouchListener4(PlayerActivityTv playerActivityTv) {
        this.mode = 1;
        this.target = playerActivityTv;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            default: {
                int n = motionEvent.getActionMasked();
                PlayerActivityTv tv = (PlayerActivityTv) this.target;
                if (n != 0) {
                    if (n != 1) {
                        if (n == 2 || n == 5) {
                            tv.showControlsBriefly();
                            return false;
                        }
                        if (n == 3 || n == 6) {
                            PlayerActivityTv.resumeAfterSeek(tv);
                            return false;
                        }
                        return false;
                    }
                    PlayerActivityTv.resumeAfterSeek(tv);
                    return false;
                }
                tv.showControlsBriefly();
                return false;
            }
            case 0: {
                int defaultIndex = FavoritesCatalogActivity.defaultIndex;
                switch (motionEvent.getActionMasked()) {
                    case 0: {
                        view.requestFocus();
                        // Consuming the down event keeps the later up event coming to this
                        // listener, which is what fires the callback.
                        return true;
                    }
                    case 1: {
                        Function0 callback = (Function0) this.target;
                        callback.invoke();
                        return true;
                    }
                    case 3: {
                        // Cancel is consumed without running the callback, so an interrupted
                        // gesture does nothing.
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        }
    }

    public PlayerTouchListener4(Function0 callback) {
        this.mode = 0;
        this.target = callback;
    }
}
