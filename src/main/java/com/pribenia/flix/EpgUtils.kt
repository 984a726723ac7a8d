/*
 * Expands channel names into lookup variants, parses programme-guide JSON in several field
 * layouts, and works out the current and next programme for a channel. fetchSchedule drives the
 * rest. It expands the primary name and aliases, checks the shared cache, then asks
 * EpgChannelMatcher, the catalog database and an HTTP endpoint in that order. It skips each later
 * source once a current programme, or a next one within 30 minutes, is known. Every source feeds
 * one de-duplicating map through selectProgramsAt, so later sources add to earlier results, and
 * the outcome is cached under each normalized name.
 */
package com.pribenia.flix

import android.content.Context
import android.net.Uri
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import cache.LruCache2

object EpgUtils {
    @JvmField val cache = LruCache2<String, ScheduleCacheEntry>(180, 0.75f, true, 4)

    fun channelVariants(name: String): List<String> {
        // Example: "TV Globo HD" cleans to "tv globo", and the list becomes ["TV Globo HD", "tv
        // globo", "globo"], because the other replacements produce duplicates that the set drops.
        val base = cleanChannelName(name)
        if (base.isBlank()) return emptyList()
        val out = linkedSetOf<String>()
        addVariant(out, name.trim())
        addVariant(out, base)
        addVariant(out, base.replace(" tv ", " "))
        addVariant(out, base.replace(Regex("^tv "), ""))
        // Removes every " tv" substring, not just a trailing word, so it can also shorten longer
        // words that follow a space.
        addVariant(out, base.replace(" tv", ""))
        addVariant(out, base.replace("record tv", "recordtv"))
        addVariant(out, base.replace("rede tv", "redetv"))
        addVariant(out, base.replace("tv globo", "globo"))
        // Reverses cleanChannelName's "spor tv" to "sportv" rewrite, so both spellings reach the
        // lookup.
        addVariant(out, base.replace("sportv", "spor tv"))
        addVariant(out, base.replace("sbt hd", "sbt"))
        addVariant(out, base.replace("globo hd", "globo"))
        addVariant(out, base.replace("band hd", "band"))
        return out.toList()
    }

    /**
     * Trims and skips blank values; the set keeps the first insertion, so earlier, more literal
     * variants come first.
     */
    fun addVariant(out: LinkedHashSet<String>, value: String) {
        if (value.isNotBlank()) out.add(value.trim())
    }

    fun addChannelNameVariants(out: LinkedHashSet<String>, value: String?) {
        val raw = value?.trim().orEmpty()
        if (raw.isBlank()) return
        addNameVariants(out, raw)
        // Drops a leading group such as "BR:" or "BRASIL -", so "BR: Globo" also yields "Globo".
        val noPrefix = raw
            .replace(Regex("^\\s*(?:\\[[^]]+]|BR|BRA|BRASIL)\\s*[:|\\-]\\s*", RegexOption.IGNORE_CASE), "")
            .trim()
        if (noPrefix != raw) addNameVariants(out, noPrefix)
        val noNumberPrefix = noPrefix
            .replace(Regex("^\\s*\\d{1,4}\\s*[-:]\\s*"), "")
        if (noNumberPrefix != noPrefix) addNameVariants(out, noNumberPrefix)
        // Each side of a combined name such as "Band | Bandeirantes" is tried on its own;
        // fragments shorter than two characters are skipped.
        raw.split('|', '/', '\\')
            .map { it.trim() }
            .filter { it.length >= 2 }
            .forEach { addNameVariants(out, it) }
        // Works from raw, not from noPrefix, removing a trailing backup marker so "Band (ALT)"
        // also yields "Band".
        val noBackup = raw
            .replace(
                Regex("\\s*[\\[(](?:ALT|BACKUP|OPC?\\s*\\d+|OP\\s*\\d+)[\\])]\\s*$", RegexOption.IGNORE_CASE),
                ""
            )
            .trim()
        if (noBackup != raw) addNameVariants(out, noBackup)
    }

    fun addNameVariants(out: LinkedHashSet<String>, value: String?) {
        val raw = value?.trim().orEmpty()
        if (raw.isBlank()) return
        // The untouched name goes in first, then progressively cleaner forms, so fetchSchedule's
        // take(24) keeps the most literal names.
        out.add(raw)
        val withoutQuality = stripQualityTags(raw)
        if (withoutQuality.isNotBlank()) out.add(withoutQuality)
        val clean = cleanChannelName(raw)
        if (clean.isNotBlank()) out.add(clean)
        channelVariants(raw).forEach { variant ->
            val trimmed = variant.trim()
            if (trimmed.isNotBlank()) out.add(trimmed)
        }
    }

