package com.pribenia.flix

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Downloads the server's categories and streams (player_api.php) into JSON files, then hands them
 * to M3UIndexForegroundService, which fills the catalog tables. The files are written under
 * temporary names and put in place only when all six downloads succeeded, so a failed run leaves
 * the previous files and tables as they were.
 */
class M3UCacheService : Service() {

    /**
     * True while a download thread runs; IndexingRunnable clears it when runUpdate returns.
     */
    @JvmField
    val workerRunning = AtomicBoolean(false)

    val httpClient: OkHttpClient by lazy { LazyValueProvider(this, 4).invoke() as OkHttpClient }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        // startForegroundService requires startForeground on every start, even one that is
        // dropped below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannels.createCacheChannel()
            NotificationChannels.setCacheChannelDescription(channel)
            manager.createNotificationChannel(channel)
        }
        startForeground(
            910,
            buildNotification("Baixando lista...")
        )

        val startIntent = intent ?: Intent()
        val generation = startIntent.getLongExtra(
            "server_generation",
            prefs.getLong("server_generation", 0L)
        )
        if (!M3UIndexForegroundService.isGenerationCurrent(prefs, generation)) {
            stopSelfResult(startId)
            return START_NOT_STICKY
        }

        // One download at a time; a start while one runs joins it.
        if (workerRunning.compareAndSet(false, true)) {
            Thread(
                IndexingRunnable(
                    this,
                    startIntent,
                    generation,
                    startId
                )
            ).start()
        }
        return START_NOT_STICKY
    }

    fun buildNotification(text: String): Notification = NotificationCompat.Builder(
        this,
        "m3u_cache"
    )
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle("THEFULL TV")
        .setContentText(text)
        .setOnlyAlertOnce(true)
        .setOngoing(true)
        .build()

    /**
     * Runs on the worker thread. Validates the account unless the intent says to skip it, downloads
     * the six lists, and starts the indexer. Any failure writes download_error and leaves the
     * cached files, the tables and cache_pronto untouched.
     */
    fun runUpdate(intent: Intent) {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        val generation = intent.getLongExtra(
            "server_generation",
            prefs.getLong("server_generation", 0L)
        )
        // Credentials passed with the intent win over the stored ones.
        val host = ServerSessionManager.normalizeBaseUrl(
            intent.getStringExtra("saved_dns")?.takeIf { it.isNotBlank() } ?: prefs.getString("host", "").orEmpty()
        )
        val user = (intent.getStringExtra("saved_user")?.takeIf { it.isNotBlank() } ?: prefs.getString("user", "").orEmpty()).trim()
        val pass = (intent.getStringExtra("saved_pass")?.takeIf { it.isNotBlank() } ?: prefs.getString("pass", "").orEmpty()).trim()

        val dir = File(filesDir, "m3u_cache")
        val steps = listOf(
            DownloadStep("get_live_categories", "download_live_cat", 5, "live_cat"),
            DownloadStep("get_live_streams", "download_live", 15, "live"),
            DownloadStep("get_vod_categories", "download_vod_cat", 35, "vod_cat"),
            DownloadStep("get_vod_streams", "download_vod", 45, "vod"),
            DownloadStep("get_series_categories", "download_series_cat", 60, "series_cat"),
            DownloadStep("get_series", "download_series", 70, "series")
        )
        try {
            if (host.isBlank() || user.isBlank() || pass.isBlank()) {
                fail(prefs, generation, "missing_credentials")
                return
            }
            if (!intent.getBooleanExtra("skip_auth_validation", false)) {
                publishProgress(prefs, generation, 2, "start")
                val body = fetch(apiUrl(host, user, pass, null), null)
                val auth = body?.let {
                    try {
                        JSONObject(it).optJSONObject("user_info")?.optString("auth")
                    } catch (_: Exception) {
                        null
                    }
                }
                if (auth != "1") {
                    fail(prefs, generation, "auth_failed")
                    return
                }
            }

            dir.mkdirs()
            for (step in steps) {
                if (!M3UIndexForegroundService.isGenerationCurrent(prefs, generation)) return
                publishProgress(prefs, generation, step.percent, step.phase)
                val part = File(dir, step.name + ".json.part")
                if (fetch(apiUrl(host, user, pass, step.action), part) == null) {
                    part.delete()
                    fail(prefs, generation, "download_failed_" + step.name)
                    return
                }
            }

            if (!M3UIndexForegroundService.isGenerationCurrent(prefs, generation)) return
            val editor = prefs.edit()
            for (step in steps) {
                val file = File(dir, step.name + ".json")
                File(dir, step.name + ".json.part").renameTo(file)
                editor.putString("cache_" + step.name + "_path", file.absolutePath)
                editor.putLong("cache_" + step.name + "_size", file.length())
            }
            editor.putString("host", host)
                .putString("user", user)
                .putString("pass", pass)
                .putLong("last_cache_update", System.currentTimeMillis())
                .putBoolean("arquivos_prontos", true)
                .putBoolean("download_running", true)
                .putString("download_phase", "index")
                .putInt("download_percent", 80)
                .putString("download_error", "")
                .commit()

            // The indexer reads the files named above and reports from 80 to done.
            val indexIntent = Intent(this, M3UIndexForegroundService::class.java)
            indexIntent.putExtra("server_generation", generation)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.startCacheForegroundService(this, indexIntent)
            } else {
                startService(indexIntent)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Falha no download da lista", e)
            for (step in steps) {
                File(dir, step.name + ".json.part").delete()
            }
            fail(prefs, generation, "download_exception")
        }
    }

    /**
     * Writes the response body to target, or returns it as text when target is null. Null for an
     * HTTP error, and for a list action whose answer is not a JSON array.
     */
    fun fetch(url: String, target: File?): String? {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        httpClient.newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return null
            if (target == null) return body.string()
            target.outputStream().use { out -> body.byteStream().copyTo(out) }
            val first = target.bufferedReader(Charsets.UTF_8).use { reader ->
                var c = reader.read()
                while (c >= 0 && Character.isWhitespace(c)) c = reader.read()
                c
            }
            return if (first == '['.code) target.path else null
        }
    }

    fun publishProgress(
        prefs: SharedPreferences,
        generation: Long,
        percent: Int,
        phase: String
    ) {
        if (!M3UIndexForegroundService.isGenerationCurrent(prefs, generation)) return
        prefs.edit()
            .putBoolean("download_running", true)
            .putString("download_phase", phase)
            .putInt("download_percent", percent)
            .putString("download_error", "")
            .apply()
        try {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(
                910,
                buildNotification("Baixando lista... $percent%")
            )
        } catch (_: Exception) {
        }
    }

    fun fail(
        prefs: SharedPreferences,
        generation: Long,
        error: String
    ) {
        // A stale run leaves the status to the newer one.
        if (!M3UIndexForegroundService.isGenerationCurrent(prefs, generation)) return
        Log.w(TAG, "Download da lista falhou: $error")
        prefs.edit()
            .putBoolean("download_running", false)
            .putString("download_phase", "done")
            .putInt("download_percent", 0)
            .putString("download_error", error)
            .putBoolean("auto_home_update_running", false)
            .putLong("auto_home_update_started_at", 0L)
            .apply()
        try {
            ServerSessionManager.markAutoUpdateDue(this)
        } catch (_: Exception) {
        }
    }

    class DownloadStep(
        val action: String,
        val phase: String,
        val percent: Int,
        val name: String
    )

    companion object {
        private const val TAG = "M3UCacheService"

        /**
         * Elapsed-realtime of the last accepted start, for the 6-second throttle in
         * ServerSessionManager.startCacheDownload.
         */
        @JvmStatic
        @Volatile
        var lastStartAt = 0L

        /**
         * The lock and entry point for starting a download; the same instance as
         * ServerSessionManager.cacheGuard, so every caller shares one throttle.
         */
        @JvmField
        val manager: ServerSessionManager = ServerSessionManager.cacheGuard

        @JvmStatic
        fun startCacheDownload(context: Context): Boolean = manager.startCacheDownload(context)

        @JvmStatic
        fun apiUrl(
            host: String,
            user: String,
            pass: String,
            action: String?
        ): String {
            val builder = "$host/player_api.php".toHttpUrl().newBuilder()
                .addQueryParameter("username", user)
                .addQueryParameter("password", pass)
            if (action != null) builder.addQueryParameter("action", action)
            return builder.build().toString()
        }
    }
}
