package com.pribenia.flix

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class CatalogDatabase(
    val dbHelper: DatabaseHelper,
    val prefs: SharedPreferences
) {

    companion object {
        val catalogLock = Any()
    }

    @Volatile
    var isInitialized = false

    fun getSeriesPage2(offset: Int, limit: Int): List<SeriesItem> {
        return try {
            val db = dbHelper.readableDatabase
            // The indexed query pages over distinct keys rather than rows. The inner select keeps
            // the lowest posicao for each key and applies LIMIT/OFFSET to those keys. The join
            // then brings back the row at that position. For example, offset 40 and limit 20
            // return keys 41 to 60 in order of first position.
            val sql = if (hasCatalogIndex()) {
                "SELECT s.serie, s.poster, s.category, s.series_id\n" +
                    "FROM series_catalog_index s\n" +
                    "INNER JOIN (\n" +
                    "    SELECT CASE WHEN series_id<>'' THEN series_id ELSE LOWER(TRIM(serie)) END AS k, MIN(posicao) AS p\n" +
                    "    FROM series_catalog_index\n" +
                    "    WHERE serie<>'' AND series_id<>''\n" +
                    "    GROUP BY k\n" +
                    "    ORDER BY p ASC\n" +
                    "    LIMIT ? OFFSET ?\n" +
                    ") x ON x.k = CASE WHEN s.series_id<>'' THEN s.series_id ELSE LOWER(TRIM(s.serie)) END AND x.p = s.posicao\n" +
                    "WHERE s.serie<>'' AND s.series_id<>''\n" +
                    "GROUP BY x.k\n" +
                    "ORDER BY x.p ASC"
            } else {
                "SELECT serie, poster, category, series_id\n" +
                    "FROM series\n" +
                    "WHERE serie<>'' AND series_id<>''\n" +
                    "ORDER BY rowid ASC\n" +
                    "LIMIT ? OFFSET ?"
            }
            val result = ArrayList<SeriesItem>(limit)
            // Arguments are bound in the order LIMIT then OFFSET, as both queries expect.
            val cursor = db.rawQuery(sql, arrayOf(limit.toString(), offset.toString()))
            try {
                while (cursor.moveToNext()) {
                    result.add(
                        SeriesItem(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: ""
                        )
                    )
                }
            } finally {
                cursor.close()
            }
            result
        } catch (e: Exception) {
            // Any failure yields an empty page, which callers treat as "try the next source".
            emptyList()
        }
    }

    fun countAllSeries(): Int {
        val indexedCount = try {
            val db = dbHelper.readableDatabase
            val sql = "SELECT COUNT(1) FROM series_catalog_index"
            val raw = db.rawQuery(sql, null)
            try {
                if (raw.moveToFirst()) raw.getInt(0) else 0
            } finally {
                raw.close()
            }
        } catch (e: Exception) {
            0
        }
        // Each source counts only when it is positive, so a zero or failed count falls through to
        // the next.
        if (indexedCount > 0) {
            return indexedCount
        }
        // Fall back to the cached per-category totals, then to the helper count.
        val categoryTotal = getCategoryCounts("series_category_counts").values.sum()
        if (categoryTotal > 0) {
            return categoryTotal
        }
        return countSeriesFallback()
    }

    fun countSeriesInCategory(categoryName: String): Int {
        return try {
            val indexCount = getCategoryTotal("series_category_counts", categoryName)
            // A blank category skips the query and leaves only the cached total.
            val actualCount = if (categoryName.isBlank()) {
                0
            } else {
                try {
                    val query = "SELECT COUNT(*) FROM series WHERE category=? AND serie<>'' AND series_id<>''"
                    val args = arrayOf(categoryName)
                    dbHelper.readableDatabase.rawQuery(query, args).use {
                        if (it.moveToFirst()) it.getInt(0) else 0
                    }
                } catch (e: Exception) {
                    0
                }
            }
            // Prefer the live row count, then the cached category total.
            when {
                actualCount > 0 -> actualCount
                indexCount >= 0 -> indexCount
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    fun getMoviesPage2(offset: Int, limit: Int): List<MovieItem2> {
        val rows = getMoviesPageFallback(offset, limit)
        if (rows.isNotEmpty()) {
            return rows
        }
        // An empty page while the index has rows means the page is past the end, so this returns
        // empty rather than rescanning the movies table.
        if (tableHasRows("movie_catalog_index")) {
            return rows
        }
        // The lookup indexes are created before the heavy grouped scan of the base table.
        createMovieFavoriteIndexes()
        val result = ArrayList<MovieItem2>(limit)
        dbHelper.readableDatabase.rawQuery(
            "SELECT m.name, m.logo, m.url, m.category, m.movie_id\n" +
                "FROM movies m\n" +
                "INNER JOIN (\n" +
                "    SELECT CASE WHEN movie_id<>'' THEN movie_id ELSE LOWER(TRIM(name)) END AS k, MIN(rowid) AS r\n" +
                "    FROM movies\n" +
                "    WHERE name<>'' AND url<>''\n" +
                "    GROUP BY k\n" +
                "    ORDER BY r ASC\n" +
                "    LIMIT ? OFFSET ?\n" +
                ") x ON x.k = CASE WHEN m.movie_id<>'' THEN m.movie_id ELSE LOWER(TRIM(m.name)) END AND x.r = m.rowid\n" +
                "WHERE m.name<>'' AND m.url<>''\n" +
                "GROUP BY x.k\n" +
                "ORDER BY x.r ASC",
            arrayOf(limit.toString(), offset.toString())
        ).use {
            while (it.moveToNext()) {
                val name = it.getString(0).orEmpty()
                val url = it.getString(2).orEmpty()
                // The SQL drops empty and NULL values, but whitespace-only names or urls still
                // arrive and are skipped here.
                if (name.isBlank() || url.isBlank()) continue
                result.add(MovieItem2(name, it.getString(1).orEmpty(), url, it.getString(3).orEmpty(), it.getString(4).orEmpty()))
            }
        }
        return result
    }

    fun enrichLiveItem(item: LiveItem): LiveItem {
        // A positive stream id plus both ids means there is nothing to look up.
        if (item.streamId > 0 && !item.epgChannelId.isBlank() && !item.categoryId.isBlank()) {
            return item
        }
        val db = dbHelper.readableDatabase
        val url = item.url.trim()
        val name = item.name.trim()
        // The TRIM guards stop a blank url or name from matching every row that has the same blank
        // value. Url matches rank above name matches, and then the newest id wins.
        db.rawQuery(
            "SELECT epg, category, stream_id, epg_channel_id, category_id\n" +
                "FROM live\n" +
                "WHERE (url = ? AND TRIM(url) <> '')\n" +
                "   OR (name = ? AND TRIM(name) <> '')\n" +
                "ORDER BY CASE WHEN url = ? THEN 0 ELSE 1 END, id DESC\n" +
                "LIMIT 1",
            arrayOf(url, name, url)
        ).use {
            // With no matching row, only the stream id is filled in and every other field is left
            // as it was.
            if (!it.moveToFirst()) return item.copy(streamId = EpgCache.resolveStreamId(item))
            val epg = if (item.epg.isBlank()) it.getString(0).orEmpty() else item.epg
            val category = if (item.category.isBlank()) it.getString(1).orEmpty() else item.category
            // A NULL stream_id falls back to the resolved id, which is passed on as text.
            val streamId = it.getString(2) ?: EpgCache.resolveStreamId(item).toString()
            val liveItem = if (item.epgChannelId.isBlank()) it.getString(3).orEmpty() else item.epgChannelId
            val categoryId = if (item.categoryId.isBlank()) it.getString(4).orEmpty() else item.categoryId
            // Non-blank fields already on the item win over database values. The untrimmed name
            // and url are passed on as given.
            return buildMediaItem(item.name, item.logo, item.url, epg, category, streamId, liveItem, categoryId)
        }
    }

    fun isMovieIndexReady(): Boolean {
        return tableHasRows("movie_catalog_index") &&
            hasColumn("movie_catalog_index", "content_key") &&
            hasColumn("movie_catalog_index", "is_kids")
    }

    fun getSeriesPageFallback(offset: Int, limit: Int): List<SeriesItem> {
        val indexedRows = getSeriesPage2(offset, limit)
        if (indexedRows.isNotEmpty()) {
            return indexedRows
        }
        // As with movies, an indexed table with rows is authoritative, and an empty result means
        // there are no more pages.
        if (tableHasRows("series_catalog_index")) return indexedRows
        createSeriesFavoriteIndexes()
        val rows = ArrayList<SeriesItem>(limit)
        dbHelper.readableDatabase.rawQuery(
            "SELECT s.serie, s.poster, s.category, s.series_id\n" +
                "FROM series s\n" +
                "INNER JOIN (\n" +
                "    SELECT CASE WHEN series_id<>'' THEN series_id ELSE LOWER(TRIM(serie)) END AS k, MIN(rowid) AS r\n" +
                "    FROM series\n" +
                "    WHERE serie<>'' AND series_id<>''\n" +
                "    GROUP BY k\n" +
                "    ORDER BY r ASC\n" +
                "    LIMIT ? OFFSET ?\n" +
                ") x ON x.k = CASE WHEN s.series_id<>'' THEN s.series_id ELSE LOWER(TRIM(s.serie)) END AND x.r = s.rowid\n" +
                "WHERE s.serie<>'' AND s.series_id<>''\n" +
                "GROUP BY x.k\n" +
                "ORDER BY x.r ASC",
            arrayOf(limit.toString(), offset.toString())
        ).use {
            while (it.moveToNext()) {
                val name = it.getString(0).orEmpty()
                val seriesId = it.getString(3).orEmpty()
                if (name.isNotBlank() && seriesId.isNotBlank()) {
                    rows.add(SeriesItem(name, it.getString(1).orEmpty(), it.getString(2).orEmpty(), seriesId))
                }
            }
        }
        return rows
    }

    fun createIndexes() {
        if (isInitialized) return
        try {
            val db = dbHelper.writableDatabase
            // The missing columns must be added before the column checks below. Otherwise the
            // guarded indexes would be skipped.
            ensureCatalogIndexColumns()
            createTmdbCacheTable()
            val hasMovieCatalog = tableExists("movie_catalog_index")
            val hasMovieCategory = hasMovieCatalog && hasColumn("movie_catalog_index", "category") && hasColumn("movie_catalog_index", "posicao")
            val hasMovieKids = hasMovieCategory && hasColumn("movie_catalog_index", "is_kids")
            val hasSeriesCatalog = tableExists("series_catalog_index")
            val hasSeriesCategory = hasSeriesCatalog && hasColumn("series_catalog_index", "category") && hasColumn("series_catalog_index", "posicao")
            val hasSeriesKids = hasSeriesCategory && hasColumn("series_catalog_index", "is_kids")
            val hasTmdbCache = tableExists("tmdb_media_cache") && hasColumn("tmdb_media_cache", "media_type") && hasColumn("tmdb_media_cache", "cache_key")
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_movies_movie_id ON movies(movie_id)", true)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_movies_name_nocase ON movies(name COLLATE NOCASE)", true)
            // Each catalog index is guarded by its columns because one failing statement would
            // abort every index after it in this try.
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_movies_category_pos ON movie_catalog_index(category, posicao)", hasMovieCategory)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_movie_catalog_name_nocase ON movie_catalog_index(name COLLATE NOCASE)", hasMovieCategory)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_movies_category_nocase ON movie_catalog_index(category COLLATE NOCASE)", hasMovieCategory)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_movies_kids_pos ON movie_catalog_index(is_kids, posicao)", hasMovieKids)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_series_series_id ON series(series_id)", true)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_series_name_nocase ON series(serie COLLATE NOCASE)", true)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_series_category_pos ON series_catalog_index(category, posicao)", hasSeriesCategory)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_series_catalog_name_nocase ON series_catalog_index(serie COLLATE NOCASE)", hasSeriesCategory)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_series_category_nocase ON series_catalog_index(category COLLATE NOCASE)", hasSeriesCategory)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_series_kids_pos ON series_catalog_index(is_kids, posicao)", hasSeriesKids)
            execIf(db, "CREATE INDEX IF NOT EXISTS idx_fast_tmdb_cache_key ON tmdb_media_cache(media_type, cache_key)", hasTmdbCache)
        } catch (e: Exception) {
            // Index creation is best-effort.
        } finally {
            // This is set in finally, so a failed attempt is never retried on this instance.
            // Running twice is harmless because every statement uses IF NOT EXISTS.
            isInitialized = true
        }
    }

    fun loadCategoryNames(currentPathKey: String, currentDataKey: String): List<String> {
        // A stored file path takes precedence over the inline JSON preference.
        val rawJson = try {
            val filePath = (prefs.getString(currentPathKey, "") ?: "").trim()
            if (!filePath.isBlank()) {
                // When a path is stored but the file is missing, the result is empty and the
                // inline preference is not consulted.
                File(filePath).takeIf { it.exists() && it.isFile }?.readText(Charsets.UTF_8) ?: ""
            } else {
                prefs.getString(currentDataKey, "") ?: ""
            }
        } catch (e: Exception) {
            ""
        }
        if (rawJson.isBlank()) return emptyList()
        val arr = try {
            val normalizedJson = rawJson.trim()
            when {
                normalizedJson.startsWith("[") -> JSONArray(normalizedJson)
                normalizedJson.startsWith("{") -> {
                    val root = JSONObject(normalizedJson)
                    // The first array found under these keys is used. An object with none of them
                    // yields no names.
                    root.optJSONArray("categories")
                        ?: root.optJSONArray("results")
                        ?: root.optJSONArray("data")
                        ?: root.optJSONArray("items")
                        ?: root.optJSONArray("vod_categories")
                        ?: root.optJSONArray("series_categories")
                        ?: JSONArray()
                }
                else -> JSONArray()
            }
        } catch (e: Exception) {
            JSONArray()
        }
        // The list starts with a capacity of at least 16 even for short arrays.
        val out = ArrayList<String>(maxOf(16, arr.length()))
        val seen = HashSet<String>()
        for (i in 0 until arr.length()) {
            // Elements that are not objects are skipped.
            val obj = arr.optJSONObject(i) ?: continue
            // The name is taken from category_name, then name, then title, whichever is first
            // non-blank.
            val rawName = when {
                obj.optString("category_name").isNotBlank() -> obj.optString("category_name")
                obj.optString("name").isNotBlank() -> obj.optString("name")
                else -> obj.optString("title")
            }
            val name = rawName.trim()
            val foldedName = foldSearchText(name)
            // Names are de-duplicated by their folded form, and the first spelling is kept. For
            // example, "Drama" and " Drama " both trim to "Drama", so the second is dropped.
            if (name.isNotBlank() && seen.add(foldedName)) {
                out.add(name)
            }
        }
        return out
    }

}
