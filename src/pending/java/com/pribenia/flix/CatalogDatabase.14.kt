package com.pribenia.flix

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.util.HashSet

class CatalogDatabase(
    val dbHelper: DatabaseHelper,
    val prefs: SharedPreferences
) {
    companion object {
        const val COLLATE_NOCASE = " COLLATE NOCASE"
        const val EPISODES_WATCHED_TABLE = "episodes_watched"
        const val LIVE_TABLE = "live"
        const val LIVE_LIST_SQL =
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id " +
                "FROM $LIVE_TABLE ORDER BY name COLLATE NOCASE"
        const val MOVIES_TABLE = "movies"
        const val MOVIE_CATALOG_INDEX_TABLE = "movie_catalog_index"
        const val SERIES_CATALOG_INDEX_TABLE = "series_catalog_index"
        const val SERIES_TABLE = "series"
        @Volatile var epgRefreshing = false
    }
    @Volatile var initialized = false
    /**
     * Names are trimmed, blanks dropped, duplicates removed and the list capped at 250. An empty
     * result returns nothing rather than running a query with an empty IN list.
     */
    fun seriesPageForNames(offset: Int, limit: Int, names: List<String>): List<SeriesItem> {
        val cleanNames = names.asSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .take(250)
            .toList()
        if (cleanNames.isEmpty()) return emptyList()
        val safeOffset = offset.coerceAtLeast(0)
        // Limit is clamped to 1..500 and offset to at least 0. For example, limit 0 becomes 1 and
        // offset -5 becomes 0.
        val safeLimit = limit.coerceIn(1, 500)
        createIndexes()
        val marks = cleanNames.joinToString(",") { "?" }
        // Bind order must match the placeholders: every category name, then LIMIT, then OFFSET.
        // Both queries below share this array, so they must keep the same placeholder layout.
        val args = (cleanNames + listOf(safeLimit.toString(), safeOffset.toString())).toTypedArray()
        fun map(sql: String): List<SeriesItem> {
            // Any query failure yields an empty list, which then sends the caller to the fallback
            // query.
            return try {
                val out = ArrayList<SeriesItem>(safeLimit)
                dbHelper.readableDatabase.rawQuery(sql, args).use { c ->
                    while (c.moveToNext()) {
                        out.add(
                            SeriesItem(
                                c.getString(0).orEmpty(),
                                c.getString(1).orEmpty(),
                                c.getString(2).orEmpty(),
                                c.getString(3).orEmpty()
                            )
                        )
                    }
                }
                out
            } catch (e: Exception) {
                emptyList()
            }
        }
        val indexed = if (hasCatalogIndex()) {
            map(
                "SELECT serie, poster, category, series_id FROM $SERIES_CATALOG_INDEX_TABLE " +
                    "WHERE category IN ($marks) " +
                    "AND serie<>'' AND series_id<>'' ORDER BY posicao ASC, serie COLLATE NOCASE LIMIT ? OFFSET ?"
            )
        } else {
            emptyList()
        }
        // Duplicates are removed after LIMIT, so a page can hold fewer than safeLimit items.
        if (indexed.isNotEmpty()) return indexed.distinctBy {
            it.seriesId.ifBlank { it.nome + "|" + it.category }
        }
        // Nothing in the catalog index: read the plain series table instead
        val fallback = map(
            "SELECT serie, COALESCE(NULLIF(poster,''), logo, ''), category, series_id FROM $SERIES_TABLE " +
                "WHERE category IN ($marks) AND serie<>'' AND series_id<>'' ORDER BY id DESC LIMIT ? OFFSET ?"
        )
        return try {
            fallback.distinctBy { it.seriesId.ifBlank { it.nome + "|" + it.category } }
        } catch (e: Exception) {
            emptyList()
        }
    }
    fun countMoviesLike(search: String): Int {
        createMovieFavoriteIndexes()
        dbHelper.readableDatabase.rawQuery(
            "SELECT COUNT(DISTINCT name)\n" +
                "FROM $MOVIES_TABLE\n" +
                "WHERE name LIKE ?$COLLATE_NOCASE\n" +
                "  AND name<>'' AND url<>''",
            arrayOf("%${search.trim()}%")
        ).use { c -> return if (c.moveToFirst()) c.getInt(0) else 0 }
    }
    fun listSeriesByCategoryName(category: String, offset: Int, limit: Int): List<SeriesItem> {
        // Only categories containing an adult keyword are served. Returned rows are checked again
        // by their own category.
        if (!AdultAccess.containsAdultKeyword(category)) return emptyList()
        val direct = getSeriesByCategory(category, offset, limit)
        val rows = direct.ifEmpty { listSeriesByCategory(category, offset, limit) }
        if (rows.isNotEmpty()) return rows.filter { AdultAccess.containsAdultKeyword(it.category) }
        // Scan all series and compare folded category names
        val page: List<SeriesItem> = try {
            val wanted = foldSearchKey(category)
            // This returns from the whole function, not just from the try block.
            if (wanted.isBlank()) return emptyList()
            val filtered = ArrayList<SeriesItem>()
            val seen = HashSet<String>()
            dbHelper.readableDatabase.rawQuery(
                "SELECT serie, COALESCE(NULLIF(poster,''), logo, ''), category, series_id " +
                    "FROM $SERIES_TABLE WHERE serie<>'' AND series_id<>'' ORDER BY rowid ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(2).orEmpty()
                    if (foldSearchKey(cat) != wanted) continue
                    val item = SeriesItem(c.getString(0).orEmpty(), c.getString(1).orEmpty(), cat, c.getString(3).orEmpty())
                    val key = item.seriesId.ifBlank { item.nome + "|" + item.category }
                    if (seen.add(key)) filtered.add(item)
                }
            }
            // For example, 30 matches with offset 20 and limit 20 gives matches 21 to 30.
            if (offset >= filtered.size) emptyList() else filtered.drop(offset).take(limit)
        } catch (e: Exception) {
            emptyList()
        }
        return page.filter { AdultAccess.containsAdultKeyword(it.category) }
    }
    fun markEpgUpdated() {
        try {
            // A failed write of the timestamp is ignored.
            prefs.edit().putLong("epg_db_updated_at", System.currentTimeMillis()).apply()
        } catch (e: Exception) {
        }
    }
    fun countSeriesMatching(search: String): Int {
        createSeriesFavoriteIndexes()
        dbHelper.readableDatabase.rawQuery(
            "SELECT COUNT(DISTINCT serie)\n" +
                "FROM $SERIES_TABLE\n" +
                "WHERE (serie LIKE ?$COLLATE_NOCASE OR category LIKE ?$COLLATE_NOCASE)\n" +
                "  AND serie<>'' AND series_id<>''",
            arrayOf("%${search.trim()}%", "%${search.trim()}%")
        ).use { c -> return if (c.moveToFirst()) c.getInt(0) else 0 }
    }
    fun loadCategoryLists(): ArrayList<Any?> {
        // Each source is read on its own, and one that throws contributes an empty list instead of
        // failing the rest.
        return mergeDistinctNames(
            runCatching { getSeriesCategoriesFromDb() }.getOrDefault(emptyList()),
            runCatching { mergeCategories() }.getOrDefault(emptyList()),
            runCatching { getSeriesCategories() }.getOrDefault(emptyList()),
            runCatching { getCategoryNames("series") }.getOrDefault(emptyList())
        )
    }
    fun markEpisodeWatched(serie: String, season: Int, episode: Int) {
        // The table and index are created before the input check, so they exist even when the call
        // stores nothing.
        dbHelper.writableDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS $EPISODES_WATCHED_TABLE (\n" +
                "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    serie TEXT NOT NULL,\n" +
                "    season INTEGER NOT NULL,\n" +
                "    episode INTEGER NOT NULL,\n" +
                "    watched_at INTEGER NOT NULL DEFAULT 0,\n" +
                "    UNIQUE(serie, season, episode)\n" +
                ")"
        )
        dbHelper.writableDatabase.execSQL(
            "CREATE INDEX IF NOT EXISTS idx_epswatched_serie ON $EPISODES_WATCHED_TABLE(serie)"
        )
        val name = serie.trim()
        if (name.isBlank() || season <= 0 || episode <= 0) return
        // REPLACE on the (serie, season, episode) key overwrites an earlier mark, which refreshes
        // watched_at.
        dbHelper.writableDatabase.insertWithOnConflict(
            EPISODES_WATCHED_TABLE,
            null,
            ContentValues().apply {
                put("serie", name)
                put("season", season)
                put("episode", episode)
                put("watched_at", System.currentTimeMillis())
            },
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }
    fun countSeriesRows(): Int = dbHelper.readableDatabase.countRows(SERIES_TABLE).toInt()
    fun listLiveItems(): ArrayList<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>()
        db.rawQuery(LIVE_LIST_SQL, null).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val epg = c.getString(3).orEmpty()
                // Rows with a blank name or url are skipped. The others keep the SQL order, which
                // is by name ignoring case.
                if (!name.isBlank() && !url.isBlank()) {
                    val category = c.getString(4).orEmpty()
                    val streamId = c.getString(5).orEmpty()
                    val epgChannelId = c.getString(6).orEmpty()
                    val categoryId = c.getString(7).orEmpty()
                    out.add(buildLiveItem(name, logo, url, epg, category, streamId, epgChannelId, categoryId))
                }
            }
        }
        return out
    }
    fun countSeriesByCategory(category: String): Int {
        createSeriesFavoriteIndexes()
        val db = dbHelper.readableDatabase
        db.rawQuery(
            "SELECT COUNT(DISTINCT serie)\n" +
                "FROM $SERIES_TABLE\n" +
                "WHERE category=? AND serie<>'' AND series_id<>''",
            arrayOf(category)
        ).use { c -> val n = if (c.moveToFirst()) c.getInt(0) else 0; if (n > 0 || category.isBlank()) return n }
        val fallback = HashSet<String>()
        db.rawQuery("SELECT serie, category, series_id FROM $SERIES_TABLE WHERE serie<>'' AND series_id<>''", null).use { c ->
            while (c.moveToNext()) {
                // Series are counted by their foldSearchText value, so names that fold to the same
                // key count once.
                if (matchesCategory(category, c.getString(1).orEmpty())) fallback.add(foldSearchText(c.getString(0).orEmpty()))
            }
        }
        return fallback.size
    }
    fun listMoviesPage(offset: Int, limit: Int): List<MovieItem2> {
        val catalogReady = isMovieIndexReady()
        // Without a ready catalog index, movies are paged in table insertion order with no
        // deduplication.
        if (!catalogReady) {
            return try {
                val out = ArrayList<MovieItem2>(limit)
                dbHelper.readableDatabase.rawQuery(
                    "SELECT name, logo, url, category, movie_id\n" +
                        "FROM $MOVIES_TABLE\n" +
                        "WHERE name<>'' AND url<>''\n" +
                        "ORDER BY rowid ASC\n" +
                        "LIMIT ? OFFSET ?",
                    arrayOf(limit.toString(), offset.toString())
                ).use { c ->
                    while (c.moveToNext()) {
                        out.add(
                            MovieItem2(
                                c.getString(0).orEmpty(),
                                c.getString(1).orEmpty(),
                                c.getString(2).orEmpty(),
                                c.getString(3).orEmpty(),
                                c.getString(4).orEmpty()
                            )
                        )
                    }
                }
                out
            } catch (e: Exception) {
                emptyList()
            }
        }
        return try {
            val out = ArrayList<MovieItem2>(limit)
            dbHelper.readableDatabase.rawQuery(
                "SELECT m.name, m.logo, m.url, m.category, m.movie_id\n" +
                    "FROM $MOVIE_CATALOG_INDEX_TABLE m\n" +
                    "INNER JOIN (\n" +
                    "    SELECT CASE WHEN movie_id<>'' THEN movie_id ELSE LOWER(TRIM(name)) END AS k, MIN(posicao) AS p\n" +
                    "    FROM $MOVIE_CATALOG_INDEX_TABLE\n" +
                    "    WHERE name<>'' AND url<>''\n" +
                    "    GROUP BY k\n" +
                    "    ORDER BY p ASC\n" +
                    "    LIMIT ? OFFSET ?\n" +
                    ") x ON x.k = CASE WHEN m.movie_id<>'' THEN m.movie_id ELSE LOWER(TRIM(m.name)) END AND x.p = m.posicao\n" +
                    "WHERE m.name<>'' AND m.url<>''\n" +
                    "GROUP BY x.k\n" +
                    "ORDER BY x.p ASC",
                arrayOf(limit.toString(), offset.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    out.add(
                        MovieItem2(
                            c.getString(0).orEmpty(),
                            c.getString(1).orEmpty(),
                            c.getString(2).orEmpty(),
                            c.getString(3).orEmpty(),
                            c.getString(4).orEmpty()
                        )
                    )
                }
            }
            out
        } catch (e: Exception) {
            emptyList()
        }
    }
}
