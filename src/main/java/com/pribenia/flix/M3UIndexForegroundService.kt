/*
 * Rebuilds a local SQLite catalog of live channels, movies and series from playlist JSON cached in
 * the "iptv" preferences, or in files those preferences point to, inside a foreground service that
 * shows a progress notification. onStartCommand promotes the service to the foreground and, when
 * the request's generation still matches the stored "server_generation", starts an
 * IndexingRunnable on a new thread. rebuildIndexes wipes the three content tables and refills them
 * in batched transactions. It then derives the movie and series catalog index tables and the
 * category order and count tables from those rows. ensureCurrent and publishProgress compare the
 * calling thread's generationHolder value with the stored generation, so a superseded run stops
 * with StaleGenerationException and writes no more progress. The companion holds stateless JSON,
 * URL and schema helpers shared by these steps.
 */
package com.pribenia.flix

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import indexing.StaleGenerationException
import org.json.JSONArray
import org.json.JSONObject
import com.pribenia.flix.DatabaseHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.math.max

/**
 * Instance state covers notification throttling, the per-thread generation and bookkeeping for the
 * newest run; the indexing work itself happens on threads started from onStartCommand, which call
 * back into rebuildIndexes and publishProgress.
 */
class M3UIndexForegroundService : Service() {

    /**
     * Generation of the run executing on the current thread, read by isServiceCurrent. On a thread
     * where nothing has been set, get() yields null, which is treated as 0, and generation 0
     * always counts as current, so generation checks only stop a run whose thread has stored its
     * own value here.
     */
    @JvmField
    val generationHolder = ThreadLocal<Long>()

    /**
     * Elapsed-realtime timestamp of the last posted progress notification; publishProgress posts
     * again once 700 ms have passed since it, even if neither phase nor percent moved enough.
     */
    @JvmField
    var lastNotifyElapsed = 0L

    /**
     * Percent of the last posted notification, used as the baseline for the 3-point change rule;
     * it starts at -1 because nothing has been posted yet.
     */
    @JvmField
    var lastNotifyPercent = -1

    /**
     * Phase of the last posted notification; any change of phase posts at once, so the first call
     * with a non-empty phase always counts as a change.
     */
    @JvmField
    var lastNotifyPhase = ""

    // Thread and generation of the run started last, read on the main thread by later start requests.
    private var indexThread: Thread? = null
    private var indexGeneration = 0L

    // Start id of a stale request left to the running run, which stops the service with it.
    @Volatile
    @JvmField
    var skippedStartId = 0

    // Interrompe a indexação quando a geração do servidor mudou
    fun ensureCurrent() {
        // The stored generation is read fresh on every call, so a newer request written to
        // preferences is noticed at the next check. The exception unwinds through rebuildIndexes'
        // finally blocks, where endTransaction without setTransactionSuccessful rolls back the
        // batch that was open.
        if (!isServiceCurrent(this, getSharedPreferences("iptv", MODE_PRIVATE))) {
            throw StaleGenerationException()
        }
    }

