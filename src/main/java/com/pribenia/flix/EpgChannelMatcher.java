package com.pribenia.flix;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Maps free-form channel names to channel ids in the on-disk EPG cache file and returns that
 * channel's programmes. The parsed snapshot and both LRU caches are static, so they are shared by
 * every instance and guarded by CACHE_LOCK.
 */
public final class EpgChannelMatcher {

    public final Context appContext;
    public static final Object CACHE_LOCK = new Object();
    /**
     * This is replaced whenever the cache file's path, modification time or size changes. It is
     * read and written under CACHE_LOCK in findProgrammes.
     */
    public static volatile CacheSnapshot cachedEpgIndex = null;
    /**
     * Maps a joined set of compact search keys to a channel id. A null id is stored too, so a
     * failed match is not scored again.
     */
    public static final cache.LruCache2 channelNameCache = new cache.LruCache2(320, 0.75f, true, 1);

    /**
     * Keyed by snapshot marker plus channel id. It holds sorted programme lists that are handed
     * out only as copies.
     */
    public static final cache.LruCache2 programmeCache = new cache.LruCache2(320, 0.75f, true, 2);

    public EpgChannelMatcher(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns the first argument that is a positive Number or a numeric string after trimming,
     * else 0. longValue truncates, so 1.9 gives 1 and 0.5 is skipped. Null and other types count
     * as 0.
     */
    public static long firstPositiveValue(Object... values) {
        for (Object value : values) {
            long parsed = 0L;
            if (value instanceof Number) {
                parsed = ((Number) value).longValue();
            } else if (value instanceof String) {
                String text = StringsKt.trim((String) value).toString();
                Long numeric = StringsKt.toLongOrNull(text);
                parsed = numeric != null ? numeric.longValue() : 0L;
            }
            if (parsed > 0L) {
                return parsed;
            }
        }
        return 0L;
    }

    /**
     * Indexes a name under "r:" plus its lower-cased trimmed form and "c:" plus its compact search
     * key, both pointing at id. putIfAbsent keeps the first id stored under a key. A blank name or
     * id adds nothing.
     */
    public static final void indexName(LinkedHashMap<String, String> linkedHashMap, EpgChannelMatcher epgChannelMatcher, String str, String str2) {
        String string;
        if (str != null) {
            string = StringsKt.trim(str).toString();
        } else {
            string = null;
        }
        if (string == null) {
            string = "";
        }
        if (StringsKt.isBlank(string) || StringsKt.isBlank(str2)) {
            return;
        }
        String lowerCase = string.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        linkedHashMap.putIfAbsent("r:" + lowerCase, str2);
        String optString = epgChannelMatcher.buildSearchKey(string).optString("compact");
        if (StringsKt.isBlank(optString)) {
            return;
        }
        linkedHashMap.putIfAbsent("c:" + optString, str2);
    }

    /**
     * Runs cleanTitle, then removes quality tags anywhere in the text, not only at the end. For
     * example, "Sports HD 2" becomes "Sports 2", because cleanTitle only drops a trailing tag.
     */
    public static String stripQuality(String input) {
        String cleaned = cleanTitle(input);
        // Flag 66 is CASE_INSENSITIVE | UNICODE_CASE, so "hd" and "Hd" match as well.
        Pattern pattern = Pattern.compile("\\b(UHD|FHD|HD|SD|4K|8K|1080P?|720P?|480P?)\\b", 66);
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String replaced = pattern.matcher(cleaned).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaced, "replaceAll(...)");
        Pattern compile = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll = compile.matcher(replaced).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        return StringsKt.trim(replaceAll).toString();
    }

