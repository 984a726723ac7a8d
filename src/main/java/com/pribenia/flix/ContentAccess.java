/*
 * Decides which movies, series and live categories may be shown, using rules parsed from a JSON
 * response that is kept in memory and in the "content_access_rules" preferences. Every check goes
 * through loadRules, which calls refresh first, so any query may reparse the stored JSON or queue
 * a fetch on the single background thread. Until rules with loaded set exist, every check allows
 * content and the filters return their input unchanged. cachedRules, fetchInProgress and
 * resetRequested are shared across threads, and saveRules copies a rules object into the separate
 * "iptv" preferences.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public abstract class ContentAccess {

    /**
     * Shared by fetch tasks; connect, read and write each time out after 6 seconds, and a failed
     * connection is not retried.
     */
    public static final OkHttpClient httpClient;

    /**
     * One worker thread, so queued fetch tasks run one at a time in submission order.
     */
    public static final ExecutorService executor;

    /**
     * Latest parsed rules, read without locking by every check; null until refresh parses stored
     * JSON, and null again after a reset.
     */
    public static volatile AccessRules cachedRules;

    /**
     * While true, refresh returns before its throttle and device-id steps, so repeated checks do
     * not queue more fetches.
     */
    public static volatile boolean fetchInProgress;

    /**
     * The next refresh clears this flag, drops cachedRules and zeroes fetch_at, so the one-minute
     * throttle no longer holds and the stored JSON is parsed again.
     */
    public static volatile boolean resetRequested;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(6L, unit);
        builder.readTimeout(6L, unit);
        builder.writeTimeout(6L, unit);
        builder.retryOnConnectionFailure(false);
        httpClient = builder.build();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Builds a new list in the original order from items whose normalized category and id are not
     * blocked; for example a category " Drama " becomes "drama" and is dropped if
     * blockedMovieCategories holds "drama".
     */
    public static List filterMovies(Context context, List movies) {
        AccessRules accessRules = loadRules(context);
        if (!accessRules.loaded) {
            return movies;
        }
        if (accessRules.allowTv && accessRules.allowAllMovies && accessRules.allowTabMovies) {
            Iterable<MovieItem2> iterable = (Iterable) movies;
            ArrayList arrayList = new ArrayList();
            for (MovieItem2 movieItem2 : iterable) {
                String category = movieItem2.category;
                String normalized = normalize(category);
                // A category on the blocked list drops the item. An id for which StringsKt.isBlank holds
                // skips the id check.
                if (!accessRules.blockedMovieCategories.contains(normalized) && (StringsKt.isBlank(movieItem2.movieId) || !accessRules.blockedMovieIds.contains(normalize(movieItem2.movieId)))) {
                    arrayList.add(movieItem2);
                }
            }
            return arrayList;
        }
        // If any of allowTv, allowAllMovies or allowTabMovies is false, EmptyList.INSTANCE is returned in
        // place of the list.
        return EmptyList.INSTANCE;
    }

    /**
     * Series counterpart of filterMovies, gated by allowTv, allowAllSeries and allowTabSeries and
     * checked against the series category and id sets.
     */
    public static List filterSeries(Context context, List list) {
        AccessRules rules = loadRules(context);
        if (!rules.loaded) {
            return list;
        }
        if (rules.allowTv && rules.allowAllSeries && rules.allowTabSeries) {
            Iterable<SeriesItem> iterable = (Iterable) list;
            ArrayList arrayList = new ArrayList();
            for (SeriesItem seriesItem : iterable) {
                String category = seriesItem.category;
                String normalized = normalize(category);
                if (!rules.blockedSeriesCategories.contains(normalized) && (StringsKt.isBlank(seriesItem.seriesId) || !rules.blockedSeriesIds.contains(normalize(seriesItem.seriesId)))) {
                    arrayList.add(seriesItem);
                }
            }
            return arrayList;
        }
        return EmptyList.INSTANCE;
    }

    /**
     * Live content has no tab flag: only allowTv, allowAllLive and the blocked live categories
     * decide, and a null category normalizes to "" before the lookup.
     */
    public static boolean isLiveCategoryAllowed(Context context, String category) {
        AccessRules rules = loadRules(context);
        if (!rules.loaded) {
            return true;
        }
        if (!rules.allowTv || !rules.allowAllLive || rules.blockedLiveCategories.contains(normalize(category))) {
            return false;
        }
        return true;
    }

    /**
     * Same gate as filterMovies plus one category check; movie ids are not consulted.
     */
    public static boolean isMovieCategoryAllowed(Context context, String category) {
        AccessRules rules = loadRules(context);
        if (!rules.loaded) {
            return true;
        }
        if (!rules.allowTv || !rules.allowAllMovies || !rules.allowTabMovies || rules.blockedMovieCategories.contains(normalize(category))) {
            return false;
        }
        return true;
    }

    /**
     * Checks only the three movie flags with no category, so it answers whether movies may be
     * shown at all.
     */
    public static boolean areMoviesAllowed(LocalizedActivity activity) {
        AccessRules rules = loadRules(activity);
        if (!rules.loaded) {
            return true;
        }
        if (!rules.allowTv || !rules.allowTabMovies || !rules.allowAllMovies) {
            return false;
        }
        return true;
    }

    /**
     * Series version of isMovieCategoryAllowed, using allowAllSeries and allowTabSeries.
     */
    public static boolean isSeriesCategoryAllowed(Context context, String category) {
        AccessRules rules = loadRules(context);
        if (!rules.loaded) {
            return true;
        }
        if (!rules.allowTv || !rules.allowAllSeries || !rules.allowTabSeries || rules.blockedSeriesCategories.contains(normalize(category))) {
            return false;
        }
        return true;
    }

    /**
     * True only when rules are loaded and allowTv is false; missing rules never count as blocked.
     */
    public static boolean isTvBlocked(LocalizedActivity activity) {
        AccessRules rules = loadRules(activity);
        if (!rules.loaded || rules.allowTv) {
            return false;
        }
        return true;
    }

    public static void refresh(Context context) {
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("content_access_rules", 0);
        if (resetRequested) {
            resetRequested = false;
            cachedRules = null;
            sharedPreferences.edit().putLong("fetch_at", 0L).apply();
        }
        String string = sharedPreferences.getString("json", "");
        if (string == null) {
            string = "";
        }
        AccessRules accessRules = cachedRules;
        // Stored JSON is parsed only when nothing loaded is cached, so a loaded in-memory object
        // takes priority over the preferences copy.
        if ((accessRules == null || !accessRules.loaded) && !StringsKt.isBlank(string)) {
            cachedRules = parseRules(string);
        }
        if (fetchInProgress) {
            return;
        }
        // Throttle example: fetch_at 1,000,000 and now 1,059,999 gives a 59,999 ms gap, so no
        // fetch; at 1,060,000 the gap reaches 60,000 and the fetch proceeds. Rules that are not
        // loaded skip this test entirely.
        long currentTimeMillis = System.currentTimeMillis();
        String deviceId = "";
        long fetchedAt = sharedPreferences.getLong("fetch_at", 0L);
        AccessRules accessRules2 = cachedRules;
        // Loaded rules fetched less than a minute ago are not fetched again.
        if (accessRules2 != null && accessRules2.loaded && currentTimeMillis - fetchedAt < 60000) {
            return;
        }
        // Any failure reading the device id leaves it empty, which the blank check below turns
        // into an early return with no fetch.
        try {
            deviceId = FlixUtils.getDeviceId(applicationContext);
        } catch (Exception ignored) {
        }
        if (StringsKt.isBlank(deviceId)) {
            return;
        }
        // The flag is raised before queuing, so a check arriving while the task waits returns
        // early.
        fetchInProgress = true;
        executor.execute(new QrCodeTask(deviceId, sharedPreferences, applicationContext, 0));
    }

    /**
     * A status other than "ok" (ignoring case) or any parse error yields new AccessRules(). Absent
     * flags default to true, except that allow_tab_movies and allow_tab_series default to
     * allow_all_movies and allow_all_series, so {"status":"OK","allow_all_movies":false} leaves
     * both movie flags false; allow_tab_esportes falls back to allow_tab_sports, then to true.
     */
    public static AccessRules parseRules(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            String optString = jSONObject.optString("status");
            if (!StringsKt.equals(optString, "ok", true)) {
                return new AccessRules();
            }
            boolean optBoolean = jSONObject.optBoolean("allow_all_movies", true);
            boolean optBoolean2 = jSONObject.optBoolean("allow_all_series", true);
            boolean optBoolean3 = jSONObject.optBoolean("allow_all_live", true);
            boolean optBoolean4 = jSONObject.optBoolean("allow_tab_movies", optBoolean);
            boolean optBoolean5 = jSONObject.optBoolean("allow_tab_series", optBoolean2);
            boolean optBoolean6 = jSONObject.optBoolean("allow_tab_kids", true);
            boolean optBoolean7 = jSONObject.optBoolean("allow_tab_anime", true);
            boolean optBoolean8 = jSONObject.optBoolean("allow_tab_novelas", true);
            return new AccessRules(optBoolean, optBoolean2, optBoolean3, optBoolean4, optBoolean5, optBoolean6, optBoolean7, optBoolean8, jSONObject.optBoolean("allow_tab_esportes", jSONObject.optBoolean("allow_tab_sports", true)), jSONObject.optBoolean("allow_tv", true), jSONObject.optBoolean("allow_mobile", true), toNormalizedSet(jSONObject.optJSONArray("blocked_movie_ids")), toNormalizedSet(jSONObject.optJSONArray("blocked_series_ids")), toNormalizedSet(jSONObject.optJSONArray("blocked_live_ids")), toNormalizedSet(jSONObject.optJSONArray("blocked_movie_categories")), toNormalizedSet(jSONObject.optJSONArray("blocked_series_categories")), toNormalizedSet(jSONObject.optJSONArray("blocked_live_categories")), true);
        } catch (Exception ignored) {
            return new AccessRules();
        }
    }

    /**
     * A null array gives EmptySet.INSTANCE. Entries are normalized, blank ones dropped, duplicates merged,
     * and first-seen order kept.
     */
    public static Set toNormalizedSet(JSONArray jSONArray) {
        if (jSONArray == null) {
            return EmptySet.INSTANCE;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int length = jSONArray.length();
        for (int index = 0; index < length; index++) {
            String normalized = normalize(jSONArray.optString(index, ""));
            if (!StringsKt.isBlank(normalized)) {
                linkedHashSet.add(normalized);
            }
        }
        return linkedHashSet;
    }

    /**
     * Never returns null: with nothing cached it returns a fresh default AccessRules, which
     * callers judge by its loaded flag.
     */
    public static AccessRules loadRules(Context context) {
        refresh(context.getApplicationContext());
        AccessRules accessRules = cachedRules;
        return accessRules == null ? new AccessRules() : accessRules;
    }

    /**
     * Trims, then lowercases with Locale.US so the result does not depend on the device language;
     * null becomes "". Example: "  Kids " gives "kids".
     */
    public static String normalize(String value) {
        String str = null;
        if (value != null) {
            str = StringsKt.trim(value).toString();
        }
        if (str == null) {
            str = "";
        }
        String lowerCase = str.toLowerCase(Locale.US);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    /**
     * Writes the three category sets and the flags but not the blocked ids, and stores
     * allow_movies, allow_series and allow_live from the same flag combinations the checks use;
     * for example allowTv and allowAllMovies true with allowTabMovies false stores allow_movies
     * false.
     */
    public static void saveRules(Context context, AccessRules accessRules) {
        context.getSharedPreferences("iptv", 0).edit().putStringSet("blocked_movie_cats", accessRules.blockedMovieCategories).putStringSet("blocked_series_cats", accessRules.blockedSeriesCategories).putStringSet("blocked_live_cats", accessRules.blockedLiveCategories).putBoolean("allow_tv", accessRules.allowTv).putBoolean("allow_mobile", accessRules.allowMobile).putBoolean("allow_tab_movies", accessRules.allowTabMovies).putBoolean("allow_tab_series", accessRules.allowTabSeries).putBoolean("allow_tab_kids", accessRules.allowTabKids).putBoolean("allow_tab_anime", accessRules.allowTabAnime).putBoolean("allow_tab_novelas", accessRules.allowTabNovelas).putBoolean("allow_tab_esportes", accessRules.allowTabSports).putBoolean("allow_movies", accessRules.allowTv && accessRules.allowAllMovies && accessRules.allowTabMovies).putBoolean("allow_series", accessRules.allowTv && accessRules.allowAllSeries && accessRules.allowTabSeries).putBoolean("allow_live", accessRules.allowTv && accessRules.allowAllLive).apply();
    }
}
