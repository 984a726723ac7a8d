package com.pribenia.flix

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Movie details: the server's own data (get_vod_info) and TMDB's (overview, backdrop, cast, logo),
 * kept in metaCache and in one file per key (metaCacheFile). Play opens PlayerActivity on the
 * movie's stream; the stream is prepared ahead in the shared preview player (maybeRefresh).
 */
class MovieDetailsActivity : LocalizedActivity(0) {

    lateinit var repo: CatalogDatabase

    /** Player prefs: the saved positions are movie_pos_ plus the stream URL. */
    lateinit var prefs: SharedPreferences

    @JvmField var title = ""
    @JvmField var url = ""
    @JvmField var logoUrl = ""
    @JvmField var category = ""
    @JvmField var movieId = ""
    @JvmField var tmdbId = 0
    @JvmField var trailerUrl = ""

    /** Stream URL resolved for Play; lastPlayedUrl is the one last prepared in the preview player. */
    @JvmField @Volatile var resolvedUrl = ""
    @JvmField @Volatile var lastPlayedUrl = ""

    lateinit var backdropView: ImageView
    lateinit var btnPlay: Button
    lateinit var loadingMeta: View
    lateinit var metaBox: View
    private lateinit var posterView: ImageView
    private lateinit var titleLogoView: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtMetaLine: TextView
    private lateinit var txtOverview: TextView
    private lateinit var txtCast: TextView
    private lateinit var btnFavorite: ImageButton

    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField val metaCache = HashMap<String, JSONObject>()
    @JvmField val loadCounter = AtomicInteger(0)
    @JvmField @Volatile var destroyed = false

    /** Set once the backdrop load has started; cleared when it fails so it can be tried again. */
    @JvmField var loadingFlag = false
    @JvmField val lazyConfigA: Lazy<RequestOptions> = lazy {
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate()
    }

    private val httpClient = OkHttpClient()
    private val viewCache = HashMap<Int, View>()
    private var rating = 0f
    private var returnPosition = 0
    private var containerExtension = ""

