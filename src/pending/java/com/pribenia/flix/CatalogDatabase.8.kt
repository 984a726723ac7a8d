package com.pribenia.flix

import android.content.Context

class CatalogDatabase(
    val appContext: Context,
    val dbHelper: DatabaseHelper,
) {

    @Volatile var initialized = false

    fun mergeCategoryLists() {
        val liveCategories = try {
            listLiveCategories()
        } catch (_: Exception) {
            emptyList()
        }
        if (liveCategories.isEmpty()) {
            try {
                listSeriesCategories()
            } catch (_: Exception) {
            }
            return
        }
        val seriesCategories = try {
            listSeriesCategories()
        } catch (_: Exception) {
            emptyList()
        }
        if (seriesCategories.isEmpty()) return

        val liveByKey = buildMap(liveCategories.size) {
            for (rawCategory in liveCategories) {
                val trimmed = rawCategory.trim()
                if (trimmed.isBlank()) continue
                put(canonicalizeName(trimmed), trimmed)
            }
        }

        buildList(liveCategories.size + 8) {
            val seen = mutableSetOf<String>()
            for (rawCategory in seriesCategories) {
                val key = canonicalizeName(rawCategory)
                // Series categories with no live counterpart are skipped. When two live names
                // share a key, the later one won the map entry above.
                val liveName = liveByKey[key] ?: continue
                // The series ordering decides position, but the live spelling is the one kept.
                if (seen.add(key)) add(liveName)
            }
            // Live categories not already placed by the series order follow in their own order,
            // trimmed and without blanks.
            for (liveName in liveCategories) {
                val trimmed = liveName.trim()
                if (trimmed.isBlank()) continue
                if (seen.add(canonicalizeName(trimmed))) add(trimmed)
            }
        }
    }

    fun searchLiveChannels(query: String): ArrayList<ChannelItem> {
        ensureLiveIndexes()
        // An empty query becomes "%%" and matches every non-empty name. Results are capped at 600
        // from offset 0.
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
            ArrayList<ChannelItem>(600).apply {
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

    fun pageLiveChannels(query: String, offset: Int, limit: Int): ArrayList<ChannelItem> {
        ensureLiveIndexes()
        val safeOffset = offset.coerceAtLeast(0)
        // For example, limit 500 becomes 200, 0 becomes 1, and a negative offset becomes 0.
        val safeLimit = limit.coerceIn(1, 200)
        val clean = query.trim()
        val database = dbHelper.readableDatabase

        val result = ArrayList<ChannelItem>(safeLimit)
        val args = if (clean.isBlank()) {
            arrayOf(safeLimit.toString(), safeOffset.toString())
        } else {
            // A non-blank query is matched exactly against category, not name. Argument order must
            // follow the placeholders: category, then LIMIT, then OFFSET.
            arrayOf(clean, safeLimit.toString(), safeOffset.toString())
        }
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
            // SQLite rejects the statement if the INDEXED BY index does not exist, which sends
            // control to the fallback below.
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

        // Rows added before the first query failed are dropped so the fallback does not repeat
        // them.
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
        // If the fallback also fails, whatever rows were read before the error are returned.
        return result
    }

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
                    val key = foldSearchText(name)
                    // The first row per folded key wins in name order. Dedup runs after LIMIT
                    // 1200, so fewer rows can come back.
                    if (!seenNames.add(key)) continue
                    add(MovieItem2(name, logo, url, category, movieId))
                }
            }
        }
    }

    fun findSeriesByName(name: String): SeriesItem? {
        createIndexes()
        val clean = name.trim()
        // A blank name returns null without querying.
        if (clean.isBlank()) return null

        val db = dbHelper.readableDatabase
        // Tries an exact case-insensitive match first, then a prefix match, then a substring
        // match. The two LIKE tiers pick the highest id.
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

    fun listMovieCategories(): List<String> {
        // The helper's list is preferred whenever it is non-empty.
        getMovieCategories2().takeIf { it.isNotEmpty() }?.let { return it }

        return queryStrings("SELECT DISTINCT category FROM movies")
            .filter { it.isNotEmpty() }
    }

    fun searchMovieCatalog(limit: Int, query: String): List<MovieItem2> {
        val clean = query.trim()
        // Queries shorter than two characters or a non-positive limit return nothing.
        if (clean.length < 2 || limit <= 0) return emptyList()

        createIndexes()
        // Without the catalog index, the search goes straight to the movies table.
        if (!isMovieIndexReady()) {
            return searchMovieTable(clean, 0, limit)
        }

        val result = ArrayList<MovieItem2>(limit)
        // The same seenKeys and limit are passed to both stages.
        val seenKeys = HashSet<String>()

        // 1) Prioridade para quem começa pelo termo digitado.
        appendDistinctMovies(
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
            // Fetches up to twice the shortfall because rows already taken in the first stage can
            // come back again. maxOf keeps missing if missing * 2 overflows to a negative number.
            // For example, limit 20 with 15 prefix hits gives missing 5 and wideLimit 10.
            val wideLimit = maxOf(missing * 2, missing)
            appendDistinctMovies(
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

    fun addColumnIfMissing(table: String, column: String, type: String) {
        try {
            val db = dbHelper.writableDatabase
            if ((tableExists(table) || tableHasRows(table)) && !hasColumn(table, column)) {
                // Table, column and type are spliced into the statement text, so they must be
                // valid SQL identifiers and a valid type. Any failure is swallowed silently.
                db.execSQL("ALTER TABLE $table ADD COLUMN $column $type")
            }
        } catch (_: Exception) {
        }
    }

    fun listMovieCategoryNames(): List<String> {
        return try {
            dbHelper.readableDatabase.rawQuery(
                "SELECT category FROM movies WHERE TRIM(COALESCE(category,''))<>'' AND name<>'' AND url<>'' GROUP BY category COLLATE NOCASE ORDER BY MIN(rowid) ASC",
                null
            ).use { cursor ->
                ArrayList<String>().apply {
                    // SQLite takes a bare column next to MIN() from the row holding that minimum,
                    // so each case-insensitive group is returned in the spelling of its earliest
                    // row, ordered by first appearance.
                    while (cursor.moveToNext()) cursor.getString(0).orEmpty().trim().takeIf { it.isNotEmpty() }?.let(::add)
                }
            }
        } catch (_: Exception) {
            // Any query error yields an empty list.
            emptyList()
        }
    }

}