    /**
     * Gives the lowercase, accent-free key used for comparing channel names. It joins "recordtv",
     * "redetv" and "tvglobo" into spaced forms, folds "spor tv" into "sportv", and blanks regional
     * words such as "afiliada" or "local". Example: "SporTV 2 [ALT]" becomes "sportv 2".
     */
    @JvmStatic
    fun cleanChannelName(value: String): String {
        var normalized = normalizeKey(stripQualityTags(value))
        normalized = normalized.replace("recordtv", "record tv")
        normalized = normalized.replace("redetv", "rede tv")
        normalized = normalized.replace("tvglobo", "tv globo")
        normalized = normalized.replace("spor tv", "sportv")
        normalized = normalized.replace(Regex("\\bafilhada\\b"), " ")
        normalized = normalized.replace(Regex("\\bafiliada\\b"), " ")
        normalized = normalized.replace(Regex("\\binterior\\b"), " ")
        normalized = normalized.replace(Regex("\\bregional\\b"), " ")
        normalized = normalized.replace(Regex("\\blocal\\b"), " ")
        normalized = normalized.replace(Regex("\\s+"), " ").trim()
        return normalized
    }

    fun stripQualityTags(value: String?): String {
        if (value.isNullOrBlank()) return ""
        // Decomposes accented letters and deletes the combining marks, then blanks bracketed
        // groups and resolution, codec, audio, language and live tags. Case is kept and the result
        // is not trimmed: "Globo (SP) FHD" becomes "Globo ". Null or blank input gives "".
        return Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
            .replace(Regex("\\[[^\\]]+\\]"), " ")
            .replace(Regex("\\(([^)]+)\\)"), " ")
            .replace(Regex("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b"), " ")
            .replace(Regex("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b"), " ")
            .replace(Regex("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b"), " ")
            .replace(Regex("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b"), " ")
            .replace(Regex("(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b"), " ")
            .replace(Regex("(?i)\\b(online|ao\\s*vivo|live)\\b"), " ")
            .replace(Regex("(?i)\\b(tv aberta|aberta|nacional)\\b"), " ")
            .replace(Regex("\\s+"), " ")
    }

    fun selectProgramsAt(
        dedup: LinkedHashMap<String, EpgItem2>,
        now: Long,
        source: List<EpgItem2>
    ): ProgramSchedule {
        // The caller's map persists across calls, so items from earlier sources stay in play;
        // identical title/start/end triples overwrite one another, and items without a positive,
        // increasing time range are ignored.
        source.forEach { item ->
            if (item.startTime > 0L && item.endTime > item.startTime) {
                val key = "${item.title}|${item.startTime}|${item.endTime}"
                dedup[key] = item
            }
        }
        val sorted = dedup.values.sortedBy { it.startTime }
        if (sorted.isEmpty()) return ProgramSchedule(emptyList(), null, null, now)
        // Current programme: the earliest-starting item whose half-open range [start, end)
        // contains now.
        val nowProgram = sorted.firstOrNull { now in it.startTime until it.endTime }
        val nextProgram = if (nowProgram != null) {
            // Prefers the first item starting at or after the current one ends; if none does, it
            // falls back to the first item starting after now.
            sorted.firstOrNull { it.startTime >= nowProgram.endTime && it.endTime > it.startTime }
                ?: sorted.firstOrNull { it.startTime > now && it.endTime > it.startTime }
        } else {
            sorted.firstOrNull { it.startTime > now && it.endTime > it.startTime }
        }
        // Window of up to 48 programmes, starting a few entries before the current one.
        val anchor = when {
            nowProgram != null -> sorted.indexOf(nowProgram)
            // With no current programme, the window anchors one entry before the next programme.
            nextProgram != null -> (sorted.indexOf(nextProgram) - 1).coerceAtLeast(0)
            else -> 0
        }
        // Example: 100 sorted items with the current one at index 20 gives subList(14, 62); near
        // either end the window shrinks instead of shifting.
        val start = (anchor - 6).coerceAtLeast(0)
        val end = (start + 48).coerceAtMost(sorted.size)
        return ProgramSchedule(
            programs = sorted.subList(start, end),
            now = nowProgram?.let { ProgramState(it.startTime, it.title, it.endTime) },
            next = nextProgram?.let { ProgramState(it.startTime, it.title, it.endTime) },
            fetchedAt = now
        )
    }

