/*
 * Serves as the home entry point. onCreate applies the saved language, runs session, sync and
 * auto-update setup, and sends users without saved credentials to LoginActivity. Otherwise it
 * resolves a theme and calls launchHome, which starts VxLauncherBridgeActivity and finishes this
 * activity. While the activity is resumed, the subscription expiry is fetched on
 * backgroundExecutor, cached in the "home_cache" preferences and posted back to the main thread
 * for checkExpiryWarning. baixarAPK, ApkDownloadReceiver, trackDownload and releaseDialogs share
 * the progress fields and downloadReceiver to download, show and install an update APK. The exit
 * and expiry dialogs both check and set dialogShown, so neither opens while the other is showing.
 */
package com.pribenia.flix

import android.app.ActivityManager
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import org.json.JSONObject

class HomeActivity : LocalizedActivity(0) {
    /**
     * Created on first access without locking. It is shared by the two blocking expiry requests
     * that run on backgroundExecutor.
     */
    val httpClient: OkHttpClient by lazy(LazyThreadSafetyMode.NONE) { OkHttpClient() }
    /**
     * Attached in onResume, its statusListener is removed in onPause, and it is detached in
     * onDestroy. onActivityResult offers every result to it first.
     */
    private val homeViewModel: DnsVpnDialogController by lazy(LazyThreadSafetyMode.NONE) { DnsVpnDialogController(this) }


    /**
     * Runs the delayed sync checks from onCreate and delivers expiry results from the background
     * thread. All of its pending callbacks are dropped in onDestroy.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single worker, so the theme check and expiry loads run one at a time in submission order.
     * onDestroy shuts it down.
     */
    @JvmField val backgroundExecutor: ExecutorService =
        Executors.newSingleThreadExecutor()

    private val executor = Executors.newSingleThreadExecutor()

    /**
     * onActivityResult retries installing pendingApkFile only for a result that carries this code
     * while that file is non-null.
     */
    private val installRequestCode = 9101
    private var pendingApkFile: File? = null

    /**
     * showDownloadProgress creates these, and trackDownload's runnable updates them through
     * progressHandler. releaseDialogs clears all four together.
     */
    private var progressDialog: Dialog? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var progressHandler: Handler? = null

    /**
     * Set by baixarAPK so that a newer download or onDestroy can unregister it. The receiver sets
     * it back to null when it handles its broadcast.
     */
    var downloadReceiver: ApkDownloadReceiver? = null

    private lateinit var btnMovies: View
    private lateinit var btnSeries: View
    private lateinit var btnLive: View

