package com.pribenia.flix

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * The panel's general config (route general_config): TMDB key, sports games URL and the app
 * language. Values are kept in the "panel_general_config" prefs; the language goes to
 * app_settings/app_lang, where the screens read it.
 */
object PanelConfig {
    private const val PREFS = "panel_general_config"

    // Within this time of the last fetch a non-forced sync makes no request.
    private const val FETCH_INTERVAL_MS = 6 * 60 * 60 * 1000L

    /**
     * Set while a fetch is queued or running; QrCodeTask kind 2 clears it when done.
     */
    @JvmField
    val fetching = AtomicBoolean(false)

    @JvmField
    @Volatile
    var sportsApiUrl: String = ""

    @Volatile
    private var tmdbApiKey: String = ""

    @Volatile
    private var appContext: Context? = null

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun ensureInit(context: Context) {
        if (appContext != null) return
        appContext = context.applicationContext
        reload()
    }

    /**
     * Re-reads the stored values; does nothing before ensureInit.
     */
    @JvmStatic
    fun reload() {
        val prefs = appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
        sportsApiUrl = (prefs.getString("sports_api_url", "") ?: "").trim()
        tmdbApiKey = (prefs.getString("tmdb_api_key", "") ?: "").trim()
    }

    @JvmStatic
    fun getTmdbApiKey(): String = tmdbApiKey

    /**
     * Fetches the general config on a worker thread, at most one fetch at a time. The callback
     * gets the SyncResult on the main thread, also when nothing was fetched.
     */
    @JvmStatic
    fun sync(context: Context, force: Boolean, callback: Function1<SyncResult, *>?) {
        ensureInit(context)
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val age = System.currentTimeMillis() - prefs.getLong("last_fetch_at", 0L)
        if (!force && age in 0 until FETCH_INTERVAL_MS) {
            postResult(callback, SyncResult(false, false))
            return
        }
        if (!fetching.compareAndSet(false, true)) {
            postResult(callback, SyncResult(false, false))
            return
        }
        executor.execute(QrCodeTask(app, callback, prefs))
    }

    @JvmStatic
    fun buildClient(context: Context): OkHttpClient = ServerSessionManager.buildHttpClient(context)

    /**
     * Stores the values present in the config. languageChanged is true when app_lang differs from
     * the saved language.
     */
    @JvmStatic
    fun applyConfig(context: Context, json: JSONObject): SyncResult {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        var updated = false
        for (key in arrayOf("tmdb_api_key", "sports_api_url")) {
            if (!json.has(key)) continue
            val value = json.optString(key).trim()
            if (value != prefs.getString(key, "")) {
                editor.putString(key, value)
                updated = true
            }
        }
        editor.apply()
        var languageChanged = false
        val lang = json.optString("app_lang").trim()
        if (lang.isNotBlank()) {
            val settings = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            if (lang != settings.getString("app_lang", "pt_BR")) {
                settings.edit().putString("app_lang", lang).apply()
                languageChanged = true
                updated = true
            }
        }
        ensureInit(context)
        reload()
        return SyncResult(updated, languageChanged)
    }

    @JvmStatic
    fun postResult(callback: Function1<SyncResult, *>?, result: SyncResult) {
        if (callback == null) return
        mainHandler.post { callback.invoke(result) }
    }
}
