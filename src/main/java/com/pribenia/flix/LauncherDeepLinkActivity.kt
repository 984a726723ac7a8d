/*
 * Turns launcher intents and VIEW links into the app's movie, series, live-channel or login
 * screens, then finishes itself. handleIntent picks the route from the intent action or the first
 * path segment. It sends users without saved credentials to login first. The open* methods read
 * each value from extras or query parameters through a list of key aliases and forward it under
 * several keys. A channel without a direct URL is looked up by name on a background thread, scored
 * by findBestChannel, and played through playChannel on the UI thread.
 */
package com.pribenia.flix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern
import kotlin.concurrent.thread

class LauncherDeepLinkActivity : LocalizedActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Runs before super.onCreate; any exception is swallowed so the incoming link is still
            // handled.
            ServerSessionManager.bootstrapVx(this.applicationContext)
        } catch (e: Exception) {
        }

        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * A relaunch with a new intent is routed the same way; a null intent just closes the screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent(intent)
        } else {
            finish()
        }
    }

    private fun handleIntent(intent: Intent) {
        val action = intent.getAction()
        // The login action skips the credential check; actions outside the four listed below get
        // no check and fall through to the unrecognized toast.
        if (action == "com.thefull.launcher.OPEN_LOGIN") {
            openLogin(intent)
        } else {
            // Every content action requires a saved login
            if (action == "android.intent.action.VIEW" || action == "com.thefull.launcher.OPEN_MOVIE_DETAILS" || action == "com.thefull.launcher.PLAY_CHANNEL" || action == "com.thefull.launcher.OPEN_SERIES_DETAILS") {
                var hasCreds = false
                try {
                    // A failed load counts the same as missing fields, so the user is sent to
                    // login.
                    hasCreds = ServerSessionManager.loadCredentials(this).hasRequiredFields()
                } catch (e: Exception) {
                }
                if (!hasCreds) {
                    openLogin(intent)
                    return
                }
            }
            if (action == "android.intent.action.VIEW") {
                val data = intent.getData()
                // Only the first path segment picks the route, lowercased; a Uri with no path maps
                // to "" and hits the invalid-link branch.
                val lowerCase = data?.pathSegments?.firstOrNull()?.lowercase()
                when (lowerCase ?: "") {
                    "series", "serie", "tv" -> openSeries(intent, data)
                    "canal", "channel", "live" -> openChannel(intent, data)
                    "filmes", "movies", "movie", "filme" -> openMovie(intent, data)
                    else -> {
                        showToast("Link inválido")
                        finish()
                    }
                }
            } else if (action == "com.thefull.launcher.OPEN_MOVIE_DETAILS") {
                openMovie(intent, null)
            } else if (action == "com.thefull.launcher.OPEN_SERIES_DETAILS") {
                openSeries(intent, null)
            } else if (action == "com.thefull.launcher.PLAY_CHANNEL") {
                openChannel(intent, null)
            } else {
                showToast("Ação não reconhecida")
                finish()
            }
        }
    }

    private fun openLogin(intent: Intent?) {
        // Precedence: a non-blank "login_message" extra, then a non-blank "launcher_login_message"
        // extra, then the fixed Portuguese default; values are trimmed.
        val msg = intent?.getStringExtra("login_message")?.trim()?.takeIf { !it.isBlank() }
            ?: intent?.getStringExtra("launcher_login_message")?.trim()?.takeIf { !it.isBlank() }
            ?: "Faça login no app-TV para abrir este conteúdo"
        try {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
        }

        val loginIntent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP reuses an existing login screen in the task, and startActivitySafely adds
        // NEW_TASK again and finishes this activity.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        loginIntent.putExtra("from_launcher", true)
        loginIntent.putExtra("launcher_login_required", true)
        loginIntent.putExtra("login_message", msg)
        startActivitySafely(loginIntent)
    }

    private fun openMovie(intent: Intent, uri: Uri?) {
        val title = getStringParam(intent, uri, "title", "titulo", "name", "nome")
        val poster = getStringParam(intent, uri, "poster", "poster_url", "logo", "image")
        // The first positive id wins across the three keys; 0 is forwarded when none is found.
        val tmdbId = getIntParam(intent, uri, "tmdb_id", "tmdb_force_id", "id")
        val detailsIntent = Intent(this, MovieDetailsActivity::class.java)
        // The same title and poster go out under several keys. Only the listed extras are copied
        // verbatim, and only if their type is one copyExtra handles.
        detailsIntent.putExtra("title", title)
        detailsIntent.putExtra("titulo", title)
        detailsIntent.putExtra("name", title)
        detailsIntent.putExtra("logo", poster)
        detailsIntent.putExtra("poster", poster)
        detailsIntent.putExtra("poster_url", poster)
        detailsIntent.putExtra("tmdb_id", tmdbId)
        detailsIntent.putExtra("tmdb_force_id", tmdbId)
        detailsIntent.putExtra("from_launcher", true)
        copyExtra(detailsIntent, intent, "overview")
        copyExtra(detailsIntent, intent, "backdrop")
        copyExtra(detailsIntent, intent, "year")
        copyExtra(detailsIntent, intent, "category")
        copyExtra(detailsIntent, intent, "url")
        copyExtra(detailsIntent, intent, "movie_id")
        startActivitySafely(detailsIntent)
    }

    private fun openSeries(intent: Intent, uri: Uri?) {
        // Same forwarding as openMovie, but "serie" is tried first for the title, tmdb_id falls
        // back only to "id", and "series_id" replaces "url" and "movie_id" in the copied extras.
        val title = getStringParam(intent, uri, "serie", "title", "titulo", "name", "nome")
        val poster = getStringParam(intent, uri, "poster", "poster_url", "logo", "image")
        val tmdbId = getIntParam(intent, uri, "tmdb_id", "id")
        val detailsIntent = Intent(this, SeriesDetailsActivity::class.java)
        detailsIntent.putExtra("serie", title)
        detailsIntent.putExtra("name", title)
        detailsIntent.putExtra("title", title)
        detailsIntent.putExtra("poster", poster)
        detailsIntent.putExtra("logo", poster)
        detailsIntent.putExtra("tmdb_id", tmdbId)
        detailsIntent.putExtra("from_launcher", true)
        copyExtra(detailsIntent, intent, "overview")
        copyExtra(detailsIntent, intent, "backdrop")
        copyExtra(detailsIntent, intent, "year")
        copyExtra(detailsIntent, intent, "category")
        copyExtra(detailsIntent, intent, "series_id")
        startActivitySafely(detailsIntent)
    }

    private fun openChannel(intent: Intent, uri: Uri?) {
        val channelName = getStringParam(intent, uri, "channel_name", "canal", "canal_nome", "id", "name", "nome")
        val channelUrl = getStringParam(intent, uri, "url", "canal_url", "stream_url")
        val channelLogo = getStringParam(intent, uri, "logo_canal", "canal_logo", "logo")
        val category = getStringParam(intent, uri, "competicao", "category", "categoria")
        val team1 = getStringParam(intent, uri, "time1")
        val team2 = getStringParam(intent, uri, "time2")
        // The "channels" array extra supplies lookup names in order; blank entries are dropped. If
        // it is absent or empty, the single channel name is used. If that is blank too, the list
        // stays empty.
        val channelList = intent.getStringArrayListExtra("channels")?.filter { !it.isBlank() }
        var candidates: List<String> = channelList ?: emptyList()
        if (candidates.isEmpty()) {
            val fallbackName = channelName.takeIf { !it.isBlank() }
            candidates = if (fallbackName != null) listOf(fallbackName) else emptyList()
        }
        val requiredLinks = candidates

        // A direct URL skips the catalog lookup. The name falls back to "Canal", and the category
        // is passed unchanged even when blank.
        if (!channelUrl.isBlank()) {
            playChannel(if (channelName.isBlank()) "Canal" else channelName, normalizeUrl(channelUrl), channelLogo, category, null)
            return
        }
        // No direct URL: look the channel up by name off the main thread
        thread(start = true, isDaemon = true, name = "launcher-channel-resolver") {
            val match = try {
                findBestChannel(CatalogDatabase(applicationContext), requiredLinks)
            } catch (e: Exception) {
                null
            }
            runOnUiThread {
                if (match == null) {
                    showToast("Canal não encontrado")
                    finish()
                } else {
                    // The "team1 x team2" label is used only when category is blank and both teams
                    // are present. Example: time1="Flamengo", time2="Vasco", no category gives
                    // "Flamengo x Vasco".
                    val label = if (category.isBlank() && !team1.isBlank() && !team2.isBlank()) "$team1 x $team2" else category
                    playChannel(if (channelName.isBlank()) match.name else channelName, match.url.orEmpty(), channelLogo, label, match)
                }
            }
        }
    }

    /**
     * Starts the player with a one-entry playlist. Every list extra holds exactly one element and
     * the index is 0. Each value is also written as a single "canal_*" extra.
     */
    fun playChannel(displayName: String, url: String, logoUrl: String, category: String, resolved: LiveItem?) {
        if (url.isBlank()) {
            showToast("Canal sem URL")
            finish()
        } else {
            // Without a resolved catalog item, the stream id is 0 and the EPG and category ids are
            // empty strings.
            val streamId = resolved?.resolveStreamId() ?: 0

            val epg = resolved?.epg ?: ""
            val epgChannelId = resolved?.epgChannelId ?: ""
            val categoryId = resolved?.categoryId ?: ""

            val intent = Intent(this, PlayerActivityTv::class.java)
            intent.putExtra("play_list_enabled", true)
            intent.putStringArrayListExtra("play_list_names", arrayListOf(displayName))
            intent.putStringArrayListExtra("play_list_urls", arrayListOf(url))
            intent.putStringArrayListExtra("play_list_logos", arrayListOf(logoUrl))
            // A blank category is shown as "Ao vivo", both in the list and in the single extra
            // below.
            intent.putStringArrayListExtra("play_list_categories", arrayListOf(if (category.isBlank()) "Ao vivo" else category))
            intent.putStringArrayListExtra("play_list_epg_aliases", arrayListOf(epg))
            intent.putIntegerArrayListExtra("play_list_stream_ids", arrayListOf(streamId))
            intent.putStringArrayListExtra("play_list_epg_channel_ids", arrayListOf(epgChannelId))
            intent.putStringArrayListExtra("play_list_category_ids", arrayListOf(categoryId))
            intent.putExtra("play_list_index", 0)
            intent.putExtra("url", url)
            intent.putExtra("canal_nome", displayName)
            intent.putExtra("canal_logo", logoUrl)
            intent.putExtra("play_list_category", if (category.isBlank()) "Ao vivo" else category)
            intent.putExtra("canal_epg", epg)
            intent.putExtra("canal_stream_id", streamId)
            intent.putExtra("canal_epg_channel_id", epgChannelId)
            intent.putExtra("canal_category_id", categoryId)
            intent.putExtra("opened_from_games", true)
            intent.putExtra("from_launcher", true)
            startActivitySafely(intent)
        }
    }

    /**
     * The activity is finished whether the launch succeeds or throws, so this screen never stays
     * open after a route is chosen.
     */
    private fun startActivitySafely(intent: Intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            showToast("Erro ao abrir no app-TV")
        } finally {
            finish()
        }
    }

    fun showToast(message: String) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
    }

    /**
     * Builds name queries from every requested channel. It collects catalog hits keyed by
     * normalized name, falls back to the whole live list if nothing matched, then scores
     * candidates against the first requested name only. With an empty channel list there are no
     * queries. The full list is scored against "" and every item gets 0, so the result is null.
     */
    fun findBestChannel(dao: CatalogDatabase, channels: List<String>): LiveItem? {
        val candidates = LinkedHashMap<String, LiveItem>()
        val queries = ArrayList<String>()
        // Expand each requested name with known aliases of the broadcaster
        for (value in channels) {
            val cleanValue = value.trim()
            // stripQuality returns normalized lowercase text, so the alias checks below compare
            // against lowercase, accent-free strings. Only the first matching broadcaster branch
            // adds aliases.
            val channelVal = stripQuality(cleanValue)
            val set = LinkedHashSet<String>()
            addIfNotBlank(set, cleanValue)
            addIfNotBlank(set, channelVal)
            if (channelVal.contains("bandsports") || channelVal.contains("band sports")) {
                addIfNotBlank(set, "Bandsports")
                addIfNotBlank(set, "Band Sports")
            } else if (channelVal.contains("sportv") || channelVal.contains("sport tv") || channelVal.contains("spor tv")) {
                addIfNotBlank(set, "SporTV")
                addIfNotBlank(set, "Sportv")
                addIfNotBlank(set, "Sport TV")
            } else if (channelVal.contains("disney")) {
                addIfNotBlank(set, "Disney+")
                addIfNotBlank(set, "Disney Plus")
                addIfNotBlank(set, "ESPN")
            } else if (channelVal.contains("espn")) {
                addIfNotBlank(set, "ESPN")
                addIfNotBlank(set, "Disney+")
            } else if (channelVal.contains("record")) {
                addIfNotBlank(set, "Record")
            } else if (channelVal.contains("sbt")) {
                addIfNotBlank(set, "SBT")
            } else if (channelVal.contains("youtube") || channelVal.contains("you tube")) {
                addIfNotBlank(set, "YouTube")
            } else if (channelVal.contains("caze") || channelVal.contains("cazetv") || channelVal.contains("caze tv")) {
                addIfNotBlank(set, "CAZÉTV")
                addIfNotBlank(set, "CazéTV")
                addIfNotBlank(set, "Caze TV")
            }
            // The set keeps insertion order and drops duplicates within one name.
            // queries.distinct() below removes duplicates across names.
            queries.addAll(set.toList())
        }

        // Each of the four lookups has its own try, so one failing query style does not stop the
        // others. Later hits with the same normalized name replace earlier ones in addCandidate.
        for (query in queries.distinct()) {
            try {
                addCandidate(candidates, dao.getLiveChannelByName(query))
            } catch (e: Exception) {
            }
            try {
                addCandidate(candidates, dao.searchLiveByName(1, query).firstOrNull())
            } catch (e: Exception) {
            }
            try {
                for (item in dao.searchLiveByName(20, query)) {
                    addCandidate(candidates, item)
                }
            } catch (e: Exception) {
            }
            try {
                for (item in dao.searchLive(query).take(20)) {
                    addCandidate(candidates, item)
                }
            } catch (e: Exception) {
            }
        }
        if (candidates.isEmpty()) {
            try {
                for (item in dao.listLiveItems()) {
                    addCandidate(candidates, item)
                }
            } catch (ignored: Exception) {
            }
        }

        // Scoring uses only the first requested name, even though queries came from all of them.
        val target = channels.firstOrNull() ?: ""
        // Score by exact name, partial name, broadcaster and quality; keep the best above 360
        val scored = candidates.values.map { item ->
            val name = item.name
            val targetKey = stripQuality(target)
            val itemKey = stripQuality(name)
            // Exact key match implies containment and the same provider key, so it scores
            // 1000+650+420 = 2070, or 2190 with matching quality. The 360 cutoff keeps any
            // containment or same-provider hit but rejects a quality match alone (120). Example:
            // target "SporTV 2 HD" against "Sportv 2 FHD" gives 2070 with no quality bonus.
            // Against "SporTV 3" it gives 420 from the provider alone.
            var score: Int
            if (!targetKey.isBlank() && !itemKey.isBlank()) {
                score = if (targetKey == itemKey) 1000 else 0
                if (itemKey.contains(targetKey) || targetKey.contains(itemKey)) {
                    score += 650
                }
                if (providerKey(targetKey) == providerKey(itemKey)) {
                    score += 420
                }
                val targetQuality = detectQuality(target)
                val itemQuality = detectQuality(name)
                if (!targetQuality.isBlank() && targetQuality == itemQuality) {
                    score += 120
                }
            } else {
                score = 0
            }
            Pair(item, score)
        }
        // On equal scores maxByOrNull keeps the first, which follows the candidates' insertion
        // order.
        return scored.filter { it.second >= 360 }.maxByOrNull { it.second }?.first
    }

    /**
     * Items without a name or a resolvable URL are skipped. Kept items are rebuilt with the URL
     * passed through normalizeUrl and keyed by normalizeText(name), so "CazéTV" and "cazetv" share
     * one slot.
     */
    private fun addCandidate(candidates: LinkedHashMap<String, LiveItem>, item: LiveItem?) {
        if (item == null) return
        val name = item.name.trim()
        val resolvedUrl = normalizeUrl(item.url)
        if (!name.isBlank() && !resolvedUrl.isBlank()) {
            candidates[normalizeText(name)] = LiveItem(item.name, item.logo, resolvedUrl, item.epg, item.category, item.streamId, item.epgChannelId, item.categoryId)
        }
    }

    companion object {
        private fun addIfNotBlank(set: LinkedHashSet<String>, value: String?) {
            if (value == null) return
            val cleanValue = value.trim()
            if (!cleanValue.isBlank()) set.add(cleanValue)
        }

        /**
         * Only String, Int, Float, Double and Boolean values are copied; extras of any other type
         * are silently left out.
         */
        private fun copyExtra(target: Intent, source: Intent, key: String) {
            if (source.hasExtra(key)) {
                val value = source.getExtras()?.get(key)
                when (value) {
                    is String -> target.putExtra(key, value)
                    is Int -> target.putExtra(key, value)
                    is Float -> target.putExtra(key, value)
                    is Double -> target.putExtra(key, value)
                    is Boolean -> target.putExtra(key, value)
                }
            }
        }

        /**
         * Keys are tried in order, extra before query parameter for each key, so an earlier key in
         * the query beats a later key in the extras. Example: query title="B" with extra
         * titulo="A" returns "B".
         */
        private fun getStringParam(intent: Intent, uri: Uri?, vararg keys: String): String {
            for (key in keys) {
                val extraString = intent.getStringExtra(key)?.trim() ?: ""
                if (!extraString.isBlank()) return extraString
                val queryString = uri?.getQueryParameter(key)?.trim() ?: ""
                if (!queryString.isBlank()) return queryString
            }
            return ""
        }

        private fun getIntParam(intent: Intent, uri: Uri?, vararg keys: String): Int {
            for (key in keys) {
                // Any extra type is read through toString, so both 42 and "42" parse. A value like
                // "42.0", a non-numeric one or a non-positive one counts as absent.
                val intExtra = if (intent.hasExtra(key)) intent.getExtras()?.get(key)?.toString()?.toIntOrNull() ?: 0 else 0
                if (intExtra > 0) return intExtra
                val intQuery = uri?.getQueryParameter(key)?.toIntOrNull() ?: 0
                if (intQuery > 0) return intQuery
            }
            return 0
        }

        @JvmStatic
        fun normalizeUrl(url: String?): String {
            val trimmed = url?.trim() ?: ""
            if (trimmed.isBlank()) return ""
            val startsWith = trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true)
            if (startsWith) return trimmed
            if (trimmed.startsWith("//")) return "https:$trimmed"
            // Relative paths are resolved against the server base
            return if (trimmed.startsWith("/")) ServerSessionManager.vxApiBase.trimEnd('/') + trimmed else ServerSessionManager.vxApiBase.trimEnd('/') + "/" + trimmed.trimStart('/')
        }

        /**
         * Strips accents by NFD decomposition and removal of combining marks, lowercases, and
         * turns "&" into " e ". Every run of other non-alphanumerics becomes one space. Example:
         * "Sportv & Cia HD" becomes "sportv e cia hd".
         */
        private fun normalizeText(value: String): String {
            val normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
            val noAccent = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("")
            val lowerCase = noAccent.lowercase(Locale.getDefault())
            val cleaned = lowerCase.replace("&", " e ", false)
            val match2 = Pattern.compile("[^a-z0-9]+").matcher(cleaned).replaceAll(" ")
            val separators = match2.trim()
            return Pattern.compile("\\s+").matcher(separators).replaceAll(" ")
        }

        private fun stripQuality(value: String): String {
            // Quality words are removed only as whole words after normalization, so "CazéTV FHD"
            // becomes "cazetv" while "hdtv" stays intact.
            val withoutQuality = Pattern.compile("\\b(fhd|full hd|hd|sd|4k|uhd)\\b").matcher(normalizeText(value)).replaceAll(" ")
            return Pattern.compile("\\s+").matcher(withoutQuality).replaceAll(" ").trim()
        }

        /**
         * Groups broadcaster variants under one key; names matching no group return their stripped
         * text, so two such names match only when equal. Disney and ESPN share the "disney" key.
         */
        private fun providerKey(value: String): String {
            val stripped = stripQuality(value)
            return if (stripped.contains("disney") || stripped.contains("espn")) "disney"
            else if (stripped.contains("sportv") || stripped.contains("spor tv") || stripped.contains("sport tv")) "sportv"
            else if (stripped.contains("premiere")) "premiere"
            else if (stripped.contains("bandsports") || stripped.contains("band sports")) "bandsports"
            else if (stripped.contains("record")) "record"
            else if (stripped.contains("youtube") || stripped.contains("you tube")) "youtube"
            else if (stripped.contains("caze") || stripped.contains("cazetv") || stripped.contains("caze tv")) "cazetv"
            else if (stripped.contains("sbt")) "sbt"
            else stripped
        }

        private fun detectQuality(value: String): String {
            val lowerCase = normalizeText(value)
            // Checks run in order 4k/uhd, fhd/full hd, then whole-word hd and sd. So "ESPN FHD" is
            // "fhd" and not "hd", and a name with no marker yields "", which never earns the
            // quality bonus.
            return if (lowerCase.contains("4k") || lowerCase.contains("uhd")) "4k" else if (lowerCase.contains("fhd") || lowerCase.contains("full hd")) "fhd" else if (Pattern.compile("\\bhd\\b").matcher(lowerCase).find()) "hd" else if (Pattern.compile("\\bsd\\b").matcher(lowerCase).find()) "sd" else ""
        }
    }
}
