/*
 * Shows one series' detail screen. It reads the name, poster, ids and return target from the
 * launching intent, fills the title, overview, rating and meta line, and sizes every block from
 * the screen's dp dimensions. Episode data comes from a get_series_info JSON that is loaded at
 * most once per activity instance and kept on disk per series id for six hours; fetchEpisodes
 * turns it into sorted Episode objects. Picking a season rebuilds the episode cards on a
 * single-thread executor, reading progress from SharedPreferences and CatalogDatabase, and posts
 * them back through mainHandler. Each load is tagged with a requestCounter token so stale results
 * are dropped. Play and D-pad handling use findResumeIndex to choose an episode, and launchPlayer
 * sends that season's playlist to SeriesPlayerActivity.
 */
package com.pribenia.flix

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.math.roundToInt

class SeriesDetailsActivity : LocalizedActivity(0) {

    /**
     * Backs favorites, watched flags, saved positions, episode names, series-id lookup and logo
     * URLs; every call into it is wrapped in try/catch, so a database failure degrades to defaults
     * instead of crashing.
     */
    lateinit var repo: CatalogDatabase

    /**
     * The "series_cache" store: per-URL done/position/duration keys and the last-watched season
     * and URL keys built from seriesKey().
     */
    private lateinit var prefs: SharedPreferences

    /**
     * The "iptv" store: server host, user and pass, plus the "ep_cache_<id>" timestamps that
     * decide whether the on-disk series info is still fresh.
     */
    lateinit var prefsIptv: SharedPreferences

    /**
     * Rating from the intent; showRating falls back to it when it is given a score that is not
     * positive.
     */
    private var rating: Float = 0f
    /**
     * List position handed back to the panel on back; onCreate clamps it to zero or more.
     */
    @JvmField var returnPosition = 0
    /**
     * TMDB id from the intent; zero or negative makes fetchSeriesLogo return an empty string
     * without any request.
     */
    @JvmField var tmdbId = 0

    // Cache em memória do get_series_info (carregado uma única vez)
    @Volatile
    private var seriesInfoLoaded = false

    @Volatile
    private var seriesInfoJson: String? = null

    @Volatile
    @JvmField var metaLoaded: Boolean = false

    lateinit var imgBackdrop: ImageView
    lateinit var imgSeriePoster: ImageView
    private lateinit var imgSerieTitleLogo: ImageView

    private lateinit var txtSerieTitle: TextView
    private lateinit var txtSerieMetaLine: TextView
    private lateinit var txtSerieOverview: TextView
    @JvmField var selectedSeasonView: View? = null
    private lateinit var ratingBar: TextView
    @JvmField var hasRestoredFocus = false
    private lateinit var txtAudio: TextView
    lateinit var loadingMeta: ProgressBar

    private lateinit var btnSeriesPlay: Button
    private lateinit var btnSeriesTrailer: Button
    lateinit var btnFavHeartSerie: ImageButton

    private var ratingValue: TextView? = null
    private var episodesCount: TextView? = null
    private lateinit var txtSeriesQualityValue: TextView
    private var audioChannels: TextView? = null

    private var backButton: ImageButton? = null
    lateinit var seasonContainer: LinearLayout

    lateinit var seasonScroll: HorizontalScrollView
    lateinit var episodesRecycler: RecyclerView
    lateinit var episodeAdapter: ContentAdapter

    /**
     * Read once when the activity object is constructed, so later changes in ServerSessionManager
     * are not seen here.
     */
    private val baseUrl = ServerSessionManager.vxBuildBase

    /**
     * Episodes of the season currently shown, replaced on the main thread by loadSeason;
     * launchPlayer uses it only when every entry belongs to selectedSeason.
     */
    @JvmField var episodes: List<Episode> = emptyList()
    /**
     * Every background result reaches views through this handler; onDestroy clears all of its
     * pending callbacks.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val itemList = ArrayList<Int>()
    /**
     * -1 means no season chosen yet; launchPlayer does nothing and onResume skips reloading while
     * it is not positive.
     */
    @JvmField var selectedSeason = -1

    @JvmField var seriesName = ""
    @JvmField var posterUrl = ""
    @JvmField var category = ""
    @JvmField var seriesId = ""
    private var year = ""
    @JvmField var returnSection = "series"
    private var genre = ""
    @JvmField var trailerUrl = ""

    /**
     * Guards the one-time load in getSeriesInfoJson, so concurrent callers cause only one disk
     * read or network request.
     */
    private val seriesInfoLock = Any()

    /**
     * Used for the TMDB image request in fetchSeriesLogo.
     */
    @JvmField val httpClient = OkHttpClient()

    /**
     * Created on first use by httpGet for the panel API request.
     */
    private val apiClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Poster loads get 22 px rounded corners. Hardware bitmaps are disallowed, which keeps the
     * decoded bitmap in a software configuration.
     */
    @JvmField val posterOptions: RequestOptions =
        RequestOptions().transform(RoundedCorners(22)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).dontAnimate().disallowHardwareConfig()

    @JvmField val logoOptions: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .skipMemoryCache(false)
        .dontAnimate()
        .disallowHardwareConfig()

    /**
     * When non-blank, currentBackdrop returns this ahead of the backdrop view's tag and the poster
     * URL.
     */
    @JvmField var backdropOverride = ""
    /**
     * Full list of every season's episodes; loadSeason and launchPlayer filter it by season
     * number.
     */
    @JvmField var allEpisodes: List<Episode> = emptyList()

    /**
     * Token source: loadSeason takes a new value per request and onDestroy bumps it, so any work
     * holding an older value discards its result.
     */
    @JvmField val requestCounter = AtomicInteger(0)
    /**
     * A single thread, so season loads run one at a time in submission order and a queued stale
     * load exits at its first token check.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        const val ZERO_INDEX = 0
    }

    // ================= PREFS =================

    fun getPrefString(key: String): String {
        // Reads a value that may have been stored under a different type: a ClassCastException
        // falls back to the raw map entry's toString, and a missing key gives "".
        return try {
            prefs.getString(key, "") ?: ""
        } catch (_: ClassCastException) {
            prefs.all[key]?.toString() ?: ""
        }
    }

    /**
     * Returns -1 when the key is missing or unparsable; a stored Long or Double is truncated by
     * toInt and a String such as "3" is parsed.
     */
    fun getPrefInt(key: String): Int {
        return try {
            prefs.getInt(key, -1)
        } catch (_: ClassCastException) {
            when (val value = prefs.all[key]) {
                is Number -> value.toInt()
                is String -> value.toIntOrNull() ?: -1
                else -> -1
            }
        }
    }

    /**
     * Never returns a negative value: a missing key, an unparsable string or a stored -5 all give
     * 0, and a stored String "1200" gives 1200.
     */
    fun getPrefLong(key: String): Long {
        return try {
            prefs.getLong(key, 0L).coerceAtLeast(0L)
        } catch (_: ClassCastException) {
            when (val value = prefs.all[key]) {
                is Number -> value.toLong().coerceAtLeast(0L)
                is String -> value.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
                else -> 0L
            }
        }
    }

    /**
     * All three keys depend on seriesName, so resume data follows the displayed name rather than
     * seriesId.
     */
    fun lastSeasonNumKey(): String = "series_last_seasonnum_" + seriesKey()

    fun lastUrlKey(): String = "series_last_url_" + seriesKey()

    /**
     * Per-season variant; for season 2 the key ends in "_s2". findResumeIndex checks it before the
     * series-wide key.
     */
    fun lastUrlKeyForSeason(season: Int): String = "series_last_url_" + seriesKey() + "_s" + season

