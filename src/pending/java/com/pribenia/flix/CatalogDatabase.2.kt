package com.pribenia.flix

import android.content.Context
import android.content.SharedPreferences
import java.text.Normalizer
import java.util.LinkedHashMap
import java.util.Locale

internal class CatalogDatabase(
    @JvmField val appContext: Context,
    @JvmField val dbHelper: DatabaseHelper,
    @JvmField val prefs: SharedPreferences
) {

    companion object {
        @JvmField
        val LOCK = Any()

        /** Junta as listas de nomes, sem repetir nomes de mesma chave canônica, e mantém só os nomes aceitos. */
        @JvmStatic
        fun mergeDistinctNames(vararg lists: List<String>): ArrayList<String> {
            val byKey = LinkedHashMap<String, String>()
            for (list in lists) {
                for (raw in list) {
                    val name = raw.trim()
                    if (name.isBlank()) continue
                    val key = canonicalNameKey(name)
                    // Names made only of separators, such as "--", have a blank key and are
                    // dropped here.
                    if (key.isBlank()) continue
                    // The first spelling seen for a key is kept, and isAcceptedName is checked
                    // only after deduplication: if that first spelling is rejected, the key yields
                    // no name, even if a later spelling would pass.
                    byKey.putIfAbsent(key, name)
                }
            }
            return byKey.values.filterTo(ArrayList()) { isAcceptedName(it) }
        }

        /** Mescla contadores: valores positivos de [overrides] prevalecem; o resultado só guarda contadores > 0. */
        @JvmStatic
        fun mergeCategoryCounts(base: Map<String, Int>, overrides: Map<String, Int>): Map<String, Int> {
            // When one side is empty, the other map is returned as it is, without the > 0 filter
            // below.
            if (base.isEmpty()) return overrides
            if (overrides.isEmpty()) return base
            val merged = LinkedHashMap<String, Int>()
            for ((key, value) in base) {
                val override = overrides[key] ?: 0
                // An override of zero or less keeps the base value. For example, base {A=3, B=2}
                // and overrides {B=5, C=0, D=1} give {A=3, B=5, D=1}.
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
                // Lowercasing uses the device locale, so results can differ between locales. For
                // example, "  Ação & Drama " gives "acao drama".
                val lower = text.trim().lowercase(Locale.getDefault())
                Normalizer.normalize(lower, Normalizer.Form.NFD)
                    .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
                    .replace(Regex("[^a-z0-9 ]"), " ")
                    .replace(Regex("\\s+"), " ")
                    .trim()
            } catch (_: Exception) {
                // This fallback only trims and lowercases. Accents and punctuation are kept.
                text.trim().lowercase()
            }
        }

        /** Como [normalizeForSearch], mas aceita null, usa Locale.ROOT e não faz trim no fim. */
        @JvmStatic
        fun foldSearchKey(text: String?): String {
            val lower = (text?.trim() ?: "").lowercase()
            // Input is trimmed before folding but not after, so edge punctuation leaves a space:
            // "Ação!" gives "acao ". A null input gives "".
            return Normalizer.normalize(lower, Normalizer.Form.NFD)
                .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
                .replace(Regex("[^a-z0-9 ]"), " ")
                .replace(Regex("\\s+"), " ")
        }

        /** Chave canônica de um nome: lowercase, separadores (| - _ /) viram espaço e espaços colapsados. */
        @JvmStatic
        fun canonicalNameKey(text: String?): String {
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
    }

    @Volatile
    @JvmField
    var initialized = false

    // ===================================================================
    //  QUERY PRINCIPAL LIVE (SEM DUPLICADOS POR group by name)
    // ===================================================================
    fun queryLiveChannels(
        category: String? = null,
        name: String? = null,
        offset: Int,
        limit: Int
    ): ArrayList<ChannelItem> {
        ensureLiveIndexes()

        // limit must not be negative, or this constructor throws.
        val out = ArrayList<ChannelItem>(limit)
        val db = dbHelper.readableDatabase

        val cat = category?.takeIf { !it.isBlank() }
        val q = name?.takeIf { !it.isBlank() }

        val args = ArrayList<String>(4)

        // IMPORTANTE:
        // - group by name NOCASE garante 1 item por nome (sem duplicar).
        // - agregações (MAX) escolhem 1 valor estável se variar (url/logo/epg etc) entre duplicados.
        val sql = buildString {
            // Each MAX is taken on its own column. The url, logo and epg in one result row can
            // therefore come from different duplicate rows.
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
                // The category match is exact and case-sensitive on the trimmed value.
                append(" AND category = ?")
                args.add(cat.trim())
            }
            if (q != null) {
                // Any % or _ in the typed text acts as a LIKE wildcard.
                append(" AND name LIKE ? COLLATE NOCASE")
                args.add("%" + q.trim() + "%")
            }

            // Placeholders are bound in append order: category, name, limit, offset. Any new
            // filter must add its argument in the same position.
            append(" GROUP BY name COLLATE NOCASE ORDER BY name COLLATE NOCASE LIMIT ? OFFSET ?")
            args.add(limit.toString())
            args.add(offset.toString())
        }

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0)?.trim().orEmpty()
                val logo0 = c.getString(1)?.trim().orEmpty()
                val url = c.getString(2)?.trim().orEmpty()
                val cat0 = c.getString(3)?.trim().orEmpty()
                val epg = c.getString(4)?.trim().orEmpty()
                val sid = c.getString(5)?.trim().orEmpty()
                val epgCid = c.getString(6)?.trim().orEmpty()
                val catId = c.getString(7)?.trim().orEmpty()

                if (n.isBlank() || url.isBlank()) continue
                // A blank logo falls back to the bundled play_texte drawable as an
                // android.resource URI.
                val logo = if (logo0.isBlank()) {
                    "android.resource://" + appContext.packageName + "/" + R.drawable.play_texte
                } else logo0

                out.add(buildMediaItem(n, logo, url, epg, cat0, sid, epgCid, catId))
            }
        }

        return out
    }

    // -------------------------------------------------------------------
    // Garante as colunas esperadas nas tabelas de catálogo
    // (movie_catalog_index / series_catalog_index), se existirem.
    fun ensureCatalogIndexColumns() {
        // All columns share one try block, so the first failing ALTER skips every column after it.
        try {
            if (tableExists("movie_catalog_index")) {
                // SQLite only accepts an added NOT NULL column when it has a non-null default,
                // which is why each one declares a DEFAULT.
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
        if (cached.isNotEmpty()) return cached

        // 1) Catálogo, ordenado por posicao (ASC)
        val out1 = try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
            // Each category is placed by its smallest posicao.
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
            // Zero and negative counts are dropped. Order follows the map that getCategoryCounts
            // returns.
            if (v > 0) out2[k] = v
        }
        val keys2 = out2.keys.toList()
        if (keys2.isNotEmpty()) return keys2

        // 3) Último fallback: lê categorias diretamente da tabela movies (menor rowid primeiro)
        return try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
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
        if (cached.isNotEmpty()) return cached

        // 1) Catálogo, ordenado por posicao (ASC)
        val out1 = try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<String>()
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

}
