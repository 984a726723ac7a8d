/*
 * Does no work when started: it stops itself at once and, being not sticky, is not restarted by
 * the system.
 */
package com.pribenia.flix

import android.app.Service
import android.content.Intent
import android.os.IBinder

class ClearAppService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        stopSelf(startId)
        return Service.START_NOT_STICKY
    }
}