    /**
     * Decomposes the trimmed name to NFD, removes combining accent marks, lowercases with the root
     * locale and returns the decimal String.hashCode. "Série " and "serie" therefore give the same
     * key. The hash can be negative, so the key may contain a minus sign.
     */
    fun seriesKey(): String {
        val normalized = Normalizer.normalize(seriesName.trim(), Normalizer.Form.NFD)
        val stripped = Regex("\\p{InCombiningDiacriticalMarks}+").replace(normalized, "")
        return stripped.lowercase(Locale.ROOT).hashCode().toString()
    }

    // ================= NOMES =================

    private fun normalizeName(input: String): String {
        var s = input.trim().lowercase(Locale.ROOT)
        s = Normalizer.normalize(s, Normalizer.Form.NFD)
        s = "\\p{InCombiningDiacriticalMarks}+".toRegex().replace(s, "")
        s = "\\b(the|a|an|o|a|os|as|serie|series|temporada|dublado|legendado|hd|fhd|uhd|4k)\\b".toRegex().replace(s, " ")
        s = "[^a-z0-9 ]".toRegex().replace(s, " ")
        s = "\\s+".toRegex().replace(s, " ").trim()
        return s
    }

    /**
     * Cleans a title for display or comparison: accents removed, then parenthesised years, any
     * remaining run of four digits, and bracketed or parenthesised text. Example "Dark (2017) [L]"
     * becomes "dark (2017) [l]", then "dark  [l]", then "dark  ", and finally "dark".
     */
    fun normalizeTitle(raw: String): String {
        var s = raw.lowercase(Locale.ROOT)
        s = Normalizer.normalize(s, Normalizer.Form.NFD)
        s = "\\p{InCombiningDiacriticalMarks}+".toRegex().replace(s, "")
        return s
            .replace("\\(\\d{4}\\)".toRegex(), "")
            .replace("\\d{4}".toRegex(), "")
            .replace("\\[[^]]*]".toRegex(), "")
            .replace("\\([^)]*\\)".toRegex(), "")
            .replace("\\b(l|dublado|legendado|hd|fhd|uhd|4k)\\b".toRegex(), "")
            .replace("[^a-z0-9 ]".toRegex(), " ")
            .replace("\\s+".toRegex(), " ")
            .trim()
    }

    /**
     * Picks the result whose "name", or "original_name" when the name is blank, best matches
     * targetName after normalizeName. Results with no usable name are skipped. Every other result
     * scores at least 0, which beats the starting -1, so the result is null only when no entry has
     * a name. Ties keep the earlier result, and a perfect 100 returns at once.
     */
    fun findBestMatch(results: JSONArray, targetName: String): JSONObject? {
        val target = normalizeName(targetName)

        var best: JSONObject? = null
        var bestScore = -1

        for (i in 0 until results.length()) {
            val obj = results.optJSONObject(i) ?: continue
            val rawName = obj.optString("name").ifBlank { obj.optString("original_name") }
            val value = rawName.trim()
            if (value.isBlank()) continue

            val candidate = normalizeName(value)

            // Pontuação: igualdade > palavras em comum (com bônus de prefixo e penalidade por palavras extras)
            val score = when {
                // A target or candidate that normalizes to nothing, for example a name made only
                // of filtered words such as "HD Series", scores 0 rather than counting as equal.
                target.isBlank() || candidate.isBlank() -> 0
                candidate == target -> 100
                else -> {
                    val a = target.split(" ")
                        .filter { it.isNotBlank() }
                    val b = candidate.split(" ")
                        .filter { it.isNotBlank() }
                    if (a.isEmpty() || b.isEmpty()) 0 else {
                        // Counts target words found anywhere in the candidate, so the score is the
                        // share of the target that is covered. Words are compared whole, so "bad"
                        // does not match "badly".
                        val common = a.count { word -> b.any { it == word } }
                        val missing = (b.size - common).coerceAtLeast(0)
                        // Example: target "breaking bad" and candidate "breaking bad el camino"
                        // give 2 common words out of 2, which is 100. The prefix bonus adds 12 and
                        // the 2 extra words subtract 36, for a clamped total of 76.
                        val prefixBonus = if (candidate.startsWith(target) || target.startsWith(candidate)) 12 else 0
                        ((common * 100 / a.size.coerceAtLeast(1)) + prefixBonus - missing * 18).coerceIn(0, 100)
                    }
                }
            }

            if (score > bestScore) {
                bestScore = score
                best = obj
            }
            if (score >= 100) return best
        }

        return best
    }

    /**
     * Reads the "videos.results" array. Only YouTube entries with a key count. An official Trailer
     * wins at once; otherwise the last Trailer seen is kept; failing that, the first YouTube key
     * of any type is used. Returns "" when nothing qualifies or parsing throws.
     */
    fun extractTrailerUrl(obj: JSONObject): String {
        return try {
            val videos = obj.optJSONObject("videos") ?: return ""
            val results = videos.optJSONArray("results") ?: return ""
            var bestKey = ""
            var firstKey = ""
            for (i in 0 until results.length()) {
                val v = results.optJSONObject(i) ?: continue
                if (!v.optString("site", "").equals("YouTube", true)) continue
                val key = v.optString("key", "").trim()
                if (key.isBlank()) continue
                if (firstKey.isBlank()) firstKey = key
                if (v.optString("type", "").equals("Trailer", true)) {
                    if (v.optBoolean("official", false)) {
                        bestKey = key
                        break
                    }
                    bestKey = key
                }
            }
            val chosen = bestKey.ifBlank { firstKey }
            if (chosen.isBlank()) "" else "https://www.youtube.com/watch?v=$chosen"
        } catch (_: Exception) {
            ""
        }
    }

    // ================= TMDB =================

    fun fetchSeriesLogo(tmdbId: Int): String {
        // Blocking HTTP call, so it must run off the main thread, as the titleLogoTask thread in
        // onCreate does. Returns "" for a missing id, a non-2xx response, no "logos" array, or any
        // exception.
        if (tmdbId <= 0) return ""

        return try {
            val url = "${AppConfig.tmdbApiUrl()}/tv/$tmdbId/images?api_key=${PanelConfig.getTmdbApiKey()}" +
                "&include_image_language=${FlixUtils.getAcceptLanguageList()}"
            val req = Request.Builder().url(url).build()
            val resp = httpClient.newCall(req).execute()
            if (!resp.isSuccessful) {
                resp.close()
                return ""
            }

            val json = JSONObject(resp.body?.string() ?: "{}")
            val logos = json.optJSONArray("logos") ?: return ""

            // prioridade: pt -> en -> sem idioma
            var chosen = ""
            // Three passes in priority order; the "" pass accepts only logos whose iso_639_1 is
            // blank. The first logo with a non-blank file_path in the earliest matching pass wins.
            for (lang in listOf("pt", "en", "")) {
                for (i in 0 until logos.length()) {
                    val obj = logos.optJSONObject(i) ?: continue
                    val iso = obj.optString("iso_639_1", "")
                    val path = obj.optString("file_path", "")
                    if (path.isBlank()) continue
                    if (iso == lang || (lang.isBlank() && iso.isBlank())) {
                        chosen = path
                        break
                    }
                }
                if (chosen.isNotBlank()) break
            }
            // When no logo matches any of the three languages, the first entry is used whatever
            // its language; its path may still be blank, which yields "".
            if (chosen.isBlank() && logos.length() > 0) {
                chosen = logos.optJSONObject(0)?.optString("file_path", "") ?: ""
            }

            // Paths are appended to the w500 size segment, so a path such as "/abc.png" becomes
            // ".../w500/abc.png".
            if (chosen.isBlank()) "" else "${AppConfig.tmdbImageUrl()}/w500$chosen"
        } catch (_: Exception) {
            ""
        }
    }

