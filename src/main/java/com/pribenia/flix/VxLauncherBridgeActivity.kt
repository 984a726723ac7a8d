/*
 * Acts as the launcher's entry screen. It checks stored credentials and sends the user to login
 * when they are incomplete; otherwise it shows a logo splash, warms caches, starts background
 * refreshes and posts a BridgeRedirect once the theme is persisted. Update APKs are fetched
 * through DownloadManager: a main-thread handler polls their progress, and
 * DownloadCompleteReceiver offers installation through installApk. Subscription expiry is fetched
 * off the main thread, normalised to milliseconds and cached in preferences. The companion's name
 * scoring drives categoryMatchLookup, which maps a broadcaster name to a playable catalogue
 * channel, and onDestroy clears the handlers and shuts down every executor.
 */
package com.pribenia.flix

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.net.NetworkInterface
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Locale handling happens twice: attachBaseContext wraps the base context, and onCreate updates
 * the activity's own resources before super.onCreate, both reading the same app_lang preference.
 */
class VxLauncherBridgeActivity : LocalizedActivity(0) {

    // Endpoint de verificação de atualização
    private val updateUrl =
        ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(3, "check_update.php"))

    /**
     * Created without locking on first use; in the shown code that first use is in
     * loadSubscriptionExpiry and fetchExpiryFromPanel, both running on loaderExecutor's single
     * thread.
     */
    private val httpClient by lazy(LazyThreadSafetyMode.NONE) { OkHttpClient() }

    /**
     * Carries the delayed startup refreshes, the access-button check, the BridgeRedirect post and
     * the expiry UI update; onDestroy removes everything still queued on it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Has its pending callbacks removed in onDestroy together with mainHandler.
     */
    private val secondaryHandler = Handler(Looper.getMainLooper())
    /**
     * Single thread, so the auto-theme check queued in onCreate and each loadSubscriptionExpiry
     * queued in onResume run one after another in submission order.
     */
    private val loaderExecutor = Executors.newSingleThreadExecutor()
    /**
     * Like loaderExecutor, each of these single-thread executors is stopped with shutdownNow in
     * onDestroy, which interrupts a running task and discards queued ones.
     */
    private val backgroundExecutor = Executors.newSingleThreadExecutor()
    private val networkExecutor = Executors.newSingleThreadExecutor()
    private val ioExecutor = Executors.newSingleThreadExecutor()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Set true in onCreate and onResume and false first thing in onDestroy; the exit dialog, the
     * progress dialog and the delayed checkAccessButtons all do nothing once it is false.
     */
    @JvmField var active = true
    private var lastTheme = ""
    /**
     * Filled in onCreate from HomeCache.isCacheUsable, with any exception counting as false;
     * applyLastSeenTheme reads it to choose the short redirect delay.
     */
    @JvmField val cacheReady = AtomicBoolean(false)
    /**
     * The request code onActivityResult compares against before retrying an install.
     */
    private val installRequestCode = 9101
    /**
     * Cleared in onDestroy.
     */
    private val downloadFlag = AtomicBoolean(false)
    /**
     * Built on first use; it claims VPN permission results, and is attached in onResume and
     * detached in onDestroy, while onPause removes only its status listener.
     */
    private val activityHooks by lazy(LazyThreadSafetyMode.NONE) { DnsVpnDialogController(this) }
    /**
     * Time zone for the Calendar built in parseScheduleTime.
     */
    private val saoPauloZone: TimeZone = TimeZone.getTimeZone("America/Sao_Paulo")

    // Progresso do download
    private var progressHandler: Handler? = null
    /**
     * Set by showProgressDialog, written by the polling loop in trackDownload and nulled by
     * cleanupProgress, so a poll after cleanup updates nothing.
     */
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    /**
     * Non-cancelable progress dialog; cleanupProgress dismisses it and drops the reference.
     */
    private var progressDialog: Dialog? = null
    /**
     * Public so that DownloadCompleteReceiver can clear it after unregistering itself; baixarAPK
     * and onDestroy unregister whatever it holds.
     */
    var downloadReceiver: DownloadCompleteReceiver? = null
    /**
     * onActivityResult returns early when this is null, so no install is retried without it.
     */
    private var pendingApk: File? = null

    /**
     * Assigned in onCreate only after the configuration check passes; categoryMatchLookup and
     * findBestChannel depend on it, and any failure in them is caught and turned into null.
     */
    private lateinit var repo: CatalogDatabase
    /**
     * From PlayerManager.isLowRamDevice; together with lowMemoryDetected it selects Glide's LOW
     * memory category.
     */
    private var lowRamProfile = false

    /**
     * Prevents a second exit dialog while one is open; the dialog's dismiss listener clears it.
     */
    @JvmField var backPressed = false
    /**
     * Doubles the startup delays (900 to 1800 ms, 2500 to 5000 ms) and lowers Glide's memory
     * category.
     */
    private var lowMemoryDetected = false
    private var lowRamDevice = false
    /**
     * Read from the "iptv" preferences; when true, cached live channels are loaded in onCreate and
     * the redirect uses the 140 ms delay.
     */
    @JvmField var cachePronto = false
    /**
     * Ensures the auto-mode theme check in onCreate is queued at most once per instance.
     */
    private var themeAutoApplied = false
    /**
     * Elapsed-realtime stamp taken in onCreate after the configuration check.
     */
    @JvmField var startTime = 0L
    /**
     * applyLastSeenTheme posts a redirect only while both stopped and scheduled are false; it sets
     * scheduled itself, so later calls only persist the theme.
     */
    @JvmField var stopped = false
    @JvmField var scheduled = false
    /**
     * Public flag with no reads or writes inside this class.
     */
    @JvmField var updateDialogShown = false

    /**
     * Every access to these buttons is wrapped in try/catch, so reading one before it is set
     * throws UninitializedPropertyAccessException inside the guard and that step is skipped.
     */
    private lateinit var btnMovies: View
    private lateinit var btnSeries: View
    private lateinit var btnLive: View

    /**
     * Runs before onCreate, so the activity's resources resolve strings in the chosen language
     * from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = newBase
            .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getString("app_lang", "pt_BR") ?: "pt_BR"

        // Only "es" and "en" are recognised; any other stored value, for example "fr", falls back
        // to Brazilian Portuguese.
        val locale = when {
            lang == "es" -> Locale("es")
            lang == "en" -> Locale("en")
            else -> Locale("pt", "BR")
        }

        // Changing the JVM default also changes Locale.getDefault(), which normalizeName and
        // parseScheduleTime use for lowercasing.
        Locale.setDefault(locale)

        // Works on a copy so the base context's configuration object is left untouched.
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /**
     * VPN permission results take precedence; only when activityHooks does not claim the result is
     * the install request code checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activityHooks.onVpnPermissionResult(requestCode, resultCode)) return

        if (requestCode == installRequestCode) {
            val apk = pendingApk ?: return
            // From Android O each app needs the user's permission to install packages, so the
            // install is retried only if canRequestPackageInstalls now reports it; older versions
            // install directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (packageManager.canRequestPackageInstalls()) installApk(apk)
                else try {
                    Toast.makeText(this, "Permissão negada para instalar", Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {}
            } else installApk(apk)
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog; the app closes only through
     * the Yes button.
     */
    override fun onBackPressed() {
        // Ignores back while inactive or while an exit dialog is already showing.
        if (!active) return
        if (backPressed) return
        backPressed = true

        val dialog = Dialog(this)

        dialog.setContentView(R.layout.bg_dialog_exit_moderno_salalivre)
        dialog.setCancelable(true)

        // Clears the window's default frame so the layout's own rounded background is what shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setCanceledOnTouchOutside(true)

        val btnNao = dialog.findViewById<Button>(R.id.btnExitNao)
        val btnSim = dialog.findViewById<Button>(R.id.btnExitSim)

        btnNao?.setOnClickListener { dialog.dismiss() }
        // finishAffinity closes this activity together with every activity below it in the task
        // that shares its affinity.
        btnSim?.setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }

        // Navegação pelo D-pad entre os dois botões
        if (btnNao != null && btnSim != null) {
            btnNao.nextFocusRightId = R.id.btnExitSim
            btnSim.nextFocusLeftId = R.id.btnExitNao

            // Reacts only to ACTION_DOWN and returns true to consume it; other keys and the
            // matching ACTION_UP fall through to default handling.
            btnNao.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    btnSim.requestFocus()
                    true
                } else false
            }

            btnSim.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    btnNao.requestFocus()
                    true
                } else false
            }
        }

        // Fires for dismissal by either button, by back and by touching outside, so every close
        // path lets back open the dialog again.
        dialog.setOnDismissListener { backPressed = false }

        dialog.show()

        // Reforça o fundo transparente depois de exibir
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Dialog width is 42% of the screen width, truncated: a 1920 px wide screen gives 806 px.
        val width = (resources.displayMetrics.widthPixels * 0.42f).toInt()
        dialog.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Posted so focus is requested after the dialog's views are laid out, which puts the D-pad
        // on "No" by default.
        btnNao?.post { btnNao.requestFocus() }
    }

    /**
     * Order matters: locale update, super.onCreate, configuration check, then layout, memory
     * probing, caches and refreshes, and the theme and redirect last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            val lang =
                getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    .getString("app_lang", "pt_BR") ?: "pt_BR"

            val locale = when (lang) {
                "es" -> Locale("es")
                "en" -> Locale("en")
                else -> Locale("pt", "BR")
            }

            Locale.setDefault(locale)

            // This mutates the live configuration of the activity's resources; any failure here is
            // ignored and the default language stays.
            val conf = resources.configuration
            conf.setLocale(locale)

            @Suppress("DEPRECATION")
            resources.updateConfiguration(conf, resources.displayMetrics)

        } catch (_: Exception) {}

        super.onCreate(savedInstanceState)

        // Without a complete configuration nothing else is initialised; the login screen opens in
        // a cleared task with a message and a clean-login flag.
        if (!isConfigured()) {
            val intent = Intent(this, LoginActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                putExtra("mensagem", "Acesso não configurado. Faça login novamente.")
                putExtra("force_clean_login", true)
            }

            startActivity(intent)
            // finish plus return keeps the rest of onCreate from running, which also leaves repo
            // unassigned for this instance.
            finish()
            return
        }

        active = true
        startTime = SystemClock.elapsedRealtime()

        // Loading indicators are hidden and only the logo is shown; if PanelBranding throws, a
        // bundled image is used instead, and any other layout error is swallowed.
        try {
            setContentView(2131623997)
            findViewById<ProgressBar>(2131428164)?.visibility = View.GONE
            findViewById<TextView>(2131428165)?.visibility = View.GONE
            val logo = findViewById<ImageView>(2131428163)
            if (logo != null) {
                try {
                    logo.visibility = View.VISIBLE
                    PanelBranding.loadLogo(logo.context, logo, false)
                } catch (_: Exception) {
                    logo.setImageResource(2131231444)
                }
            }
        } catch (_: Exception) {}

        // Detecta aparelho fraco (pouca RAM / heap pequeno)
        try {
            // memoryClass and largeMemoryClass are per-app heap limits in megabytes; a 128 MB
            // normal heap or a 256 MB large heap marks the device as low memory even if it is not
            // flagged low-RAM.
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            lowRamDevice = am.isLowRamDevice

            val memoryClass = am.memoryClass
            val largeMemoryClass = am.largeMemoryClass

            lowMemoryDetected = lowRamDevice || memoryClass <= 128 || largeMemoryClass <= 256
        } catch (e: Exception) {
            // If the memory probe fails, the device is treated as low memory so the slower,
            // lighter settings apply.
            lowRamDevice = true
            lowMemoryDetected = true
        }

        lowRamProfile = PlayerManager.isLowRamDevice(this)
        repo = CatalogDatabase(this)

        // Loading cached channels is skipped unless a previous run stored cache_pronto as true.
        cachePronto = getSharedPreferences("iptv", Context.MODE_PRIVATE)
            .getBoolean("cache_pronto", false)
        if (cachePronto) {
            try {
                LiveChannelsPreloader.loadCachedChannels(this)
            } catch (_: Exception) {}
        }

        try {
            // The restore result is ignored here; usability is checked separately just below.
            HomeCache.INSTANCE.restore(this, true)
        } catch (_: Exception) {}

        cacheReady.set(
            try {
                HomeCache.isCacheUsable()
            } catch (_: Exception) {
                false
            }
        )

        // Index creation runs on a daemon thread at minimum priority so onCreate does not wait for
        // it, and a daemon thread does not keep the process from exiting; errors are dropped.
        Thread({
            try {
                repo.createIndexes()
            } catch (_: Exception) {}
        }, "vx-catalog-preload-deferred").apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }.start()

        // Sync rápido em background, com limite de tempo
        try {
            // Requests a refresh with a 6500 ms limit and applyLastSeenTheme as its callback;
            // because scheduled guards the redirect, only the first call among this and the later
            // ones posts it.
            HomeFeed.requestRefresh(applicationContext, repo, 6500L, false) { applyLastSeenTheme() }
        } catch (_: Exception) {}

        Glide.get(this).setMemoryCategory(
            if (lowRamProfile || lowMemoryDetected) MemoryCategory.LOW else MemoryCategory.NORMAL
        )

        // With cached session data the three refreshes run 900 ms later (1800 ms on low memory);
        // without it they run inline. Each is guarded separately so one failure does not skip the
        // others.
        var deferStartup = false
        try {
            deferStartup = ServerSessionManager.hasCachedData()
        } catch (_: Exception) {}

        if (deferStartup) {
            mainHandler.postDelayed({
                try {
                    ContentAccess.refresh(this)
                } catch (_: Exception) {}
                try {
                    ContinueSyncHelper.checkContinueSync(this)
                } catch (_: Exception) {}
                try {
                    LiveChannelsPreloader.refresh(this)
                } catch (_: Exception) {}
            }, if (lowMemoryDetected) 1800L else 900L)
        } else {
            try {
                ContentAccess.refresh(this)
            } catch (_: Exception) {}
            try {
                ContinueSyncHelper.checkContinueSync(this)
            } catch (_: Exception) {}
            try {
                LiveChannelsPreloader.refresh(this)
            } catch (_: Exception) {}
        }

        active = true

        // The window is kept awake and made fully transparent, including the decor view, with
        // background dimming removed.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.decorView.setBackgroundColor(0x00000000)

        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } catch (_: Exception) {}

        // Prioridade do tema: manual > override/último visto > cache da API
        val prefsHome = getSharedPreferences("home_cache", MODE_PRIVATE)
        val mode = prefsHome.getString("theme_mode", "auto") ?: "auto"

        if (mode == "manual") {
            prefsHome.getString("theme_manual", "premium_4")
        } else {
            val hasOverride = try {
                // expireCaches runs before the tier lookups, and any exception during them is
                // treated as having no override.
                ServerSessionManager.tierGuard.expireCaches()
                ServerSessionManager.freshTier() != null || ServerSessionManager.lastTier != null
            } catch (_: Exception) {
                false
            }

            if (!hasOverride) {
                prefsHome.getString("theme_api", prefsHome.getString("theme", "premium_4"))
            }
        }

        // The tier guard receives the same name either way; only which setter is used depends on
        // the mode.
        try {
            val modeNow = prefsHome.getString("theme_mode", "auto") ?: "auto"
            if (modeNow == "manual") {
                ServerSessionManager.tierGuard.setCachedTier("premium_4")
            } else {
                ServerSessionManager.tierGuard.setLastTier("premium_4")
            }
        } catch (_: Exception) {}

        // This first call persists the theme and posts the redirect unless stopped or scheduled is
        // already set.
        applyLastSeenTheme()

        val modeAuto = prefsHome.getString("theme_mode", "auto") ?: "auto"
        // In auto mode only, and once per instance, the stored API theme is checked on
        // loaderExecutor; a non-blank value triggers another applyLastSeenTheme on the main
        // thread.
        if (modeAuto == "auto" && !themeAutoApplied) {
            themeAutoApplied = true
            loaderExecutor.execute {
                val theme = prefsHome.getString("theme_api", null)
                if (!theme.isNullOrBlank()) mainHandler.post { applyLastSeenTheme() }
            }
        }

        // The delayed check re-reads active when it runs, so it does nothing after onDestroy has
        // started.
        mainHandler.postDelayed(
            { if (active) checkAccessButtons() }, if (lowMemoryDetected) 5000L else 2500L
        )
    }

    /**
     * The configuration is checked on every resume as well as in onCreate; when it fails,
     * AccountChecker forces a logout and none of the services below are started.
     */
    override fun onResume() {
        super.onResume()
        if (!isConfigured()) {
            AccountChecker.forceLogout(this, "Acesso não configurado. Faça login novamente.", false)
            return
        }
        DevicePulseService.start(this)
        RemoteMessageChecker.checkRemoteMessages(this)

        try {
            LiveChannelsPreloader.refresh(this)
        } catch (_: Exception) {}

        // Paired with onPause, which removes activityHooks' status listener, and with onDestroy,
        // which detaches it.
        activityHooks.attach()
        active = true

        try {
            ContinueSyncHelper.checkContinueSync(this)
        } catch (_: Exception) {}

        // Reassigned on every resume, so the stored task always finishes the most recently resumed
        // instance.
        ContinueSyncHelper.pendingTask = { finish() }

        try {
            val prefs = getSharedPreferences("home_cache", MODE_PRIVATE)
            prefs.getLong("user_vencimento_millis", 0L)
            // Queued on loaderExecutor because loadSubscriptionExpiry makes blocking OkHttp calls
            // through execute().
            loaderExecutor.execute { loadSubscriptionExpiry() }
        } catch (_: Exception) {}

        checkAccessButtons()

        try {
            // Gives D-pad focus to the live button on each resume; an unset button is skipped
            // silently.
            btnLive.requestFocus()
        } catch (_: Exception) {}
    }

    /**
     * Persists the theme name with a timestamp to home_disk_cache, then posts at most one
     * BridgeRedirect; the write uses apply(), which returns before it reaches disk.
     */
    fun applyLastSeenTheme() {
        val themeName = "premium_4"
        lastTheme = themeName

        // Persiste no cache que a Home usa
        try {
            val t = themeName.trim()
            if (t.isNotBlank()) {
                val prefsHome = applicationContext.getSharedPreferences("home_disk_cache", Context.MODE_PRIVATE)
                prefsHome
                    .edit()
                    .putString("theme", t)
                    .putLong("theme_at", System.currentTimeMillis())
                    .apply()
            }
        } catch (_: Exception) {}

        // Nothing is scheduled once the activity is finishing or destroyed, and setting scheduled
        // first makes every later call skip this block.
        if (!stopped && !scheduled && !isFinishing && !isDestroyed) {
            scheduled = true

            // Com catálogo já pronto, aplica mais cedo
            val delay = if (!cachePronto && !cacheReady.get()) 700L else 140L

            // The delay is 700 ms only when neither cachePronto nor cacheReady is set; with
            // cacheReady true and cachePronto false it is 140 ms. Posting through mainHandler lets
            // onDestroy remove the runnable if it has not run yet.
            mainHandler.post(BridgeRedirect(this, delay))
        }
    }

    override fun onPause() {
        // The listener is removed before super.onPause, so no VPN status updates arrive while the
        // activity is not in front.
        VpnController.listeners.remove(activityHooks.statusListener)
        super.onPause()
    }

    override fun onDestroy() {
        // Cleared first so that delayed work checking active, such as checkAccessButtons, skips
        // itself from now on.
        active = false
        activityHooks.detach()

        try {
            // A null token removes every pending callback and message on that handler.
            mainHandler.removeCallbacksAndMessages(null)
        } catch (_: Exception) {}
        try {
            secondaryHandler.removeCallbacksAndMessages(null)
        } catch (_: Exception) {}
        try {
            progressHandler?.removeCallbacksAndMessages(null)
        } catch (_: Exception) {}
        try {
            // shutdownNow interrupts the running task and drops queued ones; each call is guarded
            // so one failure does not stop the rest of the teardown.
            loaderExecutor.shutdownNow()
        } catch (_: Exception) {}
        try {
            backgroundExecutor.shutdownNow()
        } catch (_: Exception) {}
        try {
            networkExecutor.shutdownNow()
        } catch (_: Exception) {}
        try {
            ioExecutor.shutdownNow()
        } catch (_: Exception) {}
        try {
            scheduler.shutdownNow()
        } catch (_: Exception) {}

        try {
            // Unregistering a receiver that is not registered throws; that exception is ignored
            // and the field is cleared regardless.
            downloadReceiver?.let { unregisterReceiver(it) }
        } catch (_: Exception) {}
        downloadReceiver = null

        // Stops the progress polling and dismisses the progress dialog before the window goes
        // away.
        cleanupProgress()

        downloadFlag.set(false)

        super.onDestroy()
    }

    /** Baixa o APK da atualização com o DownloadManager e mostra o progresso; o receiver oferece a instalação. */
    fun baixarAPK(url: String) {
        try {
            // update.apk in the app's external Downloads directory is removed first, so the
            // destination holds only this download.
            val file = File(getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "update.apk")
            if (file.exists()) file.delete()
            // The returned id ties together the completion receiver and the progress poller.
            val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = manager.enqueue(DownloadManager.Request(android.net.Uri.parse(url)).setTitle("Atualização")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationUri(android.net.Uri.fromFile(file)))
            // Any receiver from an earlier download is unregistered first, so only the newest
            // download id gets handled.
            try { downloadReceiver?.let { unregisterReceiver(it) } } catch (_: Exception) {}
            val receiver = DownloadCompleteReceiver(id, this, file)
            downloadReceiver = receiver
            NotificationChannels.registerBridgeApkReceiver(this, receiver, android.content.IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            // The dialog is created before polling starts, so the first poll already finds the
            // progress views set.
            showProgressDialog()
            trackDownload(id)
        } catch (_: Exception) {
            Toast.makeText(this, "Falha ao baixar atualização", Toast.LENGTH_SHORT).show()
        }
    }

    /* =========================
       PROGRESSO DO DOWNLOAD
       ========================= */
    fun showProgressDialog() {
        // Builds the dialog in code and does nothing while inactive; the views it creates are kept
        // in fields for the poller to update.
        try {
            if (!active) return
            progressDialog = Dialog(this).apply { setCancelable(false) }
            progressDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val container = FrameLayout(this).apply {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            val content = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(24, 24, 24, 24)
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            val progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progress = 0
                isIndeterminate = false
            }

            val progressTextView = TextView(this).apply {
                setTextColor(0xFFFFFFFF.toInt())
                textSize = 16f
                text = "Baixando... 0%"
                gravity = Gravity.CENTER
                setPadding(0, 12, 0, 0)
            }

            // The bar is 280 dp wide converted to pixels; at density 2.0 that is 560 px.
            content.addView(progressBar, LinearLayout.LayoutParams((280 * resources.displayMetrics.density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))
            content.addView(progressTextView)

            container.addView(
                content,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            )

            progressDialog?.setContentView(container)
            progressDialog?.show()

            // guarda refs
            this.progressBar = progressBar
            // The references are stored only after show() succeeds; an earlier exception leaves
            // them unset and polls then update nothing.
            this.progressText = progressTextView

        } catch (_: Exception) {}
    }

    /**
     * Polls the DownloadManager every 800 ms on a fresh main-looper handler until the download
     * succeeds, fails or disappears; a new call cancels the previous loop first.
     */
    fun trackDownload(downloadId: Long) {
        // cancela loop anterior
        try { progressHandler?.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        progressHandler = Handler(Looper.getMainLooper())

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)

        // Consulta o DownloadManager periodicamente e atualiza a barra
        val poll = object : Runnable {
            override fun run() {
                var finished = false
                try {
                    // Queried on the main thread, with the cursor closed by use; a null cursor
                    // leaves finished false, so polling continues.
                    manager.query(query)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                            val done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            // DownloadManager reports the total size as -1 until it is known, so
                            // no percentage is shown until then; 3,000,000 of 12,000,000 bytes
                            // gives 25%.
                            if (total > 0L) {
                                val percent = (done * 100L / total).toInt()
                                progressBar?.progress = percent
                                progressText?.text = "Baixando... $percent%"
                            }
                            // Only success or failure ends the loop; pending, running and paused
                            // rows keep it going, and the receiver handles the result.
                            finished = status == DownloadManager.STATUS_SUCCESSFUL ||
                                status == DownloadManager.STATUS_FAILED
                        } else {
                            // A missing row means the download was removed, so polling stops and
                            // the dialog closes.
                            finished = true
                            cleanupProgress()
                        }
                    }
                } catch (_: Exception) {}
                // Exceptions leave finished false, so a failing query is retried every 800 ms
                // until cleanupProgress clears the handler.
                if (!finished) progressHandler?.postDelayed(this, 800L)
            }
        }

        progressHandler?.post(poll)
    }

    /**
     * Can be called repeatedly: it stops polling, drops the view references so late polls touch
     * nothing, then dismisses the dialog. DownloadCompleteReceiver, the poller and onDestroy all
     * call it.
     */
    fun cleanupProgress() {
        try { progressHandler?.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        progressHandler = null

        progressBar = null
        progressText = null

        try { progressDialog?.dismiss() } catch (_: Exception) {}
        progressDialog = null
    }

    /**
     * Serves the APK through FileProvider with authority "<package>.provider", which must match a
     * provider declared for this package; the system installer intent is preferred, with
     * ACTION_VIEW on the APK MIME type as the fallback.
     */
    fun installApk(apkFile: File) {
        try {
            if (!apkFile.exists()) {
                Toast.makeText(this, "APK não encontrado", Toast.LENGTH_SHORT).show()
                return
            }

            val uri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                apkFile
            )

            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                data = uri
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                putExtra(Intent.EXTRA_RETURN_RESULT, true)
            }

            // The fallback is used only when nothing resolves ACTION_INSTALL_PACKAGE; both intents
            // grant temporary read access to the content URI.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                val fallbackIntent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(fallbackIntent)
            }

        } catch (e: Exception) {
            // Any failure, including a FileProvider path not covered by the provider's
            // configuration, ends in a long toast with the exception message.
            e.printStackTrace()
            try {
                Toast.makeText(this, "Erro ao instalar APK: ${e.message}", Toast.LENGTH_LONG).show()
            } catch (_: Exception) {}
        }
    }

    /**
     * If the dialog cannot be built or shown, only the title is shown as a toast and the message
     * is dropped.
     */
    fun showMessage(title: String, message: String) {
        try {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .show()
        } catch (_: Exception) {
            Toast.makeText(this, title, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Integer division truncates each unit: 47 h 59 min left gives 1 day, not 2.
     */
    private fun formatExpiry(millis: Long): String {
        val diff = millis - System.currentTimeMillis()
        // An expiry equal to now or in the past is reported as expired.
        if (diff <= 0L) return "Plano vencido"

        val minutos = diff / (1000 * 60)
        val horas = minutos / 60
        val dias = horas / 24

        // At least one day shows the date and day count, one to 23 hours shows hours, and anything
        // under an hour shows minutes, with 0 minutes (under 60 s) shown as 1.
        return when {
            dias >= 1 -> {
                val venceEm = try {
                    val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
                    val tzId = prefs.getString("app_timezone", "America/Sao_Paulo")
                        ?: "America/Sao_Paulo"
                    // TimeZone.getTimeZone returns GMT for an unknown id, so a bad app_timezone
                    // value shifts the shown date instead of failing.
                    val tz = TimeZone.getTimeZone(tzId)
                    val dateFmt = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                    dateFmt.timeZone = tz
                    dateFmt.format(Date(millis))
                } catch (_: Exception) {
                    "--/--/----"
                }
                "Vence em $venceEm ($dias dias)"
            }
            horas >= 1 -> "Vence em $horas horas"
            else -> {
                val m = if (minutos < 1) 1L else minutos
                "Vence em $m minutos"
            }
        }
    }

    /**
     * Each content type defaults to allowed; the stored allow_* flags are consulted only when
     * ContentAccess reports its rules as loaded, and each button is then enabled or disabled from
     * its own flag.
     */
    fun checkAccessButtons() {
        try {
            ContentAccess.refresh(this)
        } catch (_: Exception) {}

        // Sem acesso irrestrito, respeita as permissões salvas
        var allowMovies = true
        try {
            if (ContentAccess.loadRules(this).loaded) {
                allowMovies = getSharedPreferences("iptv", MODE_PRIVATE).getBoolean("allow_movies", true)
            }
        } catch (_: Exception) {}

        var allowSeries = true
        try {
            if (ContentAccess.loadRules(this).loaded) {
                allowSeries = getSharedPreferences("iptv", MODE_PRIVATE).getBoolean("allow_series", true)
            }
        } catch (_: Exception) {}

        var allowLive = true
        try {
            if (ContentAccess.loadRules(this).loaded) {
                allowLive = getSharedPreferences("iptv", MODE_PRIVATE).getBoolean("allow_live", true)
            }
        } catch (_: Exception) {}

        try {
            btnMovies.isEnabled = allowMovies
        } catch (_: Exception) {}
        try {
            btnSeries.isEnabled = allowSeries
        } catch (_: Exception) {}
        try {
            btnLive.isEnabled = allowLive
        } catch (_: Exception) {}
    }

    /**
     * Blocking network work; must not run on the main thread, which is why onResume queues it on
     * loaderExecutor.
     */
    private fun loadSubscriptionExpiry() {
        try {
            var expiryMillis = 0L

            // 1) consulta pelo MAC do aparelho
            try {
                // Separators are removed and letters uppercased, so "a1:b2:c3:d4:e5:f6" is sent as
                // "A1B2C3D4E5F6"; the ANDROID_ID fallback passes through the same steps.
                val mac = deviceId().replace(":", "").replace("-", "").uppercase(Locale.US)
                val form = FormBody.Builder()
                    .add("mac", mac)
                    .build()

                val request = Request.Builder()
                    .url(ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(5, "get_usuario.php")))
                    .post(form)
                    .build()

                // execute() blocks until the response arrives; the body is read fully before the
                // response is closed.
                val response = httpClient.newCall(request).execute()
                val json = response.body?.string() ?: ""
                response.close()

                if (json.isNotBlank()) {
                    val obj = JSONObject(json)
                    // Only a response whose status field is exactly "ok" supplies an expiry; any
                    // other reply leaves it 0 and moves on to the panel.
                    if (obj.optString("status") == "ok") {
                        expiryMillis = parseExpiryMillis(obj.opt("vencimento"))
                    }
                }
            } catch (_: Exception) {}

            // 2) fallback: painel (player_api) se 1) não respondeu
            if (expiryMillis <= 0L) {
                // The panel is asked only when the first source gave no positive expiry.
                expiryMillis = fetchExpiryFromPanel()
            }

            // 3) texto
            val expiryText = if (expiryMillis > 0L) formatExpiry(expiryMillis) else "Sem vencimento"

            // 4) salva (mesmo se 0, para limpar cache antigo)
            try {
                // A positive expiry is stored with its text and a timestamp; otherwise the three
                // keys are removed so an older value is not shown.
                if (expiryMillis > 0L) {
                    getSharedPreferences("home_cache", MODE_PRIVATE).edit()
                        .putLong("user_vencimento_millis", expiryMillis)
                        .putString("user_vencimento_text", expiryText)
                        .putLong("user_vencimento_at", System.currentTimeMillis())
                        .apply()
                } else {
                    getSharedPreferences("home_cache", MODE_PRIVATE).edit()
                        .remove("user_vencimento_text")
                        .remove("user_vencimento_millis")
                        .remove("user_vencimento_at")
                        .apply()
                }
            } catch (_: Exception) {}

            // Atualiza a UI no Main
            try {
                // The text and millis are handed to the live button as its content description and
                // tag, on the main thread; an unset button is skipped.
                mainHandler.post {
                    try {
                        btnLive.contentDescription = expiryText
                        btnLive.tag = expiryMillis
                    } catch (_: Exception) {}
                }
            } catch (_: Exception) {}
        } catch (_: Exception) {
            return
        }
    }

    /**
     * Returns 0 for missing credentials, an empty body, a missing exp_date or any exception, so
     * callers treat 0 as no expiry.
     */
    private fun fetchExpiryFromPanel(): Long {
        return try {
            val creds = ServerSessionManager.loadCredentials(this)
            // Trailing slashes are trimmed from the server address before the player API URL is
            // built.
            val dns = creds.dns.trim().trimEnd('/')
            val user = creds.username.trim()
            val pass = creds.password.trim()
            if (dns.isBlank() || user.isBlank() || pass.isBlank()) return 0L

            val apiUrl = ServerSessionManager.buildPlayerApiUrl(dns, user, pass)
            val request = Request.Builder()
                .url(apiUrl)
                .get()
                .build()
            val response = httpClient.newCall(request).execute()
            val json = response.body?.string() ?: ""
            response.close()
            if (json.isBlank()) return 0L

            val root = JSONObject(json)
            val userInfo = root.optJSONObject("user_info")
            val serverInfo = root.optJSONObject("server_info")

            // exp_date inside user_info wins over one at the top level of the response.
            val expRaw = when {
                userInfo != null && userInfo.has("exp_date") -> userInfo.opt("exp_date")
                root.has("exp_date") -> root.opt("exp_date")
                else -> null
            }

            var exp = parseExpiryMillis(expRaw)

            // Se vier em segundos e tivermos server_info, converte para ms
            if (exp > 0L && serverInfo != null) {
                val timeNow = parseExpiryMillis(serverInfo.opt("time_now"))
                if (timeNow > 0L && exp < 100_000_000_000L) {
                    exp *= 1000L
                }
            }

            exp
        } catch (_: Exception) {
            0L
        }
    }

    /** Converte número (segundos ou ms) ou texto de data em milissegundos. */
    private fun parseExpiryMillis(value: Any?): Long {
        // Numbers below 100,000,000,000 are read as seconds and scaled: 1,234,567,890 becomes
        // 1,234,567,890,000 ms, while values at or above the threshold are kept as milliseconds.
        // Zero and negatives give 0.
        if (value == null) return 0L
        return try {
            when (value) {
                is Number -> {
                    val v = value.toLong()
                    when {
                        v <= 0L -> 0L
                        v < 100_000_000_000L -> v * 1000L
                        else -> v
                    }
                }
                is String -> {
                    val s = value.trim()
                    // "0", "null" and "-" mean no expiry. Any other string containing a non-digit,
                    // such as "-5" or "12.5", goes to date parsing, which returns 0 when no
                    // pattern fits.
                    if (s.isBlank() || s == "0" || s.equals("null", ignoreCase = true) || s == "-") return 0L
                    if (!s.all { it.isDigit() }) return parseDateMillis(s)
                    val v = s.toLongOrNull() ?: 0L
                    when {
                        v <= 0L -> 0L
                        v < 100_000_000_000L -> v * 1000L
                        else -> v
                    }
                }
                else -> 0L
            }
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * Tries the patterns from most to least detailed; parse accepts a matching prefix and ignores
     * the rest, so a date-only pattern first would silently drop a time of day.
     */
    private fun parseDateMillis(value: String): Long {
        val s = value.trim()
        if (s.isBlank()) return 0L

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
                // Locale.US for parsing, non-lenient so out-of-range fields such as month 13 are
                // rejected, and the São Paulo zone for the wall-clock values.
                val df = SimpleDateFormat(pattern, Locale.US)
                df.isLenient = false
                df.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                val time = df.parse(s)?.time ?: 0L
                // A result of 0 or earlier is treated as a failure and the next pattern is tried.
                if (time > 0L) return time
            } catch (_: Exception) {}
        }
        return 0L
    }

    /**
     * Prefers the hardware address of wlan0, then eth0, falling back to ANDROID_ID and finally to
     * the literal "UNKNOWN_DEVICE".
     */
    private fun deviceId(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (name in listOf("wlan0", "eth0")) {
                val ni = interfaces.firstOrNull { it.name.equals(name, ignoreCase = true) }
                val mac = ni?.hardwareAddress
                if (mac != null && mac.isNotEmpty()) {
                    // %02X on a Byte prints its unsigned value, so a negative byte such as 0xAB
                    // appears as "AB", not as a signed number.
                    return mac.joinToString(":") { "%02X".format(it) }
                }
            }
        } catch (_: Exception) {}

        return try {
            @Suppress("HardwareIds")
            Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: "UNKNOWN_DEVICE"
        } catch (_: Exception) {
            "UNKNOWN_DEVICE"
        }
    }

    /**
     * All four stored client fields must be non-blank and ServerSessionManager's credentials must
     * report their required fields; any exception counts as not configured.
     */
    private fun isConfigured(): Boolean {
        val cred = try {
            db.ConfigProvider.getUserDatabase(applicationContext).loadClient()
        } catch (_: Exception) {
            null
        } ?: return false

        val mac = cred["mac"].orEmpty()
        val dns = cred["dns"].orEmpty()
        val user = cred["username"].orEmpty()
        val pass = cred["password"].orEmpty()

        if (mac.isBlank() || dns.isBlank() || user.isBlank() || pass.isBlank()) {
            return false
        }

        return runCatching { ServerSessionManager.loadCredentials(this).hasRequiredFields() }
            .getOrDefault(false)
    }

    /** Normaliza URL para garantir que sempre abra. */
    private fun normalizeUrl(raw: String?): String {
        return try {
            val url = raw?.trim().orEmpty()
            if (url.isBlank()) return ""

            if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) return url
            if (url.startsWith("//")) return "https:$url"
            if (url.startsWith("/")) return ServerSessionManager.vxBuildBase.trimEnd('/') + url
            ServerSessionManager.vxBuildBase.trimEnd('/') + "/" + url.trimStart('/')
        } catch (_: Exception) {
            ""
        }
    }

    // -----------------------------
    // FUZZY MATCH (auto-detecção do canal real no catálogo local)
    // -----------------------------

    fun putCandidate(map: LinkedHashMap<String, LiveItem>, activity: VxLauncherBridgeActivity, ch: LiveItem?) {
        // Entries are keyed by normalizeName, so channels whose names normalise alike collapse
        // into one and the last one put wins; channels with a blank name or URL are skipped.
        if (ch == null) return
        val rawName = ch.name.trim()
        val rawUrl = ch.url.trim()

        if (rawName.isBlank() || rawUrl.isBlank()) return

        val key = normalizeName(rawName)
        map[key] = ch
    }

    /**
     * Returns the trimmed raw name, its tag-stripped form, known variants for the matched name and
     * generic plus/tv variants, in insertion order without duplicates. "Premiere 2 FHD" yields
     * "Premiere 2 FHD", "premiere 2", "premiere2".
     */
    private fun channelAliases(raw: String): List<String> {
        val clean = raw.trim()
        val n = stripQualityTags(clean)

        // A name made only of quality tags or symbols, such as "HD", strips to blank and produces
        // no aliases.
        if (n.isBlank()) return emptyList()

        val out = linkedSetOf<String>()

        // Trims each value and skips blanks; the linked set keeps the first insertion and drops
        // repeats.
        fun add(vararg items: String) {
            items.forEach { item ->
                val value = item.trim()
                if (value.isNotBlank()) out.add(value)
            }
        }

        add(clean, n)

        // Only the first matching branch runs, so exact names like "espn" and "youtube" are caught
        // before the prefix branches below them.
        when {
            n == "globo" -> add(
                "globo",
                "tv globo",
                "globo sp",
                "tv globo sp",
                "globo rio",
                "globo rj",
                "tv globo rj"
            )

            n == "record" -> add(
                "record",
                "record tv",
                "tv record"
            )

            n == "sbt" -> add(
                "sbt",
                "tv sbt"
            )

            n == "espn" -> add(
                "espn",
                "espn brasil",
                "espn br"
            )

            // For "espn 2" this adds "espn 2", "espn2" and "espn 2 br".
            n.startsWith("espn ") -> {
                val suffix = n.removePrefix("espn").trim()
                add(
                    "espn $suffix",
                    "espn$suffix",
                    "espn $suffix br"
                )
            }

            n == "disney plus" || n == "disney" -> add(
                "disney+",
                "disney plus",
                "disneyplus",
                "disney"
            )

            n == "caze tv" || n == "cazetv" -> add(
                "caze tv",
                "cazetv",
                "youtube caze tv",
                "youtube cazetv"
            )

            n == "canal goat" || n == "goat" -> add(
                "canal goat",
                "goat",
                "youtube goat",
                "goat tv"
            )

            n == "bandsports" || n == "band sports" -> add(
                "bandsports",
                "band sports"
            )

            n == "band play" || n == "bandplay" -> add(
                "band play",
                "bandplay"
            )

            n == "onefootball" || n == "one football" -> add(
                "onefootball",
                "one football"
            )

            n == "sportynet" -> add(
                "sportynet",
                "youtube sportynet"
            )

            n == "nsports" || n == "n sports" -> add(
                "nsports",
                "n sports",
                "youtube nsports",
                "youtube nspots"
            )

            n == "youtube" -> add(
                "youtube",
                "youtube oficial"
            )

            // The bare suffix is added too, so "youtube cazetv" also searches plain "cazetv".
            n.startsWith("youtube ") -> {
                val suffix = n.removePrefix("youtube ").trim()
                add(
                    "youtube $suffix",
                    suffix
                )
            }

            n == "fanatiz com" || n == "fanatiz" -> add(
                "fanatiz",
                "fanatiz.com"
            )

            n.startsWith("premiere") -> {
                val suffix = n.replace("premiere", "").trim()
                if (suffix.isNotBlank()) {
                    add(
                        "premiere $suffix",
                        "premiere$suffix"
                    )
                }
                add(n)
            }
        }

        // Applies after the branches: "canal plus sport" adds "canal+sport" and "canal sport"; a
        // trailing " plus" is not matched because normalisation trims it.
        if (n.contains(" plus ")) add(n.replace(" plus ", "+"), n.replace(" plus ", " "))
        if (n.contains(" tv")) add(n.replace(" tv", ""))

        return out.map { it.trim() }.filter { it.isNotBlank() }.distinct()
    }

    /**
     * Two stages: findBestChannel first, and if its channel has a usable URL it is returned at
     * once; otherwise broader alias searches are ranked by matchScore. A non-blank
     * serverBroadcastName replaces the channel name for display, and the URL is normalised in both
     * results.
     */
    fun categoryMatchLookup(matchName: String, serverBroadcastName: String): SportChannel? {
        return try {
            val corrected = findBestChannel(matchName)

            if (corrected != null) {
                val broadcastName =
                    if (serverBroadcastName.isNotBlank()) serverBroadcastName else corrected.name

                // When the first-stage channel's URL normalises to blank, control falls through to
                // the search stage instead of returning.
                val playableUrl = normalizeUrl(corrected.url)
                if (playableUrl.isNotBlank()) {
                    return SportChannel(
                        broadcastName,
                        corrected.logo,
                        playableUrl,
                        corrected.epg,
                        LiveItem(corrected.name, corrected.logo, playableUrl, corrected.epg, corrected.category, corrected.streamId, corrected.epgChannelId, corrected.categoryId)
                    )
                }
            }

            val aliases = channelAliases(matchName)
            val candidates = linkedMapOf<String, LiveItem>()

            // Up to four lookups per alias, each guarded on its own; a later lookup that finds a
            // name with the same normalised key replaces the earlier entry.
            aliases.forEach { alias ->
                try {
                    putCandidate(candidates, this, repo.getLiveChannelByName(alias))
                } catch (_: Exception) {}
                try {
                    putCandidate(candidates, this, repo.searchLiveByName(1, alias).firstOrNull())
                } catch (_: Exception) {}
                try {
                    repo.searchLiveByName(24, alias).forEach { putCandidate(candidates, this, it) }
                } catch (_: Exception) {}
                try {
                    repo.searchLive(alias).take(24).forEach { putCandidate(candidates, this, it) }
                } catch (_: Exception) {}
            }

            // Nada encontrado nas buscas: varre o catálogo ao vivo inteiro
            if (candidates.isEmpty()) {
                try {
                    repo.listLiveItems().forEach { ch ->
                        val cleanChannel = stripQualityTags(ch.name)
                        val matches = aliases.any { alias ->
                            val cleanAlias = stripQualityTags(alias)
                            cleanChannel.contains(cleanAlias) ||
                                cleanAlias.contains(cleanChannel) ||
                                categoryOf(cleanAlias) == categoryOf(cleanChannel)
                        }
                        if (matches) putCandidate(candidates, this, ch)
                    }
                } catch (_: Exception) {}
            }

            // sortedByDescending is stable, so equal scores keep insertion order, meaning alias
            // order first and then lookup order.
            val ranked = candidates.values
                .map { ch -> Pair(ch, matchScore(matchName, ch.name)) }
                .sortedByDescending { it.second }

            val best = ranked.firstOrNull() ?: return null
            // Scores below 420 are rejected: "Premiere 2" against "Premiere 3" scores 85 for the
            // shared token plus 320 for the shared category, 405 in all, so it is not used.
            if (best.second < 420) return null
            val channel = best.first

            val broadcastName =
                if (serverBroadcastName.isNotBlank()) serverBroadcastName else channel.name

            val playableUrl = normalizeUrl(channel.url)

            SportChannel(
                broadcastName,
                channel.logo,
                playableUrl,
                channel.epg,
                LiveItem(channel.name, channel.logo, playableUrl, channel.epg, channel.category, channel.streamId, channel.epgChannelId, channel.categoryId)
            )
        } catch (e: Exception) {
            // Errors are logged with the match name and reported as no channel.
            Log.e("JOGO_CANAL", "erro ao resolver $matchName", e)
            null
        }
    }

    /**
     * Gathers up to 12 results per alias lookup, or the whole live catalogue if none match, and
     * keeps channels whose stripped name equals an alias or shares the match's category. The best
     * one by matchScore is returned with no minimum score.
     */
    private fun findBestChannel(matchName: String): LiveItem? {
        return try {
            val aliases = channelAliases(matchName)
            val strippedAliases = aliases
                .map { stripQualityTags(it) }
                .filter { it.isNotBlank() }
                .distinct()

            if (strippedAliases.isEmpty()) return null

            val found = linkedMapOf<String, LiveItem>()

            aliases.forEach { alias ->
                try {
                    putFallbackCandidate(found, this, repo.getLiveChannelByName(alias))
                } catch (_: Exception) {}
                try {
                    repo.searchLiveByName(12, alias).forEach { putFallbackCandidate(found, this, it) }
                } catch (_: Exception) {}
                try {
                    repo.searchLive(alias).take(12).forEach { putFallbackCandidate(found, this, it) }
                } catch (_: Exception) {}
            }

            if (found.isEmpty()) {
                try {
                    repo.listLiveItems().forEach { putFallbackCandidate(found, this, it) }
                } catch (_: Exception) {}
            }

            found.values
                .filter { ch ->
                    val channelName = stripQualityTags(ch.name)
                    // categoryOf strips quality tags itself, so passing the raw matchName compares
                    // like with like.
                    strippedAliases.contains(channelName) || categoryOf(channelName) == categoryOf(matchName)
                }
                .sortedWith(
                    compareByDescending<LiveItem> { ch -> matchScore(matchName, ch.name) }
                        .thenByDescending { ch -> normalizeName(ch.name).contains("fhd") }
                        .thenByDescending { ch -> normalizeName(ch.name).contains("hd") }
                )
                .firstOrNull()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Keyed and filtered the same way as putCandidate, feeding findBestChannel's map.
     */
    fun putFallbackCandidate(map: LinkedHashMap<String, LiveItem>, activity: VxLauncherBridgeActivity, ch: LiveItem?) {
        if (ch == null) return
        val rawName = ch.name.trim()
        val rawUrl = ch.url.trim()

        if (rawName.isBlank() || rawUrl.isBlank()) return

        val key = normalizeName(rawName)
        map[key] = ch
    }

    /**
     * Needs horario as "H:mm" or "HH:mm"; a value such as "9h30" does not split on ":" into
     * numbers and gives null. The Calendar starts from today in São Paulo at that time.
     */
    fun parseScheduleTime(game: MatchInfo): Long? {
        val tz = saoPauloZone

        return try {
            val time = (game.horario ?: "").trim()
            val day = (game.dataJogo ?: "").trim()

            if (time.isBlank()) return null

            val hourMinute = time.split(":")
            val hour = hourMinute.getOrNull(0)?.toIntOrNull() ?: return null
            val minute = hourMinute.getOrNull(1)?.toIntOrNull() ?: return null

            // Calendar is lenient by default, so "25:00" rolls over to 01:00 on the following day
            // instead of failing.
            val cal = Calendar.getInstance(tz).apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // "amanh" matches both "amanhã" and "amanha"; a day such as "hoje" or a blank day
            // falls through to the patterns, fails them and keeps today's date.
            val dayNorm = day.lowercase(Locale.getDefault())

            when {
                dayNorm.contains("amanh") -> cal.add(Calendar.DAY_OF_MONTH, 1)
                dayNorm.contains("ontem") -> cal.add(Calendar.DAY_OF_MONTH, -1)
                else -> {
                    // A full date such as one in dd/MM/yyyy form is combined with the time and
                    // parsed strictly in São Paulo time; the first pattern that parses returns
                    // directly.
                    val patterns = listOf("yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm")
                    for (pattern in patterns) {
                        try {
                            val df = SimpleDateFormat(pattern, Locale("pt", "BR")).apply { timeZone = tz; isLenient = false }
                            val parsed = df.parse("$day $time")
                            if (parsed != null) return parsed.time
                        } catch (_: Exception) {}
                    }
                }
            }

            cal.timeInMillis
        } catch (_: Exception) {
            null
        }
    }

    /**
     * One instance per download, registered by baixarAPK; it holds the activity so it can
     * unregister itself, stop the polling and show the install dialog.
     */
    class DownloadCompleteReceiver(
        private val downloadId: Long,
        private val activity: VxLauncherBridgeActivity,
        private val apkFile: File
    ) : BroadcastReceiver() {

        companion object {
            // The completion broadcast also comes for a failed or removed download, so only a row
            // that reports success counts.
            fun succeeded(context: Context, downloadId: Long): Boolean = try {
                (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                    .query(DownloadManager.Query().setFilterById(downloadId))?.use { c ->
                        c.moveToFirst() &&
                            c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    } ?: false
            } catch (_: Exception) {
                false
            }
        }

        /**
         * Broadcasts for other download ids are ignored; for its own id it unregisters once,
         * clears the activity's field and stops the polling before checking the result.
         */
        override fun onReceive(context: Context, intent: Intent) {

            val receivedId =
                intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID,
                    -1L
                )

            if (receivedId != downloadId) return

            // remove receiver
            try {
                activity.unregisterReceiver(this)
            } catch (_: Exception) {}

            activity.downloadReceiver = null

            // para de monitorar progresso
            activity.cleanupProgress()

            // A failed or removed download ends with a toast and no install dialog.
            if (!succeeded(activity, downloadId)) {
                try {
                    Toast.makeText(activity, "Falha ao baixar atualização", Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {}
                return
            }

            // Non-cancelable dialog from the install-ready layout; its OK button dismisses it and
            // starts installApk with the file this receiver was built with.
            val dialog = Dialog(activity)

            dialog.setCancelable(false)

            dialog.setContentView(
                R.layout.bg_dialog_install_ready
            )

            dialog.window?.setBackgroundDrawableResource(
                android.R.color.transparent
            )

            dialog.findViewById<TextView>(R.id.tvTitle)?.text =
                "Atualização pronta"

            dialog.findViewById<TextView>(R.id.tvMessage)?.text =
                "A nova versão foi baixada.\nClique em Instalar para continuar."
            val btnInstall =
                dialog.findViewById<Button>(R.id.btnOk)

            btnInstall?.setOnClickListener {

                dialog.dismiss()

                activity.installApk(apkFile)
            }

            dialog.show()
        }
    }

    companion object {
        const val defaultValue = 0
        const val ZERO = 0

        /**
         * Normaliza nome de canal:
         * - remove acentos
         * - tira símbolos
         * - padroniza espaços
         */
        @JvmStatic fun normalizeName(value: String): String {
            return try {
                // "Disney+ Ação HD" becomes "disney plus acao hd": lowercase, accents split off by
                // NFD and dropped, "+" spelled out, other symbols turned to spaces, spaces
                // collapsed. On an exception only trimming and lowercasing apply.
                var normalized = value.trim().lowercase(Locale.getDefault())
                normalized = Normalizer.normalize(normalized, Normalizer.Form.NFD)
                    .replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
                // Runs before symbol removal, which would otherwise erase the "+"; the surrounding
                // spaces keep "plus" a separate word.
                normalized = normalized.replace("+", " plus ")
                // Letters outside a-z that do not decompose, such as "ß", become spaces here.
                normalized = Regex("[^a-z0-9 ]").replace(normalized, " ")
                normalized = Regex("\\s+").replace(normalized, " ")
                normalized.trim()
            } catch (_: Exception) {
                value.trim().lowercase(Locale.getDefault())
            }
        }

        /**
         * Word boundaries mean only whole tokens go: "ESPN 4K UHD" becomes "espn", while "hdtv" is
         * kept because "hd" is not a separate word there.
         */
        @JvmStatic fun stripQualityTags(value: String): String {
            var s = normalizeName(value)
            // Remove tokens de qualidade
            s = Regex("\\buhd\\b").replace(s, " ")
            s = Regex("\\bfhd\\b").replace(s, " ")
            s = Regex("\\bhd\\b").replace(s, " ")
            s = Regex("\\bsd\\b").replace(s, " ")
            s = Regex("\\b4k\\b").replace(s, " ")
            s = Regex("\\b8k\\b").replace(s, " ")

            // Remove tokens muito comuns de stream
            s = Regex("\\b1080p\\b").replace(s, " ")
            s = Regex("\\b720p\\b").replace(s, " ")
            s = Regex("\\b480p\\b").replace(s, " ")

            // compacta
            return Regex("\\s+").replace(s, " ").trim()
        }

        /**
         * The first matching rule wins, so "youtube espn" is "youtube" and "disney espn" is
         * "disney"; unmatched names return their stripped form, so two unrelated names share a
         * category only if they are equal.
         */
        private fun categoryOf(channelNameRaw: String): String {
            val s = stripQualityTags(channelNameRaw)
            return when {
                s.startsWith("youtube") || s == "youtube" -> "youtube"
                s.contains("disney") -> "disney"
                s.contains("espn") -> "espn"
                s.contains("sportv") -> "sportv"
                // Premiere vem como "premiere 1", "premiere 2 hd", etc
                s.contains("premiere") -> "premiere"
                s.contains("bandsports") || s.contains("band sports") -> "bandsports"
                s.contains("band play") || s.contains("bandplay") -> "bandplay"
                s.contains("caze") -> "caze"
                s.contains("goat") -> "goat"
                s.contains("onefootball") || s.contains("one football") -> "onefootball"
                s.contains("sportynet") -> "sportynet"
                s.contains("nsports") || s.contains("n sports") || s.contains("nspots") -> "nsports"
                s.contains("fanatiz") -> "fanatiz"
                s.contains("sbt") -> "sbt"
                else -> s
            }
        }

        /**
         * Higher means closer; blank names give -1. "ESPN 2" against "ESPN 2 HD" scores 950 for
         * equal stripped names, 350+500+350 for containment, 170 for two shared tokens, 320 for
         * the espn category and 20 for HD, 2660 in all.
         */
        @JvmStatic fun matchScore(input: String, candidate: String): Int {
            val nInput = normalizeName(input)
            val nCand = normalizeName(candidate)
            val aInput = stripQualityTags(input)
            val aCand = stripQualityTags(candidate)

            if (nInput.isBlank() || nCand.isBlank()) return -1

            var score = if (nInput == nCand) 1000 else 0
            if (aInput == aCand) score += 950

            if (nCand.contains(nInput)) score += 350
            if (nInput.contains(nCand)) score += 250
            if (aCand.contains(aInput)) score += 500
            if (aInput.contains(aCand)) score += 350

            val inTokens = aInput.split(" ").filter { it.isNotBlank() }
            val candTokens = aCand.split(" ").filter { it.isNotBlank() }

            val overlap = inTokens.intersect(candTokens.toSet()).size
            score += overlap * 85

            val inCat = categoryOf(input)
            val candCat = categoryOf(candidate)
            // The 500 penalty applies only when both names fall in a named category and the two
            // differ; if either falls back to its own name, nothing is deducted.
            if (inCat == candCat) score += 320
            else if (inCat != aInput && candCat != aCand) {
                // Se não casar categoria, penaliza bastante
                score -= 500
            }

            // Bônus leve pela qualidade do candidato
            if (nCand.contains("fhd")) score += 25
            else if (nCand.contains("hd")) score += 20
            else if (nCand.contains("sd")) score += 5

            // Premiere: reforça quando o número depois de "premiere" é o mesmo
            if (aInput.startsWith("premiere")) {
                // Compares what is left after "premiere": "premiere 2" against "premiere 2 hd"
                // leaves "2" on both sides and earns 400.
                val inNum = aInput.replace("premiere", "").trim()
                val candNum = aCand.replace("premiere", "").trim()
                if (inNum.isNotBlank() && inNum == candNum) score += 400
            }

            // Candidato com palavras extras relevantes (o input já está todo contido nele)
            val noise = setOf("tv", "canal", "channel", "br", "brasil", "ao", "vivo", "hd", "fhd", "sd", "uhd", "4k", "8k", "oficial")
            // Applies only when every input token is present in the candidate; each extra
            // non-noise token costs 260, so "globo" against "globo news" loses 260 for "news".
            val extra = candTokens.filter { it !in inTokens && it !in noise }
            if (inTokens.isNotEmpty() && overlap == inTokens.size && extra.isNotEmpty()) {
                score -= extra.size * 260
            }

            // Crossing between YouTube and non-YouTube channels is penalised, by 380 when the
            // input is YouTube and 280 when only the candidate is.
            if (inCat == "youtube" && candCat != "youtube") score -= 380
            if (inCat != "youtube" && candCat == "youtube") score -= 280

            // Evita trocar o canal aberto pela versão de notícias
            if (aInput == "record" && (aCand.contains("news") || aCand.contains("jornal"))) score -= 900
            // Together with the Record rule above, a news or jornal variant of these two channels
            // loses a further 900, which usually puts it below the 420 threshold.
            return if (aInput == "globo" && (aCand.contains("news") || aCand.contains("jornal"))) score - 900 else score
        }
    }
}
