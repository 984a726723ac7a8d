/*
 * Handles the alarm for a scheduled programme. It reads the schedule id and channel data from the
 * extras, deletes that schedule row on a background thread, and finishes every open task of the
 * app. It then asks PlayerManager to start the channel and opens PlayerActivityTv in a new,
 * cleared task. Each step catches and drops its own exceptions, so a failure in one step does not
 * stop the later ones.
 */
package com.pribenia.flix

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.concurrent.thread

class EPGAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val agId = intent.getLongExtra("ag_id", 0)
        val channelName = intent.getStringExtra("canal_nome").orEmpty()
        val channelLogo = intent.getStringExtra("canal_logo").orEmpty()
        val channelUrl = intent.getStringExtra("canal_url").orEmpty()
        val epgStart = intent.getLongExtra("epg_start", 0)

        // Missing extras default to 0 or an empty string, so an intent without a positive id or a
        // non-blank URL does nothing.
        if (agId <= 0L || channelUrl.isBlank()) return

        // 1. Remove do banco de dados em segundo plano
        thread {
            try {
                // The delete runs on its own thread and nothing waits for it, so playback may
                // start before the row is gone.
                val db = CatalogDatabase(context)
                db.removeAgendamento(agId)
            } catch (e: Exception) {}
        }

        // 2. Finalizar as tarefas do app (appTasks)
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.appTasks?.forEach { task ->
                try {
                    task.finishAndRemoveTask()
                } catch (e: Exception) {}
            }
        } catch (e: Exception) {}

        // 3. Preparar player (playChannel) antes de abrir a activity
        try {
            // The LiveItem is built only to derive the stream id that goes into ChannelEntry.
            val streamId = LiveItem(
                channelName, channelLogo, channelUrl, "", "Agendado", 0, "", ""
            ).resolveStreamId()

            PlayerManager.playChannel(
                context,
                ChannelEntry(streamId, 208, channelUrl, channelName, channelLogo, "Agendado"),
                -1
            )
        } catch (e: Exception) {}

        // 4. Abrir PlayerActivityTv
        val openIntent = Intent(context, PlayerActivityTv::class.java).apply {
            // NEW_TASK is required to start an activity from a receiver's context, and together
            // with CLEAR_TASK it replaces whatever the target task held.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("play_list_enabled", false)
            putExtra("url", channelUrl)
            putExtra("canal_nome", channelName)
            putExtra("canal_logo", channelLogo)
            putExtra("play_list_category", "Agendado")
            putExtra("epg_start", epgStart)
            putExtra("from_epg_schedule", true)
        }
        try {
            context.startActivity(openIntent)
        } catch (e: Exception) {}
    }
}
