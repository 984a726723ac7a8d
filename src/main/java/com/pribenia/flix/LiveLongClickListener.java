/*
 * Long-click listener that opens GameSchedulesActivity from LiveActivity; returning true marks the
 * long click as consumed, so no ordinary click follows.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class LiveLongClickListener implements View.OnLongClickListener {

    public final LiveActivity activity;

    public LiveLongClickListener(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.activity.startActivity(new Intent((Context) this.activity, GameSchedulesActivity.class));
        return true;
    }
}
