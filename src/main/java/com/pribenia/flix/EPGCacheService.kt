/*
 * Rebuilds the app's programme-guide cache as an IntentService. It first records a running state
 * and returns early if another download is running or a cache under 24 hours old exists on disk.
 * Otherwise it loads live channels from CatalogDatabase and groups them by a normalized key. For
 * each group it queries the API's /epg endpoint with name variants until one returns programmes.
 * The results replace the epg table in one transaction, then go to epg_cache.json, a marker XML
 * file and a diagnostics file. Progress, outcome and error codes go to the "iptv" preferences
 * through saveDownloadState, and every exit ends with notifyEpgReady or notifyEpgFailed.
 */
package com.pribenia.flix

import android.app.IntentService
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.net.Uri
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.Normalizer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

class EPGCacheService : IntentService("EPGCacheService") {

    // cliente HTTP compartilhado, criado sob demanda
    private val client by lazy {
        // The read timeout is longer than the connect timeout because a guide response for a
        // single channel may be large.
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    companion object {
        // equivalente Java do Context.MODE_PRIVATE usado nas chamadas getSharedPreferences
        const val NO_FLAGS = 0

        /**
         * Normaliza nomes de canais para a chave de busca (base_norm).
         */
        @JvmStatic
        fun toSearchKey(raw: String): String {
            // Example: "01 - Canal Esporte HD" is lowercased, and cleanChannelName removes "01 -
            // ", the trailing " hd" and the word "canal", which leaves "esporte".
            val cleaned = cleanChannelName(raw.lowercase(Locale.getDefault())).lowercase(Locale.getDefault())
            // NFD splits accented letters into a base letter plus a combining mark, and the next
            // line drops the mark, so "notícias" becomes "noticias".
            var s = Normalizer.normalize(cleaned, Normalizer.Form.NFD)
            s = s.replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
            // Anything outside a-z, 0-9 and space becomes a space, so a name made only of
            // non-Latin letters yields an empty key.
            s = s.replace("[^a-z0-9 ]".toRegex(), " ")
                .replace("\\s+".toRegex(), " ")

            // These tokens are dropped even after cleanChannelName, which catches words it leaves
            // alone, such as "br" or "brasil".
            val stop = setOf("tv", "canal", "channel", "ao", "aovivo", "vivo", "live", "br", "brazil", "brasil")
            val out = ArrayList<String>()
            for (tk in s.split(" ")) {
                if (tk.isBlank()) continue
                // Single-character tokens are discarded, so "ESPN 2" and "ESPN" both produce the
                // key "espn".
                if (tk.length <= 1) continue
                if (tk in stop) continue
                out.add(tk)
            }
            // Tokens are joined without spaces: "Globo Notícias" becomes "globonoticias".
            return out.joinToString("")
        }

        @JvmStatic
        fun cleanChannelName(nameRaw: String): String {
            // The steps run in this order so that bracketed suffixes and trailing quality tags are
            // matched before separators are turned into spaces. Example: "02 - Record HD (ALT)"
            // becomes "Record HD (ALT)", then "Record HD", then "Record".
            var s = nameRaw.trim()
            // prefixo "01 -"
            s = s.replace(Regex("^\\d+\\s*-\\s*"), "")
            // remove sufixos tipo (ALT), [OPC 2], etc.
            s = s.replace(Regex("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", RegexOption.IGNORE_CASE), "")
            // remove tags finais comuns
            s = s.replace(Regex("\\s+(sd|hd|fhd|uhd|4k|8k|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", RegexOption.IGNORE_CASE), "")
            // remove palavras genéricas
            s = s.replace(Regex("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", RegexOption.IGNORE_CASE), " ")
            // separadores
            s = s.replace("[|_/\\\\\\-\\.\\(\\)\\[\\]]+".toRegex(), " ")

            s = s.replace(Regex("\\s+"), " ")
            return s.trim()
        }

        @JvmStatic
        fun removeQualityTags(raw: String): String {
            // Unlike cleanChannelName, this removes quality words anywhere in the name, so "HD
            // Sports" becomes "Sports".
            val base = cleanChannelName(raw)
            var s = base.replace(Regex("\\b(UHD|FHD|HD|SD|4K|8K)\\b", RegexOption.IGNORE_CASE), " ")
            s = s.replace(Regex("\\s+"), " ")
            return s.trim()
        }

        @JvmStatic
        fun saveDownloadState(p: SharedPreferences, running: Boolean, success: Boolean, phase: String, percent: Int, error: String) {
            // The percent is clamped to 0..100, and apply() writes the values asynchronously.
            p.edit()
                .putBoolean("epg_download_running", running)
                .putBoolean("epg_cache_pronto", success)
                .putString("epg_download_phase", phase)
                .putInt("epg_download_percent", percent.coerceIn(0, 100))
                .putString("epg_download_error", error)
                .apply()
        }

        @JvmStatic
        fun parseProgrammes(rawBody: String): List<ProgramInfo> {
            // The input may be a top-level array or an object holding an "items" array. Malformed
            // JSON or a missing "items" yields an empty list.
            if (rawBody.isBlank()) return emptyList()
            val arr = try {
                if (rawBody.trim().startsWith("[")) {
                    JSONArray(rawBody)
                } else {
                    JSONObject(rawBody).optJSONArray("items") ?: JSONArray()
                }
            } catch (e: Exception) {
                JSONArray()
            }
            val out = ArrayList<ProgramInfo>(arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // The title falls back to "name", and a blank title is replaced by the placeholder
                // text on the next line.
                val title = o.optString("title", o.optString("name", "")).trim()
                val safeTitle = title.ifBlank { "Sem programação" }
                var start = o.optLong("start", o.optLong("startTime", 0L))
                var end = o.optLong("end", o.optLong("endTime", 0L))
                // valores em segundos são convertidos para milissegundos
                if (start in 1..9999999999L) start *= 1000L
                // Values from 1 to 9,999,999,999 are taken as seconds, so 1700000000 becomes
                // 1700000000000. Larger values are assumed to be milliseconds already and stay as
                // they are.
                if (end in 1..9999999999L) end *= 1000L
                // Entries with a missing or zero start, or an end at or before the start, are
                // skipped.
                if (start <= 0L || end <= start) continue
                out.add(ProgramInfo(start, safeTitle, end))
            }
            // Sorting by start time means the later take(36) keeps the 36 earliest programmes.
            return out.sortedBy { it.startTime }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        val prefs = getSharedPreferences("iptv", NO_FLAGS)
        val force = intent != null && intent.getBooleanExtra("force", false)
        // The running state is set before any check, and every return path below writes
        // running=false again.
        saveDownloadState(prefs, true, false, "start", 0, "")

        // Não baixa o EPG enquanto outro download estiver em andamento.
        if (prefs.getBoolean("download_running", false)) {
            // "download_running" is a different key from the "epg_download_running" key written
            // above; it is the flag that blocks this download.
            saveDownloadState(prefs, false, false, "done", 0, "main_download_running")
            FlixUtils.notifyEpgFailed(this)
            return
        }

        val now = System.currentTimeMillis()
        // The cache counts as fresh for 86,400,000 ms (24 hours) after the last success. "force"
        // skips this check, and a missing cache file falls through to a full rebuild.
        val lastNodeEpg = prefs.getLong("epg_node_cache_last_success", 0L)
        // cache válido por 24 h
        if (!force && lastNodeEpg > 0L && now - lastNodeEpg < 86400000L) {
            // Mesmo sem força, valida se o arquivo realmente existe para evitar "ok" vazio.
            val valid = File(File(filesDir, "epg"), "epg_cache.json").exists()
            if (valid) {
                saveDownloadState(prefs, false, true, "done", 100, "")
                FlixUtils.notifyEpgReady(this)
                return
            }
        }

        // 1) Lista de canais ao vivo do catálogo.
        val catalogDb = CatalogDatabase(this)
        val channels: List<LiveItem> = try {
            // A query failure is treated like an empty catalog.
            catalogDb.getLiveChannels("")
        } catch (e: Exception) {
            emptyList()
        }

        if (channels.isEmpty()) {
            saveDownloadState(prefs, false, false, "done", 0, "live_channels_empty")
            FlixUtils.notifyEpgFailed(this)
            return
        }

        // Nome canônico por chave normalizada (base_norm) para consultar /epg?channel=...
        val byBase = LinkedHashMap<String, MutableList<String>>()
        // LinkedHashMap keeps the catalog order. Variants under one key are deduplicated by exact
        // text, and the first one later becomes the display name. Names whose key comes out empty
        // are still grouped together under "".
        for (ch in channels) {
            val raw = ch.name.trim()
            if (raw.isBlank()) continue
            val base = toSearchKey(removeQualityTags(raw))
            byBase.getOrPut(base) { ArrayList() }
            // This lookup is never null, because getOrPut has just ensured the entry exists.
            val variants = byBase[base]!!
            if (!variants.contains(raw)) variants.add(raw)
        }
        if (byBase.isEmpty()) {
            saveDownloadState(prefs, false, false, "done", 0, "live_channels_empty")
            FlixUtils.notifyEpgFailed(this)
            return
        }

        val apiBase = AppConfig.epgApiUrl()
        val channelsArr = JSONArray()
        val epgByChannelId = JSONObject()
        var okCount = 0
        val nowSearch = System.currentTimeMillis()
        val rowsForDb = ArrayList<PendingEpgRow>(byBase.size * 8)

        var idx = 0
        // Iterating over a copy of the entries leaves the map itself unchanged.
        for ((base, variants) in byBase.entries.toList()) {
            idx++
            val displayName = variants.firstOrNull() ?: ""
            // The candidates are each raw variant followed by its quality-stripped form, in order
            // and without repeats. For "Record HD" that gives "Record HD", then "Record".
            val candidates = LinkedHashSet<String>()
            for (v in variants) {
                if (!v.isBlank()) candidates.add(v)
                val q = removeQualityTags(v)
                if (!q.isBlank()) candidates.add(q)
            }

            var programmes: List<ProgramInfo> = emptyList()
            // Requests run one after another until a candidate returns any programmes. Network
            // errors and non-2xx responses are ignored, and the next candidate is tried.
            for (nameQuery in candidates) {
                val qn = nameQuery.trim()
                if (qn.isBlank()) continue
                try {
                    val normalized = qn.trim().replace(Regex("\\s+"), " ")
                    // Uri.encode percent-encodes spaces and accents so the name can be used as a
                    // query value.
                    val nameParam = if (normalized.isBlank()) "" else Uri.encode(normalized)
                    val req = Request.Builder()
                        .url("$apiBase/epg?channel=$nameParam")
                        .get()
                        .header("User-Agent", "IPTV/AndroidTV")
                        .build()
                    // use() closes the response even when reading the body throws.
                    client.newCall(req).execute().use { response ->
                        if (response.isSuccessful) {
                            val body = response.body?.string().orEmpty()
                            programmes = parseProgrammes(body)
                        }
                    }
                } catch (e: Exception) {
                }
                if (programmes.isNotEmpty()) break
            }

            val progs = programmes.take(36)
            if (progs.isEmpty()) {
                // Sem programação: apenas atualiza o progresso.
                val pct = (idx.toDouble() / max(1, byBase.size) * 90.0).toInt() + 5
                // Progress runs from 5 to 95: with 10 groups, the third one gives 3/10 × 90 + 5 =
                // 32.
                saveDownloadState(prefs, true, false, "download_epg", pct, "")
                continue
            }
            // okCount counts only groups that produced programmes, and the diagnostics file
            // reports this count.
            okCount++

            val listForChannel = JSONArray()
            for (p in progs) {
                listForChannel.put(JSONObject()
                    .put("title", p.title)
                    .put("startTime", p.startTime)
                    .put("endTime", p.endTime))
                // SQLite rows use the display name as channel_name, while the JSON cache uses the
                // normalized key as channel id.
                rowsForDb.add(PendingEpgRow(displayName, p.startTime, p.endTime, p.title))
            }
            epgByChannelId.put(base, listForChannel)
            channelsArr.put(JSONObject()
                .put("id", base)
                .put("name", displayName)
                .put("name_norm", cleanChannelName(displayName))
                .put("base_norm", toSearchKey(removeQualityTags(displayName))))

            // Same progress formula as the no-programme branch, so skipped groups advance the bar
            // too.
            val pct = (idx.toDouble() / max(1, byBase.size) * 90.0).toInt() + 5
            saveDownloadState(prefs, true, false, "download_epg", pct, "")
        }

        // When no group returned programmes, the method returns before touching the table or
        // files, so the previous data remains.
        if (okCount <= 0) {
            saveDownloadState(prefs, false, false, "done", 0, "epg_node_empty")
            FlixUtils.notifyEpgFailed(this)
            return
        }

        // 2) Persistir em SQLite.
        if (rowsForDb.isNotEmpty()) {
            val db: SQLiteDatabase = try {
                catalogDb.dbHelper.writableDatabase
            } catch (e: Exception) {
                saveDownloadState(prefs, false, false, "done", 0, "epg_db_write_failed")
                FlixUtils.notifyEpgFailed(this)
                return
            }
            var st: SQLiteStatement? = null
            try {
                // Deleting and inserting in one transaction means a failed insert leaves the old
                // rows in place. endTransaction without setTransactionSuccessful rolls everything
                // back.
                db.beginTransaction()
                st = db.compileStatement("INSERT INTO epg(channel_name,start_time,end_time,title,description) VALUES (?,?,?,?,?)")
                db.delete("epg", null, null)
                for (r in rowsForDb) {
                    st.clearBindings()
                    st.bindString(1, r.channelName)
                    st.bindLong(2, r.startTime)
                    st.bindLong(3, r.endTime)
                    st.bindString(4, r.title)
                    // The description column is always written as an empty string.
                    st.bindString(5, "")
                    st.executeInsert()
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                try { db.endTransaction() } catch (ignored: Exception) {}
                try { st?.close() } catch (ignored: Exception) {}
                saveDownloadState(prefs, false, false, "done", 0, "epg_db_write_failed")
                FlixUtils.notifyEpgFailed(this)
                return
            } catch (t: Throwable) {
                try { db.endTransaction() } catch (ignored: Exception) {}
                try { st?.close() } catch (ignored: Exception) {}
                throw t
            }
            // On the success path this commits, because setTransactionSuccessful was called.
            try { db.endTransaction() } catch (ignored: Exception) {}
            try { st?.close() } catch (ignored: Exception) {}
        } else {
            saveDownloadState(prefs, false, false, "done", 0, "epg_db_write_failed")
            FlixUtils.notifyEpgFailed(this)
            return
        }

        val epgDir = File(filesDir, "epg")
        val epgCacheFile = File(epgDir, "epg_cache.json")
        val epgXmlFile = File(epgDir, "epg.xml")
        val epgDiagFile = File(epgDir, "epg_last.json")

        try {
            epgDir.mkdirs()
            val cacheJson = JSONObject()
                .put("generated_at", nowSearch)
                .put("source", "node_api")
                .put("api_base", apiBase)
                .put("channels", channelsArr)
                .put("programmes_by_channel", epgByChannelId)
                .toString()
            // The whole file is overwritten. If this write fails, the table has already been
            // replaced, but the failure state is reported.
            epgCacheFile.writeText(cacheJson)
            // descarta os índices em memória montados a partir do cache anterior
            synchronized(EpgChannelMatcher.CACHE_LOCK) {
                EpgChannelMatcher.cachedEpgIndex = null
                EpgChannelMatcher.channelNameCache.clear()
                EpgChannelMatcher.programmeCache.clear()
            }

            // XML apenas com o marcador de geração.
            epgXmlFile.writeText("<!-- node epg cache generated at=$nowSearch -->")

            epgDiagFile.writeText(
                JSONObject()
                    .put("last_update", nowSearch)
                    .put("last_ok", nowSearch)
                    .put("channels", okCount)
                    .put("source", "node_api")
                    .toString())

            // epg_node_cache_last_success is the timestamp that the 24-hour check at the start
            // reads. nowSearch was taken before the downloads, so the window counts from when they
            // began.
            prefs.edit()
                .putLong("epg_cache_generated_at", nowSearch)
                .putLong("epg_node_cache_last_success", nowSearch)
                .putString("epg_cache_url", apiBase)
                .putString("epg_cache_host", apiBase)
                .putString("epg_cache_user", "node_api")
                .apply()
        } catch (e: Exception) {
            saveDownloadState(prefs, false, false, "done", 0, "epg_save_failed")
            FlixUtils.notifyEpgFailed(this)
            return
        }

        try {
            // A failure here is ignored, and the run still reports success.
            catalogDb.markEpgUpdated()
        } catch (e: Exception) {
        }
        saveDownloadState(prefs, false, true, "done", 100, "")
        FlixUtils.notifyEpgReady(this)
    }
}
