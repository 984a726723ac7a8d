package com.pribenia.flix

import android.content.Context

/** Live TV choices kept between visits (prefs live_prefs). */
object LivePreferences {
    @JvmStatic
    fun saveLastChannelPosition(context: Context, position: Int) {
        context.getSharedPreferences("live_prefs", Context.MODE_PRIVATE).edit().putInt("last_channel_pos", position).apply()
    }
}
