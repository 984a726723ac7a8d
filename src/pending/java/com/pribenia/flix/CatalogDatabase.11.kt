package com.pribenia.flix

import java.util.Locale

class CatalogDatabase(val dbHelper: DatabaseHelper) {
    /**
     * The table and its index are created here on every call, using the writable handle, so a
     * first lookup works on a database that never recorded an episode. This runs before the input
     * check, so even rejected input creates the table.
     */
    fun isEpisodeWatched(serie: String, season: Int, episode: Int): Boolean {
        val db = dbHelper.writableDatabase

        db.execSQL(
            """
CREATE TABLE IF NOT EXISTS episodes_watched (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    serie TEXT NOT NULL,
    season INTEGER NOT NULL,
    episode INTEGER NOT NULL,
    watched_at INTEGER NOT NULL DEFAULT 0,
    UNIQUE(serie, season, episode)
)
""".trimIndent()
        )

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_epswatched_serie ON episodes_watched(serie)")

        val safeSerie = serie.trim()
        // The name is trimmed first, so " Lost " and "Lost" hit the same row. A blank name, or a
        // season or episode of zero or below, returns false without querying.
        if (safeSerie.isBlank() || season <= 0 || episode <= 0) return false

        dbHelper.readableDatabase.rawQuery(
            """
SELECT 1
FROM episodes_watched
WHERE serie=? AND season=? AND episode=?
LIMIT 1
""".trimIndent(),
            arrayOf(safeSerie, season.toString(), episode.toString())
        ).use {
            return it.moveToFirst()
        }
    }
    fun listSeriesByCategory(category: String, offset: Int, limit: Int): List<SeriesItem> {
        // The indexed lookup wins whenever it yields anything. The queries below run only when it
        // returns nothing.
        val indexedItems = getSeriesByCategory(category, offset, limit)
        if (indexedItems.isNotEmpty()) return indexedItems

        createSeriesFavoriteIndexes()
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>(limit)

        db.rawQuery(
            """
SELECT
    serie,
    poster,
    category,
    series_id
FROM series
WHERE category=? AND serie<>'' AND series_id<>''
ORDER BY rowid ASC
LIMIT ? OFFSET ?
""".trimIndent(),
            arrayOf(category, limit.toString(), offset.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0) ?: ""
                val poster = cursor.getString(1) ?: ""
                val categoryName = cursor.getString(2) ?: ""
                val seriesId = cursor.getString(3) ?: ""
                if (name.isBlank() || seriesId.isBlank()) continue
                out.add(SeriesItem(name, poster, categoryName, seriesId))
            }
        }

