/*
 * Acts as a zero-argument function whose result depends on kind, so one class can serve several
 * deferred calls for VxLauncherBridgeActivity. The caller must cast the Any result to what its
 * kind yields: a controller, an OkHttpClient, or Unit.
 */
package com.pribenia.flix

import android.app.ActivityManager
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

/**
 * Fábrica da VxLauncherBridgeActivity:
 * 0 = controlador da ponte, 1 = cliente HTTP, outros = agenda a tarefa 7 na UI thread.
 */
class BridgeFactory(val activity: VxLauncherBridgeActivity, val kind: Int) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> return DnsVpnDialogController(activity)
            1 -> {
                val applicationContext = activity.applicationContext
                val builder = OkHttpClient.Builder()
                builder.interceptors().add(FlixUtils.interceptor)
                try {
                    val appContext = applicationContext.applicationContext.applicationContext
                    // If l_2 throws, the exception is dropped and the client keeps OkHttp's
                    // default DNS.
                    builder.dns(androidx.emoji2.text.l_2(appContext, 1))
                } catch (e: Exception) {
                }
                builder.retryOnConnectionFailure(true)
                builder.connectTimeout(10L, TimeUnit.SECONDS)
                // Timeout de leitura maior em aparelhos com mais memória
                val readTimeout = try {
                    val manager = activity.getSystemService("activity") as ActivityManager
                    // Example: a device not flagged as low-RAM with memoryClass 192 gets 20 s;
                    // memoryClass exactly 128, or any failure reading the service, gets 12 s.
                    if (!manager.isLowRamDevice && manager.memoryClass > 128) 20L else 12L
                } catch (e: Exception) {
                    12L
                }
                val unit = TimeUnit.SECONDS
                builder.readTimeout(readTimeout, unit)
                builder.writeTimeout(15L, unit)
                return builder.build()
            }
            else -> {
                activity.runOnUiThread(BridgeRedirect(activity, 7L))
                return Unit
            }
        }
    }
}
