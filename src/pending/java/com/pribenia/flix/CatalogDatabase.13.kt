package com.pribenia.flix

import android.content.SharedPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray

class CatalogDatabase(
    private val dbHelper: DatabaseHelper,
    private val prefs: SharedPreferences
) {

    companion object {
        private val lock = Any()
    }

    fun getHomeItems(): ArrayList<String> {
        // Each source that throws contributes an empty list, so one failing source doesn't empty
        // the home list.
        val dynamic = runCatching { listMovieCategoryNames() }.getOrDefault(emptyList())
        val dynamic1 = runCatching { listMovieCategories() }.getOrDefault(emptyList())
        val dynamic2 = runCatching { getMovieCategories() }.getOrDefault(emptyList())
        val dynamic3 = runCatching { getCategoryNames("movies") }.getOrDefault(emptyList())
        return mergeDistinctNames(dynamic, dynamic1, dynamic2, dynamic3)
    }

    fun countNovelaSeries(): Int {
        createIndexes()
        val db = dbHelper.getReadableDatabase()
        // Novela, dorama and other Asian drama categories, anime excluded
        val novelaCondition = "(\n" +
            "    UPPER(category) LIKE '%NOVELA%' OR\n" +
            "    UPPER(category) LIKE '%TELENOVELA%' OR\n" +
            "    UPPER(category) LIKE '%DORAMA%' OR\n" +
            "    REPLACE(REPLACE(UPPER(category), '-', ''), ' ', '') LIKE '%KDRAMA%' OR\n" +
            "    UPPER(category) LIKE '%COREANO%' OR\n" +
            "    UPPER(category) LIKE '%ASIATIC%'\n" +
            ")\n" +
            "AND UPPER(category) NOT LIKE '%ANIME%'"
        return try {
            // The index table is used when present, and the same filter applies to either source.
            val sourceTable = if (hasCatalogIndex()) "series_catalog_index" else "series"
            db.rawQuery(
                """
                SELECT COUNT(1)
                FROM (
                    SELECT serie
                    FROM $sourceTable
                    WHERE $novelaCondition
                      AND serie<>'' AND series_id<>''
                    GROUP BY serie COLLATE NOCASE
                )
                """.trimIndent(),
                null
            ).use { c ->
                if (c.moveToFirst()) c.getInt(0) else 0
            }
        } catch (_: Exception) {
            // Any failure, including a missing table, is reported as zero.
            0
        }
    }

    fun fetchSeriesCategories2(): List<String> {
        val list = mutableListOf<String>()
        return try {
            val h = prefs.getString("host", "")?.trim().orEmpty()
            val u = prefs.getString("user", "")?.trim().orEmpty()
            val p = prefs.getString("pass", "")?.trim().orEmpty()
            // Without a host, user and password, no request is made.
            if (h.isBlank()) return emptyList()
            if (u.isBlank() || p.isBlank()) return emptyList()
            val playerApi = ServerSessionManager.buildPlayerApiUrlWithDefaults(
                h,
                u,
                p,
                "get_series_categories"
            )
            val c = URL(playerApi).openConnection() as HttpURLConnection
            c.requestMethod = "GET"
            c.connectTimeout = 4000
            c.readTimeout = 4000
            c.useCaches = false
            c.doInput = true
            val body = c.inputStream.bufferedReader().use { it.readText() }
            if (body.isNullOrBlank()) return list
            val root = JSONArray(body)
            val seen = HashSet<String>()
            for (i in 0 until root.length()) {
                val obj = root.optJSONObject(i) ?: continue
                // category_name is preferred, and name is used when it is blank. Duplicate keys
                // keep the first label seen.
                val label = obj.optString("category_name").ifBlank { obj.optString("name") }.trim()
                if (label.isBlank()) continue
                val key = canonicalizeName(label)
                if (seen.add(key)) list += label
            }
            list
        } catch (_: Exception) {
            // On a network or parse failure, the labels gathered before the error are still
            // returned.
            list
        }
    }

    fun mergeCategories(): List<String> {
        val actives = try {
            getSeriesCategories4()
        } catch (_: Exception) {
            emptyList()
        }
        // With no local categories, the remote list is returned as is instead of being
        // intersected.
        if (actives.isEmpty()) {
            return try {
                fetchSeriesCategories2()
            } catch (_: Exception) {
                emptyList()
            }
        }
        val remote = try {
            fetchSeriesCategories2()
        } catch (_: Exception) {
            emptyList()
        }
        val activeByKey = LinkedHashMap<String, String>(actives.size)
        for (raw in actives) {
            val name = raw.trim()
            if (name.isBlank()) continue
            val key = canonicalizeName(name)
            // When two local names share a key, the later spelling overwrites the earlier one.
            activeByKey[key] = name
        }
        if (activeByKey.isEmpty()) return emptyList()
        val out = ArrayList<String>(actives.size + 8)
        val emitted = HashSet<String>()
        // The output follows the remote order but uses the local spelling. Remote names with no
        // local match are skipped. With local [B, A, C] and remote [A, X, B], the result is [A, B,
        // C].
        for (raw in remote) {
            val key = canonicalizeName(raw)
            val original = activeByKey[key] ?: continue
            if (emitted.add(key)) out += original
        }
        for (raw in actives) {
            val name = raw.trim()
            if (name.isBlank()) continue
            if (emitted.add(canonicalizeName(name))) {
                out += name
            }
        }
        return out
    }

    fun getMoviesByCategories(offset: Int, limit: Int, categories: List<String>): List<MovieItem2> {
        // 🔥 limpa entrada
        val cats = categories
            .asSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .map { it.take(120) }
            .take(250)
            .toList()

        if (cats.isEmpty()) return emptyList()

        // A negative offset becomes 0, and the limit is held to 1..500.
        val safeOffset = if (offset < 0) 0 else offset
        val safeLimit = limit.coerceIn(1, 500)

        // 🔥 garante índice
        createIndexes()

        val catsSql = cats
            .joinToString(",") { "?" } // evita SQL injection

        // =========================
        // 🚀 INDEX PRIMEIRO
        // =========================
        if (isMovieIndexReady()) {
            try {
                // Category values come first, then limit and offset, matching the order of the
                // placeholders in the IN list and LIMIT ? OFFSET ?.
                val args = (cats + listOf(safeLimit.toString(), safeOffset.toString())).toTypedArray()

                val list = mutableListOf<MovieItem2>()

                dbHelper.getReadableDatabase().rawQuery(
                    """
                SELECT name, logo, url, category, movie_id
                FROM movie_catalog_index
                WHERE category IN ($catsSql)
                  AND name<>'' AND url<>''
                ORDER BY posicao ASC, name COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent(),
                    args
                ).use { c ->
                    while (c.moveToNext()) {
                        list += MovieItem2(
                            name = c.getString(0) ?: "",
                            logo = c.getString(1) ?: "",
                            url = c.getString(2) ?: "",
                            category = c.getString(3) ?: "",
                            movieId = c.getString(4) ?: ""
                        )
                    }
                }

                // An empty index page falls through to the movies table, so an empty category is
                // queried twice.
                if (list.isNotEmpty()) {
                    // Duplicates are removed after LIMIT, so a page can hold fewer than safeLimit
                    // items.
                    return deduplicate(list)
                }

            } catch (_: Exception) {
            }
        }

        // =========================
        // 🐢 FALLBACK
        // =========================
        return try {
            val args = (cats + listOf(safeLimit.toString(), safeOffset.toString())).toTypedArray()

            val list = mutableListOf<MovieItem2>()

            dbHelper.getReadableDatabase().rawQuery(
                """
            SELECT name, logo, url, category, movie_id, tmdb_id
            FROM movies
            WHERE category IN ($catsSql)
              AND name<>'' AND url<>''
            ORDER BY id DESC
            LIMIT ? OFFSET ?
            """.trimIndent(),
                args
            ).use { c ->
                while (c.moveToNext()) {
                    list += MovieItem2(
                        name = c.getString(0) ?: "",
                        logo = c.getString(1) ?: "",
                        url = c.getString(2) ?: "",
                        category = c.getString(3) ?: "",
                        movieId = c.getString(4) ?: "",
                        tmdbId = c.getInt(5)
                    )
                }
            }

            deduplicate(list)

        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * The key is movieId, then url, then name, taking the first non-blank one. The first item with
     * a key is kept.
     */
    private fun deduplicate(items: List<MovieItem2>): List<MovieItem2> {
        val seen = HashSet<String>()
        val out = ArrayList<MovieItem2>()

        for (i in items) {
            val key = i.movieId
                .ifBlank { i.url }
                .ifBlank { i.name }

            if (seen.add(key)) out += i
        }

        return out
    }

    fun getMoviesByCategory2(s: String, l: Int, o: Int): List<MovieItem2> {
        // Only adult-keyword categories are served. Any other name returns empty before the
        // database is touched.
        if (!s.containsAdultKeyword()) {
            return emptyList()
        }
        val base = getCategoryMovies(s, l, o)
        val scoped = if (base.isNotEmpty()) base else getCategoryMoviesWithFallback(s, l, o)
        val rows = if (scoped.isNotEmpty()) {
            scoped
        } else {
            val target = foldSearchKey(s)
            if (target.isBlank()) {
                emptyList()
            } else {
                try {
                    val db = dbHelper.getReadableDatabase()
                    val out = mutableListOf<MovieItem2>()
                    val seen = HashSet<String>()
                    db.rawQuery(
                        """
                        SELECT name, logo, url, category, movie_id
                        FROM movies
                        WHERE name<>'' AND url<>''
                        ORDER BY rowid ASC
                        """.trimIndent(),
                        null
                    ).use { c ->
                        while (c.moveToNext()) {
                            val cat = c.getString(3) ?: ""
                            // Categories are compared by their folded key in Kotlin, not in SQL,
                            // so every named movie is read in rowid order before paging.
                            if (foldSearchKey(cat) != target) continue
                            val item = MovieItem2(
                                name = c.getString(0) ?: "",
                                logo = c.getString(1) ?: "",
                                url = c.getString(2) ?: "",
                                category = cat,
                                movieId = c.getString(4) ?: ""
                            )
                            val key = item.movieId.ifBlank { item.url }.ifBlank { item.name }
                            if (seen.add(key)) out += item
                        }
                    }

                    if (l >= out.size) {
                        emptyList()
                    } else {
                        // In this fallback l is the number of matches skipped and o the number
                        // kept. With l=20, o=10 and 25 matches, it returns matches 21 to 25. When
                        // l is at or past the match count, it returns an empty list.
                        out.drop(l).take(o)
                    }
                } catch (_: Exception) {
                    emptyList()
                }
            }
        }
        // This runs after every branch, so rows whose own category lacks the keyword are dropped
        // even if they matched s.
        return rows.filter { it.category.containsAdultKeyword() }
    }

    fun getScheduledEpgEntries(): ArrayList<EpgSchedule> {
        val db = dbHelper.getReadableDatabase()
        val out = ArrayList<EpgSchedule>()
        // Unlike the other reads, a query failure here propagates to the caller. Only entries
        // still marked AGENDADO whose end is not yet past are returned, earliest start first.
        db.rawQuery(
            """
            SELECT id, canal_nome, canal_logo, canal_url, epg_title, epg_start, epg_end, status
            FROM epg_agendamentos
            WHERE epg_end >= ? AND status='AGENDADO'
            ORDER BY epg_start ASC
            """.trimIndent(),
            arrayOf(System.currentTimeMillis().toString())
        ).use { c ->
            while (c.moveToNext()) {
                out.add(
                    EpgSchedule(
                        id = c.getLong(0),
                        channelName = c.getString(1) ?: "",
                        channelLogo = c.getString(2) ?: "",
                        channelUrl = c.getString(3) ?: "",
                        programTitle = c.getString(4) ?: "",
                        startMs = c.getLong(5),
                        endMs = c.getLong(6),
                        status = c.getString(7) ?: ""
                    )
                )
            }
        }
        return out
    }

    fun countSeriesByName(s: String): Int {
        createMovieSeriesIndexes()
        val categories = getSeriesCategories3()
        // With no categories there is nothing to match, and an empty IN list is avoided.
        if (categories.isEmpty()) return 0
        val placeholders = categories.joinToString(",") { "?" }
        val args = mutableListOf<String>()
        args.addAll(categories)
        // The trimmed text is matched as a substring, so a blank s counts every series. A % or _
        // inside s acts as a wildcard.
        args += "%${s.trim()}%"

        return dbHelper.getReadableDatabase()
            .rawQuery(
                """
                SELECT COUNT(DISTINCT serie)
                FROM series
                WHERE category IN ($placeholders)
                  AND serie LIKE ? COLLATE NOCASE
                  AND serie<>'' AND series_id<>''
                """.trimIndent(),
                args.toTypedArray()
            )
            .use { c ->
                if (c.moveToFirst()) c.getInt(0) else 0
            }
    }

    fun countMoviesByName(s: String): Int {
        createMovieSeriesIndexes()
        val categories = getMovieCategories3()
        if (categories.isEmpty()) return 0
        val placeholders = categories.joinToString(",") { "?" }
        val args = mutableListOf<String>()
        args.addAll(categories)
        // The trimmed text is matched as a substring, and a blank s counts every named movie.
        args += "%${s.trim()}%"

        return dbHelper.getReadableDatabase()
            .rawQuery(
                """
                SELECT COUNT(DISTINCT name)
                FROM movies
                WHERE category IN ($placeholders)
                  AND name LIKE ? COLLATE NOCASE
                  AND name<>'' AND url<>''
                """.trimIndent(),
                args.toTypedArray()
            )
            .use { c ->
                if (c.moveToFirst()) c.getInt(0) else 0
            }
    }

}
