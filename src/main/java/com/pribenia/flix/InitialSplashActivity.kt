/*
 * Shows a splash screen, decides whether the home screen can open straight from data cached on an
 * earlier run, and then starts VxLauncherBridgeActivity and finishes itself. onCreate measures
 * device memory, starts deferred maintenance and posts delayed callbacks: one calls tryOpenHome
 * and falls back to prepareAndOpenHome, which runs runStartupFlow on a worker thread before
 * openHomeNow. The flags launched and launchInProgress let only one of these paths start the
 * bridge, while preloadStarted and preloadDone link the single-thread preload (prepareHomeData) to
 * the bounded wait in runStartupFlow. Theme resolution writes one recognized theme key into
 * ServerSessionManager.tierGuard and into preferences, and buildRecentList with selectFeaturedItem
 * picks a featured movie from the catalog database and fills in its details from a TMDB search.
 */
package com.pribenia.flix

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
import com.bumptech.glide.Glide
import db.ConfigProvider
import java.net.NetworkInterface
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.concurrent.thread
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Most steps in this class sit in their own try/catch that discards the exception, so a failing
 * step is usually skipped rather than ending the boot, and later steps still run.
 */
class InitialSplashActivity : LocalizedActivity(0) {

    @Volatile
    @JvmField var launched = false

    /**
     * Filled in by the memory probe in onCreate. Together with constrainedDevice and memoryClassMb
     * it lengthens the preload wait, triggers cache trimming and skips the cache service.
     */
    private var lowRamDevice = false
    private var constrainedDevice = false

    /**
     * The client is built on the first network call (theme fetch, TMDB search or account info),
     * not during onCreate.
     */
    private val httpClientLazy: Lazy<OkHttpClient> = lazy(LazyThreadSafetyMode.NONE) {
        OkHttpClient()
    }

    private val httpClient: OkHttpClient
        get() = httpClientLazy.value

    /**
     * Runs the background preload one task at a time. onDestroy calls shutdownNow on it, which
     * interrupts a running prepareHomeData.
     */
    @JvmField val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Cleared in onDestroy. Callbacks posted with a delay check it, so they do nothing once the
     * activity is gone.
     */
    @Volatile
    @JvmField var active = true

    @JvmField val openingGuard = AtomicBoolean(false)
    /**
     * Taken with compareAndSet by whichever path starts a launch. tryOpenHome releases it when its
     * launch throws. prepareAndOpenHome keeps it while preparing, so a concurrent tryOpenHome
     * returns the current launched value instead of opening a second time.
     */
    private val launchInProgress = AtomicBoolean(false)

    /**
     * Stays at 128 until onCreate reads ActivityManager.memoryClass, and is set back to 128 if
     * that read fails.
     */
    private var memoryClassMb = 128

    @JvmField val BOOT_FLOW_PREFS_NAME = "home_boot_flow"
    /**
     * Only read here. It must be true in home_boot_flow before hasValidAccount or
     * canOpenCachedHome can return true.
     */
    private val FIRST_SPLASH_DONE_KEY = "first_splash_done"
    /**
     * Written with the current time only after prepareHomeData has run without an exception.
     */
    @JvmField val SECOND_ACCESS_PRELOAD_AT_KEY = "second_access_light_preload_at"

    /**
     * Makes startBackgroundPreload queue its work at most once for each activity instance.
     */
    private val preloadStarted = AtomicBoolean(false)
    /**
     * Set in a finally block, so it becomes true even when the preload fails. This lets the wait
     * loop in runStartupFlow end early.
     */
    @JvmField val preloadDone = AtomicBoolean(false)

    /**
     * These five keys in device_security_gate are removed together by clearBlockState.
     */
    private val SECURITY_GATE_PREFS_NAME = "device_security_gate"
    private val SECURITY_GATE_BLOCK_KEY = "block_active"
    private val SECURITY_GATE_MESSAGE_KEY = "block_message"
    private val SECURITY_GATE_CODE_KEY = "block_code"
    private val SECURITY_GATE_SAVED_KEY = "block_saved_at"
    private val SECURITY_GATE_HOST_KEY = "block_host"

    override fun onCreate(savedInstanceState: Bundle?) {

        // The session bootstrap and the logo preload run before super.onCreate and before any view
        // is set.
        ServerSessionManager.bootstrapVx(applicationContext)

        try {
            PanelBranding.preloadLogo(applicationContext)
        } catch (_: Exception) {
        }

        super.onCreate(savedInstanceState)

        hideSystemUi()

        try {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            lowRamDevice = am.isLowRamDevice
            memoryClassMb = am.memoryClass
            val largeMemoryClass = am.largeMemoryClass
            // The device is constrained if any single test holds. For example, memoryClass 192
            // with largeMemoryClass 512 on a device that is not low-RAM is unconstrained. The same
            // device with largeMemoryClass 256 is constrained.
            constrainedDevice =
                lowRamDevice ||
                memoryClassMb <= 128 ||
                largeMemoryClass <= 256
        } catch (_: Exception) {
            // If the probe throws, the most limited profile is assumed.
            lowRamDevice = true
            memoryClassMb = 128
            constrainedDevice = true
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        try {
            setupSplashViews()
        } catch (_: Exception) {
        }

        // With preferServerProbe = true this also needs a credential validation from the last
        // three days, not only the cache flag and stored credentials.
        val cachedReady = try {
            canOpenCachedHome(preferServerProbe = true)
        } catch (_: Exception) {
            false
        }

        // Maintenance is pushed back when the cached home can be opened right away.
        val maintenanceDelay = if (cachedReady) 8_000L else 0L
        val appContext = applicationContext
        // A daemon thread, so it does not keep the process alive. Its sleep blocks only this
        // thread.
        thread(start = true, isDaemon = true, name = "boot-maintenance-deferred") {
            try {
                if (maintenanceDelay > 0L) {
                    Thread.sleep(maintenanceDelay)
                }
                FlixUtils.runBootMaintenance(appContext)
            } catch (_: Exception) {
            }
        }

        // When the cached home is ready, only a preload is posted, 1.5 s later. Otherwise the sync
        // and refresh jobs start now, and the sync is told whether the device has little memory.
        if (cachedReady) {
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (active) {
                        startBackgroundPreload()
                    }
                },
                1500L
            )
        } else {
            SyncScheduler.startSync(this, lowRamDevice || constrainedDevice || memoryClassMb <= 128)

            try {
                SyncScheduler.startRefresh(this, false)
            } catch (_: Exception) {
            }
        }

