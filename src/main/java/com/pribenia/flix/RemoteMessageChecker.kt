package com.pribenia.flix

import android.app.Activity
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Asks the panel for a message to this device's MAC (LoginMessageTask mode 0) and shows it on
 * the given screen. One check runs at a time; LoginMessageTask clears checking when done.
 */
object RemoteMessageChecker {

    @Volatile
    @JvmField
    var checking = false

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val httpClient: OkHttpClient = OkHttpClient.Builder().apply { interceptors().add(FlixUtils.interceptor) }.build()

    @JvmStatic
    fun checkRemoteMessages(activity: Activity) {
        if (checking) return
        checking = true
        try {
            val prefs = activity.applicationContext.getSharedPreferences("remote_message", 0)
            val mac = FlixUtils.getDeviceId(activity.applicationContext)
            executor.execute(LoginMessageTask(mac, prefs, System.currentTimeMillis(), activity))
        } catch (e: Exception) {
            checking = false
        }
    }

    /** An absolute image URL stays; a relative one is taken from the panel base ({vxBuildBase}/...). */
    @JvmStatic
    fun resolveUrl(url: String): String {
        val value = url.trim()
        if (value.isBlank() || value.startsWith("http://") || value.startsWith("https://")) return value
        return DeviceProfileUtils.imageUrl(value)
    }
}
