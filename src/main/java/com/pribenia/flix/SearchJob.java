package com.pribenia.flix;

/**
 * The debounced search of GoogleTvSearchActivity: posted after each keystroke and removed by the
 * next one, so search(query) runs once the typing pauses.
 */
public final class SearchJob implements Runnable {
    public final GoogleTvSearchActivity activity;
    public final String query;

    public SearchJob(GoogleTvSearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        this.activity.search(this.query);
    }
}
