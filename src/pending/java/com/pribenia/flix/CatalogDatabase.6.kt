package com.pribenia.flix

class CatalogDatabase(val dbHelper: DatabaseHelper) {

    @Volatile
    var initialized: Boolean = false

    /**
     * Busca filmes infantis cujo nome ou categoria contém o termo informado.
     */
    fun searchMoviesInCategory(categoryName: String, offset: Int, limit: Int): List<MovieItem2> {
        // Without the movie index, the whole movies table is read in rowid order and filtered
        // here, so the cost grows with the table and not with the page size.
        if (!movieIndexReady()) {
            return try {
                val needle = categoryName.trim().lowercase()
                // A negative limit makes the ArrayList constructor throw, and the catch turns that
                // into an empty list.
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
                            // The offset counts only rows that passed the kids and term filter.
                            // With offset 20 and limit 10, matches 21 to 30 are returned.
                            if (skipped < offset) {
                                skipped++
                            } else {
                                results.add(
                                    MovieItem2(
                                        name,
                                        cursor.getString(1) ?: "",
                                        cursor.getString(2) ?: "",
                                        category,
                                        cursor.getString(4) ?: ""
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
        // The indexed path matches the term only against name. The scan above also matches it
        // against category, so the two paths can return different rows for the same term.
        return try {
            val safeLimit = limit
            val safeOffset = offset
            val normalizedTerm = categoryName.trim()
            // The argument order must follow the placeholders: pattern, then LIMIT, then OFFSET. A
            // term of " abc " becomes "%abc%".
            val matchArgs = arrayOf(
                "%$normalizedTerm%",
                safeLimit.toString(),
                safeOffset.toString()
            )
            // Ordering by posicao and then by name keeps pages stable when several rows share a
            // posicao.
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
                            name = cursor.getString(0) ?: "",
                            logo = cursor.getString(1) ?: "",
                            url = cursor.getString(2) ?: "",
                            category = cursor.getString(3) ?: "",
                            movieId = cursor.getString(4) ?: ""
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
    fun getLiveChannelByName(name: String): ChannelItem? {
        val normalizedName = name.trim()
        // A blank name returns null before any query runs.
        if (normalizedName.isBlank()) return null

        val db = dbHelper.readableDatabase
        // COLLATE NOCASE makes this an exact match that ignores case, and LIMIT 1 keeps only the
        // first hit. Query errors are not caught here and reach the caller.
        val liveCursor = db.rawQuery(
            "SELECT name, logo, url, epg, category, stream_id, epg_channel_id, category_id FROM live WHERE name = ? COLLATE NOCASE LIMIT 1",
            arrayOf(normalizedName)
        )
        // use closes the cursor even when the return below leaves from inside the lambda.
        liveCursor.use { cursor ->
            if (cursor.moveToFirst()) {
                return buildChannelItem(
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
        return findMoviesByName(1, normalizedName).firstOrNull()
    }

    fun getSeriesPage(offset: Int, limit: Int): List<SeriesItem> {
        // Indexes are created on every page request, before the index check.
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
                                serie = cursor.getString(0) ?: "",
                                poster = cursor.getString(1) ?: "",
                                category = category,
                                seriesId = cursor.getString(3) ?: ""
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
        // The indexed path also drops anime and crunchyroll categories. The scan path filters only
        // with isKidsCategory.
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
                            serie = cursor.getString(0) ?: "",
                            poster = cursor.getString(1) ?: "",
                            category = cursor.getString(2) ?: "",
                            seriesId = cursor.getString(3) ?: ""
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
        val results = searchMoviesInCategory(categoryName, 0, limit)
        // The fallback query runs only when the index search found nothing and movie_catalog_index
        // has no rows. If the index has rows, an empty result is returned as is.
        if (results.isNotEmpty() || tableHasRows("movie_catalog_index")) {
            return results
        }

        createMovieSeriesIndexes()
        val movieCategories = getMovieCategories3()
        // An empty list would produce "IN ()", which SQLite rejects, so the method returns before
        // building the query.
        if (movieCategories.isEmpty()) {
            return emptyList()
        }
        // Um placeholder "?" por categoria
        val categoriesSql = movieCategories.joinToString(",") { "?" }
        val normalizedQuery = categoryName.trim()
        // The categories fill the IN placeholders first, followed by the pattern, the limit and a
        // fixed offset of 0. For categories [a, b] and term "x", the SQL gets "?,?" and the args
        // are [a, b, "%x%", limit, "0"].
        val queryArgs = ArrayList<String>().apply {
            addAll(movieCategories)
            add("%$normalizedQuery%")
            add(limit.toString())
            add("0")
        }

        val items = ArrayList<MovieItem2>(limit)
        // Rows are grouped by name regardless of case, so duplicates collapse into one item. Each
        // MAX is taken on its own column, so logo, url and movie_id may come from different rows
        // of the same group. Unlike the search methods, this query has no catch.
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
                // The SQL only excludes empty strings, so names or urls made only of spaces are
                // dropped here.
                if (!movieName.isBlank() && !url.isBlank()) {
                    items.add(MovieItem2(movieName, logo, url, cat, movieId))
                }
            }
        }
        return items
    }

    fun getMovieById(movieId: String): MovieItem2? {
        createIndexes()
        // This returns null when no row has this movie_id. Query errors reach the caller.
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE movie_id=? LIMIT 1",
            arrayOf(movieId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return MovieItem2(
                    name    = cursor.getString(0) ?: "",
                    logo    = cursor.getString(1) ?: "",
                    url     = cursor.getString(2) ?: "",
                    category= cursor.getString(3) ?: "",
                    movieId = cursor.getString(4) ?: ""
                )
            }
        }
        return null
    }

    /** Busca séries infantis cujo nome ou categoria contém o termo informado */
    fun searchSeries(categoryName: String, offset: Int, limit: Int): List<SeriesItem> {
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
                                        serie = title,
                                        poster = cursor.getString(1) ?: "",
                                        category = category,
                                        seriesId = cursor.getString(3) ?: ""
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
                            serie = cursor.getString(0) ?: "",
                            poster = cursor.getString(1) ?: "",
                            category = cursor.getString(2) ?: "",
                            seriesId = cursor.getString(3) ?: ""
                        )
                    )
                }
            }
            results
        } catch (_: Exception) { emptyList() }
    }

    fun getSeriesPageWithFallback(offset: Int, limit: Int): List<SeriesItem> {
        val results = getSeriesPage(offset, limit)
        // An empty page falls back to the series table only while series_catalog_index is empty.
        if (results.isNotEmpty() || tableHasRows("series_catalog_index")) {
            return results
        }

        createMovieSeriesIndexes()
        val seriesCategories = getSeriesCategories3()
        // Returning here also avoids an invalid "IN ()" clause.
        if (seriesCategories.isEmpty()) {
            return emptyList()
        }
        // Um placeholder "?" por categoria
        val categoriesSql = seriesCategories.joinToString(",") { "?" }
        // The category values come first, then LIMIT and OFFSET, matching the placeholder order.
        // Unlike the movie fallback, the caller's offset is used.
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
                    items.add(SeriesItem(serieTitle, poster, cat, seriesId))
                }
            }
        }
        return items
    }

    /**
     * Busca um filme pelo nome: primeiro exato, depois por prefixo, depois por trecho.
     */
    fun getMovieByName(name: String): MovieItem2? {
        createIndexes()
        val normalizedName = name.trim()
        if (normalizedName.isBlank()) return null

        val db = dbHelper.readableDatabase
        // The exact match has no ORDER BY, so SQLite decides which row comes back when several
        // names match.
        val exact = readMovie(
            db,
            "SELECT name, logo, url, category, movie_id, tmdb_id FROM movies WHERE name = ? COLLATE NOCASE LIMIT 1",
            arrayOf(normalizedName)
        )
        if (exact != null) {
            return exact
        }
        // The prefix step uses "abc%" and ORDER BY id DESC, so the row with the highest id wins.
        val byPrefix = readMovie(
            db,
            "SELECT name, logo, url, category, movie_id, tmdb_id FROM movies WHERE name LIKE ? COLLATE NOCASE ORDER BY id DESC LIMIT 1",
            arrayOf("$normalizedName%")
        )
        if (byPrefix != null) {
            return byPrefix
        }
        // This step is reached only when no name starts with the term, because every prefix match
        // would also match "%abc%".
        return readMovie(
            db,
            "SELECT name, logo, url, category, movie_id, tmdb_id FROM movies WHERE name LIKE ? COLLATE NOCASE ORDER BY id DESC LIMIT 1",
            arrayOf("%$normalizedName%")
        )
    }
}
