package com.pribenia.flix;

/**
 * Once posted, it repeats until removed from PlayerManager.updateHandler.
 */
public final class PeriodicRefresher implements Runnable {
    @Override
    public final void run() {
        PlayerManager.reportPlaybackStatus(false);
        // Runs again every 10 seconds
        PlayerManager.updateHandler.postDelayed(this, 10000L);
    }
}
