/*
 * Rebuilds the local catalog database from the downloaded playlist file lista.m3u and reports
 * progress through the "iptv" shared preferences. onHandleIntent reads the file twice: first to
 * count stream URL lines for the progress scale, then to pair each #EXTINF line with the URL after
 * it, parse its attributes with the compiled patterns and route the entry to live, movies or
 * episodes through classifyStream. Rows go into multi-row INSERT statements inside one
 * transaction; series are deduplicated in a map, written afterwards, and get back any poster
 * stored before the rebuild. After commit, fetchMissingPosters runs, and only then is the cache
 * marked ready.
 */
package com.pribenia.flix

import android.app.IntentService
import android.content.Intent
import android.content.SharedPreferences
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref.IntRef
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * IntentService runs onHandleIntent on its worker thread, so the file reads, database writes and
 * blocking HTTP calls below do not run on the main thread.
 */
class M3UIndexService : IntentService("M3UIndexService") {

    /**
     * Each attribute pattern captures up to the next double quote and needs at least one
     * character, so an empty attribute such as tvg-name="" does not match and the caller's
     * fallback applies.
     */
    private val tvgNamePattern    = Pattern.compile("tvg-name=\"([^\"]+)")
    private val tvgLogoPattern    = Pattern.compile("tvg-logo=\"([^\"]+)")
    private val groupTitlePattern = Pattern.compile("group-title=\"([^\"]+)")
    /**
     * Matches whichever of the three id attributes appears first in the line, ignoring case.
     */
    private val channelIdPattern  = Pattern.compile(
        "(?:tvg-id|epg-id|channel-id)=\"([^\"]+)",
        Pattern.CASE_INSENSITIVE
    )
    /**
     * Matches markers like S02E05, giving season 2 and episode 5 as groups 1 and 2.
     */
    private val seriesEpisodePattern = Pattern.compile(
        "S(\\d+)E(\\d+)",
        Pattern.CASE_INSENSITIVE
    )
    /**
     * Also matches forms like 1x03 or 1920x1080; parseSeasonEpisode reads it as season by episode,
     * and stripEpisodeMarkers removes it from series names.
     */
    private val resolutionPattern = Pattern.compile("(\\d+)x(\\d+)")

    private val httpClient = OkHttpClient()

