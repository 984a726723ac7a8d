/*
 * Wraps the app's SQLite catalog behind query and write methods: live channels, movies, series,
 * episodes, favourites, continue-watching history, EPG and the TMDB caches, plus a few player-API
 * HTTP calls for category and VOD lists. Each method opens a database from dbHelper on the call.
 * Many readers follow a ladder. They first try movie_catalog_index or series_catalog_index when
 * isMovieIndexReady or hasCatalogIndex reports them ready, then fall back to the raw movies or
 * series tables, sometimes matching folded category names and paging in memory. Tables and indexes
 * are created lazily by the createXxx and ensureXxx methods that readers call first; createIndexes
 * runs once per instance and ensureLiveIndexes once per process. Names are deduplicated with
 * normalizeSearchText, foldSearchKey or canonicalNameKey from the companion, and the companion
 * also holds the adult category snapshot guarded by lock.
 */
package com.pribenia.flix

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.Normalizer
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the app context, database helper and preferences; every query here opens a readable or
 * writable database from dbHelper on each call.
 * Reads catalog tables through dbHelper and keeps the home shelf cache and the EPG timestamp in
 * prefs.
 */
class CatalogDatabase(context: Context) {
    /**
     * Taken from applicationContext so that a long-lived instance does not keep the caller's
     * context (for example an Activity) alive. It supplies filesDir for the EPG cache file, the
     * package name used in android.resource logo URIs, and the argument to
     * ServerSessionManager.loadCredentials.
     */
    @JvmField
    val appContext: Context = context.applicationContext
    /**
     * Obtained once when the instance is built. The companion helpers addMoviesFromQuery and
     * addSeriesFromQuery reach the database through this field of the catalog passed to them. No
     * method here closes the helper.
     */
    @JvmField
    val dbHelper = DatabaseHelper.cache.cacheDatabase(appContext)
    /**
     * Private preferences file read and written by several methods. saveHomeShelf and
     * loadCachedHomeShelf use tmdb_home_shelf_<id> and its _at timestamp. markEpgUpdated and
     * isEpgFresh use epg_db_updated_at. fetchSeriesCategories2 reads host, user and pass.
     * loadCategoryNames reads the cache_*_cat keys and their path keys.
     */
    @JvmField
    val prefs: SharedPreferences = appContext.getSharedPreferences("iptv", Context.MODE_PRIVATE)

    @Volatile
    @JvmField
    var initialized = false

