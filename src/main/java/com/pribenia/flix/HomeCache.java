/*
 * Keeps the home screen's featured list, recommended list and a map of one item per section key in
 * static fields, mirrored to a private SharedPreferences file as JSON. putItems and persist write
 * the file, and restore reads it back; only the first restore call does work, until clear resets
 * the restored flag. Every read checks age with isWithin, against 6 hours for freshness or 7 days
 * for usability. The instance methods synchronize on the HomeCache object, while the static checks
 * read the volatile fields without that lock.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

/**
 * Cache unificado da home:
 * - featured / recomendados
 * - home rails (trending, releases, kids, novelas)
 */
public final class HomeCache {
    public static final HomeCache INSTANCE = new HomeCache();

    /**
     * 6 h = 21,600,000 ms. This is the freshness window, and also the window getCachedItem and
     * restore use when isIntermed is false; the 7-day literals (604,800,000 ms) mark the usability
     * limit.
     */
    private static final long TTL_MS = 6 * 60 * 60 * 1000L;
    private static final String PREFS = "premium4_home_cache";
    private static final String K_AT = "at";
    private static final String K_FEATURED = "featured_items";
    private static final String K_RECOMMENDED = "recommended_items";

    public static volatile List<TmdbShelfItem> featuredItems = EmptyList.INSTANCE;
    public static volatile List<TmdbShelfItem> recommendedItems = EmptyList.INSTANCE;

    // Chave (seção alvo) → item
    public static volatile LinkedHashMap<String, TmdbShelfItem> itemsByKey = new LinkedHashMap<>();
    /**
     * One timestamp covers the whole map: putItems refreshes it for every entry, so entries merged
     * from the previous map age from the latest write, not from their own.
     */
    public static volatile long itemsAt;
    public static volatile long featuredAt;
    public static volatile long recommendedAt;

    /** Indica se o cache já foi restaurado do disco. */
    public static volatile boolean restored;

    /** Retorna cópia da lista de destaques em cache. */
    public List<TmdbShelfItem> getFeaturedItems() {
        synchronized (this) {
            // After 7 days the list is reported as EmptyList.INSTANCE even if the field still holds data.
            // The copy keeps callers from mutating the shared list.
            if (!isWithin(featuredAt, 7 * 24 * 60 * 60 * 1000L)) return EmptyList.INSTANCE;
            return new ArrayList<>(featuredItems);
        }
    }

    /** Retorna cópia da lista de recomendados em cache. */
    public List<TmdbShelfItem> getRecommendedItems() {
        synchronized (this) {
            if (!isWithin(recommendedAt, 7 * 24 * 60 * 60 * 1000L)) return EmptyList.INSTANCE;
            return new ArrayList<>(recommendedItems);
        }
    }

    /** Retorna item em cache para a chave informada, validando TTL. */
    public synchronized TmdbShelfItem getCachedItem(String key, boolean isIntermed) {
        // With isIntermed the item stays readable for 7 days instead of 6 hours; an unknown key
        // simply returns null.
        long ttl = isIntermed ? 7 * 24 * 60 * 60 * 1000L : TTL_MS;
        if (!isWithin(itemsAt, ttl)) return null;
        return itemsByKey.get(key);
    }

    /**
     * Persiste itens no cache de memória e disco.
     * @param context contexto Android
     * @param batch mapa de entradas (chave → item)
     */
    public synchronized void putItems(Context context, Map<String, TmdbShelfItem> batch) {
        // An empty batch returns before touching itemsAt, so it neither refreshes the age nor
        // writes to disk.
        if (batch.isEmpty()) return;
        LinkedHashMap<String, TmdbShelfItem> next = new LinkedHashMap<>();
        // Old entries survive only if the map is under 7 days old, and batch values win on equal
        // keys. A new map is built and swapped in, so readers holding the old one see it
        // unchanged.
        if (isWithin(itemsAt, 7 * 24 * 60 * 60 * 1000L)) next.putAll(itemsByKey);
        next.putAll(batch);
        itemsByKey = next;
        itemsAt = System.currentTimeMillis();
        // Writes all three lists and timestamps, not just the batch; keys other than the five
        // persisted section names stay in memory only.
        persist(context);
    }

