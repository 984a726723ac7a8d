package com.pribenia.flix

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL

/**
 * Every lateinit field must be assigned before any method runs; each query goes through dbHelper,
 * and the network loaders read credentials through appContext.
 */
class CatalogDatabase {

    lateinit var appContext: Context
    lateinit var prefs: SharedPreferences
    lateinit var dbHelper: DatabaseHelper

    @Volatile
    @JvmField
    var initialized = false

    fun getLiveChannels(categoryName: String): ArrayList<LiveItem> {
        val selectedCategory = categoryName
        val db = dbHelper.readableDatabase
        // A blank category means no filter: every live row comes back and no bind arguments are
        // passed.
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
                // A blank logo is replaced by a URI to the bundled ic_live_dynamic_logo drawable,
                // so each item has a loadable image.
                val logo = rawLogo.trim().ifEmpty {
                    "android.resource://${appContext.packageName}/${R.drawable.ic_live_dynamic_logo}"
                }
                val url = cursor.getString(2).orEmpty()
                val epg = cursor.getString(3).orEmpty()
                // Rows without a name or URL can't be shown or played, so they are dropped.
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

    fun searchSeriesWithFallback(limit: Int, query: String): List<SeriesItem> {
        val byName = searchSeries(query, 0, limit)
        // The table scan below runs only when the name search found nothing and
        // series_catalog_index is empty. An empty result from a populated index is returned as it
        // is.
        if (byName.isNotEmpty() || tableHasRows("series_catalog_index")) return byName

        // No catalog index: search the series table within the known series categories.
        createMovieSeriesIndexes()
        val wantedSeriesCategories = getSeriesCategories3()
        // With no known series categories the IN list would have no entries, so return early.
        if (wantedSeriesCategories.isEmpty()) return emptyList()

        // One "?" per category. Arguments must be added in placeholder order: categories, then the
        // LIKE pattern, then LIMIT, then OFFSET.
        val categoryPlaceholders = wantedSeriesCategories.joinToString(",") { "?" }
        val queryArgs = ArrayList<Any?>()
        queryArgs.addAll(wantedSeriesCategories)
        // The trimmed query is wrapped in % for a contains match. Any % or _ typed by the user
        // also acts as a LIKE wildcard.
        queryArgs.add("%${query.trim()}%")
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
                    out.add(SeriesItem(name, poster, category, seriesId))
                }
            }
        }

        return out
    }

    fun getOrderedLiveCategories(): ArrayList<String> {
        prepareLiveTable()
        val savedOrder = loadStringList("live_categories_order")
        // The explicitly saved order wins. The cached category list is used only when no order was
        // saved.
        val preferredOrder = savedOrder.ifEmpty { loadCachedList("cache_live_cat_path", "cache_live_cat") }
        val dbCategories = ArrayList<String>(128)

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

        if (preferredOrder.isEmpty()) return dbCategories

        val byKey = LinkedHashMap<String, String>()
        for (category in dbCategories) {
            val trimmed = category.trim()
            if (!trimmed.isBlank()) {
                // Keys are folded so saved names match regardless of case or accents. The first
                // spelling seen in the table is kept.
                byKey.putIfAbsent(trimmed.foldSearchText(), trimmed)
            }
        }

        // Saved order first, then the remaining categories in table order.
        val ordered = ArrayList<String>(preferredOrder.size + dbCategories.size)
        val seen = HashSet<String>()
        for (category in preferredOrder) {
            val trimmed = category.trim()
            if (trimmed.isBlank()) continue
            // Saved categories no longer in the table are dropped, and repeats are skipped through
            // seen.
            val match = byKey[trimmed.foldSearchText()] ?: continue
            if (!seen.add(match.foldSearchText())) continue
            ordered.add(match)
        }
        // Categories not covered by the saved order follow in table order, so none are lost.
        for (category in dbCategories) {
            val trimmed = category.trim()
            val key = trimmed.foldSearchText()
            if (!trimmed.isBlank() && seen.add(key)) {
                ordered.add(trimmed)
            }
        }
        return ordered
    }

    fun searchLive(query: String): List<LiveItem> {
        val helper = dbHelper
        // The indexes are created on every call. Any failure is ignored so the search still runs
        // without them.
        try {
            val writableDb = helper.writableDatabase
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name_search ON live(name COLLATE NOCASE)")
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_category_search ON live(category COLLATE NOCASE)")
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_url_search ON live(url)")
            writableDb.execSQL("CREATE INDEX IF NOT EXISTS idx_live_stream_id_search ON live(stream_id)")
        } catch (e: Exception) {
        }

        val cleanQuery = query.trim()
        // Queries shorter than 2 characters return nothing.
        if (cleanQuery.length < 2) return emptyList()

        val prefixPattern = "$cleanQuery%"
        val containsPattern = "%$cleanQuery%"
        // The order matches the placeholders: name contains, category contains, exact name, name
        // prefix, category prefix. Ranking is exact name, then name prefix, then category prefix,
        // then the rest.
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
                // The first row for each folded name wins, which is the highest-ranked one.
                if (name.isBlank() || url.isBlank() || !seen.add(name.foldSearchText())) continue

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

    fun getMoviePoster(movieName: String): String {
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery(
            "SELECT poster FROM movies WHERE name=? LIMIT 1",
            arrayOf(movieName)
        )

        cursor.use {
            // Name matching is exact and case-sensitive. Both a missing row and a null poster give
            // "".
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }

        return ""
    }

    fun loadLiveCategories(): List<String> {
        val result = ArrayList<String>()
        try {
            val credentials = ServerSessionManager.loadSavedCredentials(appContext)
            val dns = credentials.dns
            val username = credentials.username
            val password = credentials.password
            // Without complete credentials no request is made. Any network or JSON failure returns
            // whatever was collected, usually an empty list.
            if (!credentials.hasRequiredFields()) return emptyList()

            val urlString = ServerSessionManager.buildPlayerApiUrlWithDefaults(
                dns,
                username,
                password,
                "get_live_categories"
            )

            val connection = URL(urlString).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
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
                        // optString yields "" for a missing key, so "name" serves as the fallback
                        // label.
                        if (name.isBlank()) name = item.optString("name")
                        name = name.trim()
                        // Duplicates are detected on the canonical form, and the first spelling is
                        // kept.
                        if (!name.isBlank() && seen.add(name.canonicalizeName())) {
                            result.add(name)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        return result
    }

    fun searchLiveByName(limit: Int, query: String): List<LiveItem> {
        val cleanQuery = query.trim()
        if (cleanQuery.isBlank()) return emptyList()

        val likePattern = "%$cleanQuery%"
        val db = dbHelper.readableDatabase
        // ArrayList rejects a negative capacity, hence the floor of 1. In SQLite a negative LIMIT
        // removes the cap.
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
                // Only the first item per folded name is kept. Rows are deduplicated after the
                // LIMIT, so fewer than limit items can be returned.
                if (seen.add(name.foldSearchText())) {
                    out.add(item)
                }
            }
        }

        return out
    }

    fun loadVodStreams(): List<MovieItem2> {
        val credentials = ServerSessionManager.loadSavedCredentials(appContext)
        val dns = credentials.dns
        val username = credentials.username
        val password = credentials.password
        // With incomplete credentials the method goes straight to the local fallback.
        if (!dns.isBlank() && !username.isBlank() && !password.isBlank()) {
            try {
                val url = ServerSessionManager.buildApiUrl(
                    dns,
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
                    val name = item.firstNonEmpty("name", "stream_display_name", "title")
                    val streamId = item.firstNonEmpty("stream_id", "id")
                    // Movies are deduplicated by folded name, and the first entry in the server's
                    // list wins.
                    if (name.isBlank() || streamId.isBlank() || !seenNames.add(name.foldSearchText())) continue

                    val directUrl = item.firstNonEmpty("direct_source", "source", "stream_url", "url", "playlist_url")
                    val extension = item.firstNonEmpty("container_extension", "containerExtension", "extension").ifBlank { "mp4" }
                    // When the server gives no direct source, the URL is built from credentials.
                    // For example, stream 42 with extension mkv gives
                    // "$dns/movie/<user>/<pass>/42.mkv", and a missing extension defaults to mp4.
                    val playbackUrl = if (directUrl.isBlank()) "$dns/movie/$username/$password/$streamId.$extension" else directUrl
                    if (playbackUrl.isBlank()) continue

                    val poster = item.firstNonEmpty(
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
                    val groupTitle = item.firstNonEmpty("category_name", "category_id")
                    // A missing or non-numeric timestamp becomes 0.
                    val addedAt = item.firstNonEmpty("added", "added_at", "created_at", "release_date").toLongOrNull() ?: 0L

                    rows.add(
                        Candidate(
                            addedAt,
                            MovieItem2(
                                name,
                                poster,
                                playbackUrl,
                                groupTitle,
                                streamId
                            )
                        )
                    )
                }

                if (rows.size > 1) {
                    rows.sortWith(MultiKeyComparator(16))
                }
                // At most the first 6 sorted items are returned. An empty result falls through to
                // the local movies.
                val latest = rows.take(6).map { it.item }
                if (latest.isNotEmpty()) return latest
            } catch (e: Exception) {
            }
        }

        // Fall back to the movies stored locally.
        return try {
            // The local fallback also returns 6 items, and any error there gives an empty list.
            getRecentMovies(6)
        } catch (e: Exception) {
            emptyList()
        }
    }

}
