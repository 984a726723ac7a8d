package com.pribenia.flix;

import android.view.View;

/**
 * Background step of the movie download: kind 29 resolves the movie's stream and hands it, with
 * the button to re-enable, to PanelActionTask kind 6 on the main thread.
 */
public final class ViewTask implements Runnable {
    public final MovieDetailsActivity activity;
    public final View button;
    public final int kind;

    public ViewTask(MovieDetailsActivity activity, View button, int kind) {
        this.activity = activity;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MovieDetailsActivity activity = this.activity;
        String resolved = activity.resolveStreamUrl(activity.title);
        activity.postToMain(new PanelActionTask(this.button, resolved, activity, 6));
    }
}
