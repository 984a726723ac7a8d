package com.pribenia.flix

import android.content.Context
import java.util.Locale

/**
 * Image URLs of the panel ({vxBuildBase}/...), with a cache buster that branding updates renew
 * (prefs panel_branding, key cache_buster), and the rating label.
 */
object DeviceProfileUtils {

    @Volatile
    @JvmField
    var cacheBuster: Long = 0L

    @JvmStatic
    fun initialize(context: Context) {
        cacheBuster = context.getSharedPreferences("panel_branding", 0).getLong("cache_buster", 0L)
    }

    @JvmStatic
    fun refreshCacheBuster(context: Context) {
        cacheBuster = System.currentTimeMillis()
        context.getSharedPreferences("panel_branding", 0).edit().putLong("cache_buster", cacheBuster).apply()
    }

    /** "qrcode.php" gives "{vxBuildBase}/qrcode.php", with ?t= when a cache buster is set; "" before the bootstrap. */
    @JvmStatic
    fun imageUrl(file: String): String {
        val base = ServerSessionManager.vxBuildBase.trimEnd('/')
        if (base.isBlank()) return ""
        val url = base + "/" + file.trimStart('/')
        return if (cacheBuster > 0L) ServerSessionManager.withCacheBusterAlt(url, cacheBuster) else url
    }

    /** The panel's background image, {vxBuildBase}/api/img/fundo.png. */
    @JvmStatic
    val backgroundImageUrl: String
        get() = imageUrl("api/img/fundo.png")

    /** "7.46" gives "★ 7.5 / 10"; a blank, zero or unreadable rating gives "". */
    @JvmStatic
    fun formatRating(raw: String?): String {
        val value = raw?.trim()?.replace(',', '.')?.toFloatOrNull() ?: return ""
        return if (value > 0f) String.format(Locale.US, "\u2605 %.1f / 10", value) else ""
    }
}
