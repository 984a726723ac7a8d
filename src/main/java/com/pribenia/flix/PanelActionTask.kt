/*
 * Bundles many unrelated actions into one callable object: the constructor fixes a stateIndex and
 * three untyped slots (target, payload, extra), and each branch casts those slots to the types it
 * expects. The no-argument invoke dispatches on stateIndex to UI, file, database or network work,
 * while the two-argument invoke runs a paged series search over the catalog database. A caller
 * must fill the slots in the order the chosen branch reads them, or the first cast throws a
 * ClassCastException. Branches that block on disk or network hand their results back through a UI
 * handler post or runOnUiThread.
 */
package com.pribenia.flix

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.DocumentsContract
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import db.ConfigProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Multi-purpose task: [stateIndex] selects the action run by [invoke]; the series search
 * runs through the two-argument [invoke].
 */
class PanelActionTask private constructor(
    @JvmField val stateIndex: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    arity: Int,
) : Lambda<Any?>(arity), () -> Any?, (Int, Int) -> Any? {

    /**
     * Builds the panel-config loader (stateIndex 12): the ImageView becomes target, the config URL
     * payload and fallbackUrl extra, which loadPanelConfig shows when the config yields no
     * payload.
     */
    constructor(view: ImageView, url: String, fallbackUrl: String?) : this(12, view, url, fallbackUrl, 0)

    /**
     * The caller supplies stateIndex, and the value goes into payload with the shelf item in
     * extra; branches 8 and 15 read that layout when they call selectItem(item, value).
     */
    constructor(activity: LocalizedActivity, item: TmdbShelfItem, value: String, stateIndex: Int) :
        this(stateIndex, activity, value, item, 0)

    /**
     * Builds the series search object with arity 2: category lands in payload and query in extra,
     * the two slots the two-argument invoke trims and reads.
     */
    constructor(activity: StreamingBrowseActivity, category: String, query: String) :
        this(13, activity, category, query, 2)

    /**
     * Generic form that keeps the argument order target, payload, extra for any stateIndex whose
     * branch reads those slots directly.
     */
    constructor(target: Any?, payload: Any?, extra: Any?, stateIndex: Int) :
        this(stateIndex, target, payload, extra, 0)

    /**
     * Builds branch 3: the callback is target, the EPG entry payload and the optional list extra,
     * later wrapped together into a FetchSnapshot.
     */
    constructor(callback: (Any?) -> Any?, request: EpgEntry, list: List<*>?) :
        this(3, callback, request, list, 0)

    /**
     * Returns one page of series for the category in payload and the query in extra. A limit of
     * zero or less gives an empty list without touching the query path. A blank category delegates
     * to searchSeriesWithFallback, a blank query (with a category) to searchSeries3, and only when
     * both are present does the SQL below run, with an in-memory normalized-title fallback when
     * LIKE finds nothing.
     */
    override fun invoke(offset: Int, limit: Int): Any? {
        var safeOffset = offset
        val repo = (target as StreamingBrowseActivity).catalogDb!!
        // Called before every search, including the limit <= 0 case that returns nothing.
        repo.createSeriesFavoriteIndexes()
        var result: List<SeriesItem> = emptyList()
        if (limit > 0) {
            val cleanCategory = (payload as String).trim()
            val cleanQuery = (extra as String).trim()
            // When both strings are blank the first branch wins, so searchSeriesWithFallback
            // receives an empty query.
            if (cleanCategory.isBlank()) {
                result = repo.searchSeriesWithFallback(cleanQuery, safeOffset, limit)
            } else if (cleanQuery.isBlank()) {
                result = repo.searchSeries3(cleanCategory, safeOffset, limit)
            } else {
                val db = repo.dbHelper.readableDatabase
                val list = ArrayList<SeriesItem>(limit)
                // The category is upper-cased with Locale.US and wrapped in wildcards, matching it
                // anywhere inside UPPER(category); for example "kids" becomes "%KIDS%", which
                // matches "Kids Series" and "MY KIDS".
                val categoryPattern = "%" + cleanCategory.uppercase(Locale.US) + "%"
                // Titles are grouped case-insensitively, with MAX picking one poster, category and
                // id per group. Ranking puts exact title matches first, prefix matches second and
                // other substring matches third, then sorts alphabetically. For query "Lost",
                // "lost" ranks 0, "Lost Girl" ranks 1 and "The Lost Room" ranks 2. LIMIT and
                // OFFSET are bound as strings.
                db.rawQuery("SELECT\n    serie,\n    MAX(poster) AS poster,\n    MAX(category) AS category,\n    MAX(series_id) AS series_id\nFROM series\nWHERE UPPER(category) LIKE ?\n  AND serie LIKE ? COLLATE NOCASE\n  AND serie<>'' AND series_id<>''\nGROUP BY serie COLLATE NOCASE\nORDER BY CASE\n    WHEN serie LIKE ? COLLATE NOCASE THEN 0\n    WHEN serie LIKE ? COLLATE NOCASE THEN 1\n    ELSE 2\nEND, serie COLLATE NOCASE\nLIMIT ? OFFSET ?", arrayOf(categoryPattern, "%$cleanQuery%", cleanQuery, "$cleanQuery%", limit.toString(), safeOffset.toString())).use { c ->
                    while (c.moveToNext()) {
                        val s = c.getString(0) ?: ""
                        val i = c.getString(1) ?: ""
                        val c2 = c.getString(2) ?: ""
                        val i2 = c.getString(3) ?: ""
                        // Rows whose title or series id is blank are dropped here, so a page can
                        // hold fewer than limit items even when more rows exist.
                        if (!s.isBlank() && !i2.isBlank()) list.add(SeriesItem(s, i, c2, i2, null, "", 0L, 0L, 240))
                    }
                }
                // The fallback runs when this page came back empty and the query has no direct
                // LIKE match at all. An offset past the end of the LIKE results stays empty.
                if (list.isEmpty() && (safeOffset <= 0 || !db.rawQuery("SELECT 1 FROM series WHERE UPPER(category) LIKE ? AND serie LIKE ? COLLATE NOCASE AND serie<>'' AND series_id<>'' LIMIT 1", arrayOf(categoryPattern, "%$cleanQuery%")).use { it.moveToFirst() })) {
                    // No direct LIKE match: compare normalized titles within the category instead
                    val queryKey = CatalogDatabase.normalizeSearchText(cleanQuery)
                    // A query that normalizes to blank skips the fallback and falls through to
                    // return the empty list.
                    if (!queryKey.isBlank()) {
                        // Capacity covers every match up to the end of the requested page, with a
                        // negative offset counted as zero.
                        val matches = ArrayList<SeriesItem>((if (safeOffset < 0) 0 else safeOffset) + limit)
                        val seen = HashSet<String>()
                        // The fallback scans only the first 1600 distinct titles of the category
                        // in alphabetical order, so a title sorting after that cut-off is never
                        // found by this path.
                        db.rawQuery("SELECT\n    serie,\n    MAX(poster) AS poster,\n    MAX(category) AS category,\n    MAX(series_id) AS series_id\nFROM series\nWHERE UPPER(category) LIKE ?\n  AND serie<>'' AND series_id<>''\nGROUP BY serie COLLATE NOCASE\nORDER BY serie COLLATE NOCASE\nLIMIT 1600", arrayOf(categoryPattern)).use { c ->
                            while (c.moveToNext()) {
                                val s = c.getString(0) ?: ""
                                val i = c.getString(1) ?: ""
                                val c2 = c.getString(2) ?: ""
                                val i2 = c.getString(3) ?: ""
                                // Both the containment test and the de-duplication use the
                                // normalized title, so two titles that normalize to the same text
                                // yield one item, the one that sorts first.
                                if (!s.isBlank() && !i2.isBlank() && CatalogDatabase.normalizeSearchText(s)
                                        .contains(queryKey) && seen.add(CatalogDatabase.normalizeSearchText(s))
                                ) {
                                    matches.add(
                                        SeriesItem(
                                            s,
                                            i,
                                            c2,
                                            i2, null, "", 0L, 0L, 240
                                        )
                                    )
                                }
                            }
                        }
                        // Paging is applied in memory to the fallback matches. With 30 matches,
                        // offset 20 and limit 20 the result holds matches 20 to 29 (10 items);
                        // with offset 40 the still-empty result list is returned.
                        if (safeOffset < 0) safeOffset = 0
                        if (safeOffset >= matches.size) return result
                        return matches.drop(safeOffset).take(limit)
                    }
                }
                // Reached when the LIKE page had rows, or when the fallback was skipped, so an
                // empty page past the end of the LIKE results stays empty.
                result = list
            }
        }
        return result
    }

    /**
     * Toggles an alarm for the match: a scheduled match is cancelled by its scheduleKey, otherwise
     * a new alarm is set if a channel and a future start time exist. The dialog in extra is
     * dismissed after either path, unless an earlier call throws.
     */
    private fun toggleSchedule() {
                    val activity = target as VxCorePanelActivity
                    val item = payload as MatchInfo
                    if (FlixUtils.isScheduled(activity, item)) {
                        FlixUtils.cancelGameAlarm(activity, FlixUtils.scheduleKey(item))
                        Toast.makeText(activity, FlixUtils.pickLocalized(activity, "Agendamento removido", "Schedule removed", "Programación eliminada"), Toast.LENGTH_SHORT).show()
                    } else {
                        // Prefers the first SportChannel that has a stream URL or a live item URL;
                        // failing that, it takes the first channel of any kind, which may have no
                        // URL at all.
                        val channel = item.canais.filterIsInstance<SportChannel>().firstOrNull { !it.streamUrl.isBlank() || !it.liveItem?.url.isNullOrBlank() }
                            ?: item.canais.firstOrNull()
                        val startUtc = VxCorePanelActivity.parseMatchTimeMillis(item)
                        // An unparseable start time, or one at or before now, shows the
                        // not-available toast and schedules nothing.
                        if (channel != null && startUtc != null && startUtc > System.currentTimeMillis()) {
                            FlixUtils.scheduleGameAlarm(activity, item, channel, startUtc)
                            Toast.makeText(activity, FlixUtils.pickLocalized(activity, "Jogo adicionado aos Agendamentos", "Match added to Schedules", "Partido añadido a Programaciones"), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, FlixUtils.pickLocalized(activity, "Canal ou horário ainda não disponível", "Channel or time is not available yet", "El canal o el horario aún no está disponible"), Toast.LENGTH_SHORT).show()
                        }
                    }
                    (extra as Dialog).dismiss()
    }

    /**
     * Launches PlayerActivity full screen from a source entry (payload) and a shelf item (extra).
     * Each text extra prefers the source value and falls back to the shelf item when blank; the
     * backdrop always comes from the shelf item, using the poster when the backdrop is blank.
     */
    private fun openPlayer() {
                    val activity = target as VxCorePanelActivity
                    val intent = Intent(activity, PlayerActivity::class.java)
                    val source = payload as MovieItem2
                    val item = extra as TmdbShelfItem
                    intent.putExtra("url", source.url)
                    intent.putExtra("title", if (source.name.isBlank()) item.title else source.name)
                    intent.putExtra("logo", if (source.logo.isBlank()) item.logoUrl.ifBlank { item.posterUrl } else source.logo)
                    intent.putExtra(
                        "backdrop",
                        item.backdropUrl.ifBlank { item.posterUrl }
                    )
                    intent.putExtra("movie_id", if (source.movieId.isBlank()) item.catalogId else source.movieId)
                    // A positive TMDB id on the shelf item wins; with item.tmdbId 0 and
                    // source.tmdbId 1399 the extra is 1399.
                    intent.putExtra("tmdb_id", item.tmdbId.takeIf { it > 0 } ?: source.tmdbId)
                    intent.putExtra("category", if (source.category.isBlank()) item.category else source.category)
                    intent.putExtra("isFullScreen", true)
                    activity.startActivity(intent)
    }

    /**
     * Renames the file in target to the File in payload. The boolean from renameTo goes to
     * UiUpdateRunnable2 on the activity's UI handler, while a thrown exception posts
     * RecordingErrorRunnable instead.
     */
    private fun renameFile() {
                    val activity = extra as RecordingPlayerActivity
                    val newFile = payload as File
                    try {
                        val ok = (target as File).renameTo(newFile)
                        activity.uiHandler.post(UiUpdateRunnable2(ok, activity, newFile, 4))
                    } catch (_: Exception) { activity.uiHandler.post(RecordingErrorRunnable(1, activity)) }
    }

    /**
     * Fetches a JSON config from the URL in payload, then decides on the ImageView in target
     * whether to hide it, load the fallback URL in extra, or load the configured payload.
     */
    private fun loadPanelConfig() {
                    val url = payload as String
                    var conn: HttpURLConnection? = null
                    // Accepts two key sets, so either naming scheme of the JSON produces a config.
                    fun extract(raw: JSONObject): QrPanelConfig? {
                        // An "enabled" key, when present, decides the flag; otherwise
                        // qrcode_app_enabled must equal 1. A response with neither key counts as
                        // enabled.
                        val enabled = if (raw.has("enabled")) raw.optBoolean("enabled", true) else raw.optInt("qrcode_app_enabled", 1) == 1
                        val whatsapp = raw.optString("whatsapp").ifBlank { raw.optString("qrcode_whatsapp") }
                        val primaryPayload = raw.optString("qrcode_payload").ifBlank { raw.optString("payload") }
                        // Payload priority: qrcode_payload, then payload, then a link built from
                        // only the digits of whatsapp, else blank. For whatsapp "+12 (34) 56" the
                        // link ends in "123456".
                        val payload = primaryPayload
                            .ifBlank { if (!whatsapp.isBlank()) "https://wa.me/${whatsapp.filter { it.isDigit() }}" else "" }
                        val qrcodeUrl = raw.optString("qrcode_url").ifBlank { raw.optString("url") }
                        return QrPanelConfig(payload, enabled, qrcodeUrl)
                    }
                    // Any non-2xx status, I/O error or JSON parse error yields a null config,
                    // which below is handled like a config without payload or url.
                    val config = try {
                        conn = (URL(url).openConnection() as HttpURLConnection).apply {
                            requestMethod = "GET"
                            connectTimeout = 6_000
                            readTimeout = 9_000
                            useCaches = false
                            setRequestProperty("Accept", "application/json")
                        }
                        val code = conn.responseCode
                        if (code !in 200..299) {
                            null
                        } else {
                            val text = conn.inputStream.bufferedReader().use { it.readText() }
                            extract(JSONObject(text))
                        }
                    } catch (_: Exception) { null } finally { try { conn?.disconnect() } catch (_: Exception) {} }
                    val tv = target as ImageView
                    // Only an explicitly disabled config posts ImageViewRunnable; a failed fetch
                    // with null config goes on to the fallback path.
                    if (config != null && !config.enabled) {
                        tv.post(ImageViewRunnable(tv, 2))
                    } else {
                        // The config payload takes precedence over its url; both blank, or a null
                        // config, lead to the fallback branch.
                        val payload = config?.payload.orEmpty().ifBlank { config?.url.orEmpty() }
                        if (payload.isBlank()) {
                            // The fallback URL from extra may be null and is passed with mode 1,
                            // while the configured payload below uses mode 0.
                            tv.post(ImageLoadTask(tv, extra as String?, 1))
                        } else {
                            val ctx = tv.context
                            val normalized = QrCodeHelper.normalizeQrPayload(payload)
                            // Only a non-blank normalized payload is stored, under the key from
                            // getPayloadKey in the "panel_qrcode" preferences; write failures are
                            // ignored.
                            if (!normalized.isBlank()) {
                                try {
                                    ctx.getSharedPreferences("panel_qrcode", Context.MODE_PRIVATE)
                                        .edit().putString(QrCodeHelper.getPayloadKey(ctx), normalized).apply()
                                } catch (_: Exception) {}
                            }
                            // The image task receives the raw payload, not the normalized form
                            // stored above.
                            tv.post(ImageLoadTask(tv, payload, 0))
                        }
                    }
    }

    /**
     * Dispatches on stateIndex to one branch and always returns Unit, so the result carries no
     * outcome; branches report through toasts, UI posts or callbacks.
     */
    override fun invoke(): Any? {
        when (stateIndex) {
            // Branch 10 deletes a recording. The player is paused, stopped and cleared in separate
            // try blocks, so one failing call does not skip the rest before the delete runs.
            10 -> {
                                    val activity = target as RecordingPlayerActivity
                                    try { activity.player.pause() } catch (_: Exception) {}
                                    try { activity.player.stop() } catch (_: Exception) {}
                                    try { activity.player.clearMediaItems() } catch (_: Exception) {}
                                    val uri = payload as Uri?
                                    try {
                                        // A content Uri in payload is deleted through
                                        // DocumentsContract; without it the File in extra is
                                        // deleted, and with neither the result is false.
                                        val ok = if (uri != null) {
                                            try { DocumentsContract.deleteDocument(activity.contentResolver, uri) } catch (_: Exception) { false }
                                        } else {
                                            val file = extra as File?
                                            if (file != null) {
                                                try { file.delete() } catch (_: Exception) { false }
                                            } else {
                                                false
                                            }
                                        }
                                        // The server-side recording entry is removed only for the
                                        // Uri case, and runs even when the delete returned false.
                                        if (uri != null) ServerSessionManager.removeRecording(activity, uri.toString())
                                        activity.uiHandler.post(BackgroundJob(ok, activity, 5))
                                    } catch (_: Exception) {
                                        activity.uiHandler.post(RecordingErrorRunnable(0, activity))
                                    }
            }

            // Branch 3 packs the entry and its list into a FetchSnapshot, using an empty list when
            // extra is null, and hands it to the callback in target.
            3 -> {
                                    @Suppress("UNCHECKED_CAST")
                                    val list = extra as List<EpgEntry>?
                                    val snapshot = FetchSnapshot(payload as EpgEntry, list ?: emptyList())
                                    @Suppress("UNCHECKED_CAST")
                                    (target as (Any?) -> Any?).invoke(snapshot)
            }

            // Branch 1 closes the dialog in target, then collects a SportChannel for each team
            // name of the game whose standing has a URL. With zero or one such channel it opens
            // the single channel from findTeamStanding; with two or more it shows a chooser
            // dialog.
            1 -> {
                    (target as Dialog).dismiss()
                                                val activity = payload as ClassificacaoActivity
                                                val item = extra as GameItem2
                                                val teamNames = ClassificacaoActivity.splitTeamNames(item)
                                                val channels = ArrayList<SportChannel>()
                                                teamNames.forEach { teamName ->
                                                    val standing = activity.findTeamInfo(teamName)
                                                    val url = standing?.url.orEmpty()
                                                    // A team without a URL is skipped, so the channel
                                                    // list can be shorter than the team-name list.
                                                    if (url.isBlank()) return@forEach
                                                    // Name and logo fall back to the raw team name and
                                                    // the game's channel logo when the standing has
                                                    // blanks.
                                                    val displayName = standing?.name?.takeIf { !it.isBlank() } ?: teamName
                                                    val displayLogo = standing?.logo?.takeIf { !it.isBlank() } ?: item.channelLogo
                                                    val groupTitle = standing?.category.orEmpty()
                                                    channels += SportChannel(displayName, displayLogo, url, groupTitle, standing)
                                                }

                                                // With exactly one collected channel this path still
                                                // asks findTeamStanding rather than using that
                                                // channel.
                                                if (channels.size <= 1) {
                                                    val channel = activity.findTeamStanding(item)
                                                    if (channel != null && !channel.streamUrl.isBlank()) activity.openPlayer(item, channel) else Toast.makeText(activity, "Canal do jogo não encontrado", Toast.LENGTH_SHORT).show()
                                                } else {
                                                    val dialog = Dialog(activity)
                                                    val root = LinearLayout(activity).apply {
                                                        orientation = LinearLayout.VERTICAL
                                                        setPadding(activity.dpToPx(22), activity.dpToPx(20), activity.dpToPx(22), activity.dpToPx(18))
                                                        background = GradientDrawable().apply {
                                                            cornerRadius = activity.dpToPx(24).toFloat()
                                                            setColor(Color.parseColor("#F0151515"))
                                                            setStroke(activity.dpToPx(1), Color.parseColor("#66FFFFFF"))
                                                        }
                                                    }

                                                    root.addView(
                                                        TextView(activity).apply {
                                                            text = "Assistir canal"
                                                            setTextColor(Color.WHITE)
                                                            textSize = 20f
                                                            typeface = Typeface.DEFAULT_BOLD
                                                            gravity = Gravity.CENTER
                                                        }
                                                    )

                                                    root.addView(
                                                        TextView(activity).apply {
                                                            text = "${item.homeTeam} x ${item.awayTeam}"
                                                            setTextColor(Color.parseColor("#CCFFFFFF"))
                                                            textSize = 13f
                                                            gravity = Gravity.CENTER
                                                            setPadding(0, activity.dpToPx(6), 0, activity.dpToPx(12))
                                                        }
                                                    )

                                                    // At most the first 8 channels get a row; further
                                                    // channels are not shown.
                                                    channels.take(8).forEach { channel ->
                                                        root.addView(
                                                            TextView(activity).apply {
                                                                text = channel.name
                                                                setTextColor(Color.WHITE)
                                                                textSize = 15f
                                                                gravity = Gravity.CENTER_VERTICAL
                                                                setFocusable(true)
                                                                setFocusableInTouchMode(true)
                                                                isClickable = true
                                                                setPadding(activity.dpToPx(14), activity.dpToPx(11), activity.dpToPx(14), activity.dpToPx(11))
                                                                background = activity.createButtonBackground(ThemeUtils.getAccentColor(activity), false)
                                                                onFocusChangeListener = FocusBackgroundListener(activity, 2)
                                                                // Choosing a channel closes the chooser before
                                                                // starting playback.
                                                                setOnClickListener { dialog.dismiss(); activity.openPlayer(item, channel) }
                                                            }
                                                        )
                                                    }
                                                    root.addView(
                                                        TextView(activity).apply {
                                                            text = "Fechar"
                                                            setTextColor(Color.WHITE)
                                                            textSize = 14f
                                                            gravity = Gravity.CENTER
                                                            setFocusable(true)
                                                            setFocusableInTouchMode(true)
                                                            isClickable = true
                                                            setPadding(activity.dpToPx(14), activity.dpToPx(11), activity.dpToPx(14), activity.dpToPx(11))
                                                            background = activity.createButtonBackground(Color.parseColor("#777777"), false)
                                                            onFocusChangeListener = FocusBackgroundListener(activity, 3)
                                                            setOnClickListener(DialogDismissListener2(dialog, 0))
                                                        }
                                                    )

                                                    dialog.setContentView(root)
                                                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                                    dialog.show()

                                                    // Phones and small tablets (smallest width under
                                                    // 700dp) get 86% of the screen width, larger screens
                                                    // 34%; for example 1080px gives 928px and 1920px
                                                    // gives 652px.
                                                    val widthPercent = if (activity.resources.configuration.smallestScreenWidthDp < 700) 0.86f else 0.34f
                                                    dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * widthPercent).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
                                                    // Child 2 is the first channel row, after the title
                                                    // and the teams line; it exists because this branch
                                                    // runs only with two or more channels.
                                                    root.getChildAt(2)?.requestFocus()
                                                }
            }

            // Branch 6 re-enables the button in target on both the success and error paths. A
            // blank movie URL in payload only shows a toast; otherwise the download starts and the
            // downloads screen opens.
            6 -> {
                                    val details = extra as MovieDetailsActivity
                                                val button = target as Button?
                                                try {
                                                    button?.setEnabled(true)
                                                    if ((payload as String).isBlank()) {
                                                        Toast.makeText(details, "Link do filme não encontrado", Toast.LENGTH_SHORT).show()
                                                    } else {
                                                        FlixUtils.startDownload(
                                                            details,
                                                            payload as String,
                                                            details.title.ifBlank { "Filme" },
                                                            "",
                                                            "movie",
                                                            details.logoUrl,
                                                            details.currentBackdropUrl()
                                                        )
                                                        details.startActivity(Intent(details, DownloadsActivity::class.java))
                                                    }
                                                } catch (_: Exception) {
                                                    button?.setEnabled(true)
                                                    Toast.makeText(details, "Erro ao iniciar download", Toast.LENGTH_SHORT).show()
                                                }
            }

            // These four branches each delegate to a private method that casts the slots in its
            // own order.
            14 -> toggleSchedule()
            11 -> renameFile()
            12 -> loadPanelConfig()
            16 -> openPlayer()

            // Branch 0 posts the client profile and app settings to the panel's update_profile
            // endpoint and reports the outcome on the UI thread. A blank MAC skips everything
            // without any UI callback.
            0 -> {
                    val whatsapp = extra as String
                                val nomeCliente = payload as String
                                val activity = target as ConfigActivity
                                try {
                                    val mac = activity.getMacAddress()
                                    if (!mac.isBlank()) {
                                        // Quality prefs are synced first so the q_* flags read
                                        // below reflect the current settings.
                                        activity.syncQualityPrefs()
                                        val appLang = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                                            .getString("app_lang", "pt_BR") ?: "pt_BR"
                                        val appTimezone = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                                            .getString("app_timezone", "America/Sao_Paulo") ?: "America/Sao_Paulo"
                                        val themeMode = activity.getHomeCachePrefs().getString("theme_mode", "auto") ?: "auto"
                                        activity.getHomeCachePrefs().getString("theme_manual", "premium_4")
                                        // The theme_manual field sent to the server is always
                                        // "premium_4", whatever the stored preference holds.
                                        val manualThemeToSave = "premium_4"

                                        // Every boolean preference is sent as "1" or "0", using
                                        // the default shown when the key is absent.
                                        val body = FormBody.Builder()
                                            .add("mac", mac)
                                            .add("nome_cliente", nomeCliente)
                                            .add("whatsapp", whatsapp)
                                            .add("show_channel_quality", if (activity.prefs.getBoolean("show_channel_quality", true)) "1" else "0")
                                            .add("autoplay", if (activity.prefs.getBoolean("autoplay", true)) "1" else "0")
                                            .add("fullscreen", if (activity.prefs.getBoolean("fullscreen", true)) "1" else "0")
                                            .add("adult_block_enabled", if (activity.prefs.getBoolean("adult_block_enabled", true)) "1" else "0")
                                            .add("q_auto", if (activity.prefs.getBoolean("q_auto", false)) "1" else "0")
                                            .add("q_sd", if (activity.prefs.getBoolean("q_sd", true)) "1" else "0")
                                            .add("q_hd", if (activity.prefs.getBoolean("q_hd", true)) "1" else "0")
                                            .add("q_fhd", if (activity.prefs.getBoolean("q_fhd", true)) "1" else "0")
                                            .add("q_hdr", if (activity.prefs.getBoolean("q_hdr", true)) "1" else "0")
                                            .add("q_uhd", if (activity.prefs.getBoolean("q_uhd", true)) "1" else "0")
                                            .add("q_4k", if (activity.prefs.getBoolean("q_4k", true)) "1" else "0")
                                            .add("app_lang", appLang)
                                            .add("app_timezone", appTimezone)
                                            .add("theme_mode", themeMode)
                                            .add("theme_manual", manualThemeToSave)
                                            .build()

                                        val httpRequest = Request.Builder()
                                            .url(ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(12, "update_profile.php")))
                                            .method("POST", body)
                                            .build()

                                        // Blocking call on the caller's thread; the body is read
                                        // fully before the response is closed.
                                        val response = activity.httpClient.value.newCall(httpRequest).execute()
                                        val responseText = response.body?.string().orEmpty()
                                        response.close()

                                        // The local theme is applied from themeMode before the
                                        // response is examined, so it changes even when the server
                                        // rejects the update.
                                        if (themeMode == "manual") {
                                            try { ServerSessionManager.tierGuard.setCachedTier(manualThemeToSave) } catch (_: Exception) {}
                                        } else {
                                            activity.applyDefaultTheme()
                                        }

                                        // Three outcomes reach the UI: ConfigAction 2 for an empty
                                        // body, 3 for a status other than "ok", and 4 for any
                                        // exception, including invalid JSON.
                                        if (responseText.isBlank()) {
                                            activity.runOnUiThread(ConfigAction(activity, 2))
                                        } else {
                                            val json = JSONObject(responseText)
                                            if (json.optString("status") != "ok") {
                                                activity.runOnUiThread(ConfigAction(activity, 3))
                                            } else {
                                                val d = json.optJSONObject("data")
                                                // Fields missing from the server's data object fall
                                                // back to the values that were sent. A missing data
                                                // object falls back to them as well.
                                                val savedName = d?.optString("nome_cliente", nomeCliente) ?: nomeCliente
                                                val savedWhats = d?.optString("whatsapp", whatsapp) ?: whatsapp
                                                // The contact is cached locally with the server's
                                                // values, and a failed local write still lets the
                                                // success callback run.
                                                try {
                                                    ConfigProvider.getUserDatabase(activity).updateClientContact(savedName, savedWhats)
                                                } catch (_: Exception) {}
                                                activity.runOnUiThread(QrCodeTask(7, activity, savedWhats, savedName))
                                            }
                                        }
                                    }
                                } catch (_: Exception) {
                                    activity.runOnUiThread(ConfigAction(activity, 4))
                                }
            }

            // Branch 8 selects the item on Premium4UnifiedActivity and then refreshes, so the
            // refresh sees the new selection.
            8 -> {
                    val item = extra as TmdbShelfItem
                    val value = payload as String
                    val activity = target as Premium4UnifiedActivity
                    activity.selectItem(item, value)
                    activity.refreshContent()
            }

            // Branch 9 routes a shelf item by the Section ordinal in extra. Ordinal 4 opens a
            // series when the item is tv or targets series or kids_series, else a movie, both
            // retargeted to kids. Ordinals 5 and 6 force tv with their own section, 3 and 2
            // rewrite type and section but keep the category, and any other ordinal follows
            // mediaType unchanged.
            9 -> {
                    val t = target as Premium4UnifiedActivity
                val ordinal = (extra as Section).ordinal
                val currentItem = payload as TmdbShelfItem
                when (ordinal) {
                            4 -> {
                            if (currentItem.mediaType == "tv" || "series".equals(currentItem.targetSection, ignoreCase = true) || "kids_series".equals(currentItem.targetSection, ignoreCase = true)) {
                                // The category defaults to "kids" only when blank; an item with
                                // mediaType "movie" and targetSection "kids_series" still opens as
                                // a series.
                                t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "kids", category = currentItem.category.ifBlank { "kids" }))
                            } else {
                                t.openMovie(currentItem.copy(mediaType = "movie", targetSection = "kids", category = currentItem.category.ifBlank { "kids" }))
                            }
                        }

                        5 -> t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "anime", category = currentItem.category.ifBlank { "anime" }))
                        6 -> t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "novelas", category = currentItem.category.ifBlank { "novelas" }))
                        3 -> t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "series"))
                        2 -> t.openMovie(currentItem.copy(mediaType = "movie", targetSection = "movies"))
                            else -> if (currentItem.mediaType == "tv") {
                            t.openSeries(currentItem)
                        } else {
                            t.openMovie(currentItem)
                        }
                    }
            }

            // Branch 4 flips the shared BooleanRef first, so the callback in payload and the row
            // update both see the new value.
            4 -> {
                    val checked = target as Ref.BooleanRef
                                checked.element = !checked.element
                                @Suppress("UNCHECKED_CAST")
                                (payload as (Any?) -> Any?).invoke(checked.element)
                                SettingsDialogs.updateGroupChannelsRow(extra as Ref.ObjectRef<*>, checked)
            }

            // Branch 5 shows a quality picker with SD, HD and FHD, each bound to a single
            // preference key; a choice goes through DeferredAction3 with BackgroundTask3 as its
            // change hook.
            5 -> {
                    val holder = extra as Ref.ObjectRef<*>
                    val prefs = payload as SharedPreferences
                    val onChanged = BackgroundTask3(holder, prefs, 9)
                    val activity = target as LocalizedActivity
                    val dialog = Dialog(activity)
                    val layout = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(SettingsDialogs.dp(activity, 18), SettingsDialogs.dp(activity, 18), SettingsDialogs.dp(activity, 18), SettingsDialogs.dp(activity, 18))
                        background = SettingsDialogs.createPanelBackground(activity)
                    }
                    val options = listOf(
                        "SD" to listOf("q_sd"),
                        "HD" to listOf("q_hd"),
                        "FHD" to listOf("q_fhd")
                    )
                    val views = ArrayList<TextView>()
                    for ((label, keys) in options) {
                        views.add(SettingsDialogs.addMenuButton(layout, activity, label, DeferredAction3(prefs, keys, onChanged, dialog, 1)))
                    }
                    // Chain D-pad focus between neighbouring options
                    for (i in 0 until views.size) {
                        // getOrNull leaves the first option without an up target and the last
                        // without a down target.
                        views.getOrNull(i - 1)?.let { views[i].nextFocusUpId = it.id }
                        views.getOrNull(i + 1)?.let { views[i].nextFocusDownId = it.id }
                    }
                    dialog.setContentView(layout)
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    // The transparent background and size are applied after show, once the
                    // dialog's window exists.
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.window?.let { window ->
                        val width = (activity.resources.displayMetrics.widthPixels * 0.28f).toInt()
                        val minWidth = SettingsDialogs.dp(activity, 300)
                        window.setLayout(if (width < minWidth) minWidth else width, WindowManager.LayoutParams.WRAP_CONTENT)
                    }
                    // Focus is requested in a post so it runs after the dialog has been laid out.
                    views.firstOrNull()?.post(ViewFocusRunnable(0, views))
            }

            // Branch 2 switches to the ServerProfile in payload and passes the result with the
            // AlertDialog in extra to the UI thread.
            2 -> {
                    val activity = target as ConfigActivity
                    val result = ServerSessionManager.switchToServer(activity.applicationContext, payload as ServerProfile)
                    val dialog = extra as AlertDialog
                    activity.runOnUiThread(QrCodeTask(activity, dialog, result, 6))
            }

            // Branch 7 hands the EditText, dialog and player activity to applyEditInput.
            7 -> {
                    val dialog = payload as Dialog
                    val tv = extra as PlayerActivityTv
                    PlayerActivityTv.applyEditInput(target as EditText, dialog, tv)
            }

            // Branch 15 mirrors branch 8 for VxCorePanelActivity: select first, then refresh.
            15 -> {
                    val item = extra as TmdbShelfItem
                    val value = payload as String
                    val activity = target as VxCorePanelActivity
                    activity.selectItem(item, value)
                    activity.refreshContent()
            }

            else -> {
                    // Every stateIndex not listed above lands here and mirrors branch 9, using the
                    // MainSection ordinal in extra on VxCorePanelActivity.
                    val t = target as VxCorePanelActivity
                val ordinal = (extra as MainSection).ordinal
                val currentItem = payload as TmdbShelfItem
                when (ordinal) {
                            4 -> {
                            if (currentItem.mediaType == "tv" || "series".equals(currentItem.targetSection, ignoreCase = true) || "kids_series".equals(currentItem.targetSection, ignoreCase = true)) {
                                t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "kids", category = currentItem.category.ifBlank { "kids" }))
                            } else {
                                t.openMovie(currentItem.copy(mediaType = "movie", targetSection = "kids", category = currentItem.category.ifBlank { "kids" }))
                            }
                        }

                        5 -> t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "anime", category = currentItem.category.ifBlank { "anime" }))
                        6 -> t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "novelas", category = currentItem.category.ifBlank { "novelas" }))
                        3 -> t.openSeries(currentItem.copy(mediaType = "tv", targetSection = "series"))
                        2 -> t.openMovie(currentItem.copy(mediaType = "movie", targetSection = "movies"))
                            else -> if (currentItem.mediaType == "tv") {
                            t.openSeries(currentItem)
                        } else {
                            t.openMovie(currentItem)
                        }
                    }
            }
        }
        // Unit is returned after every branch, including those that only post work to the UI
        // thread.
        return Unit
    }
}
