/*
 * Wipes downloaded catalog data on a worker thread. It flags progress in the iptv preferences,
 * deletes live, movie, series, episode and EPG rows, then removes list, JSON, cache, EPG and meta
 * files and the contents of the cache directory. The progress keys move from phase clean at 0 to
 * done at 100. Database errors are swallowed and do not stop the file cleanup.
 */
package com.pribenia.flix

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.pribenia.flix.DatabaseHelper
import java.io.File

class DBCleanService : IntentService("DBCleanService") {

    override fun onHandleIntent(intent: Intent?) {

        val prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE)

        // cache_pronto is set to false before anything is deleted, so readers of it see false
        // while rows are being removed.
        prefs.edit()
            .putBoolean("cache_pronto", false)
            .putBoolean("download_running", false)
            .putString("download_phase", "clean")
            .putInt("download_percent", 0)
            .apply()

        val db = DatabaseHelper
            .cache.cacheDatabase(this)
            .writableDatabase

        try {

            db.rawQuery("PRAGMA journal_mode=WAL", null).use { }
            db.rawQuery("PRAGMA synchronous=OFF", null).use { }
            db.rawQuery("PRAGMA temp_store=MEMORY", null).use { }
            db.rawQuery("PRAGMA locking_mode=EXCLUSIVE", null).use { }

            db.beginTransaction()

            try {

                db.execSQL("DELETE FROM live")
                db.execSQL("DELETE FROM movies")
                db.execSQL("DELETE FROM series")
                db.execSQL("DELETE FROM episodes")

                // epg is deleted in its own try, so a failure there does not roll back the other
                // four deletes.
                try {
                    db.execSQL("DELETE FROM epg")
                } catch (_: Exception) {
                }

                db.setTransactionSuccessful()

            } finally {
                db.endTransaction()
            }

            db.execSQL("PRAGMA optimize")

        } catch (_: Exception) {
        }

        // =========================
        // LIMPEZA ARQUIVOS ANTIGOS
        // =========================

        try { File(filesDir, "lista.m3u").delete() } catch (_: Exception) {}
        try { File(filesDir, "lista_tmp.m3u").delete() } catch (_: Exception) {}

        // Only top-level files match: names ending in .json or .cache, or containing epg or meta
        // in any case. Subdirectories are left alone.
        filesDir.listFiles()?.forEach {

            if (
                it.isFile &&
                (
                        it.name.endsWith(".json") ||
                                it.name.endsWith(".cache") ||
                                it.name.contains("epg", true) ||
                                it.name.contains("meta", true)
                        )
            ) {
                try { it.delete() } catch (_: Exception) {}
            }
        }

        // This calls the private extension below, declared in class scope, so cacheDir itself is
        // kept and only its contents go.
        cacheDir?.deleteRecursively()

        // clear() takes effect before the puts in the same editor, so every other iptv key is
        // removed and only these four progress values remain.
        prefs.edit().clear()
            .putBoolean("cache_pronto", false)
            .putBoolean("download_running", false)
            .putString("download_phase", "done")
            .putInt("download_percent", 100)
            .apply()
    }

    // Deletes the directory's contents; the directory itself is kept.
    private fun File?.deleteRecursively() {

        this?.let { dir ->

            if (!dir.exists()) return

            // Subdirectories are emptied first by recursion so that the following delete(), which
            // only removes empty directories, can succeed. A null listing skips the loop.
            dir.listFiles()?.forEach {

                if (it.isDirectory) {
                    it.deleteRecursively()
                }

                try {
                    it.delete()
                } catch (_: Exception) {
                }
            }
        }
    }
}