    /**
     * The service is only started, never bound, so no binder is offered.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Publishes progress for the UI through the "iptv" preferences and updates the foreground
     * notification, but only while the calling run is current; a stale run returns before writing
     * anything. Preference writes and the notification post are each wrapped so a failure there is
     * swallowed and never aborts indexing.
     */
    fun publishProgress(
        percent: Int,
        phase: String
    ) {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        // Checked before any write, so a superseded run cannot overwrite the progress of the run
        // that replaced it.
        if (!isServiceCurrent(this, prefs)) return

        // Clamped so an in-progress report never reaches 100; e.g. 120 becomes 99 and -5 becomes
        // 0.
        val safePercent = percent.coerceIn(
            0,
            99
        )
        try {
            // Each report marks the download as running and the cache as not ready and clears any
            // earlier error, so these flags stay consistent with the phase and percent written
            // beside them.
            prefs.edit()
                .putBoolean(
                    "download_running",
                    true
                )
                .putBoolean(
                    "cache_pronto",
                    false
                )
                .putString(
                    "download_phase",
                    phase
                )
                .putInt(
                    "download_percent",
                    safePercent
                )
                .putString(
                    "download_error",
                    ""
                )
                .apply()
        } catch (_: Exception) {
        }

        val now = SystemClock.elapsedRealtime()
        val phaseChanged = phase != lastNotifyPhase
        val percentChanged = kotlin.math.abs(safePercent - lastNotifyPercent) >= 3
        val timeElapsed = now - lastNotifyElapsed >= 700L
        // Posts only when the phase changed, the percent moved by 3 or more, or 700 ms passed
        // since the last post. E.g. after posting 82 "live", a call with 84 "live" 300 ms later is
        // skipped, while 85, or any call after 700 ms, posts.
        if (!phaseChanged && !percentChanged && !timeElapsed) return

        // Updated only when a notification is actually posted, so skipped calls do not reset the
        // 700 ms window or the percent baseline.
        lastNotifyElapsed = now
        lastNotifyPercent = safePercent
        lastNotifyPhase = phase

        try {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Uses id 911, the same id given to startForeground, so each post replaces the
            // foreground notification instead of adding a second one.
            manager.notify(
                911,
                buildProgressNotification(
                    safePercent,
                    phase
                )
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Builds the ongoing progress notification on the "m3u_index" channel with a text chosen by
     * phase. Because publishProgress clamps to 99, a "done" report passed through it shows the
     * failure text; the 100% text appears only when this builder is called directly with 100 or
     * more. Unknown phases such as "index" fall to the generic text.
     */
    fun buildProgressNotification(
        percent: Int,
        phase: String
    ): Notification {
        val text = when (phase) {
            "live"     -> "Indexando canais ao vivo... $percent%"
            "vod"      -> "Indexando filmes... $percent%"
            "series"   -> "Indexando séries... $percent%"
            "catalogo" -> "Finalizando catálogo... $percent%"
            "done"     -> if (percent >= 100) "Lista atualizada 100%" else "Falha ao atualizar"
            else       -> "Indexando $percent%"
        }

        // setOnlyAlertOnce keeps the frequent updates under the same id from alerting again, and
        // setOngoing marks the notification as ongoing.
        val b = NotificationCompat.Builder(
            this,
            "m3u_index"
        )
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("THEFULL TV")
            .setContentText(text)
            .setOnlyAlertOnce(true)
            .setOngoing(true)

        return b.build()
    }


    /**
     * Runs the whole rebuild and returns true if at least one of live, movies or series holds rows
     * afterwards. A StaleGenerationException from any ensureCurrent call escapes to the caller;
     * batches committed before it stay in the tables. Live, movie and series passes must run
     * before the catalog index rebuilds, which read those tables, and the index rebuilds before
     * saveCategoryCounts, which reads the indexes.
     */
    fun rebuildIndexes(prefs: SharedPreferences): Boolean {
        ensureCurrent()
        // Surrounding spaces and trailing slashes are stripped so the URL builders can append
        // "/live/..." or "/movie/..." without doubling a slash; e.g. " host:8080// " becomes
        // "host:8080".
        val host = prefs.getString(
            "host",
            ""
        )
            ?.let { it.trim() }
            ?.let { it.trimEnd('/') }
            .orEmpty()

        // Missing credentials become "", which later makes the assembled URL empty for any item
        // without a direct source, so such live and movie items are skipped.
        val user = prefs.getString(
            "user",
            ""
        )
            ?.let { it.trim() }
            .orEmpty()

        val pass = prefs.getString(
            "pass",
            ""
        )
            ?.let { it.trim() }
            .orEmpty()

        // Lê o JSON completo da categoria (onde está o NOME real)
        val liveCatJson = readCachedJson(
            prefs,
            "cache_live_cat_path",
            "cache_live_cat"
        )
        val vodCatJson = readCachedJson(
            prefs,
            "cache_vod_cat_path",
            "cache_vod_cat"
        )
        val seriesCatJson = readCachedJson(
            prefs,
            "cache_series_cat_path",
            "cache_series_cat"
        )

        // Lê os itens completos (onde estão as URLs de stream/logo)
        val liveStreamsJson = readCachedJson(
            prefs,
            "cache_live_path",
            "cache_live_json"
        )
        val vodStreamsJson = readCachedJson(
            prefs,
            "cache_vod_path",
            "cache_vod_json"
        )
        val seriesStreamsJson = readCachedJson(
            prefs,
            "cache_series_path",
            "cache_series_json"
        )

        // The category JSON is read twice: as an ordered, de-duplicated name list for the saved
        // category order, and as an id-to-name map for labelling each item.
        val liveCategoryNameList = parseCategoryNames(
            liveCatJson,
            "Outros"
        )
        val vodCategoryNameList = parseCategoryNames(
            vodCatJson,
            "Filmes"
        )
        val seriesCategoryNameList = parseCategoryNames(
            seriesCatJson,
            "Séries"
        )

        // CategoryId -> categoryName
        val liveCategoryNames = buildCategoryNameMap(
            liveCatJson,
            "Outros"
        )
        val vodCategoryNames = buildCategoryNameMap(
            vodCatJson,
            "Filmes"
        )
        val seriesCategoryNames = buildCategoryNameMap(
            seriesCatJson,
            "Séries"
        )

        // Checked again before opening the database, since reading and parsing the cached JSON can
        // take a while.
        ensureCurrent()
        val db = DatabaseHelper.cache.cacheDatabase(this).writableDatabase

        try {
            // The count tables are created here because saveCategoryCounts only deletes and
            // inserts; errors are swallowed and would show up later as a logged failure in that
            // method.
            db.execSQL("CREATE TABLE IF NOT EXISTS movie_category_counts(category TEXT PRIMARY KEY, total INTEGER NOT NULL DEFAULT 0, posicao INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE TABLE IF NOT EXISTS series_category_counts(category TEXT PRIMARY KEY, total INTEGER NOT NULL DEFAULT 0, posicao INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movie_category_counts_pos ON movie_category_counts(posicao, category COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_category_counts_pos ON series_category_counts(posicao, category COLLATE NOCASE)")
        } catch (_: Exception) {
        }

        // Migrates or creates the catalog index tables before any step below touches them; its own
        // errors are logged, not thrown.
        createIndexedTables(db)

        try {
            // All three content tables are cleared in one transaction, so either all are emptied
            // or, if a delete throws, none are and the exception leaves the method after the
            // rollback in finally.
            db.beginTransaction()
            db.delete(
                "live",
                null,
                null
            )
            db.delete(
                "movies",
                null,
                null
            )
            db.delete(
                "series",
                null,
                null
            )
            db.setTransactionSuccessful()
        } finally {
            try {
                db.endTransaction()
            } catch (_: Exception) {
            }
        }

        ensureCurrent()
        // Progress bands: live reports 82 to 87, movies 88 to 93, series 94 to 98 and the catalog
        // step 96.
        publishProgress(
            82,
            "live"
        )

        // parseJsonArray accepts a bare array or an object wrapping one; anything else yields an
        // empty array and the loop below inserts nothing.
        val liveArr = parseJsonArray(liveStreamsJson)
        val liveSql = """
        INSERT INTO live (name, logo, url, category, epg, stream_id, epg_channel_id, category_id)
        VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimIndent()

        // One compiled statement is reused for every row and closed in the outer finally;
        // clearBindings resets it before each row is bound.
        val liveStmt = db.compileStatement(liveSql)
        var liveOk = 0
        var liveBatch = 0

        try {
            db.beginTransaction()
            try {
                for (i in 0 until liveArr.length()) {
                    // (i and 127) == 0 is true at i = 0, 128, 256 and so on, which bounds how many
                    // rows a superseded run can insert before it stops.
                    if ((i and 127) == 0) ensureCurrent()
                    // Entries that are not JSON objects are skipped and count toward neither the
                    // inserts nor the batch.
                    val o = liveArr.optJSONObject(i) ?: continue

                    // Providers use different key names, so each field takes the first non-blank
                    // of several candidates; an entry with none of these keys gets an empty
                    // streamId.
                    val streamId = firstNonBlank(
                        optText(
                            o,
                            "stream_id"
                        ),
                        optText(
                            o,
                            "id"
                        ),
                        optText(
                            o,
                            "streamId"
                        ),
                        optText(
                            o,
                            "num"
                        )
                    )

                    // The literal "Canal $i" keeps name from ever being blank, so whether a row is
                    // inserted depends only on url.
                    val name = firstNonBlank(
                        optText(
                            o,
                            "name"
                        ),
                        optText(
                            o,
                            "title"
                        ),
                        optText(
                            o,
                            "stream_display_name"
                        ),
                        optText(
                            o,
                            "stream_name"
                        ),
                        "Canal $i"
                    )

                    val icon = firstNonBlank(
                        optText(
                            o,
                            "stream_icon"
                        ),
                        optText(
                            o,
                            "cover"
                        ),
                        optText(
                            o,
                            "logo"
                        ),
                        optText(
                            o,
                            "icon"
                        ),
                        optText(
                            o,
                            "stream_icon_url"
                        ),
                        optText(
                            o,
                            "thumbnail"
                        )
                    )

                    val catId = categoryIdOf(o)
                    val epgId = firstNonBlank(
                        optText(
                            o,
                            "epg_channel_id"
                        ),
                        optText(
                            o,
                            "epg"
                        ),
                        optText(
                            o,
                            "tvg_id"
                        ),
                        optText(
                            o,
                            "tvg-id"
                        )
                    )

                    // The label comes from the category list first, then the item's own name
                    // fields, then the raw id, then "Outros". E.g. category_id "17", missing from
                    // the map and with no name fields, stores category "17".
                    val catName = liveCategoryNames[catId] ?: firstNonBlank(
                        optText(
                            o,
                            "category_name"
                        ),
                        optText(
                            o,
                            "group"
                        ),
                        optText(
                            o,
                            "group-title"
                        ),
                        catId.takeIf { !it.isBlank() } ?: "Outros"
                    )

                    // An empty url, meaning no direct source and a missing host, user, password or
                    // id, keeps the row out of the table.
                    val url = resolveLiveUrl(
                        o,
                        host,
                        user,
                        pass,
                        streamId
                    )

                    if (!name.isBlank() && !url.isBlank()) {
                        // A failing insert is logged and skipped so one bad row does not end the
                        // batch; only successful inserts advance liveOk and liveBatch.
                        try {
                            liveStmt.clearBindings()
                            bindTrimmedText(
                                liveStmt,
                                1,
                                name
                            )
                            bindTrimmedText(
                                liveStmt,
                                2,
                                icon
                            )
                            bindTrimmedText(
                                liveStmt,
                                3,
                                url
                            )
                            bindTrimmedText(
                                liveStmt,
                                4,
                                catName
                            )
                            bindTrimmedText(
                                liveStmt,
                                5,
                                epgId
                            )
                            // Non-numeric or empty ids bind as 0, e.g. "abc" stores stream_id 0.
                            liveStmt.bindLong(
                                6,
                                streamId.toLongOrNull() ?: 0L
                            )
                            // The same EPG id fills both the epg and the epg_channel_id column.
                            bindTrimmedText(
                                liveStmt,
                                7,
                                epgId
                            )
                            bindTrimmedText(
                                liveStmt,
                                8,
                                catId
                            )
                            liveStmt.executeInsert()
                            liveOk++
                            liveBatch++
                        } catch (e: Exception) {
                            Log.e(
                                TAG,
                                "insert live fail idx=$i name=$name",
                                e
                            )
                        }

                        // Every 1000 successful inserts the batch is committed and a new
                        // transaction opened, so a stale stop or crash loses at most the open
                        // batch. The generation is checked first, so a superseded run throws
                        // before committing its batch.
                        if (liveBatch >= 1000) {
                            ensureCurrent()
                            db.setTransactionSuccessful()
                            db.endTransaction()
                            db.beginTransaction()
                            liveBatch = 0
                        }

                        // Reported only when entry i was inserted and i is a multiple of 1000;
                        // e.g. 5000 entries at i = 3000 give 82 + 18000 / 5000 = 85.
                        if (i % 1000 == 0) {
                            publishProgress(
                                82 + (i * 6) / liveArr.length().coerceAtLeast(1),
                                "live"
                            )
                        }
                    }
                }

                // The last partial batch commits only if the run is still current; otherwise the
                // exception skips setTransactionSuccessful and the finally block rolls the batch
                // back.
                ensureCurrent()
                db.setTransactionSuccessful()
            } finally {
                try {
                    // Errors from endTransaction are swallowed so they cannot replace an exception
                    // already leaving the loop.
                    db.endTransaction()
                } catch (_: Exception) {
                }
            }
        } finally {
            try {
                // Closed after the transaction has ended, whether the loop finished or threw.
                liveStmt.close()
            } catch (_: Exception) {
            }
        }

        ensureCurrent()
        publishProgress(
            88,
            "vod"
        )

        // Same flow as the live pass, with movie-specific keys, columns and fallbacks.
        val vodArr = parseJsonArray(vodStreamsJson)
        val vodSql = """
        INSERT INTO movies (name, logo, url, category, movie_id)
        VALUES (?, ?, ?, ?, ?)
    """.trimIndent()

        val vodStmt = db.compileStatement(vodSql)
        var vodOk = 0
        var vodBatch = 0

        try {
            db.beginTransaction()
            try {
                for (i in 0 until vodArr.length()) {
                    if ((i and 127) == 0) ensureCurrent()
                    val o = vodArr.optJSONObject(i) ?: continue

                    // movie_id is bound as text, unlike live's numeric stream_id, so a non-numeric
                    // id keeps its value.
                    val movieId = firstNonBlank(
                        optText(
                            o,
                            "stream_id"
                        ),
                        optText(
                            o,
                            "id"
                        ),
                        optText(
                            o,
                            "movie_id"
                        ),
                        optText(
                            o,
                            "num"
                        )
                    )

                    // As with live, the literal "Filme $i" keeps name non-blank, so only an empty
                    // url skips a movie.
                    val name = firstNonBlank(
                        optText(
                            o,
                            "name"
                        ),
                        optText(
                            o,
                            "title"
                        ),
                        optText(
                            o,
                            "stream_name"
                        ),
                        "Filme $i"
                    )

                    val icon = firstNonBlank(
                        optText(
                            o,
                            "stream_icon"
                        ),
                        optText(
                            o,
                            "cover"
                        ),
                        optText(
                            o,
                            "movie_image"
                        ),
                        optText(
                            o,
                            "logo"
                        ),
                        optText(
                            o,
                            "icon"
                        ),
                        optText(
                            o,
                            "thumbnail"
                        )
                    )

                    val catId = categoryIdOf(o)
                    // Same label chain as live, falling back to "Filmes" and without the
                    // "group-title" key.
                    val catName = vodCategoryNames[catId] ?: firstNonBlank(
                        optText(
                            o,
                            "category_name"
                        ),
                        optText(
                            o,
                            "group"
                        ),
                        catId.takeIf { !it.isBlank() } ?: "Filmes"
                    )

                    // A direct source is kept as given; otherwise the URL is assembled from host,
                    // credentials and movieId with the item's container extension or "mp4".
                    val url = resolveMovieUrl(
                        o,
                        host,
                        user,
                        pass,
                        movieId
                    )

                    if (!name.isBlank() && !url.isBlank()) {
                        try {
                            vodStmt.clearBindings()
                            bindTrimmedText(
                                vodStmt,
                                1,
                                name
                            )
                            bindTrimmedText(
                                vodStmt,
                                2,
                                icon
                            )
                            bindTrimmedText(
                                vodStmt,
                                3,
                                url
                            )
                            bindTrimmedText(
                                vodStmt,
                                4,
                                catName
                            )
                            bindTrimmedText(
                                vodStmt,
                                5,
                                movieId
                            )
                            vodStmt.executeInsert()
                            vodOk++
                            vodBatch++
                        } catch (e: Exception) {
                            Log.e(
                                TAG,
                                "insert vod fail idx=$i name=$name",
                                e
                            )
                        }

                        // Movies also commit every 1000 successful inserts, after the same
                        // generation check.
                        if (vodBatch >= 1000) {
                            ensureCurrent()
                            db.setTransactionSuccessful()
                            db.endTransaction()
                            db.beginTransaction()
                            vodBatch = 0
                        }

                        // E.g. 12000 movies at i = 6000 give 88 + 36000 / 12000 = 91.
                        if (i % 1000 == 0) {
                            publishProgress(
                                88 + (i * 6) / vodArr.length().coerceAtLeast(1),
                                "vod"
                            )
                        }
                    }
                }

                ensureCurrent()
                db.setTransactionSuccessful()
            } finally {
                try {
                    db.endTransaction()
                } catch (_: Exception) {
                }
            }
        } finally {
            try {
                vodStmt.close()
            } catch (_: Exception) {
            }
        }

        ensureCurrent()
        publishProgress(
            94,
            "series"
        )

        // Series follow the same flow but need an id rather than a URL, commit every 500 rows and
        // report every 500 entries.
        val serArr = parseJsonArray(seriesStreamsJson)
        val serSql = """
        INSERT INTO series (serie, logo, poster, category, series_id, plot, rating, year, tmdb_id)
        VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimIndent()

        val serStmt = db.compileStatement(serSql)
        var serOk = 0
        var serBatch = 0

        try {
            db.beginTransaction()
            try {
                for (i in 0 until serArr.length()) {
                    if ((i and 127) == 0) ensureCurrent()
                    val o = serArr.optJSONObject(i) ?: continue

                    // series_id is tried first, then the generic id keys used by the other passes.
                    val seriesId = firstNonBlank(
                        optText(
                            o,
                            "series_id"
                        ),
                        optText(
                            o,
                            "stream_id"
                        ),
                        optText(
                            o,
                            "id"
                        ),
                        optText(
                            o,
                            "num"
                        )
                    )

                    // The literal "Série $i" keeps name non-blank, so only a missing seriesId
                    // skips an entry.
                    val name = firstNonBlank(
                        optText(
                            o,
                            "name"
                        ),
                        optText(
                            o,
                            "title"
                        ),
                        optText(
                            o,
                            "series_name"
                        ),
                        "Série $i"
                    )

                    val icon = firstNonBlank(
                        optText(
                            o,
                            "cover"
                        ),
                        optText(
                            o,
                            "stream_icon"
                        ),
                        optText(
                            o,
                            "poster"
                        ),
                        optText(
                            o,
                            "logo"
                        ),
                        optText(
                            o,
                            "icon"
                        ),
                        optText(
                            o,
                            "thumbnail"
                        )
                    )

                    val catId = categoryIdOf(o)
                    val catName = seriesCategoryNames[catId] ?: firstNonBlank(
                        optText(
                            o,
                            "category_name"
                        ),
                        optText(
                            o,
                            "group"
                        ),
                        catId.takeIf { !it.isBlank() } ?: "Séries"
                    )

                    // No URL is built for series; the id is what rebuildSeriesIndex later uses as
                    // the catalog key.
                    if (!name.isBlank() && !seriesId.isBlank()) {
                        try {
                            serStmt.clearBindings()
                            bindTrimmedText(
                                serStmt,
                                1,
                                name
                            )
                            bindTrimmedText(
                                serStmt,
                                2,
                                icon
                            )
                            // The one chosen image fills both logo and poster.
                            bindTrimmedText(
                                serStmt,
                                3,
                                icon
                            )
                            bindTrimmedText(
                                serStmt,
                                4,
                                catName
                            )
                            bindTrimmedText(
                                serStmt,
                                5,
                                seriesId
                            )
                            // plot, rating, year and tmdb_id are stored as NULL by this pass.
                            serStmt.bindNull(6)
                            serStmt.bindNull(7)
                            serStmt.bindNull(8)
                            serStmt.bindNull(9)
                            serStmt.executeInsert()
                            serOk++
                            serBatch++
                        } catch (e: Exception) {
                            Log.e(
                                TAG,
                                "insert series fail idx=$i name=$name",
                                e
                            )
                        }

                        // Series commit every 500 inserted rows instead of 1000.
                        if (serBatch >= 500) {
                            ensureCurrent()
                            db.setTransactionSuccessful()
                            db.endTransaction()
                            db.beginTransaction()
                            serBatch = 0
                        }

                        // E.g. 2000 series at i = 1000 give 94 + 5000 / 2000 = 96.
                        if (i % 500 == 0) {
                            publishProgress(
                                94 + (i * 5) / serArr.length().coerceAtLeast(1),
                                "series"
                            )
                        }
                    }
                }

                ensureCurrent()
                db.setTransactionSuccessful()
            } finally {
                try {
                    db.endTransaction()
                } catch (_: Exception) {
                }
            }
        } finally {
            try {
                serStmt.close()
            } catch (_: Exception) {
            }
        }

        ensureCurrent()
        publishProgress(
            96,
            "catalogo"
        )
        // Tracks whether beginTransaction succeeded, so finally calls endTransaction only for a
        // transaction this block opened.
        var movieTransactionOpen = false
        var movieStmt: SQLiteStatement? = null
        try {
            // Called again before the index rebuild so the table has the columns the insert below
            // names.
            createIndexedTables(db)

            db.beginTransaction()
            movieTransactionOpen = true
            // Clearing and refilling share one transaction, so a failure anywhere rolls back the
            // delete as well and the previous movie index stays.
            db.delete(
                "movie_catalog_index",
                null,
                null
            )

            // content_key "movie_row_<rowid>" is unique for each source row, so OR REPLACE never
            // merges two movies here.
            movieStmt = db.compileStatement(
                """
            INSERT OR REPLACE INTO movie_catalog_index(content_key, name, logo, url, category, movie_id, posicao, is_kids)
            VALUES(?,?,?,?,?,?,?,?)
            """.trimIndent()
            )

            var pos = 0
            // rowid grows with each insert, so this order follows the JSON order, and posicao
            // numbers the rows 0, 1, 2 and so on in it. bindTrimmedText stored blank values as
            // NULL, and NULL<>'' is not true in SQL, so those rows are filtered out along with
            // empty strings.
            db.rawQuery(
                """
            SELECT rowid, name, logo, url, category, movie_id
            FROM movies
            WHERE name<>'' AND url<>''
            ORDER BY rowid ASC
            """.trimIndent(),
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val rowId = c.getLong(0)
                    val name = c.getString(1).orEmpty()
                    val logo = c.getString(2).orEmpty()
                    val url = c.getString(3).orEmpty()
                    val category = c.getString(4).orEmpty()
                    val movieId = c.getString(5).orEmpty()

                    if (name.isBlank() || url.isBlank()) continue
                    movieStmt.clearBindings()
                    bindTrimmedText(
                        movieStmt,
                        1,
                        "movie_row_$rowId"
                    )
                    bindTrimmedText(
                        movieStmt,
                        2,
                        name
                    )
                    bindTrimmedText(
                        movieStmt,
                        3,
                        logo
                    )
                    bindTrimmedText(
                        movieStmt,
                        4,
                        url
                    )
                    bindTrimmedText(
                        movieStmt,
                        5,
                        category
                    )
                    bindTrimmedText(
                        movieStmt,
                        6,
                        movieId
                    )
                    movieStmt.bindLong(
                        7,
                        pos.toLong()
                    )
                    // is_kids is derived from the category label, e.g. "Desenhos" gives 1 and
                    // "Terror" gives 0.
                    movieStmt.bindLong(
                        8,
                        if (isKidsCategory(category)) 1L else 0L
                    )
                    movieStmt.executeInsert()
                    pos++
                }
            }

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Logged rather than thrown, so the series index and the category steps still run
            // after a failed movie index.
            Log.e(TAG, "Falha reconstruindo índice rápido de filmes", e)
        } finally {
            if (movieTransactionOpen) {
                try {
                    db.endTransaction()
                } catch (_: Exception) {
                }
            }
            try {
                movieStmt?.close()
            } catch (_: Exception) {
            }
        }
        // Runs after the movie index and before saveCategoryCounts, which reads both catalog index
        // tables.
        rebuildSeriesIndex(db)

        // When the category JSON yields no names, the order falls back to the distinct categories
        // found in the freshly filled table, sorted without regard to case.
        saveCategoryOrder(db, "live_categories_order", liveCategoryNameList.ifEmpty { loadCategoryNames(db, "live") })
        saveCategoryOrder(db, "movie_categories_order", vodCategoryNameList.ifEmpty { loadCategoryNames(db, "movies") })
        val seriesOrder = seriesCategoryNameList.ifEmpty { loadCategoryNames(db, "series") }
        saveCategoryOrder(db, "series_categories_order", seriesOrder)
        // Counts are taken from the catalog index tables; the name and value column arguments are
        // replaced inside saveCategoryCounts for "movies" and "series".
        saveCategoryCounts(db, "movie_category_counts", "movies", vodCategoryNameList.ifEmpty { loadCategoryNames(db, "movies") }, "name", "url")
        saveCategoryCounts(db, "series_category_counts", "series", seriesOrder, "serie", "series_id")

        // countRows has no error handling of its own, so a failing count propagates out of
        // rebuildIndexes.
        val liveTotal = countRows(db, "live")
        val vodTotal = countRows(db, "movies")
        val seriesTotal = countRows(db, "series")

        // A run superseded by now stops before writing its debug counters.
        ensureCurrent()
        try {
            // debug_insert_* holds the rows this pass inserted; debug_db_* holds the rows present
            // in the tables afterwards.
            prefs.edit()
                .putInt(
                    "debug_insert_live",
                    liveOk
                )
                .putInt(
                    "debug_insert_vod",
                    vodOk
                )
                .putInt(
                    "debug_insert_series",
                    serOk
                )
                .putInt(
                    "debug_db_live",
                    liveTotal
                )
                .putInt(
                    "debug_db_vod",
                    vodTotal
                )
                .putInt(
                    "debug_db_series",
                    seriesTotal
                )
                .apply()
        } catch (_: Exception) {
        }

        // False only when all three tables are empty, e.g. when no cached JSON could be read or
        // parsed.
        return liveTotal > 0 || vodTotal > 0 || seriesTotal > 0
    }

    /**
     * Promotes the service to the foreground on every start request, then either starts a new
     * indexing thread for a current generation or arranges for a stale request's start id to be
     * stopped.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        // A request without the extra, and a redelivery with a null intent, both take the stored
        // generation, which compares equal to itself and so counts as current.
        val generation = if (intent != null) {
            intent.getLongExtra(
                "server_generation",
                prefs.getLong("server_generation", 0L)
            )
        } else {
            prefs.getLong("server_generation", 0L)
        }
        // Notification channels exist only from API 26 on; creating a channel whose id already
        // exists is allowed, so this runs on every request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannels.noop()
            manager.createNotificationChannel(NotificationChannels.createIndexChannel())
        }

        // The initial text is the generic "Indexando 80%" because "index" matches no named phase;
        // publishProgress later replaces it under the same id.
        startForeground(
            911,
            buildProgressNotification(
                80,
                "index"
            )
        )

        // Every request reaches startForeground above. A stale one then starts no work; while a
        // current run is still indexing, that run stops the service in its place.
        if (!isGenerationCurrent(prefs, generation)) {
            // stopSelf(startId) stops the service only if this is the most recent start id. Only
            // one skipped id is kept, so a later stale request overwrites an earlier one while the
            // current run is still alive.
            if (indexThread?.isAlive == true && isGenerationCurrent(prefs, indexGeneration)) skippedStartId = startId
            else stopSelf(startId)
            return START_NOT_STICKY
        }

        // Any earlier thread is left running; indexThread and indexGeneration now describe only
        // this newest run, which receives its own start id.
        Thread(
            IndexingRunnable(
                this,
                generation,
                prefs,
                startId
            )
        ).also { indexThread = it; indexGeneration = generation }.start()

        // START_NOT_STICKY: the system does not recreate the service after killing it unless start
        // intents are still pending.
        return START_NOT_STICKY
    }

    companion object {
        private const val TAG = "M3UIndexService"

        /**
         * Generation 0 or below always counts as current; otherwise it must equal the stored
         * value. E.g. with 7 stored, 7 is current, 6 is not, and 0 is.
         */
        @JvmStatic
        fun isGenerationCurrent(
            prefs: SharedPreferences,
            generation: Long
        ): Boolean = generation <= 0L || prefs.getLong("server_generation", 0L) == generation

        /**
         * Checks the generation stored in the calling thread's generationHolder, so the same
         * service answers differently on different threads.
         */
        @JvmStatic
        fun isServiceCurrent(
            service: M3UIndexForegroundService,
            prefs: SharedPreferences
        ): Boolean = isGenerationCurrent(
            prefs,
            service.generationHolder.get() ?: 0L
        )

        /**
         * Looks the name up in sqlite_master; any query failure reports false.
         */
        @JvmStatic
        fun tableExists(
            db: SQLiteDatabase,
            tableName: String
        ): Boolean = try {
            db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=? LIMIT 1",
                arrayOf(tableName)
            ).use { c -> c.moveToFirst() }
        } catch (_: Exception) {
            false
        }

        @JvmStatic
        fun columnExists(
            db: SQLiteDatabase,
            tableName: String,
            column: String
        ): Boolean {
            return try {
                db.rawQuery(
                    "PRAGMA table_info($tableName)",
                    null
                ).use { c ->
                    while (c.moveToNext()) {
                        val name = c.getString(1).orEmpty()
                        if (name.equals(column, ignoreCase = true)) return true
                    }
                    false
                }
            } catch (_: Exception) {
                false
            }
        }

        /**
         * SQLite only accepts a NOT NULL column from ALTER TABLE when it has a default, which
         * every definition passed in this file includes; any failure is swallowed.
         */
        @JvmStatic
        fun addColumnIfMissing(
            db: SQLiteDatabase,
            tableName: String,
            column: String,
            definition: String
        ) {
            try {
                if (tableExists(db, tableName) && !columnExists(db, tableName, column)) {
                    db.execSQL("ALTER TABLE $tableName ADD COLUMN $column $definition")
                }
            } catch (_: Exception) {
            }
        }

        /**
         * Blank input, text that is neither an object nor an array, or invalid JSON all yield an
         * empty array, the last one also logged, so callers never see a parse exception.
         */
        @JvmStatic
        fun parseJsonArray(json: String): JSONArray {
            if (json.isBlank()) return JSONArray()
            return try {
                val clean = json.trim()

                when {
                    clean.startsWith("[") -> JSONArray(clean)

                    clean.startsWith("{") -> {
                        val obj = JSONObject(clean)
                        // Keys are tried in this order and the first array wins, e.g.
                        // {"data":[1],"items":[2]} yields [1]; an object with none of them yields
                        // an empty array.
                        val keys = listOf(
                            "results",
                            "data",
                            "items",
                            "series",
                            "movies",
                            "streams",
                            "categories",
                            "records",
                            "channels",
                            "live_streams",
                            "vod_streams"
                        )
                        for (k in keys) {
                            val arr = obj.optJSONArray(k)
                            if (arr != null) return arr
                        }
                        JSONArray()
                    }

                    else -> JSONArray()
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "JSON inválido",
                    e
                )
                JSONArray()
            }
        }

        /**
         * Non-string values use toString, e.g. the number 42 gives "42" and true gives "true".
         */
        @JvmStatic
        fun asTrimmedText(value: Any?): String = when (value) {
            null -> ""
            is String -> value.trim()
            else -> value.toString().trim()
        }

        /**
         * Missing keys and JSON null both give "", so callers can chain candidates through
         * firstNonBlank.
         */
        @JvmStatic
        fun optText(
            obj: JSONObject,
            key: String
        ): String = try {
            if (!obj.has(key) || obj.isNull(key)) {
                ""
            } else {
                asTrimmedText(obj.get(key))
            }
        } catch (_: Exception) {
            ""
        }

        /**
         * Returns the first value that is non-blank after trimming, in its trimmed form; nulls
         * count as blank. E.g. ("", "  ", " A ") gives "A", and all blank gives "".
         */
        @JvmStatic
        fun firstNonBlank(vararg values: String?): String {
            for (value in values) {
                val clean = value.orEmpty().trim()
                if (!clean.isBlank()) return clean
            }
            return ""
        }

        /**
         * Takes the first of four scalar id keys, else the first element of a category_ids array.
         * E.g. {"category_ids":[12,15]} gives "12"; no match gives "".
         */
        @JvmStatic
        fun categoryIdOf(obj: JSONObject): String {
            firstNonBlank(
                optText(
                    obj,
                    "category_id"
                ),
                optText(
                    obj,
                    "categoryId"
                ),
                optText(
                    obj,
                    "genre_id"
                ),
                optText(
                    obj,
                    "group_id"
                )
            ).takeIf { !it.isBlank() }?.let { return it }

            return try {
                val arr = obj.optJSONArray("category_ids")
                if (arr != null && arr.length() > 0) {
                    asTrimmedText(arr.opt(0))
                } else {
                    ""
                }
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * SimpleDateFormat uses the device's default time zone, so the same instant can give
         * different days on different devices; any failure gives "".
         */
        @JvmStatic
        fun formatDay(timeMillis: Long): String = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))
        } catch (_: Exception) {
            ""
        }

