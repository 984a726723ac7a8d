package tasks;

import android.view.View;

import com.pribenia.flix.RecordingPlayerActivity;

/**
 * Hides the recording player's bars when it runs, unless showControls was called again since
 * it was posted (a newer hideCount).
 */
public final class LoadCategoriesTask implements Runnable {
    public final int generation;
    public final RecordingPlayerActivity activity;

    public LoadCategoriesTask(int generation, RecordingPlayerActivity activity) {
        this.generation = generation;
        this.activity = activity;
    }

    @Override
    public final void run() {
        RecordingPlayerActivity activity = this.activity;
        if (this.generation != activity.getHideCount()) {
            return;
        }
        try {
            activity.getTopBar().setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        try {
            activity.getBottomBar().setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }
}
