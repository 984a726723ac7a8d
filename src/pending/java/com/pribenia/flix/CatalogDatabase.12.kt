package com.pribenia.flix

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.json.JSONArray

// Counting, category lookup and favorites queries against the local catalog tables.
// Members used here and declared elsewhere in this class:
//   fun adultFilter(): Pair<String, Array<String>>
//   fun countRows(database: SQLiteDatabase, s1: String): Long
//   fun isKidsCategory(s1: String): Boolean
//   fun matchesCategory(s1: String, s3: String): Boolean
//   fun foldSearchText(s1: String): String
//   fun ensureKidsHomeCacheTable()
//   fun createMovieSeriesIndexes()
//   fun createMovieFavoriteIndexes()
//   fun queryStrings(s1: String): ArrayList<String>
//   fun createSeriesFavoriteIndexes()
//   fun getCategoryTotal(s1: String, s3: String): Int
//   fun getCategoryCounts(s1: String): Map<String, Int>
//   fun getSeriesCategories2(): List<String>
//   fun buildMediaItem(s1: String, s3: String, s4: String, s5: String, s6: String, s7: String, s8: String, s9: String): ChannelItem
class CatalogDatabase(
    val appContext: Context,
    val dbHelper: DatabaseHelper,
    val prefs: SharedPreferences
) {
    companion object {
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms.
         */
        private const val KIDS_HOME_CACHE_TTL_MS = 24 * 60 * 60 * 1000L

        @Volatile
        @JvmField
        var running = false
    }

    @Volatile
    var initialized = false

    fun countKidsSeries(): Int {
        return try {
            val counts = getCategoryCounts("series_category_counts")
            // Precomputed per-category counts are preferred; the SQL below runs only when none
            // exist.
            if (counts.isNotEmpty()) {
                return counts.filterKeys { isKidsCategory(it) }.values.sum()
            }
            createMovieSeriesIndexes()
            // The anime, crunchyroll and otaku exclusions are ANDed, so they override any kids
            // keyword in the same category name.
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
            // A missing row or a zero stamp counts as stale. A stamp later than the current clock
            // gives a negative age and counts as fresh.
            if (lastUpdate <= 0L) return false
            (System.currentTimeMillis() - lastUpdate) < KIDS_HOME_CACHE_TTL_MS
        } catch (_: Exception) {
            false
        }
    }

    fun getSeriesCategories(): List<String> {
        val indexed = getSeriesCategories2()
        // The indexed list wins. The fallback drops only empty strings and keeps case variants
        // separate.
        if (indexed.isNotEmpty()) return indexed
        return queryStrings(
            "SELECT DISTINCT category FROM series"
        ).filter { it.isNotEmpty() }
    }

    fun getSeriesCategoriesFromDb(): List<String> {
        return try {
            val out = ArrayList<String>()
            // Case variants merge into one entry, ordered by the first inserted row of each.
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

    fun searchSeries3(query: String, offset: Int, limit: Int): List<SeriesItem> {
        createSeriesFavoriteIndexes()
        // A zero or negative limit returns before any query.
        val safeLimit = limit.coerceAtLeast(0)
        if (safeLimit <= 0) return emptyList()

        val db = dbHelper.readableDatabase
        val searchName = query.uppercase(Locale.US)
        val out = ArrayList<SeriesItem>(safeLimit)
        // Each column is aggregated on its own, so poster, category and series_id may come from
        // different rows of one case-insensitive name group. The search matches category, not the
        // series name.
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
                    out.add(SeriesItem(name, poster, category, seriesId))
                }
            }
        }
        return out
    }

    fun tableHasRows(table: String): Boolean {
        return try {
            // Any error, including a missing table, reads as no rows.
            dbHelper.readableDatabase.rawQuery("SELECT 1 FROM $table LIMIT 1", null).use { cursor ->
                cursor.moveToFirst()
            }
        } catch (e: Exception) {
            false
        }
    }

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
            // Column index 1 of table_info is the column name. An unknown table yields no rows and
            // so false.
            dbHelper.readableDatabase.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val name = cursor.getString(1).orEmpty()
                    if (name.equals(column, ignoreCase = true)) {
                        // Returning from inside use still closes the cursor.
                        return true
                    }
                }
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    fun countMovies(): Int {
        return countRows(dbHelper.readableDatabase, "movies").toInt()
    }

    fun countMoviesInCategory(categoryName: String): Int {
        createMovieFavoriteIndexes()
        val db = dbHelper.readableDatabase
        val quickCount = db.rawQuery(
            "SELECT COUNT(DISTINCT name)\nFROM movies\nWHERE category=? AND name<>'' AND url<>''",
            arrayOf(categoryName)
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
        // An exact category match is used when it finds anything. A blank name returns here
        // without the full-table scan below.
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

                // The fallback counts distinct folded names, so spellings that fold alike count
                // once.
                val dedupeKey = foldSearchText(name)
                if (seen.add(dedupeKey)) total++
            }
        }
        return total
    }

    fun getCategoryNames(tableName: String): ArrayList<String> {
        // GROUP BY here is case-sensitive. Case variants are merged below, keeping the spelling
        // with the lowest id.
        val sql =
            "SELECT category FROM $tableName " +
                    "WHERE TRIM(COALESCE(category,'')) <> '' " +
                    "GROUP BY category ORDER BY MIN(id) ASC"

        val data = ArrayList<String>()

        dbHelper.readableDatabase.rawQuery(sql, null).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0).orEmpty().trim()
                if (containsAdultKeyword(name) && data.none { it.equals(name, ignoreCase = true) }) {
                    data.add(name)
                }
            }
        }

        return data
    }

    fun countItemsInCategory(categoryName: String): Int {
        val indexedCount = try {
            getCategoryTotal("movie_category_counts", categoryName)
        } catch (e: Exception) {
            // A failure in the indexed lookup returns 0 at once; the direct count is not tried.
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
        // A direct row count wins over the indexed total; a negative indexed total means no value
        // and gives 0.
        return when {
            quickCount > 0 -> quickCount
            indexedCount >= 0 -> indexedCount
            else -> 0
        }
    }

    fun getLiveChannels(offset: Int, limit: Int): ArrayList<ChannelItem> {
        val safeOffset = offset.coerceAtLeast(0)
        // Limit is clamped to 1..500, so zero or negative still reads one row; both values are
        // Ints, which is why they can be placed straight into the SQL text.
        val safeLimit = limit.coerceIn(1, 500)
        val (adultClause, adultParams) = adultFilter()
        val sql =
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id " +
                    "FROM live WHERE $adultClause ORDER BY id ASC LIMIT $safeLimit OFFSET $safeOffset"
        val out = ArrayList<ChannelItem>(safeLimit)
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
        // Duplicates are removed after paging, so a page can hold fewer than the limit. The first
        // copy in id order wins, keyed on stream id plus url.
        val seen = HashSet<String>()
        val uniqueOut = ArrayList<ChannelItem>(out.size)
        for (channel in out) {
            val key = "${channel.resolveStreamId()}|${channel.url}"
            if (seen.add(key)) {
                uniqueOut.add(channel)
            }
        }
        return uniqueOut
    }

    fun fetchSeriesCategories(): List<String> {
        val out = ArrayList<String>()
        try {
            val credentials = loadServerCredentials(appContext)
            val server = credentials.server
            val username = credentials.username
            val password = credentials.password
            // Without valid credentials no request is made.
            if (!credentials.isValid()) {
                return emptyList()
            }
            val connection = URL(buildApiUrl(server, username, password, "get_series_categories"))
                .openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // The whole body is read into memory and must be a JSON array.
            val body = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).readText()
            val array = JSONArray(body)
            for (i in 0 until array.length()) {
                out.add(array.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        // Any network or parse error stops the loop. Names read before the failure are still
        // returned, so the list may be partial or empty.
        return out
    }

    fun toggleFavorite(
        tipo: String,
        nome: String,
        logo: String,
        url: String,
        category: String
    ): Boolean {
        val db = dbHelper.writableDatabase
        // A favorite is identified by tipo and url only. The other fields are stored but not
        // compared.
        val exists = db.rawQuery(
            "SELECT id FROM favorites WHERE tipo=? AND url=? LIMIT 1",
            arrayOf(tipo, url)
        ).use { it.moveToFirst() }
        // Removes every row matching the pair. The return value is the new state: false removed,
        // true added.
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
            // Creation time in epoch milliseconds.
            put("criado_em", System.currentTimeMillis())
        })
        return true
    }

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
        // Fallback order: catalog index rows, then the sum of category counts, then the raw movie
        // row count. Each is used only when the one before gives zero.
        if (indexed > 0) return indexed

        val categoryTotal = getCategoryCounts("movie_category_counts").values.sum()
        if (categoryTotal > 0) return categoryTotal

        return countMovies()
    }

}
