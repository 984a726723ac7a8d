/*
 * Runs one of five movie-details jobs, chosen by kind, against a MovieDetailsActivity. Kind 0
 * shows the loading state and looks up metadata through a chain of caches: the in-memory map, then
 * database rows, then a JSON file. It shows any hit at once and then queues a MovieMetaRunnable.
 * Kind 1 picks a background image URL, kind 2 enables the play button, kind 3 resolves a stream
 * URL and posts the result, and other kinds resolve the URL and start a preview from the saved
 * position. Exceptions escaping the switch, checked ones included, are rethrown unwrapped through
 * rethrow$.
 */
package com.pribenia.flix;

import android.content.SharedPreferences;
import android.view.View;

import java.io.File;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.io.FilesKt;

public final class MovieDetailsLoader implements Runnable {
    public final int kind;
    public final MovieDetailsActivity activity;

    public MovieDetailsLoader(int kind, MovieDetailsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    MovieDetailsActivity this_ = this.activity;
                    // A destroyed activity skips all the work, so no views are touched after
                    // teardown.
                    if (!this_.destroyed) {
                        this_.maybeRefresh();
                        // Each load takes a new id from the atomic counter and passes it to
                        // onMetaLoaded and to every MovieMetaRunnable it queues.
                        int requestId = this_.loadCounter.incrementAndGet();

                        String normalized = MovieDetailsActivity.normalizeTitle(this_.title).toLowerCase(Locale.ROOT);
                        // The key joins the TMDB id, the movie id and the lower-cased normalized
                        // title with '|'. For example, TMDB id 550, movie id 12 and normalized
                        // title Heat give 550|12|heat. The same key is used for the memory map,
                        // the file and the follow-up task.
                        String key = this_.tmdbId + "|" + this_.movieId + "|" + normalized;
                        View loadingMeta = this_.loadingMeta;
                        if (loadingMeta == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                            throw null;
                        }
                        // 0 is View.VISIBLE, so the loading indicator shows before any cache is
                        // checked; an unset view throws here instead.
                        loadingMeta.setVisibility(0);
                        try {
                            View metaBox = this_.metaBox;
                            if (metaBox == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                                throw null;
                            }
                            // Dims the metadata box slightly while loading; a failure here,
                            // including an unset view, is ignored so the lookup continues.
                            metaBox.setAlpha(0.92f);
                        } catch (Exception unused) {
                        }

                        JSONObject memEntry;
                        // Every read and write of metaCache in this method locks on the map
                        // itself.
                        synchronized (this_.metaCache) {
                            memEntry = (JSONObject) this_.metaCache.get(key);
                        }

                        // On a memory hit the metadata is shown at once, and then a
                        // MovieMetaRunnable in mode 0 runs on the executor.
                        if (memEntry != null) {
                            this_.onMetaLoaded(requestId, memEntry, true);
                            this_.maybeRefresh();
                            this_.executor.execute(new MovieMetaRunnable(this_, requestId, key, 0));
                        } else {
                            TmdbDetailsCache dbEntry;
                            try {
                                // Lookup order is the TMDB id when it is positive, then the title,
                                // then the movie id when it is not blank; the first non-null row
                                // wins.
                                if (this_.tmdbId > 0) {
                                    CatalogDatabase repo = this_.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    dbEntry = repo.getTmdbCache("movie", String.valueOf(this_.tmdbId));
                                } else {
                                    dbEntry = null;
                                }
                                if (dbEntry == null) {
                                    CatalogDatabase repo = this_.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    dbEntry = repo.getTmdbCache("movie", this_.title);
                                    if (dbEntry == null && !StringsKt.isBlank(this_.movieId)) {
                                        CatalogDatabase repo2 = this_.repo;
                                        if (repo2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        dbEntry = repo2.getTmdbCache("movie", this_.movieId);
                                    }
                                }
                            } catch (Exception unused) {
                                // Any lookup failure, including an unset repo, counts as a miss
                                // and falls through to the file cache.
                                dbEntry = null;
                            }

                            if (dbEntry != null) {
                                // Rebuilds the database row as a JSON object with ok set to true
                                // and caches it under the key, so a later load with the same key
                                // is served from memory.
                                JSONObject meta = new JSONObject();
                                meta.put("ok", true);
                                meta.put("overview", dbEntry.overview);
                                meta.put("rating", dbEntry.rating);
                                meta.put("release_date", dbEntry.releaseDate);
                                meta.put("tmdb_id", dbEntry.tmdbId);
                                meta.put("logo", dbEntry.logoUrl);
                                meta.put("backdrop", dbEntry.backdropUrl);

                                synchronized (this_.metaCache) {
                                    this_.metaCache.put(key, meta);
                                }
                                this_.onMetaLoaded(requestId, meta, true);
                                this_.maybeRefresh();
                                this_.executor.execute(new MovieMetaRunnable(this_, requestId, key, 1));
                            } else {
                                JSONObject fileMeta = null;
                                try {
                                    File f = this_.metaCacheFile(key);
                                    // Files shorter than 8 bytes are treated as absent, and a read
                                    // or parse error leaves fileMeta null.
                                    if (f.exists() && f.length() >= 8L) {
                                        String jsonStr = FilesKt.readText(f, Charsets.UTF_8);
                                        fileMeta = new JSONObject(jsonStr);
                                    }
                                } catch (Exception unused) {
                                }

                                if (fileMeta != null) {
                                    synchronized (this_.metaCache) {
                                        this_.metaCache.put(key, fileMeta);
                                    }
                                    this_.onMetaLoaded(requestId, fileMeta, true);
                                    this_.maybeRefresh();
                                    this_.executor.execute(new MovieMetaRunnable(this_, requestId, key, 2));
                                } else {
                                    // On a full miss nothing is passed to onMetaLoaded here. The
                                    // work goes to MovieMetaRunnable's other constructor, which
                                    // takes the key before the request id.
                                    this_.executor.execute(new MovieMetaRunnable(this_, key, requestId));
                                }
                            }
                        }
                    }
                    return;
                }

                case 1: {
                    MovieDetailsActivity this_ = this.activity;
                    int i = MovieDetailsActivity.DEFAULT_OFFSET;
                    JSONObject meta = null;
                    try {
                        // A failure reading the cached info leaves meta null, and the fallbacks
                        // below handle that.
                        meta = this_.cachedMetaInfo();
                    } catch (Exception unused) {
                    }

                    // Missing meta or a missing key yields an empty string before trimming, so the
                    // blank checks below never see null.
                    String backdrop = meta == null ? null : meta.optString("backdrop", "");
                    String backStr = StringsKt.trim(backdrop == null ? "" : backdrop).toString();

                    String poster = meta == null ? null : meta.optString("poster", "");
                    String posterStr = StringsKt.trim(poster == null ? "" : poster).toString();

                    // Source order is the backdrop, then the poster, then the trimmed logo URL.
                    // For example, a blank backdrop and a poster of ' p.jpg ' give 'p.jpg'.
                    String finalSrc = StringsKt.isBlank(backStr) ? posterStr : backStr;
                    if (StringsKt.isBlank(finalSrc)) {
                        finalSrc = StringsKt.trim(this_.logoUrl).toString();
                    }
                    final String urlParam = finalSrc;

                    // The chosen URL reaches the main thread through BackgroundTask3 in mode 14.
                    this_.postToMain(new BackgroundTask3(14, this_, urlParam));
                    return;
                }

                case 2: {
                    MovieDetailsActivity this_ = this.activity;
                    int i2 = MovieDetailsActivity.DEFAULT_OFFSET;
                    try {
                        View btnPlay = this_.btnPlay;
                        if (btnPlay == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                            throw null;
                        }
                        // Any failure here, including an unset button, is swallowed.
                        btnPlay.setEnabled(true);
                    } catch (Exception unused) {
                    }
                    return;
                }

                case 3: {
                    MovieDetailsActivity this_ = this.activity;
                    String resolved = this_.resolveStreamUrl(this_.title);
                    if (StringsKt.isBlank(resolved)) {
                        this_.postToMain(new MovieDetailsCallback(0, this_));
                    } else {
                        String titleTxt = this_.title;
                        String logo = this_.logoUrl;
                        // isSame requires a non-blank ServerSessionManager.playerUrl equal to the
                        // resolved URL; a blank result above instead posts MovieDetailsCallback.
                        boolean isSame = !StringsKt.isBlank(ServerSessionManager.playerUrl) && Intrinsics.areEqual(ServerSessionManager.playerUrl, resolved);
                        this_.postToMain(new MatchAction(this_, resolved, titleTxt, logo, isSame));
                    }
                    return;
                }

                default: {
                    MovieDetailsActivity this_ = this.activity;
                    int i3 = MovieDetailsActivity.DEFAULT_OFFSET;
                    try {
                        String resolved = this_.resolveStreamUrl(this_.title);
                        if (!StringsKt.isBlank(resolved)) {
                            // If this screen last used the same URL and the session already holds
                            // it, only resolvedUrl is updated and no preview starts; otherwise the
                            // URL is recorded and a preview starts.
                            if (Intrinsics.areEqual(this_.lastPlayedUrl, resolved) && !StringsKt.isBlank(ServerSessionManager.playerUrl) && Intrinsics.areEqual(ServerSessionManager.playerUrl, resolved)) {
                                this_.resolvedUrl = resolved;
                            } else {
                                this_.resolvedUrl = resolved;
                                this_.lastPlayedUrl = resolved;

                                SharedPreferences p = this_.prefs;
                                if (p == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                // The saved position is stored under movie_pos_ followed by the
                                // full URL and defaults to 0 when absent, so a URL never played
                                // before starts from the beginning.
                                long pos = p.getLong("movie_pos_".concat(resolved), 0L);
                                ServerSessionManager.cacheGuard.startPreview(this_.getApplicationContext(), resolved, pos);
                            }
                        }
                    } catch (Exception unused) {
                    }
                    return;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions, such as JSONException from the put calls, leave the method
            // without being wrapped.
            throw rethrow$(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts the throw, and
     * the unchecked cast lets the original Throwable escape unchanged. The return type lets
     * callers write throw rethrow$(t).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
