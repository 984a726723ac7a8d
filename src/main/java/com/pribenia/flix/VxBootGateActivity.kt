/*
 * Acts as the boot gate: it shows a splash, reads the device's memory class, and then opens
 * VxLauncherBridgeActivity by one of three routes. In onCreate, isBootCacheReady decides between a
 * fast route (launchFastBoot, after 70 ms) and a slower route (ensureBootLaunch, after 120 ms),
 * which runs prepareHomeData on a worker thread first; a 3.2 s watchdog calls forceLaunch if
 * neither has started. The volatile launched flag and the navigationPending atomic are shared by
 * the main thread and these workers, so only one navigation proceeds. Home preparation settles a
 * theme name into tierGuard and preferences, builds catalog indexes, picks a hero movie through a
 * TMDB search, and preloads its artwork with Glide.
 */
package com.pribenia.flix

import com.bumptech.glide.Glide
import android.app.ActivityManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import db.ConfigProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.NetworkInterface
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class VxBootGateActivity : LocalizedActivity(0) {
    /**
     * Read and written from both the main thread and worker threads. It is set to true just before
     * the bridge activity is started, and once it is true, launchFastBoot, ensureBootLaunch and
     * forceLaunch all return without doing anything.
     */
    @JvmField @Volatile var launched = false
    /**
     * Cleared in onDestroy; the ensureBootLaunch worker checks it after preparing data, so it does
     * not start the bridge from an activity that is already gone.
     */
    @JvmField @Volatile var active = true
    /**
     * Built on first use and shared by the theme, TMDB and player_api requests in this class: a 5
     * s connect timeout and a 6 s read timeout per call.
     */
    private val httpClient: OkHttpClient by lazy(LazyThreadSafetyMode.NONE) {
        OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Runs the single startup auto-update queued by startAutoUpdateAsync; onDestroy shuts it down
     * with shutdownNow.
     */
    @JvmField val executor = Executors.newSingleThreadExecutor()
    @JvmField val prefetchStarted = AtomicBoolean(false)
    /**
     * Claimed with compareAndSet, so only one of launchFastBoot and ensureBootLaunch goes on to
     * navigate. It is reset to false when navigation throws or the activity has gone, which lets a
     * later attempt try again; the watchdog in onCreate also skips forceLaunch while it is set.
     */
    private val navigationPending = AtomicBoolean(false)
    /**
     * These three memory fields are filled in onCreate. The combined test lowRamDevice ||
     * lowMemory || memoryClassMb <= 128 chooses light sync and cache trimming.
     */
    private var lowRamDevice: Boolean = false
    private var lowMemory: Boolean = false
    private var memoryClassMb: Int = 128
    @JvmField val bootFlowPrefsName = "home_boot_flow"
    private val firstSplashDoneKey = "first_splash_done"
    @JvmField val secondAccessPreloadKey = "second_access_light_preload_at"
    /**
     * Set once the startup update is handed to the executor; prepareBootData waits while this is
     * true and updateFinished is still false.
     */
    private val updateQueued = AtomicBoolean(false)
    @JvmField val updateFinished = AtomicBoolean(false)
    /**
     * The five block keys below live in this preferences file and are removed together by
     * clearBlockState.
     */
    private val securityGatePrefsName = "device_security_gate"
    private val blockActiveKey = "block_active"
    private val blockMessageKey = "block_message"
    private val blockCodeKey = "block_code"
    private val blockSavedAtKey = "block_saved_at"
    private val blockHostKey = "block_host"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so session state and branding exist before the base
        // LocalizedActivity's onCreate runs.
        ServerSessionManager.bootstrapVx(applicationContext)
        runCatching { PanelBranding.initBranding(applicationContext) }
        super.onCreate(savedInstanceState)
        applyFullscreen()

        try {
            // Example: a device that is not low-RAM, with memoryClass 192 and largeMemoryClass
            // 512, gives lowMemory false; memoryClass 128 alone makes it true. If the service
            // cannot be read, the device is treated as low on memory.
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            lowRamDevice = manager.isLowRamDevice
            memoryClassMb = manager.memoryClass
            val largeMemoryClass = manager.largeMemoryClass
            lowMemory = lowRamDevice || memoryClassMb <= 128 || largeMemoryClass <= 256
        } catch (_: Exception) {
            lowRamDevice = true
            lowMemory = true
            memoryClassMb = 128
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        runCatching { setupSplashView() }

        // The fast route needs the first splash done, cache_pronto set, complete credentials and a
        // recent validation; any exception counts as not ready.
        val fastCacheReady = runCatching { isBootCacheReady(requireRecentValidation = true) }.getOrDefault(false)

        // On a fast boot the boot maintenance waits 8 s so it does not compete with opening
        // home. On a cold boot it starts at once.
        val maintenanceDelayMs = if (fastCacheReady) 8000L else 0L
        val appContext = applicationContext
        // A daemon thread, so it does not keep the process alive; failures in the maintenance work
        // are dropped.
        thread(start = true, isDaemon = true, name = "boot-maintenance-deferred") {
            try {
                if (maintenanceDelayMs > 0L) Thread.sleep(maintenanceDelayMs)
                FlixUtils.runBootMaintenance(appContext)
            } catch (_: Exception) {
            }
        }

        // When the cache is warm, only the daily auto-update check runs, 1.5 s later. On a cold
        // boot, sync starts at once in its light mode if memory is short, and a refresh is
        // requested.
        if (fastCacheReady) {
            Handler(Looper.getMainLooper()).postDelayed({
                runCatching { scheduleAutoUpdate() }
            }, 1500L)
        } else {
            SyncScheduler.startSync(this, lowRamDevice || lowMemory || memoryClassMb <= 128)
            try { SyncScheduler.startRefresh(this, false) } catch (_: Exception) {}
        }

        // The first navigation attempt. On the fast route, launchFastBoot is called with
        // allowHomeWithoutNetwork, so the recent-validation check is dropped; if it declines, or
        // the cache was not ready, ensureBootLaunch takes over.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!fastCacheReady || !launchFastBoot(allowHomeWithoutNetwork = true)) {
                ensureBootLaunch()
            }
        }, if (fastCacheReady) 70L else 120L)

        // Watchdog: after 3.2 s with no launch and no navigation in flight, the home screen is
        // forced open.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!launched && !navigationPending.get()) {
                forceLaunch()
            }
        }, 3200L)
    }

    /**
     * Returns false unless the first splash has completed, the iptv cache_pronto flag is set and
     * the stored credentials have every required field. Recent validation is checked only when
     * requireRecentValidation is true; any exception gives false.
     */
    fun isBootCacheReady(requireRecentValidation: Boolean): Boolean {
        return try {
            val flowPrefs = getSharedPreferences(bootFlowPrefsName, MODE_PRIVATE)
            if (!flowPrefs.getBoolean(firstSplashDoneKey, false)) return false

            val cachePronto = getSharedPreferences("iptv", MODE_PRIVATE)
                .getBoolean("cache_pronto", false)
            val creds = ServerSessionManager.loadCredentials(this)
            if (!cachePronto || !creds.hasRequiredFields()) return false

            if (!requireRecentValidation) return true
            ServerSessionManager.hasRecentValidation(this, 259_200_000L)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns the current launched value when blocked, so a call after navigation has started
     * reports true. The theme is saved and launched is set before startActivity; if starting
     * throws, both launched and navigationPending are rolled back, so ensureBootLaunch or the
     * watchdog can still navigate. The fast_cached_boot extra marks this route for the bridge
     * activity.
     */
    fun launchFastBoot(allowHomeWithoutNetwork: Boolean): Boolean {
        if (launched || !active || isFinishing || isDestroyed) return launched
        if (!isBootCacheReady(requireRecentValidation = !allowHomeWithoutNetwork)) return false
        if (!navigationPending.compareAndSet(false, true)) return launched
        return try {
            saveThemeSetting()
            launched = true
            startActivity(Intent(this, VxLauncherBridgeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("fast_cached_boot", true)
            })
            finish()
            true
        } catch (_: Exception) {
            launched = false
            navigationPending.set(false)
            false
        }
    }

    /**
     * Reads theme_api, falling back to theme and then premium_4, and normalises the result before
     * writing it to all three tierGuard slots. Example: " Web " becomes "web"; "dark" becomes
     * "premium_4".
     */
    private fun saveThemeSetting() {
        try {
            val prefs = getSharedPreferences("home_theme_pref", MODE_PRIVATE)
            val theme = prefs.getString("theme_api", prefs.getString("theme", "premium_4"))
                .orEmpty()
                .trim()
                .lowercase(Locale.getDefault())
            val safe = when (theme) {
                "premium", "premium_2", "premium_3", "premium_4", "web", "classic" -> theme
                else -> "premium_4"
            }
            ServerSessionManager.tierGuard.setCachedTierAlt(safe)
            ServerSessionManager.tierGuard.setCachedTier(safe)
            ServerSessionManager.tierGuard.setLastTier(safe)
        } catch (_: Exception) {
        }
    }

    /**
     * Any failure while inflating the layout or finding the two images leaves the splash as it is
     * and returns early. Otherwise the window fades in over 260 ms, the status text is hidden, the
     * logo scale is reset, and the branded logo is loaded; if that load fails, the logo is
     * cleared.
     */
    private fun setupSplashView() {
        val title: ImageView
        val logo: ImageView
        try {
            setContentView(R.layout.activity_boot_gate)
            try {
                window.decorView.alpha = 0f
                window.decorView.animate().alpha(1f).setDuration(260L).start()
            } catch (_: Exception) {
            }
            title = findViewById(R.id.boot_title_img)
            logo = findViewById(R.id.boot_logo)
        } catch (_: Exception) {
            return
        }

        runCatching { findViewById<TextView>(R.id.boot_status)?.visibility = View.GONE }
        runCatching {
            logo.animate().cancel()
            logo.scaleX = 1f
            logo.scaleY = 1f
        }
        runCatching {
            title.visibility = View.VISIBLE
            title.setImageResource(R.drawable.ic_app_logo)
        }
        runCatching {
            PanelBranding.loadLogo(this, logo, false)
        }.onFailure {
            runCatching { logo.setImageDrawable(null) }
        }
    }

    /**
     * On API 30 and later the status and navigation bars are hidden through the insets controller
     * and come back briefly on a swipe; older versions use the immersive-sticky system UI flags.
     * Errors are ignored.
     */
    private fun applyFullscreen() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
                window.insetsController?.apply {
                    systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Fullscreen is applied again each time the window regains focus, so the bars are hidden again
     * after dialogs or app switches.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyFullscreen()
        }
    }

    override fun onDestroy() {
        // Cleared before shutdown so that a worker still preparing data sees the activity as
        // inactive; shutdownNow interrupts a startup update that is still running.
        active = false
        try { executor.shutdownNow() } catch (_: Exception) {}
        super.onDestroy()
    }

    /**
     * First tries the fast route without requiring recent validation. Otherwise it claims
     * navigationPending and prepares home data on a worker thread, then starts the bridge (without
     * the fast_cached_boot extra) from that thread. If the activity is no longer active, the claim
     * is released and nothing is started.
     */
    fun ensureBootLaunch() {
        if (launched) return
        if (isBootCacheReady(requireRecentValidation = false) && launchFastBoot(allowHomeWithoutNetwork = true)) return
        if (!navigationPending.compareAndSet(false, true)) return
        thread(start = true, isDaemon = true, name = "prepare-home-before-open") {
            try {
                prepareHomeData()
            } catch (_: Exception) {
            }
            if (!active || isFinishing || isDestroyed) {
                navigationPending.set(false)
                return@thread
            }
            try {
                saveThemeSetting()
                launched = true
                startActivity(Intent(this, VxLauncherBridgeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
                finish()
            } catch (_: Exception) {
                launched = false
                navigationPending.set(false)
            }
        }
    }

    /**
     * Sets launched at once without touching navigationPending, so later calls to ensureBootLaunch
     * and launchFastBoot return early. It still prepares home data first, then starts the bridge
     * with CLEAR_TOP and SINGLE_TOP rather than NEW_TASK.
     */
    fun forceLaunch() {
        if (launched) return
        launched = true
        thread(start = true, isDaemon = true) {
            try {
                prepareHomeData()
            } catch (_: Exception) {
            }
            val target = Intent(this, VxLauncherBridgeActivity::class.java)
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(target)
            finish()
        }
    }

    /**
     * Skipped on low-memory devices. Otherwise the service is started and the calling thread then
     * sleeps for 300 ms.
     */
    fun startCacheService() {
        try {
            if (!lowMemory) {
                startService(Intent(this, ClearAndCacheService::class.java))
                Thread.sleep(300)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Each step has its own try, so one failure does not stop the rest. Clearing cache_pronto
     * makes isBootCacheReady and hasValidCredentials fail on the next boot.
     */
    fun clearCachesOnReset() {
        try { ServerSessionManager.clearCredentials(this) } catch (_: Exception) {}
        try { ConfigProvider.getUserDatabase(this).clearClient() } catch (_: Exception) {}
        try { CatalogDatabase(this).clearAllTables() } catch (_: Exception) {}
        try {
            getSharedPreferences("iptv", MODE_PRIVATE).edit()
                .putBoolean("cache_pronto", false)
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * With credentials, the startup update is queued and this thread then polls every 35 ms for at
     * most 420 ms (650 ms on low memory) until it finishes. If nothing was queued because the
     * update was already claimed or the credentials check failed, the loop ends at once.
     */
    fun prepareBootData() {
        val hasAuth = hasValidCredentials()

        if (hasAuth) {
            try { startAutoUpdateAsync() } catch (_: Exception) {}
            try {
                val waitMs = if (lowMemory) 650L else 420L
                val started = SystemClock.elapsedRealtime()
                while (updateQueued.get() && !updateFinished.get() && SystemClock.elapsedRealtime() - started < waitMs) {
                    Thread.sleep(35)
                }
            } catch (_: Exception) {
            }
        }

        try { FlixUtils.warmHomeCache(this) } catch (_: Exception) {}
        val guard = ServerSessionManager.tierGuard
        // Signed-in users resolve the theme locally. Otherwise the theme is fetched from the
        // panel's get_theme endpoint, falling back to freshTierAlt and then savedTheme.
        val tierValue = if (hasAuth) resolveThemeName() else {
            val remoteTheme = try {
                // Device id: the MAC from getDeviceMac, or ANDROID_ID when that is blank or
                // throws.
                val deviceMac = try {
                    val mac = getDeviceMac().trim()
                    if (mac.isBlank()) {
                        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty().trim()
                    } else {
                        mac
                    }
                } catch (_: Exception) {
                    try {
                        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty().trim()
                    } catch (_: Exception) {
                        ""
                    }
                }.trim()
                val form = FormBody.Builder()
                // When no id is available the POST carries an empty form.
                if (deviceMac.isNotBlank()) {
                    form.add("mac", deviceMac)
                }
                val request = Request.Builder()
                    .url(ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(4, "get_theme.php")))
                    .post(form.build())
                    .build()
                // A non-2xx status or a blank body gives "", and a body that is not JSON throws
                // and also gives "", so the fallbacks below take over.
                httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use ""
                    val body = response.body?.string().orEmpty()
                    if (body.isBlank()) return@use ""
                    JSONObject(body).optString("theme", "").trim()
                }
            } catch (_: Exception) {
                ""
            }
            remoteTheme
                .ifBlank { try { ServerSessionManager.freshTierAlt() ?: "" } catch (_: Exception) { "" } }
                .ifBlank { try { FlixUtils.savedTheme(this) ?: "" } catch (_: Exception) { "" } }
        }
        // Values outside the six known names become premium_4 here, while resolveThemeName
        // defaults to premium_2. Example: "" becomes premium_4, and "CLASSIC " becomes classic.
        val resolved = tierValue.trim().lowercase().let {
            when (it) {
                "premium", "premium_2", "premium_3", "premium_4", "web", "classic" -> it
                else -> "premium_4"
            }
        }
        // The same resolved name goes to tierGuard, to home_disk_cache with a timestamp, and to
        // both keys of home_theme_pref, so saveThemeSetting and resolveThemeName read it back on
        // the next boot.
        try {
            guard.setCachedTierAlt(resolved)
            guard.setCachedTier(resolved)
            val normalized = resolved.trim()
            if (normalized.isNotBlank()) {
                applicationContext.getSharedPreferences("home_disk_cache", MODE_PRIVATE)
                    .edit()
                    .putString("theme", normalized)
                    .putLong("theme_at", System.currentTimeMillis())
                    .apply()
            }
            getSharedPreferences("home_theme_pref", MODE_PRIVATE)
                .edit()
                .putString("theme_api", resolved)
                .putString("theme", resolved)
                .putLong("time", System.currentTimeMillis())
                .apply()
        } catch (_: Exception) {
        }

        // Index creation and the channel list each fail on their own. The last tier is recorded
        // only when the catalog database opened.
        val repo = try { CatalogDatabase(this) } catch (_: Exception) { null }
        if (repo != null) {
            try { repo.ensureLiveIndexes() } catch (_: Exception) {}
            try { repo.createMovieFavoriteIndexes() } catch (_: Exception) {}
            try { repo.createSeriesFavoriteIndexes() } catch (_: Exception) {}
            try { refreshChannelList(repo) } catch (_: Exception) {}
            try { guard.setLastTier(resolved) } catch (_: Exception) {}
        }
    }

    /**
     * Caches are expired before and after the catalog work and trimmed both times on low-memory
     * devices. The resolved theme is written to both cached tier slots, and to the last tier at
     * the end.
     */
    fun prepareHomeData() {
        val guard = ServerSessionManager.tierGuard
        val cacheGuard = ServerSessionManager.serverGuard

        try { FlixUtils.warmHomeCache(this) } catch (_: Exception) {}
        try { cacheGuard.expireCaches() } catch (_: Exception) {}
        if (lowRamDevice || lowMemory || memoryClassMb <= 128) {
            try { cacheGuard.trimCaches() } catch (_: Exception) {}
        }

        val tierName = resolveThemeName()
        try {
            guard.setCachedTier(tierName)
            guard.setCachedTierAlt(tierName)
        } catch (_: Exception) {
        }

        val repo = try { CatalogDatabase(this) } catch (_: Exception) { null }
        if (repo != null) {
            try { repo.ensureLiveIndexes() } catch (_: Exception) {}
            try { repo.createMovieFavoriteIndexes() } catch (_: Exception) {}
            try { repo.createSeriesFavoriteIndexes() } catch (_: Exception) {}
            try { refreshChannelList(repo) } catch (_: Exception) {}
        }

        try {
            cacheGuard.expireCaches()
            if (lowRamDevice || lowMemory || memoryClassMb <= 128) {
                cacheGuard.trimCaches()
            }
        } catch (_: Exception) {
        }
        try { guard.setLastTier(tierName) } catch (_: Exception) {}
    }

    /**
     * Unlike isBootCacheReady, this reads host, user and pass directly from the iptv preferences,
     * and it accepts either cache_pronto or a recent validation. Example: all three values are
     * set, the cache is not ready, but validation is recent, so it returns true.
     */
    fun hasValidCredentials(): Boolean {
        return try {
            val flowPrefs = getSharedPreferences(bootFlowPrefsName, MODE_PRIVATE)
            if (!flowPrefs.getBoolean(firstSplashDoneKey, false)) return false

            val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
            val hostValue = prefs.getString("host", "").orEmpty().trim()
            val userValue = prefs.getString("user", "").orEmpty().trim()
            val passValue = prefs.getString("pass", "").orEmpty().trim()
            val cacheReady = prefs.getBoolean("cache_pronto", false)

            val sessionOk = try { ServerSessionManager.hasRecentValidation(this, 259_200_000L) } catch (_: Exception) { false }
            hostValue.isNotBlank() && userValue.isNotBlank() && passValue.isNotBlank() && (cacheReady || sessionOk)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * The compareAndSet lets only one update be queued for each activity instance. Because
     * updateFinished is set in finally, prepareBootData stops waiting even when the update throws.
     */
    fun startAutoUpdateAsync() {
        if (!hasValidCredentials()) return
        if (!updateQueued.compareAndSet(false, true)) return
        executor.execute {
            try {
                FlixUtils.startAutoHomeUpdate(this, "startup_background")
            } finally {
                updateFinished.set(true)
            }
        }
    }

    /**
     * Example: a list cached 10 minutes ago is 600,000 ms old, inside the range, so it is kept; a
     * timestamp in the future gives a negative age, so the list is rebuilt.
     */
    private fun refreshChannelList(repo: CatalogDatabase) {
        try {
            val cachedQuaternary = ServerSessionManager.quaternaryCache
            val cachedQuaternaryAt = ServerSessionManager.quaternaryCachedAt
            // A list cached less than 30 minutes ago is reused as is.
            val hasFreshQuaternaryCache = cachedQuaternary != null && cachedQuaternary.isNotEmpty() &&
                cachedQuaternaryAt > 0L &&
                (System.currentTimeMillis() - cachedQuaternaryAt) in 0L..1_800_000L

            if (!hasFreshQuaternaryCache) {
                val sampled = try { repo.loadVodStreams() } catch (_: Exception) { emptyList() }
                // Entries with a blank name or url, subtitled titles and adult titles are dropped.
                // Names are then de-duplicated case-insensitively after trimming, keeping the
                // first, and at most six are kept; "Matrix" and " matrix " count as one.
                val cleaned = sampled.filter {
                    !it.name.isNullOrBlank() &&
                    !it.url.isNullOrBlank() &&
                    !isLegendado(it.name) &&
                    !isAdultContent(it.name)
                }.distinctBy { it.name.trim().lowercase(Locale.getDefault()) }.take(6)

                if (cleaned.isNotEmpty()) {
                    val limitedList = ArrayList(cleaned.take(6))
                    ServerSessionManager.updateQuaternaryCache(limitedList)
                    try { FlixUtils.saveRecentMovies(this, limitedList) } catch (_: Exception) {}
                    // Called here with the new list, and called again with null at the end in
                    // every case. If the first call stored a standby state, the second call only
                    // preloads its posters again.
                    selectMovieDetails(limitedList)
                    ServerSessionManager.tierGuard.markAuthChecked()
                }
            }
        } catch (_: Exception) {
        }
        selectMovieDetails(null)
    }

    /**
     * An existing standby state short-circuits the work: only its posters are preloaded. Otherwise
     * the candidate is the first of the given list, then of the quaternary cache, then of the
     * recent movies; with none available, nothing happens. The fetched hero becomes the standby
     * state and the saved hero data.
     */
    private fun selectMovieDetails(provided: List<MovieItem2>?) {
        try {
            val hadStandby = ServerSessionManager.hasStandbyState()
            if (hadStandby) {
                val standbyFlag = if (ServerSessionManager.hasStandbyState()) ServerSessionManager.standbyState else null
                provided?.firstOrNull()
                preloadPosters(standbyFlag)
                return
            }
            val candidate: MovieItem2 = provided?.firstOrNull()
                ?: (if (ServerSessionManager.hasQuaternaryCache()) ServerSessionManager.quaternaryCache else null)?.firstOrNull() as MovieItem2?
                ?: FlixUtils.loadRecentMovies(this).firstOrNull()
                ?: return

            val meta = fetchMovieDetails(candidate)
            ServerSessionManager.setStandbyState(meta)
            runCatching { FlixUtils.saveHeroData(this, meta) }
            preloadPosters(meta)
            ServerSessionManager.tierGuard.markAuthChecked()
        } catch (_: Exception) {
        }
    }

    private fun fetchMovieDetails(candidate: MovieItem2): HeroData {
        val displayName = candidate.name.orEmpty()
        val fallbackRating = candidate.tmdbRating
        val fallbackCover = candidate.logo.orEmpty().trim().let {
            when {
                it.isBlank() -> ""
                it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) -> it
                it.startsWith("//") -> "https:$it"
                else -> it
            }
        }

        val response = try {
            // Bracketed and language tags are stripped before the title is URL-encoded, and adult
            // results are excluded through include_adult=false.
            val query = URLEncoder.encode(displayName.stripLanguageTags(), "UTF-8")
            val url = "${AppConfig.tmdbApiUrl()}/search/movie?api_key=${PanelConfig.getTmdbApiKey()}&language=${FlixUtils.getLocaleTag()}&include_adult=false&query=$query"
            val request = Request.Builder()
                .url(url)
                .build()
            // The body is read whatever the status; an error body that is not JSON makes parsing
            // fail below and yields the fallback hero.
            httpClient.newCall(request).execute().use { resp ->
                resp.body?.string().orEmpty()
            }
        } catch (_: Exception) {
            null
        }

        // The fallback hero uses the item's own cover for both images and its rating if present.
        // Example: 6.84 is shown as "★ 6.8 / 10"; with no rating, FlixUtils.fallbackInfo is used.
        if (response.isNullOrBlank()) {
            return HeroData(
                candidate.movieId,
                displayName,
                if (displayName.isBlank()) "Recent Add" else displayName,
                fallbackRating?.let { String.format(Locale.US, "\u2605 %.1f / 10", it.toFloat()) }
                    ?: FlixUtils.fallbackInfo(displayName),
                "Sem sinopse disponível.",
                fallbackCover,
                fallbackCover
            )
        }

        return try {
            val json = JSONObject(response)
            // Only the first search result is used. With no results, first is null, so the vote is
            // 0, the paths are blank and the title stays the item name.
            val results = json.optJSONArray("results") ?: JSONArray()
            val first = results.optJSONObject(0)
            val vote = first?.optDouble("vote_average", 0.0) ?: 0.0
            val overview = first?.optString("overview", "").orEmpty().trim()
            val backdropPath = first?.optString("backdrop_path", "").orEmpty()
            val posterPath = first?.optString("poster_path", "").orEmpty()
            // The backdrop at w780 is preferred, then the poster at w342, then the item's cover.
            val backdropUrl = when {
                backdropPath.isNotBlank() -> "${AppConfig.tmdbImageUrl()}/w780$backdropPath"
                posterPath.isNotBlank() -> "${AppConfig.tmdbImageUrl()}/w342$posterPath"
                else -> fallbackCover
            }
            val posterUrl = if (posterPath.isNotBlank()) "${AppConfig.tmdbImageUrl()}/w342$posterPath" else fallbackCover
            val titleValue = first?.optString("title", displayName).orEmpty().ifBlank { displayName }
            // A positive TMDB vote wins, then the item's own rating, then the fallback text.
            val ratingText = when {
                vote > 0.0 -> String.format(Locale.US, "\u2605 %.1f / 10", vote)
                fallbackRating != null -> String.format(Locale.US, "\u2605 %.1f / 10", fallbackRating.toFloat())
                else -> FlixUtils.fallbackInfo(displayName)
            }
            val overviewText = overview.ifBlank { "Sem sinopse disponível." }
            HeroData(
                candidate.movieId,
                displayName,
                titleValue,
                ratingText,
                overviewText,
                backdropUrl,
                posterUrl
            )
        } catch (_: Exception) {
            HeroData(
                candidate.movieId,
                displayName,
                if (displayName.isBlank()) "Recent Add" else displayName,
                fallbackRating?.let { String.format(Locale.US, "\u2605 %.1f / 10", it.toFloat()) }
                    ?: FlixUtils.fallbackInfo(displayName),
                "Sem sinopse disponível.",
                fallbackCover,
                fallbackCover
            )
        }

    }

    /**
     * A linked set keeps the backdrop first and drops a duplicate, as when both images are the
     * same fallback cover; blank results from usablePosterUrl are skipped. Glide preloading is
     * posted to the main thread.
     */
    private fun preloadPosters(movie: HeroData?) {
        try {
            val urls = linkedSetOf<String>()
            movie?.backdropUrl?.let { ArtworkCache.usablePosterUrl(it) }?.takeIf { it.isNotBlank() }?.let(urls::add)
            movie?.posterUrl?.let { ArtworkCache.usablePosterUrl(it) }?.takeIf { it.isNotBlank() }?.let(urls::add)
            if (urls.isEmpty()) return
            Handler(Looper.getMainLooper()).post {
                runCatching { urls.forEach { Glide.with(this).load(it).preload() } }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Returns the first interface hardware address as upper-case hex pairs joined by colons.
     * Failing that, ANDROID_ID is used with colons removed, upper-cased and cut into pairs:
     * "a1b2c3d4e5f60718" becomes "A1:B2:C3:D4:E5:F6". An id shorter than 12 characters, even an
     * empty one, is returned as it is.
     */
    fun getDeviceMac(): String {
        try {
            val candidates = NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: emptyList()
            for (nic in candidates) {
                val raw = nic.hardwareAddress ?: continue
                if (raw.isEmpty()) continue
                val formatted = raw.joinToString(":") { byte -> "%02X".format(byte) }
                if (formatted.isNotBlank()) return formatted
            }
        } catch (_: Exception) {
        }
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            .orEmpty()
            .replace(":", "")
            .trim()
            .uppercase(Locale.US)
        return if (androidId.length >= 12) {
            androidId.take(12).chunked(2).joinToString(":")
        } else {
            androidId
        }
    }

    /**
     * Null or any name outside the six known themes gives "", which tells resolveThemeName to try
     * its next source.
     */
    private fun normalizeThemeName(value: String?): String {
        val theme = value?.trim()?.lowercase() ?: return ""
        return when (theme) {
            "premium", "premium_2", "premium_3", "premium_4", "web", "classic" -> theme
            else -> ""
        }
    }

    /**
     * Sources are tried in order: freshTierAlt, freshTier, savedTheme, then theme_api or theme in
     * home_theme_pref, and finally premium_2. Each source failing counts as blank.
     */
    private fun resolveThemeName(): String {
        val fromCachedAlt = try {
            normalizeThemeName(ServerSessionManager.freshTierAlt())
        } catch (_: Exception) {
            ""
        }
        if (fromCachedAlt.isNotBlank()) return fromCachedAlt

        val fromCached = try {
            normalizeThemeName(ServerSessionManager.freshTier())
        } catch (_: Exception) {
            ""
        }
        if (fromCached.isNotBlank()) return fromCached

        val fromLoaded = try {
            normalizeThemeName(FlixUtils.savedTheme(this))
        } catch (_: Exception) {
            ""
        }
        if (fromLoaded.isNotBlank()) return fromLoaded

        val fromPrefs = try {
            val prefs = getSharedPreferences("home_theme_pref", MODE_PRIVATE)
            normalizeThemeName(prefs.getString("theme_api", prefs.getString("theme", "premium_2")))
        } catch (_: Exception) {
            ""
        }
        return if (fromPrefs.isNotBlank()) fromPrefs else "premium_2"
    }

    /**
     * Credentials are sent as query parameters to player_api.php under the trimmed host. It
     * returns silently on blank input, a non-2xx status, a blank body or a missing user_info.
     */
    fun checkIptvAccount(host: String, user: String, pass: String) {
        try {
            val base = host.trim().trimEnd('/')
            if (base.isBlank() || user.isBlank() || pass.isBlank()) return
            val url = Uri.parse("$base/player_api.php").buildUpon()
                .appendQueryParameter("username", user)
                .appendQueryParameter("password", pass)
                .build()
                .toString()
            val request = Request.Builder().url(url).get().build()
            httpClient.newCall(request).execute().use { clientResponse ->
                if (!clientResponse.isSuccessful) return
                val body = clientResponse.body?.string().orEmpty()
                if (body.isBlank()) return
                val information = JSONObject(body).optJSONObject("user_info") ?: return
                val activeState = information.optString("status", "").trim().lowercase(Locale.US)
                val authFlag = information.optInt("auth", 0)
                val expDate = information.optString("exp_date", "").trim()
                val expSecs = expDate.toLongOrNull()
                // exp_date is read as seconds; for example "86400" becomes 86,400,000 ms. A
                // missing or non-numeric value gives 0 and no date.
                val expMillis = if (expSecs != null) expSecs * 1000L else 0L
                if (expMillis > 0L) {
                    SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expMillis))
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Host, user and pass are trimmed, and a blank one gives a failure without any network call.
     * Authentication is delegated to validateCredentials; on success its expiration text is
     * returned, and any exception is reported as (false, "").
     */
    fun loginIptv(host: String, user: String, pass: String): CachedCredentialsResult {
        return try {
            val base = host.trim().trimEnd('/')
            val u = user.trim()
            val p = pass.trim()
            if (base.isBlank() || u.isBlank() || p.isBlank()) return CachedCredentialsResult(false, "")

            val accountInfo = ServerSessionManager.validateCredentials(this, base, u, p)
            if (accountInfo.isAuthenticated) {
                CachedCredentialsResult(true, accountInfo.expirationText)
            } else {
                CachedCredentialsResult(false, "")
            }
        } catch (_: Exception) {
            CachedCredentialsResult(false, "")
        }
    }

    /**
     * The values are passed on untrimmed, and errors while saving are dropped.
     */
    fun storeIptvCredentials(host: String, user: String, pass: String) {
        try {
            ServerSessionManager.saveLoginCredentials(this, host, user, pass)
        } catch (_: Exception) {
        }
    }

    /**
     * Marks the cache ready after the fact when the catalog already holds rows and no recent
     * download is running. Example: download_running is true but the last try was 30 minutes ago,
     * so recovery goes ahead.
     */
    fun recoverCacheReadyFlag(prefs: SharedPreferences) {
        if (prefs.getBoolean("cache_pronto", false)) return
        val now = System.currentTimeMillis()
        val downloading = prefs.getBoolean("download_running", false)
        val lastTry = prefs.getLong("last_auto_update_try", 0L)
        // A download started less than 20 minutes ago is still treated as running.
        if (downloading && lastTry > 0L && now - lastTry < 1_200_000L) return

        // If the database cannot be opened or counted, the total is taken as 0 and the preferences
        // stay unchanged.
        val repo = try { CatalogDatabase(this) } catch (_: Exception) { null } ?: return
        val total = try {
            CatalogDatabase.countRows(repo.dbHelper.readableDatabase, "live").toInt() +
                repo.countMovies() + repo.countSeriesRows()
        } catch (_: Exception) {
            0
        }
        if (total <= 0) return

        val lastSuccess = prefs.getLong("last_auto_update_success", 0L)
        // An earlier success time is kept, or now if there was none; last_auto_home_update_at is
        // raised to at least now.
        prefs.edit()
            .putBoolean("cache_pronto", true)
            .putBoolean("download_running", false)
            .putBoolean("download_just_finished", false)
            .putString("download_phase", "done")
            .putInt("download_percent", 100)
            .putLong("last_auto_update_success", if (lastSuccess <= 0L) now else lastSuccess)
            .putLong("last_auto_home_update_at", maxOf(prefs.getLong("last_auto_home_update_at", 0L), now))
            .remove("download_error")
            .apply()
    }

    /**
     * The last update is the later of the two timestamps. A ready cache that was never stamped is
     * stamped with now and nothing runs, so the next update falls due 24 h later. Example: the
     * cache is ready, the last update was 25 h ago, nothing is running and the last try was 5
     * minutes ago, so startup_24h_due starts on a background thread.
     */
    fun scheduleAutoUpdate() {
        try {
            val guard = getSharedPreferences("iptv", MODE_PRIVATE)
            val now = System.currentTimeMillis()
            val lastSuccess = guard.getLong("last_auto_update_success", 0L)
            val lastHomeUpdate = guard.getLong("last_auto_home_update_at", 0L)
            val lastSeenUpdate = maxOf(lastSuccess, lastHomeUpdate)
            val inProgress = guard.getBoolean("download_running", false)
            val cacheReady = guard.getBoolean("cache_pronto", false)
            val lastTry = guard.getLong("last_auto_update_try", 0L)

            val oneDayMs = 24L * 60L * 60L * 1000L
            val due = lastSeenUpdate <= 0L || now - lastSeenUpdate >= oneDayMs
            // A last try of 0 never counts as recent, because now minus 0 is far above two
            // minutes.
            val recentlyTried = now - lastTry < 2L * 60L * 1000L

            if (cacheReady && lastSeenUpdate <= 0L) {
                guard.edit()
                    .putLong("last_auto_update_success", now)
                    .putLong("last_auto_home_update_at", now)
                    .apply()
                return
            }

            // A missing cache runs the update even if it is not due, but never while a download is
            // running or within two minutes of the last try.
            if ((cacheReady && !due) || inProgress || recentlyTried) return

            val reason = if (!cacheReady) "startup_missing_cache" else "startup_24h_due"

            if (cacheReady && (lowRamDevice || lowMemory || memoryClassMb <= 128)) {
                thread(start = true, isDaemon = true, name = "auto-list-update-deferred") {
                    try { FlixUtils.startAutoHomeUpdate(this, reason) } catch (_: Exception) {}
                }
            } else if (cacheReady) {
                thread(start = true, isDaemon = true, name = "auto-list-update-deferred") {
                    try { FlixUtils.startAutoHomeUpdate(this, reason) } catch (_: Exception) {}
                }
            } else {
                // Without a cache the update runs on the calling thread, which is the main thread
                // when the call is the one posted from onCreate.
                FlixUtils.startAutoHomeUpdate(this, reason)
            }
        } catch (_: Exception) {
        }
    }

    private fun isAdultContent(title: String): Boolean {
        val normalized = title.trim().lowercase()
        // Matching is by substring of the lower-cased title, except that "sex" and "hot" must stand
        // as whole words, so "hotel" or "shot" do not exclude the title; "sexy" still does.
        val blocked = listOf(
            "porn", "porno", "pornô", "sex", "sexo", "xxx", "adult", "adulto", "18+",
            "18 anos", "erotic", "erótico", "erotico", "sensual", "hot", "onlyfans", "playboy"
        )
        // The look-arounds treat any Unicode letter or digit as part of a word, so punctuation
        // counts as a boundary: "hot-dog" and "sex!" both match.
        return normalized.contains("sexy") || blocked.any { marker ->
            if (marker == "sex" || marker == "hot") Regex("(?<![\\p{L}\\p{N}])$marker(?![\\p{L}\\p{N}])").containsMatchIn(normalized)
            else normalized.contains(marker)
        }
    }

    /**
     * All five block keys are removed in one edit, so the gate reads as inactive afterwards.
     */
    fun clearBlockState() {
        try {
            getSharedPreferences(securityGatePrefsName, MODE_PRIVATE)
                .edit()
                .remove(blockActiveKey)
                .remove(blockMessageKey)
                .remove(blockCodeKey)
                .remove(blockHostKey)
                .remove(blockSavedAtKey)
                .apply()
        } catch (_: Exception) {
        }
    }

    fun extractHost(): String {
        return try {
            val uri = Uri.parse(ServerSessionManager.vxBuildBase.trim().trimEnd('/'))
            uri.host.orEmpty().trim().lowercase(Locale.US).removePrefix("www.")
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * On API 28 and later, the last of apkContentsSigners is used when there are several signers,
     * otherwise the last of the signing history; older versions use the last of the signatures.
     * The result is 64 lower-case hex characters, or "" when no signature is found or anything
     * throws.
     */
    fun hashAppSignature(): String {
        return try {
            val sig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo.signingInfo
                when {
                    signingInfo == null -> null
                    signingInfo.hasMultipleSigners() -> signingInfo.apkContentsSigners?.lastOrNull()
                    else -> signingInfo.signingCertificateHistory?.lastOrNull()
                }
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.lastOrNull()
            }
            val bytes = sig?.toByteArray() ?: byteArrayOf()
            if (bytes.isEmpty()) "" else MessageDigest.getInstance("SHA-256")
                .digest(bytes)
                .joinToString("") { byte -> "%02x".format(byte) }
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Six fields are joined with "|" before hashing; the host is trimmed and lower-cased, so
     * "Example.com " and "example.com" give the same hash. ANDROID_ID is blank if it cannot be
     * read, and the result is 64 lower-case hex characters.
     */
    fun hashDeviceFingerprint(host: String): String {
        val androidId = try {
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty().trim()
        } catch (_: Exception) {
            ""
        }
        val raw = listOf(
            packageName.trim(),
            host.trim().lowercase(Locale.US),
            androidId,
            Build.MANUFACTURER.orEmpty(),
            Build.MODEL.orEmpty(),
            Build.BRAND.orEmpty()
        ).joinToString("|")
        return MessageDigest.getInstance("SHA-256")
            .digest(raw.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
    }

    private fun isLegendado(title: String): Boolean {
        // Upper-cased substring match, with "LEG" only as a whole word, so LEGEND or COLLEGE do not
        // count as subtitled; LEGENDADO, LEGENDADA and their plurals still do.
        val text = title.uppercase(Locale.getDefault())
        // The bracketed markers are plain substring matches, so "[L]" anywhere in the title
        // counts.
        return Regex("(?<![\\p{L}\\p{N}])LEG(?![\\p{L}\\p{N}])").containsMatchIn(text) || text.contains("LEGENDAD") ||
            text.contains("[L]") || text.contains("(L)") ||
            text.contains("[LEG]") || text.contains("(LEG)")
    }

    /**
     * Removes [..] and (..) groups first, then the whole-word markers regardless of case, then
     * collapses spaces. Example: "Movie (2019) [LEG] Dublado" becomes "Movie". A lone "L" is also
     * removed, so "Part L" becomes "Part"; if any step throws, the trimmed original is returned.
     */
    private fun String.stripLanguageTags(): String {
        return try {
            var cleaned = this
            cleaned = cleaned.replace("\\[.*?\\]".toRegex(), "")
            cleaned = cleaned.replace("\\(.*?\\)".toRegex(), "")
            cleaned = cleaned.replace("\\bLEGENDADO\\b".toRegex(RegexOption.IGNORE_CASE), "")
            cleaned = cleaned.replace("\\bDUBLADO\\b".toRegex(RegexOption.IGNORE_CASE), "")
            cleaned = cleaned.replace("\\bLEG\\b".toRegex(RegexOption.IGNORE_CASE), "")
            cleaned = cleaned.replace("\\bDUB\\b".toRegex(RegexOption.IGNORE_CASE), "")
            cleaned = cleaned.replace("\\bL\\b".toRegex(RegexOption.IGNORE_CASE), "")
            cleaned = cleaned.replace("\\s+".toRegex(), " ")
            cleaned.trim()
        } catch (_: Exception) {
            trim()
        }
    }
}
