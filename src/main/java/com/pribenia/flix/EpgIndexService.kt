/*
 * Rebuilds the epg table from the XMLTV-style file epg.xml in the app's files directory. A pull
 * parser walks the document once and collects channel, start, stop, title and desc for each
 * programme element into local variables. The closing programme tag writes one row when the time
 * range is valid. The delete and every insert share one transaction, so a parse error rolls the
 * table back to its previous contents.
 */
package com.pribenia.flix

import android.app.IntentService
import android.content.Intent
import com.pribenia.flix.DatabaseHelper
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale

class EpgIndexService : IntentService("EpgIndexService") {
    override fun onHandleIntent(intent: Intent?) {
        val f = File(filesDir, "epg.xml")
        // A missing file, or one under 5000 bytes, leaves the current table untouched.
        if (!f.exists() || f.length() < 5000) return
        val db = DatabaseHelper.cache.cacheDatabase(this).writableDatabase
        val input = FileInputStream(f)
        // Any exception before setTransactionSuccessful makes endTransaction roll back the DELETE,
        // and the exception still leaves the method.
        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM epg") // limpa antes
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(input, "UTF-8")
            var event = parser.eventType
            var channel = ""
            var start = 0L
            var stop = 0L
            var title = ""
            var desc = ""
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "programme" -> {
                            channel = parser.getAttributeValue(null, "channel") ?: ""
                            // The seconds-based start_timestamp wins over start; a present but
                            // non-numeric value gives 0 and does not fall back to start, while
                            // start_timestamp="1700000000" gives 1700000000000 ms.
                            start = if (parser.getAttributeValue(null, "start_timestamp") != null)
                                parser.getAttributeValue(null, "start_timestamp")?.toLongOrNull()?.times(1000L) ?: 0L
                            else if (parser.getAttributeValue(null, "start") != null)
                                parseXmltvDate(parser.getAttributeValue(null, "start")!!)
                            else 0L
                            stop = if (parser.getAttributeValue(null, "stop_timestamp") != null)
                                parser.getAttributeValue(null, "stop_timestamp")?.toLongOrNull()?.times(1000L) ?: 0L
                            else if (parser.getAttributeValue(null, "stop") != null)
                                parseXmltvDate(parser.getAttributeValue(null, "stop")!!)
                            else 0L
                        }
                        "title" -> title = parser.nextText()
                        "desc" -> desc = parser.nextText()
                    }
                    XmlPullParser.END_TAG -> if (parser.name == "programme") {
                        // Só insere se o intervalo de horário é válido
                        if (start > 0 && stop > start) {
                            // A programme with no stop (0) or a stop not after its start is
                            // dropped.
                            db.execSQL("INSERT INTO epg(channel_name,start_time,end_time,title,description) VALUES(?,?,?,?,?)",
                                arrayOf(channel, start, stop, title, desc))
                        }
                        // Clearing title and desc keeps a programme that lacks them from
                        // inheriting the previous one's; channel is instead overwritten at each
                        // programme start.
                        title = ""; desc = ""; start = 0L; stop = 0L
                    }
                }
                event = parser.next()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            input.close()
        }
    }

    companion object {
        @JvmStatic
        fun parseXmltvDate(str: String): Long {
            return try {
                // A value like "yyyyMMddHHmmss +0200" is read with its offset; one without an
                // offset is read as UTC. Unparseable input returns 0, which drops the programme.
                val clean = str.replace("Z", "").trim() // Remover Z
                val sdf = SimpleDateFormat(if (clean.length > 14) "yyyyMMddHHmmss Z" else "yyyyMMddHHmmss", Locale.US)
                sdf.timeZone = java.util.TimeZone.getTimeZone("UTC") // UTC quando não há deslocamento
                sdf.parse(clean)?.time ?: 0L
            } catch (e: Exception) { 0L }
        }
    }
}
