package com.pribenia.flix;

/**
 * Once posted, it repeats until removed from AppConfig.updateHandler.
 */
public final class PeriodicRefresher implements Runnable {
    @Override
    public final void run() {
        AppConfig instance = AppConfig.instance;
        AppConfig.reportPlaybackStatus(false);
        // Runs again every 10 seconds
        AppConfig.updateHandler.postDelayed(this, 10000L);
    }
}
