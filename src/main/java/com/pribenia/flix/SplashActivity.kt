/*
 * Runs the app's start screen. It measures device memory, picks a device identifier from the
 * network interfaces or ANDROID_ID, and then either builds the local catalog index directly or
 * first validates that identifier on a background thread. Background work runs on plain threads
 * and reports back through the shared volatile flags active, done and validating, which callers
 * check before touching the UI. The static helpers filter and clean titles and drive the status
 * text and bar. preloadRecentItems, buildMovieInfo and prefetchImages pick up to six catalog
 * movies, enrich the first from a TMDB search and queue its images.
 */
package com.pribenia.flix

import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.UiActionHandler
import app.worker.BackgroundTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import android.graphics.drawable.Drawable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.NetworkInterface
import java.net.URLEncoder
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executors

class SplashActivity : LocalizedActivity(0) {


    // Estado de progresso da inicialização
    @JvmField var startupStep: Int = 0
    /**
     * Posted on mainHandler elsewhere; onDestroy removes it so it cannot run after the Activity is
     * gone.
     */
    @JvmField var splashTask: SplashTask2? = null
    // Flag de conclusão para não validar em loop
    @JvmField @Volatile var done = false

    /**
     * submitLogin sets this before it starts any work, so a second call on the same instance
     * returns at once.
     */
    @JvmField @Volatile var validating = false
    // Mensagens de carregamento
    private val loadingMessages = listOf(
        "Só um instante… preparando...",
        "Conectando com nossos servidores…",
        "Carregando seu catálogo premium…",
        "Otimizando a experiência na sua TV…",
        "Aplicando os últimos ajustes…",
        "Quase lá… finalizando..."
    )

    @JvmField @Volatile var lastTimestamp = 0L

    @JvmField var retryCount = 0

    @JvmField var lowRam = false

    @JvmField var lowMemory = false // dispositivo com pouca memória

    @JvmField var memoryClass = 128

    /**
     * Both this handler and uiHandler post to the main looper. Keeping them separate lets
     * onDestroy cancel splashTask and timeoutRunnable independently.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on the first getSettings() call. Every caller then shares the same DnsServerPrefs
     * instance.
     */
    val settingsHolder: Lazy<DnsServerPrefs> = lazy { DnsServerPrefs(this) }

    // MAC do dispositivo (ou identificador equivalente)
    @JvmField @Volatile var macAddress: String = ""

