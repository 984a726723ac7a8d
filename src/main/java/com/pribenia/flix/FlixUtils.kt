package com.pribenia.flix

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.NetworkInterface
import java.util.Locale

/**
 * Shared helpers of the screens and services: the app language, the device id, the shared HTTP
 * interceptors and clients, the home cache on disk, the EPG cache schedule, game alarms, the DNS
 * VPN profile, image views and downloads.
 */
object FlixUtils {

    /** Adds the app token to /api requests (ApiHeadersInterceptor mode 0). */
    @JvmField
    val cacheInterceptor = ApiHeadersInterceptor(0)

    /** Adds the bridge token to /api/app.php requests (ApiHeadersInterceptor mode 1). */
    @JvmField
    val interceptor = ApiHeadersInterceptor(1)

    /** Footer table of SettingsDialogs; its entries are not part of the sources, so it is empty. */
    @JvmField
    val encodedTable = IntArray(0)

    // ---- language ----

    /** The saved app language (prefs app_settings, key app_lang): "pt_BR", "es" or "en". */
    @JvmStatic
    fun getAppLanguage(context: Context): String =
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("app_lang", "pt_BR") ?: "pt_BR"

    @JvmStatic
    fun setAppLanguage(context: Context, lang: String) {
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("app_lang", lang).apply()
    }

    /** Picks the text for the saved language; any language other than "en" and "es" gets Portuguese. */
    @JvmStatic
    fun pickLocalized(context: Context, pt: String, en: String, es: String): String =
        when (getAppLanguage(context)) {
            "en" -> en
            "es" -> es
            else -> pt
        }

    private fun appLanguage(): String = try {
        getAppLanguage(TheFullTvApp.instance)
    } catch (_: Exception) {
        "pt_BR"
    }

    /** TMDB language tag of the saved language: pt-BR, en-US or es-ES. */
    @JvmStatic
    fun getLocaleTag(): String = when (appLanguage()) {
        "en" -> "en-US"
        "es" -> "es-ES"
        else -> "pt-BR"
    }

    /** TMDB region of the saved language: BR, US or ES. */
    @JvmStatic
    fun getCountryCode(): String = getLocaleTag().substringAfter('-')

    @JvmStatic
    fun acceptLanguage(): String {
        val tag = getLocaleTag()
        return "$tag,${tag.substringBefore('-')};q=0.9,en;q=0.8"
    }

    /** TMDB include_image_language: the language, English and untagged images. */
    @JvmStatic
    fun getAcceptLanguageList(): String {
        val lang = getLocaleTag().substringBefore('-')
        return if (lang == "en") "en,null" else "$lang,en,null"
    }

    /** A rating line derived from the title when none is known, "★ 6.0 / 10" to "★ 8.9 / 10"; "" for a blank title. */
    @JvmStatic
    fun fallbackInfo(title: String): String {
        if (title.isBlank()) return ""
        val tenths = 60 + Math.floorMod(title.trim().lowercase(Locale.ROOT).hashCode(), 30)
        return String.format(Locale.US, "\u2605 %.1f / 10", tenths / 10f)
    }

    // ---- versions and device ----

    /** True when the remote dotted version is higher than the current one. */
    @JvmStatic
    fun needsUpdate(current: String?, remote: String?): Boolean {
        val a = (current ?: "").split('.', '-', ' ').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val b = (remote ?: "").split('.', '-', ' ').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }

    /** The first hardware address as AA:BB:..., else the ANDROID_ID in the same form. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()) {
                val hardwareAddress = networkInterface.hardwareAddress
                if (hardwareAddress != null && hardwareAddress.isNotEmpty()) {
                    val id = hardwareAddress.joinToString(":") { "%02X".format(it) }
                    if (id.isNotBlank()) return id
                }
            }
        } catch (_: Exception) {
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val clean = androidId.replace(":", "").trim().uppercase(Locale.US)
        return if (clean.length >= 12) clean.take(12).chunked(2).joinToString(":") else clean
    }

    /** "aabbccddeeff" or "AA-BB-..." gives "AA:BB:CC:DD:EE:FF"; anything but 12 hex digits gives "". */
    @JvmStatic
    fun formatMacAddress(mac: String?): String {
        val hex = (mac ?: "").uppercase(Locale.US).filter { it in '0'..'9' || it in 'A'..'F' }
        return if (hex.length == 12) hex.chunked(2).joinToString(":") else ""
    }

