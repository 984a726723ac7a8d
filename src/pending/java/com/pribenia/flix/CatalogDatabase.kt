package com.pribenia.flix

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.text.Normalizer
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class CatalogDatabase(context: Context) {
    val appContext: Context = context.applicationContext
    val dbHelper = DatabaseHolder.getInstance(appContext)
    val prefs: SharedPreferences = appContext.getSharedPreferences("iptv", Context.MODE_PRIVATE)

    @Volatile
    var initialized = false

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
        val contentType = normalizeContentType(tipo)
        // A blank name falls back to the URL so the row always has display text.
        val cleanName = nome.trim().ifBlank { cleanUrl }
        val cleanLogo = logo.trim()
        val cleanCategory = categoria.trim()
        // Negative positions and durations are stored as 0.
        val cleanPos = positionMs.coerceAtLeast(0L)
        val cleanDur = durationMs.coerceAtLeast(0L)
        // Adult entries are never stored: any existing row with the same URL, or the same type and
        // case-insensitive name, is deleted instead, and delete failures are ignored.
        if (isAdultStrict(cleanName, cleanCategory)) {
            try {
                dbHelper.writableDatabase
                    .delete("continue_watching", "url=? OR (tipo=? AND nome=? COLLATE NOCASE)", arrayOf(cleanUrl, contentType, cleanName))
            } catch (_: Exception) {
            }
            try {
                ContinueSyncHelper.syncScope
            } catch (_: Exception) {
            }
            return
        }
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

        database.beginTransaction()
        try {
            // Update by URL first and insert only when nothing matched, inside one transaction, so
            // a URL ends up with at most one row from this path; the replace policy turns an
            // insert conflict into an overwrite instead of an error.
            val rows = database.update("continue_watching", values, "url=?", arrayOf(cleanUrl))
            if (rows <= 0) {
                database.insertWithOnConflict("continue_watching", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        try {
            ContinueSyncHelper.syncScope
        } catch (_: Exception) {
        }
    }

    fun importEpgCache(): Int {
        try {
            val db = dbHelper.writableDatabase
            // Indexes are ensured on every import; IF NOT EXISTS makes this repeatable and a
            // failure does not stop the import.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)")
        } catch (_: Exception) {
        }

        val cacheFile = File(File(appContext.filesDir, "epg"), "epg_cache.json")
        if (!cacheFile.exists()) return 0
        return try {
            val json = JSONObject(cacheFile.readText(Charsets.UTF_8))
            val channelsArray = json.optJSONArray("channels") ?: JSONArray()
            val programmes = json.optJSONObject("programmes_by_channel") ?: JSONObject()

            val db = dbHelper.writableDatabase
            var total = 0
            db.beginTransaction()
            try {
                // The old guide is cleared inside the same transaction, so any exception before
                // success rolls back and the previous rows stay; the method then returns 0.
                db.delete("epg", null, null)

                for (i in 0 until channelsArray.length()) {
                    val ch = channelsArray.optJSONObject(i) ?: continue
                    val channelId = ch.optString("id", "").trim()
                    val channelName = ch.optString("name", "").trim()
                    // Programmes are looked up by channel id but stored under the channel name, so
                    // both must be present.
                    if (channelId.isEmpty() || channelName.isEmpty()) continue

                    val progArray = programmes.optJSONArray(channelId) ?: continue

                    // At most 36 valid programmes are stored per channel
                    var inserted = 0
                    for (pi in 0 until progArray.length()) {
                        if (inserted >= 36) break
                        val prog = progArray.optJSONObject(pi) ?: continue
                        val title = prog.optString("title", "").trim()
                        val startTime = prog.optLong("startTime", 0L)
                        val endTime = prog.optLong("endTime", 0L)

                        // Skips programmes with a missing start time and zero-length or reversed
                        // ones, e.g. start 1000 with end 1000.
                        if (startTime <= 0L || endTime <= startTime) continue

                        val values = ContentValues().apply {
                            put("channel_name", channelName)
                            put("start_time", startTime)
                            put("end_time", endTime)
                            put("title", title)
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

            // The snapshot is rebuilt only when at least one programme was stored.
            if (total > 0) invalidateSnapshot()
            total
        } catch (_: Exception) {
            0
        }
    }

    companion object {
        @JvmField
        val LOCK = Any()

        @JvmField
        val cacheLock = Any()

        @JvmField
        @Volatile
        var epgRefreshing = false

        @JvmField
        @Volatile
        var instance: AdultCatalogSnapshot? = null

        @JvmStatic
        fun countRows(database: SQLiteDatabase, table: String): Long {
            // The table name is inserted into the SQL text unescaped, so it must be a fixed name;
            // no result row yields 0.
            val c = database.rawQuery("SELECT COUNT(1) FROM $table", null)
            return c.use { if (it.moveToFirst()) it.getLong(0) else 0L }
        }

        @JvmStatic
        fun execIf(database: SQLiteDatabase, sql: String, ok: Boolean) {
            if (!ok) return
            try {
                database.execSQL(sql)
            } catch (_: Exception) {
            }
        }

        /**
         * Maps English and Portuguese variants to "movie" or "series", an empty type to "movie",
         * and passes anything else through trimmed and lower-cased, e.g. " Live " becomes "live".
         */
        @JvmStatic
        fun normalizeContentType(tipo: String): String =
            when (tipo.trim().lowercase(Locale.ROOT)) {
                "movie", "movies", "filme", "filmes", "" -> "movie"
                "series", "serie", "series", "episodio", "episode", "episodes" -> "series"
                else -> tipo.trim().lowercase(Locale.ROOT)
            }

        @JvmStatic
        fun filterValidCounts(catalog: CatalogDatabase, map: Map<String, Int>): LinkedHashMap<String, Int> {
            val out = LinkedHashMap<String, Int>()
            for ((cat, cntRaw) in map) {
                val category = cat.trim()
                val count = cntRaw
                if (category.isBlank() || count <= 0) continue
                if (containsAdultKeyword(category)) out[category] = count
            }
            return out
        }

        @JvmStatic
        fun readChannel(
            db: SQLiteDatabase,
            catalog: CatalogDatabase,
            sql: String,
            args: Array<String>?
        ): LiveItem? {
            // Only the first row is read; the columns must be in the order name, logo, stream URL,
            // channel URL, box URL, stream id, category, category id.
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
                // A row without a name or stream URL yields null.
                if (name.isEmpty() || streamUrl.isEmpty()) return null
                // Falls back to the bundled placeholder logo
                val finalLogo = if (logo.isEmpty())
                    "android.resource://${catalog.appContext.packageName}/2131231277"
                else logo
                catalog.buildMediaItem(name, finalLogo, streamUrl, channelUrl, boxUrl, streamId, category, categoryId)
            }
        }

        @JvmStatic
        fun readMovie(db: SQLiteDatabase, sql: String, args: Array<String>?): MovieItem? = db.rawQuery(sql, args).use { c ->
            if (!c.moveToFirst()) return null
            val name = c.getString(0).orEmpty(); val logo = c.getString(1).orEmpty(); val url = c.getString(2).orEmpty()
            val category = c.getString(3).orEmpty(); val movieId = c.getString(4).orEmpty()
            // If reading column 5 throws, the item gets 0 as its tmdb id.
            val tmdbId = try { c.getInt(5) } catch (_: Exception) { 0 }
            if (name.isBlank() || url.isBlank()) return null
            MovieItem(name, logo, url, category, movieId, tmdbId)
        }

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
                SeriesItem(name, logo, category, seriesId)
            }
        }

        @JvmStatic
        fun addMoviesFromQuery(
            out: ArrayList<MovieItem>,
            limit: Int,
            catalog: CatalogDatabase,
            seen: HashSet<String>,
            sql: String,
            args: Array<String>?
        ) {
            // Stops once out reaches limit; a failed query leaves out unchanged, and an error
            // mid-read keeps the items already added.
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
                        val item = MovieItem(name, logo, url, category, movieId)
                        // Deduplicate by id, then by URL, then by lower-cased name
                        var key = item.movieId
                        if (key.isBlank()) {
                            key = if (url.isBlank()) name.lowercase(Locale.ROOT) else url
                        }
                        // The key is added to seen only after name and URL pass, so rejected rows
                        // never block a later valid row.
                        if (name.isNotBlank() && url.isNotBlank() && seen.add(key)) {
                            out.add(item)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }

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
                        val item = SeriesItem(name, logo, category, seriesId)
                        val id = item.seriesId
                        // Deduplicate by id, falling back to the lower-cased name
                        val key = if (id.isBlank()) name.lowercase(Locale.ROOT) else id
                        // Rows need both a name and an id; invalid rows do not reserve a key in
                        // seen.
                        if (name.isNotBlank() && id.isNotBlank() && seen.add(key)) {
                            out.add(item)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }

        @JvmStatic
        fun adultFilter(): Pair<String, Array<String>> {
            // The four "hot" patterns have no outer wildcards, so they match only the whole word,
            // not words like "shot".
            val words = arrayOf("%adult%","%adulto%","%adultos%","%18+%","%+18%","%18 anos%",
                "%xxx%","%porn%","%porno%","%porn\u00f4%","%pornografia%","%sex%","%sexo%","%sexy%",
                "%erotic%","%erotico%","%erotica%","%er\u00f3tico%","%er\u00f3tica%","%er\u00f3tic%","%hentai%",
                "hot","hot %","% hot","% hot %",
                "%playboy%","%onlyfans%","%brazzers%","%redlight%","%penthouse%","%hustler%",
                "%dorcel%","%sextreme%","%vivid%","%venus%")
            // One placeholder per pattern keeps the clause and the argument array aligned; a NULL
            // category is compared as an empty string.
            val where = words.joinToString(" OR ", "(", ")") { "LOWER(COALESCE(category,'')) LIKE ?" }
            return Pair(where, words)
        }

        @JvmStatic
        fun firstNonEmpty(json: JSONObject, vararg keys: String): String {
            for (k in keys) {
                val value = json.optString(k, "")
                // The literal text "null" is treated as missing, so a JSON null is skipped rather
                // than returned.
                if (value.isNotBlank() && !value.equals("null", true)) return value
            }
            return ""
        }

        @JvmStatic
        fun normalizeSearchText(input: String): String {
            // For example "  Ação 24h! " becomes "acao 24h": accents are stripped, other symbols
            // become spaces and runs of spaces collapse.
            val lower = input.trim().lowercase()
            val stripped = Normalizer.normalize(lower, Normalizer.Form.NFD).replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
            return stripped.replace(Regex("[^a-z0-9 ]"), " ").replace(Regex("\\s+"), " ").trim()
        }

        @JvmStatic
        fun isKidsCategory(category: String): Boolean {
            val c = foldSearchText(category)
            val cRaw = foldSearchText(category)
            // The anime checks run first, so a category matching both an anime and a kids keyword
            // is not kids.
            if (cRaw.contains("anime") || cRaw.contains("animes") || cRaw.contains("crunchyroll") ||
                cRaw.contains("otaku") || cRaw.contains("japan")) return false
            return c.contains("infant") || c.contains("animacao") || c.contains("cartoon") ||
                c.contains("desenho") || c.contains("kids") || c.contains("kid") ||
                c.contains("crianca") || c.contains("criancas") || c.contains("famil") || c.contains("family")
        }

        @JvmStatic
        fun matchesCategory(a: String, b: String): Boolean {
            val ca = foldSearchKey(a); val cb = foldSearchKey(b)
            // Blank names never match, not even each other.
            if (ca.isBlank() || cb.isBlank()) return false
            if (ca == cb) return true
            // Novela and lancamento get loose matching based on the first argument only, so
            // swapping the arguments can change the result.
            if (ca.contains("novela")) return cb.contains("novela")
            if (ca.contains("lancamento")) {
                return cb.contains("lancamento") || cb.contains("lancamentos")
                    || cb.contains("lancamento do mes") || cb.contains("recente")
                    || cb.contains("recem adicionado") || cb.contains("ultimos adicionados")
                    || cb.contains("release")
            }
            return false
        }

        @JvmStatic
        fun displayName(nameRaw: String): String {
            val stripped = foldSearchText(nameRaw)
            // Falls back to the trimmed raw name when folding leaves nothing.
            return if (stripped.isBlank()) nameRaw.trim() else stripped
        }
    }
}
