/*
 * Runs one background job for either of two services, chosen by which constructor built it: mode 0
 * for M3UCacheService and mode 1 for M3UIndexForegroundService. Both modes lower the thread
 * priority, run the service's work, and then remove the foreground state and stop the service. A
 * generation number guards these last steps so a stale run does not stop a newer one: in mode 0 it
 * gates only the foreground removal, and in mode 1 it gates the whole stop. Mode 1 also records
 * the outcome in the passed preferences, in the "iptv" preferences and in the progress
 * notification.
 */
package com.pribenia.flix

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

class IndexingRunnable
/**
 * The primary constructor is private, so mode always matches the service and extra types that the
 * public constructors pass.
 */
private constructor(
    val mode: Int,
    val service: Service,
    val extra: Any,
    val generation: Long,
    val startId: Int,
) : Runnable {
    // Mode 0: extra is the Intent handed to runUpdate.
    constructor(
        service: M3UCacheService,
        extra: Intent,
        generation: Long,
        startId: Int,
    ) : this(
        mode = 0,
        service = service,
        extra = extra,
        generation = generation,
        startId = startId,
    )

    // Mode 1: extra is the preferences that rebuildIndexes reads and that receive the outcome; the
    // parameter order differs from the other constructor.
    constructor(
        service: M3UIndexForegroundService,
        generation: Long,
        extra: SharedPreferences,
        startId: Int,
    ) : this(
        mode = 1,
        service = service,
        extra = extra,
        generation = generation,
        startId = startId,
    )

    override fun run() {
        when (mode) {
            0 -> {
                val serviceRef = service as M3UCacheService
                val intent = extra as Intent
                try {
                    try {
                        // Lowers the thread's priority; if setting it fails, the failure is
                        // ignored and the work still runs.
                        android.os.Process.setThreadPriority(10)
                    } catch (e: Exception) {
                    }
                    serviceRef.runUpdate(intent)
                } finally {
                    // The finally block runs even when runUpdate throws, so workerRunning is
                    // cleared and stopSelfResult is reached with this run's startId.
                    serviceRef.workerRunning.set(false)
                    val currentGeneration =
                        serviceRef.getSharedPreferences("iptv", 0).getLong("server_generation", 0L)
                    // A generation of 0 or below skips the check. Otherwise the foreground is
                    // removed only while "server_generation" still equals this run's value, so run
                    // 3 keeps the foreground after the stored value has moved to 4.
                    if (generation <= 0L || currentGeneration == generation) {
                        try {
                            serviceRef.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                        } catch (e: Exception) {
                            Log.w("M3UCacheService", "Falha ao remover foreground", e)
                        }
                    }
                    serviceRef.stopSelfResult(startId)
                }
            }
            else -> {
                val serviceRef = service as M3UIndexForegroundService
                val preferences = extra as SharedPreferences
                // generationHolder keeps this run's generation until it is removed near the end of
                // run.
                serviceRef.generationHolder.set(generation)
                var error: Exception? = null
                var oom: OutOfMemoryError? = null
                try {
                    try {
                        android.os.Process.setThreadPriority(10)
                    } catch (e: Exception) {
                    }
                    // If the service is no longer current after rebuilding, run returns at once:
                    // no outcome is written, and the stop at the end is skipped.
                    val ok = serviceRef.rebuildIndexes(preferences)
                    if (!M3UIndexForegroundService.isServiceCurrent(serviceRef, preferences)) {
                        return
                    }
                    // A failed rebuild still ends the download phase, with percent 0 and error
                    // "index_failed". Success sets percent 100, an empty error, the update time
                    // and day, and stream id schema version 2.
                    val editor = preferences.edit()
                        .putBoolean("cache_pronto", ok)
                        .putBoolean("download_running", false)
                        .putString("download_phase", "done")
                        .putInt("download_percent", if (ok) 100 else 0)
                        .putString("download_error", if (ok) "" else "index_failed")
                    if (ok) {
                        val nowMillis = System.currentTimeMillis()
                        editor.putLong("last_auto_update_success", nowMillis)
                        editor.putString("last_auto_update_day", M3UIndexForegroundService.formatDay(nowMillis))
                        editor.putInt("epg_stream_id_schema_version", 2)
                    }
                    editor.apply()
                    // Notification 911 is updated to show the final percent, and errors while
                    // doing so are ignored.
                    try {
                        (serviceRef.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                            .notify(911, serviceRef.buildProgressNotification(if (ok) 100 else 0, "done"))
                    } catch (e: Exception) {
                    }
                    // The home auto-update flags are cleared in both outcomes, but only a success
                    // records its finish time.
                    try {
                        val prefs = serviceRef.applicationContext.getSharedPreferences("iptv", 0)
                        if (ok) {
                            val nowMillis = System.currentTimeMillis()
                            prefs.edit()
                                .putLong("last_auto_home_update_at", nowMillis)
                                .putBoolean("auto_home_update_running", false)
                                .putLong("auto_home_update_started_at", 0L)
                                .apply()
                        } else {
                            prefs.edit()
                                .putBoolean("auto_home_update_running", false)
                                .putLong("auto_home_update_started_at", 0L)
                                .apply()
                        }
                    } catch (e: Exception) {
                    }
                    // clearAutoUpdateDue runs whether ok is true or false, as long as no exception
                    // escaped the steps above.
                    try {
                        ServerSessionManager.clearAutoUpdateDue(serviceRef)
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                    // Exceptions from the steps above land here. OutOfMemoryError is an Error, not
                    // an Exception, so it needs its own catch.
                    error = e
                } catch (e: OutOfMemoryError) {
                    oom = e
                }
                when {
                    error != null -> {
                        // A failure from a superseded generation writes nothing and returns
                        // without stopping the service.
                        if (!M3UIndexForegroundService.isGenerationCurrent(preferences, generation)) {
                            return
                        }
                        Log.e("M3UIndexService", "Erro no indexador", error)
                        preferences.edit()
                            .putBoolean("cache_pronto", false)
                            .putBoolean("download_running", false)
                            .putString("download_phase", "done")
                            .putInt("download_percent", 0)
                            .putString("download_error", "index_exception")
                            .apply()
                        try {
                            serviceRef.applicationContext.getSharedPreferences("iptv", 0)
                                .edit()
                                .putBoolean("auto_home_update_running", false)
                                .putLong("auto_home_update_started_at", 0L)
                                .apply()
                        } catch (e: Exception) {
                        }
                        try {
                            // After an exception, the auto update is marked due instead of
                            // cleared.
                            ServerSessionManager.markAutoUpdateDue(serviceRef)
                        } catch (e: Exception) {
                        }
                    }
                    // This branch matches the exception branch except for the log text and the
                    // error code "index_oom".
                    oom != null -> {
                        if (!M3UIndexForegroundService.isGenerationCurrent(preferences, generation)) {
                            return
                        }
                        Log.e("M3UIndexService", "OOM no indexador", oom)
                        preferences.edit()
                            .putBoolean("cache_pronto", false)
                            .putBoolean("download_running", false)
                            .putString("download_phase", "done")
                            .putInt("download_percent", 0)
                            .putString("download_error", "index_oom")
                            .apply()
                        try {
                            serviceRef.applicationContext.getSharedPreferences("iptv", 0)
                                .edit()
                                .putBoolean("auto_home_update_running", false)
                                .putLong("auto_home_update_started_at", 0L)
                                .apply()
                        } catch (e: Exception) {
                        }
                        try {
                            ServerSessionManager.markAutoUpdateDue(serviceRef)
                        } catch (e: Exception) {
                        }
                    }
                }
                // The service is stopped only while this run's generation is still the current one.
                val stillCurrent = M3UIndexForegroundService.isGenerationCurrent(preferences, generation)
                serviceRef.generationHolder.remove()
                if (stillCurrent) {
                    try {
                        serviceRef.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                    } catch (e: Exception) {
                    }
                    // stopSelfResult stops the service only when given the latest start id it
                    // received, so the larger of startId and skippedStartId is passed; for
                    // example, 5 and 7 gives 7.
                    serviceRef.stopSelfResult(maxOf(startId, serviceRef.skippedStartId))
                }
            }
        }
    }
}