    /**
     * Upserts one continue_watching row keyed by the trimmed URL and stamps last_watched with the
     * current time. A blank URL makes the call a no-op, so every row written here has a URL that
     * getSeriesPosition and removeContinueWatching can match. Example: tipo "Filmes", nome "  ",
     * url " ep1 " and positionMs -20 are stored as tipo "movie", nome "ep1", url "ep1", position
     * 0. Titles that AdultAccess.isAdultStrict flags take a separate path that removes rows
     * instead of writing one.
     */
    fun saveContinueWatching(
        tipo: String,
        nome: String,
        logo: String,
        url: String,
        categoria: String,
        positionMs: Long,
        durationMs: Long = 0L
    ) {
        val cleanUrl = url.trim()
        if (cleanUrl.isEmpty()) return
        // Folds type aliases so that readers matching on one spelling find the row. "Episode" and
        // "serie" become "series", an empty type becomes "movie", and any other value is kept
        // trimmed and lower-cased.
        val contentType = normalizeContentType(tipo)
        // With no usable title, the URL doubles as the name. This keeps nome non-blank, which the
        // continue-watching readers require before they list a row.
        val cleanName = nome.trim().ifBlank { cleanUrl }
        val cleanLogo = logo.trim()
        val cleanCategory = categoria.trim()
        // Negative values are clamped, so this method never stores a negative position or
        // duration: -500 is written as 0.
        val cleanPos = positionMs.coerceAtLeast(0L)
        val cleanDur = durationMs.coerceAtLeast(0L)
        // An adult title is not saved. Any earlier row with the same URL, or with the same
        // normalized type and a case-insensitively equal name, is deleted, and the method returns
        // before the upsert below.
        if (AdultAccess.isAdultStrict(cleanName, cleanCategory)) {
            try {
                // A failing cleanup delete is swallowed, so the caller sees the same outcome
                // either way: nothing is written for this title.
                dbHelper.writableDatabase
                    .delete("continue_watching", "url=? OR (tipo=? AND nome=? COLLATE NOCASE)", arrayOf(cleanUrl, contentType, cleanName))
            } catch (_: Exception) {
            }
            try {
                ContinueSyncHelper.httpClient
            } catch (_: Exception) {
            }
            return
        }
        // One timestamp is taken for the row. The recent-channel and continue-watching readers
        // order by last_watched descending, so this call moves the title to the front.
        val now = System.currentTimeMillis()
        val database = dbHelper.writableDatabase

        val values = ContentValues().apply {
            put("tipo", contentType)
            put("nome", cleanName)
            put("logo", cleanLogo)
            put("url", cleanUrl)
            put("category", cleanCategory)
            put("position", cleanPos)
            put("duration", cleanDur)
            put("last_watched", now)
        }

        // The update and the fallback insert run in one transaction so they commit together.
        // endTransaction in finally rolls both back if either step throws.
        database.beginTransaction()
        try {
            // The row is matched by URL alone. Saving the same URL under a different type or name
            // rewrites that row instead of adding a second one. rows is the number of rows
            // changed.
            val rows = database.update("continue_watching", values, "url=?", arrayOf(cleanUrl))
            if (rows <= 0) {
                // Reached only when no row had this URL. CONFLICT_REPLACE makes the insert replace
                // any row that collides on a unique constraint of the table instead of throwing
                // inside the transaction.
                database.insertWithOnConflict("continue_watching", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            // Marks the transaction for commit. If an exception skips this line, endTransaction
            // discards both the update and the insert.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        try {
            ContinueSyncHelper.httpClient
        } catch (_: Exception) {
        }
    }

    /**
     * Rebuilds the epg table from filesDir/epg/epg_cache.json and returns how many programmes were
     * stored, or 0 when the file is missing or anything fails. The file holds a channels array of
     * objects with id and name, and a programmes_by_channel object that maps each channel id to an
     * array of objects with title, startTime and endTime. Rows are stored under the channel name,
     * not the id, because getCurrentEpg looks programmes up by channel_name.
     */
    fun importEpgCache(): Int {
        try {
            val db = dbHelper.writableDatabase
            // The index over channel name and time bounds serves the range query in getCurrentEpg.
            // It is created before the file check, so it exists even when there is nothing to
            // import. Errors are swallowed so that a missing table does not stop the attempt.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)")
        } catch (_: Exception) {
        }

        val cacheFile = File(File(appContext.filesDir, "epg"), "epg_cache.json")
        // Without a cache file the method returns before touching the table, so the previously
        // imported programmes stay in place.
        if (!cacheFile.exists()) return 0
        return try {
            // The whole file is read into memory and parsed at once. A malformed file throws here,
            // is caught at the bottom, and yields 0 with the table untouched.
            val json = JSONObject(cacheFile.readText(Charsets.UTF_8))
            // Missing top-level keys become empty containers. A file without channels therefore
            // still clears the table below but stores nothing, returns 0 and does not stamp the
            // EPG time.
            val channelsArray = json.optJSONArray("channels") ?: JSONArray()
            val programmes = json.optJSONObject("programmes_by_channel") ?: JSONObject()

            val db = dbHelper.writableDatabase
            var total = 0
            db.beginTransaction()
            try {
                // Old programmes are deleted in the same transaction as the inserts. If the import
                // throws before setTransactionSuccessful, the delete is rolled back too and the
                // previous schedule survives.
                db.delete("epg", null, null)

                for (i in 0 until channelsArray.length()) {
                    val ch = channelsArray.optJSONObject(i) ?: continue
                    val channelId = ch.optString("id", "").trim()
                    val channelName = ch.optString("name", "").trim()
                    // Both fields are required: the id links the channel to programmes_by_channel
                    // and the name becomes the stored key. A channel lacking either contributes
                    // nothing.
                    if (channelId.isEmpty() || channelName.isEmpty()) continue

                    // A channel with no entry in programmes_by_channel is skipped without error.
                    val progArray = programmes.optJSONArray(channelId) ?: continue

                    // At most 36 valid programmes are stored per channel
                    var inserted = 0
                    for (pi in 0 until progArray.length()) {
                        // The cap is tested before the next entry is read. Once 36 rows are stored
                        // for a channel, its remaining entries are not parsed at all.
                        if (inserted >= 36) break
                        val prog = progArray.optJSONObject(pi) ?: continue
                        val title = prog.optString("title", "").trim()
                        // optLong falls back to 0 for a missing or non-numeric field, and 0 then
                        // fails the validity check below.
                        val startTime = prog.optLong("startTime", 0L)
                        val endTime = prog.optLong("endTime", 0L)

                        // Rejects entries without a start or with a non-positive length. Start
                        // 1000 with end 1000 is skipped, as is start 0. Skipped entries do not
                        // count toward the cap of 36.
                        if (startTime <= 0L || endTime <= startTime) continue

                        val values = ContentValues().apply {
                            put("channel_name", channelName)
                            put("start_time", startTime)
                            put("end_time", endTime)
                            put("title", title)
                            // The cache file carries no descriptions, so the column is written
                            // empty; getCurrentEpg still reads it and returns the empty string.
                            put("description", "")
                        }
                        db.insert("epg", null, values)
                        total++
                        inserted++
                    }
                }

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            // The EPG timestamp is stamped only when at least one programme was stored.
            if (total > 0) markEpgUpdated()
            // The return value is the number of inserted rows. isEpgFresh relies on the timestamp
            // written just above and on the epg table being non-empty.
            total
        } catch (_: Exception) {
            // Any exception, from JSON parsing or from the database, ends the import with 0. If it
            // came inside the transaction, the table was rolled back first.
            0
        }
    }

    // ===================================================================
    //  QUERY PRINCIPAL LIVE (SEM DUPLICADOS POR group by name)
    // ===================================================================
    fun queryLiveChannels(
        category: String? = null,
        name: String? = null,
        offset: Int,
        limit: Int
    ): ArrayList<LiveItem> {
        // Makes sure the live indexes exist before the grouped query. After the first successful
        // run in the process, this returns at once.
        ensureLiveIndexes()

        val out = ArrayList<LiveItem>(limit)
        val db = dbHelper.readableDatabase

        // Blank filters count as absent. A category of "  " adds no WHERE clause, so the call
        // lists every channel.
        val cat = category?.takeIf { !it.isBlank() }
        val q = name?.takeIf { !it.isBlank() }

        // Bind values are collected in the order the ? marks are appended: the optional category,
        // the optional name pattern, then limit and offset.
        val args = ArrayList<String>(4)

        // IMPORTANTE:
        // - group by name NOCASE garante 1 item por nome (sem duplicar).
        // - agregações (MAX) escolhem 1 valor estável se variar (url/logo/epg etc) entre duplicados.
        val sql = buildString {
            // MAX is taken per column independently. For two duplicates, the logo may come from
            // one row and the url from the other, but the same data always yields the same choice.
            append(
                "SELECT\n" +
                "    name,\n" +
                "    MAX(logo) AS logo,\n" +
                "    MAX(url) AS url,\n" +
                "    MAX(category) AS category,\n" +
                "    MAX(epg) AS epg,\n" +
                "    MAX(stream_id) AS stream_id,\n" +
                "    MAX(epg_channel_id) AS epg_channel_id,\n" +
                "    MAX(category_id) AS category_id\n" +
                "FROM live\n" +
                "WHERE TRIM(name) <> ''\n" +
                "  AND TRIM(url) <> ''"
            )

            if (cat != null) {
                // Equality on the trimmed argument only. A stored category with surrounding spaces
                // is not trimmed on the SQL side, so it does not match.
                append(" AND category = ?")
                args.add(cat.trim())
            }
            if (q != null) {
                append(" AND name LIKE ? COLLATE NOCASE")
                // Substring match on the name. Input " news " becomes the pattern "%news%",
                // compared case-insensitively.
                args.add("%" + q.trim() + "%")
            }

            // Grouping and ordering with NOCASE put "Canal A" and "CANAL A" in one row. LIMIT and
            // OFFSET come last, so their bind values follow the filters. Example: limit 50 with
            // offset 100 returns groups 101 to 150.
            append(" GROUP BY name COLLATE NOCASE ORDER BY name COLLATE NOCASE LIMIT ? OFFSET ?")
            args.add(limit.toString())
            args.add(offset.toString())
        }

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                // Values are trimmed after reading, and a NULL column becomes an empty string.
                val n = c.getString(0)?.trim().orEmpty()
                val logo0 = c.getString(1)?.trim().orEmpty()
                val url = c.getString(2)?.trim().orEmpty()
                val cat0 = c.getString(3)?.trim().orEmpty()
                val epg = c.getString(4)?.trim().orEmpty()
                val sid = c.getString(5)?.trim().orEmpty()
                val epgCid = c.getString(6)?.trim().orEmpty()
                val catId = c.getString(7)?.trim().orEmpty()

                if (n.isBlank() || url.isBlank()) continue
                // A blank logo is replaced by a drawable URI built from the app package, so every
                // returned item has an image source.
                val logo = if (logo0.isBlank()) {
                    "android.resource://" + appContext.packageName + "/" + R.drawable.play_texte
                } else logo0

                // Columns are passed by position: epg, category, stream_id, epg_channel_id and
                // category_id fill the fourth to eighth parameters of buildMediaItem.
                out.add(buildMediaItem(n, logo, url, epg, cat0, sid, epgCid, catId))
            }
        }

        return out
    }

    // -------------------------------------------------------------------
    // Garante as colunas esperadas nas tabelas de catálogo
    // (movie_catalog_index / series_catalog_index), se existirem.
    fun ensureCatalogIndexColumns() {
        // addColumnIfMissing swallows its own errors, so one failing ALTER does not stop the
        // following ones. Every NOT NULL column gets a default because SQLite refuses to add a NOT
        // NULL column without a non-null default.
        try {
            // Only tables that already exist are altered; this method does not create the catalog
            // tables.
            if (tableExists("movie_catalog_index")) {
                addColumnIfMissing("movie_catalog_index", "is_kids", "INTEGER NOT NULL DEFAULT 0")
                addColumnIfMissing("movie_catalog_index", "posicao", "INTEGER NOT NULL DEFAULT 0")
                addColumnIfMissing("movie_catalog_index", "movie_id", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("movie_catalog_index", "url", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("movie_catalog_index", "logo", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("movie_catalog_index", "category", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("movie_catalog_index", "name", "TEXT NOT NULL DEFAULT ''")
            }
            if (tableExists("series_catalog_index")) {
                addColumnIfMissing("series_catalog_index", "is_kids", "INTEGER NOT NULL DEFAULT 0")
                addColumnIfMissing("series_catalog_index", "posicao", "INTEGER NOT NULL DEFAULT 0")
                addColumnIfMissing("series_catalog_index", "series_id", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("series_catalog_index", "poster", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("series_catalog_index", "category", "TEXT NOT NULL DEFAULT ''")
                addColumnIfMissing("series_catalog_index", "serie", "TEXT NOT NULL DEFAULT ''")
            }
        } catch (_: Exception) {}
    }

    /** Categorias de filmes, por posicao ASC no catálogo, com fallbacks. */
    fun getMovieCategories(): List<String> {
        // 0) Preferência: lista de categorias de getMovieCategories2()
        val cached = getMovieCategories2()
        // When getMovieCategories2 finds a saved order table or cached category JSON, that list is
        // returned and none of the tables below are read.
        if (cached.isNotEmpty()) return cached

        // 1) Catálogo, ordenado por posicao (ASC)
        val out1 = try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
            // Each category appears once, placed by its smallest posicao. Rows A/5, A/2 and B/3
            // give A (2) then B (3).
            db.rawQuery(
                "SELECT category FROM movie_catalog_index WHERE category<>'' GROUP BY category ORDER BY MIN(posicao) ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (!cat.isBlank()) list.add(cat)
                }
            }
            list.distinct()
        } catch (_: Exception) { emptyList() }
        if (out1.isNotEmpty()) return out1

        // 2) Fallback: contadores de movie_category_counts (se o catálogo não estiver preenchido ainda)
        val counts = getCategoryCounts("movie_category_counts")
        val out2 = LinkedHashMap<String, Int>()
        for ((k, v) in counts) {
            // A zero or negative total means the category has nothing to show, so it is left out
            // of this fallback list.
            if (v > 0) out2[k] = v
        }
        val keys2 = out2.keys.toList()
        if (keys2.isNotEmpty()) return keys2

        // 3) Último fallback: lê categorias diretamente da tabela movies (menor rowid primeiro)
        return try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
            // Lists only categories with at least one row holding both a name and a url, ordered
            // by where each category first appears in the table.
            db.rawQuery(
                "SELECT category, MIN(rowid) FROM movies WHERE category<>'' AND name<>'' AND url<>'' GROUP BY category ORDER BY MIN(rowid) ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (!cat.isBlank()) list.add(cat)
                }
            }
            list.distinct()
        } catch (_: Exception) { emptyList() }
    }

    /** Categorias de séries, por posicao ASC no catálogo, com fallbacks. */
    fun getSeriesCategories(): List<String> {
        // 0) Preferência: lista de categorias de getSeriesCategories2()
        val cached = getSeriesCategories2()
        // Same ladder as getMovieCategories, over the series tables: saved order or cached JSON,
        // then series_catalog_index, then the cached counts, then the series table itself.
        if (cached.isNotEmpty()) return cached

        // 1) Catálogo, ordenado por posicao (ASC)
        val out1 = try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
            // Categories are ordered by their smallest posicao in the series catalog. The SQL
            // drops empty categories and the loop also drops whitespace-only ones.
            db.rawQuery(
                "SELECT category FROM series_catalog_index WHERE category<>'' GROUP BY category ORDER BY MIN(posicao) ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (!cat.isBlank()) list.add(cat)
                }
            }
            list.distinct()
        } catch (_: Exception) { emptyList() }
        if (out1.isNotEmpty()) return out1

        // 2) Fallback: contadores de series_category_counts (se o catálogo não estiver preenchido ainda)
        val counts = getCategoryCounts("series_category_counts")
        val out2 = LinkedHashMap<String, Int>()
        for ((k, v) in counts) {
            if (v > 0) out2[k] = v
        }
        val keys2 = out2.keys.toList()
        if (keys2.isNotEmpty()) return keys2

        // 3) Último fallback: lê categorias diretamente da tabela series (menor rowid primeiro)
        return try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
            // A series counts only when it has both a title and a series_id, the same filter the
            // series page queries apply.
            db.rawQuery(
                "SELECT category, MIN(rowid) FROM series WHERE category<>'' AND serie<>'' AND series_id<>'' GROUP BY category ORDER BY MIN(rowid) ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (!cat.isBlank()) list.add(cat)
                }
            }
            list.distinct()
        } catch (_: Exception) { emptyList() }
    }

    // ===================================================================
    // ✅ CACHE LOCAL DO HOME DE KIDS
    // Cria a tabela kids_home_cache e seu índice, se ainda não existirem.
    // ===================================================================
    fun ensureKidsHomeCacheTable() {
        // The table is keyed by cache_key, so a REPLACE insert with the same key overwrites the
        // single row; saveKidsHome and the readers use the key kids_home. Errors are swallowed and
        // show up later as empty reads.
        try {
            val db = dbHelper.writableDatabase
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS kids_home_cache (\n" +
                    "    cache_key TEXT PRIMARY KEY,\n" +
                    "    cache_json TEXT NOT NULL,\n" +
                    "    updated_at INTEGER NOT NULL\n" +
                    ")"
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_kids_home_cache_updated ON kids_home_cache(updated_at)")
        } catch (_: Exception) {
        }
    }

    // SQLite access for live and favourite channel lists, continue-watching entries,
    // index creation, EPG lookups and category totals.
    @Volatile
    var instanceFlag = false

    /**
     * Lists live channels from continue-watching history, one per case-insensitive name, most
     * recently watched first. Example: rows "Canal A" at time 5 and "canal a" at time 9 collapse
     * into one entry ranked by 9. Each result goes through enrichLiveItem because
     * continue_watching stores no stream or EPG ids.
     */
    fun getRecentLiveChannels(offset: Int, limit: Int): ArrayList<LiveItem> {
        ensureLiveIndexes()
        val list = ArrayList<LiveItem>(limit)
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

        // Bind order is limit then offset, matching LIMIT ? OFFSET ?.
        dbHelper.readableDatabase.rawQuery(sql, arrayOf(limit.toString(), offset.toString())).use { cursor ->
            while (cursor.moveToNext()) {
                val name = (cursor.getString(0) ?: "").trim()
                var logo = (cursor.getString(1) ?: "").trim()
                val url = (cursor.getString(2) ?: "").trim()
                val category = (cursor.getString(3) ?: "").trim()
                if (name.isBlank() || url.isBlank()) continue
                // Fall back to the bundled placeholder image when the channel has no logo.
                if (logo.isBlank()) logo = "android.resource://${appContext.packageName}/2131231277"
                // The history row has no EPG or id columns, so the item is built with empty ids.
                // enrichLiveItem then looks them up in the live table by url or name.
                list.add(enrichLiveItem(buildMediaItem(name, logo, url, "", category, "", "", "")))
            }
        }
        return list
    }

    /**
     * Best-effort indexes on the name, category and id columns used by the movie and series list,
     * search and count queries. Any failure is swallowed and the queries run without the index.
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

    /**
     * Reads continue-watching movies newest first. It skips rows without name or url and rows
     * AdultAccess flags, and keeps one item per normalizeSearchText key. Because of the ordering,
     * the newest of two equal titles wins: "Matrix (2)" and "matrix 2" share the key "matrix 2".
     */
    fun getContinueWatchingMovies(): ArrayList<MovieItem2> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<MovieItem2>()
        val seen = HashSet<String>()

        // The IN list covers every alias that normalizeContentType folds into movie, so rows
        // stored with any of those spellings are read.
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
                // Any failure reading the number becomes 0 rather than aborting the whole list.
                val watchTimeMs = try { it.getLong(4) } catch (_: Exception) { 0L }
                val durationMs = try { it.getLong(5) } catch (_: Exception) { 0L }

                if (name.isBlank() || url.isBlank()) continue
                // The adult check is repeated on read, so flagged rows are hidden however they
                // reached the table.
                if (AdultAccess.isAdultStrict(name, category)) continue

                val key = normalizeSearchText(name)
                if (seen.contains(key)) continue

                seen.add(key)
                // Progress fields are clamped at zero. The other positional values are the
                // constants this class passes for a continue-watching movie.
                out.add(
                    MovieItem2(name, logo, url, category, null, 0, null, watchTimeMs.coerceAtLeast(0), durationMs.coerceAtLeast(0), 16)
                )
            }
        }

        return out
    }

    /**
     * Creates the live, favourites and continue-watching indexes once per process. The
     * unsynchronized read is a fast path, and the second read under LOCK stops two threads from
     * both running the DDL.
     */
    fun ensureLiveIndexes() {
        if (epgRefreshing) return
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

                // The flag is set only after every statement succeeds. An exception leaves it
                // false, so the next caller retries.
                epgRefreshing = true
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Series counterpart of getContinueWatchingMovies. Here category is the third column and url
     * the fourth, matching the SeriesItem argument order. Only the name is required, so entries
     * with a blank URL are still listed.
     */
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

                if (name.isBlank()) continue
                if (AdultAccess.isAdultStrict(name, category)) continue

                val key = normalizeSearchText(name)
                if (seen.contains(key)) continue

                seen.add(key)
                // The url and the clamped progress fill the sixth to eighth constructor slots; the
                // remaining values are the constants this class passes for continue-watching
                // series.
                out.add(SeriesItem(name, logo, category, null, null, url, watchTimeMs.coerceAtLeast(0), durationMs.coerceAtLeast(0), 8))
            }
        }

        return out
    }

    /**
     * Despite its name, removes every continue_watching row that AdultAccess.isAdultStrict flags
     * by nome and category. Row ids are gathered while the cursor is open and deleted afterwards
     * in one statement, so the table is not modified while the cursor is being read.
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
                    if (AdultAccess.isAdultStrict(nome, category)) rowIds.add(rowId)
                }
            }
            // When nothing is flagged, no delete runs. This also avoids building an empty IN ()
            // list, which SQLite rejects.
            if (rowIds.isEmpty()) return
            // One placeholder per id: ids 4 and 9 give "rowid IN (?,?)" with bind values "4" and
            // "9".
            val whereClause = "rowid IN (" + rowIds.joinToString(",") { "?" } + ")"
            val whereArgs = ArrayList<String>(rowIds.size).apply {
                rowIds.forEach { add(it.toString()) }
            }
            db.delete("continue_watching", whereClause, whereArgs.toTypedArray())
        } catch (_: Exception) {
        }
    }

    /**
     * Indexes for movie name, category and id lookups, plus the (tipo, nome) pairs of favourites
     * and continue_watching. The index names repeat those of createMovieSeriesIndexes and
     * ensureLiveIndexes, and IF NOT EXISTS turns each repeat into a no-op.
     */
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
     * Returns the programme list of the first channel name that has EPG rows in a window from six
     * hours ago to 36 hours ahead, or an empty list. Names are trimmed, blanks dropped and
     * duplicates removed before the loop: ["", "Canal A", "Canal A", "Canal B"] tries Canal A,
     * then Canal B.
     */
    fun getCurrentEpg(channelNames: List<String>): List<EpgItem2> {
        val names = channelNames.mapNotNull { it.trim().takeIf { s -> s.isNotBlank() } }.distinct()
        if (names.isEmpty()) return emptyList()

        val db = dbHelper.readableDatabase
        val now = System.currentTimeMillis()
        // With now at hour 100, rangeStart is hour 94 and rangeEnd hour 136. The query keeps
        // programmes that overlap that span, including one that started earlier and is still
        // running.
        val rangeStart = now - 6 * HOUR_MS
        val rangeEnd = now + 36 * HOUR_MS

        // Try up to 20 names and return the schedule of the first one that has entries.
        for (channelName in names.take(20)) {
            val args = arrayOf(channelName, rangeStart.toString(), rangeEnd.toString())

            val items = ArrayList<EpgItem2>()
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
                    // Drops rows without a start or with a non-positive length, the same rule
                    // importEpgCache applies when writing.
                    if (startTime <= 0L || endTime <= startTime) continue
                    items.add(
                        EpgItem2(
                            cursor.getString(0) ?: "",
                            startTime,
                            endTime,
                            cursor.getString(3) ?: ""
                        )
                    )
                }
            }

            // The first channel with at least one valid programme ends the search; later names are
            // not queried.
            if (items.isNotEmpty()) return items
        }

        return emptyList()
    }

    /**
     * Runs the given statement as written and returns column 0 of every row, with NULL turned into
     * an empty string. Callers supply the full SQL, and any error propagates to them.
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

    /**
     * Indexes for series title, category and id lookups, plus the favourites and continue-watching
     * (tipo, nome) pairs. Names repeat those of other index methods, so IF NOT EXISTS makes
     * repeats no-ops.
     */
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
     * Favourite live channels, one per case-insensitive name, newest favourite first by criado_em
     * and then alphabetical. Each item is enriched from the live table, as in
     * getRecentLiveChannels.
     */
    fun getFavoriteLiveChannels(offset: Int, limit: Int): ArrayList<LiveItem> {
        ensureLiveIndexes()
        val list = ArrayList<LiveItem>(limit)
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
                list.add(enrichLiveItem(buildMediaItem(name, logo, url, "", category, "", "", "")))
            }
        }
        return list
    }

    /**
     * Returns the cached total for one category from a counts table whose name is spliced into the
     * SQL. -1 means no row or an error, which lets countItemsInCategory and countSeriesInCategory
     * tell "no cached total" apart from a cached 0.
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

    /**
     * Creates the TMDB detail cache with one row per (media_type, cache_key). saveMediaDetails,
     * updateLogoUrl and getTmdbCache call this first so the table exists before they use it. Every
     * column has a default, so an insert that sets only some fields leaves the rest empty or 0.
     */
    fun createTmdbCacheTable() {
        // The writable database is opened outside the try, so a failure to open it reaches the
        // caller; only DDL errors are swallowed.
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

    /**
     * Reads a saved category order from a table with nome and posicao columns. A missing table or
     * any error yields an empty list, which getMovieCategories2 and getOrderedLiveCategories treat
     * as "no saved order".
     */
    fun getOrderedCategories(table: String): List<String> = try {
        val list = mutableListOf<String>()
        dbHelper.readableDatabase.rawQuery("SELECT nome FROM $table WHERE nome<>'' ORDER BY posicao ASC", null).use { c ->
            while (c.moveToNext()) { val n = c.getString(0) ?: ""; if (n.isNotBlank()) list.add(n) }
        }
        list.distinct()
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Category totals in posicao order from a counts table named by the caller. Blank categories
     * are skipped and a missing table gives an empty map. Zero totals are kept here, and callers
     * filter them.
     */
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

    /**
     * Up to limit recent movies: rows with a movie_id first, newest id first within each group.
     * Deduplication by normalizeSearchText runs after the SQL LIMIT, so duplicates shrink the
     * result: limit 6 with rows "Ação" and "Acao" among them returns 5 items.
     */
    fun getRecentMovies(limit: Int): List<MovieItem2> = try {
        createMovieFavoriteIndexes()
        val list = ArrayList<MovieItem2>(limit); val seen = HashSet<String>()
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
                val k = normalizeSearchText(n)
                // seen.add returns false for a repeated key, so the same call both records the key
                // and skips the duplicate.
                if (seen.add(k)) list.add(MovieItem2(n, c.getString(1) ?: "", u, c.getString(3) ?: "", c.getString(4) ?: "", 0, null, 0L, 0L, 480))
            }
        }
        list
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Series counterpart of getRecentMovies. Only the title is required; poster, category and
     * series_id fill the next three SeriesItem slots.
     */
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
                val k = normalizeSearchText(n)
                if (seen.add(k)) list.add(SeriesItem(n, c.getString(1) ?: "", c.getString(2) ?: "", c.getString(3) ?: "", null, "", 0L, 0L, 240))
            }
        }
        list
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Favourite movies, newest favourite first, one per normalizeSearchText key, so the most
     * recently added spelling of a title is kept.
     */
    fun getFavoriteMovies(): ArrayList<MovieItem2> {
        val db = dbHelper.readableDatabase
        val list = ArrayList<MovieItem2>()
        val seen = HashSet<String>()
        db.rawQuery("SELECT nome, logo, url, category FROM favorites WHERE tipo IN ('movie','movies','filme','filmes') ORDER BY criado_em DESC", null).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""
                val u = c.getString(2) ?: ""
                if (n.isBlank() || u.isBlank()) continue
                val key = normalizeSearchText(n)
                if (seen.contains(key)) continue
                seen.add(key)
                list.add(MovieItem2(n, c.getString(1) ?: "", u, c.getString(3) ?: "", "", 0, null, 0L, 0L, 496))
            }
        }
        return list
    }

    /**
     * Favourite series ordered by name rather than by date. Names are not checked for blanks, so
     * all blank names share the empty key and at most one blank entry appears.
     */
    fun getFavoriteSeries(): ArrayList<SeriesItem> {
        val db = dbHelper.readableDatabase
        val list = ArrayList<SeriesItem>()
        val seen = HashSet<String>()
        db.rawQuery("SELECT nome, logo, category FROM favorites WHERE tipo IN ('series','serie','episodio','episode','episodes') ORDER BY nome COLLATE NOCASE", null).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""
                val key = normalizeSearchText(n)
                if (seen.contains(key)) continue
                seen.add(key)
                list.add(SeriesItem(n, c.getString(1) ?: "", c.getString(2) ?: "", "", null, "", 0L, 0L, 248))
            }
        }
        return list
    }

    /**
     * Picks one channel through a cascade, each step taking the lowest-id row. It tries the first
     * channel of the given category, then a channel whose name matches the pattern in the SQL but
     * neither excluded pattern, then any channel matching that pattern, then the first channel in
     * the table. Null is returned only when every step finds nothing.
     */
    fun findGloboChannel(category: String): LiveItem? {
        ensureLiveIndexes()
        val d = dbHelper.readableDatabase
        // A blank category skips the category step entirely.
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

        // readChannel returns null both when no row matches and when the row's name or url is
        // empty, so the elvis chain moves on to the next, looser query.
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

    /**
     * Maps each series URL in continue_watching to its saved position, clamped at zero. If one URL
     * appears in two rows, the row read last wins.
     */
    fun getSeriesPositions(): Map<String, Long> {
        // normalizeContentType maps "series" to itself, the same value saveContinueWatching writes
        // for every series alias.
        val type = normalizeContentType("series")
        if (type.isBlank()) return mapOf()

        val out = LinkedHashMap<String, Long>()
        dbHelper.readableDatabase.rawQuery("SELECT url, position FROM continue_watching WHERE tipo=? AND url IS NOT NULL AND url<>''", arrayOf(type)).use { cursor ->
            while (cursor.moveToNext()) {
                val url = cursor.getString(0)?.trim().orEmpty()
                if (!url.isBlank()) out[url] = cursor.getLong(1).coerceAtLeast(0L)
            }
        }
        return out
    }

    /**
     * Saved position for one series URL, or 0 for a blank URL or a missing row. The URL is trimmed
     * the same way saveContinueWatching trims it, so the lookup matches stored rows.
     */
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

    /**
     * Deletes the row for a type and URL. The type is normalized as in saveContinueWatching, so
     * "Episode" removes a row stored as series. Unlike the adult cleanup in the save path, this
     * delete is not wrapped in a try, so a database error reaches the caller.
     */
    fun removeContinueWatching(type: String, url: String) {
        val safeType = normalizeContentType(type)
        val safeUrl = url.trim()
        if (safeType.isBlank() || safeUrl.isBlank()) return
        dbHelper.writableDatabase.execSQL("DELETE FROM continue_watching WHERE tipo=? AND url=?", arrayOf(safeType, safeUrl))
        try {
            ContinueSyncHelper.httpClient
        } catch (e: Exception) {
        }
    }

    /**
     * Caches TMDB details under the movie media type. For a positive tmdbId it then writes that id
     * onto every movies row whose name matches case-insensitively or whose movie_id equals the
     * given name.
     */
    fun saveMovieDetails(name: String, overview: String, releaseDate: String, rating: Float, tmdbId: Int, logoUrl: String, backdropUrl: String) {
        saveMediaDetails("movie", name, overview, releaseDate, rating, tmdbId, logoUrl, backdropUrl)
        // Persiste o tmdb_id na tabela movies.
        if (tmdbId > 0) {
            try {
                val n = name.trim()
                if (n.isNotBlank()) {
                    val cv = android.content.ContentValues().apply { put("tmdb_id", tmdbId) }
                    // The trimmed name is bound twice, once per OR branch. Update failures are
                    // swallowed, so the cached details stay saved either way.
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

    /**
     * A saved order in movie_categories_order wins. Without one, names come from the cached JSON
     * referenced by the cache_vod_cat_path or cache_vod_cat preferences.
     */
    fun getMovieCategories2(): List<String> {
        val ordered = getOrderedCategories("movie_categories_order")
        return ordered.ifEmpty { loadCategoryNames("cache_vod_cat_path", "cache_vod_cat") }
    }

    /**
     * A saved order in series_categories_order wins. Without one, names come from the cached JSON
     * referenced by the cache_series_cat_path or cache_series_cat preferences.
     */
    fun getSeriesCategories2(): List<String> {
        val ordered = getOrderedCategories("series_categories_order")
        return ordered.ifEmpty { loadCategoryNames("cache_series_cat_path", "cache_series_cat") }
    }

    /**
     * Sets the poster on every series row whose title equals serie exactly. The comparison is
     * case-sensitive, and nothing is inserted when no row matches.
     */
    fun updateSeriesPoster(serie: String, poster: String) {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply { put("poster", poster) }
        db.update("series", values, "serie=?", arrayOf(serie))
    }

    /**
     * Stores the kids home JSON as the single kids_home row, replacing any previous one.
     * isKidsHomeCacheFresh measures age from the updated_at written here. Errors are swallowed.
     */
    fun saveKidsHome(json: String) {
        try {
            ensureKidsHomeCacheTable()
            val db = dbHelper.writableDatabase
            val values = ContentValues().apply {
                put("cache_key", "kids_home")
                put("cache_json", json)
                put("updated_at", System.currentTimeMillis())
            }
            db.insertWithOnConflict("kids_home_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps one football card payload under a fixed data key. The delete and insert run in one
     * transaction, so readers see either the old row or the new one. A blank payload is ignored
     * and the old row is kept.
     */
    fun saveFootballCards(json: String) {
        val dataKey = "football_home_cards_v2".trim()
        val payload = json.trim()
        if (dataKey.isBlank() || payload.isBlank()) return
        val db = dbHelper.writableDatabase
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

    /**
     * Builds or reuses the adult category snapshot shared through the companion cache. Counts come
     * from the cached counts tables, or else from counts computed over movies and series. They are
     * then topped up at count 0 with adult-keyword names found by other readers, so categories
     * without a count still appear. Example: counts {A1: 12} plus a flagged name A2 from
     * getCategoryNames give movieCategories [A1, A2] with A2 at 0.
     */
    fun getCategoryCache(force: Boolean = false): AdultCatalogSnapshot {
        // The snapshot is reused for five minutes unless a rebuild is forced.
        val now = System.currentTimeMillis()
        val cached = cache
        // Unlocked fast path: a snapshot younger than CATEGORY_CACHE_TTL is returned unless force
        // is set.
        if (!force && cached != null && now - cached.createdAt < CATEGORY_CACHE_TTL) return cached

        // The check is repeated under the lock, so threads that waited while another thread built
        // a snapshot return that one instead of rebuilding it. now was taken before waiting, so
        // the age test uses the time of this call.
        synchronized(lock) {
            val current = cache
            if (!force && current != null && now - current.createdAt < CATEGORY_CACHE_TTL) return current

            // filterValidCounts keeps only trimmed names with a positive count and an adult
            // keyword. It returns a new LinkedHashMap, which the steps below extend.
            val movieCounts = filterValidCounts(this, getCategoryCounts("movie_category_counts"))
            val seriesCounts = filterValidCounts(this, getCategoryCounts("series_category_counts"))
            // Only when the cached counts table gave nothing are counts computed from the movies
            // table itself.
            if (movieCounts.isEmpty()) filterValidCounts(this, movieCategoryCounts()).let { movieCounts.putAll(it) }
            if (seriesCounts.isEmpty()) filterValidCounts(this, seriesCategoryCounts()).let { seriesCounts.putAll(it) }

            // putIfAbsent adds a name at 0 without overwriting a real count. runCatching turns a
            // failing source into an empty list, so one broken table does not abort the snapshot.
            runCatching { getCategoryNames("movies") }.getOrDefault(emptyList()).forEach { movieCounts.putIfAbsent(it, 0) }
            // getMovieCategories can return any category, so its names are filtered by adult
            // keyword before being added.
            runCatching { getMovieCategories() }.getOrDefault(emptyList())
                .filter { AdultAccess.containsAdultKeyword(it) }
                .forEach { movieCounts.putIfAbsent(it, 0) }
            runCatching { getCategoryNames("series") }.getOrDefault(emptyList()).forEach { seriesCounts.putIfAbsent(it, 0) }
            runCatching { getSeriesCategories() }.getOrDefault(emptyList())
                .filter { AdultAccess.containsAdultKeyword(it) }
                .forEach { seriesCounts.putIfAbsent(it, 0) }

            // The maps handed to the snapshot are the instances built above. The snapshot is
            // stored in cache before being returned.
            return AdultCatalogSnapshot(
                movieCategories = movieCounts.keys.toList(),
                seriesCategories = seriesCounts.keys.toList(),
                movieCounts = movieCounts,
                seriesCounts = seriesCounts,
                createdAt = now
            ).also { cache = it }
        }
    }

    /**
     * Reads cached TMDB episode details for a series key, season and episode, creating the cache
     * table on first use. The key goes through displayName, so "Ação!" and "acao" find the same
     * row. A blank key or a non-positive season or episode returns null without touching the
     * database.
     */
    fun getEpisode(seriesKey: String, seasonNumber: Int, episodeNumber: Int): EpisodeTmdbInfo? {
        val name = displayName(seriesKey)
        return if (!name.isBlank() && seasonNumber > 0 && episodeNumber > 0) {
            val db = dbHelper.writableDatabase
            try {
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
                        name,
                        seasonNumber,
                        episodeNumber,
                        c.getString(0).orEmpty(),
                        c.getString(1).orEmpty(),
                        c.getString(2).orEmpty(),
                        c.getFloat(3),
                        c.getString(4).orEmpty(),
                        c.getLong(5)
                    )
                }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Kids movie categories, sorted in plain String order (upper-case letters before lower-case).
     * A list from getMovieCategories is filtered by isKidsCategory. Only when that list is empty
     * are distinct categories read from the movies table.
     */
    fun getKidsMovieCategories(): List<String> {
        val categories = try {
            getMovieCategories()
        } catch (e: Exception) {
            emptyList()
        }
        if (categories.isNotEmpty()) {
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

    /**
     * Sets or refreshes only the logo URL of a TMDB cache entry keyed by media type and
     * displayName(key); blank keys or URLs are ignored. When no row is updated, a new row is
     * inserted with just these fields, so its other columns take the table defaults.
     */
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
        // An update count of 0, including one produced by a thrown update, falls through to the
        // insert. CONFLICT_REPLACE covers a row that appeared in between.
        if (updated <= 0) {
            // The same ContentValues is extended with the key columns, so the insert carries the
            // logo, the timestamp and the key together.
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
        return try {
            db.rawQuery("SELECT COUNT(1), COALESCE(MAX(criado_em), 0) FROM favorites", null).use { c ->
                if (c.moveToFirst()) c.getLong(0) + c.getLong(1) else 0L
            }
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Kids movies page. Without a ready catalog index it scans movies in rowid order, keeps
     * isKidsCategory rows and skips the first offset matches: offset 10 with limit 5 returns kids
     * matches 11 to 15. With the index, is_kids rows are paged by posicao in SQL. Any error
     * returns an empty list.
     */
    fun getCatalogMovies(
        offset: Int,
        limit: Int): List<MovieItem2>
    {
        // createIndexes runs at most once per instance. It also adds missing catalog columns,
        // which isMovieIndexReady checks next.
        createIndexes()
        val indexReady = isMovieIndexReady()
        return try {
            if (!indexReady) {
                // Without the index, kids movies are filtered and paged while reading.
                val items = ArrayList<MovieItem2>(limit)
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
                        // The offset counts kids matches, not table rows, because the category
                        // test runs in Kotlin after the rows are read.
                        if (skipped < offset) {
                            skipped++
                            continue
                        }
                        val name = c.getString(0).orEmpty()
                        val logo = c.getString(1).orEmpty()
                        val url = c.getString(2).orEmpty()
                        val movieId = c.getString(4).orEmpty()
                        items.add(MovieItem2(name, logo, url, category, movieId, 0, null, 0L, 0L, 480))
                        // Reading stops as soon as the page is full, so later rows are not fetched
                        // from the cursor.
                        if (items.size >= limit) break
                    }
                }
                items
            } else {
                val items = ArrayList<MovieItem2>(limit)
                dbHelper.readableDatabase.rawQuery("""
                    SELECT name, logo, url, category, movie_id
                    FROM movie_catalog_index
                    WHERE is_kids=1 AND name<>'' AND url<>''
                    ORDER BY posicao ASC, name COLLATE NOCASE
                    LIMIT ? OFFSET ?
                """.trimIndent(), arrayOf(limit.toString(), offset.toString())).use { c ->
                    while (c.moveToNext()) {
                        items.add(MovieItem2(
                            c.getString(0).orEmpty(),
                            c.getString(1).orEmpty(),
                            c.getString(2).orEmpty(),
                            c.getString(3).orEmpty(),
                            c.getString(4).orEmpty(), 0, null, 0L, 0L, 480
                        ))
                    }
                }
                items
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Writes all TMDB detail fields for a media type and normalized key, stamping updated_at with
     * the current time. The row is updated first; if nothing changed, it is inserted with the key
     * columns. pruneCache later removes rows by updated_at.
     */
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
        // displayName folds the key with normalizeSearchText, so different spellings of a title
        // share one cache row. A key that folds to nothing falls back to the trimmed raw key; only
        // a blank raw key is rejected.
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
        // Reads the newest row for the key. A missing row or a blank payload returns null from the
        // whole method; the return inside use still closes the cursor first.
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
            if (cachedJson.isBlank()) return null
            Pair(cachedJson, cachedUpdatedAt)
        }
        // Example: saved 30 minutes ago, the age is 1,800,000 ms and in range. Saved two hours
        // ago, the cards are stale. A timestamp of 0, or one in the future (negative age), is also
        // stale unless allowStale is true.
        val age = System.currentTimeMillis() - updatedAt
        return if (allowStale || updatedAt > 0L && age in 0L..3600000L) json else null
    }

    /**
     * Kids movie page with a fallback. The catalog result is returned whenever movie_catalog_index
     * has any rows, even if this page is empty. Only with an empty index table are movies grouped
     * by name within the kids categories.
     */
    fun getMoviesPage(
        offset: Int,
        limit: Int): List<MovieItem2>
    {
        val indexed = getCatalogMovies(offset, limit)
        if (indexed.isNotEmpty() || tableHasRows("movie_catalog_index")) return indexed

        createMovieSeriesIndexes()
        val categories = getKidsMovieCategories()
        if (categories.isEmpty()) return emptyList()

        // One ? per kids category, then limit and offset; the bind list follows that same order.
        val categoryPh = categories.joinToString(",") { "?" }
        val args = ArrayList<String>().apply {
            addAll(categories)
            add(limit.toString())
            add(offset.toString())
        }
        val db = dbHelper.readableDatabase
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
                        add(MovieItem2(name, logo, url, category, movieId, 0, null, 0L, 0L, 480))
                    }
                }
            }
        }
    }

    /**
     * Saves up to 12 shelf items as a JSON array in prefs under tmdb_home_shelf_<id>, with a
     * matching _at timestamp. loadCachedHomeShelf reads the same keys and field names, so a
     * renamed field here needs the same change there.
     */
    fun saveHomeShelf(
        id: String,
        items: List<TmdbShelfItem>)
    {
        val array = JSONArray()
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
        // Both keys go into one edit, so the data and its timestamp are written together; apply
        // performs the write asynchronously.
        prefs.edit()
            .putString("tmdb_home_shelf_$id", array.toString())
            .putLong("tmdb_home_shelf_${id}_at", System.currentTimeMillis())
            .apply()
    }

    /**
     * Returns the stored kids home JSON, or an empty string when there is no row or the read
     * fails; callers cannot tell those two cases apart.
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

    /**
     * Kids series categories, sorted in plain String order. A list from getSeriesCategories is
     * filtered by isKidsCategory. Only when that list is empty are distinct categories read from
     * the series table.
     */
    fun getKidsSeriesCategories(): List<String> {
        val categories = try {
            getSeriesCategories()
        } catch (e: Exception) {
            emptyList()
        }
        if (categories.isNotEmpty()) {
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

    /**
     * Busca filmes infantis cujo nome ou categoria contém o termo informado.
     */
    fun searchMoviesInCategory(categoryName: String, offset: Int, limit: Int): List<MovieItem2> {
        // Without a ready catalog index, the movies table is scanned in rowid order and matched in
        // Kotlin on the lower-cased name or category. With the index, only the name is matched
        // with LIKE. Example: the term "aventura" finds a movie in category "Aventura Kids" only
        // on the scan path.
        if (!isMovieIndexReady()) {
            return try {
                val needle = categoryName.trim().lowercase()
                val results = ArrayList<MovieItem2>(limit)
                dbHelper.readableDatabase.rawQuery(
                    """
SELECT name, logo, url, category, movie_id
FROM movies
WHERE name<>'' AND url<>''
ORDER BY rowid ASC
""".trimIndent(),
                    null
                ).use { cursor ->
                    var skipped = 0
                    while (cursor.moveToNext()) {
                        val name = cursor.getString(0) ?: ""
                        val category = cursor.getString(3) ?: ""
                        if (
                            isKidsCategory(category) && (
                                name.lowercase().contains(needle) ||
                                    category.lowercase().contains(needle)
                                )
                        ) {
                            // The offset counts matching rows; the first offset matches are
                            // skipped before anything is collected.
                            if (skipped < offset) {
                                skipped++
                            } else {
                                results.add(
                                    MovieItem2(
                                        name,
                                        cursor.getString(1) ?: "",
                                        cursor.getString(2) ?: "",
                                        category,
                                        cursor.getString(4) ?: "", 0, null, 0L, 0L, 480
                                    )
                                )
                                if (results.size >= limit) {
                                    break
                                }
                            }
                        }
                    }
                }
                results
            } catch (_: Exception) {
                emptyList()
            }
        }
        return try {
            val safeLimit = limit
            val safeOffset = offset
            val normalizedTerm = categoryName.trim()
            val matchArgs = arrayOf(
                "%$normalizedTerm%",
                safeLimit.toString(),
                safeOffset.toString()
            )
            val sql = """
                SELECT name, logo, url, category, movie_id
                FROM movie_catalog_index
                WHERE is_kids=1 AND name LIKE ? COLLATE NOCASE AND name<>'' AND url<>''
                ORDER BY posicao ASC, name COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent()
            val results = ArrayList<MovieItem2>(limit)
            dbHelper.readableDatabase.rawQuery(sql, matchArgs).use { cursor ->
                while (cursor.moveToNext()) {
                    results.add(
                        MovieItem2(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "",
                            cursor.getString(4) ?: "", 0, null, 0L, 0L, 480
                        )
                    )
                }
            }
            results
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Busca um canal de TV ao vivo diretamente pelo nome.
     * Retorna null se o nome estiver em branco; sem correspondência exata, usa a busca por nome.
     */
    fun getLiveChannelByName(name: String): LiveItem? {
        // The name is trimmed, and a blank name returns null before any query runs.
        val normalizedName = name.trim()
        if (normalizedName.isBlank()) return null

        val db = dbHelper.readableDatabase
        // An exact, case-insensitive match comes first. The returned row is used even if its url
        // is empty, since no blank check is applied on this path.
        val liveCursor = db.rawQuery(
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id FROM live WHERE name = ? COLLATE NOCASE LIMIT 1",
            arrayOf(normalizedName)
        )
        liveCursor.use { cursor ->
            if (cursor.moveToFirst()) {
                return buildMediaItem(
                    cursor.getString(0) ?: "",
                    cursor.getString(1) ?: "",
                    cursor.getString(2) ?: "",
                    cursor.getString(3) ?: "",
                    cursor.getString(4) ?: "",
                    cursor.getString(5) ?: "",
                    cursor.getString(6) ?: "",
                    cursor.getString(7) ?: ""
                )
            }
        }

        // Sem correspondência exata: primeiro resultado da busca por nome
        return searchLiveByName(1, normalizedName).firstOrNull()
    }

    /**
     * Kids series page. Without the catalog index it scans series in rowid order, keeps
     * isKidsCategory rows and skips the first offset matches. With the index, is_kids rows are
     * paged in SQL, with anime and crunchyroll categories excluded explicitly.
     */
    fun getSeriesPage(offset: Int, limit: Int): List<SeriesItem> {
        createIndexes()
        if (!hasCatalogIndex()) {
            return try {
                val results = ArrayList<SeriesItem>(limit)
                dbHelper.readableDatabase.rawQuery(
                    """
SELECT serie, poster, category, series_id
FROM series
WHERE serie<>'' AND series_id<>''
ORDER BY rowid ASC
""".trimIndent(),
                    null
                ).use { cursor ->
                    var skipped = 0
                    while (cursor.moveToNext()) {
                        val category = cursor.getString(2) ?: ""
                        if (!isKidsCategory(category)) {
                            continue
                        }
                        if (skipped < offset) {
                            skipped++
                            continue
                        }
                        results.add(
                            SeriesItem(
                                cursor.getString(0) ?: "",
                                cursor.getString(1) ?: "",
                                category,
                                cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                            )
                        )
                        if (results.size >= limit) {
                            break
                        }
                    }
                }
                results
            } catch (_: Exception) {
                emptyList()
            }
        }
        return try {
            val results = ArrayList<SeriesItem>(limit)
            dbHelper.readableDatabase.rawQuery(
                """
                SELECT serie, poster, category, series_id
                FROM series_catalog_index
                WHERE is_kids=1 AND serie<>'' AND series_id<>'' AND category NOT LIKE '%anime%' COLLATE NOCASE AND category NOT LIKE '%crunchyroll%' COLLATE NOCASE
                ORDER BY posicao ASC, serie COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent(),
                arrayOf(limit.toString(), offset.toString())
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    results.add(
                        SeriesItem(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                        )
                    )
                }
            }
            results
        } catch (_: Exception) {
            emptyList()
        }
    }

    /** Busca filmes; sem índice de catálogo, consulta a tabela movies pelas categorias de getMovieCategories3 */
    fun searchMoviesWithFallback(limit: Int, categoryName: String): List<MovieItem2> {
        // The offset is fixed at 0, so this method only returns the first page of results.
        val results = searchMoviesInCategory(categoryName, 0, limit)
        // An empty result with a populated catalog index is returned as is. The table fallback
        // below runs only when the index table is empty.
        if (results.isNotEmpty() || tableHasRows("movie_catalog_index")) {
            return results
        }

        createMovieSeriesIndexes()
        val movieCategories = getKidsMovieCategories()
        if (movieCategories.isEmpty()) {
            return emptyList()
        }
        // Um placeholder "?" por categoria
        val categoriesSql = movieCategories.joinToString(",") { "?" }
        val normalizedQuery = categoryName.trim()
        // Bind order: every kids category, then the name pattern, then the limit and the offset
        // "0".
        val queryArgs = ArrayList<String>().apply {
            addAll(movieCategories)
            add("%$normalizedQuery%")
            add(limit.toString())
            add("0")
        }

        val items = ArrayList<MovieItem2>(limit)
        dbHelper.readableDatabase.rawQuery(
            """
        SELECT
            name,
            MAX(logo) as logo,
            MAX(url) as url,
            category,
            MAX(movie_id) as movie_id
        FROM movies
        WHERE category IN ($categoriesSql)
          AND name LIKE ? COLLATE NOCASE
          AND name<>'' AND url<>''
        GROUP BY name COLLATE NOCASE
        ORDER BY name COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent(),
            queryArgs.toTypedArray()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val movieName = cursor.getString(0) ?: ""
                val logo = cursor.getString(1) ?: ""
                val url = cursor.getString(2) ?: ""
                val cat = cursor.getString(3) ?: ""
                val movieId = cursor.getString(4) ?: ""
                if (!movieName.isBlank() && !url.isBlank()) {
                    items.add(MovieItem2(movieName, logo, url, cat, movieId, 0, null, 0L, 0L, 480))
                }
            }
        }
        return items
    }

    /**
     * The first movie whose movie_id equals the argument exactly, or null. No blank check is made
     * on the argument or on the row.
     */
    fun getMovieById(movieId: String): MovieItem2? {
        createIndexes()
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE movie_id=? LIMIT 1",
            arrayOf(movieId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return MovieItem2(
                    cursor.getString(0) ?: "",
                    cursor.getString(1) ?: "",
                    cursor.getString(2) ?: "",
                    cursor.getString(3) ?: "",
                    cursor.getString(4) ?: "", 0, null, 0L, 0L, 480
                )
            }
        }
        return null
    }

    /** Busca séries infantis cujo nome ou categoria contém o termo informado */
    fun searchSeries(categoryName: String, offset: Int, limit: Int): List<SeriesItem> {
        // Kids series search by term. The scan path looks for a lower-cased substring in the title
        // or category. The index path uses LIKE on the title only and excludes anime and
        // crunchyroll categories.
        if (!hasCatalogIndex()) {
            return try {
                val needle = categoryName.trim().lowercase()
                val results = ArrayList<SeriesItem>(limit)
                dbHelper.readableDatabase.rawQuery(
                    """
SELECT serie, poster, category, series_id
FROM series
WHERE serie<>'' AND series_id<>''
ORDER BY rowid ASC
""".trimIndent(),
                    null
                ).use { cursor ->
                    var skipped = 0
                    while (cursor.moveToNext()) {
                        val title = cursor.getString(0) ?: ""
                        val category = cursor.getString(2) ?: ""
                        if (
                            isKidsCategory(category) && (
                                title.lowercase().contains(needle) ||
                                    category.lowercase().contains(needle)
                                )
                        ) {
                            if (skipped < offset) {
                                skipped++
                            } else {
                                results.add(
                                    SeriesItem(
                                        title,
                                        cursor.getString(1) ?: "",
                                        category,
                                        cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                                    )
                                )
                                if (results.size >= limit) {
                                    break
                                }
                            }
                        }
                    }
                }
                results
            } catch (_: Exception) {
                emptyList()
            }
        }
        return try {
            val needle = categoryName.trim()
            val results = ArrayList<SeriesItem>(limit)
            dbHelper.readableDatabase.rawQuery(
                """
                SELECT serie, poster, category, series_id
                FROM series_catalog_index
                WHERE is_kids=1 AND serie LIKE ? COLLATE NOCASE AND serie<>'' AND series_id<>'' AND category NOT LIKE '%anime%' COLLATE NOCASE AND category NOT LIKE '%crunchyroll%' COLLATE NOCASE
                ORDER BY posicao ASC, serie COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent(),
                arrayOf("%$needle%", limit.toString(), offset.toString())
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    results.add(
                        SeriesItem(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                        )
                    )
                }
            }
            results
        } catch (_: Exception) { emptyList() }
    }

    /**
     * Kids series page that groups the series table by title within the kids categories, only when
     * series_catalog_index has no rows at all.
     */
    fun getSeriesPageWithFallback(offset: Int, limit: Int): List<SeriesItem> {
        val results = getSeriesPage(offset, limit)
        if (results.isNotEmpty() || tableHasRows("series_catalog_index")) {
            return results
        }

        createMovieSeriesIndexes()
        val seriesCategories = getKidsSeriesCategories()
        if (seriesCategories.isEmpty()) {
            return emptyList()
        }
        // Um placeholder "?" por categoria
        val categoriesSql = seriesCategories.joinToString(",") { "?" }
        val queryArgs = ArrayList<String>().apply {
            addAll(seriesCategories)
            add(limit.toString())
            add(offset.toString())
        }

        val items = ArrayList<SeriesItem>(limit)
        dbHelper.readableDatabase.rawQuery(
            """
        SELECT
            serie,
            MAX(poster) as poster,
            category,
            MAX(series_id) as series_id
        FROM series
        WHERE category IN ($categoriesSql)
          AND serie<>'' AND series_id<>''
        GROUP BY serie COLLATE NOCASE
        ORDER BY serie COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent(),
            queryArgs.toTypedArray()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val serieTitle = cursor.getString(0) ?: ""
                val poster = cursor.getString(1) ?: ""
                val cat = cursor.getString(2) ?: ""
                val seriesId = cursor.getString(3) ?: ""
                if (!serieTitle.isBlank() && !seriesId.isBlank()) {
                    items.add(SeriesItem(serieTitle, poster, cat, seriesId, null, "", 0L, 0L, 240))
                }
            }
        }
        return items
    }

    /**
     * Busca um filme pelo nome: primeiro exato, depois por prefixo, depois por trecho.
     */
    fun getMovieByName(name: String): MovieItem2? {
        // The name is trimmed and a blank name returns null. Prefix and substring matches take the
        // highest id: for "Matrix", an exact "matrix" wins, else "Matrix Reloaded", else "The
        // Matrix".
        createIndexes()
        val normalizedName = name.trim()
        if (normalizedName.isBlank()) return null

        val db = dbHelper.readableDatabase
        val exact = readMovie(
            db,
            "SELECT name, logo, url, category, movie_id, tmdb_id FROM movies WHERE name = ? COLLATE NOCASE LIMIT 1",
            arrayOf(normalizedName)
        )
        if (exact != null) {
            return exact
        }
        val byPrefix = readMovie(
            db,
            "SELECT name, logo, url, category, movie_id, tmdb_id FROM movies WHERE name LIKE ? COLLATE NOCASE ORDER BY id DESC LIMIT 1",
            arrayOf("$normalizedName%")
        )
        if (byPrefix != null) {
            return byPrefix
        }
        return readMovie(
            db,
            "SELECT name, logo, url, category, movie_id, tmdb_id FROM movies WHERE name LIKE ? COLLATE NOCASE ORDER BY id DESC LIMIT 1",
            arrayOf("%$normalizedName%")
        )
    }

    /**
     * Every live channel of one category, or of all categories when the name is blank, in id
     * order. Rows without a name or url are skipped.
     */
    fun getLiveChannels(categoryName: String): ArrayList<LiveItem> {
        val selectedCategory = categoryName
        val db = dbHelper.readableDatabase
        val sql = if (selectedCategory.isBlank()) {
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id FROM live ORDER BY id ASC"
        } else {
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id FROM live WHERE category=? ORDER BY id ASC"
        }

        val args = if (selectedCategory.isBlank()) {
            null
        } else {
            arrayOf(selectedCategory)
        }

        val result = ArrayList<LiveItem>()

        db.rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty()
                val rawLogo = cursor.getString(1).orEmpty()
                // A blank logo gets a drawable URI built from the package name, a different
                // drawable from the one queryLiveChannels uses.
                val logo = rawLogo.trim().ifEmpty {
                    "android.resource://${appContext.packageName}/${R.drawable.ic_live_dynamic_logo}"
                }
                val url = cursor.getString(2).orEmpty()
                val epg = cursor.getString(3).orEmpty()
                if (name.isBlank() || url.isBlank()) continue

                val category = cursor.getString(4).orEmpty()
                val streamId = cursor.getString(5).orEmpty()
                val epgChannelId = cursor.getString(6).orEmpty()
                val categoryId = cursor.getString(7).orEmpty()

                result.add(
                    buildMediaItem(
                        name,
                        logo,
                        url,
                        epg,
                        category,
                        streamId,
                        epgChannelId,
                        categoryId
                    )
                )
            }
        }

        return result
    }

    /**
     * Kids series name search with the catalog-first rule of the other fallbacks: the table query
     * runs only when the index finds nothing and the index table is empty.
     */
    fun searchSeriesWithFallback(limit: Int, query: String): List<SeriesItem> {
        val byName = searchSeries(query, 0, limit)
        if (byName.isNotEmpty() || tableHasRows("series_catalog_index")) return byName

        // No catalog index: search the series table within the known series categories.
        createMovieSeriesIndexes()
        val wantedSeriesCategories = getKidsSeriesCategories()
        if (wantedSeriesCategories.isEmpty()) return emptyList()

        val categoryPlaceholders = wantedSeriesCategories.joinToString(",") { "?" }
        val queryArgs = ArrayList<Any?>()
        queryArgs.addAll(wantedSeriesCategories)
        queryArgs.add("%${query.trim()}%")
        // Limit and offset are collected as numbers and turned into strings when bound, matching
        // the order of the placeholders.
        queryArgs.add(limit)
        queryArgs.add(0)

        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>(limit)

        db.rawQuery(
            """
        SELECT
            serie,
            MAX(poster) as poster,
            category,
            MAX(series_id) as series_id
        FROM series
        WHERE category IN ($categoryPlaceholders)
          AND serie LIKE ? COLLATE NOCASE
          AND serie<>'' AND series_id<>''
        GROUP BY serie COLLATE NOCASE
        ORDER BY serie COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent(),
            queryArgs.map { it.toString() }.toTypedArray()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty()
                val poster = cursor.getString(1).orEmpty()
                val category = cursor.getString(2).orEmpty()
                val seriesId = cursor.getString(3).orEmpty()
                if (!name.isBlank() && !seriesId.isBlank()) {
                    out.add(SeriesItem(name, poster, category, seriesId, null, "", 0L, 0L, 240))
                }
            }
        }

        return out
    }

    /**
     * Live categories in the saved order, followed by the remaining ones in table order. Saved
     * names are matched to table names through normalizeSearchText, so the table spelling is
     * returned and saved names absent from the table are dropped.
     */
    fun getOrderedLiveCategories(): ArrayList<String> {
        ensureLiveIndexes()
        val savedOrder = getOrderedCategories("live_categories_order")
        val preferredOrder = savedOrder.ifEmpty { loadCategoryNames("cache_live_cat_path", "cache_live_cat") }
        val dbCategories = ArrayList<String>(128)

        // NOCASE grouping keeps one spelling per category, placed by its first row in the table.
        dbHelper.readableDatabase.rawQuery(
            """
            SELECT category
            FROM live
            WHERE category IS NOT NULL
              AND TRIM(category) <> ''
            GROUP BY category COLLATE NOCASE
            ORDER BY MIN(rowid) ASC
            """.trimIndent(),
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val category = cursor.getString(0)?.trim().orEmpty()
                if (!category.isBlank()) dbCategories.add(category)
            }
        }

        // Without a saved order, the table order is returned unchanged.
        if (preferredOrder.isEmpty()) return dbCategories

        // Maps each folded name to the first table spelling seen for it.
        val byKey = LinkedHashMap<String, String>()
        for (category in dbCategories) {
            val trimmed = category.trim()
            if (!trimmed.isBlank()) {
                byKey.putIfAbsent(normalizeSearchText(trimmed), trimmed)
            }
        }

        // Saved order first, then the remaining categories in table order.
        val ordered = ArrayList<String>(preferredOrder.size + dbCategories.size)
        val seen = HashSet<String>()
        for (category in preferredOrder) {
            val trimmed = category.trim()
            if (trimmed.isBlank()) continue
            // Example: saved [Esportes, Filmes] with table [Notícias, esportes] yields [esportes,
            // Notícias]. Filmes has no table match and is skipped.
            val match = byKey[normalizeSearchText(trimmed)] ?: continue
            if (!seen.add(normalizeSearchText(match))) continue
            ordered.add(match)
        }
        for (category in dbCategories) {
            val trimmed = category.trim()
            val key = normalizeSearchText(trimmed)
            if (!trimmed.isBlank() && seen.add(key)) {
                ordered.add(trimmed)
            }
        }
        return ordered
    }

    /**
     * Live search over names and categories, ranked as exact name 0, name prefix 1, category
     * prefix 2 and anything else 3, then by name. Up to 180 rows are read and at most 80 distinct
     * names kept.
     */
    fun searchLive(query: String): List<LiveItem> {
        val helper = dbHelper
        try {
            // Index creation runs on every call, before the length check. Each statement is a
            // no-op once its index exists.
            val writableDb = helper.writableDatabase
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name_search ON live(name COLLATE NOCASE)")
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_category_search ON live(category COLLATE NOCASE)")
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_url_search ON live(url)")
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_stream_id_search ON live(stream_id)")
        } catch (e: Exception) {
        }

        val cleanQuery = query.trim()
        // Queries shorter than two characters return nothing, so a single typed letter does not
        // trigger a search.
        if (cleanQuery.length < 2) return emptyList()

        val prefixPattern = "$cleanQuery%"
        val containsPattern = "%$cleanQuery%"
        // Bind order follows the placeholders: name contains, category contains, exact name, name
        // prefix, category prefix.
        val args = arrayOf(containsPattern, containsPattern, cleanQuery, prefixPattern, prefixPattern)

        val db = helper.readableDatabase
        val out = ArrayList<LiveItem>(80)
        val seen = HashSet<String>()

        db.rawQuery(
            """
            SELECT name, logo, url, epg, stream_id, epg_channel_id, category_id, category
            FROM live
            WHERE (name LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE)
              AND name<>'' AND url<>''
            ORDER BY CASE
                WHEN name = ? COLLATE NOCASE THEN 0
                WHEN name LIKE ? COLLATE NOCASE THEN 1
                WHEN category LIKE ? COLLATE NOCASE THEN 2
                ELSE 3
            END, name COLLATE NOCASE
            LIMIT 180
            """.trimIndent(),
            args
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty()
                val url = cursor.getString(2).orEmpty()
                // seen.add is evaluated last, so a row with a blank name or url does not reserve
                // its key.
                if (name.isBlank() || url.isBlank() || !seen.add(normalizeSearchText(name))) continue

                val logo = cursor.getString(1).orEmpty()
                val epg = cursor.getString(3).orEmpty()
                val category = cursor.getString(7).orEmpty()
                val streamId = cursor.getString(4).orEmpty()
                val epgChannelId = cursor.getString(5).orEmpty()
                val categoryId = cursor.getString(6).orEmpty()
                out.add(buildMediaItem(name, logo, url, epg, category, streamId, epgChannelId, categoryId))
                if (out.size >= 80) break
            }
        }

        return out
    }

    /**
     * Poster of the first movie whose name equals movieName exactly (case-sensitive), or an empty
     * string.
     */
    fun getMoviePoster(movieName: String): String {
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery(
            "SELECT poster FROM movies WHERE name=? LIMIT 1",
            arrayOf(movieName)
        )

        cursor.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }

        return ""
    }

    /**
     * Downloads the live category list from the player API and returns unique trimmed names in
     * server order. Each entry's name is category_name, or name when that is blank, and duplicates
     * are found with canonicalNameKey. Missing credentials return an empty list. A network or JSON
     * failure returns whatever was collected before it.
     */
    fun loadLiveCategories(): List<String> {
        val result = ArrayList<String>()
        try {
            val credentials = ServerSessionManager.loadCredentials(appContext)
            val dns = credentials.dns
            val username = credentials.username
            val password = credentials.password
            if (!credentials.hasRequiredFields()) return emptyList()

            val urlString = ServerSessionManager.buildPlayerApiUrl(
                dns,
                username,
                password,
                "get_live_categories"
            )

            val connection = URL(urlString).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Four-second connect and read timeouts limit how long the calling thread is blocked.
            connection.connectTimeout = 4000
            connection.readTimeout = 4000
            connection.useCaches = false
            connection.doInput = true

            connection.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                val json = reader.readText()
                if (!json.isBlank()) {
                    val arr = JSONArray(json)
                    val seen = HashSet<String>()
                    for (i in 0 until arr.length()) {
                        val item = arr.optJSONObject(i) ?: continue
                        var name = item.optString("category_name")
                        if (name.isBlank()) name = item.optString("name")
                        name = name.trim()
                        if (!name.isBlank() && seen.add(canonicalNameKey(name))) {
                            result.add(name)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Live channels whose name contains the query: an exact case-insensitive match first, then
     * shorter names, then alphabetical. For "canal": "Canal", then "Canal 1", then "Canal HD".
     * Deduplication by normalizeSearchText runs after the SQL LIMIT, so duplicates can make the
     * list shorter than limit.
     */
    fun searchLiveByName(limit: Int, query: String): List<LiveItem> {
        val cleanQuery = query.trim()
        if (cleanQuery.isBlank()) return emptyList()

        val likePattern = "%$cleanQuery%"
        val db = dbHelper.readableDatabase
        // The initial capacity is at least 1, even for a zero or negative limit.
        val out = ArrayList<LiveItem>(limit.coerceAtLeast(1))
        val seen = HashSet<String>()

        db.rawQuery(
            """
            SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
            FROM live
            WHERE name LIKE ? COLLATE NOCASE
            ORDER BY
                CASE WHEN LOWER(name) = LOWER(?) THEN 0 ELSE 1 END,
                LENGTH(name) ASC,
                name COLLATE NOCASE ASC
            LIMIT ?
            """.trimIndent(),
            arrayOf(likePattern, cleanQuery, limit.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val item = buildMediaItem(
                    cursor.getString(0).orEmpty(),
                    cursor.getString(1).orEmpty(),
                    cursor.getString(2).orEmpty(),
                    cursor.getString(3).orEmpty(),
                    cursor.getString(4).orEmpty(),
                    cursor.getString(5).orEmpty(),
                    cursor.getString(6).orEmpty(),
                    cursor.getString(7).orEmpty()
                )
                val name = item.name
                if (name.isBlank() || item.url.isBlank()) continue
                if (seen.add(normalizeSearchText(name))) {
                    out.add(item)
                }
            }
        }

        return out
    }

    /**
     * Fetches VOD streams from the player API and returns up to six items after sorting with
     * FileSortComparator. With missing credentials, no usable rows or any error, it returns
     * getRecentMovies(6) from the local table instead.
     */
    fun loadVodStreams(): List<MovieItem2> {
        val credentials = ServerSessionManager.loadCredentials(appContext)
        val dns = credentials.dns
        val username = credentials.username
        val password = credentials.password
        if (!dns.isBlank() && !username.isBlank() && !password.isBlank()) {
            try {
                val url = ServerSessionManager.buildVxApiUrl(                    dns,
                    "player_api.php",
                    mapOf(
                        "username" to username,
                        "password" to password,
                        "action" to "get_vod_streams"
                    )
                )

                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 20000
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "IPTV/AndroidTV")

                val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use {
                    it.readText()
                }
                connection.disconnect()

                val arr = JSONArray(body)
                val rows = ArrayList<Candidate>(arr.length())
                val seenNames = HashSet<String>()

                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    // firstNonEmpty tries the keys in order and treats the text "null" as missing,
                    // so several API field spellings are accepted.
                    val name = firstNonEmpty(item, "name", "stream_display_name", "title")
                    val streamId = firstNonEmpty(item, "stream_id", "id")
                    // Entries without a name or stream id are dropped. A title whose spelling
                    // folds to an already seen key is kept only once.
                    if (name.isBlank() || streamId.isBlank() || !seenNames.add(normalizeSearchText(name))) continue

                    val directUrl = firstNonEmpty(item, "direct_source", "source", "stream_url", "url", "playlist_url")
                    val extension = firstNonEmpty(item, "container_extension", "containerExtension", "extension").ifBlank { "mp4" }
                    // Without a direct source, the playback URL is built from the server, the
                    // credentials, the stream id and the extension. Server h, user u, password p,
                    // id 42 and no extension give h/movie/u/p/42.mp4.
                    val playbackUrl = if (directUrl.isBlank()) "$dns/movie/$username/$password/$streamId.$extension" else directUrl
                    if (playbackUrl.isBlank()) continue

                    val poster = firstNonEmpty(item,
                        "cover",
                        "stream_icon",
                        "movie_image",
                        "cover_big",
                        "poster",
                        "image",
                        "thumbnail",
                        "icon",
                        "logo"
                    )
                    val groupTitle = firstNonEmpty(item, "category_name", "category_id")
                    // A missing or non-numeric timestamp becomes 0. This value is the first field
                    // of each Candidate handed to the comparator.
                    val addedAt = firstNonEmpty(item, "added", "added_at", "created_at", "release_date").toLongOrNull() ?: 0L

                    rows.add(
                        Candidate(
                            addedAt,
                            MovieItem2(
                                name,
                                poster,
                                playbackUrl,
                                groupTitle,
                                streamId, 0, null, 0L, 0L, 480
                            )
                        )
                    )
                }

                if (rows.size > 1) {
                    rows.sortWith(FileSortComparator(16))
                }
                // Only the MovieItem2 of the first six sorted candidates is kept. An empty list
                // falls through to the local fallback.
                val latest = rows.take(6).map { it.item }
                if (latest.isNotEmpty()) return latest
            } catch (e: Exception) {
            }
        }

        // Fall back to the movies stored locally.
        return try {
            getRecentMovies(6)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun mergeCategoryLists() {
        val liveCategories = try {
            getSeriesCategoriesFromDb()
        } catch (_: Exception) {
            emptyList()
        }
        // With no series categories in the database, only the remote fetch runs and the method
        // returns.
        if (liveCategories.isEmpty()) {
            try {
                fetchSeriesCategories2()
            } catch (_: Exception) {
            }
            return
        }
        val seriesCategories = try {
            fetchSeriesCategories2()
        } catch (_: Exception) {
            emptyList()
        }
        if (seriesCategories.isEmpty()) return

        // Local names are indexed by canonicalNameKey, so remote names match them regardless of
        // case and separators.
        val liveByKey = buildMap(liveCategories.size) {
            for (rawCategory in liveCategories) {
                val trimmed = rawCategory.trim()
                if (trimmed.isBlank()) continue
                put(canonicalNameKey(trimmed), trimmed)
            }
        }

        // Remote order comes first for names present locally, then the remaining local names
        // follow.
        buildList(liveCategories.size + 8) {
            val seen = mutableSetOf<String>()
            for (rawCategory in seriesCategories) {
                val key = canonicalNameKey(rawCategory)
                val liveName = liveByKey[key] ?: continue
                if (seen.add(key)) add(liveName)
            }
            for (liveName in liveCategories) {
                val trimmed = liveName.trim()
                if (trimmed.isBlank()) continue
                if (seen.add(canonicalNameKey(trimmed))) add(trimmed)
            }
        }
    }

    /**
     * Live channels whose name contains the query, one per case-insensitive name, alphabetical, at
     * most 600. A blank query gives the pattern "%%", which matches every channel.
     */
    fun searchLiveChannels(query: String): ArrayList<LiveItem> {
        ensureLiveIndexes()
        val pattern = "%${query.trim()}%"
        return dbHelper.readableDatabase.rawQuery(
            """
            SELECT
                name,
                MAX(logo) as logo,
                MAX(url) as url,
                MAX(epg) as epg,
                MAX(category) as category,
                MAX(stream_id) as stream_id,
                MAX(epg_channel_id) as epg_channel_id,
                MAX(category_id) as category_id
            FROM live
            WHERE name LIKE ? COLLATE NOCASE
              AND name<>'' AND url<>''
            GROUP BY name COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf(pattern, 600.toString(), 0.toString())
        ).use { cursor ->
            ArrayList<LiveItem>(600).apply {
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0).orEmpty()
                    val logo = cursor.getString(1).orEmpty()
                    val url = cursor.getString(2).orEmpty()
                    val epg = cursor.getString(3).orEmpty()
                    val category = cursor.getString(4).orEmpty()
                    if (!name.isBlank() && !url.isBlank()) {
                        add(
                            buildMediaItem(
                                name,
                                logo.trim().ifBlank {
                                    "android.resource://${appContext.packageName}/${R.drawable.ic_launcher_foreground}"
                                },
                                url,
                                epg,
                                category,
                                cursor.getString(5).orEmpty(),
                                cursor.getString(6).orEmpty(),
                                cursor.getString(7).orEmpty()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Pages live channels in id order. When the text is not blank, it filters by exact category
     * (it is compared to the category column, not the name). Offset is clamped at 0 and limit to
     * 1..200: limit 0 becomes 1, limit 1000 becomes 200.
     */
    fun pageLiveChannels(query: String, offset: Int, limit: Int): ArrayList<LiveItem> {
        ensureLiveIndexes()
        val safeOffset = offset.coerceAtLeast(0)
        val safeLimit = limit.coerceIn(1, 200)
        val clean = query.trim()
        val database = dbHelper.readableDatabase

        val result = ArrayList<LiveItem>(safeLimit)
        // The two bind arrays match the two SQL forms: limit and offset only, or the category
        // first.
        val args = if (clean.isBlank()) {
            arrayOf(safeLimit.toString(), safeOffset.toString())
        } else {
            arrayOf(clean, safeLimit.toString(), safeOffset.toString())
        }
        // INDEXED BY forces idx_live_category_id. If that index does not exist, SQLite fails the
        // statement and the fallback below runs.
        val sqlFast = if (clean.isBlank()) {
            """
            SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
            FROM live
            WHERE TRIM(name) <> '' AND TRIM(url) <> ''
            ORDER BY id ASC
            LIMIT ? OFFSET ?
            """.trimIndent()
        } else {
            """
            SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id
            FROM live INDEXED BY idx_live_category_id
            WHERE category = ? AND TRIM(name) <> '' AND TRIM(url) <> ''
            ORDER BY id ASC
            LIMIT ? OFFSET ?
            """.trimIndent()
        }
        try {
            database.rawQuery(sqlFast, args).use { cursor ->
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0)?.trim().orEmpty()
                    val logo = cursor.getString(1)?.trim().orEmpty()
                    val url = cursor.getString(2)?.trim().orEmpty()
                    if (name.isBlank() || url.isBlank()) continue
                    val finalLogo = logo.ifBlank {
                        "android.resource://${appContext.packageName}/${R.drawable.ic_launcher_foreground}"
                    }
                    result.add(
                        buildMediaItem(
                            name,
                            finalLogo,
                            url,
                            cursor.getString(3)?.trim().orEmpty(),
                            cursor.getString(4)?.trim().orEmpty(),
                            cursor.getString(5)?.trim().orEmpty(),
                            cursor.getString(6)?.trim().orEmpty(),
                            cursor.getString(7)?.trim().orEmpty()
                        )
                    )
                }
            }
            return result
        } catch (_: Exception) {
            // fallback quando a consulta com índice falhar
        }

        // Rows read before the failure are cleared, so the fallback starts from an empty page.
        result.clear()
        val sqlFallback = if (clean.isBlank()) {
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id FROM live WHERE TRIM(name)<>'' AND TRIM(url)<>'' ORDER BY id ASC LIMIT ? OFFSET ?"
        } else {
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id FROM live WHERE category=? AND TRIM(name)<>'' AND TRIM(url)<>'' ORDER BY id ASC LIMIT ? OFFSET ?"
        }
        try {
            database.rawQuery(sqlFallback, args).use { cursor ->
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0)?.trim().orEmpty()
                    val logo = cursor.getString(1)?.trim().orEmpty()
                    val url = cursor.getString(2)?.trim().orEmpty()
                    if (name.isBlank() || url.isBlank()) continue
                    val finalLogo = logo.ifBlank {
                        "android.resource://${appContext.packageName}/${R.drawable.ic_launcher_foreground}"
                    }
                    result.add(
                        buildMediaItem(
                            name,
                            finalLogo,
                            url,
                            cursor.getString(3)?.trim().orEmpty(),
                            cursor.getString(4)?.trim().orEmpty(),
                            cursor.getString(5)?.trim().orEmpty(),
                            cursor.getString(6)?.trim().orEmpty(),
                            cursor.getString(7)?.trim().orEmpty()
                        )
                    )
                }
            }
        } catch (_: Exception) {
            // mantém resultado parcial
        }
        return result
    }

    /**
     * Movies whose name contains the query, alphabetical. At most 1200 rows are read, and one item
     * is kept per normalizeSearchText key; rows without name or url are skipped.
     */
    fun searchMovies(query: String): ArrayList<MovieItem2> {
        val pattern = "%${query.trim()}%"
        return dbHelper.readableDatabase.rawQuery(
            """
            SELECT name, logo, url, category, movie_id
            FROM movies
            WHERE name LIKE ? COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT 1200
            """.trimIndent(),
            arrayOf(pattern)
        ).use { cursor ->
            ArrayList<MovieItem2>().apply {
                val seenNames = mutableSetOf<String>()
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0).orEmpty()
                    val logo = cursor.getString(1).orEmpty()
                    val url = cursor.getString(2).orEmpty()
                    val category = cursor.getString(3).orEmpty()
                    val movieId = cursor.getString(4).orEmpty()
                    if (name.isBlank() || url.isBlank()) continue
                    val key = normalizeSearchText(name)
                    if (!seenNames.add(key)) continue
                    add(MovieItem2(name, logo, url, category, movieId, 0, null, 0L, 0L, 480))
                }
            }
        }
    }

    /**
     * Series by title: exact case-insensitive match, then prefix, then substring, each taking the
     * highest id. readSeries returns null for rows without a title or series_id, which moves the
     * chain to the next step.
     */
    fun findSeriesByName(name: String): SeriesItem? {
        createIndexes()
        val clean = name.trim()
        if (clean.isBlank()) return null

        val db = dbHelper.readableDatabase
        return readSeries(
            db,
            "SELECT serie, poster, category, series_id FROM series WHERE serie = ? COLLATE NOCASE LIMIT 1",
            arrayOf(clean)
        ) ?: readSeries(
            db,
            "SELECT serie, poster, category, series_id FROM series WHERE serie LIKE ? COLLATE NOCASE ORDER BY id DESC LIMIT 1",
            arrayOf("$clean%")
        ) ?: readSeries(
            db,
            "SELECT serie, poster, category, series_id FROM series WHERE serie LIKE ? COLLATE NOCASE ORDER BY id DESC LIMIT 1",
            arrayOf("%$clean%")
        )
    }

    /**
     * The saved or cached movie category order when there is one. Otherwise every distinct
     * category of the movies table, in no set order, with empty strings removed.
     */
    fun listMovieCategories(): List<String> {
        getMovieCategories2().takeIf { it.isNotEmpty() }?.let { return it }

        return queryStrings("SELECT DISTINCT category FROM movies")
            .filter { it.isNotEmpty() }
    }

    /**
     * Movie name suggestions for queries of at least two characters. Without a ready index it
     * delegates to searchMovieTable. Otherwise prefix matches come first, then substring matches,
     * and both passes share one seen set so an item found twice is added once.
     */
    fun searchMovieCatalog(limit: Int, query: String): List<MovieItem2> {
        val clean = query.trim()
        if (clean.length < 2 || limit <= 0) return emptyList()

        createIndexes()
        if (!isMovieIndexReady()) {
            return searchMovieTable(clean, 0, limit)
        }

        val result = ArrayList<MovieItem2>(limit)
        val seenKeys = HashSet<String>()

        // 1) Prioridade para quem começa pelo termo digitado.
        addMoviesFromQuery(
            result,
            limit,
            this,
            seenKeys,
            """
            SELECT name, logo, url, category, movie_id
            FROM movie_catalog_index INDEXED BY idx_fast_movie_catalog_name_nocase
            WHERE name LIKE ? COLLATE NOCASE AND name<>'' AND url<>''
            ORDER BY CASE WHEN name=? COLLATE NOCASE THEN 0 ELSE 1 END,
                     name COLLATE NOCASE, posicao ASC
            LIMIT ?
            """.trimIndent(),
            arrayOf("$clean%", clean, limit.toString())
        )

        // 2) Fallback para quem contém o termo em outra posição.
        val missing = limit - result.size
        if (missing > 0) {
            // Twice the missing count is requested because rows already taken by the prefix pass
            // come back and are dropped: limit 20 with 12 found gives missing 8 and wideLimit 16.
            val wideLimit = maxOf(missing * 2, missing)
            addMoviesFromQuery(
                result,
                limit,
                this,
                seenKeys,
                """
                SELECT name, logo, url, category, movie_id
                FROM movie_catalog_index
                WHERE name LIKE ? COLLATE NOCASE AND name<>'' AND url<>''
                ORDER BY posicao ASC
                LIMIT ?
                """.trimIndent(),
                arrayOf("%$clean%", wideLimit.toString())
            )
        }

        return result
    }

    /**
     * Adds a column when the table is present and lacks it. The table, column and type are spliced
     * into the ALTER statement, so callers pass fixed identifiers. Every failure is swallowed.
     */
    fun addColumnIfMissing(table: String, column: String, type: String) {
        try {
            val db = dbHelper.writableDatabase
            if ((tableExists(table) || tableHasRows(table)) && !hasColumn(table, column)) {
                db.execSQL("ALTER TABLE $table ADD COLUMN $column $type")
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Distinct movie categories with at least one playable row, one per case-insensitive spelling,
     * trimmed, in order of first appearance.
     */
    fun listMovieCategoryNames(): List<String> {
        return try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT category FROM movies WHERE TRIM(COALESCE(category,''))<>'' AND name<>'' AND url<>'' GROUP BY category COLLATE NOCASE ORDER BY MIN(rowid) ASC",
                null
            ).use { cursor ->
                ArrayList<String>().apply {
                    while (cursor.moveToNext()) cursor.getString(0).orEmpty().trim().takeIf { it.isNotEmpty() }?.let(::add)
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * series_id of the first row with exactly this title, or an empty string when there is no row
     * or the id is blank.
     */
    fun getSeriesId(serie: String): String {
        dbHelper.readableDatabase.rawQuery(
            "SELECT series_id FROM series WHERE serie=? LIMIT 1",
            arrayOf(serie)
        ).use { c ->
            if (c.moveToFirst()) {
                val id = c.getString(0) ?: ""
                return if (id.isBlank()) "" else id
            }
        }
        return ""
    }

    // Busca os nomes das categorias VOD no servidor; em caso de erro retorna o que já foi lido.
    fun getCategories(): List<String> {
        val list = mutableListOf<String>()
        try {
            val creds = ServerSessionManager.loadCredentials(appContext)
            val dns = creds.dns; val user = creds.username; val pass = creds.password
            if (!creds.hasRequiredFields()) return emptyList()
            val url = ServerSessionManager.buildPlayerApiUrl(dns, user, pass, "get_vod_categories")
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 4000
            conn.readTimeout = 4000
            val arr = try {
                JSONArray(conn.inputStream.bufferedReader().use { it.readText() })
            } finally {
                conn.disconnect()
            }
            // getString throws on an entry without category_name. That ends the loop through the
            // catch and keeps the names added so far.
            for (i in 0 until arr.length()) list.add(arr.getJSONObject(i).getString("category_name"))
        } catch (e: Exception) {

        }
        return list
    }

    // Usa o índice do catálogo quando pronto; sem índice, erro ou resultado vazio, cai para a busca alternativa.
    fun searchMovies(query: String, offset: Int, limit: Int): List<MovieItem2> {
        createMovieFavoriteIndexes()
        if (!isMovieIndexReady()) return searchMovies2(query, offset, limit)
        // Ranking: a name equal to the query (LIKE without wildcards) scores 0, a name prefix 1,
        // and other matches, including category-only ones, 2; then catalog position and name. For
        // "rei": "Rei" 0, "Rei Leão" 1, "O Rei" 2.
        val out = try {
            val like = "%${query.trim()}%"
            val prefixLike = "${query.trim()}%"
            val list = ArrayList<MovieItem2>(limit)
            dbHelper.readableDatabase.rawQuery(
                """
                SELECT name, logo, url, category, movie_id
                FROM movie_catalog_index
                WHERE (name LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE)
                  AND name<>''
                  AND url<>''
                ORDER BY CASE
                    WHEN name LIKE ? COLLATE NOCASE THEN 0
                    WHEN name LIKE ? COLLATE NOCASE THEN 1
                    ELSE 2
                END, posicao ASC, name COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent(),
                arrayOf(like, like, query.trim(), prefixLike, limit.toString(), offset.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    list.add(
                        MovieItem2(
                            c.getString(0) ?: "",
                            c.getString(1) ?: "",
                            c.getString(2) ?: "",
                            c.getString(3) ?: "",
                            c.getString(4) ?: "", 0, null, 0L, 0L, 480
                        )
                    )
                }
            }
            list
        } catch (_: Exception) { emptyList() }
        return if (out.isEmpty()) searchMovies2(query, offset, limit) else out
    }

    /**
     * Empties the catalog, favourites, EPG, schedule, history, watched-episode and games cache
     * tables in one transaction. If any delete throws, for example because a table does not exist,
     * nothing is cleared. Tables not listed, such as the catalog indexes, tmdb_media_cache and
     * kids_home_cache, keep their rows.
     */
    fun clearAllTables() {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            db.delete("live",               null, null)
            db.delete("movies",             null, null)
            db.delete("series",             null, null)
            db.delete("episodes",           null, null)
            db.delete("favorites",          null, null)
            db.delete("epg",                null, null)
            db.delete("epg_agendamentos",   null, null)
            db.delete("continue_watching",  null, null)
            db.delete("jogos_cache",        null, null)
            db.delete("episodes_watched",   null, null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Poster of the first series with exactly this title, or an empty string.
     */
    fun getSeriesPoster(serie: String): String {
        dbHelper.readableDatabase.rawQuery(
            "SELECT poster FROM series WHERE serie=? LIMIT 1",
            arrayOf(serie)
        ).use { c ->
            if (c.moveToFirst()) return c.getString(0) ?: ""
        }
        return ""
    }

    /**
     * Movies of one exact category. With a ready index, the catalog is paged by posicao and then
     * name. Without one, or when the indexed page is empty or fails, getMoviesByCategory reads the
     * movies table.
     */
    fun getCategoryMovies(category: String, offset: Int, limit: Int): List<MovieItem2> {
        createMovieFavoriteIndexes()
        if (!isMovieIndexReady()) return getMoviesByCategory(category, offset, limit)
        val out = try {
            val list = ArrayList<MovieItem2>(limit)
            dbHelper.readableDatabase.rawQuery(
                """
                SELECT name, logo, url, category, movie_id
                FROM movie_catalog_index
                WHERE category=? AND name<>'' AND url<>''
                ORDER BY posicao ASC, name COLLATE NOCASE
                LIMIT ? OFFSET ?
                """.trimIndent(),
                arrayOf(category, limit.toString(), offset.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    list.add(
                        MovieItem2(
                            c.getString(0) ?: "",
                            c.getString(1) ?: "",
                            c.getString(2) ?: "",
                            c.getString(3) ?: "",
                            c.getString(4) ?: "", 0, null, 0L, 0L, 480
                        )
                    )
                }
            }
            list
        } catch (_: Exception) { emptyList() }
        return if (out.isEmpty()) getMoviesByCategory(category, offset, limit) else out
    }

    /**
     * Tries searchMovies first, which itself can end in searchMovies2. Only when that is empty and
     * movie_catalog_index has no rows does it query the movies table directly, skipping rows
     * without name or url.
     */
    fun searchMovieTable(query: String, offset: Int, limit: Int): List<MovieItem2> {
        searchMovies(query, offset, limit).takeIf { it.isNotEmpty() }?.let { return it }
        if (tableHasRows("movie_catalog_index")) return emptyList()
        createMovieFavoriteIndexes()
        val like = "%${query.trim()}%"
        val prefixLike = "${query.trim()}%"
        dbHelper.readableDatabase.rawQuery(
            """
            SELECT
                name,
                logo,
                url,
                category,
                movie_id
            FROM movies
            WHERE (name LIKE ? COLLATE NOCASE OR category LIKE ? COLLATE NOCASE)
              AND name<>'' AND url<>''
            ORDER BY CASE
                WHEN name LIKE ? COLLATE NOCASE THEN 0
                WHEN name LIKE ? COLLATE NOCASE THEN 1
                ELSE 2
            END, rowid ASC
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf(like, like, query.trim(), prefixLike, limit.toString(), offset.toString())
        ).use { c ->
            val list = ArrayList<MovieItem2>(limit)
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val category = c.getString(3).orEmpty()
                val id = c.getString(4).orEmpty()
                if (name.isBlank() || url.isBlank()) continue
                list += MovieItem2(name, logo, url, category, id, 0, null, 0L, 0L, 480)
            }
            return list
        }
    }

    /**
     * Builds a LiveItem from raw column values, all trimmed. A blank logo becomes the live TV
     * drawable URI. tvgIdFor2 falls back to progFor1, and the epg slot falls back to that id. id
     * becomes a positive Int or 0: "123" gives 123, "abc" or "-5" give 0.
     */
    fun buildMediaItem(
        name: String,
        logo: String,
        url: String,
        progFor1: String,
        category: String,
        id: String,
        tvgIdFor2: String,
        liveUrl: String
    ): LiveItem {
        val logoFinal = logo.trim().takeIf { it.isNotBlank() } ?: "android.resource://${appContext.packageName}/${R.drawable.icon_livetv}"
        val urlFinal = url.trim()
        val tvgId = tvgIdFor2.trim().ifBlank { progFor1.trim() }
        val categoryId = id.trim().toIntOrNull()?.takeIf { it > 0 } ?: 0
        // Intermediate item, needed because EpgManager.resolveStreamId takes a LiveItem.
        val item = LiveItem(
            name.trim(),
            logoFinal,
            urlFinal,
            progFor1.trim().ifBlank { tvgId },
            category.trim(),
            categoryId,
            tvgId,
            liveUrl.trim()
        )
        // The stream id parsed above is replaced by whatever EpgManager.resolveStreamId returns for
        // the built item.
        return LiveItem(item.name, item.logo, item.url, item.epg, item.category, EpgManager.resolveStreamId(item), item.epgChannelId, item.categoryId)
    }

    /**
     * Cached TMDB details for a media type and displayName(key), or null when the key is blank,
     * the row is missing or the read fails. The table is created first, so the first lookup on an
     * empty database returns null instead of throwing.
     */
    fun getTmdbCache(mediaType: String, key: String): TmdbDetailsCache? {
        val safeKey = displayName(key)
        if (safeKey.isBlank()) return null
        createTmdbCacheTable()
        return try {
            dbHelper.readableDatabase.rawQuery(
                """
                SELECT overview, release_date, rating, tmdb_id, logo_url, backdrop_url, updated_at
                FROM tmdb_media_cache
                WHERE media_type=? AND cache_key=?
                LIMIT 1
                """.trimIndent(),
                arrayOf(mediaType, safeKey)
            ).use { c ->
                if (!c.moveToFirst()) null else TmdbDetailsCache(
                    c.getString(0).orEmpty(),
                    c.getString(1).orEmpty(),
                    c.getFloat(2),
                    c.getInt(3),
                    c.getString(4).orEmpty(),
                    c.getString(5).orEmpty(),
                    c.getLong(6)
                )
            }
        } catch (_: Exception) {
            null
        }
    }

    // Tenta o índice, depois a tabela movies paginada; se vazio, a categoria inteira sem nomes repetidos
    // e, por fim, os filmes de categorias equivalentes, paginando essas duas últimas listas em memória.
    fun getCategoryMoviesWithFallback(category: String, offset: Int, limit: Int): List<MovieItem2> {
        // Step 1: the indexed page, or getMoviesByCategory when the index is not ready.
        val indexed = getCategoryMovies(category, offset, limit)
        if (indexed.isNotEmpty()) return indexed
        createMovieFavoriteIndexes()
        // Step 2: a paged read of the exact category from movies. A page with items returns at
        // once.
        dbHelper.readableDatabase.rawQuery(
            """
            SELECT
                name,
                logo,
                url,
                category,
                movie_id
            FROM movies
            WHERE category=? AND name<>'' AND url<>''
            ORDER BY rowid ASC
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf(category, limit.toString(), offset.toString())
        ).use { c ->
            val list = ArrayList<MovieItem2>(limit)
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val movieCategory = c.getString(3).orEmpty()
                val id = c.getString(4).orEmpty()
                if (name.isBlank() || url.isBlank()) continue
                list += MovieItem2(name, logo, url, movieCategory, id, 0, null, 0L, 0L, 480)
            }
            if (list.isNotEmpty()) return list
        }
        // The two remaining steps load whole lists, so a blank category stops here.
        if (category.isBlank()) return emptyList()
        // Step 3: the whole exact category, deduplicated by name and paged in memory. Offset 40
        // over 35 items returns an empty list.
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE category=? ORDER BY name COLLATE NOCASE",
            arrayOf(category)
        ).use { c ->
            val list = ArrayList<MovieItem2>()
            // Rows are read in name order, so the first row for each normalizeSearchText key is kept
            // and later ones are dropped.
            val seen = HashSet<String>()
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val movieCategory = c.getString(3).orEmpty()
                val id = c.getString(4).orEmpty()
                if (name.isBlank() || url.isBlank()) continue
                val key = normalizeSearchText(name)
                if (seen.add(key)) {
                    list += MovieItem2(name, logo, url, movieCategory, id, 0, null, 0L, 0L, 480)
                }
            }
            if (list.isNotEmpty()) {
                if (offset >= list.size) return emptyList()
                return list.drop(offset).take(limit)
            }
        }
        // Step 4: every movie whose category matchesCategory accepts, such as any novela category
        // for a novela request, deduplicated and paged in memory.
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE name<>'' AND url<>'' ORDER BY name COLLATE NOCASE",
            null
        ).use { c ->
            val list = ArrayList<MovieItem2>()
            val seen = HashSet<String>()
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val movieCategory = c.getString(3).orEmpty()
                val id = c.getString(4).orEmpty()
                if (name.isBlank() || url.isBlank() || !matchesCategory(category, movieCategory)) continue
                val key = normalizeSearchText(name)
                if (seen.add(key)) {
                    list += MovieItem2(name, logo, url, movieCategory, id, 0, null, 0L, 0L, 480)
                }
            }
            if (offset >= list.size) return emptyList()
            return list.drop(offset).take(limit)
        }
    }

    // -------------------------------------------------------------------------
    // Filmes
    // -------------------------------------------------------------------------

    fun getMoviesByCategory(
        category: String,
        offset: Int,
        limit: Int,
    ): List<MovieItem2> {
        // Exact category page from the movies table in rowid order. Filtering relies on the SQL
        // checks only, and any error returns an empty list.
        try {
            val movies = ArrayList<MovieItem2>(limit)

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
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "",
                            cursor.getString(4) ?: "", 0, null, 0L, 0L, 480,
                        ),
                    )
                }
            }

            return movies
        } catch (_: Exception) {
            return emptyList()
        }
    }

    /**
     * Movies table search on name or category, ranked like searchMovies; errors return an empty
     * list.
     */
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
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "",
                            cursor.getString(4) ?: "", 0, null, 0L, 0L, 480,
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
        // The kids movie categories are read first. An empty set returns 0 before
        // building "IN ()", which SQLite rejects.
        createMovieSeriesIndexes()
        val categories = getKidsMovieCategories()

        if (categories.isEmpty()) {
            return 0
        }

        val placeholders = categories.joinToString(",") { "?" }

        // COUNT(DISTINCT name) is case-sensitive, so "Ação" and "ação" count as two here, while
        // the list readers merge them.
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

    /**
     * Per-category counts computed from movies, in order of first appearance. Blank categories and
     * non-positive counts are dropped. Errors give an empty map.
     */
    fun movieCategoryCounts(): Map<String, Int> {
        val out = LinkedHashMap<String, Int>()
        try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT category, COUNT(*) FROM movies WHERE category<>'' AND name<>'' AND url<>'' GROUP BY category ORDER BY MIN(rowid) ASC",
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
            return emptyMap()
        }
        return out
    }

    // -------------------------------------------------------------------------
    // Séries
    // -------------------------------------------------------------------------

    fun seriesCategoryCounts(): Map<String, Int> {
        // Per-category counts from series, counting only rows with both a title and a series_id,
        // in order of first appearance. Errors give an empty map.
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
            return emptyMap()
        }
        return out
    }

    /**
     * Series of one exact category, from series_catalog_index by posicao when hasCatalogIndex is
     * true and the page is not empty. Otherwise listSeriesPage reads the series table.
     */
    fun getSeriesByCategory(
        category: String,
        offset: Int,
        limit: Int,
    ): List<SeriesItem> {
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
                                cursor.getString(0) ?: "",
                                cursor.getString(1) ?: "",
                                cursor.getString(2) ?: "",
                                cursor.getString(3) ?: "", null, "", 0L, 0L, 240,
                            ),
                        )
                    }
                }

                series
            } catch (_: Exception) {
                emptyList()
            }

        return indexedSeries.ifEmpty {
            listSeriesPage(category, offset, limit)
        }
    }

    /**
     * Series whose title contains the query, alphabetical. Up to 1200 rows are read, rows without
     * a title or series_id are skipped, and one item is kept per normalizeSearchText key.
     */
    fun searchSeries(query: String): ArrayList<SeriesItem> {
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

                val normalizedName = normalizeSearchText(name)

                if (seenSeriesNames.contains(normalizedName)) {
                    continue
                }

                seenSeriesNames.add(normalizedName)

                series.add(
                    SeriesItem(
                        name,
                        poster,
                        category,
                        seriesId, null, "", 0L, 0L, 240,
                    ),
                )
            }
        }

        return series
    }

    /**
     * Series in novela, dorama and related categories, one per case-insensitive title, ordered by
     * first catalog position (or lowest id without the index). A non-positive limit returns at
     * once, and a negative offset is treated as 0.
     */
    fun getNovelaSeries(
        offset: Int,
        limit: Int,
    ): List<SeriesItem> {
        createIndexes()

        if (limit <= 0) return emptyList()
        val target: MutableList<SeriesItem> = mutableListOf()

        val db = dbHelper.readableDatabase
        val safeOffset = offset.coerceAtLeast(0)

        try {
            val usingIndex = hasCatalogIndex()
            // Only table and column names are chosen here, each from two fixed options, before
            // being spliced into the SQL.
            val table = if (usingIndex) "series_catalog_index" else "series"
            val order = if (usingIndex) "posicao" else "id"

            // The KDRAMA test strips hyphens and spaces first, so "K-Drama" and "K Drama" both
            // match. Any category containing ANIME is excluded even if it also matches.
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
                            name,
                            poster,
                            category,
                            seriesId, null, "", 0L, 0L, 240,
                        )
                }
            }
        } catch (_: Exception) {
            return emptyList()
        }

        return target
    }

    /**
     * Series title suggestions for queries of at least two characters. Prefix matches via the name
     * index come first, then substring matches in posicao order, sharing one seen set. Without the
     * index it hands off to searchSeriesWithFallback.
     */
    fun searchSeriesSuggestions(
        limit: Int,
        query: String,
    ): List<SeriesItem> {
        val cleanQuery = query.trim()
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

        addSeriesFromQuery(
            out = suggestions,
            limit = limit,
            catalog = this,
            seen = seenNames,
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

        val remaining = limit - suggestions.size
        if (remaining > 0) {
            val likeQuery = "%$cleanQuery%"

            addSeriesFromQuery(
                out = suggestions,
                limit = limit,
                catalog = this,
                seen = seenNames,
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

    /**
     * Cached shelf items for type if they were saved within maxAgeMs, else an empty list. Items
     * whose poster and backdrop both lack the TMDB image host are dropped. A stored value that is
     * not a valid JSON array makes JSONArray throw to the caller.
     */
    fun loadCachedHomeShelf(
        type: String,
        maxAgeMs: Long,
    ): List<TmdbShelfItem> {
        val atKey = "$CACHE_PREFIX_SHELF${type}_at"
        val readAt = prefs.getLong(atKey, 0L)
        // Example: saved ten minutes ago with a maxAgeMs of one hour, the cache is used. A missing
        // timestamp reads as 0 and is rejected.
        if (readAt <= 0L || System.currentTimeMillis() - readAt > maxAgeMs) return emptyList()
        val raw = prefs.getString("$CACHE_PREFIX_SHELF$type", "").orEmpty()
        if (raw.isBlank()) return emptyList()
        val arr = JSONArray(raw)
        return buildList {
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val poster = obj.optString("posterUrl", "")
                val backdrop = obj.optString("backdropUrl", "")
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
        // The table and its index are created on every call, before the title is checked, so even
        // a blank title creates them.
        val s = dbHelper.writableDatabase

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
                if (season <= 0 || episode <= 0) continue
                // Entries are "season:episode" strings such as "2:5". Rows with a non-positive
                // season or episode are skipped.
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
        // A missing timestamp, or a failure reading it, counts as never updated.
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
                // Example: updated 23 hours ago is fresh, 25 hours ago is not. An empty epg table
                // makes the EPG stale whatever the timestamp.
                System.currentTimeMillis() - updatedAt < 24 * 3600000L
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * True when episodes_watched holds this exact (serie, season, episode). The table is created
     * first, and a blank title or a non-positive number returns false.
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
    /**
     * Series of a category through a cascade: getSeriesByCategory, then a paged read of the series
     * table, then the whole category deduplicated by name, and finally every series whose category
     * matchesCategory accepts. The last two lists are paged in memory.
     */
    fun listSeriesByCategory(category: String, offset: Int, limit: Int): List<SeriesItem> {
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
                out.add(SeriesItem(name, poster, categoryName, seriesId, null, "", 0L, 0L, 240))
            }
        }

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
                    val key = normalizeSearchText(name)
                    if (key in seen) continue
                    seen.add(key)
                    fallback.add(SeriesItem(name, poster, categoryName, seriesId, null, "", 0L, 0L, 240))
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
                        if (!matchesCategory(category, categoryName)) continue
                        val key = normalizeSearchText(name)
                        if (key in seen) continue
                        seen.add(key)
                        fallback.add(SeriesItem(name, poster, categoryName, seriesId, null, "", 0L, 0L, 240))
                    }
                }
            }
            // Example: offset 20 over 12 fallback items returns empty; offset 10 with limit 5
            // returns items 11 and 12.
            if (offset >= fallback.size) return emptyList()
            return fallback.drop(offset).take(limit)
        }

        return out
    }

    /**
     * Series search on title or category, ranked exact title, title prefix, then others. It uses
     * series_catalog_index when hasCatalogIndex is true, otherwise the series table.
     */
    fun searchSeries2(
        query: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        createIndexes()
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
            // Bind order: title contains, category contains, exact title, title prefix, limit,
            // offset.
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
                            cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                        )
                    )
                }
            }
            results
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Kids movie total. When cached category totals exist, it sums those whose category
     * isKidsCategory accepts. Otherwise it counts movies with a SQL LIKE list, whose keywords
     * differ from isKidsCategory; for example, the SQL has no anime exclusion.
     */
    fun countKidsMovies(): Int {
        return try {
            val fromCache = getCategoryCounts("movie_category_counts")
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

    /**
     * Exact match on tipo and url, without the alias folding applied to continue-watching types.
     */
    fun isFavorite(type: String, url: String): Boolean {
        val db = dbHelper.readableDatabase
        db.rawQuery("SELECT 1 FROM favorites WHERE tipo=? AND url=? LIMIT 1", arrayOf(type, url)).use { cursor ->
            return cursor.moveToFirst()
        }
    }

    /**
     * Exact-category page from the series table in rowid order. Errors give an empty list.
     */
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
                            cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                        )
                    )
                }
            }
            items
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Series search that falls back to the series table only when series_catalog_index is empty.
     * The fallback repeats the ranking of searchSeries2.
     */
    fun searchSeriesWithFallback(
        query: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        val indexed = searchSeries2(query, offset, limit)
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
                out.add(SeriesItem(name, poster, category, seriesId, null, "", 0L, 0L, 240))
            }
        }
        return out
    }

    /**
     * Number of distinct kids series titles, compared case-sensitively. 0 when there are no kids
     * categories, which also avoids an empty IN list.
     */
    fun countSeriesInCategories(): Int {
        createMovieSeriesIndexes()
        val categories = getKidsSeriesCategories()
        if (categories.isEmpty()) return 0
        val placeholders = categories.joinToString(",") { "?" }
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

    /**
     * Series whose category contains the query, alphabetical, one per normalized title. Only title
     * and category are read, so the poster and series_id slots stay empty.
     */
    fun searchSeriesByCategory(query: String): ArrayList<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>()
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
                val key = normalizeSearchText(name)
                if (key in seen) continue
                seen.add(key)
                out.add(SeriesItem(name, "", category, "", null, "", 0L, 0L, 248))
            }
        }
        return out
    }

    /**
     * The series index counts as ready only if it has rows and both the content_key and is_kids
     * columns.
     */
    fun hasCatalogIndex(): Boolean =
        tableHasRows("series_catalog_index") &&
            hasColumn("series_catalog_index", "content_key") &&
            hasColumn("series_catalog_index", "is_kids")

    // Counting, category lookup and favorites queries against the local catalog tables.
    // Members used here and declared elsewhere in this class:
    //   fun adultFilter(): Pair<String, Array<String>>
    //   fun countRows(database: SQLiteDatabase, s1: String): Long
    //   fun isKidsCategory(s1: String): Boolean
    //   fun matchesCategory(s1: String, s3: String): Boolean
    //   fun normalizeSearchText(s1: String): String
    //   fun ensureKidsHomeCacheTable()
    //   fun createMovieSeriesIndexes()
    //   fun createMovieFavoriteIndexes()
    //   fun queryStrings(s1: String): ArrayList<String>
    //   fun createSeriesFavoriteIndexes()
    //   fun getCategoryTotal(s1: String, s3: String): Int
    //   fun getCategoryCounts(s1: String): Map<String, Int>
    //   fun getSeriesCategories2(): List<String>
    //   fun buildMediaItem(s1: String, s3: String, s4: String, s5: String, s6: String, s7: String, s8: String, s9: String): LiveItem
    fun countKidsSeries(): Int {
        // Kids series total. When any cached counts exist, it sums those whose category
        // isKidsCategory accepts. Otherwise it runs a SQL count that excludes anime, crunchyroll
        // and otaku categories.
        return try {
            val counts = getCategoryCounts("series_category_counts")
            if (counts.isNotEmpty()) {
                return counts.filterKeys { isKidsCategory(it) }.values.sum()
            }
            createMovieSeriesIndexes()
            dbHelper.readableDatabase.rawQuery(
                """
                SELECT COUNT(*)
                FROM series
                WHERE serie<>'' AND series_id<>'' AND category<>''
                  AND LOWER(category) NOT LIKE '%anime%'
                  AND LOWER(category) NOT LIKE '%crunchyroll%'
                  AND LOWER(category) NOT LIKE '%otaku%'
                  AND (
                    LOWER(category) LIKE '%infant%' OR
                    LOWER(category) LIKE '%animacao%' OR
                    LOWER(category) LIKE '%cartoon%' OR
                    LOWER(category) LIKE '%desenho%' OR
                    LOWER(category) LIKE '%kids%' OR
                    LOWER(category) LIKE '%kid%' OR
                    LOWER(category) LIKE '%crianca%' OR
                    LOWER(category) LIKE '%crianças%' OR
                    LOWER(category) LIKE '%famil%' OR
                    LOWER(category) LIKE '%family%'
                )
                """.trimIndent(),
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Fresh when the kids_home row exists and is less than 24 hours old. A missing row or any
     * error reads as stale.
     */
    fun isKidsHomeCacheFresh(): Boolean {
        return try {
            ensureKidsHomeCacheTable()
            val lastUpdate = dbHelper.readableDatabase.rawQuery(
                """
                SELECT updated_at
                FROM kids_home_cache
                WHERE cache_key='kids_home'
                LIMIT 1
                """.trimIndent(),
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) cursor.getLong(0) else 0L
            }
            if (lastUpdate <= 0L) return false
            (System.currentTimeMillis() - lastUpdate) < KIDS_HOME_CACHE_TTL_MS
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Distinct series categories with at least one complete series, one per case-insensitive
     * spelling, trimmed, in order of first appearance.
     */
    fun getSeriesCategoriesFromDb(): List<String> {
        return try {
            val out = ArrayList<String>()
            dbHelper.readableDatabase.rawQuery(
                "SELECT category FROM series WHERE TRIM(COALESCE(category,''))<>'' AND serie<>'' AND series_id<>'' GROUP BY category COLLATE NOCASE ORDER BY MIN(rowid) ASC",
                null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0).orEmpty().trim()
                    if (!name.isBlank()) {
                        out.add(name)
                    }
                }
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Matches the query against the upper-cased category, not the title, returning one item per
     * title in alphabetical order. A non-positive limit returns an empty list.
     */
    fun searchSeries3(query: String, offset: Int, limit: Int): List<SeriesItem> {
        createSeriesFavoriteIndexes()
        val safeLimit = limit.coerceAtLeast(0)
        if (safeLimit <= 0) return emptyList()

        val db = dbHelper.readableDatabase
        val searchName = query.uppercase(Locale.US)
        val out = ArrayList<SeriesItem>(safeLimit)
        db.rawQuery(
            """
            SELECT
                serie,
                MAX(poster) AS poster,
                MAX(category) AS category,
                MAX(series_id) AS series_id
            FROM series
            WHERE UPPER(category) LIKE ?
              AND serie<>'' AND series_id<>''
            GROUP BY serie COLLATE NOCASE
            ORDER BY serie COLLATE NOCASE
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf("%$searchName%", safeLimit.toString(), offset.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty()
                val poster = cursor.getString(1).orEmpty()
                val category = cursor.getString(2).orEmpty()
                val seriesId = cursor.getString(3).orEmpty()
                if (!name.isBlank() && !seriesId.isBlank()) {
                    out.add(SeriesItem(name, poster, category, seriesId, null, "", 0L, 0L, 240))
                }
            }
        }
        return out
    }

    /**
     * True when the table has at least one row. A missing table makes the query fail, which reads
     * as false. The name is spliced into the SQL.
     */
    fun tableHasRows(table: String): Boolean {
        return try {
            dbHelper.readableDatabase.rawQuery("SELECT 1 FROM $table LIMIT 1", null).use { cursor ->
                cursor.moveToFirst()
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Looks the table up in sqlite_master by a bound name, so the answer does not depend on the
     * table having rows.
     */
    fun tableExists(table: String): Boolean {
        return try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=? LIMIT 1",
                arrayOf(table)
            ).use { cursor -> cursor.moveToFirst() }
        } catch (_: Exception) {
            false
        }
    }


    fun hasColumn(table: String, column: String): Boolean {
        return try {
            dbHelper.readableDatabase.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val name = cursor.getString(1).orEmpty()
                    if (name.equals(column, ignoreCase = true)) {
                        return true
                    }
                }
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Row count of movies, including rows without a name or url. countRows throws if the table is
     * missing.
     */
    fun countMovies(): Int {
        return countRows(dbHelper.readableDatabase, "movies").toInt()
    }

    /**
     * Distinct movie names in an exact category. When that is 0 for a non-blank category, it
     * counts instead every movie whose category matchesCategory accepts, one per
     * normalizeSearchText key.
     */
    fun countMoviesInCategory(categoryName: String): Int {
        createMovieFavoriteIndexes()
        val db = dbHelper.readableDatabase
        val quickCount = db.rawQuery(
            "SELECT COUNT(DISTINCT name)\nFROM movies\nWHERE category=? AND name<>'' AND url<>''",
            arrayOf(categoryName)
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
        if (quickCount > 0 || categoryName.isBlank()) return quickCount

        val seen = HashSet<String>()
        var total = 0

        db.rawQuery(
            "SELECT name, category, url FROM movies WHERE name<>'' AND url<>''",
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty()
                val category = cursor.getString(1).orEmpty()
                if (!matchesCategory(categoryName, category)) continue

                val dedupeKey = normalizeSearchText(name)
                if (seen.add(dedupeKey)) total++
            }
        }
        return total
    }

    /**
     * Adult-keyword categories of a table, trimmed, in order of first id. When spellings differ
     * only in case, the first one is kept.
     */
    fun getCategoryNames(tableName: String): ArrayList<String> {
        val sql =
            "SELECT category FROM $tableName " +
                    "WHERE TRIM(COALESCE(category,'')) <> '' " +
                    "GROUP BY category ORDER BY MIN(id) ASC"

        val data = ArrayList<String>()

        dbHelper.readableDatabase.rawQuery(sql, null).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty().trim()
                if (AdultAccess.containsAdultKeyword(name) && data.none { it.equals(name, ignoreCase = true) }) {
                    data.add(name)
                }
            }
        }

        return data
    }

    /**
     * Movie count for a category: the row count from movies when positive, else the cached total
     * when there is one (0 or more), else 0.
     */
    fun countItemsInCategory(categoryName: String): Int {
        val indexedCount = try {
            getCategoryTotal("movie_category_counts", categoryName)
        } catch (e: Exception) {
            return 0
        }
        val quickCount = if (categoryName.isBlank()) {
            0
        } else {
            try {
                dbHelper.readableDatabase.rawQuery(
                    "SELECT COUNT(*) FROM movies WHERE category=? AND name<>'' AND url<>''",
                    arrayOf(categoryName)
                ).use { cursor ->
                    if (cursor.moveToFirst()) cursor.getInt(0) else 0
                }
            } catch (e: Exception) {
                0
            }
        }
        return when {
            quickCount > 0 -> quickCount
            indexedCount >= 0 -> indexedCount
            else -> 0
        }
    }

    /**
     * Pages live channels whose category matches adultFilter, in id order. Offset is clamped at 0
     * and limit to 1..500, and both are written into the SQL as integers. Items are then
     * deduplicated by resolved stream id and URL, so a page can hold fewer than limit items.
     */
    fun getLiveChannels(offset: Int, limit: Int): ArrayList<LiveItem> {
        val safeOffset = offset.coerceAtLeast(0)
        val safeLimit = limit.coerceIn(1, 500)
        val (adultClause, adultParams) = adultFilter()
        val sql =
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id " +
                    "FROM live WHERE $adultClause ORDER BY id ASC LIMIT $safeLimit OFFSET $safeOffset"
        val out = ArrayList<LiveItem>(safeLimit)
        dbHelper.readableDatabase.rawQuery(sql, adultParams).use { cur ->
            while (cur.moveToNext()) {
                val name = cur.getString(0).orEmpty()
                val url = cur.getString(2).orEmpty()
                if (name.isNotBlank() && url.isNotBlank()) {
                    out.add(
                        buildMediaItem(
                            name,
                            cur.getString(1).orEmpty().ifBlank {
                                // Default logo drawable resource
                                "android.resource://${appContext.packageName}/2131231277"
                            },
                            url,
                            cur.getString(3).orEmpty(),
                            cur.getString(4).orEmpty(),
                            cur.getString(5).orEmpty(),
                            cur.getString(6).orEmpty(),
                            cur.getString(7).orEmpty()
                        )
                    )
                }
            }
        }
        val seen = HashSet<String>()
        val uniqueOut = ArrayList<LiveItem>(out.size)
        for (channel in out) {
            // Two channels with the same stream id and URL share a key such as "7|u", and only the
            // first is kept.
            val key = "${channel.resolveStreamId()}|${channel.url}"
            if (seen.add(key)) {
                uniqueOut.add(channel)
            }
        }
        return uniqueOut
    }

    /**
     * Series category names from the player API. An entry without category_name throws and ends
     * the loop, keeping the earlier names. Missing credentials return an empty list.
     */
    fun fetchSeriesCategories(): List<String> {
        val out = ArrayList<String>()
        try {
            val credentials = ServerSessionManager.loadCredentials(appContext)
            val server = credentials.dns
            val username = credentials.username
            val password = credentials.password
            if (!credentials.hasRequiredFields()) {
                return emptyList()
            }
            val connection = URL(ServerSessionManager.buildPlayerApiUrl(server, username, password, "get_series_categories"))
                .openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 4000
            connection.readTimeout = 4000
            val body = try {
                BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { it.readText() }
            } finally {
                connection.disconnect()
            }
            val array = JSONArray(body)
            for (i in 0 until array.length()) {
                out.add(array.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return out
    }

    /**
     * Deletes every favourite with this type and URL if one exists and returns false. Otherwise
     * inserts a new favourite stamped with the current time and returns true.
     */
    fun toggleFavorite(
        tipo: String,
        nome: String,
        logo: String,
        url: String,
        category: String
    ): Boolean {
        val db = dbHelper.writableDatabase
        val exists = db.rawQuery(
            "SELECT id FROM favorites WHERE tipo=? AND url=? LIMIT 1",
            arrayOf(tipo, url)
        ).use { it.moveToFirst() }
        if (exists) {
            db.execSQL("DELETE FROM favorites WHERE tipo=? AND url=?", arrayOf(tipo, url))
            return false
        }
        db.insert("favorites", null, ContentValues().apply {
            put("tipo", tipo)
            put("nome", nome)
            put("logo", logo)
            put("url", url)
            put("category", category)
            put("criado_em", System.currentTimeMillis())
        })
        return true
    }

    /**
     * Movie total: the catalog index row count, else the sum of cached category totals, else the
     * raw movies row count.
     */
    fun countCatalogItems(): Int {
        val indexed = try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT COUNT(1) FROM movie_catalog_index",
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (_: Exception) {
            0
        }
        if (indexed > 0) return indexed

        val categoryTotal = getCategoryCounts("movie_category_counts").values.sum()
        if (categoryTotal > 0) return categoryTotal

        return countMovies()
    }

    /**
     * Movie category names merged from four sources in order. The first spelling per
     * canonicalNameKey is kept, then only names with an adult keyword remain. A source that throws
     * counts as empty.
     */
    fun getHomeItems(): ArrayList<String> {
        val dynamic = runCatching { listMovieCategoryNames() }.getOrDefault(emptyList())
        val dynamic1 = runCatching { listMovieCategories() }.getOrDefault(emptyList())
        val dynamic2 = runCatching { getMovieCategories() }.getOrDefault(emptyList())
        val dynamic3 = runCatching { getCategoryNames("movies") }.getOrDefault(emptyList())
        return mergeDistinctNames(dynamic, dynamic1, dynamic2, dynamic3)
    }

    /**
     * Counts the distinct case-insensitive titles that getNovelaSeries would list, reading
     * series_catalog_index or series by the same hasCatalogIndex choice.
     */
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
            0
        }
    }

    /**
     * Series categories from the player API, using host, user and pass from prefs rather than
     * ServerSessionManager. Names come from category_name or name and are deduplicated by
     * canonicalNameKey. Any failure returns the names gathered so far.
     */
    fun fetchSeriesCategories2(): List<String> {
        val list = mutableListOf<String>()
        return try {
            val h = prefs.getString("host", "")?.trim().orEmpty()
            val u = prefs.getString("user", "")?.trim().orEmpty()
            val p = prefs.getString("pass", "")?.trim().orEmpty()
            if (h.isBlank()) return emptyList()
            if (u.isBlank() || p.isBlank()) return emptyList()
            val playerApi = ServerSessionManager.buildPlayerApiUrl(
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
                val label = obj.optString("category_name").ifBlank { obj.optString("name") }.trim()
                if (label.isBlank()) continue
                val key = canonicalNameKey(label)
                if (seen.add(key)) list += label
            }
            list
        } catch (_: Exception) {
            list
        }
    }

    /**
     * Local series categories reordered by the remote list. Remote names that match a local one by
     * canonicalNameKey come first, in remote order, then the remaining local names. Example: local
     * [Drama, Ação] with remote [ação, Terror] gives [Ação, Drama]. Without local categories, the
     * remote list is returned as is.
     */
    fun mergeCategories(): List<String> {
        val actives = try {
            getSeriesCategoriesFromDb()
        } catch (_: Exception) {
            emptyList()
        }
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
            val key = canonicalNameKey(name)
            activeByKey[key] = name
        }
        if (activeByKey.isEmpty()) return emptyList()
        val out = ArrayList<String>(actives.size + 8)
        val emitted = HashSet<String>()
        for (raw in remote) {
            val key = canonicalNameKey(raw)
            val original = activeByKey[key] ?: continue
            if (emitted.add(key)) out += original
        }
        for (raw in actives) {
            val name = raw.trim()
            if (name.isBlank()) continue
            if (emitted.add(canonicalNameKey(name))) {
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

        // Input is trimmed, blank entries dropped, each name cut to 120 characters and at most 250
        // names kept, which bounds the number of placeholders.
        if (cats.isEmpty()) return emptyList()

        val safeOffset = if (offset < 0) 0 else offset
        // A negative offset becomes 0. Limit 0 becomes 1 and limit 2000 becomes 500.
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
                            c.getString(0) ?: "",
                            c.getString(1) ?: "",
                            c.getString(2) ?: "",
                            c.getString(3) ?: "",
                            c.getString(4) ?: "", 0, null, 0L, 0L, 480
                        )
                    }
                }

                // An empty indexed page falls through to the movies table.
                if (list.isNotEmpty()) {
                    // Deduplication runs after paging, so a page can be shorter than the limit.
                    return deduplicate(list)
                }

            } catch (_: Exception) {
            }
        }

        // =========================
        // 🐢 FALLBACK
        // =========================
        return try {
            // The fallback puts tmdb_id into the sixth constructor slot and orders rows newest id
            // first.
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
                        c.getString(0) ?: "",
                        c.getString(1) ?: "",
                        c.getString(2) ?: "",
                        c.getString(3) ?: "",
                        c.getString(4) ?: "",
                        c.getInt(5), null, 0L, 0L, 448
                    )
                }
            }

            deduplicate(list)

        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Keeps the first item for each key. The key is movieId, else url, else name, compared as
     * exact strings.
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

    /**
     * Movies of an adult-keyword category only. The arguments go to getCategoryMovies as (s, l,
     * o), whose parameters are (category, offset, limit), so l acts as the offset and o as the
     * limit throughout. After the category ladder, a last scan compares foldSearchKey of each
     * category with that of s and pages in memory. Every result is filtered by keyword again.
     */
    fun getMoviesByCategory2(s: String, l: Int, o: Int): List<MovieItem2> {
        if (!AdultAccess.containsAdultKeyword(s)) {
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
                            if (foldSearchKey(cat) != target) continue
                            val item = MovieItem2(
                                c.getString(0) ?: "",
                                c.getString(1) ?: "",
                                c.getString(2) ?: "",
                                cat,
                                c.getString(4) ?: "", 0, null, 0L, 0L, 480
                            )
                            val key = item.movieId.ifBlank { item.url }.ifBlank { item.name }
                            if (seen.add(key)) out += item
                        }
                    }

                    // Example: l 30 with 25 matches returns an empty list; l 10 with o 5 returns
                    // matches 11 to 15.
                    if (l >= out.size) {
                        emptyList()
                    } else {
                        out.drop(l).take(o)
                    }
                } catch (_: Exception) {
                    emptyList()
                }
            }
        }
        return rows.filter { AdultAccess.containsAdultKeyword(it.category) }
    }

    /**
     * Scheduled EPG entries with status AGENDADO whose end time has not passed, earliest start
     * first.
     */
    fun getScheduledEpgEntries(): ArrayList<EpgSchedule> {
        val db = dbHelper.getReadableDatabase()
        val out = ArrayList<EpgSchedule>()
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
                        c.getLong(0),
                        c.getString(1) ?: "",
                        c.getString(2) ?: "",
                        c.getString(3) ?: "",
                        c.getString(4) ?: "",
                        c.getLong(5),
                        c.getLong(6),
                        c.getString(7) ?: ""
                    )
                )
            }
        }
        return out
    }

    /**
     * Deletes one schedule row by id; an unknown id deletes nothing.
     */
    fun removeAgendamento(id: Long) {
        dbHelper.writableDatabase.delete("epg_agendamentos", "id=?", arrayOf(id.toString()))
    }

    /**
     * Distinct kids series titles containing s. Returns 0 when there are no kids categories.
     */
    fun countSeriesByName(s: String): Int {
        createMovieSeriesIndexes()
        val categories = getKidsSeriesCategories()
        if (categories.isEmpty()) return 0
        val placeholders = categories.joinToString(",") { "?" }
        val args = mutableListOf<String>()
        args.addAll(categories)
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

    /**
     * Distinct kids movie names containing s. Returns 0 when there are no kids categories.
     */
    fun countMoviesByName(s: String): Int {
        createMovieSeriesIndexes()
        val categories = getKidsMovieCategories()
        if (categories.isEmpty()) return 0
        val placeholders = categories.joinToString(",") { "?" }
        val args = mutableListOf<String>()
        args.addAll(categories)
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

    /**
     * Despite the parameter name, the names are matched against the category column. Inputs are
     * trimmed, blanks and duplicates removed and at most 250 kept; offset is at least 0 and limit
     * 1..500. The catalog index is tried first, and results are deduplicated by seriesId, or by
     * title|category when the id is blank.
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
        val safeLimit = limit.coerceIn(1, 500)
        createIndexes()
        val marks = cleanNames.joinToString(",") { "?" }
        val args = (cleanNames + listOf(safeLimit.toString(), safeOffset.toString())).toTypedArray()
        // Local helper shared by both queries. It binds the same args and turns any error into an
        // empty list.
        fun map(sql: String): List<SeriesItem> {
            return try {
                val out = ArrayList<SeriesItem>(safeLimit)
                dbHelper.readableDatabase.rawQuery(sql, args).use { c ->
                    while (c.moveToNext()) {
                        out.add(
                            SeriesItem(
                                c.getString(0).orEmpty(),
                                c.getString(1).orEmpty(),
                                c.getString(2).orEmpty(),
                                c.getString(3).orEmpty(), null, "", 0L, 0L, 240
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
    /**
     * Distinct movie names containing search. The count compares names case-sensitively.
     */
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
    /**
     * Series of an adult-keyword category: the exact category through getSeriesByCategory, then
     * listSeriesByCategory, then a full scan comparing foldSearchKey values, paged in memory.
     * Every result is filtered by keyword again.
     */
    fun listSeriesByCategoryName(category: String, offset: Int, limit: Int): List<SeriesItem> {
        if (!AdultAccess.containsAdultKeyword(category)) return emptyList()
        val direct = getSeriesByCategory(category, offset, limit)
        val rows = direct.ifEmpty { listSeriesByCategory(category, offset, limit) }
        if (rows.isNotEmpty()) return rows.filter { AdultAccess.containsAdultKeyword(it.category) }
        // Scan all series and compare folded category names
        val page: List<SeriesItem> = try {
            val wanted = foldSearchKey(category)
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
                    val item = SeriesItem(c.getString(0).orEmpty(), c.getString(1).orEmpty(), cat, c.getString(3).orEmpty(), null, "", 0L, 0L, 240)
                    val key = item.seriesId.ifBlank { item.nome + "|" + item.category }
                    if (seen.add(key)) filtered.add(item)
                }
            }
            if (offset >= filtered.size) emptyList() else filtered.drop(offset).take(limit)
        } catch (e: Exception) {
            emptyList()
        }
        return page.filter { AdultAccess.containsAdultKeyword(it.category) }
    }
    /**
     * Records the current time as the EPG import time; isEpgFresh compares against it.
     */
    fun markEpgUpdated() {
        try {
            prefs.edit().putLong("epg_db_updated_at", System.currentTimeMillis()).apply()
        } catch (e: Exception) {
        }
    }
    /**
     * Distinct series titles whose title or category contains search.
     */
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
    /**
     * Series category names from four sources merged by canonicalNameKey, keeping only names with
     * an adult keyword.
     */
    fun loadCategoryLists(): ArrayList<String> {
        return mergeDistinctNames(
            runCatching { getSeriesCategoriesFromDb() }.getOrDefault(emptyList()),
            runCatching { mergeCategories() }.getOrDefault(emptyList()),
            runCatching { getSeriesCategories() }.getOrDefault(emptyList()),
            runCatching { getCategoryNames("series") }.getOrDefault(emptyList())
        )
    }
    /**
     * Marks an episode as watched. CONFLICT_REPLACE on UNIQUE(serie, season, episode) replaces an
     * existing mark and refreshes watched_at instead of failing. The table is created before the
     * input is checked.
     */
    fun markEpisodeWatched(serie: String, season: Int, episode: Int) {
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
    /**
     * Row count of the series table, including incomplete rows.
     */
    fun countSeriesRows(): Int = countRows(dbHelper.readableDatabase, SERIES_TABLE).toInt()
    /**
     * All live channels sorted by name, skipping rows without a name or url.
     */
    fun listLiveItems(): ArrayList<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>()
        db.rawQuery(LIVE_LIST_SQL, null).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val epg = c.getString(3).orEmpty()
                if (!name.isBlank() && !url.isBlank()) {
                    val category = c.getString(4).orEmpty()
                    val streamId = c.getString(5).orEmpty()
                    val epgChannelId = c.getString(6).orEmpty()
                    val categoryId = c.getString(7).orEmpty()
                    out.add(buildMediaItem(name, logo, url, epg, category, streamId, epgChannelId, categoryId))
                }
            }
        }
        return out
    }
    /**
     * Distinct titles in an exact category. When that is 0 for a non-blank category, it scans all
     * complete series and counts those whose category matchesCategory accepts.
     */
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
                // Series are counted by their normalizeSearchText value, so names that fold to the same
                // key count once.
                if (matchesCategory(category, c.getString(1).orEmpty())) fallback.add(normalizeSearchText(c.getString(0).orEmpty()))
            }
        }
        return fallback.size
    }
    /**
     * Page of movies across all categories. Without the index, it pages by rowid. With it, each
     * key (movie_id, or the lower-cased trimmed name) yields one row taken at its smallest
     * posicao, and LIMIT and OFFSET apply to keys, not rows.
     */
    fun listMoviesPage(offset: Int, limit: Int): List<MovieItem2> {
        val catalogReady = isMovieIndexReady()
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
                                c.getString(4).orEmpty(), 0, null, 0L, 0L, 480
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
            // Example: rows with movie_id 7 at posicao 3 and 9 give one item, the row at posicao
            // 3. The outer GROUP BY keeps one row if two rows share both the key and that
            // position.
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
                            c.getString(4).orEmpty(), 0, null, 0L, 0L, 480
                        )
                    )
                }
            }
            out
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Per-instance guard read and set by createIndexes.
     */
    @Volatile
    var isInitialized = false

    /**
     * Page of all series. In the index, each series_id (or lower-cased title) yields one row at
     * its smallest posicao. Without it, the series table is paged by rowid.
     */
    fun getSeriesPage2(offset: Int, limit: Int): List<SeriesItem> {
        return try {
            val db = dbHelper.readableDatabase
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
            // The cursor is closed in finally instead of through use, with the same effect of
            // closing it even when reading throws.
            val cursor = db.rawQuery(sql, arrayOf(limit.toString(), offset.toString()))
            try {
                while (cursor.moveToNext()) {
                    result.add(
                        SeriesItem(
                            cursor.getString(0) ?: "",
                            cursor.getString(1) ?: "",
                            cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "", null, "", 0L, 0L, 240
                        )
                    )
                }
            } finally {
                cursor.close()
            }
            result
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Series total: the catalog index row count, else the sum of cached category totals, else the
     * series table row count.
     */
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
        if (indexedCount > 0) {
            return indexedCount
        }
        // Fall back to the cached per-category totals, then to the helper count.
        val categoryTotal = getCategoryCounts("series_category_counts").values.sum()
        if (categoryTotal > 0) {
            return categoryTotal
        }
        return countSeriesRows()
    }

    fun countSeriesInCategory(categoryName: String): Int {
        return try {
            // -1 from getCategoryTotal means there is no cached total, and the when below then
            // falls through to 0.
            val indexCount = getCategoryTotal("series_category_counts", categoryName)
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

    /**
     * Page of all movies with a fallback. It uses listMoviesPage, and only if the catalog index
     * table is empty, the movies table grouped per key at each key's smallest rowid.
     */
    fun getMoviesPage2(offset: Int, limit: Int): List<MovieItem2> {
        val rows = listMoviesPage(offset, limit)
        if (rows.isNotEmpty()) {
            return rows
        }
        if (tableHasRows("movie_catalog_index")) {
            return rows
        }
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
                if (name.isBlank() || url.isBlank()) continue
                result.add(MovieItem2(name, it.getString(1).orEmpty(), url, it.getString(3).orEmpty(), it.getString(4).orEmpty(), 0, null, 0L, 0L, 480))
            }
        }
        return result
    }

    /**
     * Fills missing EPG and id fields from the live table. An item with a positive stream id and
     * both ids set is returned unchanged. Otherwise the live row with the same url is preferred
     * over one with the same name, newest id first, and only blank fields of the item are
     * replaced.
     */
    fun enrichLiveItem(item: LiveItem): LiveItem {
        if (item.streamId > 0 && !item.epgChannelId.isBlank() && !item.categoryId.isBlank()) {
            return item
        }
        val db = dbHelper.readableDatabase
        val url = item.url.trim()
        val name = item.name.trim()
        db.rawQuery(
            "SELECT epg, category, stream_id, epg_channel_id, category_id\n" +
                "FROM live\n" +
                "WHERE (url = ? AND TRIM(url) <> '')\n" +
                "   OR (name = ? AND TRIM(name) <> '')\n" +
                "ORDER BY CASE WHEN url = ? THEN 0 ELSE 1 END, id DESC\n" +
                "LIMIT 1",
            arrayOf(url, name, url)
        ).use {
            // No live row matched, so the item is rebuilt with its stream id resolved by
            // EpgManager.
            if (!it.moveToFirst()) return LiveItem(item.name, item.logo, item.url, item.epg, item.category, EpgManager.resolveStreamId(item), item.epgChannelId, item.categoryId)
            val epg = if (item.epg.isBlank()) it.getString(0).orEmpty() else item.epg
            val category = if (item.category.isBlank()) it.getString(1).orEmpty() else item.category
            // A NULL stream_id falls back to the resolved id, turned into text so that
            // buildMediaItem parses it again.
            val streamId = it.getString(2) ?: EpgManager.resolveStreamId(item).toString()
            val liveItem = if (item.epgChannelId.isBlank()) it.getString(3).orEmpty() else item.epgChannelId
            val categoryId = if (item.categoryId.isBlank()) it.getString(4).orEmpty() else item.categoryId
            return buildMediaItem(item.name, item.logo, item.url, epg, category, streamId, liveItem, categoryId)
        }
    }

    /**
     * The movie catalog index counts as ready only with rows and both the content_key and is_kids
     * columns.
     */
    fun isMovieIndexReady(): Boolean {
        return tableHasRows("movie_catalog_index") &&
            hasColumn("movie_catalog_index", "content_key") &&
            hasColumn("movie_catalog_index", "is_kids")
    }

    /**
     * Page of all series with a fallback: getSeriesPage2, and only if series_catalog_index is
     * empty, the series table grouped per key at each key's smallest rowid.
     */
    fun getSeriesPageFallback(offset: Int, limit: Int): List<SeriesItem> {
        val indexedRows = getSeriesPage2(offset, limit)
        if (indexedRows.isNotEmpty()) {
            return indexedRows
        }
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
                    rows.add(SeriesItem(name, it.getString(1).orEmpty(), it.getString(2).orEmpty(), seriesId, null, "", 0L, 0L, 240))
                }
            }
        }
        return rows
    }

    /**
     * Adds catalog columns, creates the TMDB table and creates the fast indexes, once per
     * instance. Each index on a catalog table is created only when the columns it needs exist.
     * isInitialized is set in finally, so a failed run is not retried on this instance.
     */
    fun createIndexes() {
        if (isInitialized) return
        try {
            val db = dbHelper.writableDatabase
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
            isInitialized = true
        }
    }

    /**
     * Category names from a cached JSON source. It accepts a top-level array, or an object with
     * the array under categories, results, data, items, vod_categories or series_categories. Each
     * entry's name is category_name, else name, else title; names are trimmed and deduplicated by
     * normalizeSearchText.
     */
    fun loadCategoryNames(currentPathKey: String, currentDataKey: String): List<String> {
        // A stored file path takes precedence over the inline JSON preference.
        val rawJson = try {
            val filePath = (prefs.getString(currentPathKey, "") ?: "").trim()
            if (!filePath.isBlank()) {
                // A path to a missing file yields an empty string rather than falling back to the
                // inline preference.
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
        val out = ArrayList<String>(maxOf(16, arr.length()))
        val seen = HashSet<String>()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val rawName = when {
                obj.optString("category_name").isNotBlank() -> obj.optString("category_name")
                obj.optString("name").isNotBlank() -> obj.optString("name")
                else -> obj.optString("title")
            }
            val name = rawName.trim()
            val foldedName = normalizeSearchText(name)
            if (name.isNotBlank() && seen.add(foldedName)) {
                out.add(name)
            }
        }
        return out
    }

    /** Filmes de um tipo; só "adult" tem filtro: os filmes cuja categoria tem palavra adulta. */
    fun getMoviesByType(type: String): List<MovieItem2> {
        // Any other type returns an empty list before a query runs. The adult WHERE fragment's
        // patterns are bound as parameters.
        if (type != "adult") return emptyList()
        val (adultClause, adultParams) = adultFilter()
        val out = ArrayList<MovieItem2>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies " +
                "WHERE name<>'' AND url<>'' AND $adultClause ORDER BY name COLLATE NOCASE",
            adultParams
        ).use { c ->
            while (c.moveToNext()) {
                out.add(MovieItem2(c.getString(0).orEmpty(), c.getString(1).orEmpty(), c.getString(2).orEmpty(), c.getString(3).orEmpty(), c.getString(4).orEmpty(), 0, null, 0L, 0L, 480))
            }
        }
        return out
    }

    /** Apaga do continuar assistindo o que não foi visto nos últimos [days] dias. */
    fun pruneHistory(days: Int) {
        // Example: days 30 puts the cutoff 2,592,000,000 ms before now.
        val cutoff = System.currentTimeMillis() - days * 24 * HOUR_MS
        dbHelper.writableDatabase.delete("continue_watching", "last_watched < ?", arrayOf(cutoff.toString()))
    }

    /** Apaga do cache do TMDB as entradas gravadas há mais de [days] dias. */
    fun pruneCache(days: Int) {
        // The table is created first, so pruning an empty database does not fail on a missing
        // table.
        val cutoff = System.currentTimeMillis() - days * 24 * HOUR_MS
        createTmdbCacheTable()
        dbHelper.writableDatabase.delete("tmdb_media_cache", "updated_at < ?", arrayOf(cutoff.toString()))
    }

    companion object {
        /**
         * Monitor that ensureLiveIndexes synchronizes on.
         */
        @JvmField
        val LOCK = Any()

        @JvmField
        val cacheLock = Any()

        /**
         * Process-wide flag. ensureLiveIndexes sets it after creating its indexes and returns
         * early once it is true.
         */
        @JvmField
        @Volatile
        var epgRefreshing = false

        @JvmField
        @Volatile
        var instance: AdultCatalogSnapshot? = null

        /**
         * Counts all rows. The table name is spliced into the SQL, and a missing table throws to
         * the caller.
         */
        @JvmStatic
        fun countRows(database: SQLiteDatabase, table: String): Long {
            val c = database.rawQuery("SELECT COUNT(1) FROM $table", null)
            return c.use { if (it.moveToFirst()) it.getLong(0) else 0L }
        }

        /**
         * Runs DDL only when ok is true and swallows its error, so createIndexes can go on to the
         * next index.
         */
        @JvmStatic
        fun execIf(database: SQLiteDatabase, sql: String, ok: Boolean) {
            if (!ok) return
            try {
                database.execSQL(sql)
            } catch (_: Exception) {
            }
        }

        /**
         * Examples: " Movies " gives movie, "EPISODIO" gives series, "" gives movie, and "Live"
         * gives live.
         */
        @JvmStatic
        fun normalizeContentType(tipo: String): String =
            when (tipo.trim().lowercase(Locale.ROOT)) {
                "movie", "movies", "filme", "filmes", "" -> "movie"
                "series", "serie", "series", "episodio", "episode", "episodes" -> "series"
                else -> tipo.trim().lowercase(Locale.ROOT)
            }

        /**
         * Keeps positive counts for trimmed category names that contain an adult keyword, in input
         * order.
         */
        @JvmStatic
        fun filterValidCounts(catalog: CatalogDatabase, map: Map<String, Int>): LinkedHashMap<String, Int> {
            val out = LinkedHashMap<String, Int>()
            for ((cat, cntRaw) in map) {
                val category = cat.trim()
                val count = cntRaw
                if (category.isBlank() || count <= 0) continue
                if (AdultAccess.containsAdultKeyword(category)) out[category] = count
            }
            return out
        }

        /**
         * Runs the SQL with its indentation removed and builds a LiveItem from the first row. It
         * returns null when there is no row or the row's name or url is empty. Columns go to
         * buildMediaItem in the same positions as elsewhere in this class.
         */
        @JvmStatic
        fun readChannel(
            db: SQLiteDatabase,
            catalog: CatalogDatabase,
            sql: String,
            args: Array<String>?
        ): LiveItem? {
            val c = db.rawQuery(sql.trimIndent(), args)
            return c.use {
                if (!it.moveToFirst()) return null
                val name = it.getString(0)?.trim().orEmpty()
                val logo = it.getString(1)?.trim().orEmpty()
                val streamUrl = it.getString(2)?.trim().orEmpty()
                val channelUrl = it.getString(3)?.trim().orEmpty()
                val boxUrl = it.getString(4)?.trim().orEmpty()
                val streamId = it.getString(5)?.trim().orEmpty()
                val category = it.getString(6)?.trim().orEmpty()
                val categoryId = it.getString(7)?.trim().orEmpty()
                if (name.isEmpty() || streamUrl.isEmpty()) return null
                // Falls back to the bundled placeholder logo
                val finalLogo = if (logo.isEmpty())
                    "android.resource://${catalog.appContext.packageName}/2131231277"
                else logo
                catalog.buildMediaItem(name, finalLogo, streamUrl, channelUrl, boxUrl, streamId, category, categoryId)
            }
        }

        /**
         * First row as a MovieItem2, or null when there is no row or the name or url is blank.
         * Column 5 is optional: for a query without tmdb_id, getInt throws and the value becomes
         * 0.
         */
        @JvmStatic
        fun readMovie(db: SQLiteDatabase, sql: String, args: Array<String>?): MovieItem2? = db.rawQuery(sql, args).use { c ->
            if (!c.moveToFirst()) return null
            val name = c.getString(0).orEmpty(); val logo = c.getString(1).orEmpty(); val url = c.getString(2).orEmpty()
            val category = c.getString(3).orEmpty(); val movieId = c.getString(4).orEmpty()
            val tmdbId = try { c.getInt(5) } catch (_: Exception) { 0 }
            if (name.isBlank() || url.isBlank()) return null
            MovieItem2(name, logo, url, category, movieId, tmdbId, null, 0L, 0L, 448)
        }

        /**
         * First row as a SeriesItem, or null when there is no row or the title or series_id is
         * blank.
         */
        @JvmStatic
        fun readSeries(db: SQLiteDatabase, sql: String, args: Array<String>?): SeriesItem? {
            val c = db.rawQuery(sql, args)
            return c.use {
                if (!it.moveToFirst()) return null
                val name = it.getString(0).orEmpty()
                val logo = it.getString(1).orEmpty()
                val category = it.getString(2).orEmpty()
                val seriesId = it.getString(3).orEmpty()
                if (name.isBlank() || seriesId.isBlank()) return null
                SeriesItem(name, logo, category, seriesId, null, "", 0L, 0L, 240)
            }
        }

        /**
         * Appends query results until out reaches limit. The seen set is shared across calls, so
         * an item returned by an earlier pass is skipped. Keys are movieId, else url, else the
         * lower-cased name. An error while preparing or reading ends quietly, keeping what was
         * added.
         */
        @JvmStatic
        fun addMoviesFromQuery(
            out: ArrayList<MovieItem2>,
            limit: Int,
            catalog: CatalogDatabase,
            seen: HashSet<String>,
            sql: String,
            args: Array<String>?
        ) {
            if (out.size >= limit) return
            val cursor = try {
                catalog.dbHelper.readableDatabase.rawQuery(sql, args)
            } catch (_: Exception) {
                return
            }
            try {
                cursor.use { c ->
                    while (c.moveToNext() && out.size < limit) {
                        val name = c.getString(0).orEmpty()
                        val logo = c.getString(1).orEmpty()
                        val url = c.getString(2).orEmpty()
                        val category = c.getString(3).orEmpty()
                        val movieId = c.getString(4).orEmpty()
                        val item = MovieItem2(name, logo, url, category, movieId, 0, null, 0L, 0L, 480)
                        // Deduplicate by id, then by URL, then by lower-cased name
                        var key = item.movieId
                        if (key.isBlank()) {
                            key = if (url.isBlank()) name.lowercase(Locale.ROOT) else url
                        }
                        if (name.isNotBlank() && url.isNotBlank() && seen.add(key)) {
                            out.add(item)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }

        /**
         * Series version of addMoviesFromQuery. It appends until limit, shares the seen set across
         * passes, requires a title and an id, and ends quietly on error.
         */
        @JvmStatic
        fun addSeriesFromQuery(
            out: ArrayList<SeriesItem>,
            limit: Int,
            catalog: CatalogDatabase,
            seen: HashSet<String>,
            sql: String,
            args: Array<String>?
        ) {
            if (out.size >= limit) return
            val cursor = try {
                catalog.dbHelper.readableDatabase.rawQuery(sql, args)
            } catch (_: Exception) {
                return
            }
            try {
                cursor.use { c ->
                    while (c.moveToNext() && out.size < limit) {
                        val name = c.getString(0).orEmpty()
                        val logo = c.getString(1).orEmpty()
                        val category = c.getString(2).orEmpty()
                        val seriesId = c.getString(3).orEmpty()
                        val item = SeriesItem(name, logo, category, seriesId, null, "", 0L, 0L, 240)
                        val id = item.seriesId
                        // Deduplicate by id, falling back to the lower-cased name
                        val key = if (id.isBlank()) name.lowercase(Locale.ROOT) else id
                        if (name.isNotBlank() && id.isNotBlank() && seen.add(key)) {
                            out.add(item)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }

        /**
         * Builds a WHERE fragment with one LIKE per pattern on the lower-cased category, plus the
         * patterns as bind values. Patterns without % match whole values or word edges: "hot"
         * matches only a category equal to "hot" and "hot %" a leading word, so "hotel" matches
         * none of those four.
         */
        @JvmStatic
        fun adultFilter(): Pair<String, Array<String>> {
            val words = arrayOf("%adult%","%adulto%","%adultos%","%18+%","%+18%","%18 anos%",
                "%xxx%","%porn%","%porno%","%porn\u00f4%","%pornografia%","%sex%","%sexo%","%sexy%",
                "%erotic%","%erotico%","%erotica%","%er\u00f3tico%","%er\u00f3tica%","%er\u00f3tic%","%hentai%",
                "hot","hot %","% hot","% hot %",
                "%playboy%","%onlyfans%","%brazzers%","%redlight%","%penthouse%","%hustler%",
                "%dorcel%","%sextreme%","%vivid%","%venus%")
            val where = words.joinToString(" OR ", "(", ")") { "LOWER(COALESCE(category,'')) LIKE ?" }
            return Pair(where, words)
        }

        /**
         * For a JSON null, optString yields the text "null", which is skipped like a blank value.
         */
        @JvmStatic
        fun firstNonEmpty(json: JSONObject, vararg keys: String): String {
            for (k in keys) {
                val value = json.optString(k, "")
                if (value.isNotBlank() && !value.equals("null", true)) return value
            }
            return ""
        }

        /**
         * Example: "Ação & Aventura!" becomes "acao aventura". The text is lower-cased with the
         * default locale, accents are split off by NFD and removed, other symbols become spaces,
         * and runs of spaces collapse.
         */
        @JvmStatic
        fun normalizeSearchText(input: String): String {
            val lower = input.trim().lowercase()
            val stripped = Normalizer.normalize(lower, Normalizer.Form.NFD).replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
            return stripped.replace(Regex("[^a-z0-9 ]"), " ").replace(Regex("\\s+"), " ").trim()
        }

        /**
         * Exclusions are tested first, so "Animes Kids" is false while "Desenhos Animados" is true
         * because it contains desenho. Both variables hold the same normalized text.
         */
        @JvmStatic
        fun isKidsCategory(category: String): Boolean {
            val c = normalizeSearchText(category)
            val cRaw = normalizeSearchText(category)
            if (cRaw.contains("anime") || cRaw.contains("animes") || cRaw.contains("crunchyroll") ||
                cRaw.contains("otaku") || cRaw.contains("japan")) return false
            return c.contains("infant") || c.contains("animacao") || c.contains("cartoon") ||
                c.contains("desenho") || c.contains("kids") || c.contains("kid") ||
                c.contains("crianca") || c.contains("criancas") || c.contains("famil") || c.contains("family")
        }

        /**
         * True for equal folded names, for two names that both contain novela, or when a
         * lancamento request meets one of the listed release-style names. Example: "Novelas"
         * matches "Novela Turca", while "Ação" matches only names folding to "acao".
         */
        @JvmStatic
        fun matchesCategory(a: String, b: String): Boolean {
            val ca = foldSearchKey(a); val cb = foldSearchKey(b)
            if (ca.isBlank() || cb.isBlank()) return false
            if (ca == cb) return true
            if (ca.contains("novela")) return cb.contains("novela")
            if (ca.contains("lancamento")) {
                return cb.contains("lancamento") || cb.contains("lancamentos")
                    || cb.contains("lancamento do mes") || cb.contains("recente")
                    || cb.contains("recem adicionado") || cb.contains("ultimos adicionados")
                    || cb.contains("release")
            }
            return false
        }

        /**
         * Example: "Ação!" gives "acao", while "!!!" folds to nothing and is returned trimmed as
         * "!!!".
         */
        @JvmStatic
        fun displayName(nameRaw: String): String {
            val stripped = normalizeSearchText(nameRaw)
            return if (stripped.isBlank()) nameRaw.trim() else stripped
        }

        /** Junta as listas de nomes, sem repetir nomes de mesma chave canônica, e mantém só os nomes com palavra-chave adulta. */
        @JvmStatic
        fun mergeDistinctNames(vararg lists: List<String>): ArrayList<String> {
            val byKey = LinkedHashMap<String, String>()
            for (list in lists) {
                for (raw in list) {
                    val name = raw.trim()
                    if (name.isBlank()) continue
                    val key = canonicalNameKey(name)
                    if (key.isBlank()) continue
                    // The first spelling seen for a key is kept, and the adult keyword is checked
                    // only after deduplication: if that first spelling is rejected, the key yields
                    // no name, even if a later spelling would pass.
                    byKey.putIfAbsent(key, name)
                }
            }
            return byKey.values.filterTo(ArrayList()) { AdultAccess.containsAdultKeyword(it) }
        }

        /** Mescla contadores: valores positivos de [overrides] prevalecem; o resultado só guarda contadores > 0. */
        @JvmStatic
        fun mergeCategoryCounts(base: Map<String, Int>, overrides: Map<String, Int>): Map<String, Int> {
            // The early returns hand back the other map unfiltered, so zero counts survive when
            // one side is empty: base {} with overrides {A: 0} returns {A: 0}.
            if (base.isEmpty()) return overrides
            if (overrides.isEmpty()) return base
            val merged = LinkedHashMap<String, Int>()
            for ((key, value) in base) {
                val override = overrides[key] ?: 0
                merged[key] = if (override > 0) override else value
            }
            for ((key, value) in overrides) {
                if (value > 0 && !merged.containsKey(key)) {
                    merged[key] = value
                }
            }
            return merged.filterValues { it > 0 }
        }

        /**
         * Normaliza texto de busca:
         * - lowercase (locale padrão)
         * - sem acentos (NFD)
         * - somente [a-z0-9 ], espaços colapsados e trim
         */
        @JvmStatic
        fun normalizeForSearch(text: String): String {
            return try {
                val lower = text.trim().lowercase(Locale.getDefault())
                Normalizer.normalize(lower, Normalizer.Form.NFD)
                    .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
                    .replace(Regex("[^a-z0-9 ]"), " ")
                    .replace(Regex("\\s+"), " ")
                    .trim()
            } catch (_: Exception) {
                text.trim().lowercase()
            }
        }

        /** Como [normalizeForSearch], mas aceita null, usa Locale.ROOT e não faz trim no fim. */
        @JvmStatic
        fun foldSearchKey(text: String?): String {
            val lower = (text?.trim() ?: "").lowercase()
            // With no final trim, a trailing symbol leaves a space: "Ação!" gives "acao ", which
            // is not equal to "acao".
            return Normalizer.normalize(lower, Normalizer.Form.NFD)
                .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
                .replace(Regex("[^a-z0-9 ]"), " ")
                .replace(Regex("\\s+"), " ")
        }

        /** Chave canônica de um nome: lowercase, separadores (| - _ /) viram espaço e espaços colapsados. */
        @JvmStatic
        fun canonicalNameKey(text: String?): String {
            // Accents are kept, unlike in normalizeSearchText: "Filmes | Ação_HD" gives "filmes
            // ação hd".
            val key = text?.trim()?.let { trimmed ->
                trimmed.lowercase()
                    .replace("&amp;", "&")
                    .replace("|", " ")
                    .replace("-", " ")
                    .replace("_", " ")
                    .replace("/", " ")
                    .replace(Regex("\\s+"), " ")
            }
            return key ?: ""
        }

        private const val HOUR_MS = 3_600_000L

        /**
         * Age after which getCategoryCache rebuilds the snapshot: five minutes.
         */
        private const val CATEGORY_CACHE_TTL = 5 * 60 * 1000L
        /**
         * Snapshot shared by all instances; it is read without the lock and replaced under it.
         */
        @Volatile
        var cache: AdultCatalogSnapshot? = null
        val lock = Object()

        /**
         * Must equal the literal prefix used in saveHomeShelf, or loadCachedHomeShelf finds
         * nothing.
         */
        private const val CACHE_PREFIX_SHELF = "tmdb_home_shelf_"

        /**
         * Twenty-four hours, the freshness limit used by isKidsHomeCacheFresh.
         */
        private const val KIDS_HOME_CACHE_TTL_MS = 24 * 60 * 60 * 1000L

        @Volatile
        @JvmField
        var running = false

        /**
         * The leading space lets it follow a placeholder directly, as in "LIKE ?" followed by this
         * constant.
         */
        const val COLLATE_NOCASE = " COLLATE NOCASE"
        const val EPISODES_WATCHED_TABLE = "episodes_watched"
        const val LIVE_TABLE = "live"
        /**
         * Every channel ordered by name. listLiveItems reads the columns by position in this
         * order.
         */
        const val LIVE_LIST_SQL =
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id " +
                "FROM $LIVE_TABLE ORDER BY name COLLATE NOCASE"
        const val MOVIES_TABLE = "movies"
        const val MOVIE_CATALOG_INDEX_TABLE = "movie_catalog_index"
        const val SERIES_CATALOG_INDEX_TABLE = "series_catalog_index"
        const val SERIES_TABLE = "series"

        val catalogLock = Any()
    }
}