    companion object {
        const val ZERO = 0

        /**
         * Tries each pattern in order as a strict parse in the America/Sao_Paulo zone, and the
         * first result above zero wins. Blank text, no match, or a result at or before the epoch
         * gives 0. For example, a slash-separated day/month/year fails the three dash patterns and
         * matches the fourth.
         */
        private fun parseDateToMillis(raw: String): Long {
            val value = raw.trim()
            if (value.isBlank()) return ZERO.toLong()

            // Longer patterns come first because parse(String) may stop before the end of the
            // text. If the date-only pattern ran first, it would accept a value with a time and
            // silently drop the time.
            val patterns = listOf(
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd",
                "dd/MM/yyyy HH:mm:ss",
                "dd/MM/yyyy HH:mm",
                "dd/MM/yyyy"
            )

            for (pattern in patterns) {
                try {
                    val sdf = SimpleDateFormat(pattern, Locale.US)
                    // Strict mode rejects out-of-range fields, such as month 13, instead of
                    // rolling them into the next year.
                    sdf.isLenient = false
                    sdf.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                    val parsed = sdf.parse(value)?.time ?: ZERO.toLong()
                    if (parsed > ZERO) return parsed
                } catch (_: Exception) {
                }
            }

            return ZERO.toLong()
        }

        @JvmStatic
        fun toEpochMillis(value: Any?): Long {
            return try {
                when (value) {
                    null -> ZERO.toLong()
                    is Number -> {
                        val raw = value.toLong()
                        if (raw <= ZERO) ZERO.toLong()
                        else if (raw < 100000000000L) raw * 1000L else raw
                    }

                    is String -> {
                        val text = value.trim()

                        if (
                            text.isBlank() ||
                            text == "0".toString() ||
                            text.equals("null", ignoreCase = true) ||
                            text == "-".toString()
                        ) {
                            return ZERO.toLong()
                        }

                        // Any character that is not a digit counts here, not only letters. A sign,
                        // dot or space therefore sends the text to date parsing, so "-5" or "1.5"
                        // become 0 unless a pattern matches.
                        val hasLetters = text.any { !it.isDigit() }

                        if (hasLetters) {
                            return parseDateToMillis(text)
                        }

                        // Digit strings too long for a Long come back null and give 0.
                        val raw = text.toLongOrNull() ?: ZERO.toLong()
                        if (raw <= ZERO.toLong()) {
                            ZERO.toLong()
                        } else if (raw < 100000000000L) {
                            raw * 1000L
                        } else {
                            raw
                        }
                    }

                    else -> ZERO.toLong()
                }
            } catch (_: Exception) {
                ZERO.toLong()
            }
        }

        @JvmStatic
        fun launchHome(activity: HomeActivity) {
            val finalTheme = "premium_4"
            activity.cachedTheme = finalTheme
            try {
                val savedTheme = finalTheme.trim().ifBlank { "" }
                if (savedTheme.isNotBlank()) {
                    activity.getSharedPreferences("home_disk_cache", Context.MODE_PRIVATE)
                        .edit()
                        .putString("theme", savedTheme)
                        .putLong("theme_at", System.currentTimeMillis())
                        .apply()
                }
            } catch (_: Exception) {
            }
            try {
                ThemeUtils.refreshTheme(activity)
                val intent = Intent(activity, VxLauncherBridgeActivity::class.java)
                    .putExtra("start_section", "home")
                activity.startActivity(intent)
                activity.finish()
                return
            } catch (_: Exception) {
            }
            ThemeUtils.refreshTheme(activity)
            val intent = Intent(activity, VxLauncherBridgeActivity::class.java)
                .putExtra("start_section", "home")
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * For each of the three sections, a positive ContentAccess.isTvBlocked result disables the
     * section. Otherwise the matching "iptv" flag decides, and it defaults to true. An exception
     * while reading leaves that section allowed. Disabled buttons lose their click and focus
     * listeners, which are not restored here when the section is allowed again.
     */
    fun checkAllowedSections() {
        try { ContentAccess.refresh(this) } catch (_: Exception) {}

        var allowMovies = true
        try {
            val isBlocked = ContentAccess.isTvBlocked(this)
            allowMovies = if (isBlocked) {
                false
            } else {
                getSharedPreferences("iptv", MODE_PRIVATE).getBoolean("allow_movies", true)
            }
        } catch (_: Exception) {}

        var allowSeries = true
        try {
            val isBlocked = ContentAccess.isTvBlocked(this)
            allowSeries = if (isBlocked) {
                false
            } else {
                getSharedPreferences("iptv", MODE_PRIVATE).getBoolean("allow_series", true)
            }
        } catch (_: Exception) {}

        var allowLive = true
        try {
            val isBlocked = ContentAccess.isTvBlocked(this)
            allowLive = if (isBlocked) {
                false
            } else {
                getSharedPreferences("iptv", MODE_PRIVATE).getBoolean("allow_live", true)
            }
        } catch (_: Exception) {}

        // Button access is wrapped so a failure on one button does not stop the others from being
        // updated.
        try {
            btnMovies.isEnabled = allowMovies
            if (!allowMovies) {
                btnMovies.setOnClickListener(null)
                btnMovies.setOnFocusChangeListener(null)
            }
        } catch (_: Exception) {}

        try {
            btnSeries.isEnabled = allowSeries
            if (!allowSeries) {
                btnSeries.setOnClickListener(null)
                btnSeries.setOnFocusChangeListener(null)
            }
        } catch (_: Exception) {}

        try {
            btnLive.isEnabled = allowLive
            if (!allowLive) {
                btnLive.setOnClickListener(null)
                btnLive.setOnFocusChangeListener(null)
            }
        } catch (_: Exception) {}
    }
    private val uiHandler = Handler(Looper.getMainLooper())
    private val ioExecutor = Executors.newSingleThreadExecutor()
    private val executorThree = Executors.newSingleThreadExecutor()
    private val executorFour = Executors.newSingleThreadExecutor()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()

    /**
     * launchHome sets this.
     */
    private var cachedTheme = ""
    /**
     * Shared guard for the exit and expiry dialogs. Each dialog sets it when shown, and its
     * dismiss listener clears it.
     */
    @JvmField var dialogShown = false
    /**
     * Set to true in onCreate and onResume and to false at the start of onDestroy. The dialog
     * paths refuse to show anything while it is false.
     */
    @JvmField var isAlive = true
    @JvmField var updateDialogShown = false
    /**
     * Both flags are computed in onCreate. They select longer delays and are passed to
     * SyncScheduler.
     */
    private var isLowEndDevice = false
    private var isLowRamDevice = false
    /**
     * Makes the background theme check in onCreate run at most once per instance.
     */
    private var themeCheckDone = false
    @Volatile
    private var canShowModal = true
    private val destroyedFlag = AtomicBoolean(false)

    /**
     * Maps the saved "app_lang" value to a Locale: "es" and "en" map directly, and anything else,
     * including the default, maps to pt-BR. It then wraps the base context so resources resolve in
     * that language from the first lookup. It also changes the JVM default locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getString("app_lang", "pt_BR") ?: "pt_BR"
        val locale = when (lang) {
            "es" -> Locale("es")
            "en" -> Locale("en")
            else -> Locale("pt", "BR")
        }
        Locale.setDefault(locale)
        val config = android.content.res.Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        val ctx = newBase.createConfigurationContext(config)
        super.attachBaseContext(ctx)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sessionState = ServerSessionManager.tierGuard

        // ✅ Aplicar idioma salvo antes de qualquer outra coisa
        try {
            // Applies the same mapping again to this activity's resources before super.onCreate.
            // Any error leaves the locale set by attachBaseContext in place.
            val langPrefs = getSharedPreferences("app_settings", MODE_PRIVATE)
            val lang = langPrefs.getString("app_lang", "pt_BR") ?: "pt_BR"
            val locale = when (lang) {
                "es" -> Locale("es")
                "en" -> Locale("en")
                else -> Locale("pt", "BR")
            }
            Locale.setDefault(locale)
            val config = resources.configuration
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        } catch (_: Exception) {}

        super.onCreate(savedInstanceState)

        // These setup calls run before the credential check, so they also run when the user is
        // about to be sent to login.
        ServerSessionManager.bootstrapApp(this)
        ServerSessionManager.bootstrapVx(this)
        P2pConfigManager.syncPanel(applicationContext, false, null)
        // ✅ Agenda o auto update ao abrir o app
        try {
            ServerSessionManager.scheduleAutoUpdateAlarm(this)
        } catch (_: Exception) {}
        try {
            ServerSessionManager.runAutoUpdateIfDue(this)
        } catch (_: Exception) {}
        val savedCredentials = ServerSessionManager.loadCredentials(this)
        // CLEAR_TOP with NEW_TASK opens login in a task of its own. The return stops the rest of
        // onCreate from running for the finished activity.
        if (!savedCredentials.hasRequiredFields()) {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
            return
        }

        run {
            try {
                // The device counts as low-end if the system flags low RAM, or memoryClass is 128
                // MB or less, or largeMemoryClass is 256 MB or less. For example, 192 and 512 do
                // not qualify. If the lookup throws, both flags become true and the slower timings
                // apply.
                val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                isLowRamDevice = am.isLowRamDevice
                val memoryClass = am.memoryClass
                val largeMemoryClass = am.largeMemoryClass
                isLowEndDevice = isLowRamDevice || memoryClass <= 128 || largeMemoryClass <= 256
            } catch (_: Exception) {
                isLowRamDevice = true
                isLowEndDevice = true
            }
        }

        DatabaseHelper.cache.cacheDatabase(applicationContext)
        val iptvPrefs = applicationContext.getSharedPreferences("iptv", MODE_PRIVATE)

        SyncScheduler.startSync(this, isLowRamDevice || isLowEndDevice)

        // Com dados em cache, a sincronização é adiada; sem eles, roda já
        val hasFreshData = try {
            ServerSessionManager.isLastTierFresh(sessionState) || ServerSessionManager.hasCachedData()
        } catch (_: Exception) {
            false
        }

        // Without fresh data, the access rules are refreshed and both checks run now. Otherwise
        // the checks wait 900 ms, or 1800 ms on low-end devices, and ContentAccess.refresh is left
        // to checkAllowedSections.
        if (!hasFreshData) {
            try { ContentAccess.refresh(this) } catch (_: Exception) {}
            try { ContinueSyncHelper.checkContinueSync(this) } catch (_: Exception) {}
            try { FlixUtils.autoUpdateHomeIfDue(this) } catch (_: Exception) {}
        } else {
            mainHandler.postDelayed({
                try { ContinueSyncHelper.checkContinueSync(this) } catch (_: Exception) {}
                try { FlixUtils.autoUpdateHomeIfDue(this) } catch (_: Exception) {}
            }, if (isLowEndDevice) 1800L else 900L)
        }

        isAlive = true
        // Keeps the screen on and removes the window background and dim, so only the launched
        // activity's content is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        try { window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) } catch (e: Exception) {}

        val isCacheReady = iptvPrefs.getBoolean("cache_pronto", false)
        val cPrefs = getCachePrefs()

        val themeMode = cPrefs.getString("theme_mode", "auto") ?: "auto"

        // In "manual" mode the theme comes from "theme_manual". Otherwise the session caches are
        // expired and the value comes from freshTierAlt, then freshTier, then the cached
        // "theme_api", then "theme", then "premium_4". Any exception skips straight to the
        // cached-preference chain.
        val theme = when {
            themeMode == "manual" -> cPrefs.getString("theme_manual", "premium_4")
            else -> {
                try {
                    sessionState.expireCaches()
                    ServerSessionManager.freshTierAlt() ?: ServerSessionManager.freshTier()
                        ?: cPrefs.getString("theme_api", cPrefs.getString("theme", "premium_4"))
                } catch (_: Exception) { cPrefs.getString("theme_api", cPrefs.getString("theme", "premium_4")) }
            }
        }

        try {
            val modeMode = cPrefs.getString("theme_mode", "auto") ?: "auto"
            // Manual mode records through setCachedTier and auto mode through setCachedTierAlt.
            // Both receive "premium_4" whatever theme was resolved.
            if (modeMode == "manual") sessionState.setCachedTier(if (theme == "premium_4") "premium_4" else if (theme == "premium_4") "premium_4" else "premium_4")
            else sessionState.setCachedTierAlt(if (theme == "premium_4") "premium_4" else if (theme == "premium_4") "premium_4" else "premium_4")
        } catch (_: Exception) {}

        // finish() inside launchHome only schedules teardown, so the statements below still run in
        // this call.
        launchHome(this)

        val themeMode2 = cPrefs.getString("theme_mode", "auto") ?: "auto"
        // In auto mode the server theme check runs off the main thread. It receives the same cache
        // preferences object read above.
        if (themeMode2 == "auto" && !themeCheckDone) {
            themeCheckDone = true
            backgroundExecutor.execute {
                try { ServerSessionManager.checkAndUpdateTheme(this, cPrefs) } catch (_: Exception) {}
            }
        }

        val listRefreshDelayMs = if (isLowEndDevice) 5000L else 2500L
        mainHandler.postDelayed({
        }, listRefreshDelayMs)
    }

    /**
     * Removing the listener stops VPN status updates from reaching the controller while paused.
     * onResume calls attach() again.
     */
    override fun onPause() {
        val viewModel = homeViewModel
        VpnController.listeners.remove(viewModel.statusListener)
        super.onPause()
    }

    /**
     * Runs the remote message and home update checks and reattaches the VPN controller. It then
     * shows any cached expiry warning immediately and queues a fresh expiry load, which posts its
     * own check. Finally it reapplies the section rules and puts D-pad focus on the live button.
     */
    override fun onResume() {
        super.onResume()
        RemoteMessageChecker.checkRemoteMessages(this)
        try { FlixUtils.autoUpdateHomeIfDue(this) } catch (_: Exception) {}
        homeViewModel.attach()

        isAlive = true

        try {
            ContinueSyncHelper.checkContinueSync(this)
        } catch (_: Exception) {
        }
        ContinueSyncHelper.pendingTask = {
        }

        try {
            // A cached expiry gives an immediate warning without waiting for the network. An unset
            // value of 0 is skipped.
            val cache = getCachePrefs()
            val cachedExpiry = cache.getLong("user_vencimento_millis", 0L)
            if (cachedExpiry > 0L) {
                checkExpiryWarning(cachedExpiry)
            }

            backgroundExecutor.execute {
                try {
                    loadSubscriptionExpiry()
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
        }

        checkAllowedSections()

        try {
            btnLive.requestFocus()
        } catch (_: Exception) {
        }
    }
    /**
     * Must run off the main thread because both requests block. It first posts the device id as
     * "mac" to the signed panel URL and reads "vencimento" only when "status" is "ok". If that
     * yields nothing, it falls back to the player API. A positive result caches the milliseconds,
     * display text and fetch time, and otherwise those three keys are removed. The warning check
     * is then posted to the main thread.
     */
    fun loadSubscriptionExpiry() {
        try {
            var vencimentoMillis = 0L

            try {
                // Colons and dashes are stripped and the result is uppercased, so a
                // colon-separated MAC becomes twelve hex characters. The ANDROID_ID fallback is
                // uppercased the same way.
                val macClean = getDeviceMac().replace(":", "").replace("-", "").uppercase(Locale.US)
                val payload = FormBody.Builder()
                    .add("mac", macClean)
                    .build()
                val request = Request.Builder()
                    .url(ServerSessionManager.buildSignedPanelUrl(BaseUrl.NativeConfig.getFile(5, "get_usuario.php")))
                    .post(payload)
                    .build()

                val response = httpClient.newCall(request).execute()
                // The body is read fully before the response is closed. A non-JSON body throws in
                // JSONObject below, is caught, and leaves 0, which triggers the fallback.
                val body = response.body?.string().orEmpty()
                response.close()

                if (!body.isBlank()) {
                    val json = JSONObject(body)

                    if (json.optString("status") == "ok") {
                        vencimentoMillis = toEpochMillis(json.opt("vencimento"))
                    }
                }
            } catch (_: Exception) {
            }

            if (vencimentoMillis <= 0L) {
                vencimentoMillis = fetchExpiryFromServer()
            }

            val vencimentoTexto = if (vencimentoMillis > 0L) {
                formatRemaining(vencimentoMillis)
            } else {
                "Sem vencimento"
            }

            try {
                if (vencimentoMillis > 0L) {
                    getCachePrefs().edit()
                        .putLong("user_vencimento_millis", vencimentoMillis)
                        .putString("user_vencimento_text", vencimentoTexto)
                        .putLong("user_vencimento_at", System.currentTimeMillis())
                        .apply()
                } else {
                    getCachePrefs().edit()
                        .remove("user_vencimento_text")
                        .remove("user_vencimento_millis")
                        .remove("user_vencimento_at")
                        .apply()
                }
            } catch (_: Exception) {
            }

            try {
                mainHandler.post {
                    try {
                        // With 0 this returns at once, so clearing the cache never opens a dialog.
                        checkExpiryWarning(vencimentoMillis)
                    } catch (_: Exception) {
                    }
                }
            } catch (_: Exception) {
            }

        } catch (_: Exception) {
        }
    }

    /**
     * Returns 0 without any request if the saved DNS, username or password is blank. The exp_date
     * inside user_info takes precedence over a top-level exp_date, and the raw value goes through
     * toEpochMillis. A missing key, network error or malformed JSON gives 0.
     */
    private fun fetchExpiryFromServer(): Long {
        return try {
            val saved = ServerSessionManager.loadCredentials(this@HomeActivity)

            val dns = saved.dns.trim().trimEnd('/')
            val username = saved.username.trim()
            val password = saved.password.trim()

            if (dns.isBlank() || username.isBlank() || password.isBlank()) {
                return 0L
            }

            val url = ServerSessionManager.buildPlayerApiUrl(dns, username, password)

            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = httpClient.newCall(request).execute()
            val body = response.body?.string().orEmpty()
            response.close()

            if (body.isBlank()) {
                return 0L
            }

            val json = JSONObject(body)

            val userInfo = json.optJSONObject("user_info")
            val serverInfo = json.optJSONObject("server_info")

            val rawExp = when {
                userInfo?.has("exp_date") == true -> userInfo.opt("exp_date")
                json.has("exp_date") -> json.opt("exp_date")
                else -> null
            }

            val epochDirect = toEpochMillis(rawExp)

            if (epochDirect > 0L) {
                if (serverInfo != null) {
                    val timeNow = toEpochMillis(serverInfo.opt("time_now"))
                    if (timeNow > 0L && epochDirect < 100000000000L) {
                        epochDirect * 1000L
                    } else {
                        epochDirect
                    }
                } else {
                    epochDirect
                }
            } else {
                0L
            }
        } catch (_: Exception) {
            0L
        }
    }
    /**
     * Returns true when the type differs from the last saved one or when intervalMs has passed
     * since it was saved. For example, with a 12 h interval, an "aviso" saved 13 h ago passes and
     * one saved 5 h ago does not. Switching from "aviso" to "vencido" passes immediately. A
     * preferences failure also returns true.
     */
    private fun shouldShowModal(type: String, intervalMs: Long): Boolean {
        return try {
            val sp = getCachePrefs()
            val lastType = sp.getString("last_vencimento_modal_type", "") ?: ""
            val lastAt = sp.getLong("last_vencimento_modal_at", 0L)

            val now = System.currentTimeMillis()

            when {
                lastType != type -> true
                (now - lastAt) >= intervalMs -> true
                else -> false
            }
        } catch (_: Exception) {
            true
        }
    }


    /**
     * Callers save before showing, so the interval starts even if the dialog never appears.
     */
    private fun saveModalType(type: String) {
        try {
            getCachePrefs().edit()
                .putString("last_vencimento_modal_type", type)
                .putLong("last_vencimento_modal_at", System.currentTimeMillis())
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Integer division truncates each unit. For example, 50 h left gives the date with "(2 dias)",
     * 90 min gives "1 horas", and 30 s gives 0 minutes, which is shown as 1. A time at or before
     * now gives "Plano vencido".
     */
    private fun formatRemaining(vencimentoMillis: Long): String {
        val diff = vencimentoMillis - System.currentTimeMillis()
        if (diff <= 0L) return "Plano vencido"

        val mins = diff / 60000L
        val horas = mins / 60L
        val dias = horas / 24L

        return when {
            dias >= 1L -> "Vence em ${formatDate(vencimentoMillis)} (${dias} dias)"
            horas >= 1L -> "Vence em ${horas} horas"
            else -> "Vence em ${if (mins < 1L) 1L else mins} minutos"
        }
    }

    /**
     * Formats in the "app_timezone" setting, which defaults to America/Sao_Paulo.
     * TimeZone.getTimeZone returns GMT for an unknown ID instead of throwing. Only an exception
     * produces the placeholder.
     */
    private fun formatDate(vencimento: Long): String {
        return try {
            val tz = TimeZone.getTimeZone(
                getSharedPreferences("app_settings", MODE_PRIVATE)
                    .getString("app_timezone", "America/Sao_Paulo") ?: "America/Sao_Paulo"
            )
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
            sdf.timeZone = tz
            sdf.format(Date(vencimento))
        } catch (_: Exception) {
            "--/--/----"
        }
    }

    /**
     * Checks wlan0 before eth0 and formats the first non-empty hardware address as uppercase
     * colon-separated hex. If neither has an address, it returns ANDROID_ID, and if that is also
     * unavailable, "UNKNOWN_DEVICE".
     */
    private fun getDeviceMac(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ifaceName in listOf("wlan0", "eth0")) {
                val networkInterface = interfaces.firstOrNull { it.name.equals(ifaceName, ignoreCase = true) }
                val mac = networkInterface?.hardwareAddress
                if (mac != null && mac.isNotEmpty()) {
                    return mac.joinToString(":") { "%02X".format(it) }
                }
            }
        } catch (_: Exception) {
        }

        var deviceId = "UNKNOWN_DEVICE"
        try {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            if (androidId != null) {
                deviceId = androidId
            }
        } catch (_: Exception) {
        }
        return deviceId
    }

    /**
     * Does nothing for an activity that is gone, for a blocked modal, for a zero expiry or while a
     * dialog is up. An expired plan triggers at most once a minute and leads to a forced logout. A
     * plan with three days or less left warns at most every 12 h. Anything later shows nothing.
     */
    private fun checkExpiryWarning(vencimento: Long) {
        if (!isAlive || isFinishing || isDestroyed) return
        if (!canShowModal) return
        if (vencimento <= 0L || dialogShown) return

        val diff = vencimento - System.currentTimeMillis()

        if (diff <= 0L) {
            if (shouldShowModal("vencido", 60_000L)) {
                saveModalType("vencido")
                showExpiryDialog(
                    title = "Plano vencido",
                    showActions = false,
                    message = "Seu plano venceu em ${formatDate(vencimento)}"
                )
            }
            return
        }
        val tresDias = 3L * 24L * 60L * 60L * 1000L
        val meioDia = 12L * 60L * 60L * 1000L
        if (diff <= tresDias) {
            if (shouldShowModal("aviso", meioDia)) {
                saveModalType("aviso")
                // Days are rounded up with a minimum of 1. For example, 30 h left gives ceil(1.25)
                // = 2 and the "(2 dias)" text, while 10 h left gives 1 and the shorter message.
                val dias = ceil(diff / 86_400_000.0).toInt().coerceAtLeast(1)

                val mensagem = when {
                    dias > 1 -> "Seu plano vence em ${formatDate(vencimento)} ($dias dias). Deseja renovar agora?"
                    else -> "Seu plano vence em ${formatDate(vencimento)}. Deseja renovar agora?"
                }

                showExpiryDialog(
                    title = "Plano próximo do vencimento",
                    showActions = true,
                    message = mensagem
                )
            }
        }
    }

    /**
     * Without actions it shows no dialog. It calls forceLogout with the message, or with a fixed
     * text if the message is blank, and leaves dialogShown unchanged. With actions it opens a
     * cancelable dialog whose dismiss listener clears dialogShown.
     */
    private fun showExpiryDialog(title: String, showActions: Boolean, message: String) {
        if (!isAlive || dialogShown) return

        if (!showActions) {
            AccountChecker.forceLogout(
                this,
                message.ifBlank { "Sua conta está vencida. Faça login após a renovação." },
                true
            )
            return
        }
        dialogShown = true

        val dialog = Dialog(this).apply {
            setCancelable(showActions)
            setCanceledOnTouchOutside(showActions)
            setContentView(R.layout.dialog_vencimento)
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setDimAmount(0f)

        dialog.findViewById<TextView>(R.id.vencimentoTitle)?.text = title
        dialog.findViewById<TextView>(R.id.vencimentoMessage)?.text = message

        val btnFechar = dialog.findViewById<Button>(R.id.btnFechar)

        btnFechar?.visibility = View.VISIBLE

        btnFechar?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setOnDismissListener {
            dialogShown = false
        }

        dialog.show()
        // The dim is cleared again after show(), and the window is sized to its content only once
        // it is shown.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setDimAmount(0f)

        dialog.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Holds the expiry cache, the modal bookkeeping and the theme keys read in onCreate. This is a
     * separate file from "home_disk_cache", which launchHome writes.
     */
    private fun getCachePrefs() =
        getSharedPreferences("home_cache", MODE_PRIVATE)

    /** Downloads the update APK with DownloadManager, showing its progress; the receiver offers the install. */
    fun baixarAPK(url: String) {
        try {
            // The target is a fixed path deleted in advance, so the apkFile given to the receiver
            // refers to this download and not to an older file.
            val file = File(getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "update.apk")
            if (file.exists()) file.delete()
            val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = manager.enqueue(DownloadManager.Request(Uri.parse(url)).setTitle("Atualização")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationUri(Uri.fromFile(file)))
            // Any earlier receiver is dropped so only the newest download id is handled.
            try { downloadReceiver?.let { unregisterReceiver(it) } } catch (_: Exception) {}
            val receiver = ApkDownloadReceiver(id, this, file)
            downloadReceiver = receiver
            NotificationChannels.registerHomeApkReceiver(this, receiver, android.content.IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            // The dialog is built before polling starts so the first poll has views to update.
            showDownloadProgress()
            trackDownload(id)
        } catch (_: Exception) {
            Toast.makeText(this, "Falha ao baixar atualização", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a FileProvider URI with the "<packageName>.provider" authority and grants read
     * access. If no activity handles ACTION_INSTALL_PACKAGE, it falls back to ACTION_VIEW with the
     * APK MIME type. A missing file shows a toast, and any other error is printed and shown with
     * its message.
     */
    fun installApk(file: File) {
        try {
            if (!file.exists()) {
                Toast.makeText(this, "APK não encontrado", Toast.LENGTH_SHORT).show()
                return
            }
            val uri: Uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE)
            installIntent.data = uri
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
            if (installIntent.resolveActivity(packageManager) != null) {
                startActivity(installIntent)
            } else {
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.setDataAndType(uri, "application/vnd.android.package-archive")
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(viewIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                Toast.makeText(this, "Erro ao instalar APK: ${e.message}", Toast.LENGTH_LONG).show()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The VPN controller consumes its own results first. An install result is retried only when
     * pendingApkFile is set. On Android O and later, it also requires that the user granted
     * install permission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (homeViewModel.onVpnPermissionResult(requestCode, resultCode)) return

        if (requestCode == installRequestCode) {
            val apk = pendingApkFile ?: return

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (packageManager.canRequestPackageInstalls()) {
                    installApk(apk)
                } else {
                    try {
                        Toast.makeText(this, "Permissão negada para instalar", Toast.LENGTH_SHORT).show()
                    } catch (_: Exception) {
                    }
                }
            } else {
                installApk(apk)
            }
        }
    }

    /**
     * Replaces the default back action with an exit confirmation. A second press while a dialog is
     * up does nothing. Confirming calls finishAffinity, which closes every activity in the task
     * below and including this one.
     */
    override fun onBackPressed() {
        if (!isAlive || dialogShown) return
        dialogShown = true

        val dialog = Dialog(this).apply {
            setContentView(R.layout.dialog_confirmar_sair)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnCancelar = dialog.findViewById<Button>(R.id.btnCancelarSair)
        val btnSair = dialog.findViewById<Button>(R.id.btnConfirmarSair)

        btnCancelar?.setOnClickListener {
            dialog.dismiss()
        }

        btnSair?.setOnClickListener {
            finishAffinity()
        }

        // ✅ Foco entre os botões
        if (btnCancelar != null && btnSair != null) {
            btnCancelar.nextFocusRightId = R.id.btnConfirmarSair
            btnSair.nextFocusLeftId = R.id.btnCancelarSair

            btnCancelar.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                    btnSair.requestFocus(); true
                } else false
            }
            btnSair.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    btnCancelar.requestFocus(); true
                } else false
            }
        }

        dialog.setOnDismissListener { dialogShown = false }
        dialog.show()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The width is 42% of the screen, so 1920 px gives 806 px.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.42f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // Posting lets focus land after the dialog is laid out. Defaulting to Cancel means a stray
        // confirm press does not exit.
        btnCancelar?.post { btnCancelar.requestFocus() }
    }

    /**
     * isAlive turns false first so that queued dialog code bails out. All queued UI callbacks are
     * removed before the executors are stopped, and shutdownNow also tries to interrupt running
     * tasks. The receiver is unregistered and the progress dialog is released last.
     */
    override fun onDestroy() {
        isAlive = false
        homeViewModel.detach()
        // ✅ Limpa TODA UI queue antes de qualquer shutdown
        try { mainHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { uiHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { progressHandler?.removeCallbacksAndMessages(null) } catch (_: Exception) {}

        // ✅ PARA tudo de background da HomeActivity
        try { backgroundExecutor.shutdownNow() } catch (_: Exception) {}
        try { ioExecutor.shutdownNow() } catch (_: Exception) {}
        try { executorThree.shutdownNow() } catch (_: Exception) {}
        try { executorFour.shutdownNow() } catch (_: Exception) {}
        try { scheduler.shutdownNow() } catch (_: Exception) {}

        // ✅ UNREGISTER download receiver
        try { downloadReceiver?.let { unregisterReceiver(it) } } catch (_: Exception) {}
        downloadReceiver = null

        releaseDialogs()

        destroyedFlag.set(false)
        super.onDestroy()
    }

    /**
     * Polling is stopped before the views are cleared so no queued runnable touches them. A
     * runnable that is already running cannot repost because progressHandler is null. Called by
     * the receiver, by polling when the download disappears, and by onDestroy.
     */
    fun releaseDialogs() {
        try { progressHandler?.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        progressHandler = null
        progressBar = null
        progressText = null
        try { progressDialog?.dismiss() } catch (_: Exception) {}
        progressDialog = null
    }

    /**
     * Builds the dialog in code with a 0–100 bar and a percentage label. The bar is 280 dp wide,
     * so a density of 2.0 gives 560 px. If the activity is gone or building fails, the progress
     * fields stay null and updates from trackDownload do nothing.
     */
    private fun showDownloadProgress() {
        try {
            if (!isAlive) return

            progressDialog = Dialog(this)
            val dialog = progressDialog ?: return
            dialog.setCancelable(false)

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val wrapper = android.widget.FrameLayout(this).apply {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            val root = android.widget.LinearLayout(this).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(24, 24, 24, 24)
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            val bar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progress = 0
                isIndeterminate = false
            }

            val label = TextView(this).apply {
                setTextColor(android.graphics.Color.WHITE)
                textSize = 16f
                text = "Baixando... 0%"
                gravity = Gravity.CENTER
                setPadding(0, 12, 0, 0)
            }

            root.addView(
                bar,
                android.widget.LinearLayout.LayoutParams(
                    (280 * resources.displayMetrics.density).toInt(),
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            root.addView(label)

            val rootParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            )
            rootParams.gravity = Gravity.CENTER

            wrapper.addView(root, rootParams)

            progressDialog?.setContentView(wrapper)
            progressDialog?.show()

            progressBar = bar
            progressText = label
        } catch (_: Exception) {
        }
    }

    /**
     * Replaces any earlier polling with a new main-thread handler that queries the download every
     * 500 ms. A completed download keeps its row, so polling stops only when releaseDialogs clears
     * the handler, either through the receiver or here when the row disappears.
     */
    private fun trackDownload(downloadId: Long) {
        try { progressHandler?.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        progressHandler = Handler(Looper.getMainLooper())

        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)

        val route = object : Runnable {
            override fun run() {
                val cursor = dm.query(query)

                if (cursor.moveToFirst()) {
                    val total = cursor.getLong(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    )
                    val downloaded = cursor.getLong(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    )

                    // An unknown total, reported as -1 before the size is known, leaves the bar
                    // unchanged.
                    if (total > 0L) {
                        // Computed as a Long so large files cannot overflow. For example, 3 MB of
                        // 8 MB gives 37%.
                        val progress = (downloaded * 100L / total).toInt()

                        progressBar?.progress = progress
                        progressText?.text = "Baixando... $progress%"
                    }
                } else {
                    // The download was removed, so no completion will close the dialog.
                    cursor.close()
                    releaseDialogs()
                    return
                }

                cursor.close()

                progressHandler?.postDelayed(this, 500L)
            }
        }

        progressHandler?.post(route)
    }


}
