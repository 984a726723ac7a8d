package com.pribenia.flix

import android.content.Context

// SQLite access for live and favourite channel lists, continue-watching entries,
// index creation, EPG lookups and category totals.
class CatalogDatabase(
    val appContext: Context,
    val dbHelper: DatabaseHelper
) {
    companion object {
        // Set once the live, favourites and continue-watching indexes exist.
        @Volatile
        var epgRefreshing = false
        val LOCK = Any()

        /**
         * 60 × 60 × 1000 ms.
         */
        private const val HOUR_MS = 3_600_000L
    }

    @Volatile
    var instanceFlag = false

    /**
     * One page of recently watched live channels, newest first, one per case-insensitive name.
     */
    fun getRecentLiveChannels(offset: Int, limit: Int): ArrayList<ChannelItem> {
        ensureLiveIndexes()
        val list = ArrayList<ChannelItem>(limit)
        // Names differing only in case collapse into one row. Each MAX is taken on its own, so
        // logo, url and category may come from different rows of the same group.
        val sql = """
            SELECT
                nome,
                MAX(logo) AS logo,
                MAX(url) AS url,
                MAX(category) AS category
            FROM continue_watching
            WHERE tipo = 'live'
              AND TRIM(nome) <> ''
              AND TRIM(url) <> ''
            GROUP BY nome COLLATE NOCASE
            ORDER BY MAX(last_watched) DESC, nome COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent()

        // Arguments bind in placeholder order: limit first, then offset.
        dbHelper.readableDatabase.rawQuery(sql, arrayOf(limit.toString(), offset.toString())).use { cursor ->
            while (cursor.moveToNext()) {
                val name = (cursor.getString(0) ?: "").trim()
                var logo = (cursor.getString(1) ?: "").trim()
                val url = (cursor.getString(2) ?: "").trim()
                val category = (cursor.getString(3) ?: "").trim()
                // SQL TRIM strips only spaces, so a name or url made of tabs or newlines still
                // reaches here; Kotlin isBlank rejects any whitespace.
                if (name.isBlank() || url.isBlank()) continue
                // Fall back to the bundled placeholder image when the channel has no logo.
                if (logo.isBlank()) logo = "android.resource://${appContext.packageName}/2131231277"
                list.add(finishLiveItem(buildMediaItem(name, logo, url, "", category, "", "", "")))
            }
        }
        return list
    }

    /**
     * IF NOT EXISTS makes repeat calls no-ops, so overlapping sets created by other methods are
     * harmless. Errors are swallowed, and epgRefreshing is left unchanged.
     */
    fun createMovieSeriesIndexes() {
        try {
            val db = dbHelper.writableDatabase
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_category_name ON movies(category, name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_name ON movies(name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_movie_id ON movies(movie_id)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_category_name ON series(category, serie COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_name ON series(serie COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_series_id ON series(series_id)")
        } catch (_: Exception) {
        }
    }

    fun getContinueWatchingMovies(): ArrayList<MovieItem2> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<MovieItem2>()
        val seen = HashSet<String>()

        db.rawQuery(
            """
            SELECT nome, logo, url, category, position, COALESCE(duration, 0)
            FROM continue_watching
            WHERE tipo IN ('movie','movies','filme','filmes')
            ORDER BY last_watched DESC
            """.trimIndent(),
            null
        ).use {
            while (it.moveToNext()) {
                val name = it.getString(0) ?: ""
                val logo = it.getString(1) ?: ""
                val url = it.getString(2) ?: ""
                val category = it.getString(3) ?: ""
                // A failed read falls back to 0. Negative values are clamped to 0 when the item is
                // built.
                val watchTimeMs = try { it.getLong(4) } catch (_: Exception) { 0L }
                val durationMs = try { it.getLong(5) } catch (_: Exception) { 0L }

                if (name.isBlank() || url.isBlank()) continue
                if (isAdultStrict(name, category)) continue

                // Rows arrive newest first, so the first row per folded name is the most recent
                // and later duplicates are skipped.
                val key = foldSearchText(name)
                if (seen.contains(key)) continue

                seen.add(key)
                out.add(
                    MovieItem2(name, logo, url, category, null, 0, null, watchTimeMs.coerceAtLeast(0), durationMs.coerceAtLeast(0))
                )
            }
        }

        return out
    }

    fun ensureLiveIndexes() {
        if (epgRefreshing) return
        // Double-checked flag: the unlocked read skips the lock once indexes exist, and the
        // re-check stops a second thread that waited on LOCK from repeating the work.
        synchronized(LOCK) {
            if (epgRefreshing) return
            try {
                val db = dbHelper.writableDatabase

                db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_category_name ON live(category, name COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_category_id ON live(category, id)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_url ON live(url)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_stream_id ON live(stream_id)")

                db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_criado_em ON favorites(tipo, criado_em DESC)")

                db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_last_watched ON continue_watching(tipo, last_watched DESC)")

                // Set only after every statement succeeds, so if any CREATE INDEX throws, the flag
                // stays false and the next call retries all of them.
                epgRefreshing = true
            } catch (_: Exception) {
            }
        }
    }

    fun getContinueWatchingSeries(): ArrayList<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>()
        val seen = HashSet<String>()

        db.rawQuery(
            """
            SELECT nome, logo, category, url, position, COALESCE(duration, 0)
            FROM continue_watching
            WHERE tipo IN ('series','serie','episodio','episode','episodes')
            ORDER BY last_watched DESC
            """.trimIndent(),
            null
        ).use {
            while (it.moveToNext()) {
                val name = it.getString(0) ?: ""
                val logo = it.getString(1) ?: ""
                val category = it.getString(2) ?: ""
                val url = it.getString(3) ?: ""
                val watchTimeMs = try { it.getLong(4) } catch (_: Exception) { 0L }
                val durationMs = try { it.getLong(5) } catch (_: Exception) { 0L }

                // Unlike movies, a series entry is kept even when its url is blank.
                if (name.isBlank()) continue
                if (isAdultStrict(name, category)) continue

                val key = foldSearchText(name)
                if (seen.contains(key)) continue

                seen.add(key)
                out.add(SeriesItem(name, logo, category, null, null, url, watchTimeMs.coerceAtLeast(0), durationMs.coerceAtLeast(0)))
            }
        }

        return out
    }

    /**
     * Collects the rowids of rows that isAdultStrict flags, then removes them in one DELETE. It
     * returns early when none match, and swallows any error.
     */
    fun deleteContinueWatchingByName() {
        val rowIds = ArrayList<Long>()
        try {
            val db = dbHelper.writableDatabase
            db.rawQuery("SELECT rowid, nome, category FROM continue_watching", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val rowId = cursor.getLong(0)
                    val nome = cursor.getString(1) ?: ""
                    val category = cursor.getString(2) ?: ""
                    if (isAdultStrict(nome, category)) rowIds.add(rowId)
                }
            }
            if (rowIds.isEmpty()) return
            // One placeholder per rowid, e.g. three ids give "rowid IN (?,?,?)".
            val whereClause = "rowid IN (" + rowIds.joinToString(",") { "?" } + ")"
            val whereArgs = ArrayList<String>(rowIds.size).apply {
                rowIds.forEach { add(it.toString()) }
            }
            db.delete("continue_watching", whereClause, whereArgs.toTypedArray())
        } catch (_: Exception) {
        }
    }

    fun createMovieFavoriteIndexes() {
        try {
            val db = dbHelper.writableDatabase
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_category_name ON movies(category, name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_name ON movies(name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_movie_id ON movies(movie_id)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)")
        } catch (_: Exception) {
        }
    }

    /**
     * Returns the programme list for the first of up to 20 names that has any valid entry, or an
     * empty list.
     */
    fun getCurrentEpg(channelNames: List<String>): List<EpgItem2> {
        // Trims names, drops blank ones and removes exact duplicates while keeping order. An empty
        // result returns before the database is opened.
        val names = channelNames.mapNotNull { it.trim().takeIf { s -> s.isNotBlank() } }.distinct()
        if (names.isEmpty()) return emptyList()

        val db = dbHelper.readableDatabase
        val now = System.currentTimeMillis()
        // Window is 6 hours back to 36 hours ahead. With now = 100 h, the window is 94 h to 136 h,
        // i.e. 338,400,000 to 489,600,000 ms.
        val rangeStart = now - 6 * HOUR_MS
        val rangeEnd = now + 36 * HOUR_MS

        // Try up to 20 names and return the schedule of the first one that has entries.
        for (channelName in names.take(20)) {
            val args = arrayOf(channelName, rangeStart.toString(), rangeEnd.toString())

            val items = ArrayList<EpgItem2>()
            // Overlap test: any programme still running at rangeStart or starting by rangeEnd is
            // included, capped at 120 rows.
            db.rawQuery(
                """
                SELECT title, start_time, end_time, description
                FROM epg
                WHERE channel_name = ? COLLATE NOCASE
                  AND end_time >= ?
                  AND start_time <= ?
                ORDER BY start_time ASC
                LIMIT 120
                """.trimIndent(),
                args
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val startTime = cursor.getLong(1)
                    val endTime = cursor.getLong(2)
                    // Drops rows with no start time or with zero or negative length.
                    if (startTime <= 0L || endTime <= startTime) continue
                    items.add(
                        EpgItem2(
                            title = cursor.getString(0) ?: "",
                            startTime = startTime,
                            endTime = endTime,
                            description = cursor.getString(3) ?: ""
                        )
                    )
                }
            }

            // Later names are never queried once one yields entries.
            if (items.isNotEmpty()) return items
        }

        return emptyList()
    }

    /**
     * Collects the first column of each row, with NULL mapped to "".
     */
    fun queryStrings(sql: String): ArrayList<String> {
        val out = ArrayList<String>()
        dbHelper.readableDatabase.rawQuery(sql, null).use { cursor ->
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0) ?: "")
            }
        }
        return out
    }

    fun createSeriesFavoriteIndexes() {
        try {
            val db = dbHelper.writableDatabase
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_category_name ON series(category, serie COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_name ON series(serie COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_series_id ON series(series_id)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)")
        } catch (_: Exception) {
        }
    }

    /**
     * One page of favourite live channels, most recently added first, one per case-insensitive
     * name.
     */
    fun getFavoriteLiveChannels(offset: Int, limit: Int): ArrayList<ChannelItem> {
        ensureLiveIndexes()
        val list = ArrayList<ChannelItem>(limit)
        val sql = """
            SELECT
                nome,
                MAX(logo) AS logo,
                MAX(url) AS url,
                MAX(category) AS category
            FROM favorites
            WHERE tipo = 'live'
              AND TRIM(nome) <> ''
              AND TRIM(url) <> ''
            GROUP BY nome COLLATE NOCASE
            ORDER BY MAX(criado_em) DESC, nome COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent()

        dbHelper.readableDatabase.rawQuery(sql, arrayOf(limit.toString(), offset.toString())).use { cursor ->
            while (cursor.moveToNext()) {
                val name = (cursor.getString(0) ?: "").trim()
                var logo = (cursor.getString(1) ?: "").trim()
                val url = (cursor.getString(2) ?: "").trim()
                val category = (cursor.getString(3) ?: "").trim()
                if (name.isBlank() || url.isBlank()) continue
                // Fall back to the bundled placeholder image when the channel has no logo.
                if (logo.isBlank()) logo = "android.resource://${appContext.packageName}/2131231277"
                list.add(finishLiveItem(buildMediaItem(name, logo, url, "", category, "", "", "")))
            }
        }
        return list
    }

    /**
     * table is spliced into the SQL text, so it must be a table name. It returns -1 both when no
     * row matches and when the query fails.
     */
    fun getCategoryTotal(table: String, category: String): Int {
        return try {
            dbHelper.readableDatabase.rawQuery("SELECT total FROM $table WHERE category=? LIMIT 1", arrayOf(category)).use {
                if (it.moveToFirst()) it.getInt(0) else -1
            }
        } catch (_: Exception) {
            -1
        }
    }

    fun createTmdbCacheTable() {
        // Opening the database is outside the try, so an open failure propagates while DDL
        // failures are swallowed.
        val db = dbHelper.writableDatabase
        try {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS tmdb_media_cache (
                    media_type TEXT NOT NULL,
                    cache_key TEXT NOT NULL,
                    overview TEXT DEFAULT '',
                    release_date TEXT DEFAULT '',
                    rating REAL DEFAULT 0,
                    tmdb_id INTEGER DEFAULT 0,
                    logo_url TEXT DEFAULT '',
                    backdrop_url TEXT DEFAULT '',
                    updated_at INTEGER DEFAULT 0,
                    PRIMARY KEY(media_type, cache_key)
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_tmdb_media_cache_type_key ON tmdb_media_cache(media_type, cache_key)")
        } catch (_: Exception) {
        }
    }
}
