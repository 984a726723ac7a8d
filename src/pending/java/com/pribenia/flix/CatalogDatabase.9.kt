package com.pribenia.flix

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds the app context, database helper and preferences; every query here opens a readable or
 * writable database from dbHelper on each call.
 */
class CatalogDatabase(
    val appContext: Context,
    val dbHelper: DatabaseHelper,
    val prefs: SharedPreferences
) {

    @Volatile
    var initialized = false

    fun getSeriesId(serie: String): String {
        dbHelper.readableDatabase.rawQuery(
            "SELECT series_id FROM series WHERE serie=? LIMIT 1",
            arrayOf(serie)
        ).use { c ->
            if (c.moveToFirst()) {
                val id = c.getString(0) ?: ""
                // A null or whitespace-only id is returned as "", the same value as a missing
                // series.
                return if (id.isBlank()) "" else id
            }
        }
        return ""
    }

    // Busca os nomes das categorias VOD no servidor; em caso de erro retorna o que já foi lido.
    fun getCategories(): List<String> {
        val list = mutableListOf<String>()
        try {
            val creds = ServerSessionManager.loadSavedCredentials(appContext)
            val (dns, user, pass) = creds
            // Both credential values are unpacked before this check, but nothing goes to the
            // network unless the saved credentials are complete.
            if (!creds.isComplete()) return emptyList()
            val url = ServerSessionManager.buildPlayerApiUrlWithDefaults(dns, user, pass, "get_vod_categories")
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            val arr = JSONArray(conn.inputStream.bufferedReader().readText())
            // If any entry lacks category_name, getString throws and the loop stops there; the
            // catch below keeps the names already read.
            for (i in 0 until arr.length()) list.add(arr.getJSONObject(i).getString("category_name"))
        } catch (e: Exception) {

        }
        // This may be a partial list. Any failure while connecting, reading or parsing is
        // swallowed.
        return list
    }

    // Usa o índice do catálogo quando pronto; sem índice, erro ou resultado vazio, cai para a busca alternativa.
    fun searchMovies(query: String, offset: Int, limit: Int): List<MovieItem2> {
        ensureSearchAndFavoriteIndexes()
        if (!isMovieIndexReady()) return searchMovies2(query, offset, limit)
        val out = try {
            // Example: the query " Matrix " becomes "%Matrix%" here and "Matrix%" on the next
            // line, so both patterns are built from the trimmed text.
            val like = "%${query.trim()}%"
            val prefixLike = "${query.trim()}%"
            val list = ArrayList<MovieItem2>(limit)
            // Rows are ranked in three groups. Rank 0 is a case-insensitive whole-name match, rank
            // 1 is a name prefix match, and rank 2 is everything else. Within each group, rows are
            // ordered by posicao and then by name.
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
                            name = c.getString(0) ?: "",
                            logo = c.getString(1) ?: "",
                            url = c.getString(2) ?: "",
                            category = c.getString(3) ?: "",
                            movie_id = c.getString(4) ?: ""
                        )
                    )
                }
            }
            list
        } catch (_: Exception) { emptyList() }
        // The fallback also runs for any empty page, including an offset past the last indexed
        // match, and after any query error.
        return if (out.isEmpty()) searchMovies2(query, offset, limit) else out
    }

    fun clearAllTables() {
        val db = dbHelper.writableDatabase
        // All ten deletes commit together. If one throws, endTransaction runs without the success
        // mark and every table keeps its rows.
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

    fun getSeriesPoster(serie: String): String {
        dbHelper.readableDatabase.rawQuery(
            "SELECT poster FROM series WHERE serie=? LIMIT 1",
            arrayOf(serie)
        ).use { c ->
            if (c.moveToFirst()) return c.getString(0) ?: ""
        }
        return ""
    }

    fun getCategoryMovies(category: String, offset: Int, limit: Int): List<MovieItem2> {
        ensureSearchAndFavoriteIndexes()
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
                            name = c.getString(0) ?: "",
                            logo = c.getString(1) ?: "",
                            url = c.getString(2) ?: "",
                            category = c.getString(3) ?: "",
                            movie_id = c.getString(4) ?: ""
                        )
                    )
                }
            }
            list
        } catch (_: Exception) { emptyList() }
        return if (out.isEmpty()) getMoviesByCategory(category, offset, limit) else out
    }

    fun searchMovieTable(query: String, offset: Int, limit: Int): List<MovieItem2> {
        // searchMovies already falls back to searchMovies2. The movies scan below runs only when
        // that also gives nothing and the index table has no rows.
        searchMovies(query, offset, limit).takeIf { it.isNotEmpty() }?.let { return it }
        // A populated index with no match ends the search here, so the movies table is never
        // consulted in that case.
        if (tableHasRows("movie_catalog_index")) return emptyList()
        ensureMovieFavoriteIndexes()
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
                // The SQL filter only rejects empty strings. This check also drops names or urls
                // made only of whitespace.
                if (name.isBlank() || url.isBlank()) continue
                list += MovieItem2(name, logo, url, category, id)
            }
            return list
        }
    }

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
        // A blank logo becomes a resource URI for the bundled icon_livetv drawable.
        val logoFinal = logo.trim().takeIf { it.isNotBlank() } ?: "android.resource://${appContext.packageName}/${R.drawable.icon_livetv}"
        val urlFinal = url.trim()
        // tvgIdFor2 wins when it is not blank, otherwise progFor1 is used. epgTitle falls back to
        // this value, so with a blank progFor1 it becomes tvgIdFor2.
        val tvgId = tvgIdFor2.trim().ifBlank { progFor1.trim() }
        // Example: "12" gives 12, while "-3", "0" and "abc" all give 0.
        val categoryId = id.trim().toIntOrNull()?.takeIf { it > 0 } ?: 0
        val item = LiveItem(
            name = name.trim(),
            logo = logoFinal,
            url = urlFinal,
            epgTitle = progFor1.trim().ifBlank { tvgId },
            group = category.trim(),
            categoryId = categoryId,
            tvgId = tvgId,
            streamId = liveUrl.trim()
        )
        // The categoryId parsed above is replaced by whatever EpgCache.resolveStreamId returns for
        // the built item.
        return item.copy(categoryId = EpgCache.resolveStreamId(item))
    }

    fun getTmdbCache(mediaType: String, key: String): TmdbDetailsCache? {
        val safeKey = key.displayName()
        // A blank key returns null before the cache table is created or queried.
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
                    overview = c.getString(0).orEmpty(),
                    date = c.getString(1).orEmpty(),
                    rating = c.getFloat(2),
                    tmdbId = c.getInt(3),
                    logoUrl = c.getString(4).orEmpty(),
                    backdropUrl = c.getString(5).orEmpty(),
                    updatedAt = c.getLong(6)
                )
            }
        } catch (_: Exception) {
            // A query error also returns null, so callers cannot tell a cache miss from a failure.
            null
        }
    }

    // Tenta o índice, depois a tabela movies paginada; se vazio, a categoria inteira sem nomes repetidos
    // e, por fim, os filmes de categorias equivalentes, paginando essas duas últimas listas em memória.
    fun getCategoryMoviesWithFallback(category: String, offset: Int, limit: Int): List<MovieItem2> {
        val indexed = getCategoryMovies(category, offset, limit)
        if (indexed.isNotEmpty()) return indexed
        ensureMovieFavoriteIndexes()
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
                list += MovieItem2(name, logo, url, movieCategory, id)
            }
            // An empty page falls through to the whole-category stage, which then pages the list
            // in memory.
            if (list.isNotEmpty()) return list
        }
        // A blank category skips both in-memory stages.
        if (category.isBlank()) return emptyList()
        dbHelper.readableDatabase.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE category=? ORDER BY name COLLATE NOCASE",
            arrayOf(category)
        ).use { c ->
            val list = ArrayList<MovieItem2>()
            // Rows are read in name order, so the first row for each foldSearchText key is kept
            // and later ones are dropped.
            val seen = HashSet<String>()
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty()
                val logo = c.getString(1).orEmpty()
                val url = c.getString(2).orEmpty()
                val movieCategory = c.getString(3).orEmpty()
                val id = c.getString(4).orEmpty()
                if (name.isBlank() || url.isBlank()) continue
                val key = foldSearchText(name)
                if (seen.add(key)) {
                    list += MovieItem2(name, logo, url, movieCategory, id)
                }
            }
            if (list.isNotEmpty()) {
                // An offset past the end stops here. The equivalent-category stage runs only when
                // this category yields no usable row at all.
                if (offset >= list.size) return emptyList()
                return list.drop(offset).take(limit)
            }
        }
        // This stage reads every named movie with a url and filters with matchesCategory in
        // Kotlin, so its cost grows with the whole table.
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
                val key = foldSearchText(name)
                if (seen.add(key)) {
                    list += MovieItem2(name, logo, url, movieCategory, id)
                }
            }
            if (offset >= list.size) return emptyList()
            return list.drop(offset).take(limit)
        }
    }

}
