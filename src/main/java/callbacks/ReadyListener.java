package callbacks;

/**
 * Told by HomeFeed.requestRefresh whether the home cache is ready.
 */
public interface ReadyListener {
    void onReady(boolean ready);
}
