/*
 * On each broadcast received, it re-arms the auto-update alarm and then runs an update if one is
 * due, ignoring any exception.
 */
package com.pribenia.flix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DbAutoUpdateBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            ServerSessionManager.scheduleAutoUpdateAlarm(context)
            ServerSessionManager.runAutoUpdateIfDue(context)
        } catch (_: Exception) {
        }
    }
}
