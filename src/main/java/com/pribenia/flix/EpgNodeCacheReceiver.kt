/*
 * On each broadcast it calls markEpgCacheDue, then startEpgCacheIfDue with forceNow = false,
 * discarding exceptions through runCatching.
 */
package com.pribenia.flix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class EpgNodeCacheReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        runCatching {
            FlixUtils.markEpgCacheDue(context)
            FlixUtils.startEpgCacheIfDue(context, forceNow = false)
        }
    }
}