    /** Retorna se o cache home está fresco (dentro do TTL). */
    public static boolean isHomeCacheFresh() {
        // Fresh needs a featured item whose playbackUrl is not matched by StringsKt.isBlank. It also needs
        // non-empty recommendations, with both lists within TTL_MS.
        return featuredItems.stream().anyMatch(it -> !StringsKt.isBlank(it.playbackUrl)) &&
                !recommendedItems.isEmpty() &&
                isWithin(featuredAt, TTL_MS) && isWithin(recommendedAt, TTL_MS);
    }

    /** Usable but no longer fresh: the cache is shown while a refresh runs in the background. */
    public static boolean needsBackgroundRefresh() {
        return isCacheUsable() && !isHomeCacheFresh();
    }

    /** Verifica se algum cache está íntegro (dentro de 1 semana). */
    public static boolean isCacheUsable() {
        // For example, featured saved 3 days ago with a titled poster item, plus empty
        // recommendations but a 2-entry map written 1 day ago, gives true. A featured list whose
        // items all lack images gives false whatever the rows hold.
        boolean featuredOk = isWithin(featuredAt, 7 * 24 * 60 * 60 * 1000L) &&
                featuredItems.stream().anyMatch(i -> !StringsKt.isBlank(i.title) && (!StringsKt.isBlank(i.backdropUrl) || !StringsKt.isBlank(i.posterUrl)));
        boolean rowsOk = (isWithin(recommendedAt, 7 * 24 * 60 * 60 * 1000L) && !recommendedItems.isEmpty()) ||
                (isWithin(itemsAt, 7 * 24 * 60 * 60 * 1000L) && !itemsByKey.isEmpty());
        return featuredOk && rowsOk;
    }

    /** Restaura cache do SharedPreferences para memória (uma vez por sessão). */
    public synchronized void restore(Context context, boolean isIntermed) {
        if (restored) return;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long at = sp.getLong(K_AT, 0L);
        // Per-list timestamps fall back to the shared "at" value, which persist writes as the
        // newest of the three.
        long itemsTs = sp.getLong("items_at", at);
        long featuredTs = sp.getLong("featured_at", at);
        long recommendedTs = sp.getLong("recommended_at", at);
        // isIntermed widens every age check in this restore to 7 days, so a 2-day-old cache loads
        // only when it is true.
        long ttl = isIntermed ? 7 * 24 * 60 * 60 * 1000L : TTL_MS;

        LinkedHashMap<String, TmdbShelfItem> loadedMap = new LinkedHashMap<>();
        if (isWithin(itemsTs, ttl)) {
            // Only these five keys are read; a missing or unparsable entry is left out of
            // loadedMap rather than failing the restore.
            for (String key : (List<String>) CollectionsKt.listOf(new String[]{"trending_movie", "trending_series", "releases", "kids", "novelas"})) {
                String json = sp.getString(key, null);
                TmdbShelfItem item = parseItem(json == null ? "" : json);
                if (item != null) loadedMap.put(key, item);
            }
        }
        List<TmdbShelfItem> loadedFeatured;
        if (isWithin(featuredTs, ttl)) {
            String json = sp.getString(K_FEATURED, null);
            loadedFeatured = parseItemList(6, json == null ? "" : json);
        } else {
            loadedFeatured = EmptyList.INSTANCE;
        }
        List<TmdbShelfItem> loadedRecommended;
        if (isWithin(recommendedTs, ttl)) {
            String json = sp.getString(K_RECOMMENDED, null);
            loadedRecommended = parseItemList(18, json == null ? "" : json);
        } else {
            loadedRecommended = EmptyList.INSTANCE;
        }

        // Disk data replaces memory when memory is empty, past the window, or no newer than disk;
        // for example, memory itemsAt 1,000 and disk items_at 1,200 loads the disk map. With
        // nothing usable on disk and memory past the window, memory is dropped and its timestamp
        // zeroed.
        if (!loadedMap.isEmpty() && (itemsByKey.isEmpty() || !isWithin(itemsAt, ttl) || itemsTs >= itemsAt)) {
            itemsByKey = loadedMap;
            itemsAt = itemsTs;
        } else if (!isWithin(itemsAt, ttl)) {
            itemsByKey = new LinkedHashMap<>();
            itemsAt = 0L;
        }

        if (!loadedFeatured.isEmpty() && (featuredItems.isEmpty() || !isWithin(featuredAt, ttl) || featuredTs >= featuredAt)) {
            featuredItems = loadedFeatured;
            featuredAt = featuredTs;
        } else if (!isWithin(featuredAt, ttl)) {
            featuredItems = EmptyList.INSTANCE;
            featuredAt = 0L;
        }

        if (!loadedRecommended.isEmpty() && (recommendedItems.isEmpty() || !isWithin(recommendedAt, ttl) || recommendedTs >= recommendedAt)) {
            recommendedItems = loadedRecommended;
            recommendedAt = recommendedTs;
        } else if (!isWithin(recommendedAt, ttl)) {
            recommendedItems = EmptyList.INSTANCE;
            recommendedAt = 0L;
        }

        // Set even when nothing loaded, so later calls skip the disk until clear runs.
        restored = true;
    }

