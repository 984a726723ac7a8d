/*
 * On each broadcast received, it marks an auto-update as due and then runs it immediately if due,
 * ignoring any exception.
 */
package com.pribenia.flix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DbAutoUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            ServerSessionManager.markAutoUpdateDue(context)
            ServerSessionManager.runAutoUpdateIfDue(context)
        } catch (_: Exception) {
        }
    }
}