    /**
     * The steps run in a fixed order. The (alt)/backup/op marker is removed only when it is last,
     * so "Sports (alt) FHD" loses FHD but keeps alt, which ends as "Sports alt" after the
     * punctuation step.
     */
    public static String cleanTitle(String raw) {
        String text = StringsKt.trim(raw).toString();
        // &amp; is replaced first, so a double-escaped "&amp;lt;" ends as "<".
        String replaceAll = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "&amp;", "&", false), "&quot;", "\"", false), "&apos;", "'", false), "&lt;", "<", false), "&gt;", ">", false);
        Pattern compile = Pattern.compile("^\\s*(?:\\[[^]]+]|(?:BR|BRA|BRASIL))\\s*[:|\\-]\\s*", 66);
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll2 = compile.matcher(replaceAll).replaceAll("");
        String replaceAll3 = Pattern.compile("^\\d+\\s*[-:]\\s*").matcher(replaceAll2).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll3, "replaceAll(...)");
        Pattern compile2 = Pattern.compile("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", 66);
        Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
        String replaceAll4 = compile2.matcher(replaceAll3).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll4, "replaceAll(...)");
        Pattern compile3 = Pattern.compile("\\s+(sd|hd|fhd|uhd|4k|8k|1080p?|720p?|480p?|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", 66);
        Intrinsics.checkNotNullExpressionValue(compile3, "compile(...)");
        String replaceAll5 = compile3.matcher(replaceAll4).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll5, "replaceAll(...)");
        // These words are removed anywhere as whole words and leave a space, which the whitespace
        // step then collapses.
        Pattern compile4 = Pattern.compile("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", 66);
        Intrinsics.checkNotNullExpressionValue(compile4, "compile(...)");
        String replaceAll6 = compile4.matcher(replaceAll5).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll6, "replaceAll(...)");
        String replaceAll7 = MiscUtils.replaceAll("[|_/\\\\\\-\\.\\(\\)\\[\\]]+", "compile(...)", replaceAll6, " ", "replaceAll(...)");
        Pattern compile5 = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(compile5, "compile(...)");
        String replaceAll8 = compile5.matcher(replaceAll7).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll8, "replaceAll(...)");
        return StringsKt.trim(replaceAll8).toString();
    }

    /**
     * Returns {compact, tokens}. The input is lower-cased and cleaned, accents are stripped via
     * NFD, and everything outside a-z0-9 becomes a space. Words of one letter and stop words are
     * dropped. For example, "Canal Esporte Brasil HD" gives tokens [esporte] and compact
     * "esporte". "Canal 1" gives a blank compact key.
     */
    public static JSONObject buildSearchKey(String input) {
        try {
            String lowerCase = input.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            String cleanTitle = cleanTitle(lowerCase);
            String normalize = Normalizer.normalize(cleanTitle, Normalizer.Form.NFD);
            String replaceAll = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(normalize).replaceAll("");
            String replaceAll2 = Pattern.compile("[^a-z0-9 ]").matcher(replaceAll).replaceAll(" ");
            String replaceAllTrimmed = MiscUtils.replaceAllAndTrim(Pattern.compile("\\s+").matcher(replaceAll2), " ", "replaceAll(...)");
            Set stopWords = SetsKt.setOf(new String[]{"tv", "canal", "channel", "ao", "aovivo", "vivo", "live", "br", "bra", "brazil", "brasil", "oficial", "online"});
            Iterable words = StringsKt.split(replaceAllTrimmed, new String[]{" "}, false, 0);
            ArrayList arrayList = new ArrayList();
            for (Object obj : words) {
                String str = (String) obj;
                if (!StringsKt.isBlank(str) && str.length() > 1 && !stopWords.contains(str)) {
                    arrayList.add(obj);
                }
            }
            return new JSONObject().put("compact", CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null)).put("tokens", new JSONArray((Collection) arrayList));
        } catch (Throwable th) {
            // JSONObject.put declares the checked JSONException. It is rethrown unchanged instead
            // of being wrapped.
            throw sneakyThrow(th);
        }
    }

    /**
     * Runs two passes. First it looks up the exact r:/c: keys of each value, raw and then cleaned,
     * in the given order, and the first hit wins. Only if nothing hits does it score every
     * channel, and it returns null when the best score is below 48.
     */
    public static String matchChannel(CacheSnapshot snapshot, List<String> values) {
        List keys;
        for (String str : values) {
            String trim = StringsKt.trim(str).toString();
            if (StringsKt.isBlank(trim)) {
                keys = EmptyList.INSTANCE;
            } else {
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                String lowerCase = trim.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                linkedHashSet.add("r:" + lowerCase);
                String optString = buildSearchKey(trim).optString("compact");
                if (!StringsKt.isBlank(optString)) {
                    linkedHashSet.add("c:" + optString);
                }
                String cleanTitle = cleanTitle(trim);
                if (!StringsKt.isBlank(cleanTitle)) {
                    String lowerCase2 = cleanTitle.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                    linkedHashSet.add("r:" + lowerCase2);
                    String optString2 = buildSearchKey(cleanTitle).optString("compact");
                    if (!StringsKt.isBlank(optString2)) {
                        linkedHashSet.add("c:" + optString2);
                    }
                }
                keys = CollectionsKt.toList(linkedHashSet);
            }
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String str2 = (String) snapshot.exactIndex.get((String) it.next());
                if (str2 != null) {
                    return str2;
                }
            }
        }
        ArrayList<ChannelMeta> arrayList = (ArrayList<ChannelMeta>) snapshot.channels;

        String str3 = null;
        int maxNumber = 0;
        Iterator channelIt = arrayList.iterator();
        while (channelIt.hasNext()) {
            ChannelMeta table = (ChannelMeta) channelIt.next();

            int bestScore = 0;
            Iterator it2 = values.iterator();
            while (it2.hasNext()) {
                String str4 = (String) it2.next();
                int max = Math.max(bestScore, similarityScore(str4, table.name));

                bestScore = Math.max(max, similarityScore(str4, table.nameNorm));

                max = Math.max(bestScore, similarityScore(str4, table.baseNorm));

                bestScore = Math.max(max, similarityScore(str4, table.id));

                // 100 is the highest score, so the remaining values cannot improve this channel.
                if (bestScore >= 100) {
                    break;
                }
            }
            // Strict ">" keeps the earliest channel among equal scores. Since maxNumber starts at
            // 0, a channel scoring 0 is never picked.
            if (bestScore > maxNumber) {
                str3 = table.id;

                maxNumber = bestScore;
            }
        }

        if (str3 != null && maxNumber >= 48) {
            return str3;
        }
        return null;
    }

    /**
     * Equal compact keys score 100. If one compact key starts with the other, the score is 80 + 18
     * × shorter/longer, limited to 80–98. For example, "espn" vs "espn2" gives 80 + 14.4,
     * truncated to 94.
     */
    public static int similarityScore(String candidate, String target) {
        JSONObject buildSearchKey = buildSearchKey(candidate);
        JSONObject buildSearchKey2 = buildSearchKey(target);
        String optString = buildSearchKey.optString("compact", "");
        String optString2 = buildSearchKey2.optString("compact", "");
        if (StringsKt.isBlank(optString) || StringsKt.isBlank(optString2)) {
            return 0;
        }
        if (optString.equals(optString2)) {
            return 100;
        }
        if (StringsKt.startsWith(optString, optString2, false) || StringsKt.startsWith(optString2, optString, false)) {
            return Math.max(80, Math.min(98, (int) ((((double) Math.min(optString.length(), optString2.length())) / ((double) Math.max(optString.length(), optString2.length()))) * ((double) 18) + 80.0d)));
        }
        // The remaining case blends 70 × token Jaccard, 20 × 0.75 when either compact key contains
        // the other, and 10 × common-prefix ratio. It is cut by up to 20% for length difference,
        // so it tops out at 95. "Fox Sports" vs "Sports Fox" scores 70.
        Set linkedHashSet = new LinkedHashSet();
        Set linkedHashSet2 = new LinkedHashSet();
        JSONArray optJSONArray = buildSearchKey.optJSONArray("tokens");
        if (optJSONArray == null) {
            optJSONArray = new JSONArray();
        }
        JSONArray optJSONArray2 = buildSearchKey2.optJSONArray("tokens");
        if (optJSONArray2 == null) {
            optJSONArray2 = new JSONArray();
        }
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            String optString3 = optJSONArray.optString(i);
            if (optString3 == null || StringsKt.isBlank(optString3)) {
                optString3 = null;
            }
            if (optString3 != null) {
                linkedHashSet.add(optString3);
            }
        }
        int length2 = optJSONArray2.length();
        for (int i2 = 0; i2 < length2; i2++) {
            String optString4 = optJSONArray2.optString(i2);
            if (optString4 == null || StringsKt.isBlank(optString4)) {
                optString4 = null;
            }
            if (optString4 != null) {
                linkedHashSet2.add(optString4);
            }
        }
        int max;
        if (linkedHashSet.isEmpty()) {
            max = 0;
        } else {
            Iterator iterator = linkedHashSet.iterator();
            max = 0;
            while (iterator.hasNext()) {
                if (linkedHashSet2.contains((String) iterator.next()) && ++max < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        int size2 = linkedHashSet2.size();
        LinkedHashSet union = new LinkedHashSet(MapsKt.mapCapacity(linkedHashSet.size() + size2));
        union.addAll(linkedHashSet);
        CollectionsKt.addAll(union, linkedHashSet2);
        int unionSize = union.size();
        double size = unionSize == 0 ? 0.0d : ((double) max) / ((double) unionSize);
        boolean z = true;
        if (!StringsKt.contains(optString, optString2, false) && !StringsKt.contains(optString2, optString, false)) {
            z = false;
        }
        double d = z ? 0.75d : 0.0d;
        int min = Math.min(optString.length(), optString2.length());
        int prefix;
        // Length of the common prefix.
        for (prefix = 0; prefix < min && optString.charAt(prefix) == optString2.charAt(prefix); prefix++) {
        }
        double d3 = min == 0 ? 0.0d : ((double) prefix) / min;
        double abs = 1.0d - (((double) Math.abs(optString.length() - optString2.length())) / Math.max(1.0d, (double) Math.max(optString.length(), optString2.length()))) * 0.2d;
        return RangesKt.coerceIn((int) (abs * (d3 * 10.0d + (d * 20.0d + size * 70.0d))), 0, 100);
    }

    /**
     * Returns the sorted programmes of the matched channel as a new list the caller may change.
     * The result is empty when the input is blank, the file is missing, has 2 bytes or less, is
     * unparsable, or no channel matches.
     */
    public final List<ProgramInfo> findProgrammes(List<String> values) {
        LinkedHashSet<String> candidates = new LinkedHashSet<>();

        // Each value adds itself, its cleanTitle form and its stripQuality form. The set drops
        // duplicates and keeps order, and matchChannel's exact pass follows that order.
        for (String value : values) {
            String candidate = StringsKt.trim(value).toString();

            if (!StringsKt.isBlank(candidate)) {
                candidates.add(candidate);
                String cleanTitle = cleanTitle(candidate);
                if (!StringsKt.isBlank(cleanTitle)) {
                    candidates.add(cleanTitle);
                }

                String stripQuality = stripQuality(candidate);
                if (!StringsKt.isBlank(stripQuality)) {
                    candidates.add(stripQuality);
                }
            }
        }

        if (candidates.isEmpty()) {
            return (List) EmptyList.INSTANCE;
        }

        CacheSnapshot snapshot = null;
        int n = EPGCacheService.NO_FLAGS;
        File file = new File(new File(appContext.getFilesDir(), "epg"), "epg_cache.json");

        if (file.exists() && file.length() > 2) {
            // A changed modification time or size yields a new marker, which forces the file to be
            // parsed again.
            String marker = file.getAbsolutePath() + "|" + file.lastModified() + "|" + file.length();
            // The whole file is read and parsed while CACHE_LOCK is held, so other callers wait
            // for it.
            synchronized (CACHE_LOCK) {
                CacheSnapshot current = cachedEpgIndex;
                if (current != null && Intrinsics.areEqual(current.marker, marker)) {
                    snapshot = current;
                } else {
                    JSONObject jSONObject = null;
                    try {
                        jSONObject = new JSONObject(FilesKt.readText(file, Charsets.UTF_8));
                    } catch (Exception unused) {
                        // An unreadable cache file leaves no snapshot.
                    }
                    if (jSONObject != null) {
                        JSONArray optJSONArray = jSONObject.optJSONArray("channels");
                        if (optJSONArray == null) {
                            optJSONArray = new JSONArray();
                        }
                        JSONObject optJSONObject = jSONObject.optJSONObject("programmes_by_channel");
                        if (optJSONObject == null) {
                            optJSONObject = new JSONObject();
                        }
                        ArrayList<ChannelMeta> arrayList = new ArrayList<>(optJSONArray.length());
                        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(optJSONArray.length() * 5);
                        int length = optJSONArray.length();
                        int i = 0;
                        while (i < length) {
                            JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                            if (optJSONObject2 != null) {
                                String trim = StringsKt.trim(optJSONObject2.optString("id", "")).toString();
                                if (!StringsKt.isBlank(trim)) {
                                    // name falls back to display_name and then to the id.
                                    // name_norm and base_norm are computed only when absent.
                                    String trim2 = StringsKt.trim(optJSONObject2.optString("name", optJSONObject2.optString("display_name", trim))).toString();
                                    String trim3 = StringsKt.trim(optJSONObject2.optString("name_norm", cleanTitle(trim2))).toString();
                                    String trim4 = StringsKt.trim(optJSONObject2.optString("base_norm", buildSearchKey(stripQuality(trim2)).optString("compact"))).toString();
                                    arrayList.add(new ChannelMeta(trim, trim2, trim3, trim4));
                                    // The id is indexed first and channels follow file order, so
                                    // on a key collision the earlier entry keeps the key.
                                    indexName(linkedHashMap, this, trim, trim);
                                    indexName(linkedHashMap, this, trim2, trim);
                                    indexName(linkedHashMap, this, optJSONObject2.optString("display_name", ""), trim);
                                    indexName(linkedHashMap, this, trim3, trim);
                                    indexName(linkedHashMap, this, trim4, trim);
                                }
                            }
                            i++;
                        }
                        CacheSnapshot built = new CacheSnapshot(marker, arrayList, optJSONObject, linkedHashMap);
                        cachedEpgIndex = built;
                        // Both caches must be cleared here. channelNameCache keys carry no marker,
                        // so ids from the old file would survive.
                        channelNameCache.clear();
                        programmeCache.clear();
                        snapshot = built;
                    }
                }
            }
        }
        if (snapshot == null) {
            return (List) EmptyList.INSTANCE;
        }
        List candidateList = CollectionsKt.toList(candidates);
        // Built from the candidate names themselves, so only identical inputs share one entry.
        String cacheKey = CollectionsKt.joinToString(candidateList, "\u0000", "", "", -1, "...", null);
        String channelId;
        synchronized (CACHE_LOCK) {
            // containsKey is checked because a stored null means no channel matched.
            if (channelNameCache.containsKey(cacheKey)) {
                channelId = (String) channelNameCache.get(cacheKey);
            } else {
                channelId = matchChannel(snapshot, candidateList);
                if (cachedEpgIndex == snapshot) {
                    channelNameCache.put(cacheKey, channelId);
                }
            }
        }
        if (channelId == null) {
            return (List) EmptyList.INSTANCE;
        }

        String concat3 = MiscUtils.concat3(snapshot.marker, "|", channelId);
        synchronized (CACHE_LOCK) {
            List<ProgramInfo> list = (List<ProgramInfo>) programmeCache.get(concat3);
            if (list != null) {
                // Returns a copy so callers cannot alter the cached list.
                return new ArrayList<>(list);
            }
        }
        JSONArray optJSONArray2 = snapshot.programmesByChannel.optJSONArray(channelId);
        if (optJSONArray2 == null) {
            optJSONArray2 = new JSONArray();
        }

        ArrayList<ProgramInfo> arrayList3 = new ArrayList<>(optJSONArray2.length());

        int length = optJSONArray2.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject3 = optJSONArray2.optJSONObject(i);
            if (optJSONObject3 != null) {
                long start = firstPositiveValue(optJSONObject3.opt("startTime"), optJSONObject3.opt("start_time"), optJSONObject3.opt("start"));
                // Values below 10^10 are seconds and are turned into milliseconds.
                if (1 <= start && start < 10000000000L) {
                    start *= 1000;
                }

                long end = firstPositiveValue(optJSONObject3.opt("endTime"), optJSONObject3.opt("end_time"), optJSONObject3.opt("stop"), optJSONObject3.opt("end"));
                // The same rule applies to end times. For example, 1700000000 becomes
                // 1700000000000, while millisecond values are already at least 10^10 and pass
                // through.
                if (1 <= end && end < 10000000000L) {
                    end *= 1000;
                }
                // Entries without a positive start, or whose end is not after the start, are
                // dropped. The title falls back to name, then to "".
                if (start > 0 && end > start) {
                    String optString = optJSONObject3.optString("title", optJSONObject3.optString("name", ""));
                    arrayList3.add(new ProgramInfo(start, optString, end));
                }
            }
        }

        List<ProgramInfo> validItems = new ArrayList<>();

        for (ProgramInfo entry : arrayList3) {
            if (entry.startTime > 0 && entry.endTime > entry.startTime) {
                validItems.add(entry);

            }
        }

        List<ProgramInfo> sorted = CollectionsKt.sortedWith(validItems, new FileSortComparator(7));
        synchronized (CACHE_LOCK) {
            // The sorted list itself is cached, and callers only ever receive copies of it.
            programmeCache.put(concat3, sorted);
        }

        return new ArrayList<>(sorted);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
