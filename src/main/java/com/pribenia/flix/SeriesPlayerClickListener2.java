package com.pribenia.flix;

import android.view.View;

/**
 * Taps on the player's top overlay (kind 0) or on the player view (any other kind) reveal the
 * hidden back label through showBack; a tap on the player view also shows the controls.
 */
public final class SeriesPlayerClickListener2 implements View.OnClickListener {
    public final int kind;
    public final SeriesPlayerActivity activity;
    public final Runnable showBack;

    public SeriesPlayerClickListener2(SeriesPlayerActivity activity, Runnable showBack, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.showBack = showBack;
    }

    @Override
    public final void onClick(View view) {
        this.showBack.run();
        if (this.kind != 0) {
            this.activity.showControls(true);
        }
    }
}
