/*
 * Builds a per-section hub of up to 13 shelf cards (movies, series, novelas, kids, anime) by
 * mixing TMDB list results with titles from the local CatalogDatabase, and caches it. refreshCache
 * drives the flow. If a fresh cache already has an image in its first five entries, it only
 * downloads those posters again. Otherwise it fills three slots from a section-specific plan of
 * TMDB URLs through fetchTmdbSearch, falling back to pickFromCategory, then adds a
 * continue-watching card and more local picks. One LinkedHashSet of "mediaType|title" keys passes
 * through every picker so no card repeats within one build, and the result is stored as JSON with
 * a timestamp in a SharedPreferences file that loadCache honours for one day.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.Pair;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.LazyKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

/**
 * Every member shown is static, so the class works as a namespace and no instance is needed to use
 * it.
 */
public abstract class HubCatalog {

    /**
     * Created on the first getValue() from ServiceFactory.httpStreaming and then reused;
     * fetchTmdbSearch casts the value to OkHttpClient.
     */
    public static final Lazy apiClient = LazyKt.lazy(ServiceFactory.httpStreaming);

    /**
     * Reverses toJson for a cached card, with defaults for missing keys: mediaType "movie",
     * targetSection "movies", numbers 0, text "". The three trailing fields (catalogId,
     * playbackUrl, catalogLogo) are never persisted, so they come back empty.
     */
    public static TmdbShelfItem fromJson(JSONObject json) {
        return new TmdbShelfItem(
                json.optString("title", ""),
                json.optString("subtitle", ""),
                json.optString("posterUrl", ""),
                json.optString("backdropUrl", ""),
                json.optString("overview", ""),
                json.optString("mediaType", "movie"),
                json.optString("targetSection", "movies"),
                json.optInt("tmdbId", 0),
                json.optString("logoUrl", ""),
                json.optString("category", ""),
                json.optString("year", ""),
                (float) json.optDouble("voteAverage", 0.0),
                json.optLong("continuePosition", 0L),
                json.optLong("continueDuration", 0L),
                "",
                "",
                ""
        );
    }

    /**
     * Writes fourteen fields; catalogId, playbackUrl and catalogLogo are not included.
     * JSONObject.put rejects a non-finite double such as a NaN voteAverage with JSONException,
     * which saveCache catches, so the whole write is then skipped.
     */
    public static JSONObject toJson(TmdbShelfItem item) throws JSONException {
        return new JSONObject()
                .put("title", item.title)
                .put("subtitle", item.subtitle)
                .put("posterUrl", item.posterUrl)
                .put("backdropUrl", item.backdropUrl)
                .put("overview", item.overview)
                .put("mediaType", item.mediaType)
                .put("targetSection", item.targetSection)
                .put("tmdbId", item.tmdbId)
                .put("logoUrl", item.logoUrl)
                .put("category", item.category)
                .put("year", item.year)
                .put("voteAverage", item.voteAverage)
                .put("continuePosition", item.continuePosition)
                .put("continueDuration", item.continueDuration);
    }

