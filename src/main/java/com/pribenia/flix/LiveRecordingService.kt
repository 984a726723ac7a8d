package com.pribenia.flix

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import android.os.SystemClock
import android.text.format.Formatter
import androidx.core.app.NotificationCompat
import app.worker.BackgroundTask
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Records the live stream of one channel (extras url, canal_nome) until an intent with action
 * "stop" arrives or the stream ends. With a Drive folder in prefs recording_store (tree_uri) the
 * file goes there through BackgroundTask kind 3; otherwise into the app's Movies/Recordings folder.
 */
class LiveRecordingService : Service() {

    @JvmField val stopRequested = AtomicBoolean(false)

    @JvmField val httpClient: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build()
    }

    @Volatile var worker: Thread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannels.createLiveRecordingChannel())
        val channelName = intent?.getStringExtra("canal_nome").orEmpty().ifBlank { "Canal" }
        // startForegroundService requires startForeground on every start, a stop included.
        startForeground(NOTIFICATION_ID, buildNotification("Gravando $channelName"))
        val url = intent?.getStringExtra("url").orEmpty()
        if (intent?.action == "stop" || url.isBlank()) {
            stopRequested.set(true)
            if (worker == null) {
                finishRecording()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            return START_NOT_STICKY
        }
        // One recording at a time.
        if (worker != null) return START_NOT_STICKY
        stopRequested.set(false)
        val treeUri = getSharedPreferences("recording_store", MODE_PRIVATE).getString("tree_uri", "").orEmpty()
        val t = thread(start = false) {
            if (treeUri.isNotBlank()) BackgroundTask(this, channelName, url, treeUri, 3).run()
            else recordToFile(channelName, url)
        }
        worker = t
        t.start()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopRequested.set(true)
        super.onDestroy()
    }

    /** Copies the stream into Movies/Recordings; like the Drive task, 64 KiB or less is deleted. */
    fun recordToFile(channelName: String, url: String) {
        val dir = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings")
        dir.mkdirs()
        val file = File(dir, fileNameFor(channelName))
        var written = 0L
        try {
            val request = Request.Builder().url(url).header("User-Agent", "ExamplePlayer/1.0").build()
            httpClient.value.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) throw IllegalStateException("Falha " + resp.code)
                resp.body!!.byteStream().use { input ->
                    FileOutputStream(file).use { out ->
                        val buffer = ByteArray(16 * 1024)
                        var lastNotifAt = 0L
                        while (!stopRequested.get()) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            written += n
                            val now = SystemClock.elapsedRealtime()
                            if (now - lastNotifAt >= 2000L) {
                                updateNotification("Gravando $channelName • " + Formatter.formatShortFileSize(this, written))
                                lastNotifAt = now
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        if (written <= 64 * 1024L) file.delete()
        finishRecording()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    fun buildNotification(text: String): Notification = NotificationCompat.Builder(this, "live_recording_channel")
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle("Gravação ao vivo")
        .setContentText(text)
        .setOnlyAlertOnce(true)
        .setOngoing(true)
        .build()

    fun updateNotification(text: String) {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, buildNotification(text))
    }

    /** The live screen's record button reads prefs live_recording, key active. */
    fun finishRecording() {
        worker = null
        getSharedPreferences("live_recording", MODE_PRIVATE).edit().putBoolean("active", false).apply()
    }

    companion object {
        const val NOTIFICATION_ID = 920

        /** "Canal Um: HD" recorded on 2 May 2025 at 21:05:09 gives "Canal_Um_HD_20250502_210509.ts". */
        @JvmStatic
        fun fileNameFor(channelName: String): String {
            val base = channelName.replace(Regex("[\\\\/:*?\"<>|]"), "").trim().replace(Regex("\\s+"), "_").ifBlank { "canal" }
            return base + "_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".ts"
        }
    }
}