    /**
     * Any exception in the indexing steps lands in the final catch, which leaves cache_pronto
     * false and the percent at 0.
     */
    override fun onHandleIntent(intent: Intent?) {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        prefs.edit()
            .putBoolean("cache_pronto", false)
            .putBoolean("download_running", true)
            .putString("download_phase", "index")
            .apply()

        val file = File(filesDir, "lista.m3u")
        // A missing file or one under 1000 bytes ends the run with the status reset and the
        // existing tables untouched.
        if (!file.exists() || file.length() < 1000L) {
            prefs.edit()
                .putBoolean("download_running", false)
                .putBoolean("cache_pronto", false)
                .putString("download_phase", "done")
                .putInt("download_percent", 0)
                .apply()
            return
        }

        // conta as linhas de stream para calcular o progresso
        var totalLines = 0
        // This first pass counts only the URL lines, so the second pass can turn its position into
        // a percentage.
        BufferedReader(FileReader(file)).use { reader ->
            while (true) {
                val line = reader.readLine()?.trim() ?: break
                if (line.startsWith("http") ||
                    line.startsWith("rtmp") ||
                    line.startsWith("rtsp")) {
                    totalLines++
                }
            }
        }
        // Keeps the division in the second pass from dividing by zero when the file has no stream
        // lines.
        if (totalLines <= 0) totalLines = 1

        val lastPercent = IntRef()
        // updateProgress writes only values above this one, so the reported percent never goes
        // down during a run; clamping to 99 leaves 100 for the final success write.
        lastPercent.element = prefs.getInt("download_percent", 0).coerceIn(0, 99)

        // The same db handle is used for both transactions, which the temp table needs because
        // SQLite temp tables belong to one connection.
        val db = DatabaseHelper.cache.cacheDatabase(this).writableDatabase

        try {
            // alta performance sqlite
            db.rawQuery("PRAGMA journal_mode=WAL",    null).use {}
            db.rawQuery("PRAGMA synchronous=OFF",     null).use {}
            db.rawQuery("PRAGMA temp_store=MEMORY",   null).use {}
            db.rawQuery("PRAGMA cache_size=200000",   null).use {}

            db.beginTransaction()
            try {
                // This clearing transaction commits on its own, so if the insert transaction later
                // fails and rolls back, the tables stay empty.
                db.execSQL("DELETE FROM live")
                db.execSQL("DELETE FROM movies")
                db.execSQL("DROP TABLE IF EXISTS temp.poster_keep")
                // Saves every non-empty series poster before the series table is cleared, so the
                // UPDATE at the end can put them back by series name.
                db.execSQL("CREATE TEMP TABLE poster_keep AS SELECT serie, poster FROM series WHERE poster IS NOT NULL AND poster<>''")
                db.execSQL("DELETE FROM series")
                db.execSQL("DELETE FROM episodes")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            updateProgress(lastPercent, prefs, 10)

            // Each builder holds one pending multi-row INSERT; a capacity of 1 MB limits regrowth
            // while up to 500 rows accumulate.
            val insertLive     = StringBuilder(1_048_576)
            val insertMovies   = StringBuilder(1_048_576)
            val seriesSet      = HashMap<String, SerieMeta>(20_000)
            val insertEpisodes = StringBuilder(1_048_576)

            val batchSize      = 500
            var liveCount      = 0
            var moviesCount    = 0
            var episodesCount  = 0
            var total          = 0

            db.beginTransaction()
            try {
                BufferedReader(FileReader(file)).use { reader ->
                    var currentExtinf: String? = null

                    while (true) {
                        // Lines are trimmed, so indented tags and URLs are still recognised.
                        val line = reader.readLine()?.trim() ?: break
                        when {
                            line.startsWith("#EXTINF") -> currentExtinf = line
                            line.startsWith("http") ||
                            line.startsWith("rtmp") ||
                            line.startsWith("rtsp") -> {
                                // A URL with no #EXTINF before it is skipped without counting, so
                                // the percent may stop below 80 when the first pass counted such
                                // lines.
                                val ext = currentExtinf ?: continue

                                total++
                                val percent = (total.toFloat() / totalLines * 70f).toInt() + 10
                                updateProgress(lastPercent, prefs, percent)

                                // With no tvg-name the display name is the text after the first
                                // comma; a line without a comma keeps the whole #EXTINF line.
                                val name    = extractGroup(ext, tvgNamePattern) ?: ext.substringAfter(",")
                                val logo    = extractGroup(ext, tvgLogoPattern) ?: ""
                                val group   = extractGroup(ext, groupTitlePattern)
                                    .let { if (it.isNullOrBlank()) "Outros" else it }
                                val epgId   = extractGroup(ext, channelIdPattern) ?: ""
                                val streamId = extractStreamId(line)
                                val type    = classifyStream(group, line)

                                when (type) {
                                    "live" -> {
                                        if (liveCount == 0)
                                            // The header is added only when the batch is empty;
                                            // every row ends with a comma, which is trimmed before
                                            // the batch runs.
                                            insertLive.append("INSERT INTO live(name,logo,url,category,epg,stream_id,epg_channel_id) VALUES")
                                        // The same epgId fills both the epg and epg_channel_id
                                        // columns.
                                        insertLive.append(
                                            "('${escapeSql(name)}','${escapeSql(logo)}','${escapeSql(line)}','${escapeSql(group)}','${escapeSql(epgId)}',${if (streamId < 0) 0 else streamId},'${escapeSql(epgId)}'),"
                                        )
                                        liveCount++
                                        if (liveCount == batchSize) {
                                            insertLive.setLength(insertLive.length - 1)
                                            db.execSQL(insertLive.toString())
                                            insertLive.setLength(0)
                                            liveCount = 0
                                        }
                                    }

                                    "movie" -> {
                                        if (moviesCount == 0)
                                            insertMovies.append("INSERT INTO movies(name,logo,url,category) VALUES")
                                        insertMovies.append(
                                            "('${escapeSql(name)}','${escapeSql(logo)}','${escapeSql(line)}','${escapeSql(group)}'),"
                                        )
                                        moviesCount++
                                        if (moviesCount == batchSize) {
                                            insertMovies.setLength(insertMovies.length - 1)
                                            db.execSQL(insertMovies.toString())
                                            insertMovies.setLength(0)
                                            moviesCount = 0
                                        }
                                    }

                                    "series" -> {
                                        val serie        = stripEpisodeMarkers(name)
                                        val (season, ep) = parseSeasonEpisode(name)
                                        // Keying by name and group keeps one series row per pair;
                                        // a later episode overwrites the logo, so the last one
                                        // seen wins.
                                        val serieKey     = "$serie|$group"

                                        seriesSet[serieKey] = SerieMeta(logo, group)

                                        if (episodesCount == 0)
                                            insertEpisodes.append("INSERT INTO episodes(serie,season,episode,logo,url,category) VALUES")
                                        insertEpisodes.append(
                                            "('${escapeSql(serie)}',$season,$ep,'${escapeSql(logo)}','${escapeSql(line)}','${escapeSql(group)}'),"
                                        )
                                        episodesCount++
                                        if (episodesCount == batchSize) {
                                            insertEpisodes.setLength(insertEpisodes.length - 1)
                                            db.execSQL(insertEpisodes.toString())
                                            insertEpisodes.setLength(0)
                                            episodesCount = 0
                                        }
                                    }
                                }
                                // Clearing the #EXTINF after use stops a second URL from reusing
                                // the previous entry's attributes.
                                currentExtinf = null
                            }
                        }
                    }
                }

                // Flushes the partial batches left after the loop, trimming the trailing comma the
                // same way.
                if (liveCount > 0) {
                    insertLive.setLength(insertLive.length - 1)
                    db.execSQL(insertLive.toString())
                    insertLive.setLength(0)
                }
                if (moviesCount > 0) {
                    insertMovies.setLength(insertMovies.length - 1)
                    db.execSQL(insertMovies.toString())
                    insertMovies.setLength(0)
                }
                if (episodesCount > 0) {
                    insertEpisodes.setLength(insertEpisodes.length - 1)
                    db.execSQL(insertEpisodes.toString())
                    insertEpisodes.setLength(0)
                }

                // The share of the first pass is counted only up to here, so series writing and
                // poster restore report from 90.
                updateProgress(lastPercent, prefs, 90)

                val insertSeries = StringBuilder(1_048_576)
                var seriesCount = 0
                for ((serieKey, meta) in seriesSet) {
                    // The key ends with "|" plus meta.category, so removing that suffix leaves the
                    // full series name, including any '|' inside it.
                    val category = meta.category
                    val serie = serieKey.removeSuffix("|$category")

                    if (seriesCount == 0)
                        // OR IGNORE skips a row that would break a table constraint instead of
                        // raising an error that would roll back the whole transaction.
                        insertSeries.append("INSERT OR IGNORE INTO series(serie,logo,category) VALUES")
                    insertSeries.append(
                        "('${escapeSql(serie)}','${escapeSql(meta.logo)}','${escapeSql(category)}'),"
                    )
                    seriesCount++
                    if (seriesCount == batchSize) {
                        insertSeries.setLength(insertSeries.length - 1)
                        db.execSQL(insertSeries.toString())
                        insertSeries.setLength(0)
                        seriesCount = 0
                    }
                }
                if (seriesCount > 0) {
                    insertSeries.setLength(insertSeries.length - 1)
                    db.execSQL(insertSeries.toString())
                }
                // Restores each kept poster to the series row with the same name; series without a
                // kept poster keep the NULL they were inserted with.
                db.execSQL("UPDATE series SET poster=(SELECT k.poster FROM temp.poster_keep k WHERE k.serie=series.serie LIMIT 1) WHERE serie IN (SELECT serie FROM temp.poster_keep)")

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            // busca posters os tmdb em background
            fetchMissingPosters()

            // Runs only after the poster lookups finish, so readers see cache_pronto true only
            // once posters are fetched as well.
            prefs.edit()
                .putInt("download_percent", 100)
                .putString("download_phase", "done")
                .putBoolean("cache_pronto", true)
                .putBoolean("download_running", false)
                .apply()
        } catch (e: Exception) {
            prefs.edit()
                .putBoolean("cache_pronto", false)
                .putBoolean("download_running", false)
                .putString("download_phase", "done")
                .putInt("download_percent", 0)
                .apply()
        }
    }

    private fun extractGroup(line: String, pattern: Pattern): String? {
        val m = pattern.matcher(line)
        return if (m.find()) m.group(1) else null
    }

    /**
     * Returns the first positive id found in a stream or stream_id query parameter or in the last
     * segment of a /live/a/b/1234.ts path, giving 1234; anything else, including digits too long
     * for Int, gives 0.
     */
    private fun extractStreamId(url: String): Int {
        val safeUrl = url.trim()
        if (safeUrl.isEmpty()) return 0
        val patterns = listOf(
            Regex("[?&](?:stream|stream_id)=([0-9]+)"),
            Regex("/live/[^/]+/[^/]+/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?$")
        )
        for (pattern in patterns) {
            val match = pattern.find(safeUrl)
            val value = match?.groupValues?.getOrNull(1)
            val parsed = value?.toIntOrNull()
            if (parsed != null && parsed > 0) return parsed
        }
        return 0
    }

    /**
     * The category check comes first, so a group named like "Séries" goes to episodes even when
     * its URLs end in .mp4.
     */
    private fun classifyStream(category: String, url: String): String {
        val cat = category.lowercase(Locale.US)
        val isSeries = cat.contains("serie") ||
            cat.contains("series") ||
            cat.contains("série")

        if (isSeries) return "series"

        val u = url.lowercase(Locale.US)
        // Only a URL ending in one of these extensions counts as a movie; a query after the
        // extension, as in file.mp4?x=1, makes it live.
        return if (u.endsWith(".mp4") || u.endsWith(".mkv") ||
            u.endsWith(".avi") || u.endsWith(".m4v")) "movie"
        else "live"
    }

    /**
     * Removes S02E05, 1x03 and EP 5 style markers, so "Show S02E05" becomes "Show" and episodes of
     * one show share a series key; inner spaces are left as they are.
     */
    private fun stripEpisodeMarkers(name: String): String =
        name
            .replace(seriesEpisodePattern.toRegex(), "")
            .replace(resolutionPattern.toRegex(), "")
            .replace(Regex("EP\\s*\\d+", RegexOption.IGNORE_CASE), "")
            .trim()

    /**
     * Tries SxxEyy first, then the NxN form, and falls back to season 1, episode 1; a digit run
     * too long for Int makes toInt throw, which ends the whole index run in the outer catch.
     */
    private fun parseSeasonEpisode(name: String): Pair<Int, Int> {
        val seasonMatcher = seriesEpisodePattern.matcher(name)
        if (seasonMatcher.find()) {
            return Pair(
                seasonMatcher.group(1)?.toInt() ?: 1,
                seasonMatcher.group(2)?.toInt() ?: 1
            )
        }
        val resolutionMatcher = resolutionPattern.matcher(name)
        if (resolutionMatcher.find()) {
            return Pair(
                resolutionMatcher.group(1)?.toInt() ?: 1,
                resolutionMatcher.group(2)?.toInt() ?: 1
            )
        }
        return Pair(1, 1)
    }

    /**
     * Doubles single quotes so a value like O'Neil fits inside the quoted literals built above, as
     * O''Neil.
     */
    private fun escapeSql(value: String): String =
        value.replace("'", "''")

    private fun updateProgress(lastPercent: IntRef, prefs: SharedPreferences, percent: Int) {
        val safe = percent.coerceIn(0, 99)
        if (safe > lastPercent.element) {
            lastPercent.element = safe
            prefs.edit()
                .putInt("download_percent", safe)
                .putString("download_phase", "index")
                .apply()
        }
    }

    /**
     * Errors are caught here so poster lookup never makes the index run fail.
     */
    private fun fetchMissingPosters() {
        try {
            val db = CatalogDatabase(this)
            val sqlDb = DatabaseHelper.cache.cacheDatabase(this).readableDatabase
            // Handles at most 50 series per run.
            sqlDb.rawQuery(
                "SELECT serie FROM series WHERE poster IS NULL OR poster='' LIMIT 50",
                null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val title = cursor.getString(0) ?: continue
                    try {
                        val query = URLEncoder.encode(title, "UTF-8")
                        val url = "${AppConfig.tmdbApiUrl()}/search/tv?api_key=${PanelConfig.getTmdbApiKey()}&query=$query"
                        val request = Request.Builder().url(url).build()
                        val responseText = httpClient.newCall(request).execute().use { response ->
                            response.body?.string() ?: ""
                        }
                        // A blank response or one without a results array leaves the row
                        // unchanged, so it is picked up again on a later run.
                        if (responseText.isBlank()) continue
                        val results = JSONObject(responseText).optJSONArray("results") ?: continue
                        if (results.length() == 0) {
                            // A search with no match stores the "__NO_POSTER__" value, so the row
                            // no longer matches the empty-poster query.
                            db.updateSeriesPoster(title, "__NO_POSTER__")
                            continue
                        }
                        // Only the first search result is used; its path is joined to the image
                        // base URL with the w342 size segment.
                        val posterPath = results.getJSONObject(0).optString("poster_path")
                        if (posterPath.isNullOrEmpty()) {
                            db.updateSeriesPoster(title, "__NO_POSTER__")
                            continue
                        } else {
                            db.updateSeriesPoster(
                                title,
                                "${AppConfig.tmdbImageUrl()}/w342${posterPath}"
                            )
                        }
                        // Only lookups that stored a found poster reach this 400 ms pause; every
                        // other path moves to the next title at once.
                        Thread.sleep(400)
                    } catch (e: Exception) {
                        // A failed request or unreadable JSON also stores "__NO_POSTER__" for this
                        // title.
                        db.updateSeriesPoster(title, "__NO_POSTER__")
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
