package com.pribenia.flix;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import org.json.JSONObject;

/**
 * Each instance is built for one action and holds the activity, movie id and cache key it works
 * on.
 */
public final class MovieMetaRunnable implements Runnable {
    public final int action;
    public final MovieDetailsActivity activity;
    public final int movieId;
    public final String key;

    /**
     * The caller's senderId becomes action; note the parameter order (activity, movieId, key,
     * senderId), which differs from the three-argument constructor's (activity, key, movieId).
     */
    public MovieMetaRunnable(MovieDetailsActivity movieDetailsActivity, int movieId, String key, int senderId) {
        this.action = senderId;
        this.activity = movieDetailsActivity;
        this.movieId = movieId;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        MovieDetailsActivity movieDetailsActivity = this.activity;
        int movieId = this.movieId;
        String key = this.key;
        // Actions 0, 1 and 2 run the same fetchMeta call and drop any exception; every other
        // value, such as the 3 set by the second constructor, takes the save path.
        switch (action) {
            case 0: {
                int defaultOffset = MovieDetailsActivity.DEFAULT_OFFSET;
                try {
                    movieDetailsActivity.fetchMeta(movieId, key);
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            case 1: {
                int defaultOffset = MovieDetailsActivity.DEFAULT_OFFSET;
                try {
                    movieDetailsActivity.fetchMeta(movieId, key);
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            case 2: {
                int defaultOffset = MovieDetailsActivity.DEFAULT_OFFSET;
                try {
                    movieDetailsActivity.fetchMeta(movieId, key);
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            default: {
                int defaultOffset = MovieDetailsActivity.DEFAULT_OFFSET;
                try {
                    // The save path builds a payload, caches it in memory and on disk, tells the
                    // main thread through postToMain (MovieDetailsAction on success,
                    // MovieDetailsCallback code 1 when the payload is null), then runs
                    // maybeRefresh and fetchMeta.
                    JSONObject payload = movieDetailsActivity.buildSavePayload();
                    if (payload != null) {
                        // The put is done while holding metaCache's own monitor, so it is
                        // serialized with any other block that locks the same object.
                        synchronized (movieDetailsActivity.metaCache) {
                            movieDetailsActivity.metaCache.put(key, payload);
                        }
                        // A failed file write is swallowed on its own, so the in-memory cache
                        // entry and the main-thread post still go ahead.
                        try {
                            FilesKt.writeText(movieDetailsActivity.metaCacheFile(key), payload.toString(), Charsets.UTF_8);
                        } catch (Exception ignored) {
                        }
                        movieDetailsActivity.postToMain(new MovieDetailsAction(movieDetailsActivity, movieId, payload, 1));
                    } else {
                        movieDetailsActivity.postToMain(new MovieDetailsCallback(1, movieDetailsActivity));
                    }
                    // These two calls run on both the null and non-null payload branches; if
                    // either one throws, the outer catch posts code 2 even though a payload may
                    // already have been cached and posted.
                    movieDetailsActivity.maybeRefresh();
                    movieDetailsActivity.fetchMeta(movieId, key);
                    break;
                } catch (Exception ignored) {
                    // Any exception from building or saving the payload ends in
                    // MovieDetailsCallback code 2 on the main thread.
                    movieDetailsActivity.postToMain(new MovieDetailsCallback(2, movieDetailsActivity));
                    break;
                }
            }
        }
    }

    /**
     * This constructor always sets action 3, which selects the default save path in run.
     */
    public MovieMetaRunnable(MovieDetailsActivity movieDetailsActivity, String key, int movieId) {
        this.action = 3;
        this.activity = movieDetailsActivity;
        this.key = key;
        this.movieId = movieId;
    }
}