    // ================= UTILS =================

    private fun styleButton(height: Int, compact: Boolean, button: Button, width: Int, weight: Float, marginEnd: Int) {
        val lp = button.layoutParams as? LinearLayout.LayoutParams
            ?: LinearLayout.LayoutParams(dp(width), dp(height))

        lp.height = dp(height)
        lp.width = if (weight > 0f) 0 else dp(width)
        lp.weight = weight
        lp.marginEnd = dp(marginEnd)
        button.layoutParams = lp

        button.textSize = if (compact) 12f else 15f
        button.setPadding(
            dp(if (compact) 7 else 12), 0, dp(if (compact) 7 else 12), 0
        )
    }

    fun stripQuery(url: String): String {
        val t = url.trim()
        val cut = t.indexOf('?')
        return if (cut >= 0) t.substring(0, cut) else t
    }

    /**
     * Prefers the database episode name over the Episode title. Episode 3 named "Pilot" gives "E03
     * • Pilot", and with no name at all just "E03".
     */
    fun buildEpisodeTitle(ep: Episode, infoName: String?): String {
        val title = infoName?.trim().orEmpty().ifBlank { ep.title.trim() }
        val number = ep.episode.toString().padStart(2, '0')
        return if (title.isNotBlank()) "E$number \u2022 $title" else "E$number"
    }

    /**
     * Never returns less than the input: on a 0.75 density screen dp(40) computes 30 and returns
     * 40, while at density 2.0 it returns 80.
     */
    fun dp(value: Int): Int {
        val px = (value * resources.displayMetrics.density).roundToInt()
        return if (px >= value) px else value
    }

