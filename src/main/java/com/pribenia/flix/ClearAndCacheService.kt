/*
 * Empties the catalog, favorites, progress, EPG and schedule tables of the cache database in one
 * transaction on the IntentService worker thread. Exceptions are swallowed, so a failing table
 * rolls back every delete and the sender gets no signal.
 */
package com.pribenia.flix

import android.app.IntentService
import android.content.Intent
import com.pribenia.flix.DatabaseHelper

class ClearAndCacheService : IntentService("ClearAndCacheService") {
    override fun onHandleIntent(intent: Intent?) {
        try {
            DatabaseHelper.cache.cacheDatabase(applicationContext).writableDatabase.let { database ->
                database.beginTransaction()
                try {
                    database.execSQL("DELETE FROM live")
                    database.execSQL("DELETE FROM movies")
                    database.execSQL("DELETE FROM series")
                    database.execSQL("DELETE FROM episodes")
                    database.execSQL("DELETE FROM favorites")
                    database.execSQL("DELETE FROM continue_watching")
                    database.execSQL("DELETE FROM epg")
                    database.execSQL("DELETE FROM jogos_cache")
                    database.execSQL("DELETE FROM epg_agendamentos")
                    database.execSQL("DELETE FROM episodes_watched")
                    // The transaction is marked successful only after all ten deletes succeed.
                    // endTransaction in finally then commits; otherwise it rolls all of them back.
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        } catch (_: Exception) {
        }
    }
}
