package com.pribenia.flix;

import android.view.View;

public final class GameScheduleFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final GameSchedulesActivity activity;

    public GameScheduleFocusListener(GameSchedulesActivity gameSchedulesActivity, int i) {
        this.mode = i;
        this.activity = gameSchedulesActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        GameSchedulesActivity gameSchedulesActivity = this.activity;
        // The background is re-picked from itemBackground with the new focus state on every
        // change.
        view.setBackground(gameSchedulesActivity.itemBackground(z));
    }
}