    // ---- HTTP ----

    /** Builder with the app-token interceptor and the app's DNS resolver. */
    @JvmStatic
    fun newClientBuilder(context: Context): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(cacheInterceptor)
        try {
            builder.dns(androidx.emoji2.text.l_2(context.applicationContext, 1))
        } catch (_: Exception) {
        }
        return builder
    }

    /** The panel client (bridge token, DNS resolver, short timeouts). */
    @JvmStatic
    fun httpClient(context: Context): OkHttpClient = ServerSessionManager.buildHttpClient(context)

    /** The heartbeat route of the panel, where playback reports are posted. */
    @JvmStatic
    fun getHeartbeatUrl(): String = ServerSessionManager.buildVxRequestUrl("heartbeat", emptyMap())

    /** HTTP data source for the players, with the given connect and read timeouts in ms. */
    @JvmStatic
    fun createWebClient(context: Context, connectTimeoutMs: Int, readTimeoutMs: Int): DataSource.Factory {
        val http = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(connectTimeoutMs)
            .setReadTimeoutMs(readTimeoutMs)
            .setAllowCrossProtocolRedirects(true)
        return DefaultDataSource.Factory(context.applicationContext, http)
    }

    // ---- home cache on disk (prefs home_cache) ----

    private fun homePrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("home_cache", Context.MODE_PRIVATE)

    @JvmStatic
    fun savedTheme(context: Context): String? = homePrefs(context).getString("theme", null)

    private fun movieToJson(item: MovieItem2): JSONObject = JSONObject()
        .put("name", item.name).put("logo", item.logo).put("url", item.url).put("category", item.category)
        .put("movie_id", item.movieId).put("tmdb_id", item.tmdbId)
        .put("rating", item.tmdbRating?.toDouble() ?: JSONObject.NULL)

    private fun movieFromJson(o: JSONObject): MovieItem2 = MovieItem2(
        o.optString("name"), o.optString("logo"), o.optString("url"), o.optString("category"),
        o.optString("movie_id"), o.optInt("tmdb_id"),
        if (o.isNull("rating")) null else o.optDouble("rating").toFloat(), 0L, 0L, 384
    )

    private fun saveMovies(context: Context, key: String, items: List<*>) {
        val array = JSONArray()
        for (item in items) if (item is MovieItem2) array.put(movieToJson(item))
        homePrefs(context).edit().putString(key, array.toString()).apply()
    }

    private fun loadMovies(context: Context, key: String): List<MovieItem2> {
        val array = JSONArray(homePrefs(context).getString(key, "[]") ?: "[]")
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::movieFromJson) }
    }

    @JvmStatic
    fun saveBannerItems(context: Context, items: List<*>) = saveMovies(context, "banner_items", items)

    @JvmStatic
    fun saveRecentMovies(context: Context, items: List<*>) = saveMovies(context, "recent_movies", items)

    @JvmStatic
    fun loadRecentMovies(context: Context): List<MovieItem2> = loadMovies(context, "recent_movies")

    @JvmStatic
    fun saveHeroData(context: Context, data: HeroData) {
        val o = JSONObject().put("movie_id", data.movieId).put("movie_name", data.movieName)
            .put("display_title", data.displayTitle).put("stars", data.starsText).put("overview", data.overview)
            .put("backdrop", data.backdropUrl).put("poster", data.posterUrl).put("loaded_at", data.loadedAt)
        homePrefs(context).edit().putString("hero_data", o.toString()).apply()
    }

    /** Puts the banner, hero and recent movies saved on disk back into the memory caches. */
    @JvmStatic
    fun warmHomeCache(context: Context) {
        val banner = loadMovies(context, "banner_items")
        if (banner.isNotEmpty() && !ServerSessionManager.hasTertiaryCache()) ServerSessionManager.setTertiaryCache(banner)
        val recent = loadRecentMovies(context)
        if (recent.isNotEmpty() && !ServerSessionManager.hasQuaternaryCache()) ServerSessionManager.updateQuaternaryCache(ArrayList(recent))
        val raw = homePrefs(context).getString("hero_data", null)
        if (!raw.isNullOrBlank() && !ServerSessionManager.hasStandbyState()) {
            val o = JSONObject(raw)
            ServerSessionManager.setStandbyState(
                HeroData(
                    o.optString("movie_id"), o.optString("movie_name"), o.optString("display_title"),
                    o.optString("stars"), o.optString("overview"), o.optString("backdrop"), o.optString("poster"),
                    o.optLong("loaded_at")
                )
            )
        }
    }

    // ---- list updates ----

    /** Starts the list download keeping the current cache, with the saved credentials and the reason. */
    @JvmStatic
    fun startAutoHomeUpdate(context: Context, reason: String) {
        val appContext = context.applicationContext
        val credentials = ServerSessionManager.loadCredentials(appContext)
        M3UCacheService.manager.startCacheDownload(appContext, false, true) { CallbackAction(reason, credentials, 2).invoke(it) }
    }

    /** Starts the list update once the last one is at least 24 h old. */
    @JvmStatic
    fun autoUpdateHomeIfDue(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences("iptv", 0)
        val now = System.currentTimeMillis()
        val lastSeen = maxOf(prefs.getLong("last_auto_update_success", 0L), prefs.getLong("last_auto_home_update_at", 0L))
        if (!prefs.getBoolean("cache_pronto", false) || prefs.getBoolean("download_running", false)) return
        if (lastSeen > 0L && now - lastSeen < 86400000L) return
        startAutoHomeUpdate(context, "home_24h_due")
    }

    /** Boot-time housekeeping: the list update alarm and the EPG cache schedule. */
    @JvmStatic
    fun runBootMaintenance(context: Context) {
        ServerSessionManager.scheduleAutoUpdateAlarm(context)
        scheduleEpgNodeCache(context)
    }

    // ---- EPG cache (prefs iptv) ----

    private fun iptvPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("iptv", 0)

    @JvmStatic
    fun markEpgCacheDue(context: Context) {
        iptvPrefs(context).edit().putBoolean("epg_node_cache_due", true).apply()
    }

    @JvmStatic
    fun setEpgCacheReady(context: Context, ready: Boolean) {
        iptvPrefs(context).edit().putBoolean("epg_cache_pronto", ready).apply()
    }

    /** Creates the folder of epg_cache.json. */
    @JvmStatic
    fun prepareEpgCache(context: Context) {
        File(context.filesDir, "epg").mkdirs()
    }

    @JvmStatic
    fun startEpgDownload(context: Context) {
        context.startService(Intent(context, EPGCacheService::class.java))
    }

    /** Starts the EPG cache service when forced or marked due. */
    @JvmStatic
    fun startEpgCacheIfDue(context: Context, forceNow: Boolean) {
        if (!forceNow && !iptvPrefs(context).getBoolean("epg_node_cache_due", false)) return
        context.startService(Intent(context, EPGCacheService::class.java).putExtra("force", forceNow))
    }

    @JvmStatic
    fun notifyEpgReady(context: Context) {
        iptvPrefs(context).edit().putBoolean("epg_node_cache_due", false).apply()
    }

    /** The cache stays due, so the next alarm tries again. */
    @JvmStatic
    fun notifyEpgFailed(context: Context) {
        markEpgCacheDue(context)
    }

    /** A daily alarm to EpgNodeCacheReceiver. */
    @JvmStatic
    fun scheduleEpgNodeCache(context: Context) {
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pendingIntent = PendingIntent.getBroadcast(
            appContext, 24032, Intent(appContext, EpgNodeCacheReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
            AlarmManager.INTERVAL_DAY, pendingIntent
        )
    }

    /** An alarm to EPGAlarmReceiver at the programme's start. */
    @JvmStatic
    fun scheduleEpgAlarm(context: Context, schedule: EpgSchedule) {
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(appContext, EPGAlarmReceiver::class.java)
            .putExtra("ag_id", schedule.id)
            .putExtra("canal_nome", schedule.channelName)
            .putExtra("canal_logo", schedule.channelLogo)
            .putExtra("canal_url", schedule.channelUrl)
            .putExtra("epg_start", schedule.start)
        val pendingIntent = PendingIntent.getBroadcast(
            appContext, schedule.id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.set(AlarmManager.RTC_WAKEUP, schedule.start, pendingIntent)
    }

    /** The guide dialog of [channel]: its programmes to schedule, listed by DispatchRunnable (through TvPlayerDialogUpdater in the player). */
    @JvmStatic
    fun showScheduleDialog(activity: LocalizedActivity, channel: LiveItem) {
        val header = TextView(activity).apply { text = "Carregando guia..." }
        val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val box = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(header); addView(rows) }
        val dialog = Dialog(activity).apply { setTitle(channel.name); setContentView(ScrollView(activity).apply { addView(box) }); show() }
        val onList: (List<*>?) -> Any? = if (activity is PlayerActivityTv) TvPlayerDialogUpdater(activity, dialog, rows, header, channel)
            else { list -> activity.runOnUiThread(DispatchRunnable(activity, dialog, rows, list, header, channel)) }
        val prefs = activity.getSharedPreferences("iptv", Context.MODE_PRIVATE)
        EpgManager.loadEpg(channel, prefs.getString("host", "") ?: "", prefs.getString("user", "") ?: "", prefs.getString("pass", "") ?: "") {
            onList(EpgManager.getCachedList(EpgManager.resolveStreamId(channel)))
        }
    }

    /** Saves a reminder of [program] on [channel] (epg_agendamentos) and arms its alarm. */
    @JvmStatic
    fun scheduleEpgReminder(context: Context, channel: LiveItem, program: EpgEntry) {
        val start = program.startTimestamp * 1000L
        val end = program.stopTimestamp * 1000L
        val values = ContentValues().apply {
            put("canal_nome", channel.name); put("canal_logo", channel.logo ?: ""); put("canal_url", channel.url)
            put("epg_title", program.currentProgram); put("epg_start", start); put("epg_end", end); put("criado_em", System.currentTimeMillis())
        }
        val id = CatalogDatabase(context).dbHelper.writableDatabase.insert("epg_agendamentos", null, values)
        scheduleEpgAlarm(context, EpgSchedule(id, channel.name, channel.logo ?: "", channel.url, program.currentProgram ?: "", start, end, "AGENDADO"))
    }

    /** Shows the programmes of the guide dialog: the list replaces the empty message. */
    @JvmStatic
    fun showProgramGuide(
        title: TextView, empty: TextView, list: RecyclerView, layoutManager: LinearLayoutManager,
        dialog: Dialog, adapterRef: Function1<Any?, Any?>, programs: List<*>
    ) {
        if (!dialog.isShowing) return
        empty.visibility = View.GONE
        list.visibility = View.VISIBLE
        adapterRef.invoke(programs)
        layoutManager.scrollToPositionWithOffset(0, 0)
        title.requestFocus()
    }

    // ---- football cards and game alarms ----

    /** The football cards JSON: the cached copy unless refresh, else the sports API, saved on success. */
    @JvmStatic
    fun loadFootballCards(context: Context, repo: CatalogDatabase, refresh: Boolean): String? {
        if (!refresh) {
            val cached = repo.getFootballHomeCards(false)
            if (!cached.isNullOrBlank()) return cached
        }
        try {
            PanelConfig.ensureInit(context)
            PanelConfig.reload()
            val url = PanelConfig.sportsApiUrl.ifBlank { AppConfig.sportsGamesUrl() }
            ServerSessionManager.buildHttpClient(context).newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (response.isSuccessful && body.isNotBlank()) {
                    repo.saveFootballCards(body)
                    return body
                }
            }
        } catch (_: Exception) {
        }
        return repo.getFootballHomeCards(true)
    }

    private fun footballAlarmIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context.applicationContext, 24033,
        Intent(context.applicationContext, DbAutoUpdateReceiver::class.java).setAction("com.pribenia.flix.FOOTBALL_REFRESH"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    @JvmStatic
    fun scheduleFootballRefreshInOneHour(context: Context) {
        val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val at = System.currentTimeMillis() + 3600000L
        alarmManager.set(AlarmManager.RTC_WAKEUP, at, footballAlarmIntent(context))
        iptvPrefs(context).edit().putLong("football_refresh_at", at).apply()
    }

    /** Books the hourly refresh unless one is still ahead. */
    @JvmStatic
    fun scheduleFootballRefreshIfNeeded(context: Context) {
        if (iptvPrefs(context).getLong("football_refresh_at", 0L) > System.currentTimeMillis()) return
        scheduleFootballRefreshInOneHour(context)
    }

    /** "competition|home|away|date", the key a game's alarm is saved under. */
    @JvmStatic
    fun scheduleKey(game: Any?): String = when (game) {
        is MatchInfo -> game.competicao + "|" + game.time1 + "|" + game.time2 + "|" + game.dataJogo
        is GameItem2 -> game.league + "|" + game.homeTeam + "|" + game.awayTeam + "|" + game.date
        else -> game.toString()
    }

    private fun gamePrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("game_schedules", 0)

    @JvmStatic
    fun isScheduled(context: Context, game: Any?): Boolean = gamePrefs(context).contains(scheduleKey(game))

    /**
     * Saves the game under its key and sets an alarm that opens the channel at the start
     * (EPGSchedulerReceiver). A null start time schedules nothing.
     */
    @JvmStatic
    fun scheduleGameAlarm(context: Context, game: Any?, channel: Any?, startMs: Long?) {
        if (startMs == null) return
        val (name, url, logo) = when (channel) {
            is SportChannel -> Triple(channel.name, channel.streamUrl, channel.imgUrl)
            is LiveItem -> Triple(channel.name, channel.url, channel.logo)
            else -> Triple(channel?.toString().orEmpty(), "", "")
        }
        val key = scheduleKey(game)
        val title = when (game) {
            is MatchInfo -> game.time1 + " × " + game.time2
            is GameItem2 -> game.homeTeam + " × " + game.awayTeam
            else -> key
        }
        val o = JSONObject().put("game_id", key).put("title", title).put("start_ms", startMs)
            .put("channel_name", name).put("channel_url", url).put("channel_logo", logo)
        when (game) {
            is MatchInfo -> o.put("competition", game.competicao).put("home", game.time1).put("away", game.time2)
                .put("date", game.dataJogo).put("time", game.horario)
            is GameItem2 -> o.put("competition", game.league).put("home", game.homeTeam).put("away", game.awayTeam)
                .put("date", game.date).put("time", game.time)
        }
        gamePrefs(context).edit().putString(key, o.toString()).apply()
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(appContext, EPGSchedulerReceiver::class.java)
            .putExtra("canal_nome", name).putExtra("canal_logo", logo).putExtra("canal_url", url)
            .putExtra("epg_start", startMs).putExtra("epg_title", title)
        alarmManager.set(
            AlarmManager.RTC_WAKEUP, startMs,
            PendingIntent.getBroadcast(appContext, key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }

    @JvmStatic
    fun cancelGameAlarm(context: Context, key: String) {
        gamePrefs(context).edit().remove(key).apply()
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        alarmManager.cancel(
            PendingIntent.getBroadcast(
                appContext, key.hashCode(), Intent(appContext, EPGSchedulerReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    // ---- DNS VPN (prefs dns_vpn_prefs) ----

    @JvmStatic
    fun getDnsPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("dns_vpn_prefs", 0)

    @JvmStatic
    fun saveDnsProfile(context: Context, profile: DnsVpnProfile) {
        getDnsPrefs(context).edit().putString("profile_name", profile.name)
            .putString("dns1", profile.dns1).putString("dns2", profile.dns2).apply()
    }

    @JvmStatic
    fun loadDnsProfile(context: Context): DnsVpnProfile {
        val prefs = getDnsPrefs(context)
        val dns1 = prefs.getString("dns1", null) ?: return DnsVpnProfile.DEFAULT
        return DnsVpnProfile(prefs.getString("profile_name", "") ?: "", dns1, prefs.getString("dns2", "") ?: "")
    }

    @JvmStatic
    fun enableVpn(context: Context) {
        getDnsPrefs(context).edit().putBoolean("vpn_enabled", true).apply()
    }

    // ---- views and images ----

    /** Cancels the view's Glide request and empties it. */
    @JvmStatic
    fun clearPosterImage(view: View?) {
        if (view !is ImageView) return
        try {
            Glide.with(view).clear(view)
        } catch (_: Exception) {
        }
        view.setImageDrawable(null)
    }

    /** Clips the view to rounded corners of radiusDp. */
    @JvmStatic
    fun applyRoundedCorners(view: View?, radiusDp: Int) {
        if (view == null) return
        val radius = radiusDp * view.resources.displayMetrics.density
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }

    /** Focuses the first row; while it is not laid out, retries up to 5 times, 80 ms apart. */
    @JvmStatic
    fun focusFirstItem(handler: Handler, recyclerView: RecyclerView, attempts: Ref.IntRef) {
        val holder = recyclerView.findViewHolderForAdapterPosition(0)
        if (holder != null) {
            holder.itemView.requestFocus()
        } else if (attempts.element++ < 5) {
            handler.postDelayed(RecyclerScrollRunnable(recyclerView, attempts, handler, 1), 80L)
        }
    }

    /** QR code bitmap of size x size pixels. */
    @JvmStatic
    fun createQrCode(size: Int, text: String): Bitmap {
        val matrix = QrCodeEncoder.encode(text)
        val cells = matrix.size
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (y in 0 until size) {
            for (x in 0 until size) {
                bitmap.setPixel(x, y, if (matrix[y * cells / size][x * cells / size]) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    /** The picked image scaled to at most 720 px and saved as JPEG in the cache folder; null on failure. */
    @JvmStatic
    fun compressProfileImage(context: Context, uri: Uri): File? = try {
        val source = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (source == null) {
            null
        } else {
            val scale = minOf(1f, 720f / maxOf(source.width, source.height))
            val scaled = Bitmap.createScaledBitmap(source, maxOf(1, (source.width * scale).toInt()), maxOf(1, (source.height * scale).toInt()), true)
            val file = File(context.cacheDir, "profile_upload.jpg")
            FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            file
        }
    } catch (_: Exception) {
        null
    }

    // ---- screens and dialogs ----

    /** Opens the panel on a section named in Portuguese ("inicio", "canais", "filmes", "series"). */
    @JvmStatic
    fun openSection(activity: Activity, screen: String, section: String) {
        val target = when (section) {
            "canais" -> "channels"
            "filmes" -> "movies"
            "series" -> "series"
            else -> "home"
        }
        activity.startActivity(
            Intent(activity, VxCorePanelActivity::class.java).putExtra("start_section", target)
                .putExtra("selected_tab", target).putExtra("force_home_tab", screen == "inicio" && target == "home")
        )
    }

    /** Choice between P2P and IPTV playback, handled by DialogClickAction 7; onChanged runs after a pick. */
    @JvmStatic
    fun showP2pDialog(activity: Activity, onChanged: Function0<*>?) {
        val current = if (P2pConfigManager.isP2pEnabled(activity)) 0 else 1
        val labels = arrayOf<CharSequence>(
            pickLocalized(activity, "P2P", "P2P", "P2P"),
            pickLocalized(activity, "IPTV (padrão)", "IPTV (default)", "IPTV (predeterminado)")
        )
        AlertDialog.Builder(activity)
            .setTitle(pickLocalized(activity, "Modo de reprodução", "Playback mode", "Modo de reproducción"))
            .setSingleChoiceItems(labels, current, DialogClickAction(activity, onChanged, 7))
            .setNegativeButton(pickLocalized(activity, "Cancelar", "Cancel", "Cancelar"), null)
            .show()
    }

    /**
     * Queues the file in the system download manager and records it (prefs content_downloads, key items)
     * with the fields the downloads screen lists.
     */
    @JvmStatic
    fun startDownload(
        activity: Activity, url: String, title: String, subtitle: String, type: String, cover: String?, backdrop: String?
    ) {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(activity.filesDir, "downloads")
        dir.mkdirs()
        val extension = url.substringAfterLast('.', "mp4").substringBefore('?').take(4).ifBlank { "mp4" }
        val file = File(dir, title.replace(Regex("[^A-Za-z0-9 _-]"), "_").trim() + "_" + System.currentTimeMillis() + "." + extension)
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setDescription(subtitle)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(file))
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = manager.enqueue(request)
        val prefs = activity.getSharedPreferences("content_downloads", 0)
        val items = JSONArray(prefs.getString("items", "[]") ?: "[]")
        items.put(
            JSONObject().put("title", title).put("subtitle", subtitle).put("file", file.name)
                .put("id", id).put("created_at", System.currentTimeMillis()).put("type", type)
                .put("cover", cover.orEmpty()).put("backdrop", backdrop.orEmpty())
        )
        prefs.edit().putString("items", items.toString()).apply()
    }
}