        /**
         * Prefers the file named under pathKey. If that path is blank, absent, not a regular file
         * or unreadable (logged), the JSON string stored under fallbackKey is used, and "" if that
         * is missing too.
         */
        @JvmStatic
        fun readCachedJson(
            prefs: SharedPreferences,
            pathKey: String,
            fallbackKey: String
        ): String {
            try {
                val path = prefs.getString(
                    pathKey,
                    ""
                )?.let { it.trim() }.orEmpty()
                if (!path.isBlank()) {
                    val file = File(path)
                    if (file.exists() && file.isFile) return file.readText(Charsets.UTF_8)
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Falha lendo cache em arquivo: $pathKey",
                    e
                )
            }
            return prefs.getString(
                fallbackKey,
                ""
            ).orEmpty()
        }

        /**
         * Keeps the first spelling of each name in JSON order and drops later ones that match
         * ignoring case. Entries with no name share fallbackName, so several unnamed categories
         * collapse into one. E.g. [{"category_name":"Esportes"},{"name":"esportes"},{}] with
         * fallback "Outros" gives ["Esportes", "Outros"].
         */
        @JvmStatic
        fun parseCategoryNames(
            json: String,
            fallbackName: String
        ): ArrayList<String> {
            val arr = parseJsonArray(json)
            // Capacity is the entry count, at least 16, to avoid regrowth for typical lists.
            val out = ArrayList<String>(max(arr.length(), 16))
            val seen = HashSet<String>()

            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val name = firstNonBlank(
                    optText(
                        obj,
                        "category_name"
                    ),
                    optText(
                        obj,
                        "name"
                    ),
                    optText(
                        obj,
                        "title"
                    ),
                    fallbackName
                )
                val key = name.trim().lowercase(Locale.ROOT)
                if (!name.isBlank() && seen.add(key)) {
                    out.add(name)
                }
            }

