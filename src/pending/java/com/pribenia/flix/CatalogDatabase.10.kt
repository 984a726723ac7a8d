package com.pribenia.flix

import android.content.SharedPreferences
import android.database.Cursor
import org.json.JSONArray

/**
 * Reads catalog tables through dbHelper and keeps the home shelf cache and the EPG timestamp in
 * prefs.
 */
class CatalogDatabase(
    val dbHelper: DatabaseHelper,
    val prefs: SharedPreferences,
) {
    companion object {
        private const val CACHE_PREFIX_SHELF = "tmdb_home_shelf_"
        val LOCK = Any()

        @Volatile var epgRefreshing: Boolean = false

        @Volatile var instance: CatalogState? = null
    }

    // -------------------------------------------------------------------------
    // Filmes
    // -------------------------------------------------------------------------

    fun getMoviesByCategory(
        category: String,
        offset: Int,
        limit: Int,
    ): List<MovieItem2> {
        try {
            val movies = ArrayList<MovieItem2>(limit)

            // Rows with an empty name or URL are excluded. Ordering by rowid keeps LIMIT/OFFSET
            // pages stable while the table is unchanged.
            dbHelper.readableDatabase.rawQuery(
                """
SELECT name, logo, url, category, movie_id
FROM movies
WHERE category=? AND name<>'' AND url<>''
ORDER BY rowid ASC
LIMIT ? OFFSET ?
""".trimIndent(),
                arrayOf(category, limit.toString(), offset.toString()),
            ).use { cursor ->

                while (cursor.moveToNext()) {
                    movies.add(
                        MovieItem2(
                            name = cursor.getString(0) ?: "",
                            logo = cursor.getString(1) ?: "",
                            url = cursor.getString(2) ?: "",
                            category = cursor.getString(3) ?: "",
                            movieId = cursor.getString(4) ?: "",
                        ),
                    )
                }
            }

            return movies
        } catch (_: Exception) {
            // Any error yields an empty list, which callers cannot tell apart from the end of the
            // data.
            return emptyList()
        }
    }

    fun searchMovies2(
        query: String,
        offset: Int,
        limit: Int,
    ): List<MovieItem2> {
        try {
            val like = "%${query.trim()}%"
            val movies = ArrayList<MovieItem2>(limit)
            val db = dbHelper.readableDatabase
            val exact = query.trim()
            val prefix = "${query.trim()}%"

            db.rawQuery(
                """
SELECT name, logo, url, category, movie_id
FROM movies
WHERE name<>'' AND url<>'' AND (name LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE)
ORDER BY CASE
    WHEN name LIKE ? COLLATE NOCASE THEN 0
    WHEN name LIKE ? COLLATE NOCASE THEN 1
    ELSE 2
END, rowid ASC
LIMIT ? OFFSET ?
""".trimIndent(),
                arrayOf(
                    like,
                    like,
                    exact,
                    prefix,
                    limit.toString(),
                    offset.toString(),
                ),
            ).use { cursor ->

                while (cursor.moveToNext()) {
                    movies.add(
                        MovieItem2(
                            name = cursor.getString(0) ?: "",
                            logo = cursor.getString(1) ?: "",
                            url = cursor.getString(2) ?: "",
                            category = cursor.getString(3) ?: "",
                            movieId = cursor.getString(4) ?: "",
                        ),
                    )
                }
            }

            return movies
        } catch (_: Exception) {
            return emptyList()
        }
    }

    fun countMoviesInFavoriteCategories(): Int {
        // Favorite categories are prepared before they are read. An empty set returns 0 before
        // building "IN ()", which SQLite rejects.
        prepareFavoriteCategories()
        val categories = favoriteCategories

        if (categories.isEmpty()) {
            return 0
        }

        // This builds one placeholder per category. For example, 3 categories give "?,?,?".
        val placeholders = categories.joinToString(",") { "?" }

        dbHelper.readableDatabase
            .rawQuery(
                """
        SELECT COUNT(DISTINCT name)
        FROM movies
        WHERE category IN ($placeholders)
          AND name<>'' AND url<>''
        """.trimIndent(),
                categories.toTypedArray(),
            ).use { c ->
                return if (c.moveToFirst()) c.getInt(0) else 0
            }
    }

    fun movieCategoryCounts(): Map<String, Int> {
        // LinkedHashMap keeps the SQL order, which is each category's first appearance by rowid.
        val out = LinkedHashMap<String, Int>()
        try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT category, COUNT(*) FROM movies WHERE category<>'' AND name<>'' AND url<>'' GROUP BY category ORDER BY MIN(rowid) ASC",
                null,
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0).orEmpty()
                    val count = c.getInt(1)
                    // Whitespace-only categories pass the SQL filter, so they are dropped here.
                    if (cat.isBlank() || count <= 0) continue
                    out[cat] = count
                }
            }
        } catch (_: Exception) {
            // Any error discards rows already collected and returns an empty map.
            return emptyMap()
        }
        return out
    }

    // -------------------------------------------------------------------------
    // Séries
    // -------------------------------------------------------------------------

    fun seriesCategoryCounts(): Map<String, Int> {
        val out = LinkedHashMap<String, Int>()
        try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT category, COUNT(*) FROM series WHERE category<>'' AND serie<>'' AND series_id<>'' GROUP BY category ORDER BY MIN(rowid) ASC",
                null,
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0).orEmpty()
                    val count = c.getInt(1)
                    if (cat.isBlank() || count <= 0) continue
                    out[cat] = count
                }
            }
        } catch (_: Exception) {
            // As with movies, any error discards collected rows and returns an empty map.
            return emptyMap()
        }
        return out
    }

    fun getSeriesByCategory(
        category: String,
        offset: Int,
        limit: Int,
    ): List<SeriesItem> {
        // This runs before the index check on every call.
        createIndexes()

        if (!hasCatalogIndex()) {
            return listSeriesPage(category, offset, limit)
        }

        val indexedSeries =
            try {
                val series = ArrayList<SeriesItem>(limit)

                dbHelper.readableDatabase.rawQuery(
                    """
            SELECT serie, poster, category, series_id
            FROM series_catalog_index
            WHERE category=? AND serie<>'' AND series_id<>''
            ORDER BY posicao ASC, serie COLLATE NOCASE
            LIMIT ? OFFSET ?
            """.trimIndent(),
                    arrayOf(category, limit.toString(), offset.toString()),
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        series.add(
                            SeriesItem(
                                serie = cursor.getString(0) ?: "",
                                poster = cursor.getString(1) ?: "",
                                category = cursor.getString(2) ?: "",
                                seriesId = cursor.getString(3) ?: "",
                            ),
                        )
                    }
                }

                series
            } catch (_: Exception) {
                emptyList()
            }

        // An empty indexed page, whether from an error or from an offset past the end, falls back
        // to listSeriesPage with the same arguments.
        return indexedSeries.ifEmpty {
            listSeriesPage(category, offset, limit)
        }
    }

    fun searchSeries(query: String): ArrayList<SeriesItem> {
        // There is no paging here. Up to 1200 rows are scanned.
        val like = "%${query.trim()}%"

        val db = dbHelper.readableDatabase
        val series = ArrayList<SeriesItem>()
        val seenSeriesNames = HashSet<String>()

        db.rawQuery(
            """
SELECT serie, poster, category, series_id
FROM series
WHERE serie LIKE ? COLLATE NOCASE
ORDER BY serie COLLATE NOCASE
LIMIT 1200
""".trimIndent(),
            arrayOf(like),
        ).use { cursor ->

            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty()
                val poster = cursor.getString(1).orEmpty()
                val category = cursor.getString(2).orEmpty()
                val seriesId = cursor.getString(3).orEmpty()

                if (name.isBlank() || seriesId.isBlank()) continue

                // Names are deduplicated by their folded form, and the first row in name order
                // wins. LIMIT 1200 applies before this, so the result can hold fewer rows.
                val normalizedName = name.foldSearchText()

                if (seenSeriesNames.contains(normalizedName)) {
                    continue
                }

                seenSeriesNames.add(normalizedName)

                series.add(
                    SeriesItem(
                        serie = name,
                        poster = poster,
                        category = category,
                        seriesId = seriesId,
                    ),
                )
            }
        }

        return series
    }

    fun getNovelaSeries(
        offset: Int,
        limit: Int,
    ): List<SeriesItem> {
        createIndexes()

        // A limit of zero or less returns nothing, and a negative offset is clamped to 0.
        if (limit <= 0) return emptyList()
        val target: MutableList<SeriesItem> = mutableListOf()

        val db = dbHelper.readableDatabase
        val safeOffset = offset.coerceAtLeast(0)

        try {
            val usingIndex = hasCatalogIndex()
            // Only these two fixed literals reach the SQL text, and each table is paired with its
            // own ordering column.
            val table = if (usingIndex) "series_catalog_index" else "series"
            val order = if (usingIndex) "posicao" else "id"

            // Rows are grouped by name case-insensitively. MAX picks one poster, category and id
            // per group, and MIN of the order column places the group at its earliest position.
            // NOVELA also covers TELENOVELA. Hyphens and spaces are removed before the KDRAMA
            // test, so "K-Drama" and "K DRAMA" match. Any category containing ANIME is excluded
            // even when another term matches.
            db.rawQuery(
                """
                SELECT
                    serie,
                    MAX(poster) AS poster,
                    MAX(category) AS category,
                    MAX(series_id) AS series_id,
                    MIN($order) AS ord
                FROM $table
                WHERE (
    UPPER(category) LIKE '%NOVELA%' OR
    UPPER(category) LIKE '%TELENOVELA%' OR
    UPPER(category) LIKE '%DORAMA%' OR
    REPLACE(REPLACE(UPPER(category), '-', ''), ' ', '') LIKE '%KDRAMA%' OR
    UPPER(category) LIKE '%COREANO%' OR
    UPPER(category) LIKE '%ASIATIC%'
)
AND UPPER(category) NOT LIKE '%ANIME%'
                  AND serie<>'' AND series_id<>''
                GROUP BY serie COLLATE NOCASE
                ORDER BY ord ASC, serie COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent(),
                arrayOf(limit.toString(), safeOffset.toString()),
            ).use { c: Cursor ->
                while (c.moveToNext()) {
                    val name: String = c.getString(0).orEmpty()
                    val poster: String = c.getString(1).orEmpty()
                    val category: String = c.getString(2).orEmpty()
                    val seriesId: String = c.getString(3).orEmpty()

                    if (name.isBlank() || seriesId.isBlank()) continue

                    target +=
                        SeriesItem(
                            serie = name,
                            poster = poster,
                            category = category,
                            seriesId = seriesId,
                        )
                }
            }
        } catch (_: Exception) {
            return emptyList()
        }

        return target
    }

    fun searchSeriesSuggestions(
        limit: Int,
        query: String,
    ): List<SeriesItem> {
        val cleanQuery = query.trim()
        // Queries shorter than 2 characters after trimming return nothing.
        if (cleanQuery.length < 2 || limit <= 0) return emptyList()

        createIndexes()
        if (!hasCatalogIndex()) {
            return searchSeriesWithFallback(
                query = cleanQuery,
                offset = 0,
                limit = limit,
            )
        }

        val suggestions = ArrayList<SeriesItem>(limit)
        val seenNames = HashSet<String>()

        // The first pass does a prefix match through the named index, and a case-insensitive exact
        // match sorts first. For example, "lost" is bound as "lost%" and as "lost".
        appendDistinctSeries(
            target = suggestions,
            maxItems = limit,
            seenNames = seenNames,
            sql =
                """
                SELECT serie, poster, category, series_id
                FROM series_catalog_index INDEXED BY idx_fast_series_catalog_name_nocase
                WHERE serie LIKE ? COLLATE NOCASE AND serie<>'' AND series_id<>''
                ORDER BY CASE WHEN serie=? COLLATE NOCASE THEN 0 ELSE 1 END,
                         serie COLLATE NOCASE, posicao ASC
                LIMIT ?
                """.trimIndent(),
            args = arrayOf("$cleanQuery%", cleanQuery, limit.toString()),
        )

        // The second pass asks for twice the remaining count because rows whose names were already
        // taken are skipped. For example, with limit 10 and 4 found, 12 rows are fetched.
        // coerceAtLeast keeps the value at remaining if doubling overflows to a negative number.
        val remaining = limit - suggestions.size
        if (remaining > 0) {
            val likeQuery = "%$cleanQuery%"

            appendDistinctSeries(
                target = suggestions,
                maxItems = limit,
                seenNames = seenNames,
                sql =
                    """
                    SELECT serie, poster, category, series_id
                    FROM series_catalog_index
                    WHERE serie LIKE ? COLLATE NOCASE AND serie<>'' AND series_id<>''
                    ORDER BY posicao ASC
                    LIMIT ?
                    """.trimIndent(),
                args = arrayOf(likeQuery, (remaining * 2).coerceAtLeast(remaining).toString()),
            )
        }

        return suggestions
    }

    fun loadCachedHomeShelf(
        type: String,
        maxAgeMs: Long,
    ): List<TmdbShelfItem> {
        // The timestamp key is the prefix, the type and "_at". For example, type "movie" gives
        // "tmdb_home_shelf_movie_at", while the data sits under "tmdb_home_shelf_movie".
        val atKey = "$CACHE_PREFIX_SHELF${type}_at"
        val readAt = prefs.getLong(atKey, 0L)
        // A timestamp of zero or less counts as never stored. A cache older than maxAgeMs yields
        // an empty list.
        if (readAt <= 0L || System.currentTimeMillis() - readAt > maxAgeMs) return emptyList()
        val raw = prefs.getString("$CACHE_PREFIX_SHELF$type", "").orEmpty()
        if (raw.isBlank()) return emptyList()
        val arr = JSONArray(raw)
        return buildList {
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val poster = obj.optString("posterUrl", "")
                val backdrop = obj.optString("backdropUrl", "")
                // Items are kept only if the poster or the backdrop URL points at image.tmdb.org.
                if (!poster.contains("image.tmdb.org", ignoreCase = true) &&
                    !backdrop.contains("image.tmdb.org", ignoreCase = true)
                ) {
                    continue
                }
                add(
                    TmdbShelfItem(
                        title = obj.optString("title", ""),
                        subtitle = obj.optString("subtitle", ""),
                        posterUrl = poster,
                        backdropUrl = backdrop,
                        overview = obj.optString("overview", ""),
                        mediaType = obj.optString("mediaType", "movie"),
                        targetSection = obj.optString("targetSection", "movies"),
                        tmdbId = obj.optInt("tmdbId", 0),
                        logoUrl = obj.optString("logoUrl", ""),
                        category = obj.optString("category", ""),
                        year = obj.optString("year", ""),
                        voteAverage = obj.optDouble("voteAverage", 0.0).toFloat(),
                        continuePosition = obj.optLong("continuePosition", 0L),
                        continueDuration = obj.optLong("continueDuration", 0L),
                        catalogId = obj.optString("catalogId", ""),
                        playbackUrl = obj.optString("playbackUrl", ""),
                        catalogLogo = obj.optString("catalogLogo", ""),
                    ),
                )
            }
        }
    }

    /** Retorna o conjunto "SEASON:EPISODE" já assistidos para a série [seriesTitle]. */
    fun getWatchedEpisodes(seriesTitle: String): Set<String> {
        val s = dbHelper.writableDatabase

        // The table is created on every call so the read below works on a database that has never
        // stored a watched episode. UNIQUE(serie, season, episode) keeps each episode to one row.
        s.execSQL(
            "CREATE TABLE IF NOT EXISTS episodes_watched (\n" +
                "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    serie TEXT NOT NULL,\n" +
                "    season INTEGER NOT NULL,\n" +
                "    episode INTEGER NOT NULL,\n" +
                "    watched_at INTEGER NOT NULL DEFAULT 0,\n" +
                "    UNIQUE(serie, season, episode)\n" +
                ")",
        )

        s.execSQL(
            "CREATE INDEX IF NOT EXISTS idx_epswatched_serie ON episodes_watched(serie)",
        )

        // The title is trimmed and then matched with plain "=", so the match is case-sensitive.
        val name = seriesTitle.trim()
        if (name.isBlank()) {
            return emptySet()
        }
        val result = LinkedHashSet<String>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT season, episode FROM episodes_watched WHERE serie=? ORDER BY season, episode",
            arrayOf(name),
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val season = cursor.getInt(0)
                val episode = cursor.getInt(1)
                // Non-positive seasons or episodes are skipped. Entries take the form "2:5".
                if (season <= 0 || episode <= 0) continue
                result.add(season.toString() + ":" + episode)
            }
        }
        return result
    }

    // -------------------------------------------------------------------------
    // Canais / EPG
    // -------------------------------------------------------------------------

    /** Indica se a tabela de EPG tem dados e foi atualizada há menos de 24 horas. */
    fun isEpgFresh(): Boolean {
        val updatedAt =
            try {
                prefs.getLong("epg_db_updated_at", 0L)
            } catch (_: Exception) {
                0L
            }
        if (updatedAt <= 0L) {
            return false
        }
        return try {
            if (countRows(dbHelper.readableDatabase, "epg") <= 0L) {
                false
            } else {
                // 24 * 3600000 = 86,400,000 ms, which is 24 hours. Freshness needs both a stored
                // timestamp and a non-empty epg table, and any error counts as stale.
                System.currentTimeMillis() - updatedAt < 24 * 3600000L
            }
        } catch (_: Exception) {
            false
        }
    }

}