        // The fallback runs only when the paged query found nothing for a non-blank category. It
        // loads every match and pages in memory, so offset counts de-duplicated rows, not table
        // rows.
        if (out.isEmpty() && category.isNotBlank()) {
            // Fallback: exact category without paging, then a loose category match, both de-duplicated by name
            val fallbackDb = dbHelper.readableDatabase
            val fallback = ArrayList<SeriesItem>()
            val seen = HashSet<String>()
            fallbackDb.rawQuery(
                "SELECT serie, poster, category, series_id FROM series WHERE category=? ORDER BY serie COLLATE NOCASE",
                arrayOf(category)
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0) ?: ""
                    val poster = cursor.getString(1) ?: ""
                    val categoryName = cursor.getString(2) ?: ""
                    val seriesId = cursor.getString(3) ?: ""
                    if (name.isBlank() || seriesId.isBlank()) continue
                    // Names are de-duplicated by their folded form, so the first row in name order
                    // wins for each key, across both fallback queries.
                    val key = foldSearchText(name)
                    if (key in seen) continue
                    seen.add(key)
                    fallback.add(SeriesItem(name, poster, categoryName, seriesId))
                }
            }
            if (fallback.isEmpty() && category.isNotBlank()) {
                fallbackDb.rawQuery(
                    "SELECT serie, poster, category, series_id FROM series WHERE serie<>'' AND series_id<>'' ORDER BY serie COLLATE NOCASE",
                    null
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        val name = cursor.getString(0) ?: ""
                        val poster = cursor.getString(1) ?: ""
                        val categoryName = cursor.getString(2) ?: ""
                        val seriesId = cursor.getString(3) ?: ""
                        if (name.isBlank() || seriesId.isBlank()) continue
                        // The loose category match scans the whole table and is tried only after
                        // the exact category gave no rows.
                        if (!matchesCategory(category, categoryName)) continue
                        val key = foldSearchText(name)
                        if (key in seen) continue
                        seen.add(key)
                        fallback.add(SeriesItem(name, poster, categoryName, seriesId))
                    }
                }
            }
            // For example, offset 20 and limit 10 over 25 fallback rows returns rows 20 to 24. An
            // offset of 25 or more returns an empty list.
            if (offset >= fallback.size) return emptyList()
            return fallback.drop(offset).take(limit)
        }

        return out
    }

    fun searchSeries2(
        query: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        createIndexes()
        // The index table is used only when it has rows and carries both content_key and is_kids.
        val useIndex = hasCatalogIndex()
        fun seriesSql(useIndexTable: Boolean): String =
            if (!useIndexTable) {
                """
SELECT serie, poster, category, series_id
FROM series
WHERE serie<>'' AND series_id<>'' AND (serie LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE)
ORDER BY CASE
    WHEN serie LIKE ? COLLATE NOCASE THEN 0
    WHEN serie LIKE ? COLLATE NOCASE THEN 1
    ELSE 2
END, rowid ASC
LIMIT ? OFFSET ?
""".trimIndent()
            } else {
                """
SELECT serie, poster, category, series_id
FROM series_catalog_index
WHERE (serie LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE) AND serie<>'' AND series_id<>''
ORDER BY CASE
    WHEN serie LIKE ? COLLATE NOCASE THEN 0
    WHEN serie LIKE ? COLLATE NOCASE THEN 1
    ELSE 2
END, posicao ASC, serie COLLATE NOCASE
LIMIT ? OFFSET ?
""".trimIndent()
            }

        return try {
            // The order must match the placeholders: two contains patterns for WHERE, then an
            // exact and a prefix pattern for ranking, then LIMIT and OFFSET. For the query " lost
            // " this gives "%lost%", "%lost%", "lost", "lost%". An exact name ranks 0, a prefix
            // ranks 1, anything else ranks 2.
            val queryParams = arrayOf(
                "%${query.trim()}%",
                "%${query.trim()}%",
                query.trim(),
                "${query.trim()}%",
                limit.toString(),
                offset.toString()
            )

            val sql = seriesSql(useIndex)

            val results = ArrayList<SeriesItem>(limit)
            dbHelper.readableDatabase.rawQuery(sql, queryParams).use { cursor ->
                while (cursor.moveToNext()) {
                    results.add(
                        SeriesItem(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: ""
                        )
                    )
                }
            }
            results
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun countKidsMovies(): Int {
        return try {
            val fromCache = getCategoryCounts("movie_category_counts")
            // A non-empty cache is taken as complete: if it has no kids category, the result is 0
            // and the table is not counted.
            if (fromCache.isNotEmpty()) {
                val kids = fromCache.filterKeys { isKidsCategory(it) }
                return kids.values.sum()
            }
            createMovieSeriesIndexes()
            val kidsSql = """
SELECT COUNT(*)
FROM movies
WHERE name<>'' AND url<>'' AND category<>'' AND (
    LOWER(category) LIKE '%infant%' OR
    LOWER(category) LIKE '%anima%' OR
    LOWER(category) LIKE '%famil%' OR
    LOWER(category) LIKE '%kids%' OR
    LOWER(category) LIKE '%kid%' OR
    LOWER(category) LIKE '%crianca%' OR
    LOWER(category) LIKE '%crianças%' OR
    LOWER(category) LIKE '%cartoon%' OR
    LOWER(category) LIKE '%desenho%'
)
""".trimIndent()
            dbHelper.readableDatabase.rawQuery(kidsSql, null).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (_: Exception) {
            0
        }
    }

    fun isFavorite(type: String, url: String): Boolean {
        val db = dbHelper.readableDatabase
        db.rawQuery("SELECT 1 FROM favorites WHERE tipo=? AND url=? LIMIT 1", arrayOf(type, url)).use { cursor ->
            return cursor.moveToFirst()
        }
    }

    fun listSeriesPage(category: String, offset: Int, limit: Int): List<SeriesItem> {
        return try {
            val items = ArrayList<SeriesItem>(limit)
            val db = dbHelper.readableDatabase
            db.rawQuery(
                """
SELECT serie, poster, category, series_id
FROM series
WHERE category=? AND serie<>'' AND series_id<>''
ORDER BY rowid ASC
LIMIT ? OFFSET ?
""".trimIndent(),
                arrayOf(category, limit.toString(), offset.toString())
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    items.add(
                        SeriesItem(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: ""
                        )
                    )
                }
            }
            items
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun searchSeriesWithFallback(
        query: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        val indexed = searchSeries2(query, offset, limit)
        // Once the index table has rows, an empty result is returned as is. The series table is
        // searched only when the index table is empty.
        if (indexed.isNotEmpty() || tableHasRows("series_catalog_index")) {
            return indexed
        }

        createSeriesFavoriteIndexes()
        val sql = """
SELECT
    serie,
    poster,
    category,
    series_id
FROM series
WHERE (serie LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE)
  AND serie<>'' AND series_id<>''
ORDER BY CASE
    WHEN serie LIKE ? COLLATE NOCASE THEN 0
    WHEN serie LIKE ? COLLATE NOCASE THEN 1
    ELSE 2
END, rowid ASC
LIMIT ? OFFSET ?
""".trimIndent()
        val args = arrayOf(
            "%${query.trim()}%",
            "%${query.trim()}%",
            query.trim(),
            "${query.trim()}%",
            limit.toString(),
            offset.toString()
        )

        val out = ArrayList<SeriesItem>(limit)
        dbHelper.readableDatabase.rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0) ?: ""
                val poster = cursor.getString(1) ?: ""
                val category = cursor.getString(2) ?: ""
                val seriesId = cursor.getString(3) ?: ""
                if (name.isBlank() || seriesId.isBlank()) continue
                out.add(SeriesItem(name, poster, category, seriesId))
            }
        }
        return out
    }

    fun countSeriesInCategories(): Int {
        createMovieSeriesIndexes()
        val categories = getSeriesCategories3()
        // This return also keeps an empty "IN ()" list from being built. Three categories give
        // "?,?,?".
        if (categories.isEmpty()) return 0
        val placeholders = categories.joinToString(",") { "?" }
        // COUNT(DISTINCT serie) counts a name that appears in several categories once.
        val kidsSql = (
            """
        SELECT COUNT(DISTINCT serie)
        FROM series
        WHERE category IN ($placeholders)
          AND serie<>'' AND series_id<>''
        """
        ).trimIndent()
        dbHelper.readableDatabase.rawQuery(kidsSql, categories.toTypedArray()).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    fun searchSeriesByCategory(query: String): ArrayList<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>()
        // Locale.US keeps the upper-casing independent of the device locale, since a Turkish
        // locale would map "i" to a dotted capital.
        val terms = query.uppercase(Locale.US)
        val args = arrayOf("%$terms%")
        val seen = HashSet<String>()
        db.rawQuery(
            "SELECT serie, category FROM series WHERE UPPER(category) LIKE ? ORDER BY serie COLLATE NOCASE",
            args
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0) ?: ""
                val category = cursor.getString(1) ?: ""
                if (name.isBlank()) continue
                val key = foldSearchText(name)
                if (key in seen) continue
                seen.add(key)
                // Rows from this search carry an empty poster and no series id argument.
                out.add(SeriesItem(name, "", category))
            }
        }
        return out
    }

    /**
     * The checks run in order and stop at the first that fails.
     */
    fun hasCatalogIndex(): Boolean =
        tableHasRows("series_catalog_index") &&
            hasColumn("series_catalog_index", "content_key") &&
            hasColumn("series_catalog_index", "is_kids")
}