            return out
        }

        /**
         * Maps each category id to its name; entries without any id are left out, and a repeated
         * id keeps the later name. Ids are compared as text, so a numeric 5 and a string "5" both
         * become key "5", matching what categoryIdOf returns for items.
         */
        @JvmStatic
        fun buildCategoryNameMap(
            json: String,
            fallbackName: String
        ): HashMap<String, String> {
            val arr = parseJsonArray(json)
            val out = HashMap<String, String>(max(arr.length(), 16))

            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val id = firstNonBlank(
                    optText(
                        obj,
                        "category_id"
                    ),
                    optText(
                        obj,
                        "id"
                    ),
                    optText(
                        obj,
                        "categoryId"
                    )
                )
                val name = firstNonBlank(
                    optText(
                        obj,
                        "category_name"
                    ),
                    optText(
                        obj,
                        "name"
                    ),
                    optText(
                        obj,
                        "title"
                    ),
                    fallbackName
                )
                if (!id.isBlank()) out[id] = name
            }

            return out
        }

        /**
         * A direct source field is returned as given. Otherwise a URL is assembled only when host,
         * user, password and id are all present.
         */
        @JvmStatic
        fun resolveLiveUrl(
            obj: JSONObject,
            base: String,
            user: String,
            pass: String,
            streamId: String
        ): String {
            val direct = firstNonBlank(
                optText(
                    obj,
                    "direct_source"
                ),
                optText(
                    obj,
                    "source"
                ),
                optText(
                    obj,
                    "stream_url"
                ),
                optText(
                    obj,
                    "url"
                ),
                optText(
                    obj,
                    "playlist_url"
                )
            )
            if (!direct.isBlank()) return direct
            if (base.isBlank() || user.isBlank() || pass.isBlank() || streamId.isBlank()) {
                return ""
            }

            val directLower = direct.lowercase(Locale.ROOT)
            var ext = firstNonBlank(
                optText(
                    obj,
                    "container_extension"
                ),
                optText(
                    obj,
                    "extension"
                ),
                optText(
                    obj,
                    "ext"
                )
            ).lowercase(Locale.ROOT)

            // The extension is m3u8 only when the item says so; any other or missing extension
            // gives ts. E.g. id 42 with container_extension "M3U8" gives base/live/u/p/42.m3u8,
            // and with "mp4" gives base/live/u/p/42.ts.
            ext = when {
                ext == "m3u8" -> "m3u8"
                ext == "ts" -> "ts"
                directLower.contains(".m3u8") -> "m3u8"
                directLower.contains(".ts") -> "ts"
                else -> "ts"
            }

            return if (ext == "m3u8") {
                "$base/live/$user/$pass/$streamId.m3u8"
            } else {
                "$base/live/$user/$pass/$streamId.ts"
            }
        }

        /**
         * A direct source wins as given; otherwise host, user, password and movieId are all
         * required, and the extension is taken as stored with "mp4" as the default. E.g. id 7
         * without an extension gives base/movie/u/p/7.mp4, while "MKV" keeps its case.
         */
        @JvmStatic
        fun resolveMovieUrl(
            obj: JSONObject,
            base: String,
            user: String,
            pass: String,
            movieId: String
        ): String {
            val direct = firstNonBlank(
                optText(
                    obj,
                    "direct_source"
                ),
                optText(
                    obj,
                    "source"
                ),
                optText(
                    obj,
                    "stream_url"
                ),
                optText(
                    obj,
                    "url"
                ),
                optText(
                    obj,
                    "playlist_url"
                )
            )
            if (!direct.isBlank()) return direct
            if (base.isBlank() || user.isBlank() || pass.isBlank() || movieId.isBlank()) {
                return ""
            }
            val ext = firstNonBlank(
                optText(
                    obj,
                    "container_extension"
                ),
                optText(
                    obj,
                    "containerExtension"
                ),
                optText(
                    obj,
                    "extension"
                ),
                "mp4"
            )
            return "$base/movie/$user/$pass/$movieId.$ext"
        }

        /**
         * Unlike tableExists, query errors such as a missing table propagate to the caller.
         */
        @JvmStatic
        fun countRows(
            db: SQLiteDatabase,
            tableName: String
        ): Int = db.rawQuery(
            "SELECT COUNT(1) FROM $tableName",
            null
        ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

        /**
         * Brings both catalog index tables to the expected schema and creates their lookup
         * indexes. Any exception is logged and ends the remaining steps of this method without
         * reaching the caller.
         */
        @JvmStatic
        fun createIndexedTables(db: SQLiteDatabase) {
            try {
                migrateCatalogTables(db)

                // A second check after migration: a catalog table still lacking content_key or
                // is_kids is dropped, so the CREATE TABLE IF NOT EXISTS below rebuilds it with the
                // full schema.
                if (tableExists(
                        db,
                        "movie_catalog_index"
                    ) &&
                    (
                            (
                                !columnExists(
                                    db,
                                    "movie_catalog_index",
                                    "content_key"
                                )
                                    ) || (
                            !columnExists(
                                db,
                                "movie_catalog_index",
                                "is_kids"
                            )
                        )
                            )
                ) {
                    db.execSQL("DROP TABLE IF EXISTS movie_catalog_index")
                }

                if (tableExists(
                        db,
                        "series_catalog_index"
                    ) &&
                    (
                            (
                                !columnExists(
                                    db,
                                    "series_catalog_index",
                                    "content_key"
                                )
                                    ) || (
                            !columnExists(
                                db,
                                "series_catalog_index",
                                "is_kids"
                            )
                        )
                            )
                ) {
                    db.execSQL("DROP TABLE IF EXISTS series_catalog_index")
                }

                // content_key is the primary key; the movie index fills it with
                // "movie_row_<rowid>" and the series index with the series id.
                db.execSQL(
                    """
                CREATE TABLE IF NOT EXISTS movie_catalog_index (
                    content_key TEXT PRIMARY KEY,
                    name TEXT NOT NULL DEFAULT '',
                    logo TEXT NOT NULL DEFAULT '',
                    url TEXT NOT NULL DEFAULT '',
                    category TEXT NOT NULL DEFAULT '',
                    movie_id TEXT NOT NULL DEFAULT '',
                    posicao INTEGER NOT NULL DEFAULT 0,
                    is_kids INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
                )
                db.execSQL(
                    """
                CREATE TABLE IF NOT EXISTS series_catalog_index (
                    content_key TEXT PRIMARY KEY,
                    serie TEXT NOT NULL DEFAULT '',
                    poster TEXT NOT NULL DEFAULT '',
                    category TEXT NOT NULL DEFAULT '',
                    series_id TEXT NOT NULL DEFAULT '',
                    posicao INTEGER NOT NULL DEFAULT 0,
                    is_kids INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
                )

                // Each index is created only when its columns exist, so a table left with an older
                // shape does not make the statement fail.
                if (columnExists(
                        db,
                        "movie_catalog_index",
                        "posicao"
                    ) && columnExists(
                        db,
                        "movie_catalog_index",
                        "name"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_movie_catalog_index_pos ON movie_catalog_index(posicao, name COLLATE NOCASE)"
                    )
                }
                if (columnExists(
                        db,
                        "movie_catalog_index",
                        "category"
                    ) && columnExists(
                        db,
                        "movie_catalog_index",
                        "posicao"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_movie_catalog_index_cat ON movie_catalog_index(category, posicao)"
                    )
                }
                if (columnExists(
                        db,
                        "movie_catalog_index",
                        "is_kids"
                    ) && columnExists(
                        db,
                        "movie_catalog_index",
                        "posicao"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_movie_catalog_index_kids ON movie_catalog_index(is_kids, posicao)"
                    )
                }
                if (columnExists(
                        db,
                        "movie_catalog_index",
                        "name"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_movie_catalog_index_name ON movie_catalog_index(name COLLATE NOCASE)"
                    )
                }

                if (columnExists(
                        db,
                        "series_catalog_index",
                        "posicao"
                    ) && columnExists(
                        db,
                        "series_catalog_index",
                        "serie"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_series_catalog_index_pos ON series_catalog_index(posicao, serie COLLATE NOCASE)"
                    )
                }
                if (columnExists(
                        db,
                        "series_catalog_index",
                        "category"
                    ) && columnExists(
                        db,
                        "series_catalog_index",
                        "posicao"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_series_catalog_index_cat ON series_catalog_index(category, posicao)"
                    )
                }
                if (columnExists(
                        db,
                        "series_catalog_index",
                        "is_kids"
                    ) && columnExists(
                        db,
                        "series_catalog_index",
                        "posicao"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_series_catalog_index_kids ON series_catalog_index(is_kids, posicao)"
                    )
                }
                if (columnExists(
                        db,
                        "series_catalog_index",
                        "serie"
                    )
                ) {
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS idx_series_catalog_index_name ON series_catalog_index(serie COLLATE NOCASE)"
                    )
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Falha criando tabelas de índice rápido",
                    e
                )
            }
        }

        /**
         * Matches fragments anywhere in the lowercased, trimmed name, so any name containing one
         * of them counts. E.g. "Desenhos Animados" and "Filmes em Família" give true; "Ação" gives
         * false.
         */
        @JvmStatic
        fun isKidsCategory(categoryName: String): Boolean {
            val c = categoryName.trim().lowercase(Locale.ROOT)
            return c.contains("infant") ||
                    c.contains("anime") ||
                    c.contains("anima") ||
                    c.contains("cartoon") ||
                    c.contains("desenho") ||
                    c.contains("kids") ||
                    c.contains("kid") ||
                    c.contains("crianca") ||
                    c.contains("crianças") ||
                    c.contains("famil") ||
                    c.contains("family") ||
                    c.contains("crunchyroll")
        }

        /**
         * A catalog table without content_key is dropped, since SQLite cannot add a primary key
         * column with ALTER TABLE; otherwise every missing column is added with a NOT NULL
         * default. Errors are swallowed, and createIndexedTables checks the result again.
         */
        @JvmStatic
        fun migrateCatalogTables(db: SQLiteDatabase) {
            try {
                if (tableExists(
                        db,
                        "movie_catalog_index"
                    )
                ) {
                    if (!columnExists(
                            db,
                            "movie_catalog_index",
                            "content_key"
                        )
                    ) {
                        db.execSQL("DROP TABLE IF EXISTS movie_catalog_index")
                    } else {
                        val movieAdds = listOf(
                            "is_kids" to "INTEGER NOT NULL DEFAULT 0",
                            "posicao" to "INTEGER NOT NULL DEFAULT 0",
                            "movie_id" to "TEXT NOT NULL DEFAULT ''",
                            "url" to "TEXT NOT NULL DEFAULT ''",
                            "logo" to "TEXT NOT NULL DEFAULT ''",
                            "category" to "TEXT NOT NULL DEFAULT ''",
                            "name" to "TEXT NOT NULL DEFAULT ''"
                        )
                        for ((column, definition) in movieAdds) {
                            addColumnIfMissing(
                                db,
                                "movie_catalog_index",
                                column,
                                definition
                            )
                        }
                    }
                }

                if (tableExists(
                        db,
                        "series_catalog_index"
                    )
                ) {
                    if (!columnExists(
                            db,
                            "series_catalog_index",
                            "content_key"
                        )
                    ) {
                        db.execSQL("DROP TABLE IF EXISTS series_catalog_index")
                    } else {
                        val seriesAdds = listOf(
                            "is_kids" to "INTEGER NOT NULL DEFAULT 0",
                            "posicao" to "INTEGER NOT NULL DEFAULT 0",
                            "series_id" to "TEXT NOT NULL DEFAULT ''",
                            "poster" to "TEXT NOT NULL DEFAULT ''",
                            "category" to "TEXT NOT NULL DEFAULT ''",
                            "serie" to "TEXT NOT NULL DEFAULT ''"
                        )
                        for ((column, definition) in seriesAdds) {
                            addColumnIfMissing(
                                db,
                                "series_catalog_index",
                                column,
                                definition
                            )
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }

        /**
         * Blank or null values are stored as NULL rather than "", which the later filters such as
         * name<>'' also exclude, since comparing NULL is never true.
         */
        @JvmStatic
        fun bindTrimmedText(
            statement: SQLiteStatement,
            index: Int,
            value: String?
        ) {
            val clean = value.orEmpty().trim()
            if (clean.isBlank()) {
                statement.bindNull(index)
            } else {
                statement.bindString(
                    index,
                    clean
                )
            }
        }

        /**
         * Rebuilds series_catalog_index from the series table in one transaction, in the same way
         * the movie index is rebuilt; a failure is logged and rolled back, leaving the previous
         * index.
         */
        @JvmStatic
        fun rebuildSeriesIndex(db: SQLiteDatabase) {
            var transactionOpen = false
            var statement: SQLiteStatement? = null
            try {
                createIndexedTables(db)
                db.beginTransaction()
                transactionOpen = true
                db.delete(
                    "series_catalog_index",
                    null,
                    null
                )

                statement = db.compileStatement(
                    """
                INSERT OR REPLACE INTO series_catalog_index(content_key, serie, poster, category, series_id, posicao, is_kids)
                VALUES(?,?,?,?,?,?,?)
                """.trimIndent()
                )

                var pos = 0
                db.rawQuery(
                    """
                SELECT rowid, serie, poster, category, series_id
                FROM series
                WHERE serie<>'' AND series_id<>''
                ORDER BY rowid ASC
                """.trimIndent(),
                    null
                ).use { c ->
                    while (c.moveToNext()) {
                        val rowId = c.getLong(0)
                        val name = c.getString(1).orEmpty()
                        val poster = c.getString(2).orEmpty()
                        val category = c.getString(3).orEmpty()
                        val seriesId = c.getString(4).orEmpty()

                        if (name.isBlank() || seriesId.isBlank()) continue

                        // Keyed by series id, so when two rows share an id the later one replaces
                        // the earlier, while pos still advances and leaves a gap. E.g. ids A, B, A
                        // end with B at posicao 1 and A at 2, with 0 unused.
                        val contentKey = seriesId.trim().ifBlank { "series_row_$rowId" }
                        statement.clearBindings()
                        bindTrimmedText(
                            statement,
                            1,
                            contentKey
                        )
                        bindTrimmedText(
                            statement,
                            2,
                            name
                        )
                        bindTrimmedText(
                            statement,
                            3,
                            poster
                        )
                        bindTrimmedText(
                            statement,
                            4,
                            category
                        )
                        bindTrimmedText(
                            statement,
                            5,
                            seriesId
                        )
                        statement.bindLong(
                            6,
                            pos.toLong()
                        )
                        statement.bindLong(
                            7,
                            if (isKidsCategory(category)) 1L else 0L
                        )
                        statement.executeInsert()
                        pos++
                    }
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Falha reconstruindo índice rápido de séries",
                    e
                )
            } finally {
                if (transactionOpen) {
                    try {
                        db.endTransaction()
                    } catch (_: Exception) {
                    }
                }
                try {
                    statement?.close()
                } catch (_: Exception) {
                }
            }
        }

        /**
         * Replaces the whole order table with names at posicao 0, 1, 2 and so on, in one
         * transaction; any SQL failure is logged and rolled back, keeping the old order.
         */
        @JvmStatic
        fun saveCategoryOrder(
            db: SQLiteDatabase,
            tableName: String,
            names: List<String>
        ) {
            // An empty list leaves the existing order untouched instead of clearing it.
            if (names.isEmpty()) return

            var transactionOpen = false
            var statement: SQLiteStatement? = null

            try {
                db.beginTransaction()
                transactionOpen = true
                db.delete(
                    tableName,
                    null,
                    null
                )

                // The target table needs nome and posicao columns; it is not created here.
                statement = db.compileStatement("INSERT INTO $tableName(nome, posicao) VALUES(?, ?)")

                for ((index, name) in names.withIndex()) {
                    statement.clearBindings()
                    statement.bindString(
                        1,
                        name
                    )
                    statement.bindLong(
                        2,
                        index.toLong()
                    )
                    statement.executeInsert()
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Falha salvando ordem de categorias em $tableName",
                    e
                )
            } finally {
                if (transactionOpen) {
                    try {
                        db.endTransaction()
                    } catch (_: Exception) {
                    }
                }
                try {
                    statement?.close()
                } catch (_: Exception) {
                }
            }
        }

        /**
         * Returns the distinct non-empty categories of a table, or an empty list after logging a
         * failure, which makes saveCategoryOrder keep its old data.
         */
        @JvmStatic
        fun loadCategoryNames(
            db: SQLiteDatabase,
            tableName: String
        ): List<String> {
            val names = ArrayList<String>()

            try {
                // DISTINCT compares exactly while ORDER BY ignores case, so "Drama" and "drama"
                // both appear, next to each other.
                db.rawQuery(
                    "SELECT DISTINCT category FROM $tableName WHERE category<>'' ORDER BY category COLLATE NOCASE",
                    null
                ).use { c ->
                    while (c.moveToNext()) {
                        val name = c.getString(0).orEmpty()
                        if (!name.isBlank()) names.add(name)
                    }
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Falha lendo categorias indexadas de $tableName",
                    e
                )
                return emptyList()
            }

            return names
        }

        /**
         * Writes one row per category with its item count and display position: names from
         * orderedNames first, in their order, then categories found only in the data. Errors are
         * logged, not thrown, and the statement is always closed.
         */
        @JvmStatic
        fun saveCategoryCounts(
            db: SQLiteDatabase,
            tableName: String,
            sourceTableName: String,
            orderedNames: List<String>,
            nameColumn: String,
            valueColumn: String
        ) {
            var statement: SQLiteStatement? = null
            try {
                db.delete(
                    tableName,
                    null,
                    null
                )

                val counts = LinkedHashMap<String, Int>()
                // For "movies" and "series", counting reads the catalog index tables and their own
                // name and value columns, and the column arguments passed in are not used.
                val source = when (sourceTableName) {
                    "movies" -> "movie_catalog_index"
                    "series" -> "series_catalog_index"
                    else -> sourceTableName
                }
                val sourceNameColumn = when (sourceTableName) {
                    "movies" -> "name"
                    "series" -> "serie"
                    else -> nameColumn
                }
                val sourceValueColumn = when (sourceTableName) {
                    "movies" -> "url"
                    "series" -> "series_id"
                    else -> valueColumn
                }

                // Only rows with a non-empty category, name and value count; NULL values fail
                // these comparisons and are left out as well.
                db.rawQuery(
                    "SELECT category, COUNT(1) FROM $source WHERE category<>'' AND $sourceNameColumn<>'' AND $sourceValueColumn<>'' GROUP BY category",
                    null
                ).use { c ->
                    while (c.moveToNext()) {
                        val category = c.getString(0).orEmpty()
                        if (!category.isBlank()) counts[category] = c.getInt(1)
                    }
                }

                val allNames = LinkedHashSet<String>()
                for (name in orderedNames) {
                    if (!name.isBlank()) allNames.add(name)
                }
                // E.g. ordered ["Ação","Drama"] with counts {Drama=5, Terror=2} gives Ação 0 at 0,
                // Drama 5 at 1, Terror 2 at 2; the set keeps each name once, in first-seen order.
                allNames.addAll(counts.keys)

                // category is the primary key, so OR REPLACE keeps a single row per exact name.
                statement = db.compileStatement("INSERT OR REPLACE INTO $tableName(category, total, posicao) VALUES(?, ?, ?)")
                var pos = 0
                for (name in allNames) {
                    val total = counts[name] ?: 0
                    statement.clearBindings()
                    statement.bindString(
                        1,
                        name
                    )
                    statement.bindLong(
                        2,
                        total.toLong()
                    )
                    statement.bindLong(
                        3,
                        pos.toLong()
                    )
                    statement.executeInsert()
                    pos++
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Falha salvando totais de categorias em $tableName",
                    e
                )
            } finally {
                try {
                    statement?.close()
                } catch (_: Exception) {
                }
            }
        }
    }
}
