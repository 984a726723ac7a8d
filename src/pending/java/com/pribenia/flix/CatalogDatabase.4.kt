package com.pribenia.flix

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase

class CatalogDatabase(val dbHelper: DatabaseHelper, val prefs: SharedPreferences) {

    companion object {
        /**
         * 5 * 60 * 1000 = 300000 ms, five minutes.
         */
        private const val CATEGORY_CACHE_TTL = 5 * 60 * 1000L
        @Volatile
        var cache: AdultCatalogSnapshot? = null
        val lock = Object()
    }

    /**
     * Any failure, such as a missing table, yields an empty list, which the *Categories2 callers
     * treat as a cue to use the cached names.
     */
    fun getOrderedCategories(table: String): List<String> = try {
        val list = mutableListOf<String>()
        // Table names cannot be bound as ? parameters, so table goes into the SQL text.
        dbHelper.readableDatabase.rawQuery("SELECT nome FROM $table WHERE nome<>'' ORDER BY posicao ASC", null).use { c ->
            while (c.moveToNext()) { val n = c.getString(0) ?: ""; if (n.isNotBlank()) list.add(n) }
        }
        // distinct keeps first occurrences, so posicao order survives.
        list.distinct()
    } catch (e: Exception) {
        emptyList()
    }

    fun getCategoryCounts(tableName: String): Map<String, Int> = try {
        val counts = linkedMapOf<String, Int>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT category, total FROM $tableName WHERE category<>'' ORDER BY posicao ASC",
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val category = cursor.getString(0) ?: ""
                if (category.isNotBlank()) counts[category] = cursor.getInt(1)
            }
        }
        counts
    } catch (e: Exception) {
        emptyMap()
    }

    fun getRecentMovies(limit: Int): List<MovieItem> = try {
        createMovieFavoriteIndexes()
        // A negative limit makes ArrayList throw, and the catch then returns an empty list.
        val list = ArrayList<MovieItem>(limit); val seen = HashSet<String>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id\n" +
            "FROM movies\n" +
            "WHERE name<>'' AND url<>''\n" +
            "ORDER BY CASE WHEN movie_id<>'' THEN 0 ELSE 1 END, id DESC\n" +
            "LIMIT ?",
            arrayOf(limit.toString())
        ).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""; val u = c.getString(2) ?: ""
                if (n.isBlank() || u.isBlank()) continue
                // Rows are deduplicated by folded name and the first row wins. The ORDER BY puts
                // rows with a movie_id first, newest id first. LIMIT applies before deduplication,
                // so fewer than limit items can come back.
                val k = foldSearchText(n)
                if (seen.add(k)) list.add(MovieItem(n, c.getString(1) ?: "", u, c.getString(3) ?: "", c.getString(4) ?: ""))
            }
        }
        list
    } catch (e: Exception) {
        emptyList()
    }

    fun getRecentSeries(limit: Int): List<SeriesItem> = try {
        val list = ArrayList<SeriesItem>(limit); val seen = HashSet<String>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT serie, poster, category, series_id\n" +
            "FROM series\n" +
            "WHERE serie<>''\n" +
            "ORDER BY CASE WHEN series_id<>'' THEN 0 ELSE 1 END, id DESC\n" +
            "LIMIT ?",
            arrayOf(limit.toString())
        ).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""; if (n.isBlank()) continue
                val k = foldSearchText(n)
                if (seen.add(k)) list.add(SeriesItem(n, c.getString(1) ?: "", c.getString(2) ?: "", c.getString(3) ?: ""))
            }
        }
        list
    } catch (e: Exception) {
        emptyList()
    }

    fun getFavoriteMovies(): ArrayList<MovieItem> {
        val db = dbHelper.readableDatabase
        val list = ArrayList<MovieItem>()
        val seen = HashSet<String>()
        // Several tipo spellings count as movies. Newest favorites come first, so deduplication
        // keeps the newest. Errors here are not caught.
        db.rawQuery("SELECT nome, logo, url, category FROM favorites WHERE tipo IN ('movie','movies','filme','filmes') ORDER BY criado_em DESC", null).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""
                val u = c.getString(2) ?: ""
                if (n.isBlank() || u.isBlank()) continue
                val key = foldSearchText(n)
                if (seen.contains(key)) continue
                seen.add(key)
                list.add(MovieItem(n, c.getString(1) ?: "", u, c.getString(3) ?: ""))
            }
        }
        return list
    }

    fun getFavoriteSeries(): ArrayList<SeriesItem> {
        val db = dbHelper.readableDatabase
        val list = ArrayList<SeriesItem>()
        val seen = HashSet<String>()
        // Unlike movies, blank names are not skipped, and ordering is by case-insensitive name.
        db.rawQuery("SELECT nome, logo, category FROM favorites WHERE tipo IN ('series','serie','episodio','episode','episodes') ORDER BY nome COLLATE NOCASE", null).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""
                val key = foldSearchText(n)
                if (seen.contains(key)) continue
                seen.add(key)
                list.add(SeriesItem(n, c.getString(1) ?: "", c.getString(2) ?: ""))
            }
        }
        return list
    }

    fun findGloboChannel(category: String): ChannelItem? {
        ensureLiveIndexes()
        val d = dbHelper.readableDatabase
        // The category match uses the trimmed argument. If the category has no usable row, the
        // global fallbacks below run.
        if (!category.isBlank()) {
            val row = readChannel(
                d,
                this,
                """
                SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
                FROM live
                WHERE category = ? AND TRIM(name) <> '' AND TRIM(url) <> ''
                ORDER BY id ASC
                LIMIT 1
                """,
                arrayOf(category.trim())
            )
            if (row != null) return row
        }

        // The fallbacks narrow from a globo channel that is neither globoplay nor news, to any
        // globo, to the first live channel. null comes back only when no live row has a non-blank
        // name and url.
        return readChannel(
            d,
            this,
            """
            SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
            FROM live
            WHERE TRIM(name) <> '' AND TRIM(url) <> ''
              AND name LIKE '%globo%' COLLATE NOCASE
              AND name NOT LIKE '%globoplay%' COLLATE NOCASE
              AND name NOT LIKE '%news%' COLLATE NOCASE
            ORDER BY id ASC
            LIMIT 1
            """,
            emptyArray()
        ) ?: readChannel(
            d,
            this,
            """
            SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
            FROM live
            WHERE TRIM(name) <> '' AND TRIM(url) <> ''
              AND name LIKE '%globo%' COLLATE NOCASE
            ORDER BY id ASC
            LIMIT 1
            """,
            emptyArray()
        ) ?: readChannel(
            d,
            this,
            """
            SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
            FROM live
            WHERE TRIM(name) <> '' AND TRIM(url) <> ''
            ORDER BY id ASC
            LIMIT 1
            """,
            emptyArray()
        )
    }

    fun getSeriesPositions(): Map<String, Long> {
        val type = normalizeContentType("series")
        if (type.isBlank()) return mapOf()

        val out = LinkedHashMap<String, Long>()
        dbHelper.readableDatabase.rawQuery("SELECT url, position FROM continue_watching WHERE tipo=? AND url IS NOT NULL AND url<>''", arrayOf(type)).use { cursor ->
            while (cursor.moveToNext()) {
                val url = cursor.getString(0)?.trim().orEmpty()
                // Negative positions become 0. A later row with the same trimmed url overwrites an
                // earlier one.
                if (!url.isBlank()) out[url] = cursor.getLong(1).coerceAtLeast(0L)
            }
        }
        return out
    }

    fun getSeriesPosition(url: String): Long {
        val type = normalizeContentType("series")
        val safeUrl = url.trim()
        if (type.isBlank() || safeUrl.isBlank()) return 0L
        dbHelper.readableDatabase.rawQuery(
            "SELECT position\n" +
            "FROM continue_watching\n" +
            "WHERE tipo=? AND url=?\n" +
            "LIMIT 1",
            arrayOf(type, safeUrl)
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getLong(0).coerceAtLeast(0L) else 0L
        }
    }

    fun removeContinueWatching(type: String, url: String) {
        val safeType = normalizeContentType(type)
        val safeUrl = url.trim()
        if (safeType.isBlank() || safeUrl.isBlank()) return
        dbHelper.writableDatabase.execSQL("DELETE FROM continue_watching WHERE tipo=? AND url=?", arrayOf(safeType, safeUrl))
        try {
            ProcessCleaner.httpClient
        } catch (e: Exception) {
        }
    }

    fun saveMovieDetails(name: String, poster: String, cover: String, rating: Float, tmdbId: Int, description: String, currentOrder: String) {
        saveMediaDetails("movie", name, poster, cover, rating, tmdbId, description, currentOrder)
        // Persiste o tmdb_id na tabela movies.
        if (tmdbId > 0) {
            try {
                val n = name.trim()
                if (n.isNotBlank()) {
                    val cv = android.content.ContentValues().apply { put("tmdb_id", tmdbId) }
                    dbHelper.writableDatabase.update(
                        "movies", cv,
                        "name = ? COLLATE NOCASE OR movie_id = ?",
                        arrayOf(n, n)
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    fun getMovieCategories2(): List<String> {
        val ordered = getOrderedCategories("movie_categories_order")
        return ordered.ifEmpty { loadCategoryNames("cache_vod_cat_path", "cache_vod_cat") }
    }

    fun getSeriesCategories2(): List<String> {
        val ordered = getOrderedCategories("series_categories_order")
        return ordered.ifEmpty { loadCategoryNames("cache_series_cat_path", "cache_series_cat") }
    }

    fun updateSeriesPoster(serie: String, poster: String) {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply { put("poster", poster) }
        // Only exact serie matches are updated. With no match, nothing changes.
        db.update("series", values, "serie=?", arrayOf(serie))
    }

    fun saveKidsHome(json: String) {
        try {
            ensureKidsHomeCacheTable()
            val db = dbHelper.writableDatabase
            val values = ContentValues().apply {
                put("cache_key", "kids_home")
                put("cache_json", json)
                put("updated_at", System.currentTimeMillis())
            }
            // REPLACE swaps the old row only when cache_key hits a unique constraint.
            db.insertWithOnConflict("kids_home_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
        }
    }

    fun saveFootballCards(json: String) {
        val dataKey = "football_home_cards_v2".trim()
        val payload = json.trim()
        // A blank payload keeps the existing cached cards.
        if (dataKey.isBlank() || payload.isBlank()) return
        val db = dbHelper.writableDatabase
        // The delete and insert commit together, and an exception before setTransactionSuccessful
        // rolls both back.
        db.beginTransaction()
        try {
            db.delete("jogos_cache", "data=?", arrayOf(dataKey))
            val values = ContentValues().apply {
                put("data", dataKey)
                put("json", payload)
                put("atualizado_em", System.currentTimeMillis())
            }
            db.insert("jogos_cache", null, values)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getCategoryCache(force: Boolean = false): AdultCatalogSnapshot {
        // The snapshot is reused for five minutes unless a rebuild is forced.
        val now = System.currentTimeMillis()
        val cached = cache
        // The volatile read lets callers skip the lock while the snapshot is fresh. With a TTL of
        // 300000 ms, a snapshot created at t is reused up to t+299999 and rebuilt from t+300000.
        // force always rebuilds.
        if (!force && cached != null && now - cached.createdAt < CATEGORY_CACHE_TTL) return cached

        synchronized(lock) {
            val current = cache
            // This re-check runs under the lock so that threads queued behind a rebuild reuse its
            // result. now was read before waiting, so the age is measured from the time of the
            // call.
            if (!force && current != null && now - current.createdAt < CATEGORY_CACHE_TTL) return current

            val movieCounts = filterValidCounts(this, getCategoryCounts("movie_category_counts"))
            val seriesCounts = filterValidCounts(this, getCategoryCounts("series_category_counts"))
            // The live queries run only when the summary table gives no valid counts; putAll
            // implies filterValidCounts returns a mutable map.
            if (movieCounts.isEmpty()) filterValidCounts(this, movieCategoryCounts()).let { movieCounts.putAll(it) }
            if (seriesCounts.isEmpty()) filterValidCounts(this, seriesCategoryCounts()).let { seriesCounts.putAll(it) }

            // putIfAbsent keeps counts already found and adds any other known category with 0. A
            // failed lookup adds nothing and does not abort the rebuild.
            runCatching { getCategoryNames("movies") }.getOrDefault(emptyList()).forEach { movieCounts.putIfAbsent(it, 0) }
            runCatching { getMovieCategories() }.getOrDefault(emptyList())
                .filter { CategoryFilter.containsAdultKeyword(it) }
                .forEach { movieCounts.putIfAbsent(it, 0) }
            runCatching { getCategoryNames("series") }.getOrDefault(emptyList()).forEach { seriesCounts.putIfAbsent(it, 0) }
            runCatching { getSeriesCategories() }.getOrDefault(emptyList())
                .filter { CategoryFilter.containsAdultKeyword(it) }
                .forEach { seriesCounts.putIfAbsent(it, 0) }

            // The category lists are the map keys, so every listed category has a count entry. The
            // new snapshot is published before it is returned.
            return AdultCatalogSnapshot(
                movieCategories = movieCounts.keys.toList(),
                seriesCategories = seriesCounts.keys.toList(),
                movieCounts = movieCounts,
                seriesCounts = seriesCounts,
                createdAt = now
            ).also { cache = it }
        }
    }

}