    @Volatile
    private var currentMeta: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_movie_details)

        repo = CatalogDatabase(this)
        prefs = getSharedPreferences("iptv_player", MODE_PRIVATE)

        title = intent.getStringExtra("title") ?: intent.getStringExtra("titulo") ?: intent.getStringExtra("name") ?: ""
        url = intent.getStringExtra("url") ?: ""
        logoUrl = intent.getStringExtra("logo") ?: intent.getStringExtra("poster") ?: ""
        category = intent.getStringExtra("category") ?: ""
        movieId = intent.getStringExtra("movie_id") ?: intent.getStringExtra("stream_id") ?: ""
        tmdbId = intent.getIntExtra("tmdb_force_id", intent.getIntExtra("tmdb_id", 0))
        rating = intent.getFloatExtra("rating", 0f)
        returnPosition = intent.getIntExtra("movie_pos", 0).coerceAtLeast(0)

        backdropView = findViewById(R.id.movieBackdrop)
        posterView = findViewById(R.id.moviePoster)
        titleLogoView = findViewById(R.id.movieTitleLogo)
        txtTitle = findViewById(R.id.movieTitle)
        txtMetaLine = findViewById(R.id.movieMetaLine)
        txtOverview = findViewById(R.id.movieOverview)
        txtCast = findViewById(R.id.movieCast)
        loadingMeta = findViewById(R.id.movieLoadingMeta)
        metaBox = findViewById(R.id.movieMetaBox)
        btnPlay = findViewById(R.id.moviePlay)
        btnFavorite = findViewById(R.id.movieFavorite)

        txtTitle.text = title
        txtOverview.text = intent.getStringExtra("overview")?.takeIf { it.isNotBlank() } ?: "Sinopse indispon\u00edvel no momento."
        showMetaLine(intent.getStringExtra("year") ?: "", "")
        if (logoUrl.isNotBlank()) {
            Glide.with(this).load(logoUrl).apply(lazyConfigA.value).into(posterView)
        }
        intent.getStringExtra("backdrop")?.let { postToMain(BackgroundTask3(14, this, it)) }

        btnFavorite.setOnClickListener(MovieDetailsClickListener(0, this))
        findViewById<View>(R.id.movieCategory).setOnClickListener(MovieDetailsClickListener(1, this))
        btnPlay.setOnClickListener(MovieDetailsClickListener(2, this))
        btnPlay.onFocusChangeListener = FocusChangeHandler(this, 3)
        findViewById<View>(R.id.movieTrailer).setOnClickListener(MovieDetailsClickListener(3, this))
        findViewById<View>(R.id.btn_movie_details_action).setOnClickListener(MovieDetailsClickListener(4, this))
        findViewById<View>(R.id.movieBack).setOnClickListener(MovieDetailsClickListener(5, this))

        updateSavedState()
        postToMain(MovieDetailsCallback(3, this))
        handler.post { btnPlay.requestFocus() }
    }

    override fun onBackPressed() {
        ServerSessionManager.openPanelSection(this, "movies", category, returnPosition)
    }

    override fun onDestroy() {
        destroyed = true
        loadCounter.incrementAndGet()
        handler.removeCallbacksAndMessages(null)
        try {
            executor.shutdownNow()
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** Runs the block on the main thread unless the screen is gone by then. */
    fun postToMain(block: () -> Any?) {
        if (destroyed) return
        handler.post {
            if (!destroyed) block()
        }
    }

    /** Starts the details load again from memory, database, cache file or network. */
    fun reloadDetails() {
        if (!destroyed) MovieDetailsLoader(0, this).run()
    }

    /** Prepares this movie's stream in the shared preview player unless it already holds it. */
    fun maybeRefresh() {
        if (destroyed) return
        if (resolvedUrl.isNotBlank() && ServerSessionManager.playerUrl == resolvedUrl) return
        handler.post(MovieDetailsLoader(4, this))
    }

    fun cachedMetaInfo(): JSONObject? = currentMeta

    /** The backdrop shown, else the one from the details, else the poster. */
    fun currentBackdropUrl(): String {
        val tag = backdropView.tag as? String
        if (!tag.isNullOrBlank()) return tag
        return currentMeta?.optString("backdrop", "")?.takeIf { it.isNotBlank() } ?: logoUrl
    }

    fun metaCacheFile(key: String): File {
        val dir = File(cacheDir, "movie_meta")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "meta_" + key.hashCode() + ".json")
    }

    /** Heart icon from the favourites table, by the movie's URL. */
    fun updateSavedState() {
        val saved = try {
            repo.isFavorite("movie", url)
        } catch (_: Exception) {
            false
        }
        btnFavorite.setImageResource(if (saved) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    /**
     * The catalog's URL for the title, else a URL built from the server settings and movieId.
     * Blank when neither is known.
     */
    fun resolveStreamUrl(name: String): String {
        if (url.isNotBlank()) return url.trim()
        val found = try {
            repo.getMovieByName(name)?.url.orEmpty().trim()
        } catch (_: Exception) {
            ""
        }
        if (found.isNotBlank() || movieId.isBlank()) return found
        val iptv = getSharedPreferences("iptv", MODE_PRIVATE)
        val host = (iptv.getString("host", "") ?: "").trim().trimEnd('/')
        val user = (iptv.getString("user", "") ?: "").trim()
        val pass = (iptv.getString("pass", "") ?: "").trim()
        if (host.isBlank() || user.isBlank() || pass.isBlank()) return ""
        return "$host/movie/$user/$pass/$movieId." + containerExtension.ifBlank { "mp4" }
    }

    /**
     * Shows one details result. A partial one (cached, or the server's own data) keeps the loading
     * mark up, since a fresh TMDB result follows. Results of an older load are dropped.
     */
    fun onMetaLoaded(requestId: Int, meta: JSONObject, partial: Boolean) {
        if (destroyed || requestId != loadCounter.get()) return
        currentMeta = meta
        val overview = meta.optString("overview", "")
        if (overview.isNotBlank()) txtOverview.text = overview
        if (tmdbId <= 0) tmdbId = meta.optInt("tmdb_id", 0)
        meta.optString("trailer", "").takeIf { it.isNotBlank() }?.let { trailerUrl = it }
        val score = meta.optDouble("rating", 0.0).takeIf { it > 0.0 } ?: rating.toDouble()
        showMetaLine(meta.optString("release_date", ""), if (score > 0.0) String.format(Locale.getDefault(), "\u2605 %.1f", score) else "")
        val cast = meta.optString("cast", "")
        txtCast.text = cast
        txtCast.visibility = if (cast.isBlank()) View.GONE else View.VISIBLE
        val logo = meta.optString("logo", "")
        if (logo.isNotBlank()) {
            Glide.with(this).load(logo).apply(lazyConfigA.value).into(titleLogoView)
            titleLogoView.visibility = View.VISIBLE
            txtTitle.visibility = View.GONE
        }
        executor.execute(MovieDetailsLoader(1, this))
        if (!partial) {
            loadingMeta.visibility = View.GONE
            metaBox.alpha = 1f
        }
    }

    private fun showMetaLine(releaseDate: String, ratingText: String) {
        val year = releaseDate.trim().take(4).takeIf { it.length == 4 } ?: ""
        txtMetaLine.text = listOf(year, category.trim(), ratingText)
            .filter { it.isNotBlank() }
            .joinToString("  \u2022  ")
    }

    /**
     * The server's own details for movieId (get_vod_info), in the cache's JSON shape. Null without
     * server settings, movieId or an answer.
     */
    fun buildSavePayload(): JSONObject? {
        val iptv = getSharedPreferences("iptv", MODE_PRIVATE)
        val host = (iptv.getString("host", "") ?: "").trim().trimEnd('/')
        val user = (iptv.getString("user", "") ?: "").trim()
        val pass = (iptv.getString("pass", "") ?: "").trim()
        if (host.isBlank() || user.isBlank() || pass.isBlank() || movieId.isBlank()) return null
        val body = httpGet(ServerSessionManager.buildPlayerApiUrl(host, user, pass, "get_vod_info", mapOf("vod_id" to movieId)))
            ?: return null
        val root = JSONObject(body)
        val info = root.optJSONObject("info") ?: return null
        root.optJSONObject("movie_data")?.optString("container_extension", "")
            ?.takeIf { it.isNotBlank() }?.let { containerExtension = it }
        val backdrop = when (val b = info.opt("backdrop_path")) {
            is JSONArray -> b.optString(0, "")
            is String -> b
            else -> ""
        }
        val trailer = info.optString("youtube_trailer", "").trim()
        val meta = JSONObject()
        meta.put("ok", true)
        meta.put("overview", info.optString("plot", "").ifBlank { info.optString("description", "") })
        meta.put("rating", info.optString("rating", "0").toDoubleOrNull() ?: 0.0)
        meta.put("release_date", info.optString("releasedate", "").ifBlank { info.optString("release_date", "") })
        meta.put("tmdb_id", info.optString("tmdb_id", "").toIntOrNull() ?: 0)
        meta.put("logo", "")
        meta.put("backdrop", backdrop)
        meta.put("poster", info.optString("cover_big", "").ifBlank { info.optString("movie_image", "") })
        meta.put("cast", info.optString("cast", ""))
        meta.put("trailer", if (trailer.isBlank()) "" else "https://www.youtube.com/watch?v=$trailer")
        return meta
    }

    /**
     * TMDB details for the movie (by tmdbId, else the first search hit for its title) merged over
     * what the cache holds for key, then stored and shown. Without a TMDB answer only the loading
     * mark is cleared and the server's data stays.
     */
    fun fetchMeta(requestId: Int, key: String) {
        val apiKey = PanelConfig.getTmdbApiKey()
        var id = tmdbId.takeIf { it > 0 } ?: synchronized(metaCache) { metaCache[key] }?.optInt("tmdb_id", 0) ?: 0
        val lang = FlixUtils.getLocaleTag()
        if (apiKey.isNotBlank() && id <= 0) {
            val query = URLEncoder.encode(normalizeTitle(title), "UTF-8")
            id = httpGet("${AppConfig.tmdbApiUrl()}/search/movie?api_key=$apiKey&language=$lang&include_adult=false&query=$query")
                ?.let { JSONObject(it).optJSONArray("results")?.optJSONObject(0)?.optInt("id", 0) } ?: 0
        }
        val details = if (apiKey.isNotBlank() && id > 0) {
            httpGet("${AppConfig.tmdbApiUrl()}/movie/$id?api_key=$apiKey&language=$lang&append_to_response=videos,credits")
                ?.let { JSONObject(it) }
        } else {
            null
        }
        if (details == null) {
            postToMain(DeferredAction(requestId, this))
            return
        }
        val images = AppConfig.tmdbImageUrl()
        val meta = synchronized(metaCache) { metaCache[key] }?.let { JSONObject(it.toString()) } ?: JSONObject()
        meta.put("ok", true)
        meta.put("tmdb_id", id)
        details.optString("overview", "").takeIf { it.isNotBlank() }?.let { meta.put("overview", it) }
        details.optString("release_date", "").takeIf { it.isNotBlank() }?.let { meta.put("release_date", it) }
        details.optDouble("vote_average", 0.0).takeIf { it > 0.0 }?.let { meta.put("rating", it) }
        details.optString("backdrop_path", "").takeIf { it.isNotBlank() }?.let { meta.put("backdrop", "$images/w1280$it") }
        details.optString("poster_path", "").takeIf { it.isNotBlank() }?.let { meta.put("poster", "$images/w500$it") }
        val cast = details.optJSONObject("credits")?.optJSONArray("cast")
        if (cast != null && cast.length() > 0) {
            meta.put("cast", (0 until minOf(cast.length(), 5)).mapNotNull { cast.optJSONObject(it)?.optString("name") }
                .filter { it.isNotBlank() }.joinToString(", "))
        }
        val videos = details.optJSONObject("videos")?.optJSONArray("results")
        if (videos != null) {
            for (i in 0 until videos.length()) {
                val v = videos.optJSONObject(i) ?: continue
                if (v.optString("site").equals("YouTube", true) && v.optString("key").isNotBlank()) {
                    meta.put("trailer", "https://www.youtube.com/watch?v=" + v.optString("key"))
                    break
                }
            }
        }
        val logos = httpGet("${AppConfig.tmdbApiUrl()}/movie/$id/images?api_key=$apiKey&include_image_language=${FlixUtils.getAcceptLanguageList()}")
            ?.let { JSONObject(it).optJSONArray("logos") }
        logos?.optJSONObject(0)?.optString("file_path", "")?.takeIf { it.isNotBlank() }?.let { meta.put("logo", "$images/w500$it") }

        synchronized(metaCache) {
            metaCache[key] = meta
        }
        try {
            metaCacheFile(key).writeText(meta.toString(), Charsets.UTF_8)
        } catch (_: Exception) {
        }
        try {
            repo.saveMediaDetails(
                "movie", title, meta.optString("overview", ""), meta.optString("release_date", ""),
                meta.optDouble("rating", 0.0).toFloat(), id, meta.optString("logo", ""), meta.optString("backdrop", "")
            )
        } catch (_: Exception) {
        }
        postToMain(MovieDetailsAction(this, requestId, meta, 0))
    }

    /** Any non-2xx status or exception gives null. */
    private fun httpGet(url: String): String? {
        return try {
            val request = Request.Builder().url(url).get()
                .header("User-Agent", "IPTV/AndroidTV")
                .header("Accept", "application/json")
                .build()
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) null else response.body?.string()
            }
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        const val DEFAULT_OFFSET = 0

        /** "Rota de Fuga (2023) [4K] Dublado" gives "rota de fuga". */
        @JvmStatic
        fun normalizeTitle(raw: String): String {
            var s = Normalizer.normalize(raw.lowercase(Locale.ROOT), Normalizer.Form.NFD)
            s = "\\p{InCombiningDiacriticalMarks}+".toRegex().replace(s, "")
            return s
                .replace("\\(\\d{4}\\)".toRegex(), "")
                .replace("\\[[^]]*]".toRegex(), "")
                .replace("\\([^)]*\\)".toRegex(), "")
                .replace("\\b(l|dublado|legendado|hd|fhd|uhd|4k)\\b".toRegex(), "")
                .replace("[^a-z0-9 ]".toRegex(), " ")
                .replace("\\s+".toRegex(), " ")
                .trim()
        }
    }
}
