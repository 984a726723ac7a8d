package com.pribenia.flix

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import org.json.JSONArray
import org.json.JSONObject

class CatalogDatabase(val dbHelper: CatalogDbHelper, val prefs: SharedPreferences) {
    fun getEpisode(seriesKey: String, seasonNumber: Int, episodeNumber: Int): EpisodeTmdbInfo? {
        val name = displayName(seriesKey)
        // Season and episode numbers must be positive, otherwise the result is null with no
        // database access.
        return if (!name.isBlank() && seasonNumber > 0 && episodeNumber > 0) {
            val db = dbHelper.writableDatabase
            try {
                // The table is created before it is read so that the query does not fail on a
                // database where it was never created.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS tmdb_episode_cache (
                        series_key TEXT NOT NULL,
                        season INTEGER NOT NULL,
                        episode INTEGER NOT NULL,
                        still_path TEXT DEFAULT '',
                        name TEXT DEFAULT '',
                        overview TEXT DEFAULT '',
                        vote_average REAL DEFAULT 0,
                        air_date TEXT DEFAULT '',
                        updated_at INTEGER DEFAULT 0,
                        PRIMARY KEY(series_key, season, episode)
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_tmdb_episode_cache_key ON tmdb_episode_cache(series_key, season, episode)")
            } catch (e: Exception) {
                // Ignored: a failing lookup below returns null.
            }
            try {
                dbHelper.readableDatabase.rawQuery("""
                    SELECT still_path, name, overview, vote_average, air_date, updated_at
                    FROM tmdb_episode_cache
                    WHERE series_key=? AND season=? AND episode=?
                    LIMIT 1
                """.trimIndent(), arrayOf(name, seasonNumber.toString(), episodeNumber.toString())).use { c ->
                    if (!c.moveToFirst()) null else EpisodeTmdbInfo(
                        seriesKey = name,
                        seasonNumber = seasonNumber,
                        episodeNumber = episodeNumber,
                        stillPath = c.getString(0).orEmpty(),
                        name = c.getString(1).orEmpty(),
                        overview = c.getString(2).orEmpty(),
                        voteAverage = c.getFloat(3),
                        airDate = c.getString(4).orEmpty(),
                        updatedAt = c.getLong(5)
                    )
                }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    fun getKidsMovieCategories(): List<String> {
        val categories = try {
            loadMovieCategories()
        } catch (e: Exception) {
            emptyList()
        }
        if (categories.isNotEmpty()) {
            // The final sorted() is case-sensitive, so it overrides the NOCASE order of the SQL
            // fallback.
            return categories.filter { isKidsCategory(it) }.distinct().sorted()
        }
        createMovieSeriesIndexes()
        val db = dbHelper.readableDatabase
        return buildList {
            db.rawQuery("SELECT DISTINCT category FROM movies WHERE category<>'' ORDER BY category COLLATE NOCASE", null).use { c ->
                while (c.moveToNext()) {
                    val value = c.getString(0).orEmpty()
                    if (!value.isBlank() && isKidsCategory(value)) add(value)
                }
            }
        }.distinct().sorted()
    }

    fun updateLogoUrl(
        mediaType: String,
        key: String,
        logoUrl: String)
    {
        val cacheKey = displayName(key)
        if (cacheKey.isBlank() || logoUrl.isBlank()) return
        createTmdbCacheTable()
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("logo_url", logoUrl)
            put("updated_at", System.currentTimeMillis())
        }
        val updated = try {
            db.update("tmdb_media_cache", values, "media_type=? AND cache_key=?", arrayOf(mediaType, cacheKey))
        } catch (e: Exception) {
            0
        }
        // The key columns are added only on this insert path. The inserted row carries just the
        // logo and the timestamp, and the other columns keep the table's defaults.
        // CONFLICT_REPLACE covers a row that appears after the update.
        if (updated <= 0) {
            values.put("media_type", mediaType)
            values.put("cache_key", cacheKey)
            try {
                db.insertWithOnConflict("tmdb_media_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            } catch (e: Exception) {
            }
        }
    }

    // Number of favorites plus the newest creation time.
    fun getFavoritesCount(): Long {
        val db = dbHelper.readableDatabase
        // The count and the newest timestamp are added together. An empty table gives 0 + 0 = 0,
        // and a failed query also gives 0.
        return try {
            db.rawQuery("SELECT COUNT(1), COALESCE(MAX(criado_em), 0) FROM favorites", null).use { c ->
                if (c.moveToFirst()) c.getLong(0) + c.getLong(1) else 0L
            }
        } catch (e: Exception) {
            0L
        }
    }

    fun getCatalogMovies(
        offset: Int,
        limit: Int): List<MovieItem>
    {
        createIndexes()
        val indexReady = isMovieIndexReady()
        return try {
            // Here the offset counts only rows that pass isKidsCategory, so the rows are filtered
            // before any are skipped. The order is rowid, which differs from the indexed branch.
            if (!indexReady) {
                // Without the index, kids movies are filtered and paged while reading.
                val items = ArrayList<MovieItem>(limit)
                dbHelper.readableDatabase.rawQuery("""
                    SELECT name, logo, url, category, movie_id
                    FROM movies
                    WHERE name<>'' AND url<>''
                    ORDER BY rowid ASC
                """.trimIndent(), null).use { c ->
                    var skipped = 0
                    while (c.moveToNext()) {
                        val category = c.getString(3).orEmpty()
                        if (!isKidsCategory(category)) continue
                        if (skipped < offset) {
                            skipped++
                            continue
                        }
                        val name = c.getString(0).orEmpty()
                        val logo = c.getString(1).orEmpty()
                        val url = c.getString(2).orEmpty()
                        val movieId = c.getString(4).orEmpty()
                        items.add(MovieItem(name, logo, url, category, movieId))
                        if (items.size >= limit) break
                    }
                }
                items
            } else {
                val items = ArrayList<MovieItem>(limit)
                dbHelper.readableDatabase.rawQuery("""
                    SELECT name, logo, url, category, movie_id
                    FROM movie_catalog_index
                    WHERE is_kids=1 AND name<>'' AND url<>''
                    ORDER BY posicao ASC, name COLLATE NOCASE
                    LIMIT ? OFFSET ?
                """.trimIndent(), arrayOf(limit.toString(), offset.toString())).use { c ->
                    while (c.moveToNext()) {
                        items.add(MovieItem(
                            name = c.getString(0).orEmpty(),
                            logo = c.getString(1).orEmpty(),
                            url = c.getString(2).orEmpty(),
                            category = c.getString(3).orEmpty(),
                            movieId = c.getString(4).orEmpty()
                        ))
                    }
                }
                items
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveMediaDetails(
        mediaType: String,
        key: String,
        overview: String,
        releaseDate: String,
        rating: Float,
        tmdbId: Int,
        logoUrl: String,
        backdropUrl: String)
    {
        val cacheKey = displayName(key)
        if (cacheKey.isBlank()) return
        createTmdbCacheTable()
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("overview", overview)
            put("release_date", releaseDate)
            put("rating", rating)
            put("tmdb_id", tmdbId)
            put("logo_url", logoUrl)
            put("backdrop_url", backdropUrl)
            put("updated_at", System.currentTimeMillis())
        }
        val updated = try {
            db.update("tmdb_media_cache", values, "media_type=? AND cache_key=?", arrayOf(mediaType, cacheKey))
        } catch (e: Exception) {
            0
        }
        // Every field is written, blank values included, so this overwrites earlier details for
        // the same key.
        if (updated <= 0) {
            values.put("media_type", mediaType)
            values.put("cache_key", cacheKey)
            try {
                db.insertWithOnConflict("tmdb_media_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            } catch (e: Exception) {
            }
        }
    }

    // Cached cards older than one hour are only returned when stale data is allowed.
    fun getFootballHomeCards(allowStale: Boolean): String? {
        val key = "football_home_cards_v2".trim()
        if (key.isBlank()) return null
        val (json, updatedAt) = dbHelper.readableDatabase.rawQuery(
            """
                SELECT json, atualizado_em
                FROM jogos_cache
                WHERE data=?
                ORDER BY atualizado_em DESC, id DESC
                LIMIT 1
            """.trimIndent(),
            arrayOf(key)
        ).use { c ->
            if (!c.moveToFirst()) return null
            val cachedJson = c.getString(0).orEmpty()
            val cachedUpdatedAt = c.getLong(1)
            // This null return leaves the whole function, not just the lambda. A blank payload is
            // rejected even when stale data is allowed, and the cursor is still closed by use.
            if (cachedJson.isBlank()) return null
            Pair(cachedJson, cachedUpdatedAt)
        }
        // 3600000 ms is one hour. A timestamp of 0 or one in the future is treated as expired
        // unless stale data is allowed. For example, a row written 10 minutes ago has an age of
        // 600000 and is returned.
        val age = System.currentTimeMillis() - updatedAt
        return if (allowStale || updatedAt > 0L && age in 0L..3600000L) json else null
    }

    fun getMoviesPage(
        offset: Int,
        limit: Int): List<MovieItem>
    {
        val indexed = getCatalogMovies(offset, limit)
        // When the index table has rows, an empty page means the offset is past the end, so the
        // scan of the raw movies table is skipped.
        if (indexed.isNotEmpty() || tableHasRows("movie_catalog_index")) return indexed

        createMovieSeriesIndexes()
        val categories = getKidsMovieCategories()
        if (categories.isEmpty()) return emptyList()

        // This makes one placeholder per category. Limit and offset are appended last to match the
        // order of the placeholders. With 3 categories this gives "?,?,?" and the arguments [c1,
        // c2, c3, limit, offset].
        val categoryPh = categories.joinToString(",") { "?" }
        val args = ArrayList<String>().apply {
            addAll(categories)
            add(limit.toString())
            add(offset.toString())
        }
        val db = dbHelper.readableDatabase
        // GROUP BY merges names that differ only in case. Each MAX is taken per column, so logo,
        // url and movie_id may come from different rows of the same group. Errors here are not
        // caught.
        return db.rawQuery("""
            SELECT
                name,
                MAX(logo) as logo,
                MAX(url) as url,
                category,
                MAX(movie_id) as movie_id
            FROM movies
            WHERE category IN (${categoryPh})
              AND name<>'' AND url<>''
            GROUP BY name COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent(), args.toTypedArray()).use { c ->
            buildList(limit) {
                while (c.moveToNext()) {
                    val name = c.getString(0).orEmpty()
                    val logo = c.getString(1).orEmpty()
                    val url = c.getString(2).orEmpty()
                    val category = c.getString(3).orEmpty()
                    val movieId = c.getString(4).orEmpty()
                    if (!name.isBlank() && !url.isBlank()) {
                        add(MovieItem(name, logo, url, category, movieId))
                    }
                }
            }
        }
    }

    fun saveHomeShelf(
        id: String,
        items: List<TmdbShelfItem>)
    {
        val array = JSONArray()
        // Only the first 12 items are kept. Saving again under the same id replaces the previous
        // shelf.
        items.take(12).forEach { item ->
            array.put(JSONObject().apply {
                put("title", item.title)
                put("subtitle", item.subtitle)
                put("posterUrl", item.posterUrl)
                put("backdropUrl", item.backdropUrl)
                put("overview", item.overview)
                put("mediaType", item.mediaType)
                put("targetSection", item.targetSection)
                put("tmdbId", item.tmdbId)
                put("logoUrl", item.logoUrl)
                put("category", item.category)
                put("year", item.year)
                put("voteAverage", item.voteAverage)
                put("continuePosition", item.continuePosition)
                put("continueDuration", item.continueDuration)
                put("catalogId", item.catalogId)
                put("playbackUrl", item.playbackUrl)
                put("catalogLogo", item.catalogLogo)
            })
        }
        // apply() writes in the background, and the timestamp key sits next to the shelf key.
        prefs.edit()
            .putString("tmdb_home_shelf_$id", array.toString())
            .putLong("tmdb_home_shelf_${id}_at", System.currentTimeMillis())
            .apply()
    }

    /**
     * A missing row and a failed read both return "".
     */
    fun getKidsHomeCache(): String = try {
        ensureKidsHomeCacheTable()
        dbHelper.readableDatabase.rawQuery("""
            SELECT cache_json
            FROM kids_home_cache
            WHERE cache_key='kids_home'
            LIMIT 1
        """.trimIndent(), null).use { c ->
            if (!c.moveToFirst()) "" else c.getString(0).orEmpty()
        }
    } catch (e: Exception) {
        ""
    }

    fun getKidsSeriesCategories(): List<String> {
        val categories = try {
            loadSeriesCategories()
        } catch (e: Exception) {
            emptyList()
        }
        if (categories.isNotEmpty()) {
            // Loaded categories take priority. The DISTINCT query below runs only when none were
            // loaded or loading threw an exception.
            return categories.filter { isKidsCategory(it) }.distinct().sorted()
        }
        createMovieSeriesIndexes()
        val db = dbHelper.readableDatabase
        return buildList {
            db.rawQuery("SELECT DISTINCT category FROM series WHERE category<>'' ORDER BY category COLLATE NOCASE", null).use { c ->
                while (c.moveToNext()) {
                    val value = c.getString(0).orEmpty()
                    if (!value.isBlank() && isKidsCategory(value)) add(value)
                }
            }
        }.distinct().sorted()
    }
}
