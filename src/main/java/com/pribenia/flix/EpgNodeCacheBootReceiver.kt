/*
 * On any broadcast it calls scheduleEpgNodeCache, then startEpgCacheIfDue with forceNow = true,
 * discarding exceptions through runCatching.
 */
package com.pribenia.flix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class EpgNodeCacheBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        runCatching {
            FlixUtils.scheduleEpgNodeCache(context)
            FlixUtils.startEpgCacheIfDue(context, forceNow = true)
        }
    }
}
