package com.pribenia.flix;

import android.widget.ListView;

/**
 * Repeating checks, chosen by kind. 12 keeps the EPG bars of ChannelListAdapter3 current, 13
 * follows a running catalog download for MoviesActivity, 14 is the splash's MAC release timeout.
 */
public final class ProgressPoller implements Runnable {
    public final int kind;
    public final Object target;
    /** Kind 13: a running download was seen, so its end reloads the movies. */
    public boolean downloadSeen;

    public ProgressPoller(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 12: {
                ChannelListAdapter3 adapter = (ChannelListAdapter3) this.target;
                ListView listView = adapter.listView;
                // Stops once the list has left the window; the next getView starts it again.
                if (listView != null && !listView.isAttachedToWindow()) {
                    adapter.initialized = false;
                    return;
                }
                // A full refresh rebinds the rows, so each programme bar moves to the current time.
                if (!adapter.refreshPending) {
                    adapter.refreshPending = true;
                    adapter.handler.post(new AdapterRefreshRunnable(adapter, 0));
                }
                adapter.handler.postDelayed(this, 60000L);
                return;
            }
            case 13: {
                MoviesActivity activity = (MoviesActivity) this.target;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Checks every 2 s while the catalog download runs; when it ends, the list is
                // reloaded once from the new catalog.
                if (activity.getSharedPreferences("iptv", 0).getBoolean("download_running", false)) {
                    this.downloadSeen = true;
                    activity.getSearchHandler().postDelayed(this, 2000L);
                } else if (this.downloadSeen) {
                    this.downloadSeen = false;
                    activity.reloadMovies();
                }
                return;
            }
            default: {
                // The MAC is still waiting for release: ask the panel again. The check is skipped
                // once the splash is gone, done or already validating.
                SplashActivity.Companion.startMacValidation((SplashActivity) this.target);
                return;
            }
        }
    }
}