    /** Limpa todo o cache (memória e disco). */
    public void clear(Context context) {
        synchronized (this) {
            // The map is emptied in place here, unlike putItems, which swaps in a new one, so
            // anyone holding the map reference sees it emptied.
            itemsByKey.clear();
            featuredItems = EmptyList.INSTANCE;
            recommendedItems = EmptyList.INSTANCE;
            itemsAt = 0L;
            featuredAt = 0L;
            recommendedAt = 0L;
            restored = false;
            context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Persiste cache em SharedPreferences.
     * @param context contexto Android
     */
    public synchronized void persist(Context context) {
        SharedPreferences.Editor ed = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putLong(K_AT, Math.max(itemsAt, Math.max(featuredAt, recommendedAt)))
                .putLong("items_at", itemsAt)
                .putLong("featured_at", featuredAt)
                .putLong("recommended_at", recommendedAt);

        // A section key absent from the map is removed from disk, so a key dropped in memory does
        // not come back on a later restore.
        for (String key : (List<String>) CollectionsKt.listOf(new String[]{"trending_movie", "trending_series", "releases", "kids", "novelas"})) {
            TmdbShelfItem item = itemsByKey.get(key);
            if (item != null) ed.putString(key, itemToJson(item).toString());
            else ed.remove(key);
        }
        // Empty lists remove their key; restore then reads null and treats it as an empty list.
        if (!featuredItems.isEmpty()) ed.putString(K_FEATURED, listToJson(featuredItems).toString());
        else ed.remove(K_FEATURED);
        if (!recommendedItems.isEmpty()) ed.putString(K_RECOMMENDED, listToJson(recommendedItems).toString());
        else ed.remove(K_RECOMMENDED);
        ed.apply();
    }

    /** Limita tamanho da lista, descarta itens sem título ou imagem e remove duplicatas por mediaType+tmdbId+título. */
    public static ArrayList<TmdbShelfItem> distinctItems(int max, List<TmdbShelfItem> source) {
        // The dedup key is lowercased mediaType, tmdbId and the trimmed lowercased title joined by
        // '|'. For example, "Movie", 550 and " Heat " give "movie|550|heat". The first item with a
        // key wins, and order is kept.
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        ArrayList<TmdbShelfItem> out = new ArrayList<>(max);
        for (TmdbShelfItem item : source) {
            // max is checked before each item, so at most max items come back; a negative max
            // makes the ArrayList constructor throw.
            if (out.size() >= max) break;
            String mediaType = item.mediaType.toLowerCase(Locale.ROOT);
            String title = StringsKt.trim(item.title).toString().toLowerCase(Locale.ROOT);
            String key = new StringBuilder().append(mediaType).append("|").append(item.tmdbId).append("|").append(title).toString();
            // Rejected items are skipped before their key is recorded, so a later valid item with
            // the same key can still be kept.
            if (StringsKt.isBlank(item.title)) continue;
            if (StringsKt.isBlank(item.posterUrl) && StringsKt.isBlank(item.backdropUrl)) continue;
            if (seen.add(key)) out.add(item);
        }
        return out;
    }

    /** Checa se timestamp está dentro do TTL. */
    public static boolean isWithin(long ts, long ttlMs) {
        // A future timestamp gives a negative delta and counts as expired, as does any
        // non-positive ts. The upper edge is inclusive, so delta == ttlMs still passes.
        if (ts <= 0) return false;
        long delta = System.currentTimeMillis() - ts;
        return 0L <= delta && delta <= ttlMs;
    }

    /** Converte TmdbShelfItem para JSONObject. */
    public static JSONObject itemToJson(TmdbShelfItem item) {
        try {
            // JSONObject.put throws the checked JSONException for a NaN or infinite voteAverage,
            // and rethrow passes it on unwrapped.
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
                    .put("continueDuration", item.continueDuration)
                    .put("catalogId", item.catalogId)
                    .put("playbackUrl", item.playbackUrl)
                    .put("catalogLogo", item.catalogLogo);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Converte lista de itens para JSONArray. */
    public static JSONArray listToJson(List<TmdbShelfItem> items) {
        JSONArray array = new JSONArray();
        for (TmdbShelfItem item : items) {
            array.put(itemToJson(item));
        }
        return array;
    }

    /** Converte JSONObject para TmdbShelfItem. */
    public static TmdbShelfItem parseItem(String json) {
        // Blank input, malformed JSON or a failing constructor yields null. Missing fields take
        // defaults: mediaType "movie", targetSection "movies" and 0 for numbers.
        if (StringsKt.isBlank(json)) return null;
        try {
            JSONObject object = new JSONObject(json);
            return new TmdbShelfItem(
                    object.optString("title", ""),
                    object.optString("subtitle", ""),
                    object.optString("posterUrl", ""),
                    object.optString("backdropUrl", ""),
                    object.optString("overview", ""),
                    object.optString("mediaType", "movie"),
                    object.optString("targetSection", "movies"),
                    object.optInt("tmdbId", 0),
                    object.optString("logoUrl", ""),
                    object.optString("category", ""),
                    object.optString("year", ""),
                    (float) object.optDouble("voteAverage", 0d),
                    object.optLong("continuePosition", 0),
                    object.optLong("continueDuration", 0),
                    object.optString("catalogId", ""),
                    object.optString("playbackUrl", ""),
                    object.optString("catalogLogo", ""));
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Converte lista JSON para List<TmdbShelfItem> (no máximo max itens). */
    public static List<TmdbShelfItem> parseItemList(int max, String json) {
        if (StringsKt.isBlank(json)) return EmptyList.INSTANCE;
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<TmdbShelfItem> out = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Entries that are not JSON objects are passed as blank text and skipped by
                // parseItem's blank check.
                TmdbShelfItem item = parseItem(array.optJSONObject(i) != null ? array.optJSONObject(i).toString() : "");
                if (item != null) out.add(item);
                // Only parsed items count toward max. A malformed array returns EmptyList.INSTANCE.
                if (out.size() >= max) break;
            }
            return out;
        } catch (Exception ignored) {
            return EmptyList.INSTANCE;
        }
    }

    /** Relança a exceção original sem precisar declará-la. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown as
        // is; the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
