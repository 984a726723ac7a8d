package com.pribenia.flix

import android.app.ActivityManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Fábricas e callbacks da [LiveActivity], escolhidos por [kind]. */
class LiveActivityProvider(val activity: LiveActivity, val kind: Int) :
    (Any?, Any?) -> Unit, () -> Any {
    /**
     * The flag is ignored; behaviour depends only on kind.
     */
    constructor(activity: LiveActivity, kind: Int, z: Boolean) : this(activity, kind)
    /**
     * In TV mode: 6 s timeouts instead of 4, one thread instead of two, and 80 instead of 180 with
     * RGB_565.
     */
    override fun invoke(): Any = when (kind) {
        0 -> { val c = activity.applicationContext; val b = x2.w_2(); b.c.add(FlixUtils.cacheInterceptor)
            try { val ch = EmojiConfigHolder.cache; b.c(androidx.emoji2.text.l_2(c.applicationContext.applicationContext, 1)) } catch (e: Exception) {}
            b.b(if (activity.isTvMode()) 6L else 4L, TimeUnit.SECONDS); b.e(if (activity.isTvMode()) 6L else 4L, TimeUnit.SECONDS); b.f = false; x2.x_2(b) }
        1 -> Executors.newFixedThreadPool(if (activity.isTvMode()) 1 else 2)
        // true em aparelhos com pouca memória; em caso de erro assume true
        2 -> { val u = activity; var s = true
            // memoryClass is in megabytes, so 256 MB or less counts as low memory.
            try { val am = u.getSystemService("activity") as ActivityManager; s = am.isLowRamDevice || am.memoryClass <= 256 } catch (e: Exception) {}; s }
        else -> F1.g_2().z(if (activity.isTvMode()) 80 else 180, if (activity.isTvMode()) 80 else 180).m().l(p1.k_2.f).s(if (activity.isTvMode()) n1.a.PREFER_RGB_565 else n1.a.c).A(R.drawable.ic_tv).o(R.drawable.ic_tv)
    }
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            // Kind 4 uses only p2 as the channel number. Other kinds need p1 to be a ChannelItem.
            4 -> activity.playChannel((p2 as Number).toInt())
            else -> activity.openFullscreen(p1 as ChannelItem, (p2 as Number).toInt())
        }
    }
}