        // The launch is tried 70 ms (cache ready) or 120 ms after onCreate. waitBetterCache =
        // !cachedReady becomes preferServerProbe = cachedReady, so a cold start falls back to the
        // looser check without the server probe. If that still fails, prepareAndOpenHome prepares
        // data first.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (!tryOpenHome(waitBetterCache = !cachedReady)) {
                    prepareAndOpenHome()
                }
            },
            if (cachedReady) 70L else 120L
        )

        // A second preload attempt at 3.2 s. It does nothing if a preload was already queued or no
        // valid account exists yet.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (active) {
                    startBackgroundPreload()
                }
            },
            3200L
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars hidden earlier can come back, for example after a swipe, so they are hidden again
        // whenever the window regains focus.
        if (hasFocus) {
            hideSystemUi()
        }
    }


    override fun onDestroy() {
        // Cleared before the executor is shut down, so callbacks that are already queued see the
        // activity as inactive.
        active = false

        try {
            backgroundExecutor.shutdownNow()
        } catch (_: Exception) {
        }

        super.onDestroy()
    }

    /**
     * On API 30 and later the insets controller hides the status and navigation bars and lets a
     * swipe show them briefly. Older versions use the deprecated immersive-sticky visibility
     * flags.
     */
    private fun hideSystemUi() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
                window.insetsController?.let {
                    it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Fades the whole window in over 260 ms, hides the text view, resets the loader's scale, shows
     * the static app logo and asks PanelBranding to load its logo into the loader view. If that
     * load throws, the loader is cleared.
     */
    private fun setupSplashViews() {
        try {
            setContentView(R.layout.activity_home_splash)

            try {
                window.decorView.alpha = 0f
                window.decorView.animate()
                    .alpha(1f)
                    .setDuration(260L)
                    .start()
            } catch (_: Exception) {
            }

            val logo = findViewById<ImageView>(R.id.splashLogo)
            val loader = findViewById<ImageView>(R.id.splashLoader)

            try {
                findViewById<TextView?>(R.id.splashText)?.apply {
                    visibility = View.GONE
                }
            } catch (_: Exception) {
            }

            try {
                loader.animate().cancel()
                loader.scaleX = 1f
                loader.scaleY = 1f
            } catch (_: Exception) {
            }

            try {
                logo.visibility = View.VISIBLE
                logo.setImageResource(R.drawable.app_logo)
            } catch (_: Exception) {
            }

            try {
                PanelBranding.loadLogo(this, loader, false)
            } catch (_: Exception) {
                try {
                    loader.setImageDrawable(null)
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Returns true when a launch has happened, whether by this call or an earlier one. The early
     * exit returns launched as it stands, and a failed cache check returns false. waitBetterCache
     * = true means only the cache flag and stored credentials are checked, without requiring a
     * recent server validation.
     */
    fun tryOpenHome(waitBetterCache: Boolean): Boolean {
        if (launched || !active || isFinishing || isDestroyed) return launched

        if (!canOpenCachedHome(preferServerProbe = !waitBetterCache)) {
            return false
        }

        // Only one caller wins. A loser returns launched, which is still false while the winner
        // has not yet set it.
        if (!launchInProgress.compareAndSet(false, true)) {
            return launched
        }

        return try {
            // The stored theme is pushed into tierGuard before the bridge activity starts.
            applyStoredTheme()
            launched = true
            val intent = Intent(this, VxLauncherBridgeActivity::class.java).apply {
                // The extras mark this as the fast cached boot. openHomeNow sends only
                // start_section.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("start_section", "home")
                putExtra("fast_cached_boot", true)
                putExtra("vx_second_access", true)
            }
            startActivity(intent)
            finish()
            true
        } catch (_: Exception) {
            // Both flags are released so that prepareAndOpenHome or a later call can try again.
            launched = false
            launchInProgress.set(false)
            false
        }
    }

    /**
     * Reads theme_api, falling back to theme and then to premium_4, and normalizes the value. For
     * example, " Web " becomes "web", and an unknown "premium_5" becomes "premium_4". The result
     * is written as the cached, alternate and last tier.
     */
    private fun applyStoredTheme() {
        try {
            val prefs = getSharedPreferences("home_theme_pref", MODE_PRIVATE)
            val raw = prefs.getString(
                "theme_api",
                prefs.getString("theme", "premium_4")
            ).orEmpty()

            val theme = when (raw.trim().lowercase(Locale.getDefault())) {
                "premium_2" -> "premium_2"
                "premium_3" -> "premium_3"
                "premium_4" -> "premium_4"
                "premium",
                "web",
                "classic" -> raw.trim().lowercase(Locale.getDefault())
                else -> "premium_4"
            }

            ServerSessionManager.tierGuard.run {
                setCachedTier(theme)
                setCachedTierAlt(theme)
                setLastTier(theme)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Tries the fast path first with the looser check (no server probe). If that does not launch,
     * it takes launchInProgress, runs the full startup flow on a daemon thread and then opens the
     * home on the UI thread.
     */
    fun prepareAndOpenHome() {
        if (launched) return

        val cachedReady = canOpenCachedHome(preferServerProbe = false)
        if (cachedReady) {
            if (tryOpenHome(waitBetterCache = true)) return
        }

        // If another path already holds the launch, this call gives up.
        if (!launchInProgress.compareAndSet(false, true)) return

        thread(start = true, isDaemon = true, name = "prepare-home-before-open") {
            try {
                runStartupFlow()
                restoreCacheFlag(getSharedPreferences("iptv", MODE_PRIVATE))
                scheduleAutoUpdate()
            } catch (_: Exception) {
            }
            // This call is outside the try, so the home opens even if runStartupFlow,
            // restoreCacheFlag or scheduleAutoUpdate threw.
            runOnUiThread { openHomeNow() }
        }
    }

    fun openHomeNow() {
        if (launched) return
        // Set before the worker starts, which blocks repeated calls. It is reset only if
        // startActivity or finish throws.
        launched = true

        thread(start = true, isDaemon = true) {
            // This call may sleep 300 ms on this worker thread before control returns to the UI
            // thread.
            startCacheService()
            runOnUiThread {
                // The activity may have been destroyed while the worker was running.
                if (!active || isFinishing || isDestroyed) return@runOnUiThread
                try {
                    applyStoredTheme()
                    val intent = Intent(this, VxLauncherBridgeActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("start_section", "home")
                    }
                    startActivity(intent)
                    finish()
                } catch (_: Exception) {
                    launched = false
                }
            }
        }
    }

    /**
     * Runs on the prepare-home worker thread and makes blocking network and database calls. With a
     * valid account it starts the preload, waits for it briefly and resolves the theme from cached
     * sources. Without an account it asks the panel server for the theme. In both cases it stores
     * the normalized theme and builds indexes and the recent list.
     */
    fun runStartupFlow() {
        val hasAccount = hasValidAccount()

        if (hasAccount) {
            try {
                startBackgroundPreload()
            } catch (_: Exception) {
            }

            try {
                // The wait polls every 35 ms. A 650 ms limit allows about 19 polls, and a 420 ms
                // limit about 12, before the loop gives up on a preload that has not finished.
                val maxWait = if (constrainedDevice) 650L else 420L

                // Give the background preload a short head start before continuing.
                if (preloadStarted.get() && !preloadDone.get()) {
                    val start = SystemClock.elapsedRealtime()
                    while (!preloadDone.get() && SystemClock.elapsedRealtime() - start < maxWait) {
                        Thread.sleep(35L)
                    }
                }
            } catch (_: Exception) {
            }
        }

        try {
            FlixUtils.warmHomeCache(this)
        } catch (_: Exception) {
        }

        val guard = ServerSessionManager.tierGuard

        val themeValue = if (hasAccount) {
            resolveThemeKey()
        } else {
            var fetchedTheme: String? = null

            try {
                // The hardware-derived id is used when it is not blank, and ANDROID_ID otherwise.
                // If both fail, the id is an empty string.
                val mac = try {
                    val deviceId = hardwareDeviceId().trim()
                    if (deviceId.isBlank()) {
                        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty().trim()
                    } else {
                        deviceId
                    }
                } catch (_: Exception) {
                    try {
                        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty().trim()
                    } catch (_: Exception) {
                        ""
                    }
                }.trim()

                val form = FormBody.Builder()
                // With no device id, the POST body has no fields.
                if (mac.isNotBlank()) {
                    form.add("mac", mac)
                }

                // The theme endpoint URL is passed through buildSignedPanelUrl before the request
                // is sent.
                val request = Request.Builder()
                    .url(ServerSessionManager.buildSignedPanelUrl(BaseUrl.NativeConfig.getFile(4, "get_theme.php")))
                    .post(form.build())
                    .build()

                val response = httpClient.newCall(request).execute()

                response.use {
                    if (it.isSuccessful) {
                        val body = it.body?.string().orEmpty()
                        if (body.isNotBlank()) {
                            // A body that is not JSON throws here. The outer catch swallows it,
                            // fetchedTheme stays null, and the next fallback runs.
                            fetchedTheme = JSONObject(body).optString("theme", "").trim()
                        }
                    }
                }
            } catch (_: Exception) {
            }

            // Fallback order without an account: server response, then
            // ServerSessionManager.freshTier, then FlixUtils.savedTheme, and finally an empty
            // string.
            if (fetchedTheme.isNullOrBlank()) {
                fetchedTheme = try {
                    ServerSessionManager.freshTier()
                } catch (_: Exception) {
                    null
                }
            }

            if (fetchedTheme.isNullOrBlank()) {
                fetchedTheme = try {
                    FlixUtils.savedTheme(this)
                } catch (_: Exception) {
                    null
                }
            }

            fetchedTheme.orEmpty()
        }

        // resolveThemeKey always returns a recognized key, so the premium_4 default applies only
        // on the no-account path. For example, it applies when every source was blank or returned
        // an unknown name.
        val theme = when (themeValue.trim().lowercase(Locale.US)) {
            "premium_2" -> "premium_2"
            "premium_3" -> "premium_3"
            "premium_4" -> "premium_4"
            "premium",
            "web",
            "classic" -> themeValue.trim().lowercase(Locale.US)
            else -> "premium_4"
        }

        try {
            guard.setCachedTier(theme)
            guard.setCachedTierAlt(theme)

            // The theme goes to home_disk_cache with a timestamp, and to home_theme_pref as both
            // theme_api and theme, which applyStoredTheme reads on later launches.
            val cleanTheme = theme.trim()
            if (cleanTheme.isNotBlank()) {
                applicationContext
                    .getSharedPreferences("home_disk_cache", MODE_PRIVATE)
                    .edit()
                    .putString("theme", cleanTheme)
                    .putLong("theme_at", System.currentTimeMillis())
                    .apply()
            }

            getSharedPreferences("home_theme_pref", MODE_PRIVATE)
                .edit()
                .putString("theme_api", theme)
                .putString("theme", theme)
                .putLong("time", System.currentTimeMillis())
                .apply()
        } catch (_: Exception) {
        }

        // If the catalog database cannot be opened, the index step, the recent list and
        // setLastTier are all skipped.
        val database = try {
            CatalogDatabase(this)
        } catch (_: Exception) {
            null
        }

        if (database != null) {
            try {
                if (hasAccount) {
                    try {
                        database.ensureLiveIndexes()
                    } catch (_: Exception) {
                    }

                    try {
                        database.createMovieFavoriteIndexes()
                    } catch (_: Exception) {
                    }

                    try {
                        database.createSeriesFavoriteIndexes()
                    } catch (_: Exception) {
                    }

                    try {
                        buildRecentList(database)
                    } catch (_: Exception) {
                    }
                } else {
                    try {
                        database.ensureLiveIndexes()
                    } catch (_: Exception) {
                    }

                    try {
                        database.createMovieFavoriteIndexes()
                    } catch (_: Exception) {
                    }

                    try {
                        database.createSeriesFavoriteIndexes()
                    } catch (_: Exception) {
                    }

                    try {
                        buildRecentList(database)
                    } catch (_: Exception) {
                    }
                }
            } catch (_: Exception) {
            }

            try {
                guard.run {
                    setLastTier(theme)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Returns the trimmed, lowercased key if it is one of the six known themes, and "" otherwise,
     * so callers can move to the next source with isNotBlank. For example, "PREMIUM_3 " gives
     * "premium_3", while null or "gold" gives "".
     */
    private fun normalizeTheme(value: String?): String {
        return when (val theme = value?.trim()?.lowercase(Locale.US)) {
            "premium_2",
            "premium_3",
            "premium_4",
            "premium",
            "web",
            "classic" -> theme
            else -> ""
        }
    }

    /**
     * The first source that gives a known theme wins: freshTier, then freshTierAlt, then
     * FlixUtils.savedTheme, then home_theme_pref (theme_api, else theme), and finally premium_2.
     * The result is never blank.
     */
    private fun resolveThemeKey(): String {
        try {
            val themeApi = normalizeTheme(ServerSessionManager.freshTier())
            if (themeApi.isNotBlank()) return themeApi
        } catch (_: Exception) {
        }

        try {
            val themeNet = normalizeTheme(ServerSessionManager.freshTierAlt())
            if (themeNet.isNotBlank()) return themeNet
        } catch (_: Exception) {
        }

        try {
            val themePref = normalizeTheme(FlixUtils.savedTheme(this))
            if (themePref.isNotBlank()) return themePref
        } catch (_: Exception) {
        }

        try {
            val prefs = getSharedPreferences("home_theme_pref", MODE_PRIVATE)
            val fallback = prefs.getString("theme_api", prefs.getString("theme", "premium_2"))
            val themeFallback = normalizeTheme(fallback)
            if (themeFallback.isNotBlank()) return themeFallback
        } catch (_: Exception) {
        }

        return "premium_2"
    }

    /**
     * Runs on backgroundExecutor through startBackgroundPreload. It warms the home cache, expires
     * server caches and trims them on low-memory devices, stores the theme, builds database
     * indexes and the recent list, then runs expiry and trimming again before recording the last
     * tier.
     */
    fun prepareHomeData() {
        val guard = ServerSessionManager.tierGuard
        val serverGuard = ServerSessionManager.serverGuard

        try {
            FlixUtils.warmHomeCache(this)
        } catch (_: Exception) {
        }

        try {
            serverGuard.expireCaches()
        } catch (_: Exception) {
        }

        if (lowRamDevice || constrainedDevice || memoryClassMb <= 128) {
            try {
                serverGuard.trimCaches()
            } catch (_: Exception) {
            }
        }

        val theme = resolveThemeKey()

        try {
            guard.setCachedTierAlt(theme)
            guard.setCachedTier(theme)
        } catch (_: Exception) {
        }

        val database = try {
            CatalogDatabase(this)
        } catch (_: Exception) {
            null
        }

        if (database != null) {
            try {
                database.ensureLiveIndexes()
            } catch (_: Exception) {
            }

            try {
                database.createMovieFavoriteIndexes()
            } catch (_: Exception) {
            }

            try {
                database.createSeriesFavoriteIndexes()
            } catch (_: Exception) {
            }

            try {
                buildRecentList(database)
            } catch (_: Exception) {
            }
        }

        // Expiry and trimming run again after the database work, because that work may have added
        // cached entries.
        try {
            serverGuard.expireCaches()

            if (lowRamDevice || constrainedDevice || memoryClassMb <= 128) {
                serverGuard.trimCaches()
            }
        } catch (_: Exception) {
        }

        try {
            // Unlike runStartupFlow, this records the last tier even when the database could not
            // be opened.
            guard.run {
                setLastTier(theme)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Builds up to six recent movies and picks the featured item. A cached list counts as fresh
     * when its timestamp is 0 to 30 minutes old: 10 minutes (600,000 ms) is reused, while a
     * timestamp in the future gives a negative age and a rebuild. After the try,
     * selectFeaturedItem(null) runs again on every path except the fresh-cache return, including
     * an empty catalog.
     */
    private fun buildRecentList(database: CatalogDatabase) {
        try {
            val recentMovies = ServerSessionManager.quaternaryCache
            // A recent list younger than 30 minutes is reused as is.
            val freshHeroMovie = !recentMovies.isNullOrEmpty() &&
                ServerSessionManager.quaternaryCachedAt.let { at ->
                    at > 0L &&
                    System.currentTimeMillis() - at in 0L..1_800_000L
                }

            if (freshHeroMovie) {
                selectFeaturedItem(null)
                return
            }

            val catalogSource = try {
                database.loadVodStreams()
            } catch (_: Exception) {
                emptyList()
            }

            val filteredSource = arrayListOf<MovieItem2>()

            // An item is kept only if it has a non-blank name and URL and is neither tagged as
            // subtitled nor flagged as adult.
            for (item in catalogSource) {
                val name = item.name

                if (!name.isBlank() &&
                    !item.url.isBlank() &&
                    !isSubtitled(name) &&
                    !isAdultTitle(name)
                ) {
                    filteredSource.add(item)
                }
            }

            // Duplicates are removed by trimmed, lowercased name, keeping the first one in catalog
            // order. For example, "Matrix" and " matrix " keep only the first.
            val seen = hashSetOf<String>()
            val ordered = arrayListOf<MovieItem2>()

            for (item in filteredSource) {
                val key = item.name.trim().lowercase(Locale.getDefault())
                if (seen.add(key)) {
                    ordered.add(item)
                }
            }

            // The six items are the first six in the order returned by loadVodStreams.
            val top = ordered.take(6)

            if (top.isNotEmpty()) {
                val recentList = ArrayList(top.take(6))
                ServerSessionManager.updateQuaternaryCache(recentList)
                try {
                    FlixUtils.saveRecentMovies(this, recentList)
                } catch (_: Exception) {
                }
                selectFeaturedItem(recentList)
                ServerSessionManager.tierGuard.notifyHeroChanged()
            }
        } catch (_: Exception) {
        }

        selectFeaturedItem(null)
    }

    /**
     * If ServerSessionManager already has standby state, that data only gets its images preloaded.
     * Otherwise the featured movie is the first of the passed list, else of the quaternary cache,
     * else of the saved recent movies. With none of these it returns. Its metadata is then fetched
     * over the network, stored, saved and preloaded, and listeners are notified.
     */
    private fun selectFeaturedItem(recent: List<MovieItem2>?) {
        try {
            if (ServerSessionManager.hasStandbyState()) {
                val heroData = if (ServerSessionManager.hasStandbyState()) {
                    ServerSessionManager.standbyState
                } else {
                    null
                }
                preloadPosterImages(heroData)
            } else {
                val featured = recent?.firstOrNull()
                    ?: (if (ServerSessionManager.hasQuaternaryCache()) ServerSessionManager.quaternaryCache else null)
                        ?.firstOrNull()
                    ?: FlixUtils.loadRecentMovies(this).firstOrNull()
                    ?: return

                val heroData = fetchMovieMetadata(featured as MovieItem2)
                ServerSessionManager.setStandbyState(heroData)
                try {
                    FlixUtils.saveHeroData(this, heroData)
                } catch (_: Exception) {
                }
                preloadPosterImages(heroData)

                ServerSessionManager.tierGuard.notifyHeroChanged()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Searches TMDB for the movie title with its tags removed, and builds HeroData from the first
     * result. A blank response body or any exception (network or JSON) gives fallback HeroData: a
     * display title of "Recent Add" if the name is blank, a rating from the movie or from
     * FlixUtils.fallbackInfo, a default synopsis, and the fallback image for both artwork fields.
     */
    private fun fetchMovieMetadata(movie: MovieItem2): HeroData {
        val rawTitle = movie.name
        val rating = movie.tmdbRating
        // A protocol-relative logo such as "//host/a.jpg" gets https: added in front. http or
        // https URLs, and any other value, are kept as they are. A blank logo becomes "".
        val fallbackImage = movie.logo.trim().let {
            when {
                it.isBlank() -> ""
                it.startsWith("http://", true) || it.startsWith("https://", true) -> it
                it.startsWith("//") -> "https:$it"
                else -> it
            }
        }

        return try {
            val query = URLEncoder.encode(stripTitleTags(rawTitle), "UTF-8")
            // The API key comes from PanelConfig and the language from FlixUtils.getLocaleTag. The
            // query was URL-encoded as UTF-8 above.
            val request = Request.Builder()
                .url(
                    "${AppConfig.tmdbApiUrl()}/search/movie?api_key=" +
                        PanelConfig.getTmdbApiKey() +
                        "&language=" +
                        FlixUtils.getLocaleTag() +
                        "&include_adult=false&query=" +
                        query
                )
                .build()

            val response = httpClient.newCall(request).execute()

            response.use {
                val body = it.body?.string().orEmpty()
                if (body.isBlank()) {
                    return HeroData(
                        movie.movieId,
                        rawTitle,
                        rawTitle.ifBlank { "Recent Add" },
                        rating?.let { value -> formatRatingStars(value.toFloat()) }
                            ?: FlixUtils.fallbackInfo(rawTitle),
                        "Sem sinopse disponível.",
                        fallbackImage,
                        fallbackImage
                    )
                }

                val first = JSONObject(body).optJSONArray("results")?.optJSONObject(0)
                // A missing or zero vote_average counts as no rating, so the movie's own rating or
                // the fallback text is used instead.
                val apiRating = first?.optDouble("vote_average", 0.0) ?: 0.0
                val overview = first?.optString("overview", "").orEmpty().trim()
                val backdropPath = first?.optString("backdrop_path", "").orEmpty()
                val posterPath = first?.optString("poster_path", "").orEmpty()

                // The backdrop uses the w780 size. Without a backdrop the poster at w342 is used,
                // and without either the fallback image.
                val backdropUrl = when {
                    backdropPath.isNotBlank() ->
                        "${AppConfig.tmdbImageUrl()}/w780$backdropPath"
                    posterPath.isNotBlank() ->
                        "${AppConfig.tmdbImageUrl()}/w342$posterPath"
                    else ->
                        fallbackImage
                }

                val posterUrl = if (posterPath.isNotBlank()) {
                    "${AppConfig.tmdbImageUrl()}/w342$posterPath"
                } else {
                    fallbackImage
                }

                HeroData(
                    movie.movieId,
                    movie.name,
                    first?.optString("title", movie.name).orEmpty().ifBlank { rawTitle },
                    when {
                        apiRating > 0 -> String.format(Locale.US, "★ %.1f / 10", apiRating)
                        rating != null -> formatRatingStars(rating.toFloat())
                        else -> FlixUtils.fallbackInfo(rawTitle)
                    },
                    overview.ifBlank { "Sem sinopse disponível." },
                    backdropUrl,
                    posterUrl
                )
            }
        } catch (_: Exception) {
            HeroData(
                movie.movieId,
                rawTitle,
                rawTitle.ifBlank { "Recent Add" },
                rating?.let { value -> formatRatingStars(value.toFloat()) }
                    ?: FlixUtils.fallbackInfo(rawTitle),
                "Sem sinopse disponível.",
                fallbackImage,
                fallbackImage
            )
        }
    }

    /**
     * True only when the first splash has been completed, the trimmed host, user and password are
     * all non-blank, and either the download cache is marked ready or a validation is less than
     * three days old. For example, a password of only spaces gives false.
     */
    fun hasValidAccount(): Boolean {
        return try {
            if (!getSharedPreferences(BOOT_FLOW_PREFS_NAME, MODE_PRIVATE).getBoolean(FIRST_SPLASH_DONE_KEY, false)) {
                return false
            }

            val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
            val host = prefs.getString("host", "").orEmpty().trim()
            val user = prefs.getString("user", "").orEmpty().trim()
            val password = prefs.getString("pass", "").orEmpty().trim()
            val hasCache = prefs.getBoolean("cache_pronto", false)
            val recentCache = try {
                ServerSessionManager.hasRecentValidation(this, SECOND_ACCESS_PRELOAD_MAX_AGE_MS)
            } catch (_: Exception) {
                false
            }

            if (host.isBlank() || user.isBlank() || password.isBlank()) {
                false
            } else {
                hasCache || recentCache
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Unlike hasValidAccount, the cache_pronto flag is required here. preferServerProbe adds the
     * rule that credentials were validated within the last three days. Without it, the stored
     * cache and credentials are enough.
     */
    fun canOpenCachedHome(preferServerProbe: Boolean): Boolean {
        return try {
            if (!getSharedPreferences(BOOT_FLOW_PREFS_NAME, MODE_PRIVATE).getBoolean(FIRST_SPLASH_DONE_KEY, false)) {
                return false
            }

            val prefs = getSharedPreferences("iptv", MODE_PRIVATE)

            val hasCachedDownload = prefs.getBoolean("cache_pronto", false)
            val credentials = ServerSessionManager.loadCredentials(this)

            if (hasCachedDownload && credentials.hasRequiredFields()) {
                if (!preferServerProbe) {
                    true
                } else {
                    ServerSessionManager.hasRecentValidation(this, SECOND_ACCESS_PRELOAD_MAX_AGE_MS)
                }
            } else {
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    private fun isSubtitled(title: String): Boolean {
        // The title is uppercased first, so the literal tags match in any case. For example,
        // "Movie [leg]" becomes "MOVIE [LEG]" and matches.
        val text = title.uppercase(Locale.getDefault())
        // Case-insensitive substring match, with LEG only as a whole word, so LEGEND or COLLEGE are
        // not treated as subtitled; LEGENDADO, LEGENDADA and their plurals are.
        return Regex("(?<![\\p{L}\\p{N}])LEG(?![\\p{L}\\p{N}])").containsMatchIn(text) ||
            text.contains("LEGENDAD") ||
            text.contains("[L]") ||
            text.contains("(L)") ||
            text.contains("[LEG]") ||
            text.contains("(LEG)")
    }

    /**
     * Substring match on the lowercased title, except that "sex" and "hot" must stand as whole
     * words, so "hotel" or "shot" do not reject it; "sexy" still does.
     */
    private fun isAdultTitle(title: String): Boolean {
        val text = title.trim().lowercase(Locale.US)
        // Matching is by substring except for the two whole-word entries. For example, "Adult
        // Swim" and "18+ Only" are rejected, and so is "adulthood".
        val blocked = listOf(
            "porn",
            "porno",
            "pornô",
            "sex",
            "sexo",
            "xxx",
            "adult",
            "adulto",
            "18+",
            "18 anos",
            "erotic",
            "erótico",
            "erotico",
            "sensual",
            "hot",
            "onlyfans",
            "playboy"
        )

        return text.contains("sexy") || blocked.any {
            if (it == "sex" || it == "hot") Regex("(?<![\\p{L}\\p{N}])$it(?![\\p{L}\\p{N}])").containsMatchIn(text) else text.contains(it)
        }
    }

    private fun formatRatingStars(rating: Float): String {
        // Locale.US keeps a dot as the decimal separator. For example, 6.84 becomes "★ 6.8 / 10".
        return String.format(Locale.US, "★ %.1f / 10", rating)
    }

    /**
     * Delegates to ServerSessionManager. A failure is ignored and nothing is returned to report
     * it.
     */
    fun saveCredentials(host: String, user: String, pass: String) {
        try {
            ServerSessionManager.saveLoginCredentials(this, host, user, pass)
        } catch (_: Exception) {
        }
    }

    fun clearBlockState() {
        try {
            // All five gate keys are removed in one editor. apply writes them to disk
            // asynchronously.
            getSharedPreferences(SECURITY_GATE_PREFS_NAME, MODE_PRIVATE)
                .edit()
                .remove(SECURITY_GATE_BLOCK_KEY)
                .remove(SECURITY_GATE_MESSAGE_KEY)
                .remove(SECURITY_GATE_CODE_KEY)
                .remove(SECURITY_GATE_HOST_KEY)
                .remove(SECURITY_GATE_SAVED_KEY)
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Each step has its own try, so the later steps still run if an earlier one fails. Once
     * cache_pronto is false, canOpenCachedHome returns false until a download marks it ready
     * again.
     */
    fun clearCachedData() {
        try {
            ServerSessionManager.clearCredentials(this)
        } catch (_: Exception) {
        }

        try {
            ConfigProvider.getUserDatabase(this).clearClient()
        } catch (_: Exception) {
        }

        try {
            CatalogDatabase(this).clearAllTables()
        } catch (_: Exception) {
        }

        try {
            getSharedPreferences("iptv", MODE_PRIVATE)
                .edit()
                .putBoolean("cache_pronto", false)
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Marks the cache as ready when the catalog already has rows but the flag was never set. The
     * check is skipped when the flag is already set, or when a download is marked running and was
     * tried less than 20 minutes ago.
     */
    fun restoreCacheFlag(prefs: SharedPreferences) {
        if (prefs.getBoolean("cache_pronto", false)) return

        val now = System.currentTimeMillis()
        val downloadRunning = prefs.getBoolean("download_running", false)
        val lastTry = prefs.getLong("last_auto_update_try", 0L)
        // A download started less than 20 minutes ago is left alone.
        if (downloadRunning && lastTry > 0L && now - lastTry < 1_200_000L) return

        val database = try {
            CatalogDatabase(this)
        } catch (_: Exception) {
            null
        } ?: return

        // Rows from live, movies and series are added together. If counting fails, the total is 0
        // and nothing is written.
        val total = try {
            CatalogDatabase.countRows(database.dbHelper.readableDatabase, "live").toInt() +
                database.countMovies() +
                database.countSeriesRows()
        } catch (_: Exception) {
            0
        }

        if (total > 0) {
            // An existing success time is kept and is set to now only if none was recorded. The
            // home update time only moves forward.
            val lastSuccess = prefs.getLong("last_auto_update_success", 0L)
            prefs.edit()
                .putBoolean("cache_pronto", true)
                .putBoolean("download_running", false)
                .putBoolean("download_just_finished", false)
                .putString("download_phase", "done")
                .putInt("download_percent", 100)
                .putLong("last_auto_update_success", if (lastSuccess <= 0L) now else lastSuccess)
                .putLong(
                    "last_auto_home_update_at",
                    maxOf(prefs.getLong("last_auto_home_update_at", 0L), now)
                )
                .remove("download_error")
                .apply()
        }
    }

    /**
     * The last update is the later of the success time and the home update time, and an update is
     * due when there is none or it is at least 24 h (86,400,000 ms) old. A ready cache with no
     * recorded update is stamped with the current time instead, which delays the first update by
     * 24 h.
     */
    fun scheduleAutoUpdate() {
        try {
            val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
            val now = System.currentTimeMillis()
            val lastUpdate = maxOf(
                prefs.getLong("last_auto_update_success", 0L),
                prefs.getLong("last_auto_home_update_at", 0L)
            )
            val downloadRunning = prefs.getBoolean("download_running", false)
            val cacheReady = prefs.getBoolean("cache_pronto", false)
            val lastTry = prefs.getLong("last_auto_update_try", 0L)
            val updateDue = !(lastUpdate > 0L && now - lastUpdate < 86_400_000L)
            // With no recorded try, lastTry is 0, so now - lastTry is large and this is false.
            val triedRecently = now - lastTry < 120_000L

            if (cacheReady && lastUpdate <= 0L) {
                prefs.edit()
                    .putLong("last_auto_update_success", now)
                    .putLong("last_auto_home_update_at", now)
                    .apply()
            } else if ((!cacheReady || updateDue) && !downloadRunning && !triedRecently) {
                val reason = if (!cacheReady) "startup_missing_cache" else "startup_24h_due"

                if (cacheReady && (lowRamDevice || constrainedDevice || memoryClassMb <= 128)) {
                    thread(start = true, isDaemon = true, name = "auto-list-update-deferred") {
                        try {
                            FlixUtils.startAutoHomeUpdate(this, reason)
                        } catch (_: Exception) {
                        }
                    }
                } else if (cacheReady) {
                    thread(start = true, isDaemon = true, name = "auto-list-update-deferred") {
                        try {
                            FlixUtils.startAutoHomeUpdate(this, reason)
                        } catch (_: Exception) {
                        }
                    }
                } else {
                    // With no cache, the update is started directly on the calling thread, which
                    // is the prepare-home worker.
                    FlixUtils.startAutoHomeUpdate(this, reason)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * If there is no valid account, preloadStarted stays false, so a later call can still start
     * the preload. Callers are the posted callbacks in onCreate, which check active first, and
     * runStartupFlow, which wraps the call.
     */
    fun startBackgroundPreload() {
        if (!hasValidAccount()) return
        if (!preloadStarted.compareAndSet(false, true)) return

        backgroundExecutor.execute {
            try {
                prepareHomeData()
                // The timestamp is written only if prepareHomeData returns without throwing, so a
                // failed preload is not recorded.
                getSharedPreferences(BOOT_FLOW_PREFS_NAME, MODE_PRIVATE)
                    .edit()
                    .putLong(SECOND_ACCESS_PRELOAD_AT_KEY, System.currentTimeMillis())
                    .apply()
            } catch (_: Exception) {
            } finally {
                preloadDone.set(true)
            }
        }
    }

    /**
     * Normalizes the backdrop and poster URLs and drops blank ones. The linked set keeps the order
     * and merges duplicates, so the fallback case with one image preloads once. Glide requests are
     * posted to the main thread.
     */
    private fun preloadPosterImages(data: HeroData?) {
        try {
            val urls = linkedSetOf<String>()

            data?.backdropUrl
                ?.let { ArtworkCache.normalizePosterUrl(it) }
                ?.takeIf { it.isNotBlank() }
                ?.let(urls::add)

            data?.posterUrl
                ?.let { ArtworkCache.normalizePosterUrl(it) }
                ?.takeIf { it.isNotBlank() }
                ?.let(urls::add)

            if (urls.isEmpty()) return

            Handler(Looper.getMainLooper()).post {
                for (url in urls) {
                    try {
                        Glide.with(applicationContext).load(url).preload()
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Removes bracketed and parenthesized parts and standalone dub or subtitle tags, then
     * collapses whitespace. For example, "Matrix [4K] (1999) LEGENDADO" becomes "Matrix": each
     * step leaves extra spaces, which the final collapse and trim remove. The lazy patterns remove
     * each bracket pair separately, and an unclosed "[" is kept.
     */
    private fun stripTitleTags(value: String): String {
        return try {
            val source = value
            buildString {
                var result = source
                result = Pattern.compile("\\[.*?\\]").matcher(result).replaceAll("")
                result = Pattern.compile("\\(.*?\\)").matcher(result).replaceAll("")
                result = Pattern.compile("\\bLEGENDADO\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(result).replaceAll("")
                result = Pattern.compile("\\bDUBLADO\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(result).replaceAll("")
                result = Pattern.compile("\\bLEG\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(result).replaceAll("")
                result = Pattern.compile("\\bDUB\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(result).replaceAll("")
                // A lone "L" is removed as a word. For example, "Filme L" becomes "Filme".
                result = Pattern.compile("\\bL\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(result).replaceAll("")
                result = Pattern.compile("\\s+").matcher(result).replaceAll(" ")
                append(result.trim())
            }
        } catch (_: Exception) {
            value.trim()
        }
    }

    fun fetchAccountInfo(baseUrl: String, user: String, pass: String) {
        try {
            // All trailing slashes are removed, so a base ending in "//" loses both before
            // player_api.php is appended.
            val safeBase = baseUrl.trim().trimEnd('/')
            if (safeBase.isBlank() || user.isBlank() || pass.isBlank()) return

            // The Uri builder encodes the user name and password as query parameters.
            val url = Uri.parse("$safeBase/player_api.php").buildUpon()
                .appendQueryParameter("username", user)
                .appendQueryParameter("password", pass)
                .build()
                .toString()

            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = httpClient.newCall(request).execute()

            response.use {
                if (!it.isSuccessful) return

                val body = it.body?.string().orEmpty()
                if (body.isBlank()) return

                val json = JSONObject(body)
                val userInfo = json.optJSONObject("user_info") ?: return

                val status = userInfo.optString("status", "").trim().lowercase(Locale.US)
                val auth = userInfo.optInt("auth", 0)

                // exp_date is read from its string form as seconds. For example, "1234" becomes
                // 1,234,000 ms. A missing or non-numeric value gives 0, and the formatting step is
                // skipped.
                val expInSeconds =
                    userInfo.optString("exp_date", "").trim().toLongOrNull()
                val expMs =
                    if (expInSeconds != null) expInSeconds * 1000L else 0L

                if (expMs > 0L) {
                    SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expMs))
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Blank values after trimming, a failed authentication or any exception all give (false, "").
     * Only an authenticated result carries the expiration text.
     */
    fun checkCredentials(base: String, user: String, pass: String): CachedCredentialsResult {
        return try {
            val safeBase = base.trim().trimEnd('/')
            val safeUser = user.trim()
            val safePass = pass.trim()

            if (
                safeBase.isBlank() ||
                safeUser.isBlank() ||
                safePass.isBlank()
            ) {
                CachedCredentialsResult(false, "")
            } else {
                val info = ServerSessionManager.validateCredentials(
                    this,
                    safeBase,
                    safeUser,
                    safePass
                )

                if (info.isAuthenticated) {
                    CachedCredentialsResult(true, info.expirationText)
                } else {
                    CachedCredentialsResult(false, "")
                }
            }
        } catch (_: Exception) {
            CachedCredentialsResult(false, "")
        }
    }

    fun extractHostName(): String {
        return try {
            val host = Uri.parse(ServerSessionManager.vxBuildBase.trim().trimEnd('/')).host
            host.orEmpty().trim().lowercase(Locale.US).removePrefix("www.")
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Joins the package name, the trimmed and lowercased value, ANDROID_ID and the manufacturer,
     * model and brand with "|", hashes the result with SHA-256 and returns 64 lowercase hex
     * characters. Fields that are null or cannot be read become empty strings, so the hash is
     * still computed.
     */
    fun hashDeviceFingerprint(value: String): String {
        val androidId = try {
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty().trim()
        } catch (_: Exception) {
            ""
        }

        val packageName = packageName.trim()
        val host = value.trim().lowercase(Locale.US)

        val rawValue = listOf(
            packageName,
            host,
            androidId,
            Build.MANUFACTURER ?: "",
            Build.MODEL ?: "",
            Build.BRAND ?: ""
        ).joinToString(separator = "|")

        val digest = MessageDigest.getInstance("SHA-256")
            .digest(rawValue.toByteArray(Charsets.UTF_8))

        return digest.joinToString("") { "%02x".format(it) }
    }

    fun hashAppSignature(): String {
        return try {
            // From API 28 the signer comes from signingInfo: apkContentsSigners when there are
            // several signers, else signingCertificateHistory. Older versions use the deprecated
            // signatures list. Only the first certificate is hashed.
            val signatureBytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo
                    ?.let { signingInfo ->
                        if (signingInfo.hasMultipleSigners()) {
                            signingInfo.apkContentsSigners
                        } else {
                            signingInfo.signingCertificateHistory
                        }
                    }
                    ?.firstOrNull()
                    ?.toByteArray()
                    ?: ByteArray(0)
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    .signatures
                    ?.firstOrNull()
                    ?.toByteArray()
                    ?: ByteArray(0)
            }

            // If no certificate is found, the result is "" rather than a hash of empty input.
            if (signatureBytes.isEmpty()) return ""

            MessageDigest.getInstance("SHA-256").digest(signatureBytes).joinToString("") { "%02x".format(it) }
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Returns the first network interface that has a non-empty hardware address, as uppercase hex
     * pairs joined by colons, with interfaces taken in enumeration order. Otherwise it reshapes
     * ANDROID_ID.
     */
    fun hardwareDeviceId(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()

            for (networkInterface in interfaces) {
                val hardwareAddress = networkInterface.hardwareAddress
                if (hardwareAddress != null && hardwareAddress.isNotEmpty()) {
                    val networkIdentity = hardwareAddress.joinToString(":") { "%02X".format(it) }
                    if (networkIdentity.isNotBlank()) return networkIdentity
                }
            }
        } catch (_: Exception) {
        }

        // Unlike the interface loop, this read is not wrapped, so any exception goes to the
        // caller.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

        // Colons are removed and the text is uppercased. If 12 or more characters remain, the
        // first 12 are split into pairs. For example, "0123456789abcdef" becomes
        // "01:23:45:67:89:AB". A shorter value is returned unchanged.
        return androidId.replace(":", "", false).trim().uppercase(Locale.US).let { clean ->
            if (clean.length >= 12) {
                clean.take(12).chunked(2).joinToString(":")
            } else {
                clean
            }
        }
    }

    /**
     * Skipped on constrained devices. Otherwise the service is started and the calling worker
     * sleeps 300 ms before openHomeNow launches the bridge.
     */
    fun startCacheService() {
        try {
            if (constrainedDevice) return
            startService(Intent(this, ClearAndCacheService::class.java))
            Thread.sleep(300)
        } catch (_: Exception) {
        }
    }

    companion object {
        const val BASE_FLAG = 0
        /**
         * Three days: 259,200,000 ms. Both hasValidAccount and canOpenCachedHome use it as the
         * maximum age of a credential validation.
         */
        private const val SECOND_ACCESS_PRELOAD_MAX_AGE_MS = 3L * 24L * 60L * 60L * 1000L
    }

}