    /**
     * Returns null for ids absent from the current layout, so optional widgets can be skipped or
     * replaced by detached fallbacks.
     */
    fun optionalView(id: Int): View? {
        return try {
            findViewById<View>(id)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Progress may be saved under either the original host or the configured host, so lookups try
     * both. Blank and duplicate entries are removed, which leaves one URL when the host already
     * matches.
     */
    fun urlCandidates(ep: Episode): List<String> {
        return listOf(ep.url.trim(), rewriteHost(ep.url).trim())
            .filter { it.isNotBlank() }
            .distinct()
    }

    /** Troca o host da URL do episódio pelo host IPTV configurado atualmente. */
    fun rewriteHost(url: String): String {
        var result = url
        try {
            val host = (prefsIptv.getString("host", "") ?: "").trim().trimEnd('/')
            if (host.isBlank()) return url
            val path = Uri.parse(url.trim()).encodedPath ?: return url
            if (path.isNotBlank()) result = host + path
        } catch (_: Exception) {
        }
        return result
    }

    /**
     * Creates the iptv_cache directory on every call if it is missing, so writers do not need to.
     */
    private fun episodesCacheFile(seriesId: String): File {
        val dir = File(filesDir, "iptv_cache")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "episodes_$seriesId.json")
    }

    /**
     * Fallback order is backdropOverride, then a non-blank String tag on imgBackdrop, then
     * posterUrl; an exception also yields posterUrl.
     */
    fun currentBackdrop(): String {
        return try {
            if (backdropOverride.isNotBlank()) return backdropOverride
            val tag = imgBackdrop.tag as? String
            tag?.takeIf { it.isNotBlank() } ?: posterUrl
        } catch (_: Exception) {
            posterUrl
        }
    }

    // ================= PROGRESSO =================

    fun isEpisodeDone(ep: Episode, doneKeys: Set<String>?): Boolean {
        val key = "${ep.season}:${ep.episode}"
        val doneByUrl = urlCandidates(ep).any { url ->
            val prefKey = "series_done_$url"
            try {
                prefs.getBoolean(prefKey, false)
            } catch (_: ClassCastException) {
                when (val value = prefs.all[prefKey]) {
                    is Boolean -> value
                    is Number -> value.toInt() != 0
                    is String -> value.equals("true", true) || value == "1"
                    else -> false
                }
            }
        }
        if (doneKeys != null) {
            return doneKeys.contains(key) || doneByUrl
        }
        if (doneByUrl) return true
        return try {
            repo.isEpisodeWatched(seriesName.trim(), ep.season, ep.episode)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns 100 for a finished episode. Otherwise it takes the largest saved position and the
     * largest duration across both candidate URLs. The stored position comes from the map when it
     * has the URL, else from the database. Example: 2,700,000 of 3,000,000 ms gives 90; 2,920,000
     * gives 97, which is raised to 100. A zero duration or position gives 0.
     */
    fun progressPercent(ep: Episode, doneKeys: Set<String>?, positions: Map<String, Long>): Int {
        return try {
            if (isEpisodeDone(ep, doneKeys)) return 100
            val urls = urlCandidates(ep)
            if (urls.isEmpty()) return 0
            var duration = 0L
            var position = 0L
            for (url in urls) {
                val saved = getPrefLong("series_pos_$url")
                val stored = positions[url] ?: try {
                    repo.getSeriesPosition(url)
                } catch (_: Exception) {
                    0L
                }
                val dur = getPrefLong("series_dur_$url")
                position = maxOf(position, maxOf(saved, stored))
                duration = maxOf(duration, dur)
            }
            if (duration > 0L && position > 0L) {
                var percent = (position * 100.0 / duration).toInt().coerceIn(0, 100)
                // Quase no fim conta como assistido
                if (percent >= 97) percent = 100
                percent
            } else {
                0
            }
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Resume order: the unwatched card whose host-rewritten URL equals the season's saved URL;
     * then the series-wide saved URL, only when the saved season equals this one; then the first
     * unwatched card; then 0. A watched card matching a saved URL is skipped.
     */
    fun findResumeIndex(season: Int, items: List<SeriesEpisodeCardModel>): Int {
        if (items.isEmpty()) return 0
        val seasonUrl = getPrefString(lastUrlKeyForSeason(season))
        val lastUrl = getPrefString(lastUrlKey())
        val lastSeason = getPrefInt(lastSeasonNumKey())
        if (seasonUrl.isNotBlank()) {
            val index = items.indexOfFirst { rewriteHost(it.item.url) == seasonUrl && !it.watched }
            if (index >= 0) return index
        }
        if (lastUrl.isNotBlank() && lastSeason == season) {
            val index = items.indexOfFirst { rewriteHost(it.item.url) == lastUrl && !it.watched }
            if (index >= 0) return index
        }
        val firstUnwatched = items.indexOfFirst { !it.watched }
        return if (firstUnwatched >= 0) firstUnwatched else 0
    }

    // ================= UI =================

    private fun enterImmersiveMode() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                window.insetsController?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // Imersivo fixo: oculta barras de status e navegação
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = 5894
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Finds the first season button whose text contains the two-digit number: season 1 matches
     * "T01". When none matches, selectedSeason still changes and the season still loads. The
     * number is also stored under "series_last_season_" plus seriesKey().
     */
    fun selectSeason(season: Int, focusEpisodes: Boolean) {
        for (i in 0 until seasonContainer.childCount) {
            seasonContainer.getChildAt(i).isSelected = false
        }
        val label = season.toString().padStart(2, '0')
        var match: View? = null
        for (i in 0 until seasonContainer.childCount) {
            val child = seasonContainer.getChildAt(i)
            if (child is Button && (child.text?.toString() ?: "").contains(label)) {
                match = child
                break
            }
        }
        (match as? Button)?.isSelected = true
        selectedSeason = season
        prefs.edit().putInt("series_last_season_" + seriesKey(), season).apply()
        loadSeason(season, focusEpisodes)
    }

    /**
     * D-pad focus target: the remembered selectedSeasonView, else the selected button, else the
     * first child; null only when there are no season buttons.
     */
    private fun focusTargetSeasonView(): View? {
        selectedSeasonView?.let { return it }
        for (i in 0 until seasonContainer.childCount) {
            val child = seasonContainer.getChildAt(i)
            if (child.isSelected) return child
        }
        return if (seasonContainer.childCount > 0) seasonContainer.getChildAt(0) else null
    }

    /**
     * Posted so widths are measured first. Centres the view: with a 1000 px scroller and a 200 px
     * view at left 1200, the target is 1200 - 400 = 800; it is never negative.
     */
    private fun scrollSeasonIntoView(view: View) {
        try {
            seasonScroll.post {
                val target = (view.left - (seasonScroll.width - view.width) / 2).coerceAtLeast(0)
                seasonScroll.smoothScrollTo(target, 0)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Shows "Full HD" only when the name plus category mentions FHD or 1080 and neither 4K nor
     * UHD; every other case, including no tag at all, shows "Ultra HD".
     */
    fun updateInfoBadges(count: Int) {
        try {
            episodesCount?.text = if (count > 0) "$count Epis\u00f3dios" else "Epis\u00f3dios"
            if (::txtSeriesQualityValue.isInitialized) {
                val tags = "$seriesName $category".uppercase(Locale.getDefault())
                txtSeriesQualityValue.text =
                    if (!tags.contains("4K") && !tags.contains("UHD") && (tags.contains("FHD") || tags.contains("1080"))) {
                        "Full HD"
                    } else {
                        "Ultra HD"
                    }
            }
            audioChannels?.text = "5.1 \u00c1udio"
        } catch (_: Exception) {
        }
    }

    /**
     * Takes the first four characters of releaseYear, else of the intent year, and drops them
     * unless there are exactly four. For example "2019-05-01" gives "2019". A category that just
     * says series is not shown as a genre. The result looks like "2019  •  Séries  •  Drama";
     * blanks and duplicates are dropped.
     */
    private fun updateMetaLine(releaseYear: String) {
        val yearText = releaseYear.trim().take(4).takeIf { it.length == 4 }
            ?: year.trim().take(4).takeIf { it.length == 4 }
            ?: ""
        var genreText = genre.trim()
        if (genreText.isBlank()) {
            val cat = category.trim()
            genreText = if (cat.equals("series", true) || cat.equals("s\u00e9rie", true) || cat.equals("s\u00e9ries", true)) {
                ""
            } else {
                cat
            }
        }
        txtSerieMetaLine.text = listOf(yearText, "S\u00e9ries", genreText)
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString("  \u2022  ")
    }

    /**
     * A score that is not positive, NaN included, falls back to the intent rating. The score is
     * capped at 10 and halved to stars with Math.rint, which rounds half to even: 7.3 gives 3.65,
     * so 4 stars and "7.3"; 5.0 gives 2.5, so 2 stars. With no positive value it shows five empty
     * stars and "--".
     */
    fun showRating(score: Double) {
        try {
            var value = score
            if (!(value > 0.0)) {
                value = if (rating > 0f) rating.toDouble() else 0.0
            }
            val clamped = value.coerceAtMost(10.0)
            // Nota de 0-10 convertida para 0-5 estrelas
            val stars = if (clamped > 0.0) Math.rint((clamped / 2.0).coerceAtMost(5.0)).toInt() else 0
            val text = buildString {
                for (i in 1 until 6) append(if (i <= stars) '\u2605' else '\u2606')
            }
            ratingBar.text = text
            ratingBar.setTextColor(Color.parseColor("#1680FF"))
            ratingBar.visibility = View.VISIBLE
            ratingValue?.text = if (clamped > 0.0) String.format(Locale.getDefault(), "%.1f", clamped) else "--"
        } catch (_: Exception) {
        }
    }

    /**
     * Builds the playlist for selectedSeason. The current list is rebuilt from allEpisodes when it
     * is empty or holds another season; the rebuild keeps the first entry of each season:episode
     * pair and sorts by episode. The index is clamped to the list, so 99 on a 10-episode season
     * starts at the last one. Database name lookups run on the calling thread.
     */
    fun launchPlayer(index: Int) {
        val season = selectedSeason
        if (season <= 0) return

        var list: List<Episode> = episodes
        if (list.isEmpty() || list.any { it.season != season }) {
            val seen = HashSet<String>()
            list = allEpisodes
                .filter { it.season == season }
                .filter { seen.add("${it.season}:${it.episode}") }
                .sortedWith(compareBy { it.episode })
        }
        if (list.isEmpty()) return

        val urls = ArrayList<String>(list.size)
        val titles = ArrayList<String>(list.size)
        val seasons = ArrayList<Int>(list.size)
        val numbers = ArrayList<Int>(list.size)
        val start = index.coerceIn(0, list.lastIndex)
        for (ep in list) {
            urls.add(rewriteHost(ep.url))
            val infoTitle = try {
                repo.getEpisode(seriesId.ifBlank { seriesName }, ep.season, ep.episode)?.name
            } catch (_: Exception) {
                null
            }
            titles.add(buildEpisodeTitle(ep, infoTitle))
            seasons.add(ep.season)
            numbers.add(ep.episode)
        }

        // The "episode_title" extra pads the episode to three digits, so season 1 episode 5 of
        // "Dark" gives "Dark S01E005", while the "titles" list uses buildEpisodeTitle.
        val current = list[start]
        val intent = Intent(this, SeriesPlayerActivity::class.java)
        intent.putStringArrayListExtra("playlist", urls)
        intent.putStringArrayListExtra("titles", titles)
        intent.putIntegerArrayListExtra("season_numbers", seasons)
        intent.putIntegerArrayListExtra("episode_numbers", numbers)
        intent.putExtra("index", start)
        intent.putExtra("serie_name", seriesName)
        intent.putExtra("serie_cover", posterUrl)
        intent.putExtra("backdrop", currentBackdrop())
        intent.putExtra("return_to_series_details", true)
        intent.putExtra("season", current.season)
        intent.putExtra("episode", current.episode)
        intent.putExtra(
            "episode_title",
            seriesName + " S" + current.season.toString().padStart(2, '0') + "E" + current.episode.toString().padStart(3, '0')
        )
        startActivity(intent)
    }

    /**
     * Hides the poster column and both stats blocks on portrait phones. Otherwise the stats
     * visibility is set first, because the poster height subtracts the space of the visible stats
     * rows. Example at 1280×720 dp: available is 720 - 72 - 26 - (50 + 56) - 8 = 508, the height
     * is min(492, 508) = 492, and the width is min(325, 294) = 294.
     */
    private fun layoutPosterColumn() {
        try {
            val metrics = resources.displayMetrics
            val density = metrics.density.coerceAtLeast(1f)
            val widthDp = (metrics.widthPixels / density).toInt()
            val heightDp = (metrics.heightPixels / density).toInt()
            // uiMode 4 = TV
            val isTv = (resources.configuration.uiMode and 0xf) == 4
            val portraitPhone = !isTv && heightDp > widthDp && widthDp < 700
            val tiny = heightDp < 520
            val compact = heightDp < 700

            val statsSmall: View? = findViewById(R.id.seriesStatsSmall)
            val statsLarge: View? = findViewById(R.id.seriesStatsLarge)
            if (portraitPhone) {
                findViewById<View>(R.id.posterColumn)?.visibility = View.GONE
                statsSmall?.visibility = View.GONE
                statsLarge?.visibility = View.GONE
                return
            }
            findViewById<View>(R.id.posterColumn)?.visibility = View.VISIBLE
            statsSmall?.visibility = if (tiny) View.GONE else View.VISIBLE
            statsLarge?.visibility = if (!compact && widthDp >= 1050) View.VISIBLE else View.GONE

            val available = heightDp -
                (if (tiny) 44 else if (compact) 56 else 72) -
                (if (tiny) 12 else if (compact) 18 else 26) -
                ((if (statsSmall != null && statsSmall.visibility == View.VISIBLE) 50 else 0) +
                    (if (statsLarge != null && statsLarge.visibility == View.VISIBLE) 56 else 0)) -
                8
            val minHeight = if (tiny) 170 else 230
            // The available space is raised to minHeight before the cap is applied, so the poster
            // is at least 230 dp, or 170 dp when tiny, even when the space runs out.
            var posterHeight = minOf(if (compact) 430 else 492, available.coerceAtLeast(minHeight))
            posterHeight = posterHeight.coerceAtLeast(minHeight)
            var posterWidth = minOf(
                (posterHeight * 0.662f).toInt(),
                (widthDp * (if (widthDp < 1100) 0.23f else 0.255f)).toInt()
            )
            posterWidth = posterWidth.coerceAtLeast(if (tiny) 112 else 150)
            val columnPadding = if (compact) 18 else 28

            val column: View? = findViewById(R.id.posterColumn)
            if (column != null) {
                (column.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.width = dp(columnPadding + posterWidth)
                    lp.marginEnd = dp(if (widthDp >= 1100) 34 else 18)
                    column.layoutParams = lp
                }
            }
            val frame: View? = findViewById(R.id.posterFrame)
            if (frame != null) {
                (frame.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.width = dp(posterWidth)
                    lp.height = dp(posterHeight)
                    frame.layoutParams = lp
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Uses different breakpoints from layoutPosterColumn: small is height < 520 or width < 640,
     * and compact is height < 700 or width < 1050. onCreate runs it again 260 ms later and
     * onResume runs it each time. Any exception stops the rest of the pass silently.
     */
    private fun applyResponsiveLayout() {
        try {
            val metrics = resources.displayMetrics
            val density = metrics.density.coerceAtLeast(1f)
            val widthDp = (metrics.widthPixels / density).toInt()
            val heightDp = (metrics.heightPixels / density).toInt()
            val isTv = (resources.configuration.uiMode and 0xf) == 4
            val portraitPhone = !isTv && heightDp > widthDp && widthDp < 700
            val small = heightDp < 520 || widthDp < 640
            val compact = heightDp < 700 || widthDp < 1050
            val topBarHeight = if (!portraitPhone && !small) (if (compact) 56 else 72) else 44

            findViewById<View>(R.id.rootLayout)?.setPadding(0, 0, 0, 0)

            val topBar: View? = findViewById(R.id.topBar)
            if (topBar != null) {
                topBar.layoutParams?.let { lp ->
                    lp.height = dp(topBarHeight)
                    topBar.layoutParams = lp
                }
                topBar.setPadding(dp(if (compact) 10 else 28), 0, dp(if (compact) 14 else 34), 0)
            }

            backButton?.layoutParams?.let { lp ->
                lp.width = dp(if (compact) 40 else 52)
                lp.height = dp(if (!compact) 52 else 40)
                backButton?.layoutParams = lp
            }

            (optionalView(R.id.imgLogo) as ImageView?)?.layoutParams?.let { lp ->
                lp.width = dp(if (compact) 108 else 154)
                lp.height = dp(if (compact) 38 else 50)
                (optionalView(R.id.imgLogo) as ImageView?)?.layoutParams = lp
            }

            findViewById<View>(R.id.metaPanel)?.setPadding(
                dp(if (portraitPhone) 14 else if (compact) 22 else 52),
                dp(if (small) 2 else 4),
                dp(if (!portraitPhone) (if (compact) 22 else 44) else 14),
                dp(if (small) 6 else if (compact) 10 else 22)
            )

            // Poster sizing and text sizes are recomputed within the same pass so they follow the
            // same screen metrics.
            layoutPosterColumn()
            applyTextSizes()

            txtSerieMetaLine.textSize = if (compact) 12f else 15f

            val actions = optionalView(R.id.actionButtons) as LinearLayout?
            if (actions != null) {
                (actions.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.topMargin = dp(if (small) 7 else if (compact) 12 else 22)
                    actions.layoutParams = lp
                }
            }

            val buttonHeight = if (compact) 42 else 56
            val heartWidth = if (compact) 42 else 56
            // Weights apply only on portrait phones, where styleButton then sets each button width
            // to 0 and the buttons split the row; elsewhere the fixed dp widths are used.
            val playWeight = if (portraitPhone) 1.15f else 0f
            val trailerWeight = if (portraitPhone) 0.95f else 0f
            val extraButton = optionalView(R.id.btnSeriesEpisodes) as Button?
            styleButton(buttonHeight, compact, btnSeriesPlay, if (compact) 132 else 178, playWeight, if (compact) 6 else 12)
            styleButton(buttonHeight, compact, btnSeriesTrailer, if (compact) 108 else 148, trailerWeight, if (compact) 6 else 12)
            if (extraButton != null) {
                styleButton(
                    buttonHeight, compact, extraButton, if (compact) 126 else 166,
                    if (portraitPhone) 1.05f else 0f, if (compact) 6 else 12
                )
            }

            (btnFavHeartSerie.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.width = dp(heartWidth)
                lp.height = dp(buttonHeight)
                lp.weight = 0f
                btnFavHeartSerie.layoutParams = lp
            }

            (txtSerieOverview.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin = dp(if (small) 7 else if (compact) 11 else 20)
                txtSerieOverview.layoutParams = lp
            }

            (optionalView(R.id.txtSeasonsLabel) as TextView?)?.let { label ->
                label.textSize = if (compact) 14f else 17f
                (label.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.topMargin = dp(if (small) 6 else if (compact) 10 else 18)
                    label.layoutParams = lp
                }
            }

            seasonScroll.layoutParams?.let { lp ->
                lp.height = dp(if (small) 38 else if (compact) 44 else 50)
                seasonScroll.layoutParams = lp
            }
            (seasonScroll.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin = dp(if (compact) 3 else 6)
                seasonScroll.layoutParams = lp
            }

            (optionalView(R.id.txtEpisodesLabel) as TextView?)?.let { label ->
                label.textSize = if (compact) 14f else 17f
                (label.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.topMargin = dp(if (small) 4 else if (compact) 6 else 10)
                    label.layoutParams = lp
                }
            }

            // The episode row gets a fixed height of 116, 132 or 154 dp. Clipping is disabled so
            // that focused cards can draw past the padding.
            episodesRecycler.layoutParams?.let { lp ->
                lp.height = dp(if (small) 116 else if (compact) 132 else 154)
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.topMargin = dp(if (compact) 4 else 7)
                }
                episodesRecycler.layoutParams = lp
            }
            episodesRecycler.setPadding(dp(4), dp(3), dp(if (compact) 10 else 18), dp(4))
            episodesRecycler.clipChildren = false
            episodesRecycler.clipToPadding = false
        } catch (_: Exception) {
        }
    }

    /**
     * Title size steps from 22 sp on portrait phones up to 42 sp at 1500 dp width and above. The
     * overview is limited to two ellipsized lines; setOverview calls this again after every text
     * change.
     */
    private fun applyTextSizes() {
        try {
            val metrics = resources.displayMetrics
            val density = metrics.density.coerceAtLeast(1f)
            val widthDp = (metrics.widthPixels / density).toInt()
            val heightDp = (metrics.heightPixels / density).toInt()
            val isTv = (resources.configuration.uiMode and 0xf) == 4
            val portraitPhone = !isTv && heightDp > widthDp && widthDp < 700
            val small = heightDp < 520 || widthDp < 640
            val compact = heightDp < 700 || widthDp < 1050

            txtSerieTitle.textSize = when {
                portraitPhone -> 22f
                small -> 25f
                compact -> 31f
                widthDp < 1500 -> 37f
                else -> 42f
            }
            txtSerieOverview.textSize = if (!portraitPhone && !small) (if (compact) 12.5f else 14f) else 11.5f
            txtSerieTitle.maxLines = if (small) 1 else 2
            txtSerieTitle.ellipsize = TextUtils.TruncateAt.END
            txtSerieOverview.setSingleLine(false)
            txtSerieOverview.maxLines = 2
            txtSerieOverview.minLines = 1
            txtSerieOverview.ellipsize = TextUtils.TruncateAt.END
            txtSerieOverview.includeFontPadding = false
            txtSerieOverview.isVerticalScrollBarEnabled = false
            txtSerieOverview.setHorizontallyScrolling(false)
            txtSerieOverview.setLineSpacing(0f, 1.05f)
        } catch (_: Exception) {
        }
    }

    /**
     * Blank arguments leave the current overview, genre and trailer unchanged, while rating and
     * meta line are always redrawn. A non-blank audio string hides txtAudio. A media URL is stored
     * as the logo under the series name and, when known, under seriesId too.
     */
    fun applyMeta(
        overview: String,
        mediaUrl: String,
        score: Double,
        releaseYear: String,
        audio: String,
        genres: String,
        trailer: String
    ) {
        if (overview.isNotBlank()) setOverview(overview)
        if (genres.isNotBlank()) genre = genres
        if (trailer.isNotBlank()) trailerUrl = trailer
        showRating(score)
        updateMetaLine(releaseYear)
        if (audio.isNotBlank()) {
            txtAudio.text = ""
            txtAudio.visibility = View.GONE
        }
        if (mediaUrl.isNotBlank()) {
            try {
                repo.updateLogoUrl("series", seriesName, mediaUrl)
                if (seriesId.isNotBlank()) {
                    repo.updateLogoUrl("series", seriesId, mediaUrl)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Collapses line breaks and runs of whitespace into single spaces, so "a\n\n b" becomes "a b".
     * A text that is empty after cleaning shows the fallback sentence.
     */
    private fun setOverview(text: String) {
        val fallback = "Sinopse indispon\u00edvel no momento."
        try {
            val singleLine = text.replace("\r", " ").replace("\n", " ")
            val cleaned = "\\s+".toRegex().replace(singleLine, " ").trim()
            txtSerieOverview.text = cleaned.ifBlank { fallback }
            applyTextSizes()
        } catch (_: Exception) {
            try {
                val trimmed = text.trim()
                txtSerieOverview.text = trimmed.ifBlank { fallback }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * A database error leaves favorite false, so the outline heart is shown.
     */
    fun refreshFavoriteIcon() {
        var favorite = false
        try {
            favorite = repo.isFavorite("series", seriesName)
        } catch (_: Exception) {
        }
        try {
            btnFavHeartSerie.setImageResource(if (favorite) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
        } catch (_: Exception) {
        }
    }

    /**
     * Does nothing after finish, destroy or executor shutdown. The database is read per episode
     * off the main thread, since progressPercent gets null doneKeys and an empty positions map.
     * The token is checked before the work and again on the main thread, so only the newest
     * request updates the list.
     */
    fun loadSeason(season: Int, focusEpisodes: Boolean) {
        if (!isFinishing && !isDestroyed) {
            if (!executor.isShutdown) {
                // Cada carga recebe um token; resultados de cargas antigas são descartados
                val token = requestCounter.incrementAndGet()
                try {
                    executor.execute {
                        if (token != requestCounter.get()) return@execute
                        val seasonEpisodes = allEpisodes
                            .filter { it.season == season }
                            .sortedWith(compareBy { it.episode })
                        val positions = HashMap<String, Long>()
                        val items = seasonEpisodes.map { ep ->
                            val progress = progressPercent(ep, null, positions)
                            SeriesEpisodeCardModel(ep, progress >= 100, progress, false)
                        }
                        mainHandler.post {
                            if (token != requestCounter.get() || isFinishing || isDestroyed) return@post
                            episodes = seasonEpisodes
                            (episodeAdapter.items as AsyncListDiffer<SeriesEpisodeCardModel>).submitList(items)
                            updateInfoBadges(items.size)
                            if (focusEpisodes) scrollToEpisode(findResumeIndex(season, items), 0)
                        }
                    }
                } catch (_: RejectedExecutionException) {
                }
            }
        }
    }

    /**
     * Clamps the position to the adapter, so 12 on an 8-card list scrolls to 7, and offsets it by
     * 4 dp. Focus is requested in a post so that the view holder exists after the scroll has been
     * laid out.
     */
    fun scrollToEpisode(position: Int, attempt: Int) {
        if (position < 0) return
        if (episodeAdapter.itemCount <= 0 || isFinishing || isDestroyed) return
        val target = position.coerceIn(0, episodeAdapter.itemCount - 1)
        val manager = episodesRecycler.layoutManager as? LinearLayoutManager
        if (manager != null) {
            manager.scrollToPositionWithOffset(target, dp(4))
        } else {
            episodesRecycler.scrollToPosition(target)
        }
        episodesRecycler.post {
            if (attempt >= 0) {
                episodesRecycler.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus()
            }
        }
    }

    // ================= NET =================

    fun fetchEpisodes(): List<Episode> {
        return try {
            val host = (prefsIptv.getString("host", "") ?: "").trim().trimEnd('/')
            val user = (prefsIptv.getString("user", "") ?: "").trim()
            val pass = (prefsIptv.getString("pass", "") ?: "").trim()
            if (host.isBlank() || user.isBlank()) return emptyList()
            if (pass.isBlank()) return emptyList()

            val sid = seriesId.ifBlank { repo.getSeriesId(seriesName) }
            if (sid.isBlank()) return emptyList()

            val rawInfo = getSeriesInfoJson() ?: return emptyList()
            val root = JSONObject(rawInfo)

            try {
                val info = root.optJSONObject("info")
                if (info != null) {
                    val ratingF = info.optString("rating", "0").toFloatOrNull() ?: 0f
                    if (ratingF > 0f) {
                        mainHandler.post { showRating(ratingF.toDouble()) }
                    }

                    val coverUrl = info.optString("cover", "")
                    if (coverUrl.isNotBlank()) {
                        mainHandler.post {
                            if (posterUrl.isBlank() && !isFinishing && !isDestroyed) {
                                posterUrl = coverUrl
                                Glide.with(this).load(coverUrl).apply(posterOptions).into(imgSeriePoster)
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            }

            val episodesNode: JSONObject = root.optJSONObject("episodes") ?: return emptyList()
            val all = ArrayList<Episode>(512)
            val keys = episodesNode.keys()

            while (keys.hasNext()) {
                val seasonKey = keys.next()
                val eps = episodesNode.optJSONArray(seasonKey) ?: continue
                for (i in 0 until eps.length()) {
                    val ep = eps.optJSONObject(i) ?: continue

                    val epId = ep.optString("id", "")
                    val epNum = ep.optString("episode_num", "")
                    // The season comes from the episode's own "season" field, else from the JSON
                    // key it is listed under; episodes whose season or number does not parse to a
                    // positive value are skipped.
                    val seasonStr = ep.optString("season", seasonKey)

                    if (epId.isBlank() || epNum.isBlank()) continue

                    val seasonNum = seasonStr.toIntOrNull()
                        ?: seasonKey.toIntOrNull()
                        ?: 0
                    val episodeNum = epNum.toIntOrNull() ?: 0

                    if (seasonNum > 0 && episodeNum > 0) {
                        // Example: key "2" holding
                        // {"id":"55","episode_num":"3","container_extension":"mkv"} gives
                        // Episode(2, 3, host/series/user/pass/55.mkv, posterUrl). A missing
                        // extension defaults to mp4.
                        val url = host + "/series/" + user + "/" + pass + "/" + epId + "." +
                            ep.optString("container_extension", "mp4")
                        all.add(Episode(seasonNum, episodeNum, url, posterUrl))
                    }
                }
            }

            // The list is sorted by season and then episode, whatever the key order in the JSON.
            all.sortWith(compareBy({ it.season }, { it.episode }))
            all
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Double-checked load. The disk copy is used when it has at least 20 bytes and its timestamp
     * is recent; otherwise the panel API is called and a non-blank reply is written back with a
     * fresh timestamp. Missing credentials, a failed request or a cache-write error still end with
     * the flag set, so the result, possibly null, is fixed for this instance.
     */
    fun getSeriesInfoJson(): String? {
        if (seriesInfoLoaded) return seriesInfoJson
        synchronized(seriesInfoLock) {
            if (seriesInfoLoaded) return seriesInfoJson

            val host = (prefsIptv.getString("host", "") ?: "").trim().trimEnd('/')
            val user = (prefsIptv.getString("user", "") ?: "").trim()
            val pass = (prefsIptv.getString("pass", "") ?: "").trim()
            val sid = seriesId.ifBlank { repo.getSeriesId(seriesName) }

            var json: String? = null
            if (host.isNotBlank() && user.isNotBlank() && pass.isNotBlank() && sid.isNotBlank()) {
                val file = episodesCacheFile(sid)
                json = if (file.exists() && file.length() >= 20L) {
                    val savedAt = prefsIptv.getLong("ep_cache_$sid", 0L)
                    // Cache em disco válido por 6 horas
                    if (System.currentTimeMillis() - savedAt <= 21600000L) {
                        try {
                            file.readText(Charsets.UTF_8)
                        } catch (_: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }

                if (json.isNullOrBlank()) {
                    json = httpGet(
                        ServerSessionManager.buildPlayerApiUrl(host, user, pass, "get_series_info", mapOf("series_id" to sid))
                    )
                    if (!json.isNullOrBlank()) {
                        try {
                            episodesCacheFile(sid).writeText(json)
                            prefsIptv.edit().putLong("ep_cache_$sid", System.currentTimeMillis()).apply()
                        } catch (_: Exception) {
                        }
                    }
                }
            }
            seriesInfoJson = json
            seriesInfoLoaded = true
            return json
        }
    }

    /**
     * use closes the response on every path. A non-2xx status, a missing body or any exception
     * gives null, which getSeriesInfoJson treats as no data.
     */
    private fun httpGet(url: String): String? {
        return try {
            val request = Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "IPTV/AndroidTV")
                .header("Accept", "application/json")
                .header("Connection", "Keep-Alive")
                .build()
            apiClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) null else response.body?.string()
            }
        } catch (_: Exception) {
            null
        }
    }

    // ================= LIFECYCLE =================

    override fun onBackPressed() {
        ServerSessionManager.openPanelSection(this, returnSection, category, returnPosition)
    }

    /**
     * prefs, prefsIptv and repo are set up before any view code that reads them. Optional widgets
     * are replaced by detached views, so later writes to them never hit null. The intent is read
     * after the views exist, and the initial UI state is fixed before SeriesDetailsTask runs
     * synchronously on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterImmersiveMode()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_series_details)
        try {
            window.decorView.alpha = 1f
        } catch (_: Exception) {
        }
        try {
            ThemeUtils.refreshTheme(this)
        } catch (_: Exception) {
        }

        prefs = getSharedPreferences("series_cache", MODE_PRIVATE)
        prefsIptv = getSharedPreferences("iptv", MODE_PRIVATE)
        repo = CatalogDatabase(this)

        imgBackdrop = findViewById(R.id.imgBackdrop)
        imgSeriePoster = findViewById(R.id.imgSeriePoster)
        try {
            FlixUtils.applyRoundedCorners(imgSeriePoster, 18)
        } catch (_: Exception) {
        }
        // Missing views fall back to new, unattached instances, so the lateinit fields are always
        // initialized even with a smaller layout.
        imgSerieTitleLogo = optionalView(R.id.imgSerieTitleLogo) as ImageView? ?: SafeImageView(this)
        txtSerieTitle = findViewById(R.id.txtSerieTitle)
        txtSerieMetaLine = optionalView(R.id.txtSerieMetaLine) as TextView? ?: TextView(this)
        txtSerieOverview = findViewById(R.id.txtSerieOverview)
        ratingBar = findViewById(R.id.ratingBar)
        txtAudio = findViewById(R.id.txtAudio)
        loadingMeta = findViewById(R.id.loadingMeta)
        btnSeriesPlay = optionalView(R.id.btnSeriesPlay) as Button? ?: Button(this)
        btnSeriesTrailer = optionalView(R.id.btnSeriesTrailer) as Button? ?: Button(this)
        ratingValue = optionalView(R.id.txtSeriesRatingValue) as TextView? ?: TextView(this)
        episodesCount = optionalView(R.id.txtSeriesEpisodesValue) as TextView? ?: TextView(this)
        txtSeriesQualityValue = optionalView(R.id.txtSeriesQualityValue) as TextView? ?: TextView(this)
        audioChannels = optionalView(R.id.txtSeriesAudioValue) as TextView? ?: TextView(this)
        try {
            btnSeriesPlay.visibility = View.VISIBLE
            btnSeriesPlay.isFocusable = true
            btnSeriesPlay.isClickable = true
        } catch (_: Exception) {
        }
        btnFavHeartSerie = findViewById(R.id.btnFavHeartSerie)
        backButton = optionalView(R.id.btnBack) as ImageButton?
        layoutPosterColumn()

        seasonContainer = findViewById(R.id.seasonContainer)
        seasonScroll = findViewById(R.id.seasonScroll)
        episodesRecycler = findViewById(R.id.episodesRecycler)
        episodeAdapter = ContentAdapter(SeriesDetailsTask2(this))

        val recycler = episodesRecycler
        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        manager.initialPrefetchItemCount = 6
        recycler.layoutManager = manager
        recycler.adapter = episodeAdapter
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = null
        recycler.isNestedScrollingEnabled = false
        // Keeps up to 18 recycled holders of view type 0 and 8 cached off-screen views, which
        // limits rebinding while scrolling.
        recycler.recycledViewPool.setMaxRecycledViews(0, 18)
        recycler.setItemViewCacheSize(8)
        recycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        // The name is taken from "serie", then "name"; it drives every preference key, favorite
        // and database lookup.
        seriesName = intent.getStringExtra("serie") ?: intent.getStringExtra("name") ?: ""
        posterUrl = intent.getStringExtra("poster") ?: ""
        category = intent.getStringExtra("category") ?: ""
        seriesId = intent.getStringExtra("series_id") ?: ""
        tmdbId = intent.getIntExtra("tmdb_id", 0)
        year = intent.getStringExtra("year") ?: ""
        rating = intent.getFloatExtra("rating", 0f)
        val section = intent.getStringExtra("return_section")?.trim()?.lowercase(Locale.ROOT) ?: ""
        returnSection = section.ifBlank { "series" }
        val overviewExtra = intent.getStringExtra("overview") ?: ""
        intent.getStringExtra("title_logo") ?: intent.getStringExtra("logo_tmdb")
        // "series_pos" takes priority and "movie_pos" is only its default; the value is clamped to
        // be non-negative.
        val position = intent.getIntExtra("series_pos", intent.getIntExtra("movie_pos", 0))
        returnPosition = position.coerceAtLeast(0)

        txtSerieTitle.text = seriesName
        setOverview(overviewExtra.ifBlank { "Sinopse indispon\u00edvel no momento." })
        txtAudio.text = ""
        txtAudio.visibility = View.GONE
        try {
            findViewById<View>(R.id.metaBadges)?.visibility = View.GONE
        } catch (_: Exception) {
        }
        imgSerieTitleLogo.visibility = View.GONE
        txtSerieTitle.visibility = View.VISIBLE
        updateMetaLine(year)
        showRating(rating.toDouble())
        updateInfoBadges(0)
        loadingMeta.visibility = View.GONE
        try {
            val logo = optionalView(R.id.imgLogo) as ImageView?
            if (logo != null) {
                logo.visibility = View.VISIBLE
                PanelBranding.loadLogo(this, logo, false)
            }
        } catch (_: Exception) {
        }
        applyTextSizes()
        applyResponsiveLayout()
        seasonScroll.isFocusable = false
        episodesRecycler.isFocusable = false
        try {
            Glide.with(this).load("$baseUrl/api/img/logo.png")
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).dontAnimate())
        } catch (_: Exception) {
        }

        backButton?.let { back ->
            back.visibility = View.VISIBLE
            back.isFocusable = true
            back.isFocusableInTouchMode = false
            try {
                back.setBackgroundResource(R.drawable.bg_back_button)
            } catch (_: Exception) {
            }
            back.setOnClickListener { onBackPressed() }
            back.setOnTouchListener { _, _ -> false }
        }

        try {
            imgBackdrop.setImageDrawable(null)
            imgBackdrop.visibility = View.INVISIBLE
        } catch (_: Exception) {
        }
        try {
            imgSerieTitleLogo.visibility = View.GONE
            txtSerieTitle.visibility = View.VISIBLE
        } catch (_: Exception) {
        }

        // Runs fetchSeriesLogo on a worker thread and, if it yields a URL and the activity is
        // still alive, replaces the title text with the logo image on the main thread.
        val titleLogoTask: () -> Unit = {
            val logoUrl = fetchSeriesLogo(tmdbId)
            if (logoUrl.isNotBlank()) {
                mainHandler.post {
                    if (!isFinishing && !isDestroyed) {
                        Glide.with(this).load(logoUrl).apply(logoOptions).into(imgSerieTitleLogo)
                        imgSerieTitleLogo.visibility = View.VISIBLE
                        txtSerieTitle.visibility = View.GONE
                    }
                }
            }
        }
        // The TMDB logo task starts only when there is no poster URL or when starting the poster
        // load throws.
        if (posterUrl.isNotEmpty()) {
            try {
                Glide.with(this).load(posterUrl)
                    .apply(posterOptions)
                    .override(dp(600), dp(900))
                    .into(imgSeriePoster)
            } catch (_: Exception) {
                thread(block = titleLogoTask)
            }
        } else {
            thread(block = titleLogoTask)
        }
        // Calls run() directly, so this task executes synchronously on the main thread rather than
        // on a new thread.
        SeriesDetailsTask(this, 0).run()
        refreshFavoriteIcon()

        btnFavHeartSerie.setOnClickListener {
            try {
                repo.toggleFavorite("series", seriesName, posterUrl, seriesName, category)
            } catch (_: Exception) {
            }
            refreshFavoriteIcon()
        }
        btnSeriesPlay.setOnClickListener {
            // Starts playback at the resume card of the list the adapter currently holds.
            launchPlayer(findResumeIndex(selectedSeason, (episodeAdapter.items as AsyncListDiffer<SeriesEpisodeCardModel>).currentList))
        }
        btnSeriesTrailer.setOnClickListener {
            if (trailerUrl.isNotBlank()) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(trailerUrl)))
                } catch (_: Exception) {
                }
            }
        }
        (optionalView(R.id.btnSeriesEpisodes) as Button?)?.setOnClickListener { launchPlayer(0) }

        // Posted so the play button takes initial focus after the first layout; the delayed pass
        // re-sizes the layout after the window has settled.
        mainHandler.post { btnSeriesPlay.requestFocus() }
        mainHandler.postDelayed({ applyResponsiveLayout() }, 260L)
    }

    /**
     * The token is bumped first so that queued executor work and posts already running see a stale
     * value. Pending handler callbacks are then removed, the executor is interrupted, and the
     * adapter is detached from the RecyclerView.
     */
    override fun onDestroy() {
        requestCounter.incrementAndGet()
        mainHandler.removeCallbacksAndMessages(null)
        try {
            executor.shutdownNow()
        } catch (_: Exception) {
        }
        try {
            if (::episodesRecycler.isInitialized) {
                episodesRecycler.adapter = null
            }
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    /**
     * D-pad routing between the three rows. Up from the episodes goes to the season buttons, and
     * up from the seasons goes to Play. Down from any action button goes to the seasons, and down
     * from the seasons goes to the resume episode. Handled moves return true so the default focus
     * search does not run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (episodesRecycler.hasFocus() || episodesRecycler.findFocus() != null) {
                val target = focusTargetSeasonView()
                if (target != null) {
                    target.requestFocus()
                    scrollSeasonIntoView(target)
                }
                return true
            }
            if (seasonContainer.hasFocus() || seasonContainer.findFocus() != null) {
                btnSeriesPlay.requestFocus()
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (btnSeriesPlay.hasFocus() ||
                btnSeriesTrailer.hasFocus() ||
                (optionalView(R.id.btnSeriesEpisodes) as Button?)?.hasFocus() == true ||
                btnFavHeartSerie.hasFocus()
            ) {
                if (seasonContainer.childCount > 0) {
                    val target = focusTargetSeasonView()
                    if (target != null) {
                        target.requestFocus()
                        scrollSeasonIntoView(target)
                        return true
                    }
                }
            }
            // Down with focus outside the season row, and not already handled above, falls through
            // to the default key handling.
            if (!seasonContainer.hasFocus() && seasonContainer.findFocus() == null) {
                return super.onKeyDown(keyCode, event)
            }
            if (episodeAdapter.itemCount > 0) {
                val index = findResumeIndex(selectedSeason, (episodeAdapter.items as AsyncListDiffer<SeriesEpisodeCardModel>).currentList)
                scrollToEpisode(index.coerceIn(0, maxOf(0, episodeAdapter.itemCount - 1)), 0)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloads the selected season each time the activity returns to the foreground, so progress
     * changes saved elsewhere show up on the cards; it never moves focus.
     */
    override fun onResume() {
        super.onResume()
        enterImmersiveMode()
        applyResponsiveLayout()
        try {
            mainHandler.post {
                if (selectedSeason > 0) loadSeason(selectedSeason, false)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Re-applies immersive mode only when focus is gained.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            enterImmersiveMode()
        }
    }
}
