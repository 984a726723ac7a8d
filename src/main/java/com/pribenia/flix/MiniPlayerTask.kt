package com.pribenia.flix

import android.os.Handler
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * The settings tab bar's mini player: shows the logo of the last watched channel and looks again
 * every 30 s while the screen lives.
 */
class MiniPlayerTask(
    private val activity: ConfigActivity,
    private val view: ImageView?,
    private val handler: Handler,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (view == null || activity.isFinishing || activity.isDestroyed) return
        val logo = try { activity.repo.getRecentLiveChannels(0, 1).firstOrNull()?.logo } catch (_: Exception) { null }
        if (!logo.isNullOrBlank()) {
            try { Glide.with(activity).load(logo).into(view) } catch (_: Exception) {}
        }
        handler.postDelayed(this, 30_000)
    }
}