    /**
     * A single OkHttpClient, created on the first buildMovieInfo call and reused by every later
     * TMDB request.
     */
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }
    @JvmField val worker = Executors.newSingleThreadExecutor()
    @JvmField val bootPrefsName = "home_boot_flow"
    @JvmField val firstSplashKey = "first_splash_done"
    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    /**
     * handleInactive schedules this runnable on uiHandler, and onDestroy cancels it.
     */
    @JvmField val timeoutRunnable = ProgressPoller(
        this, 14)

    @JvmField @Volatile var paused = false
    @JvmField @Volatile var resumed = false
    // Guard: evita callbacks do splash depois da Activity destruída
    @JvmField @Volatile var active = true


    companion object {
        const val INITIAL_FLAGS = 0

        /**
         * Silently does nothing if the Activity is finishing or destroyed, or if a validation is
         * already running or done. Otherwise it hands the current identifier and DNS settings to a
         * new thread.
         */
        fun startMacValidation(activity: SplashActivity) {
            if (!activity.active || activity.isFinishing || activity.isDestroyed) return
            if (activity.done || activity.validating) return
            val code = activity.macAddress
            val settings = activity.getSettings()
            Thread(BackgroundTask(code, activity, settings, UiActionHandler(activity, 7), 4)).start()
        }
        private val AdultRegex = listOf("porn", "porno", "pornô", "sex", "sexo", "xxx", "adult", "adulto", "18+", "18 anos", "erotic", "erótico", "erotico", "sensual", "hot", "onlyfans", "playboy")

        /**
         * Matching uses only the trimmed, lowercased title. Worked examples: "Hotel Transylvania"
         * gives false, "Hot Shots" gives true, and "Pornô Chic" gives true.
         */
        fun isAdultContent(title: String): Boolean {
            // This is a substring match on the lowercased title, except that "sex" and "hot" must
            // stand as whole words, so "hotel" or "shot" do not flag it; "sexy" still does.
            val s = title.trim().lowercase()
            return s.contains("sexy") || AdultRegex.any {
                if (it == "sex" || it == "hot") Regex("(?<![\\p{L}\\p{N}])$it(?![\\p{L}\\p{N}])").containsMatchIn(s) else s.contains(it)
            }
        }

        fun hasLegendTag(name: String): Boolean {
            // The name is uppercased with the default locale and then matched by substring, with LEG
            // matched only as a whole word; LEGENDADO, LEGENDADA and their plurals still match.
            val n = name.uppercase(Locale.getDefault())
            // Worked examples: "LEGO Movie" gives false, because LEG is followed by a letter.
            // "Filme (L)" gives true, and so does "Série Legendada".
            return Regex("(?<![\\p{L}\\p{N}])LEG(?![\\p{L}\\p{N}])").containsMatchIn(n) || n.contains("LEGENDAD") || n.contains("[L]") || n.contains("(L)") || n.contains("[LEG]") || n.contains("(LEG)")
        }

        /**
         * Worked example: "Matrix [FHD] (1999) LEGENDADO". Removing the brackets and parentheses
         * gives "Matrix   LEGENDADO". Removing the tag leaves "Matrix" followed by spaces, and
         * collapsing the spaces and trimming gives "Matrix". If any step throws, the raw title is
         * returned, trimmed.
         */
        fun cleanTitle(raw: String): String {
            var name = raw
            try {
                // Remove conteúdo entre colchetes/parênteses (ex: [FHD], (256 AAC))
                name = name.replace(Regex("\\[.*?\\]"), "")
                // The patterns are non-greedy, so each bracket pair is removed on its own. An
                // opening bracket with no closing partner stays in the text.
                name = name.replace(Regex("\\(.*?\\)"), "")

                // Remove sufixos específicos (Case Insensitive)
                name = name.replace("\\bLEGENDADO\\b".toRegex(RegexOption.IGNORE_CASE), "")
                name = name.replace("\\bDUBLADO\\b".toRegex(RegexOption.IGNORE_CASE), "")
                name = name.replace("\\bLEG\\b".toRegex(RegexOption.IGNORE_CASE), "")
                name = name.replace("\\bDUB\\b".toRegex(RegexOption.IGNORE_CASE), "")
                name = name.replace("\\bL\\b".toRegex(RegexOption.IGNORE_CASE), "") // remove apenas se for a letra isolada

                // Limpa espaços duplos criados após as remoções
                name = name.replace("\\s+".toRegex(), " ")
                return name.trim()
            } catch (e: Exception) {
                return raw.trim()
            }
        }

        /**
         * The percentage is clamped first. For example, 150 becomes 100 and shows "✓ Pronto".
         * Known reason keys name a fixed stage. Any other key picks the stage from the clamped
         * percentage: below 34 is Canais, below 68 is Filmes, and the rest is Séries. So percent
         * 50 with an unknown key shows "Carregando Filmes  50%".
         */
        @JvmStatic fun updateProgress(progressText: TextView, progressBar: ProgressBar, percent: Int, reason: String, finished: Boolean) {
            val p = percent.coerceIn(0, 100)
            val stage = when (reason) {
                "download_live_cat", "download_live", "index_live" -> "Canais"
                "download_series_cat", "download_series", "index_series" -> "Séries"
                "download_vod_cat", "download_vod", "index_movies" -> "Filmes"
                "index" -> "Catálogo"
                "start_index" -> "Catálogo"
                "warm_home" -> "Tela inicial"
                "done" -> "Pronto"
                else -> if (p < 34) "Canais" else if (p < 68) "Filmes" else "Séries"
            }
            // Barra de progresso animada
            try {
                // The bar animates from its current value, so each call continues from where the
                // last one left it instead of jumping from zero.
                val from = progressBar.progress
                val to = p
                if (from != to) {
                    val anim = ObjectAnimator.ofInt(progressBar, "progress", from, to)
                    anim.duration = 420
                    anim.interpolator = DecelerateInterpolator()
                    anim.start()
                }
            } catch (_: Exception) {
                // If the animator cannot be built, the value is set directly, so the bar still
                // ends at the right number.
                try { progressBar.progress = p } catch (_: Exception) {}
            }

            // Percentual em texto
            progressText.text = when {
                finished || p >= 100 -> "✓ Pronto"
                else -> "Carregando $stage  $p%"
            }
        }
    }

    // Banner: carrega até 6 últimos lançamentos e salva em cache (memória + disco)
    fun preloadRecentItems(db: CatalogDatabase) {
        try {
            // Se o catálogo já está em memória, não faz nada
            if (ServerSessionManager.hasCachedData() && ServerSessionManager.hasTertiaryCache()) return

            // A failure while loading is treated like an empty catalog, so the method just returns
            // at the empty check below.
            val src: List<MovieItem2> = try { db.loadVodStreams() } catch (_: Exception) { emptyList() }

            // Order from loadVodStreams is kept, duplicates are dropped by trimmed lowercased
            // name, and the first surviving item becomes the hero.
            val cleaned = src
                .filter { it.name.isNotBlank() && it.url.isNotBlank() }
                .filter { !hasLegendTag(it.name) } // remove LEGENDADO do banner
                .filter { !isAdultContent(it.name) } // remove +18 do banner

                .distinctBy { it.name.trim().lowercase(Locale.getDefault()) }
                .take(6)

            // If no movie passes the filters, the banner cache and hero data are left exactly as
            // they were.
            if (cleaned.isEmpty()) return
            val tmdbTop = cleaned

            val toCache = ArrayList(tmdbTop.take(6))

            // The in-memory cache is set before the disk copy. A failed save therefore still
            // leaves the banner available for this session.
            ServerSessionManager.setTertiaryCache(toCache)
            try { FlixUtils.saveBannerItems(this, toCache) } catch (_: Exception) {}

            // Pré-carrega os dados do destaque (primeiro item)
            val p = buildMovieInfo(toCache.first())
            ServerSessionManager.setStandbyState(p)
            try { FlixUtils.saveHeroData(this, p) } catch (_: Exception) {}
            prefetchImages(p)
        } catch (_: Exception) {
            // não quebra splash
        }
    }

    // --------------------
    // UI helpers
    // --------------------
    fun showMacAddress() {
        if (!active || isFinishing || isDestroyed) return
        // The identifier is uppercased with Locale.US so the text shown does not depend on the
        // device locale.
        val mac = macAddress.uppercase(Locale.US)
        try {
            findViewById<TextView>(R.id.txt_status)?.text =
                "Seu MAC:\n$mac\n\nAguardando liberação..."
        } catch (exception: Exception) {
            // silencioso – não crítico
        }
    }

    /** MAC ainda não liberado: mantém o MAC na tela e consulta o painel de novo após o timeout. */
    fun handleInactive() {
        showMacAddress()
        // Any pending poll is removed before a new one is posted, so repeated calls leave exactly
        // one scheduled run, ten seconds after the latest call.
        uiHandler.removeCallbacks(timeoutRunnable)
        uiHandler.postDelayed(timeoutRunnable, 10000L)
    }

    /**
     * Returns HeroData from the first TMDB search hit for the cleaned title. Where a field is
     * missing, it uses the item's own name, logo and rating. A network or parse failure returns
     * the same fallback values as an empty body.
     */
    fun buildMovieInfo(item: MovieItem2): HeroData {
        val fallbackPoster = item.logo.trim().let { raw ->
            when {
                raw.isBlank() -> ""
                raw.startsWith("http://", ignoreCase = true) || raw.startsWith("https://", ignoreCase = true) -> raw
                raw.startsWith("//") -> "https:$raw"
                else -> raw
            }
        }
        val fallbackBackdrop = fallbackPoster

        val raw = item.name

        return try {
            val clean = cleanTitle(raw)
            val urlName = URLEncoder.encode(clean, "UTF-8")
            val apiKey = PanelConfig.getTmdbApiKey()
            val lang = FlixUtils.getLocaleTag()
            val url = "${AppConfig.tmdbApiUrl()}/search/movie?api_key=$apiKey&language=$lang&include_adult=false&query=$urlName"
            val request = Request.Builder().url(url).build()

            // use closes the response on every path. The early return inside the block returns
            // from buildMovieInfo itself.
            httpClient.value.newCall(request).execute().use { response ->
                val json = response.body?.string() ?: ""
                if (json.isBlank()) {
                    return HeroData(
                        item.movieId,
                        raw,
                        if (raw.isBlank()) "Recent Add" else raw,
                        item.tmdbRating?.let { "★ %.1f / 10".format(Locale.US, it) } ?: FlixUtils.fallbackInfo(raw),
                        "Sem sinopse disponível.",
                        fallbackBackdrop,
                        fallbackPoster
                    )
                }

                // A missing results array acts as an empty one. found is then null, and every
                // field below falls back to the item's data.
                val results = JSONObject(json).optJSONArray("results") ?: JSONArray()
                val found = results.optJSONObject(0)

                val rating = found?.optDouble("vote_average", 0.0) ?: 0.0
                val synopTmdb = (found?.optString("overview", "") ?: "").trim()

                val backdropPath = found?.optString("backdrop_path", "") ?: ""
                val posterPath = found?.optString("poster_path", "") ?: ""

                // The backdrop prefers a w780 backdrop image, then a w342 poster, then the item's
                // logo. The poster uses the w342 poster or the logo.
                val backdropUrl = when {
                    backdropPath.isNotBlank() -> "${AppConfig.tmdbImageUrl()}/w780$backdropPath"
                    posterPath.isNotBlank() -> "${AppConfig.tmdbImageUrl()}/w342$posterPath"
                    else -> fallbackBackdrop
                }
                val posterUrl = if (posterPath.isNotBlank()) "${AppConfig.tmdbImageUrl()}/w342$posterPath" else fallbackPoster

                HeroData(
                    item.movieId,
                    raw,
                    (found?.optString("title", raw) ?: "").ifBlank { raw },
                    if (rating > 0.0) "★ %.1f / 10".format(Locale.US, rating) else {
                        item.tmdbRating?.let { "★ %.1f / 10".format(Locale.US, it) } ?: FlixUtils.fallbackInfo(raw)
                    },
                    if (synopTmdb.isBlank()) "Sem sinopse disponível." else synopTmdb,
                    backdropUrl,
                    posterUrl
                )
            }
        } catch (e: Exception) {
            HeroData(
                item.movieId,
                raw,
                if (raw.isBlank()) "Recent Add" else raw,
                item.tmdbRating?.let { "★ %.1f / 10".format(Locale.US, it) } ?: FlixUtils.fallbackInfo(raw),
                "Sem sinopse disponível.",
                fallbackBackdrop,
                fallbackPoster
            )
        }
    }

    /**
     * The credentials are stored before validation starts, so the background task and any later
     * start can read them from the iptv preferences.
     */
    fun submitLogin(host: String, user: String, pass: String) {
        if (validating || done) return
        validating = true
        attempts++

        // UI: indica processamento
        try { findViewById<TextView>(R.id.txt_status)?.text = "Validando acesso MAC..." } catch (_: Exception) {}

        // Salva credenciais
        getSharedPreferences("iptv", MODE_PRIVATE).edit().apply {
            putString("host", host)
            putString("user", user)
            putString("pass", pass)
            apply()
        }

        // Limpa DNS atual para forçar re-teste
        getSettings().currentDns = null
        getSettings().prefs.edit().remove("CURRENT_DNS").apply()

        getSettings().setServers(listOf(host))

        // Valida em background (fora do UI thread)
        Thread(BackgroundTask(this, host, user, pass, 10)).start()
    }

    @Suppress("SameParameterValue")
    fun ensureCacheReady() {
        // Se não tem cache ainda, força uma atualização
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        val running = prefs.getBoolean("download_running", false)
        val ready = prefs.getBoolean("cache_pronto", false)
        // The method does nothing while a download is already running or after the cache has been
        // marked ready.
        if (running || ready) return

        // Fifteen minutes is 900000 ms. If a validation is that recent, the download is told it
        // may skip authentication. An error counts as not recent.
        val skipSessionValidation = try { ServerSessionManager.hasRecentValidation(this, 15L * 60L * 1000L) } catch (_: Exception) { false }

        ServerSessionManager.cacheGuard.startCacheDownload(this, false, false) { it.putExtra("skip_auth_validation", skipSessionValidation) }
    }

    fun getSettings(): DnsServerPrefs = settingsHolder.value

    // --------------------
    // Cache/index
    // --------------------
    fun loadIndex(statusText: TextView, progressBar: ProgressBar) {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        // Só pula a revalidação quando pedido pela Intent e a sessão ainda é recente
        val skipSessionValidation = intent?.getBooleanExtra("skip_session_validation", false) == true &&
            try { ServerSessionManager.hasRecentValidation(this, 15L * 60L * 1000L) } catch (_: Exception) { false }

        // The bar starts at 12% when revalidation is skipped and at 5% otherwise.
        val startLog = if (skipSessionValidation) 12 else 5

        updateProgress(statusText, progressBar, startLog, "start_index", finished = false)

        Thread(KidsListUpdate(skipSessionValidation, this, prefs, statusText, progressBar)).start()
    }

    fun prefetchImages(p: HeroData) {
        try {
            // A LinkedHashSet drops the duplicate when the backdrop and poster resolve to the same
            // URL, as they do in the fallback case. It also keeps the backdrop first.
            val set = LinkedHashSet<String>()
            // só busca se tiver URL útil
            p.backdropUrl?.let { val u = ArtworkCache.usablePosterUrl(it); if (!u.isNullOrBlank()) set.add(u) }
            p.posterUrl?.let { val u = ArtworkCache.usablePosterUrl(it); if (!u.isNullOrBlank()) set.add(u) }
            if (set.isEmpty()) return
            // The set is handed to a runnable on the main looper instead of being loaded here.
            mainHandler.post(MultiTaskRunnable(this, set, 29))
        } catch (_: Exception) {
            // não quebra o splash por causa de cache
        }
    }

    // --------------------
    // Lifecycle
    // --------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pré-aquecimento do DB em background
        val t = Thread(SplashTask(this, 0)).apply {
            isDaemon = true
            name = "db-auto-lite"
            priority = Thread.MIN_PRIORITY
        }
        t.start()

        // Marca a 1ª abertura (persistente)
        try {
            getSharedPreferences(bootPrefsName, MODE_PRIVATE)
                .edit().putBoolean(firstSplashKey, true).apply()
        } catch (_: Exception) {}

        // Detecta dispositivos com pouca RAM
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            lowRam = am.isLowRamDevice
            memoryClass = am.memoryClass
            val largeMemoryClass = am.largeMemoryClass
            // Worked example: memoryClass 192 and largeMemoryClass 512 on a normal device give
            // false. A largeMemoryClass of 256 or less is enough to give true.
            lowMemory = lowRam || memoryClass <= 128 || largeMemoryClass <= 256
        } catch (_: Exception) {
            // If ActivityManager cannot be read, the device is treated as low on memory.
            lowRam = true
            lowMemory = true
            memoryClass = 128
        }

        SyncScheduler.startSync(this, lowRam || lowMemory)

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The layout must be set before the findViewById calls and the fade below, because they
        // work on its views and window.
        setContentView(R.layout.activity_splash)

        // Transição ao abrir (Fade In)
        try {
            window.decorView.alpha = 0f
            // The window starts fully transparent and fades to opaque over 260 ms.
            window.decorView.animate().alpha(1f).setDuration(260).start()
        } catch (_: Exception) {}

        val bg = findViewById<ImageView>(R.id.imgBg)
        val logo = findViewById<ImageView>(R.id.squareLogo)
        val progressText = findViewById<TextView>(R.id.txt_status)
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)

        ThemeUtils.instance.applyTheme(this, true)

        // A max of 100 matches the 0–100 clamp in updateProgress.
        progressBar.max = 100
        try { progressBar.progressDrawable = getDrawable(R.drawable.progress_bar_premium) } catch (_: Exception) {}

        // Prefetch leve para o banner carregar já no 1º boot.
        SyncScheduler.startRefresh(this, false)

        // Fundo
        try {
            if (bg != null) {

                    bg.visibility = View.VISIBLE
                    bg.setImageResource(R.drawable.splash_bg)

            }
        } catch (_: Exception) {}

        // Logo do painel
        if (logo != null) {
            try {
                PanelBranding.loadLogo(this, logo, false)
            } catch (_: Exception) {
                // This fallback runs only when PanelBranding.loadLogo throws. A blank usable URL
                // shows the placeholder without any network request.
                val url = QrCodeHelper.getLogoUrl(logo.context)
                val safe = ArtworkCache.usablePosterUrl(url)

                if (safe.isBlank()) {
                    try { logo.setImageResource(R.drawable.poster_placeholder) } catch (_: Exception) {}
                } else {
                    try {
                        // The logo is requested at 420×180 with fitCenter and cached on disk. The
                        // listener receives the URL so it can act on how that request turns out.
                        Glide.with(logo)
                            .load(safe)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .listener(CachedImageCallback(safe) as RequestListener<Drawable>)
                            .placeholder(R.drawable.poster_placeholder)
                            .error(R.drawable.poster_placeholder)
                            .override(420, 180)
                            .fitCenter()
                            .into(logo)
                    } catch (_: Exception) {
                        // Marca falha de capa e deixa placeholder limpo
                        ArtworkCache.recordPosterFailure(safe)
                        try { logo.setImageResource(R.drawable.poster_placeholder) } catch (_: Exception) {}
                    }
                }
            }
        }

        // Centraliza texto (TV/TV Box)
        progressText.gravity = Gravity.CENTER
        // Setting both gravity and textAlignment centers the multi-line status text.
        progressText.textAlignment = View.TEXT_ALIGNMENT_CENTER

        SyncScheduler.startSync(this, lowRam || lowMemory)

        // Obtém o MAC uma única vez
        val mac = run {
            // Prioriza interfaces típicas em Android/TV
            try {
                // First pass: only wlan0 or eth0, taking the first non-empty hardware address.
                // Each byte prints as two uppercase hex digits, so a byte of -1 becomes "FF".
                val faces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in faces) {
                    val name = (nif.name ?: "").lowercase(Locale.US)
                    if (name == "wlan0" || name == "eth0") {
                        val bytes = nif.getHardwareAddress() ?: continue
                        if (bytes.isEmpty()) continue
                        val macStr = bytes.joinToString(":") { "%02X".format(it) }
                        if (macStr.isNotBlank()) return@run macStr
                    }
                }
            } catch (_: Exception) { }

            // Fallback: tenta qualquer interface válida (evita 02:00..00:00)
            try {
                val faces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in faces) {
                    val name = (nif.name ?: "").lowercase(Locale.US)
                    // Second pass: any interface except loopback or dummy ones, requiring exactly
                    // six bytes and rejecting the fixed value that the final fallback returns.
                    if (name.startsWith("lo") || name.startsWith("dummy")) continue
                    val bytes = nif.getHardwareAddress() ?: continue
                    if (bytes.isEmpty() || bytes.size != 6) continue
                    val macStr = bytes.joinToString(":") { "%02X".format(it) }
                    if (macStr.isNotBlank() && macStr != "02:00:00:00:00:00") return@run macStr
                }
            } catch (_: Exception) { }

            // Último recurso: ANDROID_ID (não é MAC real, mas fornece identificador estável)
            try {
                // The ID is reduced to uppercase hex characters and shaped as six colon-separated
                // pairs. "a1b2c3d4e5f60718" becomes "A1:B2:C3:D4:E5:F6". A short ID like "abc123"
                // is left-padded to "000000ABC123", giving "00:00:00:AB:C1:23".
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                    ?.trim()
                    ?.uppercase(Locale.US)
                    ?.replace("[^A-Fa-f0-9]".toRegex(), "")
                    ?: ""
                if (androidId.length >= 12) return@run (androidId.take(12).chunked(2).joinToString(":"))
                return@run (androidId.padStart(12, '0').take(12).chunked(2).joinToString(":"))
            } catch (_: Exception) {}

            "02:00:00:00:00:00"
        }
        // The identifier is stored once here and later read by showMacAddress and
        // startMacValidation.
        macAddress = mac

        // The login mode is trimmed and lowercased, so stored values compare regardless of case or
        // surrounding spaces.
        val loginMode = getSharedPreferences("MAC_PANEL_PREFS", MODE_PRIVATE).getString("LOGIN_MODE", null)?.trim()?.lowercase(Locale.US)

        val skipSessionValidation = intent?.getBooleanExtra("force_user_flow", false) == true ||
            intent?.getBooleanExtra("skip_session_validation", false) == true
        val userLoggedMode = try {
            // If loading the session credentials throws, the method falls back to checking that
            // host, user and pass are all non-blank in the iptv preferences.
            ServerSessionManager.loadCredentials(this).hasRequiredFields()
        } catch (_: Exception) {
            val setup = getSharedPreferences("iptv", MODE_PRIVATE)
            val h = setup.getString("host", "")?.trim().orEmpty()
            val u = setup.getString("user", "")?.trim().orEmpty()
            val p = setup.getString("pass", "")?.trim().orEmpty()
            h.isNotBlank() && u.isNotBlank() && p.isNotBlank()
        }

        // Modo usuário / normal: não valida MAC, entra direto no cache local
        val useUserFlow = skipSessionValidation ||
            loginMode in listOf("user", "normal", "activation_code") ||
            (userLoggedMode && loginMode != "mac")

        // Worked examples: no stored mode with saved credentials takes the user flow, while mode
        // "mac" with the same credentials falls through to identifier validation.
        if (useUserFlow) {
            loadIndex(progressText, progressBar)
            return
        }

        updateProgress(progressText, progressBar, 3, "start_index", finished = false)
        // The MAC path shows 3% first, then validates the identifier on a new thread.
        // LoginModeCallback receives the status views.
        Thread(BackgroundTask(macAddress, this, getSettings(), LoginModeCallback(this, progressText, progressBar), 5)).start()
    }

    override fun onDestroy() {
        // The flag is cleared first, so background callbacks that check active stop touching the
        // UI while teardown runs.
        active = false
        super.onDestroy()
        // evita callbacks tardios depois que a Activity morreu
        splashTask?.let { mainHandler.removeCallbacks(it) }
        uiHandler.removeCallbacks(timeoutRunnable)
        // shutdownNow interrupts any queued or running worker task. Errors are ignored because the
        // Activity is already going away.
        try { worker.shutdownNow() } catch (_: Exception) { }
    }

    /**
     * The body is empty and super is not called, so the back key has no effect on this screen.
     */
    override fun onBackPressed() {
        // BACK ignorado durante o splash
    }

    /**
     * Incremented by each submitLogin call that passes its guard.
     */
    @JvmField @Volatile var attempts = 0

}