    fun normalizeKey(value: String): String {
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
        return normalized
            .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
            .lowercase(Locale.getDefault())
            .replace(Regex("[^a-z0-9 ]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    fun parseProgramArray(arr: JSONArray): List<EpgItem2> {
        val out = ArrayList<EpgItem2>(arr.length())
        for (i in 0 until arr.length()) {
            // Entries that are not objects are skipped.
            val o = arr.optJSONObject(i) ?: continue
            val title = o.optString("title", o.optString("name", o.optString("program_title", ""))).trim()
            // opt returns null for a missing key, so the elvis chain takes the first key present.
            val start = o.opt("startTime")
                ?: o.opt("start")
                ?: o.opt("start_time")
                ?: o.opt("from")
                ?: o.opt("begin")
            val startTime = parseTimestamp(start)
            val end = o.opt("endTime")
                ?: o.opt("end")
                ?: o.opt("end_time")
                ?: o.opt("to")
                ?: o.opt("stop")
            val endTime = parseTimestamp(end)
            val description = o.optString("description", o.optString("desc", o.optString("plot", "")))
            // Items need a non-blank title and an end after a positive start; the description is
            // optional.
            if (title.isNotBlank() && startTime > 0L && endTime > startTime) {
                out.add(EpgItem2(title, startTime, endTime, description))
            }
        }
        return out.sortedBy { it.startTime }
    }

    fun parseProgramJson(raw: String): List<EpgItem2> {
        val trimmed = raw.trim()
        if (trimmed.isBlank()) return emptyList()
        // Accepts a bare array, or an object holding the array under the first present key of
        // items, data, results, programs, epg or list. Other text and any parse exception give an
        // empty list.
        return try {
            when {
                trimmed.startsWith("[") -> parseProgramArray(JSONArray(trimmed))
                trimmed.startsWith("{") -> {
                    val o = JSONObject(trimmed)
                    val arr = o.optJSONArray("items")
                        ?: o.optJSONArray("data")
                        ?: o.optJSONArray("results")
                        ?: o.optJSONArray("programs")
                        ?: o.optJSONArray("epg")
                        ?: o.optJSONArray("list")
                        ?: JSONArray()
                    parseProgramArray(arr)
                }
                else -> emptyList()
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun parseTimestamp(value: Any?): Long {
        if (value == null) return 0L
        // Values below 10^10 are treated as seconds and converted to milliseconds.
        if (value is Number) {
            val longValue = value.toLong()
            // Example: 1700000000 becomes 1700000000000 ms. Zero and negative values pass through
            // unchanged, and callers treat them as invalid.
            return if (longValue in 1..9_999_999_999L) longValue * 1000L else longValue
        }
        val raw = value.toString().trim()
        if (raw.isBlank()) return 0L
        raw.toLongOrNull()?.let { parsed ->
            return if (parsed in 1..9_999_999_999L) parsed * 1000L else parsed
        }
        // Tried in order: an ISO string with an offset matches the XXX or X pattern before the
        // offset-free one. Without an offset the device time zone applies. A fresh formatter is
        // built per pattern, so no formatter state is shared between calls.
        val formats = arrayOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy HH:mm"
        )
        for (pattern in formats) {
            try {
                val fmt = SimpleDateFormat(pattern, Locale.getDefault())
                fmt.timeZone = TimeZone.getDefault()
                fmt.isLenient = true
                val date = fmt.parse(raw)
                val ts = date?.time ?: 0L
                // Results at or before the epoch count as failures and fall through to the next
                // pattern.
                if (ts > 0L) return ts
            } catch (_: Exception) {
            }
        }
        return 0L
    }

    /**
     * Returns the schedule for a channel, from cache when fresh and otherwise from the sources in
     * order. It blocks on network I/O.
     */
    @JvmStatic
    fun fetchSchedule(
        context: Context,
        catalogDb: CatalogDatabase,
        client: OkHttpClient,
        primaryName: String,
        aliases: List<String>
    ): ProgramSchedule {
        // Treats a programme starting within the next ten minutes as the current one.
        fun withImminentNext(schedule: ProgramSchedule): ProgramSchedule {
            if (schedule.now == null) {
                val current = System.currentTimeMillis()
                val next = schedule.next ?: return schedule
                if (next.startTime <= current) return schedule
                val diff = next.startTime - current
                // Example: a next programme starting in 9 minutes is promoted; one starting in 11
                // minutes is not.
                if (diff > 10 * 60_000L) return schedule
                return schedule.copy(now = next)
            }
            return schedule
        }

        val names = LinkedHashSet<String>()
        addChannelNameVariants(names, primaryName)
        aliases.forEach { addChannelNameVariants(names, it) }
        // Variants of the primary name were inserted first, so the cap of 24 trims alias variants
        // before primary ones.
        val requestNames = names.take(24)
        if (requestNames.isEmpty()) return ProgramSchedule(emptyList(), null, null, System.currentTimeMillis())

        val now = System.currentTimeMillis()
        // Cache keys come from the raw names, not the expanded variants, so any alias spelling
        // reaches the same entry.
        val cacheNames = (listOf(primaryName) + aliases)
            .map { normalizeKey(it) }
            .filter { it.isNotBlank() }
            .distinct()
            .ifEmpty {
                val clean = cleanChannelName(primaryName)
                if (clean.isBlank()) emptyList() else listOf(clean)
            }
        synchronized(cache) {
            cacheNames.forEach { cacheKey ->
                val cached = cache[cacheKey] ?: return@forEach
                // Empty results expire after 45 s and non-empty ones after 120 s. An entry also
                // goes stale 30 s after its current programme ends. The first fresh key wins.
                val maxAge = if (cached.state.programs.isEmpty()) 45_000L else 120_000L
                val stale = cached.state.now?.let { now >= it.endTime + 30_000L } ?: false
                if (now - cached.fetchedAt <= maxAge && !stale) return withImminentNext(cached.state)
            }
        }

        // Shared by every selectProgramsAt call below, so each fallback merges with what earlier
        // sources returned.
        val collected = LinkedHashMap<String, EpgItem2>()

        val matcher = EpgChannelMatcher(context)
        val programs = try {
            matcher.findProgrammes(requestNames)
        } catch (_: Exception) {
            emptyList()
        }
        // Matcher results carry no description, and invalid time ranges are dropped before
        // selection.
        var result = programs
            .map { item ->
                EpgItem2(
                    item.title.orEmpty(),
                    item.startTime,
                    item.endTime,
                    ""
                )
            }
            .filter { it.startTime > 0L && it.endTime > it.startTime }
            .let { selectProgramsAt(collected, now, it) }

        // Falls back when there is no current programme and no next one starting within 30
        // minutes; a next programme 45 minutes away still triggers the catalog lookup.
        if (result.now == null && (result.next == null || result.next.startTime <= now || result.next.startTime - now > 30 * 60_000L)) {
            val local = try {
                catalogDb.getCurrentEpg(requestNames)
                    .filter { it.startTime > 0L && it.endTime > it.startTime }
            } catch (_: Exception) {
                emptyList()
            }
            result = selectProgramsAt(collected, now, local)
        }

        if (result.now == null && (result.next == null || result.next.startTime <= now || result.next.startTime - now > 30 * 60_000L)) {
            var fetched: List<EpgItem2> = emptyList()
            val seen = HashSet<String>()
            for (source in requestNames) {
                val base = cleanChannelName(source)
                // Names that clean to the same base are queried once.
                if (base.isBlank() || !seen.add(base)) continue
                val variants = channelVariants(source)
                var foundForSource = false
                for (query in variants) {
                    try {
                        val normalized = query.trim().replace(Regex("\\s+"), " ")
                        val encoded = if (normalized.isBlank()) "" else Uri.encode(normalized)
                        val req = Request.Builder()
                            .url(AppConfig.epgSearchUrl() + "/epg?channel=" + encoded)
                            .header("Accept", "application/json")
                            .get()
                            .build()
                        val resp = client.newCall(req).execute()
                        val raw = resp.use {
                            // A non-success response yields "", and the loop moves on to the next
                            // variant.
                            if (!it.isSuccessful) return@use ""
                            it.body?.string().orEmpty()
                        }
                        if (raw.isBlank()) continue
                        val single = parseProgramJson(raw)
                        // The first variant that parses to programmes ends the search for every
                        // source.
                        if (single.isNotEmpty()) {
                            fetched = single
                            foundForSource = true
                            break
                        }
                    } catch (_: Exception) {
                    }
                }
                if (foundForSource) break
                // At most eight distinct base names are tried.
                if (seen.size >= 8) break
            }
            // Even with nothing fetched, this recomputes from the items already collected.
            result = selectProgramsAt(collected, now, fetched)
        }

        result = result.copy(fetchedAt = System.currentTimeMillis())
        synchronized(cache) {
            // Empty results are stored too, so a channel with no guide data is retried only after
            // 45 s.
            cacheNames.forEach { cacheKey ->
                cache[cacheKey] = ScheduleCacheEntry(result, result.fetchedAt)
            }
        }
        // The imminent-next promotion applies only to the returned value; the cache holds the
        // unpromoted schedule.
        return withImminentNext(result)
    }
}
