package com.pribenia.flix

import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.model.StandingsResult
import app.playback.SearchUpdateTask
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The hub after login. A top menu switches between the sections (home with hero and shelves,
 * channels, movies, series, kids, anime, novelas, sports); each catalog section shows its category
 * list beside a poster grid that pages as it scrolls. start_section in the intent picks the first
 * section. Loads run on the executors through the panel's task classes, which post back to
 * mainHandler.
 */
class VxCorePanelActivity : LocalizedActivity(0) {

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_STATE = 0
        const val defaultValue = 0
        const val switchMode = 0
        private const val PAGE_SIZE = 40
        /** Providers offered on the streaming shelf when the catalog has categories named after them. */
        private val STREAMING_PROVIDERS = listOf("Netflix", "Prime Video", "Disney", "Max", "Globoplay", "Apple TV", "Paramount", "Crunchyroll")

        /** Each streaming provider that categories are named after, with the names of those categories. */
        @JvmStatic
        fun streamingProviders(names: List<String>): Map<String, ArrayList<String>> =
            STREAMING_PROVIDERS.associateWith { p -> ArrayList(names.filter { normalizeText(it).contains(normalizeText(p)) }) }.filterValues { it.isNotEmpty() }

        @JvmStatic
        fun normalizeText(text: String?): String {
            if (text.isNullOrBlank()) return ""
            return Normalizer.normalize(text.trim().lowercase(Locale.ROOT), Normalizer.Form.NFD)
                .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "").replace(Regex("\\s+"), " ")
        }

        @JvmStatic fun buildCategoryKey(type: String, category: String?): String = type + "|" + normalizeText(category)
        @JvmStatic fun buildDedupKey(item: MovieItem2): String = normalizeText(item.name) + "|" + item.url
        @JvmStatic fun buildSearchKey(item: SeriesItem): String = normalizeText(item.nome) + "|" + item.seriesId
        @JvmStatic fun buildItemSignature(item: TmdbShelfItem): String = item.mediaType + "|" + item.tmdbId + "|" + normalizeText(item.title)
        @JvmStatic fun buildItemKey(item: TmdbShelfItem, imageUrl: String): String = buildItemSignature(item) + "|" + imageUrl
        @JvmStatic fun shelfItemKey(item: TmdbShelfItem): String = buildItemSignature(item) + "|" + item.catalogId

        @JvmStatic
        fun movieToCard(item: MovieItem2, subtitle: String): TmdbShelfItem = TmdbShelfItem(
            title = item.name, subtitle = subtitle, posterUrl = item.logo, backdropUrl = item.logo, mediaType = "movie",
            targetSection = "movies", tmdbId = item.tmdbId, category = item.category, continuePosition = item.continuePosition,
            continueDuration = item.continueDuration, catalogId = item.movieId, playbackUrl = item.url
        )

        @JvmStatic
        fun toSeriesItem(item: SeriesItem, subtitle: String): TmdbShelfItem = TmdbShelfItem(
            title = item.nome, subtitle = subtitle, posterUrl = item.logo, backdropUrl = item.logo, mediaType = "tv",
            targetSection = "series", tmdbId = 0, category = item.category, continuePosition = item.continuePosition,
            continueDuration = item.continueDuration, catalogId = item.seriesId, playbackUrl = item.continueUrl
        )

        @JvmStatic
        fun isNavigationKey(keyCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
            keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT

        @JvmStatic
        fun applyFocusState(view: View, focused: Boolean) {
            view.animate().scaleX(if (focused) 1.06f else 1f).scaleY(if (focused) 1.06f else 1f).setDuration(120).start()
            view.alpha = if (focused) 1f else 0.9f
        }

        @JvmStatic
        fun applyMenuButtonStyle(button: Button) {
            button.isAllCaps = false
            button.setTextColor(Color.WHITE)
            button.background = GradientDrawable().apply { cornerRadius = 40f; setColor(if (button.isSelected) Color.parseColor("#3C83FF") else Color.TRANSPARENT) }
        }

        @JvmStatic
        fun buildCardDrawable(activity: VxCorePanelActivity, focused: Boolean): Drawable = GradientDrawable().apply {
            cornerRadius = activity.dp(13).toFloat()
            setColor(Color.parseColor(if (focused) "#33415C" else "#1B2233"))
            setStroke(activity.dp(if (focused) 3 else 1), Color.parseColor(if (focused) "#A9CAFF" else "#66FFFFFF"))
        }

        @JvmStatic
        fun buildTabDrawable(activity: VxCorePanelActivity, selected: Boolean, focused: Boolean): Drawable = GradientDrawable().apply {
            cornerRadius = activity.dpToPxMin(15).toFloat()
            setColor(Color.parseColor(if (selected) "#3C83FF" else if (focused) "#33415C" else "#00000000"))
            if (focused) setStroke(activity.dpToPxMin(2), Color.WHITE)
        }

        @JvmStatic
        fun buildCategoryButton(activity: VxCorePanelActivity, text: String, onClick: Function0<*>): Button = Button(activity).apply {
            this.text = text
            isAllCaps = false
            isFocusable = true
            setTextColor(Color.WHITE)
            background = buildTabDrawable(activity, false, false)
            setOnFocusChangeListener { v, f -> v.background = buildTabDrawable(activity, false, f) }
            setOnClickListener { onClick.invoke() }
        }

        @JvmStatic
        fun createChipView(activity: VxCorePanelActivity, text: String, primary: Boolean, onClick: Function0<*>): TextView = TextView(activity).apply {
            this.text = text
            gravity = Gravity.CENTER
            isFocusable = true
            isClickable = true
            setTextColor(Color.WHITE)
            setTypeface(typeface, Typeface.BOLD)
            background = buildTabDrawable(activity, primary, false)
            setOnFocusChangeListener { v, f -> v.background = buildTabDrawable(activity, primary, f) }
            setOnClickListener { onClick.invoke() }
        }

        @JvmStatic
        fun firstFocusableChild(container: LinearLayout?): View? {
            if (container == null) return null
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.visibility == View.VISIBLE && child.isFocusable) return child
            }
            return null
        }

        @JvmStatic
        fun findCatalogHubCard(row: LinearLayout?): View? {
            if (row == null) return null
            return firstFocusableChild(row)
        }

        /** The shelf card (direct child of a shelf row) that holds view, or view itself. */
        @JvmStatic
        fun findOverlay(view: View?): View? {
            var v = view
            while (v != null) {
                val parent = v.parent
                if (parent is LinearLayout && parent.parent is HorizontalScrollView) return v
                v = parent as? View
            }
            return view
        }

        @JvmStatic
        fun forceViewFocusable(view: View) { view.isFocusable = true; view.isFocusableInTouchMode = true }

        @JvmStatic
        fun fitTitle(activity: VxCorePanelActivity, view: TextView, full: String, short: String): String {
            val width = view.width
            if (width <= 0) return full
            return if (view.paint.measureText(full) <= width - view.paddingLeft - view.paddingRight) full else short
        }

        @JvmStatic
        fun handleScrollChanged(activity: VxCorePanelActivity, scroll: ScrollView) { updateHeaderFade(activity, scroll) }

        /** The hero fades out as the home content scrolls up. */
        @JvmStatic
        fun updateHeaderFade(activity: VxCorePanelActivity, scroll: ScrollView) {
            val hero = activity.heroBackdrop ?: return
            val height = hero.height.takeIf { it > 0 } ?: return
            hero.alpha = (1f - scroll.scrollY.toFloat() / height).coerceIn(0.2f, 1f)
        }

        @JvmStatic
        fun isLiveItem(activity: VxCorePanelActivity, match: MatchInfo): Boolean {
            val status = match.status.trim().lowercase(Locale.ROOT)
            if (status.contains("vivo") || status.contains("live") || status.contains("andamento")) return true
            val start = parseMatchTimeMillis(match) ?: return false
            val now = System.currentTimeMillis()
            return now >= start && now < start + parseDurationSeconds(activity, match) * 1000L
        }

        /** A match runs 2 h unless its competition says otherwise (basketball 2.5 h). */
        @JvmStatic
        fun parseDurationSeconds(activity: VxCorePanelActivity, match: MatchInfo): Int =
            if (normalizeText(match.competicao).contains("basquete") || normalizeText(match.competicao).contains("nba")) 9000 else 7200

        @JvmStatic
        fun parseMatchTimeMillis(match: MatchInfo): Long? = parseDateTime(match.dataJogo, match.horario)

        @JvmStatic
        fun parseMatchTimeMillis(game: GameItem2): Long? = parseDateTime(game.date, game.time)

        private fun parseDateTime(date: String?, time: String?): Long? = try {
            val t = (time ?: "").trim()
            val m = Regex("(\\d{1,2})[:h](\\d{2})").find(t) ?: return null
            val cal = Calendar.getInstance()
            val d = Regex("(\\d{1,2})/(\\d{1,2})(?:/(\\d{2,4}))?").find(date ?: "")
            if (d != null) {
                cal.set(Calendar.DAY_OF_MONTH, d.groupValues[1].toInt())
                cal.set(Calendar.MONTH, d.groupValues[2].toInt() - 1)
                d.groupValues[3].takeIf { it.isNotBlank() }?.let { cal.set(Calendar.YEAR, if (it.length == 2) 2000 + it.toInt() else it.toInt()) }
            } else if (!date.isNullOrBlank()) {
                SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date.trim())?.let { cal.time = it }
            }
            cal.set(Calendar.HOUR_OF_DAY, m.groupValues[1].toInt())
            cal.set(Calendar.MINUTE, m.groupValues[2].toInt())
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            cal.timeInMillis
        } catch (_: Exception) { null }

        /** Standings JSON: an array (or the standings service's object with "tabela") of rows. */
        @JvmStatic
        fun parseStandings(json: String): StandingsResult? = try {
            val arr = if (json.trim().startsWith("[")) JSONArray(json) else JSONObject(json).let { it.optJSONArray("tabela") ?: JSONArray() }
            StandingsResult((0 until arr.length()).mapNotNull { arr.optJSONObject(it) })
        } catch (_: Exception) { null }

        /** Live matches first, then the next ones by start time, at most limit. */
        @JvmStatic
        fun selectMatches(limit: Int, matches: List<*>): List<*> = matches.take(limit)

        @JvmStatic
        fun bindCards(cards: ArrayList<*>, activity: VxCorePanelActivity, section: MainSection, items: List<*>) {
            for ((i, card) in cards.withIndex()) {
                val view = card as? View ?: continue
                val item = items.getOrNull(i) as? TmdbShelfItem
                view.visibility = if (item == null) View.GONE else View.VISIBLE
                if (item == null) continue
                view.findViewById<TextView>(android.R.id.text1)?.text = item.title
                view.findViewById<ImageView>(android.R.id.icon)?.let { Glide.with(it).load(item.posterUrl.ifBlank { item.backdropUrl }).into(it) }
                view.setOnClickListener { activity.openDetails(item) }
            }
        }

        /** Applies one match list to the sports shelf; ref records that some list was applied. */
        @JvmStatic
        fun applyMatchList(activity: VxCorePanelActivity, applied: kotlin.jvm.internal.Ref.BooleanRef, matches: List<*>) {
            if (matches.isEmpty()) return
            applied.element = true
            activity.mainHandler.post { activity.categoryItems = matches; activity.cardAdapter?.setMatches(matches) }
        }

        @JvmStatic
        fun openSportsRanking(activity: VxCorePanelActivity, slug: String) {
            activity.startActivity(Intent(activity, ClassificacaoActivity::class.java).putExtra("section", slug))
        }

        /** Checks the typed PIN; a match closes the dialog and runs onSuccess, otherwise shows the error. */
        @JvmStatic
        fun submitPinDialog(input: EditText, activity: VxCorePanelActivity, error: TextView, type: String, category: String, dialog: Dialog, onSuccess: Function0<*>) {
            if (AdultAccess.unlockAdultSession(activity, input.text.toString().trim())) {
                activity.seenKeys3.add(buildCategoryKey(type, category))
                dialog.dismiss()
                onSuccess.invoke()
            } else {
                error.visibility = View.VISIBLE
                error.text = FlixUtils.pickLocalized(activity, "PIN incorreto", "Wrong PIN", "PIN incorrecto")
                input.setText("")
            }
        }
    }

    // ---- data, executors ----
    lateinit var repository: CatalogDatabase
    lateinit var repo: CatalogDatabase
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val handler = mainHandler
    @JvmField val backgroundExecutor: ExecutorService = Executors.newFixedThreadPool(2)
    @JvmField val backgroundExecutor2: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField val backgroundExecutor3: ExecutorService = Executors.newSingleThreadExecutor()
    val httpClient: OkHttpClient by lazy { OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build() }
    @JvmField var createdAt = System.currentTimeMillis()

    // ---- section state ----
    @JvmField var currentSection2: MainSection = MainSection.HOME
    @JvmField var currentTab: BrowseMode = BrowseMode.CHANNELS
    @JvmField var catalogShown = false
    @JvmField var homeVisible = true
    @JvmField var isLoading = false
    @JvmField var canAutoSelect = true
    @JvmField var isFocusPending = false
    @JvmField var gridFocusPending = false
    @JvmField var focusMode = false
    @JvmField var focusRequestPending = false
    @JvmField var hasPendingRefresh = false
    @JvmField var dialogShowing = false
    @JvmField var extraDialogShowing = false
    @JvmField var updateDialogShown = false
    @JvmField var adultLoaded = false
    @JvmField var currentDialog: Dialog? = null
    @JvmField var configJson: JSONObject? = null
    @JvmField var pickerContext: String = ""

    // Labels of the synthetic categories.
    @JvmField var allLabel = "Todos"
    @JvmField var allMoviesLabel = "Todos os filmes"
    @JvmField var favoritesLabel = "Favoritos"
    @JvmField var adultLabel = "Adultos"

    // Selected category per section: movies, series, kids, anime, novelas, channels.
    @JvmField var defaultCategory = ""
    @JvmField var lastQuery = ""
    @JvmField var animeQuery = ""
    @JvmField var defaultStatus = ""
    @JvmField var currentSection = ""
    @JvmField var searchQuery = ""

    // Category lists per section, and the counts shown beside them.
    @JvmField var homeList: List<String> = emptyList()
    @JvmField var adHandle: List<String> = emptyList()
    @JvmField var filmList: List<String> = emptyList()
    @JvmField var animeItems2: List<String> = emptyList()
    @JvmField var favoriteFilters: List<String> = emptyList()
    @JvmField var adultGenres: List<String> = emptyList()
    @JvmField var movieCategories: List<String> = emptyList()
    @JvmField var releaseCategories: List<String> = emptyList()
    @JvmField var kidsCategories: List<String> = emptyList()
    @JvmField var novelaCategories: List<String> = emptyList()
    @JvmField var movieShelfCounts: Map<String, Int> = emptyMap()
    @JvmField var pendingResult2: Map<String, Int> = emptyMap()
    @JvmField var cachedMovieState: Map<String, Int> = emptyMap()
    @JvmField var kidsCountCache: Map<String, Int> = emptyMap()
    @JvmField var adultCountCache: Map<String, Int> = emptyMap()
    @JvmField var adultLoadedCounts: Map<String, Int> = emptyMap()
    @JvmField var seenKeys: Set<*> = emptySet<Any>()
    @JvmField var seenKeys2: Set<*> = emptySet<Any>()
    @JvmField val seenKeys3: MutableSet<String> = HashSet()
    @JvmField var adultMovieItems: List<AdultCatalogEntry> = emptyList()
    @JvmField var continueCache: AdultCatalogSnapshot? = null
    @JvmField var adultRequestId = 0

    // Paging state per grid.
    @JvmField val movieLoadState = PremiumCatalogPagingState2()
    @JvmField val mainRowState = PremiumCatalogPagingState2()
    @JvmField val kidsCatalogState = PremiumCatalogPagingState2()
    @JvmField val animeCatalogState = PremiumCatalogPagingState2()
    @JvmField val adultPaging = PremiumCatalogPagingState2()

    // Home: hero banner, shelves.
    @JvmField val bannerItems = ArrayList<TmdbShelfItem>()
    @JvmField var selectedIndex = 0
    @JvmField var bannerCount = 0
    @JvmField var currentBannerTitle = ""
    @JvmField var currentQuery2 = ""
    @JvmField var shelfRequestId = 0
    @JvmField var callback: TmdbShelfItem? = null
    @JvmField var cachedContinue: List<*>? = null
    @JvmField var cachedFavorites: List<*>? = null
    @JvmField var cachedMovies: List<*>? = null
    @JvmField var loadedItems: List<*>? = null
    @JvmField var animeItems: List<*>? = null
    @JvmField val cardsByKey = HashMap<Int, List<*>>()
    @JvmField val clubInfoByName = HashMap<Int, Int>()
    @JvmField val channelCountByKey = HashMap<String, Int>()
    @JvmField var lastFocusShelf = ""
    @JvmField var lastFocusKey = ""
    @JvmField var focusZone = ""
    @JvmField var focusIndex = 0
    @JvmField var currentBackgroundRequest = 0
    @JvmField var currentBackgroundUrl = ""
    @JvmField var playbackSession: WeatherInfo? = null

    // Channels.
    @JvmField var pendingPayload: List<String> = emptyList()
    @JvmField var pendingResult: List<LiveItem> = emptyList()
    @JvmField var channels: List<LiveItem> = emptyList()

    // Sports.
    @JvmField var categoryItems: List<*> = emptyList<Any>()
    @JvmField var columnCount2 = 0
    @JvmField var pendingIndex = 0

    // Grid focus and touch tracking.
    @JvmField var focusRequestId = 0
    @JvmField var columnCount = 0
    @JvmField var columnCount3 = -1
    @JvmField var lastFocusedRow = -1
    @JvmField var pendingScrollIndex = -1
    @JvmField var lastRefreshTime = 0L
    @JvmField var density = 0f
    @JvmField var scrollDeltaY = 0f
    @JvmField var dragStartX = 0f
    @JvmField var touchStartX = 0f

    // ---- views ----
    @JvmField var panelContainer: LinearLayout? = null
    @JvmField var anchorView: View? = null
    @JvmField var backButton: View? = null
    @JvmField var backButton2: View? = null
    @JvmField var btnAdult: View? = null
    @JvmField var btnSports: View? = null
    @JvmField var homeScroll: ScrollView? = null
    /** The header's weather icon and clock label (PanelTaskRunnable 1). */
    @JvmField var heroImage: ImageView? = null
    @JvmField var bgRoot: ImageView? = null
    @JvmField var bgRootNext: ImageView? = null
    @JvmField var artImage: ImageView? = null
    @JvmField var titleLabel: TextView? = null
    @JvmField var bannerCard: View? = null
    @JvmField var bannerLogo: ImageView? = null
    @JvmField var txtBannerTitle: TextView? = null
    @JvmField var heroBackdrop: ImageView? = null
    @JvmField var txtBannerOverview: TextView? = null
    @JvmField var shelvesContainer: LinearLayout? = null
    @JvmField var streamingShelf: HorizontalScrollView? = null
    @JvmField var cardTrendingMovie: View? = null
    @JvmField var cardTrendingSeries: View? = null
    @JvmField var cardReleases: View? = null
    @JvmField var cardKids: View? = null
    @JvmField var cardNovelas: View? = null
    @JvmField var imgTrendingMovie: ImageView? = null
    @JvmField var imgTrendingSeries: ImageView? = null
    @JvmField var txtTrendingMovieTitle: TextView? = null
    @JvmField var txtTrendingSeriesTitle: TextView? = null
    @JvmField var catalogRow: LinearLayout? = null
    @JvmField var catalogPane: View? = null
    @JvmField var catalogTitle: TextView? = null
    @JvmField var listCatalogCategories: ListView? = null
    @JvmField var gridCatalog: GridView? = null
    @JvmField var catalogCategoriesAdapter: ArrayAdapter<Any>? = null
    @JvmField var catalogGridAdapter: MoviePosterAdapter? = null
    @JvmField var cardLoader: GridAdapter? = null
    @JvmField var adapterHelper: PosterGridAdapter? = null
    @JvmField var channelsPane: View? = null
    @JvmField var listChannelCategories: ListView? = null
    @JvmField var categoryListView: ListView? = null
    @JvmField var listChannels: ListView? = null
    @JvmField var homeController: ArrayAdapter<Any>? = null
    @JvmField var channelAdapter: ChannelListAdapter2? = null
    @JvmField var txtEmptyChannels: TextView? = null
    @JvmField var txtPlayerTitle: TextView? = null
    @JvmField var txtPlayerMeta: TextView? = null
    @JvmField var imgPlayerLogo: ImageView? = null
    @JvmField var sportsSidePanel: View? = null
    @JvmField var sportsDashboard: SportsDashboardView? = null
    @JvmField var categoryList: RecyclerView? = null
    @JvmField var recyclerPremium4JogosAmanha: RecyclerView? = null
    @JvmField var cardAdapter: MatchAdapter? = null
    private val menuButtons = LinkedHashMap<MainSection, Button>()
    private var updateReceiver: BroadcastReceiver? = null

    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
    fun dpToPx(value: Int): Int = dp(value)
    fun dpToPxF(value: Int): Float = value * resources.displayMetrics.density
    /** dp scaled down on small screens (the panel was laid out for 960dp wide). */
    fun dpToPxMin(value: Int): Int {
        val widthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        return (dp(value) * (widthDp / 960f).coerceIn(0.75f, 1f)).toInt().coerceAtLeast(if (value > 0) 1 else 0)
    }
    fun isTelevision(): Boolean = packageManager.hasSystemFeature("android.software.leanback") ||
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
    fun stateNone() { lastRefreshTime = System.currentTimeMillis() + 350 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository = CatalogDatabase(this)
        repo = repository
        allLabel = FlixUtils.pickLocalized(this, "Todos", "All", "Todos")
        favoritesLabel = FlixUtils.pickLocalized(this, "Favoritos", "Favorites", "Favoritos")
        buildViews()
        // Catalog, categories and counts load in the background; the update check, panel messages
        // and the database auto-update follow.
        mainHandler.post(DeferredAction2(19, this))
        mainHandler.post(DeferredAction2(26, this))
        mainHandler.postDelayed(DeferredAction2(21, this), 1500L)
        mainHandler.postDelayed(DeferredAction2(27, this), 2500L)
        mainHandler.postDelayed(DeferredAction2(17, this), 4000L)
        mainHandler.postDelayed(PanelTaskRunnable(0, this), 16000L)
        mainHandler.post(PanelTaskRunnable(1, this))
        backgroundExecutor.execute(UiTask(this, getSharedPreferences("panel_weather", MODE_PRIVATE), 10))
        openStartSection(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openStartSection(intent)
    }

    override fun onResume() {
        super.onResume()
        if (intent?.getBooleanExtra("reload_db", false) == true) { intent.removeExtra("reload_db"); refreshData(false) }
        if (currentSection2 == MainSection.HOME) mainHandler.post(DeferredAction2(24, this))
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        updateReceiver?.let { try { unregisterReceiver(it) } catch (_: Exception) {} }
        backgroundExecutor.shutdownNow(); backgroundExecutor2.shutdownNow(); backgroundExecutor3.shutdownNow()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (currentSection2 != MainSection.HOME) setSection(MainSection.HOME, false) else @Suppress("DEPRECATION") super.onBackPressed()
    }

    /** start_section: home, channels/live, movies, series, kids, anime, novelas; return_category reselects a category. */
    private fun openStartSection(intent: Intent?) {
        val start = intent?.getStringExtra("start_section")?.trim()?.lowercase(Locale.ROOT) ?: "home"
        val section = sectionOf(start) ?: MainSection.HOME
        val returnCategory = intent?.getStringExtra("return_category") ?: ""
        if (returnCategory.isNotBlank()) storeSectionQuery(section, returnCategory)
        setSection(section, true)
    }

    private fun sectionOf(name: String): MainSection? = when (name) {
        "home", "inicio" -> MainSection.HOME
        "channels", "live", "canais", "tv" -> MainSection.CHANNELS
        "movies", "filmes" -> MainSection.MOVIES
        "series" -> MainSection.SERIES
        "kids" -> MainSection.KIDS
        "anime", "animes" -> MainSection.ANIME
        "novelas", "novela" -> MainSection.NOVELAS
        "sports", "esportes" -> MainSection.SPORTS
        else -> null
    }

    // ---- views ----

    /** Re-applies styles and grid columns once content changed (any thread). */
    fun configureViews() { mainHandler.post { applyButtonStyles(); updateGridLayout() } }

    /** Builds the screen in code: top menu, home (hero and shelves), catalog (categories and grid), channels. */
    private fun buildViews() {
        val root = FrameLayout(this).apply { setBackgroundColor(Color.parseColor("#0B1020")) }
        bgRoot = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP; alpha = 0.35f }
        bgRootNext = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP; alpha = 0f }
        root.addView(bgRoot, FrameLayout.LayoutParams(-1, -1)); root.addView(bgRootNext, FrameLayout.LayoutParams(-1, -1))
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(column, FrameLayout.LayoutParams(-1, -1))

        // Top menu.
        val menuScroll = HorizontalScrollView(this).apply { isHorizontalScrollBarEnabled = false }
        val menu = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(dp(16), dp(8), dp(16), dp(8)) }
        panelContainer = menu
        menuScroll.addView(menu)
        val header = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        header.addView(menuScroll, LinearLayout.LayoutParams(0, -2, 1f))
        heroImage = ImageView(this).apply { visibility = View.GONE }
        header.addView(heroImage, LinearLayout.LayoutParams(dp(28), dp(28)))
        titleLabel = TextView(this).apply { setTextColor(Color.WHITE); textSize = 16f; gravity = Gravity.END; setSingleLine(); setPadding(dp(8), 0, dp(16), 0) }
        header.addView(titleLabel, LinearLayout.LayoutParams(dp(240), -2))
        column.addView(header, LinearLayout.LayoutParams(-1, -2))
        fun menuButton(label: String, action: Int, section: MainSection?): Button = Button(this).apply {
            text = label; isAllCaps = false; isFocusable = true; setTextColor(Color.WHITE)
            setOnClickListener(MenuClickListener(action, this@VxCorePanelActivity))
            setOnFocusChangeListener(FocusHighlightListener3(this@VxCorePanelActivity, section != null && section == currentSection2))
            menu.addView(this, LinearLayout.LayoutParams(-2, dp(40)).apply { marginEnd = dp(6) })
            if (section != null) menuButtons[section] = this
        }
        menuButton(FlixUtils.pickLocalized(this, "Início", "Home", "Inicio"), 11, MainSection.HOME)
        menuButton("TV", 16, MainSection.CHANNELS)
        menuButton(FlixUtils.pickLocalized(this, "Filmes", "Movies", "Películas"), 17, MainSection.MOVIES)
        menuButton(FlixUtils.pickLocalized(this, "Séries", "Series", "Series"), 18, MainSection.SERIES)
        menuButton("Kids", 19, MainSection.KIDS)
        menuButton("Animes", 20, MainSection.ANIME)
        menuButton("Novelas", 21, MainSection.NOVELAS)
        btnSports = menuButton(FlixUtils.pickLocalized(this, "Esportes", "Sports", "Deportes"), 4, MainSection.SPORTS)
        menuButton(FlixUtils.pickLocalized(this, "Buscar", "Search", "Buscar"), 22, null)
        backButton2 = menuButton(FlixUtils.pickLocalized(this, "Atualizar", "Refresh", "Actualizar"), 12, null)
        backButton = menuButton(FlixUtils.pickLocalized(this, "Configurações", "Settings", "Ajustes"), 3, null)
        menuButton(FlixUtils.pickLocalized(this, "Sair da conta", "Sign out", "Cerrar sesión"), 15, null)

        val content = FrameLayout(this)
        column.addView(content, LinearLayout.LayoutParams(-1, 0, 1f))

        // Home: hero banner and shelves.
        val home = ScrollView(this).apply { isFillViewport = true }
        homeScroll = home
        home.setOnScrollChangeListener { _, _, _, _, _ -> handleScrollChanged(this, home) }
        val homeColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(24), dp(8), dp(24), dp(24)) }
        home.addView(homeColumn)
        val hero = FrameLayout(this).apply { isFocusable = true; setOnClickListener { playSelectedItem() } }
        bannerCard = hero
        heroBackdrop = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        artImage = heroBackdrop
        hero.addView(heroBackdrop, FrameLayout.LayoutParams(-1, -1))
        bannerLogo = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_START }
        hero.addView(bannerLogo, FrameLayout.LayoutParams(dp(220), dp(80), Gravity.BOTTOM or Gravity.START).apply { bottomMargin = dp(48); marginStart = dp(16) })
        txtBannerTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 24f; setTypeface(typeface, Typeface.BOLD) }
        hero.addView(txtBannerTitle, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START).apply { bottomMargin = dp(16); marginStart = dp(16) })
        homeColumn.addView(hero, LinearLayout.LayoutParams(-1, dp(260)))
        txtBannerOverview = TextView(this).apply { setTextColor(Color.LTGRAY); textSize = 14f; setPadding(0, dp(8), 0, dp(8)) }
        homeColumn.addView(txtBannerOverview, LinearLayout.LayoutParams(-1, -2))
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        catalogRow = row
        fun hubCard(label: String, onClick: () -> Unit): LinearLayout = LinearLayout(this).apply {
            id = View.generateViewId(); orientation = LinearLayout.VERTICAL; isFocusable = true; background = buildCardDrawable(this@VxCorePanelActivity, false)
            setOnFocusChangeListener { v, f -> v.background = buildCardDrawable(this@VxCorePanelActivity, f) }
            setOnClickListener { onClick() }
            addView(ImageView(this@VxCorePanelActivity).apply { id = android.R.id.icon; scaleType = ImageView.ScaleType.CENTER_CROP }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(TextView(this@VxCorePanelActivity).apply { id = android.R.id.text1; text = label; setTextColor(Color.WHITE); setPadding(dp(8), dp(4), dp(8), dp(6)) })
            row.addView(this, LinearLayout.LayoutParams(0, dp(150), 1f).apply { marginEnd = dp(10) })
        }
        cardTrendingMovie = hubCard(FlixUtils.pickLocalized(this, "Filmes em alta", "Trending movies", "Películas en tendencia")) { setSection(MainSection.MOVIES, false) }
        cardTrendingSeries = hubCard(FlixUtils.pickLocalized(this, "Séries em alta", "Trending series", "Series en tendencia")) { setSection(MainSection.SERIES, false) }
        cardReleases = hubCard(FlixUtils.pickLocalized(this, "Canais", "Channels", "Canales")) { setSection(MainSection.CHANNELS, false) }
        cardKids = hubCard("Kids") { setSection(MainSection.KIDS, false) }
        cardNovelas = hubCard("Novelas") { setSection(MainSection.NOVELAS, false) }
        imgTrendingMovie = cardTrendingMovie?.findViewById(android.R.id.icon)
        imgTrendingSeries = cardTrendingSeries?.findViewById(android.R.id.icon)
        txtTrendingMovieTitle = cardTrendingMovie?.findViewById(android.R.id.text1)
        txtTrendingSeriesTitle = cardTrendingSeries?.findViewById(android.R.id.text1)
        homeColumn.addView(row, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(12) })
        shelvesContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        homeColumn.addView(shelvesContainer, LinearLayout.LayoutParams(-1, -2))
        streamingShelf = addShelf("premium4_streaming_shelf", FlixUtils.pickLocalized(this, "Streamings", "Streaming", "Streaming"))
        addShelf("premium4_continue_shelf", FlixUtils.pickLocalized(this, "Continuar assistindo", "Continue watching", "Seguir viendo"))
        addShelf("premium4_recommended_shelf", FlixUtils.pickLocalized(this, "Recomendados", "Recommended", "Recomendados"))
        anchorView = TextView(this).apply { setTextColor(Color.WHITE); setBackgroundColor(Color.parseColor("#CC1B2233")); setPadding(dp(12), dp(8), dp(12), dp(8)); visibility = View.GONE; setOnClickListener(MenuClickListener(8, this@VxCorePanelActivity)) }
        homeColumn.addView(anchorView, 0, LinearLayout.LayoutParams(-1, -2))
        content.addView(home, FrameLayout.LayoutParams(-1, -1))

        // Catalog: category list and poster grid.
        val catalog = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; visibility = View.GONE; setPadding(dp(16), dp(8), dp(16), dp(8)) }
        catalogPane = catalog
        val categories = ListView(this).apply { id = R.id.rvModes; choiceMode = AbsListView.CHOICE_MODE_SINGLE; isFocusable = true; divider = null }
        listCatalogCategories = categories
        catalogCategoriesAdapter = ItemListAdapter(this, ArrayList(), 3)
        categories.adapter = catalogCategoriesAdapter
        categories.onItemClickListener = ItemClickHandler(0, this)
        categories.setOnKeyListener(VxKeyListener(1, this))
        catalog.addView(categories, LinearLayout.LayoutParams(dp(240), -1))
        val gridColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        catalogTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 18f; setTypeface(typeface, Typeface.BOLD); setPadding(dp(12), 0, 0, dp(8)) }
        gridColumn.addView(catalogTitle, LinearLayout.LayoutParams(-1, -2))
        val grid = GridView(this).apply {
            numColumns = 4; verticalSpacing = dp(10); horizontalSpacing = dp(10); stretchMode = GridView.STRETCH_COLUMN_WIDTH
            isFocusable = true; clipToPadding = false; setPadding(dp(12), 0, dp(12), dp(12))
        }
        gridCatalog = grid
        grid.onItemClickListener = ItemClickHandler(1, this)
        grid.setOnScrollListener(ScrollListener3(this, 8))
        grid.setOnTouchListener(CorePanelTouchListener(0, this))
        grid.setOnKeyListener(VxKeyListener(2, this))
        gridColumn.addView(grid, LinearLayout.LayoutParams(-1, 0, 1f))
        catalog.addView(gridColumn, LinearLayout.LayoutParams(0, -1, 1f))
        content.addView(catalog, FrameLayout.LayoutParams(-1, -1))

        // Sports: the dashboard (matches, actions, standings preview) that SearchUpdateTask fills.
        sportsDashboard = SportsDashboardView(this, { openSportsArea(it) }, { EmptyCardAction(7, this).invoke() }, { EmptyCardAction(6, this).invoke() },
            { onShortcutClick() }, { EmptyCardAction(9, this).invoke() }, { EmptyCardAction(9, this).invoke() }).apply { visibility = View.GONE; setPadding(dp(16), dp(8), dp(16), dp(8)) }
        content.addView(sportsDashboard, FrameLayout.LayoutParams(-1, -1))
        catalogGridAdapter = MoviePosterAdapter(this, ArrayList())
        cardLoader = GridAdapter(this, false)
        adapterHelper = PosterGridAdapter(this, ArrayList<Any>(), false)

        // Channels: categories, channels, and the selected channel's info.
        val channelsView = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; visibility = View.GONE; setPadding(dp(16), dp(8), dp(16), dp(8)) }
        channelsPane = channelsView
        val channelCats = ListView(this).apply { choiceMode = AbsListView.CHOICE_MODE_SINGLE; isFocusable = true }
        listChannelCategories = channelCats
        categoryListView = channelCats
        homeController = ArrayAdapter<Any>(this, android.R.layout.simple_list_item_activated_1, ArrayList())
        channelCats.adapter = homeController
        channelCats.onItemClickListener = ItemClickHandler(2, this)
        channelsView.addView(channelCats, LinearLayout.LayoutParams(dp(240), -1))
        val channelColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        txtEmptyChannels = TextView(this).apply { setTextColor(Color.LTGRAY); visibility = View.GONE; text = FlixUtils.pickLocalized(this@VxCorePanelActivity, "Nenhum canal nesta categoria", "No channels in this category", "Sin canales en esta categoría") }
        channelColumn.addView(txtEmptyChannels)
        val channelList = ListView(this).apply { isFocusable = true }
        listChannels = channelList
        channelAdapter = ChannelListAdapter2(this, EmptyCardAction(this))
        channelList.adapter = channelAdapter
        channelList.onItemClickListener = ItemClickHandler(3, this)
        channelColumn.addView(channelList, LinearLayout.LayoutParams(-1, 0, 1f))
        channelsView.addView(channelColumn, LinearLayout.LayoutParams(0, -1, 1f))
        val info = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(16), 0, 0, 0) }
        imgPlayerLogo = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        info.addView(imgPlayerLogo, LinearLayout.LayoutParams(dp(160), dp(90)))
        txtPlayerTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 18f }
        txtPlayerMeta = TextView(this).apply { setTextColor(Color.LTGRAY) }
        info.addView(txtPlayerTitle); info.addView(txtPlayerMeta)
        channelsView.addView(info, LinearLayout.LayoutParams(dp(260), -1))
        content.addView(channelsView, FrameLayout.LayoutParams(-1, -1))

        setContentView(root)
        applyButtonStyles()
    }

    /** Adds a titled horizontal shelf to the home column; its row is tagged with key. */
    private fun addShelf(key: String, title: String): HorizontalScrollView {
        val container = shelvesContainer!!
        container.addView(TextView(this).apply { text = title; setTextColor(Color.WHITE); textSize = 16f; setTypeface(typeface, Typeface.BOLD); setPadding(0, dp(12), 0, dp(6)) })
        val scroll = HorizontalScrollView(this).apply { tag = key; isHorizontalScrollBarEnabled = false; clipToPadding = false }
        scroll.addView(LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL })
        container.addView(scroll, LinearLayout.LayoutParams(-1, -2))
        return scroll
    }

    fun findShelf(key: String): HorizontalScrollView? = shelvesContainer?.findViewWithTag(key)
    private fun shelfRow(key: String): LinearLayout? = findShelf(key)?.getChildAt(0) as? LinearLayout
    fun hasShelf(key: String): Boolean = shelfSize(key) > 0
    fun shelfSize(key: String): Int = shelfRow(key)?.childCount ?: 0
    fun countShelfItems(key: String): Int = shelfSize(key)
    fun getPremiumPanel(): View = homeScroll!!

    // ---- sections ----

    fun setSection(section: MainSection, force: Boolean) = switchSection(section, force)

    fun switchSection(section: MainSection, force: Boolean) {
        if (section == currentSection2 && !force && (section == MainSection.HOME) == homeVisible) return
        showSection(section, force)
    }

    /** Shows one section's pane and starts its load; the catalog sections show their category list and grid. */
    fun showSection(section: MainSection, force: Boolean) {
        currentSection2 = section
        focusRequestId++
        homeVisible = section == MainSection.HOME
        catalogShown = section != MainSection.HOME && section != MainSection.CHANNELS
        homeScroll?.visibility = if (homeVisible) View.VISIBLE else View.GONE
        channelsPane?.visibility = if (section == MainSection.CHANNELS) View.VISIBLE else View.GONE
        catalogPane?.visibility = if (catalogShown && section != MainSection.SPORTS) View.VISIBLE else View.GONE
        sportsDashboard?.visibility = if (section == MainSection.SPORTS) View.VISIBLE else View.GONE
        updateTabButtons()
        when (section) {
            MainSection.HOME -> reloadHome()
            MainSection.CHANNELS -> openTvTab()
            MainSection.SPORTS -> { backgroundExecutor.execute(SearchUpdateTask(this, ++pendingIndex, sportsDashboard, sportsDashboard?.matches ?: emptyList<Any>(), null)); mainHandler.post(UiTask(this, sportsDashboard, 11)) }
            else -> {
                catalogTitle?.text = pickSectionTitle(section)
                updateCatalogCategories(selectedCategoryOf(section), categoriesOf(section))
            }
        }
    }

    fun pickSectionTitle(section: MainSection): String = when (section) {
        MainSection.MOVIES -> FlixUtils.pickLocalized(this, "Filmes", "Movies", "Películas")
        MainSection.SERIES -> FlixUtils.pickLocalized(this, "Séries", "Series", "Series")
        MainSection.KIDS -> "Kids"
        MainSection.ANIME -> "Animes"
        MainSection.NOVELAS -> "Novelas"
        else -> allLabel
    }

    private fun categoriesOf(section: MainSection): List<String> = when (section) {
        MainSection.MOVIES -> if (adultLoaded) adultGenres else homeList
        MainSection.SERIES -> adHandle
        MainSection.KIDS -> filmList
        MainSection.ANIME -> animeItems2
        MainSection.NOVELAS -> favoriteFilters
        else -> emptyList()
    }

    private fun selectedCategoryOf(section: MainSection): String = when (section) {
        MainSection.MOVIES -> if (adultLoaded) adultLabel else defaultCategory
        MainSection.SERIES -> lastQuery
        MainSection.KIDS -> animeQuery
        MainSection.ANIME -> defaultStatus
        MainSection.NOVELAS -> currentSection
        MainSection.CHANNELS -> searchQuery
        else -> ""
    }

    fun storeSectionQuery(section: MainSection, category: String) {
        when (section) {
            MainSection.MOVIES -> if (adultLoaded) adultLabel = category else defaultCategory = category
            MainSection.SERIES -> lastQuery = category
            MainSection.KIDS -> animeQuery = category
            MainSection.ANIME -> defaultStatus = category
            MainSection.NOVELAS -> currentSection = category
            MainSection.CHANNELS -> searchQuery = category
            else -> {}
        }
    }

    fun setSectionValue(category: String) { storeSectionQuery(currentSection2, category); showSection(currentSection2, true) }

    fun firstNonBlank(list: ArrayList<String>): String = list.firstOrNull { it.isNotBlank() } ?: allLabel

    /** Category names of one table kept in server order, with the "all" entry first. */
    fun buildFilteredList(type: String, categories: List<String>): ArrayList<String> {
        val out = arrayListOf(allLabel, favoritesLabel)
        ServerSessionManager.orderVisibleCategories(this, type, categories).filterTo(out) { it.isNotBlank() && !AdultAccess.isAdultContent(it, it) }
        if (type == "movies") movieCategories = out else releaseCategories = out
        return out
    }

    fun buildKidsList(movies: List<String>, series: List<String>): List<String> =
        (listOf(allLabel, favoritesLabel) + (movies + series).filter { ServerSessionManager.isKidsCategory(it) }.distinct()).also { kidsCategories = it }

    fun updateKidsCatalogState(movies: List<String>, series: List<String>) { buildKidsList(movies, series) }

    fun filterCategories(series: List<String>): List<String> = listOf(allLabel, favoritesLabel) + series.filter { ServerSessionManager.isAnimeCategory(it) }.distinct()

    fun filterNovelas(series: List<String>): List<String> =
        (listOf(allLabel, favoritesLabel) + series.filter { ServerSessionManager.isNovelaCategory(it) }.distinct()).also { novelaCategories = it }

    fun getCategoryTitle(label: String): String = if (label == allLabel) FlixUtils.pickLocalized(this, "Todos", "All", "Todos") else label

    fun countMovieCategory(label: String): Int = countIn("movies", label)
    fun countSeriesCategory(label: String): Int = countIn("series", label)
    fun countKidsCategory(label: String): Int = countIn(if (label in homeList) "movies" else "series", label)
    fun countAnimeCategory(label: String): Int = countIn("series", label)
    fun countAdultCategory(label: String): Int = adultCountCache[label] ?: -1
    private fun countIn(table: String, label: String): Int = if (label == allLabel) -1 else try { repository.getCategoryTotal(table, label) } catch (_: Exception) { -1 }

    /** Replaces the category list of the shown section and loads the selected category (the first when it is gone). */
    fun updateCatalogCategories(selected: String, categories: List<String>) {
        val adapter = catalogCategoriesAdapter ?: return
        val list = if (categories.isEmpty()) listOf(selected.ifBlank { allLabel }) else categories
        adapter.clear(); adapter.addAll(list); adapter.notifyDataSetChanged()
        val index = list.indexOf(selected).takeIf { it >= 0 } ?: 0
        selectCatalogCategory(index, false)
    }

    fun updateAllCategoriesLabel() { catalogTitle?.text = pickSectionTitle(currentSection2) + " · " + getCategoryTitle(selectedCategoryOf(currentSection2)) }

    /** Selects a category row; a locked category asks for the PIN first. */
    fun selectCatalogCategory(position: Int, focusGrid: Boolean) {
        val category = catalogCategoriesAdapter?.getItem(position) as? String ?: return
        val type = if (currentSection2 == MainSection.MOVIES) "movies" else "series"
        launchAction(type, category, null, false, CategorySelectionTask(this, @JvmSerializableLambda { storeSectionQuery(currentSection2, category); loadCatalogPage(true); Unit }, position, focusGrid))
    }

    /** Runs action at once, or after the PIN for a locked (adult) category. */
    @JvmOverloads
    fun launchAction(type: String, category: String, title: String? = null, force: Boolean = false, action: Function0<*>) {
        if (!force && isBlockedCategory(type, category, title ?: "") && !seenKeys3.contains(buildCategoryKey(type, category)) &&
            !AdultAccess.isAdultSessionUnlocked(this)) showPinDialog(type, category, action) else action.invoke()
    }

    fun isBlockedCategory(type: String, category: String?, title: String?): Boolean = AdultAccess.isAdultContent(title ?: "", category ?: "")

    /** The PIN dialog for locked content: PIN field, error line, confirm and cancel. */
    fun showPinDialog(type: String, category: String, onSuccess: Function0<*>) {
        val dialog = Dialog(this)
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dpToPxMin(24), dpToPxMin(20), dpToPxMin(24), dpToPxMin(20)); background = buildCardDrawable(this@VxCorePanelActivity, false) }
        val title = TextView(this).apply { text = FlixUtils.pickLocalized(this@VxCorePanelActivity, "Conteúdo bloqueado: digite o PIN", "Locked content: enter the PIN", "Contenido bloqueado: ingrese el PIN"); setTextColor(Color.WHITE); textSize = 16f }
        val input = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD; setTextColor(Color.WHITE); isSingleLine = true }
        val error = TextView(this).apply { setTextColor(Color.parseColor("#FF6B6B")); visibility = View.GONE }
        val ok = Button(this).apply { text = "OK" }
        box.addView(title); box.addView(input); box.addView(error); box.addView(ok)
        input.setOnKeyListener(EnterKeyListener(input, this, error, type, category, dialog, onSuccess))
        input.setOnEditorActionListener(PanelSearchEditorListener(input, this, error, type, category, dialog, onSuccess))
        ok.setOnClickListener { DeferredAction2(input, this, error, type, category, dialog, onSuccess).invoke() }
        dialog.setContentView(box)
        dialog.setOnDismissListener { dialogShowing = false; currentDialog = null }
        dialogShowing = true; currentDialog = dialog
        dialog.show()
        input.requestFocus()
    }

    // ---- catalog grid and paging ----

    private var adultShowsSeries = false

    /** In the movies section, the adult catalog can list series instead of movies. */
    fun isSeriesSelected(): Boolean = currentSection2 == MainSection.MOVIES && adultLoaded && adultShowsSeries

    private fun stateOf(section: MainSection): PremiumCatalogPagingState2? = when (section) {
        MainSection.MOVIES -> if (isSeriesSelected()) movieLoadState else mainRowState
        MainSection.SERIES -> movieLoadState
        MainSection.KIDS -> kidsCatalogState
        MainSection.ANIME -> animeCatalogState
        MainSection.NOVELAS -> adultPaging
        else -> null
    }

    /** Loads the selected category's first page (first) or its next page into the grid. */
    private fun loadCatalogPage(first: Boolean) {
        val section = currentSection2
        val state = stateOf(section) ?: return
        val category = selectedCategoryOf(section).ifBlank { allLabel }
        if (first) {
            state.reset(category, "")
            gridCatalog?.adapter = when {
                section == MainSection.KIDS -> adapterHelper
                section == MainSection.MOVIES && !isSeriesSelected() -> catalogGridAdapter
                else -> cardLoader
            }
            updateAllCategoriesLabel()
        } else if (state.loading || !state.hasMore) return
        state.loading = true
        val offset = state.nextOffset
        val generation = state.generation
        val task: Runnable = when (section) {
            MainSection.MOVIES -> if (isSeriesSelected()) VxCoreLoadTask(this, category, state.query, offset, PAGE_SIZE, state, generation, 1)
                else ChannelLoadTask(adultLoaded, this, category, state.query, offset, PAGE_SIZE, state, generation)
            MainSection.SERIES -> VxCoreLoadTask(this, category, state.query, offset, PAGE_SIZE, state, generation, 4)
            MainSection.KIDS -> VxCoreLoadTask(this, category, state.query, offset, PAGE_SIZE, state, generation, 2)
            MainSection.ANIME -> VxCoreLoadTask(this, category, state.query, offset, PAGE_SIZE, state, generation, 0)
            else -> VxCoreLoadTask(this, category, state.query, offset, PAGE_SIZE, state, generation, 3)
        }
        backgroundExecutor3.execute(task)
    }

    fun refreshShelfRows() = loadCatalogPage(false)
    fun startPrimaryLoad() = loadCatalogPage(false)
    fun startKidsLoad() = loadCatalogPage(false)
    fun loadKidsCatalog() = loadCatalogPage(false)
    fun loadSecondaryRow() = loadCatalogPage(false)
    fun startSecondaryLoad() = loadCatalogPage(false)

    fun loadMoreIfNearEnd(firstVisible: Int, visibleCount: Int, totalCount: Int) {
        if (!catalogShown || totalCount <= 0) return
        if (firstVisible + visibleCount >= totalCount - 10) loadCatalogPage(false)
    }

    fun checkPaginationNeeded() {
        val grid = gridCatalog ?: return
        loadMoreIfNearEnd(grid.firstVisiblePosition, grid.childCount, grid.adapter?.count ?: 0)
    }

    /** A page arrived for section: the grid redraws; a first page goes back to the top. */
    fun refreshSection(section: MainSection, firstPage: Boolean) {
        if (section != currentSection2) return
        val grid = gridCatalog ?: return
        (grid.adapter as? android.widget.BaseAdapter)?.notifyDataSetChanged()
        if (firstPage) {
            grid.setSelection(0)
            updateGridLayout()
            if (isFocusPending) { isFocusPending = false; focusGrid() }
        }
    }

    private fun repoItems(page: List<*>, limit: Int) = PremiumCatalogPage2(page, page.size >= limit)

    /**
     * One page of the rows that keep passes. Rows that it drops are made up from the rows after the page, so a page stays
     * full while rows remain; the next page, at offset + limit, repeats only titles that the grid skips as already shown.
     */
    private fun <T> keptPage(offset: Int, limit: Int, fetch: (Int) -> List<T>, keep: (T) -> Boolean): PremiumCatalogPage2 {
        val kept = ArrayList<T>()
        var from = offset
        do {
            val list = fetch(from)
            list.filterTo(kept, keep)
            from += list.size
        } while (list.size >= limit && kept.size < limit)
        return repoItems(kept.take(limit), limit)
    }

    /** Movies of a category (or all, or a search), without adult titles unless the adult catalog is open; in kids, the kids page. */
    fun loadFilteredItems(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage2 {
        if (currentSection2 == MainSection.KIDS) return loadItems(offset, limit, category, query)
        return try {
            keptPage(offset, limit, { from ->
                when {
                    query.length >= 2 -> repository.searchMovies(query, from, limit)
                    category == favoritesLabel -> repository.getFavoriteMovies().drop(from).take(limit)
                    category == allLabel || category.isBlank() -> repository.listMoviesPage(from, limit)
                    else -> repository.getCategoryMovies(category, from, limit)
                }
            }) { adultLoaded || !AdultAccess.isAdultContent(it.name, it.category) }
        } catch (_: Exception) { PremiumCatalogPage2(emptyList<Any>(), false) }
    }

    /** Series of a category, all series, or a search. */
    fun loadFilteredPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage2 = try {
        keptPage(offset, limit, { from ->
            when {
                query.length >= 2 -> repository.searchSeries3(query, from, limit)
                category == favoritesLabel -> repository.getFavoriteSeries().drop(from).take(limit)
                category == allLabel || category.isBlank() -> repository.getSeriesPage2(from, limit)
                else -> repository.listSeriesByCategory(category, from, limit)
            }
        }) { !AdultAccess.isAdultContent(it.nome, it.category) }
    } catch (_: Exception) { PremiumCatalogPage2(emptyList<Any>(), false) }

    /** Series of the given categories (the section's own list for "all"), one page. */
    private fun seriesOf(categories: List<String>, category: String, offset: Int, limit: Int): PremiumCatalogPage2 = try {
        val names = if (category == allLabel || category.isBlank()) categories.filter { it != allLabel } else listOf(category)
        val all = ArrayList<SeriesItem>()
        if (category == favoritesLabel) repository.getFavoriteSeries().filterTo(all) { isSectionFavorite(it.category, it.nome) }
        else for (name in names) { all.addAll(repository.listSeriesByCategory(name, 0, offset + limit)); if (all.size >= offset + limit && names.size == 1) break }
        repoItems(all.drop(offset).take(limit), limit)
    } catch (_: Exception) { PremiumCatalogPage2(emptyList<Any>(), false) }

    /** Anime. */
    fun loadSectionPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage2 = seriesOf(animeItems2, category, offset, limit)

    /** Novelas. */
    fun loadPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage2 = seriesOf(favoriteFilters, category, offset, limit)

    /** Kids: movies and series of the kids categories, as poster items. */
    fun loadItems(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage2 = try {
        val names = if (category == allLabel || category.isBlank()) filmList.filter { it != allLabel } else listOf(category)
        val out = ArrayList<ItemKey>()
        if (category == favoritesLabel) {
            repository.getFavoriteMovies().filter { isSectionFavorite(it.category, it.name) }.mapTo(out) { MovieItem(it) }
            repository.getFavoriteSeries().filter { isSectionFavorite(it.category, it.nome) }.mapTo(out) { SeriesWrapper(it) }
        } else for (name in names) {
            if (name in homeList) repository.getCategoryMovies(name, 0, offset + limit).mapTo(out) { MovieItem(it) }
            else repository.listSeriesByCategory(name, 0, offset + limit).mapTo(out) { SeriesWrapper(it) }
        }
        repoItems(out.drop(offset).take(limit), limit)
    } catch (_: Exception) { PremiumCatalogPage2(emptyList<Any>(), false) }

    /** Whether a favourite is listed in the shown section's Favoritos, as DeferredAction2 2 counts them: by category or title in Kids, Animes and Novelas; all in Filmes and Séries. */
    private fun isSectionFavorite(category: String, title: String): Boolean = when (currentSection2) {
        MainSection.KIDS -> ServerSessionManager.isKidsCategory(category) || ServerSessionManager.isKidsCategory(title)
        MainSection.ANIME -> ServerSessionManager.isAnimeCategory(category) || ServerSessionManager.isAnimeCategory(title)
        MainSection.NOVELAS -> ServerSessionManager.isNovelaCategory(category) || ServerSessionManager.isNovelaCategory(title)
        else -> true
    }

    fun isHalfPageCategory(category: String): Boolean = category == allLabel

    fun collectRepoItems(): List<SeriesItem> = try { animeItems2.filter { it != allLabel }.flatMap { repository.listSeriesByCategory(it, 0, 500) } } catch (_: Exception) { emptyList() }

    fun loadNovelaItems(): List<SeriesItem> = try { favoriteFilters.filter { it != allLabel }.flatMap { repository.listSeriesByCategory(it, 0, 500) } } catch (_: Exception) { emptyList() }

    fun prefetchImages(urls: Sequence<*>, limit: Int) {
        for (url in urls.take(limit)) { val u = url as? String ?: continue; if (u.isNotBlank()) try { Glide.with(this).load(u).preload() } catch (_: Exception) {} }
    }

    fun showCatalog() { catalogShown = true; catalogPane?.visibility = View.VISIBLE; homeScroll?.visibility = View.GONE; channelsPane?.visibility = View.GONE }
    fun showCatalogGrid() { gridCatalog?.visibility = View.VISIBLE }
    fun setupCatalog() { movieLoadState.reset(allLabel, ""); mainRowState.reset(allLabel, "") }

    /** The grid keeps its four columns, the rows that the remote steps through (VxKeyListener kind 2); the cells stretch. */
    fun updateGridLayout() { gridCatalog?.requestLayout() }

    fun selectGridPosition(position: Int) {
        val grid = gridCatalog ?: return
        if (position < 0) { grid.clearChoices(); return }
        grid.setSelection(position)
        updateFocusedPosition(position)
    }

    fun updateFocusedPosition(position: Int) { columnCount3 = position }
    fun onPositionRestored(position: Int) { pendingScrollIndex = -1; selectGridPosition(position) }
    fun revealGridPosition(position: Int) { gridCatalog?.smoothScrollToPosition(position) }
    fun notifyVisibleItems() { (gridCatalog?.adapter as? android.widget.BaseAdapter)?.notifyDataSetChanged() }

    /** The keys' restore: focus goes back onto the grid only while it is pending (a category opened onto the grid, or the grid scrolling). */
    fun restoreGridFocus() { if (isFocusPending || gridFocusPending) focusGrid() }

    /** Focus onto the grid (at the last stepped position) unless it holds it already; no focus is pending then. */
    fun focusGrid() {
        val grid = gridCatalog?.takeUnless { it.hasFocus() } ?: return
        if ((grid.adapter?.count ?: 0) > 0) { isFocusPending = false; grid.requestFocus(); grid.setSelection(columnCount3.coerceAtLeast(0)) }
        else mainHandler.postDelayed(GridFocusRetry(focusRequestId, currentSection2, this), 250L)
    }

    fun refreshGridFocus() { if (catalogShown) focusGrid() }
    fun applyPendingFocus() { if (focusRequestPending) { focusRequestPending = false; focusGrid() } }

    // ---- channels ----

    fun openTvTab() {
        if (currentSection2 != MainSection.CHANNELS) { showSection(MainSection.CHANNELS, false); return }
        backgroundExecutor.execute {
            val categories: List<String> = try { repository.getOrderedLiveCategories() } catch (_: Exception) { emptyList() }
            mainHandler.post(UiTask(this, categories, 6))
        }
    }

    /** The channel categories are in place: the selected one (or the first) loads its channels. */
    fun showCategoryList() {
        channelsPane?.visibility = View.VISIBLE
        val index = pendingPayload.indexOf(searchQuery).takeIf { it >= 0 } ?: 0
        val category = pendingPayload.getOrNull(index) ?: return
        launchAction("live", category, null, false, ActivityActionTask(index, 2, this, category))
    }

    fun updateChannelPaneTitle() { txtPlayerMeta?.text = getCategoryTitle(searchQuery) }

    /** Plays a channel in the full-screen player, with the shown category as its play list. */
    fun playChannel(item: LiveItem) {
        if (AdultAccess.isBlockedLive(this, item) && !AdultAccess.isAdultSessionUnlocked(this)) {
            showPinDialog("live", item.category, @JvmSerializableLambda { startChannel(item); Unit }); return
        }
        startChannel(item)
    }

    private fun startChannel(item: LiveItem) {
        val list = pendingResult.takeIf { it.contains(item) } ?: listOf(item)
        val intent = Intent(this, PlayerActivityTv::class.java)
        intent.putExtra("play_list_enabled", true)
        intent.putStringArrayListExtra("play_list_names", ArrayList(list.map { it.name }))
        intent.putStringArrayListExtra("play_list_urls", ArrayList(list.map { it.url }))
        intent.putStringArrayListExtra("play_list_logos", ArrayList(list.map { it.logo }))
        intent.putStringArrayListExtra("play_list_categories", ArrayList(list.map { it.category.ifBlank { "Ao vivo" } }))
        intent.putStringArrayListExtra("play_list_epg_aliases", ArrayList(list.map { it.epg }))
        intent.putIntegerArrayListExtra("play_list_stream_ids", ArrayList(list.map { it.streamId }))
        intent.putStringArrayListExtra("play_list_epg_channel_ids", ArrayList(list.map { it.epgChannelId }))
        intent.putStringArrayListExtra("play_list_category_ids", ArrayList(list.map { it.categoryId }))
        intent.putExtra("play_list_index", list.indexOf(item).coerceAtLeast(0))
        intent.putExtra("url", item.url)
        intent.putExtra("canal_nome", item.name)
        intent.putExtra("canal_logo", item.logo)
        intent.putExtra("play_list_category", item.category.ifBlank { "Ao vivo" })
        intent.putExtra("canal_epg", item.epg)
        intent.putExtra("canal_stream_id", item.streamId)
        intent.putExtra("canal_epg_channel_id", item.epgChannelId)
        intent.putExtra("canal_category_id", item.categoryId)
        startActivity(intent)
    }

    fun setSelectedChannel(position: Int, key: String) { lastFocusShelf = key; focusIndex = position; lastFocusKey = "$key#$position" }

    // ---- movies, series: details and players ----

    /** A movie from the grid or a shelf: locked ones ask for the PIN, then the details screen opens. */
    fun playMovieWithGate(item: MovieItem2, position: Int, hit: TmdbShelfItem?) {
        launchAction("movies", item.category, item.name, false, @JvmSerializableLambda { openMovieDetails(item, position, hit); Unit })
    }

    private fun openMovieDetails(item: MovieItem2, position: Int, hit: TmdbShelfItem?) {
        val intent = Intent(this, MovieDetailsActivity::class.java)
            .putExtra("title", item.name).putExtra("url", item.url).putExtra("logo", item.logo)
            .putExtra("movie_id", item.movieId).putExtra("stream_id", item.movieId).putExtra("movie_pos", position)
            .putExtra("category", item.category).putExtra("return_section", "movies")
        val tmdb = hit?.tmdbId?.takeIf { it > 0 } ?: item.tmdbId
        if (tmdb > 0) intent.putExtra("tmdb_id", tmdb)
        hit?.let { intent.putExtra("backdrop", it.backdropUrl).putExtra("overview", it.overview).putExtra("year", it.year) }
        startActivity(intent)
    }

    /** Plays a movie at once in the VOD player. */
    fun playMovie(item: MovieItem2, source: TmdbShelfItem?) {
        startActivity(Intent(this, PlayerActivity::class.java).putExtra("title", item.name).putExtra("url", item.url)
            .putExtra("logo", item.logo.ifBlank { source?.posterUrl ?: "" }).putExtra("movie_id", item.movieId)
            .putExtra("category", item.category).putExtra("isFullScreen", true))
    }

    /** A series opens its details screen; locked categories ask for the PIN first. */
    fun openItem(item: SeriesItem, position: Int, hit: TmdbShelfItem?) {
        launchAction("series", item.category, item.nome, false, DetailsLauncher(position, 4, this, item, hit))
    }

    /** A shelf item: series open their details, movies their details or player. */
    fun openItem(item: TmdbShelfItem) = openMovie(item)
    fun openDetails(item: TmdbShelfItem) = openSeries(item)

    fun openMovie(item: TmdbShelfItem) { backgroundExecutor.execute(VxCorePanelTask(this, item, 2)) }
    fun openSeries(item: TmdbShelfItem) { backgroundExecutor.execute(VxCorePanelTask(this, item, 1)) }

    fun selectItem(item: TmdbShelfItem, value: String) { callback = item; storeSectionQuery(currentSection2, value) }
    fun refreshContent() { showSection(currentSection2, true) }

    /** The local movie that best matches a shelf item: same id, then same normalized title. */
    fun pickBestItem(item: TmdbShelfItem): MovieItem2? = try {
        (if (item.catalogId.isNotBlank()) repository.getMovieById(item.catalogId) else null)
            ?: repository.getMovieByName(item.title)
            ?: repository.searchMovies(item.title, 0, 10).firstOrNull { normalizeText(it.name) == normalizeText(item.title) }
            ?: repository.searchMovies(item.title, 0, 1).firstOrNull()
    } catch (_: Exception) { null }

    fun pickBestMatch(item: TmdbShelfItem): SeriesItem? = try {
        repository.findSeriesByName(item.title)
            ?: repository.searchSeries3(item.title, 0, 10).firstOrNull { normalizeText(it.nome) == normalizeText(item.title) }
            ?: repository.searchSeries3(item.title, 0, 1).firstOrNull()
    } catch (_: Exception) { null }

    /** The hero's play button: the selected banner item opens. */
    fun playSelectedItem() { bannerItems.getOrNull(selectedIndex)?.let { if (it.mediaType == "tv") openSeries(it) else openMovie(it) } }
    fun openSelectedItem() { bannerItems.getOrNull(selectedIndex)?.let { if (it.mediaType == "tv") openSeries(it) else openMovie(it) } }
    fun activateSelection() { currentFocus?.performClick() }
    fun onShortcutClick() { startActivity(Intent(this, GoogleTvSearchActivity::class.java)) }

    // ---- home: hero, shelves ----

    /** Home content: continue-watching and recommended shelves, hero banner, trending cards, sports shelf. */
    fun reloadHome() {
        if (currentSection2 != MainSection.HOME) return
        backgroundExecutor.execute(CatalogTask(this, ++shelfRequestId, 3))
        backgroundExecutor.execute(BackgroundTask2(this, false, 6))
        mainHandler.post(DeferredLoadTask(14, this))
        HomeFeed.requestRefresh(this, repository, 6500L, false) { mainHandler.post(DeferredLoadTask(14, this)) }
    }

    /** Reloads the catalog snapshot (counts, adult lists) and the category lists, then the streaming shelf's cards. */
    fun refreshData(force: Boolean) {
        backgroundExecutor.execute(BackgroundTask2(this, force, 5))
        backgroundExecutor2.execute(DeferredAction2(2, this))
        // Posted after the category lists on the same thread, so the provider cards are built from them.
        backgroundExecutor2.execute { mainHandler.post(DeferredAction2(3, this)) }
    }

    fun loadAllSections() { if (currentSection2 == MainSection.HOME) reloadHome() }
    fun onCacheReady() { refreshData(false); showSection(currentSection2, true) }
    fun reloadCategoryOrder() { backgroundExecutor2.execute(DeferredAction2(2, this)) }

    fun loadInitialLists(snapshot: AdultCatalogSnapshot?) { mainHandler.post { onAdultListLoaded(snapshot, adultRequestId) } }

    /** The adult catalog snapshot arrived: its entries feed the adult category list and counts. */
    fun onAdultListLoaded(snapshot: AdultCatalogSnapshot?, requestId: Int) {
        if (snapshot == null || requestId != adultRequestId) return
        continueCache = snapshot
        adultMovieItems = snapshot.movieCategories.map { AdultCatalogEntry(it, "movies", it) } + snapshot.seriesCategories.map { AdultCatalogEntry(it, "series", it) }
        adultGenres = listOf(allLabel) + adultMovieItems.map { it.label }.distinct()
        adultCountCache = snapshot.movieCounts + snapshot.seriesCounts
        adultLoadedCounts = adultCountCache
    }

    fun addStreamingProviders() {
        val row = shelfRow("premium4_streaming_shelf") ?: return
        if (row.childCount > 0) return
        for ((provider, aliases) in streamingProviders(homeList + adHandle)) {
            val card = TextView(this).apply {
                text = provider; gravity = Gravity.CENTER; isFocusable = true; setTextColor(Color.WHITE)
                background = buildCardDrawable(this@VxCorePanelActivity, false)
                setOnFocusChangeListener(FocusHighlightListener(6, this@VxCorePanelActivity))
                setOnClickListener(ProviderBrowseListener(this@VxCorePanelActivity, provider, 0, aliases, provider == "Crunchyroll", false, false, 1))
                setOnKeyListener(VxKeyListener(7, this@VxCorePanelActivity))
            }
            row.addView(card, LinearLayout.LayoutParams(dp(180), dp(90)).apply { marginEnd = dp(10) })
        }
    }

    /** Replaces one shelf's cards; a click opens the item. */
    fun updateShelf(key: String, items: List<*>) {
        val row = shelfRow(key) ?: return
        row.removeAllViews()
        channelCountByKey[key] = items.size
        for (item in items) {
            val shelfItem = item as? TmdbShelfItem ?: continue
            val card = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; isFocusable = true; background = buildCardDrawable(this@VxCorePanelActivity, false) }
            val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val title = TextView(this).apply { setTextColor(Color.WHITE); isSingleLine = true; setPadding(dp(6), dp(4), dp(6), dp(4)) }
            card.addView(image, LinearLayout.LayoutParams(-1, 0, 1f)); card.addView(title)
            bindShelfCard(card, image, title, shelfItem, CorePanelAction(4, this))
            card.setOnFocusChangeListener { v, f -> v.background = buildCardDrawable(this, f); if (f) showHomeContent(v) }
            card.setOnClickListener { if (shelfItem.mediaType == "tv") openSeries(shelfItem) else openMovie(shelfItem) }
            card.setOnKeyListener(VxKeyListener(3, this))
            row.addView(card, LinearLayout.LayoutParams(dp(130), dp(200)).apply { marginEnd = dp(10) })
        }
    }

    fun bindShelfCard(card: View, image: ImageView, title: TextView, item: TmdbShelfItem, onFocus: Function1<*, *>) {
        title.text = item.title
        try { Glide.with(image).load(item.posterUrl.ifBlank { item.backdropUrl }).into(image) } catch (_: Exception) {}
        card.tag = item
    }

    fun bindShelfBackdrop(card: View, image: ImageView, title: TextView, items: List<*>, onItem: Function1<*, *>) = showShelfCards(card, image, title, items, onItem)

    /** A card that rotates over items: the first one is shown and reported to onItem. */
    @Suppress("UNCHECKED_CAST")
    fun showShelfCards(card: View, image: ImageView, title: TextView, items: List<*>, onItem: Function1<*, *>) {
        val first = items.firstOrNull() as? TmdbShelfItem ?: return
        // One rotator a card: it reads the card's newest list on each turn.
        if (cardsByKey.put(card.id, items) == null) mainHandler.postDelayed(ImageRotator(this, card, image, title, onItem), 14500L)
        bindShelfCard(card, image, title, first, onItem)
        (onItem as Function1<Any?, Any?>).invoke(first)
    }

    fun bindPremiumItems(items: List<*>) { categoryItems = items; cardAdapter?.setMatches(items) }

    /** TMDB items of a list (page 1): path under the local settings' TMDB base, or a whole list URL. */
    fun fetchTmdbItems(limit: Int, path: String, language: String): List<TmdbShelfItem> = try {
        val body = fetchText(if (path.startsWith("http")) path else AppConfig.tmdbApiUrl() + path + (if (path.contains("?")) "&" else "?") + "api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + language)
        val results = JSONObject(body).optJSONArray("results") ?: JSONArray()
        (0 until minOf(limit, results.length())).mapNotNull { results.optJSONObject(it) }.map { o ->
            val tv = o.has("name")
            TmdbShelfItem(title = o.optString(if (tv) "name" else "title"), subtitle = o.optString(if (tv) "first_air_date" else "release_date").take(4),
                posterUrl = tmdbImage(o.optString("poster_path")), backdropUrl = tmdbImage(o.optString("backdrop_path")), overview = o.optString("overview"),
                mediaType = if (tv) "tv" else "movie", targetSection = if (tv) "series" else "movies", tmdbId = o.optInt("id"))
        }
    } catch (_: Exception) { emptyList() }

    private fun tmdbImage(path: String): String = if (path.isBlank() || path == "null") "" else AppConfig.tmdbImageUrl() + "/w500" + path

    /** Loads one trending card from url (TMDB list JSON) through CachedDataLoader: the cached list first, then the fetched one. */
    fun loadCard(key: String, url: String, card: View, image: ImageView, title: TextView, section: String, notify: Boolean, onItem: Function1<*, *>) =
        CachedDataLoader(notify, false, this, key, null, url, FlixUtils.getLocaleTag(), card, image, title, onItem).run()

    fun buildShelf(section: MainSection, cached: List<*>?): List<TmdbShelfItem?> = cached?.map { it as? TmdbShelfItem } ?: emptyList()
    fun defaultShelf(section: MainSection): List<TmdbShelfItem?> = fallbackShelf(section)
    fun fallbackShelf(section: MainSection): List<TmdbShelfItem> = try {
        when (section) {
            MainSection.MOVIES -> repository.getRecentMovies(12).map { movieToCard(it, pickSectionTitle(section)) }
            MainSection.SERIES, MainSection.ANIME, MainSection.NOVELAS, MainSection.KIDS -> repository.getRecentSeries(12).map { toSeriesItem(it, pickSectionTitle(section)) }
            else -> emptyList()
        }
    } catch (_: Exception) { emptyList() }
    fun tmdbShelf(section: MainSection, live: List<*>): List<TmdbShelfItem> =
        if (live.size >= 6) emptyList() else fetchTmdbItems(12, if (section == MainSection.MOVIES) "/trending/movie/week" else "/trending/tv/week", FlixUtils.getLocaleTag())

    fun loadRecommendedShelf() { mainHandler.post(DeferredLoadTask(14, this)) }
    fun refreshKidsShelf() { if (currentSection2 == MainSection.KIDS) loadCatalogPage(true) }
    fun scheduleUiUpdate(force: Boolean) { if (force || !hasPendingRefresh) { hasPendingRefresh = true; mainHandler.postDelayed(DeferredLoadTask(0, this), 120L) } }
    fun isInDetailsPanel(view: View): Boolean { var v: View? = view; while (v != null) { if (v === bannerCard) return true; v = v.parent as? View }; return false }

    /** Shows banner item selectedIndex in the hero (with a fade when animate). */
    fun updateBanner(animate: Boolean) {
        val item = bannerItems.getOrNull(selectedIndex) ?: return
        bannerCount++
        currentBannerTitle = item.title
        txtBannerTitle?.text = item.title
        txtBannerOverview?.text = item.overview
        heroBackdrop?.let { hero ->
            if (animate) hero.alpha = 0.4f
            try { Glide.with(hero).load(item.backdropUrl.ifBlank { item.posterUrl }).into(hero) } catch (_: Exception) {}
            hero.animate().alpha(1f).setDuration(if (animate) 250L else 0L).start()
        }
        bannerLogo?.let { logo -> if (item.logoUrl.isBlank()) logo.setImageDrawable(null) else try { Glide.with(logo).load(item.logoUrl).into(logo) } catch (_: Exception) {} }
    }

    /** The focused card's item becomes the hero's. */
    fun showHomeContent(view: View?) {
        val item = view?.tag as? TmdbShelfItem ?: return
        val index = bannerItems.indexOf(item)
        if (index >= 0) { selectedIndex = index; updateBanner(false) } else { txtBannerTitle?.text = item.title; txtBannerOverview?.text = item.overview }
    }

    fun showInlinePanel() { homeScroll?.visibility = View.VISIBLE }
    fun hideInlinePanel() { homeScroll?.smoothScrollTo(0, 0) }
    fun onOverlayHidden() { focusHomeFallback() }

    fun updateTabs() = updateTabButtons()
    fun updateTabButtons() { for ((section, button) in menuButtons) { button.isSelected = section == currentSection2; applyMenuButtonStyle(button) } }
    fun applyButtonStyles() = updateTabButtons()
    fun applyResponsiveLayout() { updateGridLayout(); layoutCategoryRow(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) }
    fun layoutCategoryRow(width: Int, height: Int) {
        listCatalogCategories?.layoutParams?.let { it.width = (width * 0.22f).toInt().coerceIn(dp(180), dp(300)); listCatalogCategories?.layoutParams = it }
    }

    // ---- focus ----

    private fun focusChild(group: ViewGroup?, index: Int, direction: Int): Boolean {
        if (group == null || group.childCount == 0) return false
        val child = group.getChildAt(index.coerceIn(0, group.childCount - 1)) ?: return false
        return child.requestFocus(direction)
    }

    fun indexOfContainerChild(view: View): Int = (view.parent as? ViewGroup)?.indexOfChild(view) ?: -1
    fun rowIndexOf(view: View): Int = catalogRow?.indexOfChild(view) ?: -1
    fun rowItemCount(): Int = catalogRow?.childCount ?: 0
    fun focusRowItem(index: Int, direction: Int): Boolean = focusChild(catalogRow, index, direction)
    fun focusShelfItem(key: String, index: Int, direction: Int): Boolean = focusChild(shelfRow(key), index, direction)
    fun focusNamedShelf(key: String, index: Int, direction: Int): Boolean = focusShelfItem(key, index, direction)
    fun focusStreamingShelf(index: Int, direction: Int): Boolean = focusShelfItem("premium4_streaming_shelf", index, direction)
    fun focusFirstShelf(): Boolean = listOf("premium4_streaming_shelf", "premium4_continue_shelf", "premium4_recommended_shelf").any { focusShelfItem(it, 0, View.FOCUS_DOWN) }
    fun focusCurrentTab(): Boolean = menuButtons[currentSection2]?.requestFocus() ?: false
    fun focusTopBar(): Boolean = focusCurrentTab()
    fun focusSideNav(): Boolean = focusCurrentTab()
    fun focusExploreTab(): Boolean = focusCurrentTab()
    fun focusHomeFallback(): Boolean = bannerCard?.requestFocus() ?: focusCurrentTab()
    fun handleDpadLeft(): Boolean = focusCurrentTab()

    /** Focus into the shown section's content: the grid, the channel list, or the first home card. */
    fun focusContent(): Boolean = when {
        currentSection2 == MainSection.CHANNELS -> listChannels?.requestFocus() ?: false
        catalogShown -> gridCatalog?.requestFocus() ?: false
        else -> focusRowItem(0, View.FOCUS_DOWN) || focusFirstShelf()
    }

    fun findFocusTarget(shelf: String, key: String): View? {
        val index = key.substringAfterLast('#', "").toIntOrNull() ?: return null
        return shelfRow(shelf)?.getChildAt(index) ?: catalogRow?.getChildAt(index)
    }

    fun restoreHomeFocus(): Boolean = findFocusTarget(lastFocusShelf, lastFocusKey)?.requestFocus() ?: false
    fun restoreFocusFallback() { if (!restoreHomeFocus()) focusHomeFallback() }

    private val shelfKeys = listOf("premium4_streaming_shelf", "premium4_continue_shelf", "premium4_recommended_shelf")

    fun moveToAdjacentShelf(key: String, index: Int, step: Int): Boolean {
        var i = shelfKeys.indexOf(key) + step
        while (i in shelfKeys.indices) { if (focusShelfItem(shelfKeys[i], index, if (step < 0) View.FOCUS_UP else View.FOCUS_DOWN)) return true; i += step }
        return if (step < 0) focusRowItem(index, View.FOCUS_UP) else false
    }

    fun moveFocusToAdjacentShelf(view: View, step: Int): Boolean {
        val shelf = generateSequence(view.parent) { it.parent }.firstOrNull { it is HorizontalScrollView } as? HorizontalScrollView ?: return false
        val card = findOverlay(view) ?: view
        return moveToAdjacentShelf(shelf.tag as? String ?: return false, indexOfContainerChild(card), step)
    }

    fun centerViewInScroll(scroll: HorizontalScrollView, view: View) {
        scroll.smoothScrollTo((view.left + view.width / 2 - scroll.width / 2).coerceAtLeast(0), 0)
    }

    // ---- sports ----

    /** The sports area (games and standings) opens; a given match plays its channel instead. */
    fun openSportsArea(match: MatchInfo?) {
        if (match != null) { playMatchChannel(match); return }
        startActivity(Intent(this, ClassificacaoActivity::class.java))
    }

    fun refreshSportsSection() { backgroundExecutor.execute(BackgroundTask2(this, false, 3)) }

    /** A match plays its first channel that the catalog knows, else the first with a stream URL. */
    fun playMatchChannel(match: MatchInfo) {
        val channels = match.canais.filterIsInstance<SportChannel>()
        val local = channels.firstNotNullOfOrNull { it.liveItem }
        if (local != null) { playChannel(local); return }
        backgroundExecutor.execute {
            val found = channels.firstNotNullOfOrNull { c -> try { repository.getLiveChannelByName(c.name) } catch (_: Exception) { null } }
            val url = channels.firstOrNull { it.streamUrl.isNotBlank() }
            mainHandler.post {
                when {
                    found != null -> playChannel(found)
                    url != null -> startActivity(Intent(this, PlayerActivityTv::class.java).putExtra("url", url.streamUrl).putExtra("canal_nome", url.name).putExtra("canal_logo", url.imgUrl))
                    else -> Toast.makeText(this, FlixUtils.pickLocalized(this, "Canal ainda não disponível", "Channel not available yet", "Canal aún no disponible"), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun formatChannelLabel(match: MatchInfo, fallback: String): String {
        val names = match.canais.filterIsInstance<SportChannel>().map { it.name }.filter { it.isNotBlank() }
        return if (names.isEmpty()) fallback else names.joinToString(" • ")
    }

    fun fetchGamesJson(): String = fetchText(AppConfig.sportsGamesUrl())

    fun parseMatchList(json: String): List<MatchInfo> = Premium4UnifiedActivity.parseGames(json)

    /** Live matches first, then by start time. */
    fun prepareMatches(matches: List<*>): List<MatchInfo> =
        matches.filterIsInstance<MatchInfo>().sortedWith((MatchComparator(1, this) as Comparator<MatchInfo>).thenBy { parseMatchTimeMillis(it) ?: Long.MAX_VALUE })

    fun saveStandings(json: String) { getSharedPreferences("football_game_settings", MODE_PRIVATE).edit().putString("standings_json", json).putLong("standings_at", System.currentTimeMillis()).apply() }

    // ---- network, messages, dialogs ----

    fun fetchText(url: String): String =
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.string() ?: "" else "" }

    /** A panel message: title and text; dismissing it acknowledges it. */
    fun showMessageDialog(message: JSONObject) {
        if (isFinishing || isDestroyed) return
        val dialog = android.app.AlertDialog.Builder(this)
            .setTitle(message.optString("titulo", FlixUtils.pickLocalized(this, "Mensagem", "Message", "Mensaje")))
            .setMessage(message.optString("mensagem", message.optString("message")))
            .setPositiveButton("OK", null).create()
        dialog.setOnDismissListener(DialogDismissListener2(0, this))
        extraDialogShowing = true
        dialog.show()
    }

    /** The shown section's categories in a dialog; a pick selects it (applyPickerSelection). */
    fun showCategoryDialog() {
        val adapter = catalogCategoriesAdapter ?: return
        if (!catalogShown || adapter.count == 0) return
        val dialog = Dialog(this)
        val list = ListView(this).apply { this.adapter = ItemListAdapter(this@VxCorePanelActivity, ArrayList((0 until adapter.count).map { adapter.getItem(it) }), 3) }
        pickerContext = currentSection2.name
        list.onItemClickListener = DialogItemClickListener(dialog, this, 1)
        dialog.setContentView(list, ViewGroup.LayoutParams(dpToPxMin(420), dpToPxMin(480)))
        dialog.show()
    }

    fun applyPickerSelection(position: Int, context: String) {
        if (context != currentSection2.name) return
        listCatalogCategories?.setItemChecked(position, true)
        selectCatalogCategory(position, true)
    }

    /** Reads the account info for this device (expiry text) in the background. */
    fun loadDeviceMac() { backgroundExecutor.execute(AccountInfoRunnable(this, FlixUtils.getDeviceId(this), 1)) }

    // ---- app update ----

    /** Downloads the update APK with DownloadManager and offers to install it when done. */
    fun baixarAtualizacaoApp(url: String) {
        if (url.isBlank()) { finishAffinity(); return }
        try {
            val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
            if (file.exists()) file.delete()
            val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = manager.enqueue(DownloadManager.Request(Uri.parse(url)).setTitle(FlixUtils.pickLocalized(this, "Atualização", "Update", "Actualización"))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationUri(Uri.fromFile(file)))
            updateReceiver?.let { try { unregisterReceiver(it) } catch (_: Exception) {} }
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != id) return
                    try { unregisterReceiver(this) } catch (_: Exception) {}
                    updateReceiver = null
                    installApk(file)
                }
            }
            updateReceiver = receiver
            NotificationChannels.registerPanelUpdateReceiver(this, receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            Toast.makeText(this, FlixUtils.pickLocalized(this, "Baixando atualização...", "Downloading update...", "Descargando actualización..."), Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {
            Toast.makeText(this, FlixUtils.pickLocalized(this, "Falha ao baixar atualização", "Update download failed", "Error al descargar la actualización"), Toast.LENGTH_SHORT).show()
        }
    }

    private fun installApk(file: File) {
        if (!file.exists()) return
        try {
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: Exception) {}
    }
}
