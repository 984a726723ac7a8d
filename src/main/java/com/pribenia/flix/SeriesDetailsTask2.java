package com.pribenia.flix;

import android.content.SharedPreferences;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Tarefas de {@link SeriesDetailsActivity} escolhidas por {@code mode}: 0 busca o pôster no TMDB,
 * 1 carrega episódios e temporadas, 2 resolve a imagem de fundo e as demais devolvem a URL base
 * do servidor. A variante de dois argumentos abre o episódio pelo índice.
 */
public final class SeriesDetailsTask2 extends Lambda implements Function0, Function2 {
    public final SeriesDetailsActivity activity;
    public final int mode;

    /**
     * This form always sets mode 4, so l() takes the server-base branch, and super receives 2
     * instead of 0.
     */
    public SeriesDetailsTask2(SeriesDetailsActivity activity) {
        super(2);
        this.mode = 4;
        this.activity = activity;
    }

    public SeriesDetailsTask2(SeriesDetailsActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Only the index reaches launchPlayer. The Episode in p2 is cast, which fails on a wrong
        // type, but it is not otherwise used.
        int index = ((Number) (p1)).intValue();
        Episode episode = (Episode) (p2);
        activity.launchPlayer(index);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke() {
        SeriesDetailsActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
            // The title is URL-encoded as UTF-8 so spaces and accents survive in the query string.
            String query = URLEncoder.encode(activity.normalizeTitle(activity.seriesName), "UTF-8");
            String url = AppConfig.tmdbApiUrl() + "/search/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&query=" + query;
            OkHttpClient client = activity.httpClient;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            try (Response resp = client.newCall(request).execute()) {
            Handler h = activity.mainHandler;
            // A non-success status posts task 3, missing or empty results post task 4, and
            // otherwise only the first result's poster_path is used.
            if (!resp.isSuccessful()) {
                h.post(new SeriesDetailsTask(activity, 3));
            } else {
                ResponseBody body = resp.body();
                // Any exception, including a failed request or parse, posts task 3 to the main
                // thread.
                String json = body != null ? body.string() : "";
                JSONObject obj = new JSONObject(json);
                JSONArray results = obj.optJSONArray("results");
                if (results == null || results.length() == 0) {
                    h.post(new SeriesDetailsTask(activity, 4));
                } else {
                    JSONObject first = results.getJSONObject(0);
                    String posterPath = first.optString("poster_path");
                    h.post(new ImageLoadTask2(activity, posterPath));
                }
            }
            }
        } catch (Exception e) {
                    activity.mainHandler.post(new SeriesDetailsTask(activity, 3));
                }
        return Unit.INSTANCE;
            case 1:
                List eps = activity.fetchEpisodes();
        activity.allEpisodes = eps;
        Handler h = activity.mainHandler;
        // Episodes are posted first (code 25) and the season list is posted separately afterwards
        // (code 26).
        h.post(new MultiTaskRunnable(activity, eps, 25));
        LinkedHashSet seasonSet = new LinkedHashSet();
        Iterator it = eps.iterator();
        while (it.hasNext()) {
            Episode it2 = (Episode) it.next();
            int season = it2.season;
            // Seasons of 0 or less are dropped. The LinkedHashSet keeps one entry per season in
            // first-seen order.
            if (season > 0) {
                seasonSet.add(season);
            }
        }
        List seasons = CollectionsKt.sorted((Iterable) CollectionsKt.toList(seasonSet));
        h.post(new MultiTaskRunnable(activity, seasons, 26));
        return Unit.INSTANCE;
            case 2:
        String cached = null;
        try {
            cached = activity.getSeriesInfoJson();
        } catch (Exception ignored) {
            cached = null;
        }
        String backdrop = "";
        String cover = "";
        try {
            String jsonStr = cached;
            JSONObject root = jsonStr != null ? new JSONObject(jsonStr) : null;
            JSONObject info = root != null ? root.optJSONObject("info") : null;
            if (info != null) {
                String rawBackdrop = null;
                Object bd = info.opt("backdrop_path");
                // Only the first element of an array is used. Any other type leaves the backdrop
                // empty.
                if (bd instanceof JSONArray) {
                    rawBackdrop = ((JSONArray) bd).optString(0, "");
                } else if (bd instanceof String) {
                    String raw = StringsKt.trim((String) bd).toString();
                    // backdrop_path pode vir como texto de um array JSON
                    if (StringsKt.startsWith(raw, "[", false)) {
                        try {
                            raw = new JSONArray(raw).optString(0, "");
                        } catch (Exception ignored) {
                        }
                    }
                    rawBackdrop = raw;
                }
                backdrop = StringsKt.trim(rawBackdrop != null ? rawBackdrop : "").toString();
                cover = info.optString("cover", info.optString("movie_image", ""));
                cover = StringsKt.trim(cover != null ? cover : "").toString();
            }
        } catch (Exception ignored) {
            backdrop = "";
            cover = "";
        }
        // Fallback order is backdrop, then cover (or movie_image), then the activity's poster URL.
        // Each step runs only when StringsKt.isBlank holds for the previous result.
        String result = backdrop;
        if (StringsKt.isBlank(result)) result = cover;
        if (StringsKt.isBlank(result)) result = StringsKt.trim(activity.posterUrl).toString();
        String finalResult = result;
        activity.mainHandler.post(new ImageLoadTask2(activity, finalResult, 2));
        return Unit.INSTANCE;
            default:
                SharedPreferences prefs = activity.prefsIptv;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
            throw null;
        }
        // The default applies when the key is missing, and the value passes through StringsKt.trim and
        // StringsKt.trimEnd with '/' before it is returned.
        String cfg = prefs.getString("server_base", "https://server.example");
        if (cfg == null) cfg = "https://server.example";
        String serverBase = StringsKt.trim(cfg).toString();
        return StringsKt.trimEnd(serverBase, '/');
        }
    }
}
