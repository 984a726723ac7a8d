/*
 * Runs one of four deferred operations picked by kind, reading its inputs from four untyped
 * constructor fields that each branch casts to different types. Kind 0 deletes an EPG reminder
 * row, cancels its alarm and rebuilds the reminder list. Kind 1 rewrites the quality flags in
 * SharedPreferences, runs a task and closes a dialog. Kind 2 submits a profile update off a MAC
 * address and posts the result back to the activity. Any other kind unblocks each listed
 * competition and refreshes the adapter and list focus.
 */
package com.pribenia.flix

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.LinearLayout
import android.widget.ListView
import kotlin.jvm.internal.Lambda

/** Ação adiada; [kind] escolhe qual das operações é executada. */
class DeferredAction3(
    val source: Any?,
    val context: Any?,
    val holder: Any?,
    val owner: Any?,
    val kind: Int,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Each branch assumes the caller filled source, context, holder and owner with the types
        // it casts to; a cast outside a try block throws ClassCastException.
        when (kind) {
            0 -> {
                val activity = holder as LocalizedActivity
                val scheduleId = (context as com.pribenia.flix.EpgSchedule).id
                val database = source as CatalogDatabase
                try {
                    // A failed delete is swallowed, so the alarm is still cancelled and the list
                    // rebuilt even if the row stays.
                    database.dbHelper.writableDatabase.execSQL("DELETE FROM epg_agendamentos WHERE id=?", arrayOf(scheduleId))
                } catch (e: Exception) {
                }
                cancelAlarm(activity, scheduleId)
                // The list is rebuilt from the database after the delete, so the removed reminder
                // no longer shows.
                SettingsDialogs.populateScheduleList(owner as LinearLayout, database, activity)
            }
            1 -> {
                val prefs = source as SharedPreferences
                prefs.edit().apply {
                    // All eight flags are cleared first so only the chosen keys end up true; for
                    // example, choosing ["q_hd"] leaves q_hd and quality_hd true and the other six
                    // false.
                    listOf("q_auto", "q_sd", "q_hd", "q_fhd", "quality_auto", "quality_sd", "quality_hd", "quality_fhd")
                        .forEach { putBoolean(it, false) }
                    for (key in context as List<String>) {
                        putBoolean(key, true)
                        // Each of the four q_ keys also sets its quality_ twin; any other key is
                        // stored as given with no twin.
                        when (key) {
                            "q_auto" -> putBoolean("quality_auto", true)
                            "q_sd" -> putBoolean("quality_sd", true)
                            "q_hd" -> putBoolean("quality_hd", true)
                            "q_fhd" -> putBoolean("quality_fhd", true)
                        }
                    }
                    // apply updates the in-memory prefs at once, so the task run next already sees
                    // the new flags.
                    apply()
                }
                (holder as BackgroundTask3).invoke()
                (owner as Dialog).dismiss()
            }
            2 -> {
                val activity = context as com.pribenia.flix.GoogleTvSettingsActivity
                // profile stays null if anything in the try throws, and the callback then gets
                // null.
                var profile: ProfileData? = null
                try {
                    val params = source as Map<String, Any?>?
                    var mac = params?.get("mac") as String? ?: ""
                    // When isBlank accepts the mac from params, the activity's own MAC address is
                    // used instead.
                    if (mac.isBlank()) {
                        com.pribenia.flix.GoogleTvSettingsActivity.UNSET
                        mac = activity.getMacAddress()
                    }
                    com.pribenia.flix.ProfileSyncManager.LOCK
                    // holder and owner are passed on as Strings, so a non-String there throws and
                    // is caught here.
                    profile = com.pribenia.flix.ProfileSyncManager.submitProfileUpdate(
                        activity.applicationContext, mac, holder as String, owner as String, null, false,
                    )
                } catch (e: Throwable) {
                }
                // The contact is saved locally only when the submit returned a profile; a failure
                // while saving is swallowed.
                if (profile != null) {
                    try {
                        db.ConfigProvider.getUserDatabase(activity.applicationContext)
                            .updateClientContact(profile.name, profile.whatsapp)
                    } catch (e: Throwable) {
                        Result.failure<Unit>(e)
                    }
                }
                // Posted on every path, with profile null when the submit failed.
                com.pribenia.flix.GoogleTvSettingsActivity.postSafely(activity, com.pribenia.flix.ProfileSyncCallback(activity, profile))
            }
            else -> {
                // Each name is set to unblocked (false); with an empty list only the adapter
                // refresh and focus run.
                for (value in source as ArrayList<String>) {
                    com.pribenia.flix.CompetitionFilter.defaultBlockedCompetitions
                    com.pribenia.flix.CompetitionFilter.setCompetitionBlocked(owner as com.pribenia.flix.VxCorePanelActivity, value, false)
                }
                (context as com.pribenia.flix.CatalogAdapter).notifyDataSetChanged()
                (holder as ListView).requestFocus()
            }
        }
    }

    companion object {
        /** Cancels the EPGAlarmReceiver alarm of the reminder [scheduleId] (epg_agendamentos), where one is armed. */
        @JvmStatic
        fun cancelAlarm(activity: Context, scheduleId: Long) {
            try {
                val manager = activity.getSystemService("alarm") as AlarmManager
                // Só obtém o alarme se já existir (não cria um novo).
                val broadcast = PendingIntent.getBroadcast(
                    activity,
                    scheduleId.toInt(),
                    Intent(activity, com.pribenia.flix.EPGAlarmReceiver::class.java),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
                )
                if (broadcast != null) {
                    try {
                        manager.cancel(broadcast)
                    } catch (e: Exception) {
                    }
                    // The PendingIntent itself is cancelled as well, even when manager.cancel
                    // threw.
                    broadcast.cancel()
                }
            } catch (e: Exception) {
            }
        }
    }
}
