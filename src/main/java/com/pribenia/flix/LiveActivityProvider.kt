/*
 * Builds objects and runs callbacks for LiveActivity, picked by kind and mostly sized by whether
 * the activity is in TV mode. The no-argument invoke returns an OkHttp client, a thread pool, a
 * low-memory flag or Glide thumbnail options. The two-argument invoke forwards a channel event to
 * the activity and returns Unit. Nothing is kept between calls, so each call builds a new object.
 */
package com.pribenia.flix

import android.app.ActivityManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** Fábricas e callbacks da [LiveActivity], escolhidos por [kind]. */
class LiveActivityProvider(val activity: LiveActivity, val kind: Int) :
    (Any?, Any?) -> Any, () -> Any {
    constructor(activity: LiveActivity, kind: Int, z: Boolean) : this(activity, kind)
    /**
     * In the else branch thumbnails are 80x80 in RGB_565 in TV mode and 180x180 in the default
     * format otherwise.
     */
    override fun invoke(): Any = when (kind) {
        0 -> { val c = activity.applicationContext; val b = OkHttpClient.Builder(); b.interceptors().add(FlixUtils.cacheInterceptor)
            try { val ch = DnsLookup.cache; b.dns(androidx.emoji2.text.l_2(c.applicationContext.applicationContext, 1)) } catch (e: Exception) {}
            // Connect and read timeouts are 6 s in TV mode and 4 s otherwise, and failed
            // connections are not retried.
            b.connectTimeout(if (activity.isTvMode()) 6L else 4L, TimeUnit.SECONDS); b.readTimeout(if (activity.isTvMode()) 6L else 4L, TimeUnit.SECONDS); b.retryOnConnectionFailure(false); b.build() }
        // One worker thread in TV mode, two otherwise.
        1 -> Executors.newFixedThreadPool(if (activity.isTvMode()) 1 else 2)
        // true em aparelhos com pouca memória; em caso de erro assume true
        2 -> { val u = activity; var s = true
            // For example, memoryClass 256 counts as low memory, while 384 on a device not flagged
            // low-RAM gives false.
            try { val am = u.getSystemService("activity") as ActivityManager; s = am.isLowRamDevice || am.memoryClass <= 256 } catch (e: Exception) {}; s }
        else -> RequestOptions().override(if (activity.isTvMode()) 80 else 180, if (activity.isTvMode()) 80 else 180).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).format(if (activity.isTvMode()) DecodeFormat.PREFER_RGB_565 else DecodeFormat.DEFAULT).placeholder(R.drawable.ic_tv).error(R.drawable.ic_tv)
    }
    /**
     * p2 must be a Number for both kinds, or the cast throws; the result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            // Kind 4 uses only p2 as the channel number. Other kinds need p1 to be a LiveItem.
            4 -> activity.playChannel((p2 as Number).toInt())
            else -> activity.openFullscreen(p1 as LiveItem, (p2 as Number).toInt())
        }
        return Unit
    }
}