    /**
     * Fetches one TMDB list URL and turns its "results" array into at most 8 cards, each with a
     * title and at least one image. Any failure, checked exceptions included, propagates to the
     * caller; refreshCache catches it per plan entry and falls back to local picks.
     */
    public static List<TmdbShelfItem> fetchTmdbSearch(String urlString, String section) {
        try {
            OkHttpClient client = (OkHttpClient) apiClient.getValue();
            Request request = new Request.Builder().url(urlString).build();
            // execute() blocks until the response arrives, so this must run off the Android main
            // thread.
            Response response = client.newCall(request).execute();
            String body;
            // The body is read inside this try so the response is closed whether reading succeeds
            // or fails; on failure closeFinally closes it with the error as cause before the error
            // is rethrown.
            try {
                ResponseBody responseBody = response.body();
                body = responseBody != null ? responseBody.string() : null;
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(response, error);
                }
            }
            // A response with no body is treated like an empty one and yields an empty list at the
            // blank check below.
            if (body == null) body = "";
            // Success path: the response is closed here, with no cause, once the body string is in
            // hand.
            CloseableKt.closeFinally(response, null);
            if (StringsKt.isBlank(body)) return Collections.emptyList();
            JSONObject root = new JSONObject(body);
            JSONArray results = root.optJSONArray("results");
            if (results == null) results = new JSONArray();

            List<TmdbShelfItem> out = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.optJSONObject(i);
                if (result == null) continue;

                // A result counts as TV when it has "first_air_date" or "name"; TV titles live
                // under "name" and movie titles under "title".
                String title = result.optString(result.has("first_air_date") || result.has("name") ? "name" : "title");
                // These fallbacks cover a result whose preferred key is blank, e.g. a TV entry
                // with an empty "name" but a filled "title".
                if (StringsKt.isBlank(title)) title = result.optString("title");
                if (StringsKt.isBlank(title)) title = result.optString("name");
                title = StringsKt.trim(title).toString();

                String posterPath = StringsKt.trim(result.optString("poster_path")).toString();
                String backdropPath = StringsKt.trim(result.optString("backdrop_path")).toString();
                // Results without a title, or with neither poster nor backdrop path, are skipped,
                // so every kept card has some image URL.
                if (StringsKt.isBlank(title) || (StringsKt.isBlank(posterPath) && StringsKt.isBlank(backdropPath))) continue;

                // Same TV test as the title choice above; the resulting mediaType is also the
                // prefix of the duplicate key in addIfUnseen.
                boolean isTv = result.has("first_air_date") || result.has("name");
                String mediaType = isTv ? "tv" : "movie";
                String dateRaw = result.optString(isTv ? "first_air_date" : "release_date");
                // The year is the first four characters of the date: "2021-05-03" gives "2021",
                // while an empty or shorter date gives "".
                String year = StringsKt.take(dateRaw, 4);
                if (year.length() != 4) year = null;
                if (year == null) year = "";

                JSONArray genreIds = result.optJSONArray("genre_ids");
                String categoryLabel = isTv ? "Série" : "Filme";
                // Only the first genre id picks the label; a missing or empty genre_ids array, or
                // an id absent from the map, leaves "Série" or "Filme".
                if (genreIds != null && genreIds.length() != 0) {
                    int genreId = genreIds.optInt(0, 0);
                    if (isTv) {
                        Map<Integer, String> tvGenres = MapsKt.mapOf(new Pair<>(10759, "Ação e aventura"), new Pair<>(16, "Animação"), new Pair<>(35, "Comédia"), new Pair<>(80, "Crime"), new Pair<>(99, "Documentário"), new Pair<>(18, "Drama"), new Pair<>(10751, "Família"), new Pair<>(10762, "Kids"), new Pair<>(9648, "Mistério"), new Pair<>(10763, "Notícias"), new Pair<>(10764, "Reality"), new Pair<>(10765, "Sci-Fi e fantasia"), new Pair<>(10766, "Novela"), new Pair<>(10767, "Talk"), new Pair<>(10768, "Guerra e política"), new Pair<>(37, "Faroeste"));
                        categoryLabel = tvGenres.get(genreId);
                        if (categoryLabel == null) categoryLabel = "Série";
                    } else {
                        Map<Integer, String> movieGenres = MapsKt.mapOf(new Pair<>(28, "Ação"), new Pair<>(12, "Aventura"), new Pair<>(16, "Animação"), new Pair<>(35, "Comédia"), new Pair<>(80, "Crime"), new Pair<>(99, "Documentário"), new Pair<>(18, "Drama"), new Pair<>(10751, "Família"), new Pair<>(14, "Fantasia"), new Pair<>(36, "História"), new Pair<>(27, "Terror"), new Pair<>(10402, "Música"), new Pair<>(9648, "Mistério"), new Pair<>(10749, "Romance"), new Pair<>(878, "Ficção científica"), new Pair<>(10770, "TV Movie"), new Pair<>(53, "Suspense"), new Pair<>(10752, "Guerra"), new Pair<>(37, "Faroeste"));
                        categoryLabel = movieGenres.get(genreId);
                        if (categoryLabel == null) categoryLabel = "Filme";
                    }
                }

                // The rating is clamped to 0..10, e.g. 11.2 becomes 10.0 and -1 becomes 0.
                float rating = RangesKt.coerceIn((float) result.optDouble("vote_average", 0.0), 0.0f, 10.0f);
                // The poster uses the w500 size. The backdrop prefers backdrop_path at w1280 and
                // otherwise reuses poster_path at w780, so a result with only a poster still gets
                // a non-empty backdrop.
                String poster = StringsKt.isBlank(posterPath) ? "" : AppConfig.tmdbImageUrl() + "/w500" + posterPath;
                String backdrop = StringsKt.isBlank(backdropPath)
                        ? (StringsKt.isBlank(posterPath) ? "" : AppConfig.tmdbImageUrl() + "/w780" + posterPath)
                        : AppConfig.tmdbImageUrl() + "/w1280" + backdropPath;

                String overview = result.optString("overview");
                // The kids, anime and novelas sections force their own target whatever the media
                // type; any other section routes TV to "series" and movies to "movies". Sections
                // arrive lowercase from the refreshCache plan.
                String target = "kids".equals(section) ? "kids"
                        : "anime".equals(section) ? "anime"
                        : "novelas".equals(section) ? "novelas"
                        : (isTv ? "series" : "movies");

                // The section string becomes the subtitle; the logo and playback fields stay empty
                // and continue-watching positions start at 0.
                out.add(new TmdbShelfItem(
                        title,
                        section,
                        poster,
                        backdrop,
                        overview,
                        mediaType,
                        target,
                        result.optInt("id", 0),
                        "",
                        categoryLabel,
                        year,
                        rating,
                        0L,
                        0L,
                        "",
                        "",
                        ""
                ));

                // Reading stops after 8 kept cards; refreshCache takes only the first of them
                // whose key is still unseen.
                if (out.size() >= 8) return out;
            }
            return out;
        } catch (Throwable thrown) {
            // methodThrow throws before returning, so the original throwable, e.g. an IOException,
            // propagates unwrapped; this outer throw is never reached.
            throw methodThrow(thrown);
        }
    }

    /**
     * Returns the cached hub for a section, or an empty list when the stamp is missing or older
     * than a day, the stored JSON is blank or unparsable, or none of the first five entries has a
     * non-blank title. A returned list can hold null slots.
     */
    public static List<TmdbShelfItem> loadCache(Context context, String sectionRaw) {
        String json = "";
        // result stays empty unless the health check below succeeds, so every early return and
        // every caught exception yields an empty list.
        List<TmdbShelfItem> result = Collections.emptyList();
        try {
            String section = normalizeSection(sectionRaw);
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences("premium4_catalog_hub_cache_v4", Context.MODE_PRIVATE);
            long at = prefs.getLong(section + "_at", 0L);
            // The cache is valid for one day after it was written.
            boolean fresh = false;
            if (at > 0L) {
                long age = System.currentTimeMillis() - at;
                // age < 86400001 accepts up to 86,400,000 ms, exactly 24 hours; a negative age,
                // from a stamp later than the current clock, counts as stale.
                fresh = 0L <= age && age < 86400001L;
            }
            if (!fresh) return result;

            String stored = prefs.getString(section + "_items", "");
            if (stored != null) json = stored;
            if (StringsKt.isBlank(json)) return result;

            JSONArray arr = new JSONArray(json);
            List<TmdbShelfItem> out = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // JSON null entries, written by saveCache for empty slots, become null
                // placeholders so positions still match the indices used in buildCacheKey.
                out.add(obj == null ? null : fromJson(obj));
            }
            // The same health rule refreshCache applies before saving: at least one of the first
            // five entries must be non-null with a title.
            for (TmdbShelfItem item : CollectionsKt.take(out, 5)) {
                if (item != null && !StringsKt.isBlank(item.title)) {
                    result = out;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * For section "movies", index 2 and a card titled " Night Train ", the key is
     * "premium4_hub_MOVIES_2_night train_" followed by the card's image URL in lowercase. A null
     * item contributes empty title and image parts.
     */
    public static String buildCacheKey(String hubSection, int index, TmdbShelfItem item) {
        String rawTitle = item != null ? item.title : null;
        String title = StringsKt.trim(rawTitle == null ? "" : rawTitle).toString().toLowerCase(Locale.ROOT);
        String image = StringsKt.trim(imageUrlOf(item)).toString().toLowerCase(Locale.ROOT);
        return "premium4_hub_" + normalizeSection(hubSection) + "_" + index + "_" + title + "_" + image;
    }

    /**
     * Prefers the backdrop and falls back to the poster; returns "" for a null item or when both
     * are blank.
     */
    public static String imageUrlOf(TmdbShelfItem item) {
        if (item == null) return "";
        String backdrop = item.backdropUrl;
        return StringsKt.trim(StringsKt.isBlank(backdrop) ? item.posterUrl : backdrop).toString();
    }

    /**
     * Substring tests on the accent-stripped lowercase text, e.g. "Animes Japoneses" matches.
     * "Animação" normalizes to "animacao", which contains no "anime", so animation categories are
     * caught by isKidsLabel instead.
     */
    public static boolean isAnimeLabel(String value) {
        String key = normalizeLabel(value);
        return StringsKt.contains(key, "anime", false)
                || StringsKt.contains(key, "animes", false)
                || StringsKt.contains(key, "crunchyroll", false)
                || StringsKt.contains(key, "japan", false);
    }

    /**
     * Thanks to normalizeLabel, "Criança" becomes "crianca" and "Animação" becomes "animacao"; a
     * null value becomes "" and matches nothing.
     */
    public static boolean isKidsLabel(String value) {
        String key = normalizeLabel(value);
        return StringsKt.contains(key, "kids", false)
                || StringsKt.contains(key, "infantil", false)
                || StringsKt.contains(key, "crianca", false)
                || StringsKt.contains(key, "desenho", false)
                || StringsKt.contains(key, "animacao", false);
    }

    /**
     * Matches novela and Asian-drama labels, e.g. "K-Drama" through "k-drama" and "Asiático"
     * through "asiatico".
     */
    public static boolean isNovelaLabel(String value) {
        String key = normalizeLabel(value);
        return StringsKt.contains(key, "novela", false)
                || StringsKt.contains(key, "novelas", false)
                || StringsKt.contains(key, "dorama", false)
                || StringsKt.contains(key, "doramas", false)
                || StringsKt.contains(key, "k drama", false)
                || StringsKt.contains(key, "k-drama", false)
                || StringsKt.contains(key, "kdrama", false)
                || StringsKt.contains(key, "coreano", false)
                || StringsKt.contains(key, "asiatico", false);
    }

    /**
     * Merges three sources in order: the database search for "anime", then for "animes", then the
     * 160 most recent series with an anime label in category or name. Deduplication by name lets
     * the earliest source win, and each source has its own try, so one failing source leaves the
     * others' results.
     */
    public static ArrayList<SeriesItem> collectAnime(CatalogDatabase db) {
        ArrayList<SeriesItem> out = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();

        try {
            for (SeriesItem item : db.searchSeries("anime")) addAnimeTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        try {
            for (SeriesItem item : db.searchSeries("animes")) addAnimeTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        try {
            List<SeriesItem> candidates = new ArrayList<>();
            for (SeriesItem item : db.getRecentSeries(160)) {
                if (isAnimeLabel(item.category) || isAnimeLabel(item.nome)) candidates.add(item);
            }
            for (SeriesItem item : candidates) addAnimeTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        return out;
    }

    /**
     * Keys on the trimmed lowercase name; blank names are dropped, and this name set is separate
     * from the card key set used by addIfUnseen.
     */
    public static final void addAnimeTitle(LinkedHashSet<String> seen, ArrayList<SeriesItem> out, SeriesItem item) {
        String key = StringsKt.trim(item.nome).toString().toLowerCase(Locale.ROOT);
        if (!StringsKt.isBlank(key) && seen.add(key)) out.add(item);
    }

    /**
     * Merges four sources in order: searches for "novela", "novelas" and "dorama", then the 160
     * most recent series with a novela label. Every source excludes items whose category or name
     * looks like anime, and each source fails on its own without affecting the rest.
     */
    public static ArrayList<SeriesItem> collectNovela(CatalogDatabase db) {
        ArrayList<SeriesItem> out = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();

        try {
            List<SeriesItem> candidates = new ArrayList<>();
            for (SeriesItem item : db.searchSeries("novela")) {
                if (!isAnimeLabel(item.category) && !isAnimeLabel(item.nome)) candidates.add(item);
            }
            for (SeriesItem item : candidates) addNovelaTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        try {
            List<SeriesItem> candidates = new ArrayList<>();
            for (SeriesItem item : db.searchSeries("novelas")) {
                if (!isAnimeLabel(item.category) && !isAnimeLabel(item.nome)) candidates.add(item);
            }
            for (SeriesItem item : candidates) addNovelaTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        try {
            List<SeriesItem> candidates = new ArrayList<>();
            for (SeriesItem item : db.searchSeries("dorama")) {
                if (!isAnimeLabel(item.category) && !isAnimeLabel(item.nome)) candidates.add(item);
            }
            for (SeriesItem item : candidates) addNovelaTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        try {
            List<SeriesItem> candidates = new ArrayList<>();
            for (SeriesItem item : db.getRecentSeries(160)) {
                boolean novela = isNovelaLabel(item.category) || isNovelaLabel(item.nome);
                boolean anime = isAnimeLabel(item.category) || isAnimeLabel(item.nome);
                if (novela && !anime) candidates.add(item);
            }
            for (SeriesItem item : candidates) addNovelaTitle(seen, out, item);
        } catch (Exception ignored) {
        }
        return out;
    }

    /**
     * Same rule as addAnimeTitle: trimmed lowercase name, blank skipped, first occurrence kept.
     */
    public static final void addNovelaTitle(LinkedHashSet<String> seen, ArrayList<SeriesItem> out, SeriesItem item) {
        String key = StringsKt.trim(item.nome).toString().toLowerCase(Locale.ROOT);
        if (!StringsKt.isBlank(key) && seen.add(key)) out.add(item);
    }

    /**
     * Local fallback that returns one card whose key was not yet in seen, and records that key.
     * The offset rotates the pool so different slots start at different items. Returns null for an
     * unknown section, an exhausted pool or any exception.
     */
    public static TmdbShelfItem pickFromCategory(CatalogDatabase db, String section, int offset, LinkedHashSet<String> seen) {
        try {
            switch (normalizeSection(section)) {
                case "MOVIES":
                    return firstUnseenMovie(seen, rotated(db.getRecentMovies(80), offset));
                case "SERIES": {
                    // Slot 2 of SERIES matches the third SERIES plan entry, a "novela" search, so
                    // its local fallback draws from the unrotated novela pool.
                    if (offset == 2) {
                        return firstUnseenSeries(seen, collectNovela(db), "series");
                    }
                    List<SeriesItem> seriesPool = new ArrayList<>();
                    for (SeriesItem item : db.getRecentSeries(120)) {
                        // The regular series pool excludes anything labelled novela or anime in
                        // category or name, so those stay in their own sections.
                        if (isNovelaLabel(item.category) || isNovelaLabel(item.nome) || isAnimeLabel(item.category) || isAnimeLabel(item.nome)) continue;
                        seriesPool.add(item);
                    }
                    return firstUnseenSeries(seen, rotated(seriesPool, offset), "series");
                }
                case "NOVELAS":
                    return firstUnseenSeries(seen, rotated(collectNovela(db), offset), "novelas");
                case "KIDS": {
                    // Movies are tried first; copy rewrites the subtitle and targetSection to
                    // "kids" and keeps every other field. The key already recorded in seen uses
                    // mediaType "movie" and is unaffected by the copy.
                    TmdbShelfItem kidsMovie = firstUnseenMovie(seen, rotated(db.getMoviesPage(0, 120), offset));
                    if (kidsMovie != null) {
                        return kidsMovie.copy(kidsMovie.title, "kids", kidsMovie.posterUrl, kidsMovie.backdropUrl, kidsMovie.overview, kidsMovie.mediaType, "kids", kidsMovie.tmdbId, kidsMovie.logoUrl, kidsMovie.category, kidsMovie.year, kidsMovie.voteAverage, kidsMovie.continuePosition, kidsMovie.continueDuration, kidsMovie.catalogId, kidsMovie.playbackUrl, kidsMovie.catalogLogo);
                    }
                    // Series are consulted only when no unseen movie was found.
                    TmdbShelfItem kidsSeries = firstUnseenSeries(seen, rotated(db.getSeriesPageWithFallback(0, 120), offset), "kids");
                    return kidsSeries == null ? null : kidsSeries.copy(kidsSeries.title, "kids", kidsSeries.posterUrl, kidsSeries.backdropUrl, kidsSeries.overview, kidsSeries.mediaType, "kids", kidsSeries.tmdbId, kidsSeries.logoUrl, kidsSeries.category, kidsSeries.year, kidsSeries.voteAverage, kidsSeries.continuePosition, kidsSeries.continueDuration, kidsSeries.catalogId, kidsSeries.playbackUrl, kidsSeries.catalogLogo);
                }
                case "ANIME":
                    return firstUnseenSeries(seen, rotated(collectAnime(db), offset), "anime");
                default:
                    return null;
            }
        } catch (Exception ignored) {
            // Any exception becomes an empty slot rather than aborting the hub build.
            return null;
        }
    }

    /**
     * The list starts at offset (taken modulo its size) and wraps around to its head.
     */
    public static final <T> List<T> rotated(List<T> list, int offset) {
        // Example: size 5 and offset 7 give shift 2, so [a,b,c,d,e] becomes [c,d,e,a,b]; offset -1
        // gives shift 4 through floorMod. Returning early on an empty list avoids a modulo by
        // zero.
        if (list.isEmpty()) return list;
        int shift = Math.floorMod(offset, list.size());
        return CollectionsKt.plus(CollectionsKt.drop(list, shift), CollectionsKt.take(list, shift));
    }

    /**
     * The card is built once for the duplicate test, which also records its key, and again for the
     * return value. Blank names are skipped, and null comes back when every movie is already seen.
     */
    public static final TmdbShelfItem firstUnseenMovie(LinkedHashSet<String> seen, List<MovieItem2> movies) {
        for (MovieItem2 item : movies) {
            if (StringsKt.isBlank(item.name)) continue;
            if (addIfUnseen(seen, toMovieCard(item, "movies"))) return toMovieCard(item, "movies");
        }
        return null;
    }

    /**
     * fallbackSection becomes the card label, which toSeriesCard also maps to the targetSection.
     */
    public static final TmdbShelfItem firstUnseenSeries(LinkedHashSet<String> seen, List<SeriesItem> items, String fallbackSection) {
        for (SeriesItem item : items) {
            if (StringsKt.isBlank(item.nome)) continue;
            if (addIfUnseen(seen, toSeriesCard(item, fallbackSection))) return toSeriesCard(item, fallbackSection);
        }
        return null;
    }

    /**
     * The normalized logo serves as both poster and backdrop. A non-numeric movieId gives tmdbId
     * 0, the label becomes the subtitle, and the target is always "movies".
     */
    public static TmdbShelfItem toMovieCard(MovieItem2 item, String label) {
        String url = normalizePosterUrl(item.logo);
        Integer parsedId = StringsKt.toIntOrNull(item.movieId);
        return new TmdbShelfItem(
                item.name,
                label,
                url,
                url,
                "",
                "movie",
                "movies",
                parsedId != null ? parsedId.intValue() : 0,
                "",
                item.category,
                "",
                0.0f,
                item.continuePosition,
                item.continueDuration,
                "",
                "",
                ""
        );
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex deletes
     * the marks, so " Animação " becomes "animacao". Null is treated as "".
     */
    public static String normalizeLabel(String value) {
        String normalized = Normalizer.normalize(value == null ? "" : value, Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return StringsKt.trim(normalized.toLowerCase(Locale.ROOT)).toString();
    }

    /**
     * Absolute http or https URLs (scheme matched case-insensitively) pass through; a value
     * starting with "/" is treated as a TMDB image path, so "/abc.jpg" becomes tmdbImageUrl() +
     * "/w780/abc.jpg"; anything else is returned trimmed.
     */
    public static String normalizePosterUrl(String raw) {
        String url = raw != null ? StringsKt.trim(raw).toString() : null;
        if (url == null) url = "";
        if (StringsKt.isBlank(url)) return "";
        if (StringsKt.startsWith(url, "http://", true) || StringsKt.startsWith(url, "https://", true)) return url;
        if (StringsKt.startsWith(url, "/", false)) return AppConfig.tmdbImageUrl() + "/w780" + url;
        return url;
    }

    /**
     * Blocking work (network, database, prefs). A rebuilt hub has 13 slots: 0 to 2 from the plan
     * or local fallback, 3 for continue watching, 4 from offset 8 and 5 to 12 from offsets 9 to
     * 16. Any slot may be null.
     */
    public static void refreshCache(Context context, CatalogDatabase db, String sectionRaw) {
        String section = normalizeSection(sectionRaw);

        boolean alreadyCached = false;
        try {
            // Normalizing an already normalized section leaves it unchanged, e.g. "KIDS" stays
            // "KIDS".
            String key = normalizeSection(section);
            long at = context.getApplicationContext()
                    .getSharedPreferences("premium4_catalog_hub_cache_v4", Context.MODE_PRIVATE)
                    .getLong(key + "_at", 0L);
            boolean fresh = false;
            if (at > 0L) {
                long age = System.currentTimeMillis() - at;
                fresh = 0L <= age && age < 86400001L;
            }
            // A fresh cache with an image in its first five entries skips the rebuild; loadCache
            // repeats the freshness check on its own.
            if (fresh) {
                for (TmdbShelfItem item : CollectionsKt.take(loadCache(context, key), 5)) {
                    if (!StringsKt.isBlank(imageUrlOf(item))) {
                        alreadyCached = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            alreadyCached = false;
        }

        if (alreadyCached) {
            // The reuse path downloads posters with the same indices as the original build, so the
            // keys from buildCacheKey match.
            List<TmdbShelfItem> previousHub = CollectionsKt.take(loadCache(context, section), 13);
            for (int i = 0; i < previousHub.size(); i++) {
                TmdbShelfItem item = previousHub.get(i);
                String image = imageUrlOf(item);
                if (!StringsKt.isBlank(image)) {
                    PosterLoader.downloadToCache(context, image, buildCacheKey(section, i, item));
                }
            }
            return;
        }

        List<TmdbShelfItem> out = new ArrayList<>(13);
        LinkedHashSet<String> seen = new LinkedHashSet<>();

        // Each pair holds a TMDB URL and the lowercase section passed to fetchTmdbSearch. An
        // unknown section gets no plan, every local pick returns null, and the health check then
        // stops the save.
        List<Pair<String, String>> plan;
        switch (normalizeSection(section)) {
            case "MOVIES":
                plan = CollectionsKt.listOf(new Pair<>(AppConfig.tmdbApiUrl() + "/trending/movie/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false", "movies"), new Pair<>(AppConfig.tmdbApiUrl() + "/movie/now_playing?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&region=" + FlixUtils.getCountryCode() + "&include_adult=false", "movies"), new Pair<>(AppConfig.tmdbApiUrl() + "/movie/popular?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&region=" + FlixUtils.getCountryCode() + "&include_adult=false", "movies"));
                break;
            case "SERIES":
                plan = CollectionsKt.listOf(new Pair<>(AppConfig.tmdbApiUrl() + "/trending/tv/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag(), "series"), new Pair<>(AppConfig.tmdbApiUrl() + "/tv/on_the_air?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag(), "series"), new Pair<>(AppConfig.tmdbApiUrl() + "/search/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&query=novela", "series"));
                break;
            case "NOVELAS":
                plan = CollectionsKt.listOf(new Pair<>(AppConfig.tmdbApiUrl() + "/search/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&query=novela", "novelas"), new Pair<>(AppConfig.tmdbApiUrl() + "/search/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&query=telenovela", "novelas"), new Pair<>(AppConfig.tmdbApiUrl() + "/search/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&query=dorama", "novelas"));
                break;
            case "KIDS":
                plan = CollectionsKt.listOf(new Pair<>(AppConfig.tmdbApiUrl() + "/discover/movie?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&region=" + FlixUtils.getCountryCode() + "&include_adult=false&with_genres=10751&sort_by=popularity.desc", "kids"), new Pair<>(AppConfig.tmdbApiUrl() + "/discover/movie?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&region=" + FlixUtils.getCountryCode() + "&include_adult=false&with_genres=16,10751&sort_by=primary_release_date.desc", "kids"), new Pair<>(AppConfig.tmdbApiUrl() + "/discover/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&with_genres=10762,16&sort_by=popularity.desc", "kids"));
                break;
            case "ANIME":
                plan = CollectionsKt.listOf(new Pair<>(AppConfig.tmdbApiUrl() + "/search/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&query=anime", "anime"), new Pair<>(AppConfig.tmdbApiUrl() + "/discover/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&with_keywords=210024&sort_by=first_air_date.desc", "anime"), new Pair<>(AppConfig.tmdbApiUrl() + "/discover/tv?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&with_keywords=210024&sort_by=popularity.desc", "anime"));
                break;
            default:
                plan = Collections.emptyList();
                break;
        }

        // Slot i takes the first unseen card from the i-th plan URL; a failed fetch, or results
        // that are all seen, falls back to pickFromCategory with offset i.
        for (int i = 0; i < 3; i++) {
            TmdbShelfItem item = null;
            Pair<String, String> planItem = CollectionsKt.getOrNull(plan, i);
            if (planItem != null) {
                try {
                    for (TmdbShelfItem candidate : fetchTmdbSearch(planItem.getFirst(), planItem.getSecond())) {
                        if (addIfUnseen(seen, candidate)) {
                            item = candidate;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                    item = null;
                }
            }
            if (item == null) {
                item = pickFromCategory(db, section, i, seen);
            }
            out.add(item);
        }

        // Continue-watching slot: the first resumable title not already shown, with subtitle
        // "Continuar". For series, toSeriesCard maps that label to target "series".
        TmdbShelfItem recent = null;
        try {
            switch (normalizeSection(section)) {
                case "MOVIES":
                    for (MovieItem2 item : db.getContinueWatchingMovies()) {
                        if (addIfUnseen(seen, toMovieCard(item, "Continuar"))) {
                            recent = toMovieCard(item, "Continuar");
                            break;
                        }
                    }
                    break;
                case "SERIES":
                    for (SeriesItem item : db.getContinueWatchingSeries()) {
                        if (addIfUnseen(seen, toSeriesCard(item, "Continuar"))) {
                            recent = toSeriesCard(item, "Continuar");
                            break;
                        }
                    }
                    break;
                case "NOVELAS":
                    for (SeriesItem item : db.getContinueWatchingSeries()) {
                        boolean novela = isNovelaLabel(item.category) || isNovelaLabel(item.nome);
                        // A novela label is required and an anime label rules the item out,
                        // mirroring collectNovela.
                        if (!novela || isAnimeLabel(item.category) || isAnimeLabel(item.nome)) continue;
                        if (addIfUnseen(seen, toSeriesCard(item, "Continuar"))) {
                            recent = toSeriesCard(item, "Continuar");
                            break;
                        }
                    }
                    break;
                case "KIDS": {
                    // Both kids loops record their first unseen match in seen, even though only
                    // one card is used; the movie wins, and the series key stays recorded, so
                    // later picks skip that series.
                    MovieItem2 kidsMovie = null;
                    for (MovieItem2 item : db.getContinueWatchingMovies()) {
                        if (!isKidsLabel(item.category)) continue;
                        TmdbShelfItem candidate = toMovieCard(item, "Continuar");
                        if (addIfUnseen(seen, candidate)) {
                            kidsMovie = item;
                            break;
                        }
                    }

                    SeriesItem kidsSeries = null;
                    for (SeriesItem item : db.getContinueWatchingSeries()) {
                        if (!isKidsLabel(item.category)) continue;
                        TmdbShelfItem candidate = toSeriesCard(item, "Continuar");
                        if (addIfUnseen(seen, candidate)) {
                            kidsSeries = item;
                            break;
                        }
                    }

                    if (kidsMovie != null) recent = toMovieCard(kidsMovie, "Continuar");
                    else if (kidsSeries != null) recent = toSeriesCard(kidsSeries, "Continuar");
                    break;
                }
                case "ANIME":
                    for (SeriesItem item : db.getContinueWatchingSeries()) {
                        // Unlike the kids case, anime here may be recognised by name as well as
                        // category.
                        if (!isAnimeLabel(item.category) && !isAnimeLabel(item.nome)) continue;
                        if (addIfUnseen(seen, toSeriesCard(item, "Continuar"))) {
                            recent = toSeriesCard(item, "Continuar");
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
            // On failure the slot is still added as null, which keeps later slots at fixed
            // positions.
            recent = null;
        }
        out.add(recent);

        // Offset 8 starts this pool away from the offsets 0 to 2 already used by the fallback
        // slots.
        out.add(pickFromCategory(db, section, 8, seen));

        int offset = 9;
        // With five slots filled, this loop adds offsets 9 through 16 to reach 13.
        while (out.size() < 13) {
            out.add(pickFromCategory(db, section, offset, seen));
            offset++;
        }

        List<TmdbShelfItem> fresh = CollectionsKt.take(out, 13);
        boolean healthy = false;
        // Same rule loadCache uses: if none of the first five slots has a title, nothing is saved
        // or downloaded and any earlier cache stays as it was.
        for (TmdbShelfItem item : CollectionsKt.take(fresh, 5)) {
            if (item != null && !StringsKt.isBlank(item.title)) {
                healthy = true;
                break;
            }
        }
        if (!healthy) return;

        // The save happens before the downloads, so the stored list and the download indices
        // describe the same 13 slots.
        saveCache(context, section, fresh);
        List<TmdbShelfItem> cached13 = CollectionsKt.take(fresh, 13);
        for (int i = 0; i < cached13.size(); i++) {
            TmdbShelfItem item = cached13.get(i);
            String image = imageUrlOf(item);
            if (!StringsKt.isBlank(image)) {
                PosterLoader.downloadToCache(context, image, buildCacheKey(section, i, item));
            }
        }
    }

    /**
     * Stores at most 13 cards, writing null slots as JSON null to keep positions, and stamps the
     * current time for loadCache's one-day window. apply() writes asynchronously, and any
     * exception means nothing is written.
     */
    public static void saveCache(Context context, String sectionRaw, List<TmdbShelfItem> items) {
        try {
            String section = normalizeSection(sectionRaw);
            JSONArray arr = new JSONArray();
            for (TmdbShelfItem item : CollectionsKt.take(items, 13)) {
                arr.put(item == null ? JSONObject.NULL : toJson(item));
            }
            context.getApplicationContext()
                    .getSharedPreferences("premium4_catalog_hub_cache_v4", Context.MODE_PRIVATE)
                    .edit()
                    .putString(section + "_items", arr.toString())
                    .putLong(section + "_at", System.currentTimeMillis())
                    .apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * The check both tests and records: true only when the key was newly added. For example "tv"
     * and " Dark" give "tv| dark". A TV card with an empty title gives "tv|", whose 3 characters
     * fail the length test.
     */
    public static boolean addIfUnseen(LinkedHashSet<String> seen, TmdbShelfItem item) {
        if (item == null) return false;
        String key = StringsKt.trim(item.mediaType + "|" + item.title).toString().toLowerCase(Locale.ROOT);
        return key.length() >= 4 && seen.add(key);
    }

    /**
     * Trims and upper-cases, so " kids " becomes "KIDS"; a blank value defaults to "MOVIES".
     */
    public static String normalizeSection(String section) {
        String clean = StringsKt.trim(section).toString().toUpperCase(Locale.ROOT);
        return StringsKt.isBlank(clean) ? "MOVIES" : clean;
    }

    /**
     * The label picks the target, case-insensitively: "kids", "anime", "novela" or "novelas" map
     * to their sections, and anything else, e.g. "Continuar", maps to "series". mediaType is
     * always "tv".
     */
    public static TmdbShelfItem toSeriesCard(SeriesItem item, String label) {
        String url = normalizePosterUrl(item.logo);
        String target = label.equalsIgnoreCase("kids") ? "kids"
                : label.equalsIgnoreCase("anime") ? "anime"
                : (label.equalsIgnoreCase("novelas") || label.equalsIgnoreCase("novela")) ? "novelas"
                : "series";
        Integer parsedId = StringsKt.toIntOrNull(item.seriesId);
        return new TmdbShelfItem(
                item.nome,
                label,
                url,
                url,
                "",
                "tv",
                target,
                parsedId != null ? parsedId.intValue() : 0,
                "",
                item.category,
                "",
                0.0f,
                item.continuePosition,
                item.continueDuration,
                "",
                "",
                ""
        );
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException methodThrow(Throwable throwable) throws T {
        // The cast is to an erased type parameter, so it throws no ClassCastException and the
        // original throwable leaves unchanged.
        throw (T) throwable;
    }
}
