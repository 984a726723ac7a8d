/*
 * Handles a scheduled-programme broadcast by opening PlayerActivityTv in a new, cleared task and
 * passing the channel and programme extras through to it. Unlike EPGAlarmReceiver, it does not
 * touch the database or PlayerManager, and it sets the playlist flag to true.
 */
package com.pribenia.flix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

class EPGSchedulerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val canalNome = intent.getStringExtra("canal_nome").orEmpty()
        val canalLogo = intent.getStringExtra("canal_logo").orEmpty()
        val canalUrl = intent.getStringExtra("canal_url").orEmpty()
        val epgStart = intent.getLongExtra("epg_start", 0)
        val epgEnd = intent.getLongExtra("epg_end", 0)
        val epgTitle = intent.getStringExtra("epg_title").orEmpty()

        // Absent extras become empty strings or 0, and only a blank URL stops the launch.
        if (canalUrl.isBlank()) return

        // Wake lock parcial adquirido e liberado em seguida
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wl = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "tvapp:epg_schedule_wakelock"
            )
            wl.acquire(7000)
            wl.release()
        } catch (e: Exception) {}

        // Abre o player com os dados do agendamento
        val openIntent = Intent(context, PlayerActivityTv::class.java).apply {
            // NEW_TASK is needed because a receiver's context is not an Activity, and CLEAR_TASK
            // then drops whatever that task held.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            // The channel name and URL are each sent under two keys: the auto_channel_* keys and
            // the canal_nome and url keys that EPGAlarmReceiver also uses.
            putExtra("auto_channel_name", canalNome)
            putExtra("canal_nome", canalNome)
            putExtra("canal_logo", canalLogo)
            putExtra("auto_channel_url", canalUrl)
            putExtra("url", canalUrl)
            putExtra("epg_start", epgStart)
            putExtra("epg_end", epgEnd)
            putExtra("epg_title", epgTitle)

            putExtra("play_list_enabled", true)
            putExtra("from_epg_schedule", true)
        }
        
        try {
            context.startActivity(openIntent)
        } catch (e: Exception) {}
    }
}
