package com.pribenia.flix

import android.app.AlertDialog
import app.worker.BackgroundTask
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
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
import androidx.media3.common.MediaItem as PlayerMediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Home of the premium_4 theme. A side menu switches between the sections (home with hero and
 * shelves, channels, movies, series, kids, anime, novelas, sports); each catalog section shows its
 * category rail beside a four-column poster grid that pages as it scrolls. The hero rotates
 * backdrops and plays a muted preview of the focused item. Loads run on executor through the
 * screen's task classes, which post back to handler/mainHandler/uiHandler (one main-looper handler).
 */
class Premium4UnifiedActivity : LocalizedActivity(0) {

    companion object {
        /** Games JSON: lists under any key (jogos_hoje, jogos_amanha, ...) or a plain array of games. */
        @JvmStatic
        fun parseGames(json: String): List<MatchInfo> {
            val out = ArrayList<MatchInfo>()
            fun parseArray(arr: JSONArray, route: String) {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val channels = ArrayList<SportChannel>()
                    o.optString("canal").takeIf { it.isNotBlank() }?.let { channels.add(SportChannel(it, o.optString("logo_canal"), "", "", null)) }
                    out.add(MatchInfo(o.optString("competicao", o.optString("liga")), o.optString("horario", o.optString("hora")), o.optString("data_jogo", o.optString("data")),
                        o.optString("status"), o.optString("time1", o.optString("time_casa")), o.optString("time2", o.optString("time_fora")), o.optString("img_time1_url", o.optString("logo_casa")),
                        o.optString("img_time2_url", o.optString("logo_fora")), o.optString("img_competicao_url"), channels, o.optString("placar_time1", o.optString("placar_casa")),
                        o.optString("placar_time2", o.optString("placar_fora")), route))
                }
            }
            val trimmed = json.trim()
            if (trimmed.startsWith("[")) parseArray(JSONArray(trimmed), "jogos")
            else if (trimmed.startsWith("{")) {
                val root = JSONObject(trimmed)
                for (key in root.keys()) {
                    val value = root.opt(key)
                    when (value) {
                        is JSONArray -> parseArray(value, key)
                        is JSONObject -> value.optJSONArray("jogos")?.let { parseArray(it, key) }
                    }
                }
            }
            return out
        }

        const val DEFAULT_INDEX = 0
        const val DEFAULT_STATE = 0
        const val DEFAULT_VALUE = 0
        const val DEFAULT_FLAGS = 0
        const val CLASS_INIT = 0
        const val INIT_MARKER = 0
        const val STATE_NONE = 0
        const val ZERO = 0
        const val defaultValue = 0
        const val initState = 0
        const val keyState = 0
        const val layoutVersion = 1
        private const val PAGE_SIZE = 40
        /** Index of the last grid item opened; the grid reselects it on return. */
        @JvmField var lastIndex = -1
        @JvmField var instanceCount = 0

        @JvmStatic
        fun normalize(text: String?): String = Normalizer.normalize((text ?: "").trim().lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")

        @JvmStatic fun isKidsCategory(name: String?): Boolean = normalize(name).let { n ->
            listOf("kids", "infantil", "desenho", "animacao", "crianca", "disney", "familia").any { n.contains(it) } }
        /** Anime categories (the series rail of the anime section). */
        @JvmStatic fun isSpecialCategory(name: String?): Boolean = normalize(name).let { it.contains("anime") || it.contains("crunchyroll") }
        /** Novelas and doramas (the rail of the novelas section). */
        @JvmStatic fun isExtraCategory(name: String?): Boolean = normalize(name).let { it.contains("novela") || it.contains("dorama") }
        @JvmStatic fun isExcludedCategory(name: String?): Boolean = AdultAccess.containsAdultKeyword(name ?: "")
        @JvmStatic fun isRestrictedCategory(name: String?): Boolean = AdultAccess.isAdultContent("", name ?: "")
        @JvmStatic fun sortKeyOf(name: String?): String = normalize(name).replace(Regex("^(o|a|os|as|the)\\s+"), "")
        @JvmStatic fun itemKey(group: String, item: String): String = normalize(group) + "|" + normalize(item)
        @JvmStatic fun limitList(limit: Int, items: List<*>): List<*> = items.take(limit)

        @JvmStatic
        fun movieToShelfItem(item: MovieItem2, subtitle: String): TmdbShelfItem = TmdbShelfItem(
            title = item.name, subtitle = subtitle, posterUrl = item.logo, backdropUrl = item.logo, mediaType = "movie",
            targetSection = "movies", tmdbId = item.tmdbId, category = item.category, continuePosition = item.continuePosition,
            continueDuration = item.continueDuration, catalogId = item.movieId, playbackUrl = item.url)

        @JvmStatic
        fun seriesToShelfItem(item: SeriesItem, subtitle: String): TmdbShelfItem = TmdbShelfItem(
            title = item.nome, subtitle = subtitle, posterUrl = item.logo, backdropUrl = item.logo, mediaType = "tv",
            targetSection = "series", tmdbId = 0, category = item.category, continuePosition = item.continuePosition,
            continueDuration = item.continueDuration, catalogId = item.seriesId, playbackUrl = item.continueUrl)

        @JvmStatic
        fun applyFocusState(view: View, focused: Boolean) {
            view.animate().scaleX(if (focused) 1.06f else 1f).scaleY(if (focused) 1.06f else 1f).setDuration(120).start()
            view.alpha = if (focused) 1f else 0.9f
        }

        @JvmStatic
        fun setFocusHighlight(view: View, focused: Boolean) {
            applyFocusState(view, focused)
            view.isSelected = focused
        }

        @JvmStatic fun makeFocusable(view: View) { view.isFocusable = true; view.isFocusableInTouchMode = true }

        @JvmStatic
        fun styleMenuButton(button: Button) {
            button.isAllCaps = false
            button.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            button.background = GradientDrawable().apply {
                cornerRadius = 24f
                setColor(if (button.hasFocus()) Color.parseColor("#3C83FF") else if (button.isSelected) Color.parseColor("#33415C") else Color.TRANSPARENT)
            }
        }

        @JvmStatic
        fun firstFocusableChild(container: ViewGroup?): View? {
            if (container == null) return null
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.visibility == View.VISIBLE && child.isFocusable) return child
            }
            return null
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
        fun fitText(activity: Premium4UnifiedActivity, view: TextView, full: String, short: String): String {
            val width = view.width
            if (width <= 0) return full
            return if (view.paint.measureText(full) <= width - view.paddingLeft - view.paddingRight) full else short
        }

        /** The hero fades out as the home content scrolls up. */
        @JvmStatic
        fun handleScrollChanged(activity: Premium4UnifiedActivity, scroll: ScrollView) {
            val hero = activity.heroView ?: return
            val height = hero.height.takeIf { it > 0 } ?: return
            hero.alpha = (1f - scroll.scrollY.toFloat() / height).coerceIn(0.2f, 1f)
        }

        /** Scrolls the home column so the focused row is fully shown. */
        @JvmStatic
        fun scrollIntoView(activity: Premium4UnifiedActivity, scroll: ScrollView) {
            val focused = activity.currentFocus ?: return
            val rect = Rect()
            focused.getDrawingRect(rect)
            try { scroll.offsetDescendantRectToMyCoords(focused, rect) } catch (_: Exception) { return }
            val top = rect.top - activity.dpToPx(20)
            val bottom = rect.bottom + activity.dpToPx(20)
            if (top < scroll.scrollY) scroll.smoothScrollTo(0, top.coerceAtLeast(0))
            else if (bottom > scroll.scrollY + scroll.height) scroll.smoothScrollTo(0, bottom - scroll.height)
        }

        /** Shelf cards: each item is bound into a card of row, and the first one shown in the hero. */
        @JvmStatic
        fun applyCards(activity: Premium4UnifiedActivity, loaded: Ref.BooleanRef, cards: List<*>) {
            val items = cards.filterIsInstance<TmdbShelfItem>()
            if (items.isEmpty() || loaded.element) return
            loaded.element = true
            activity.handler.post {
                activity.cachedFeatured = items
                activity.updateShelf("premium4_recommended_shelf", items)
                if (activity.cachedHeroItem == null) activity.showHero(items.first())
            }
        }

        @JvmStatic
        fun bindCards(cards: ArrayList<*>, activity: Premium4UnifiedActivity, section: Section, items: List<*>) {
            val shelf = activity.findGroupByTag(activity.shelfKeyOf(section)) ?: return
            val row = shelf.getChildAt(0) as? LinearLayout ?: return
            row.removeAllViews()
            cards.clear()
            items.filterIsInstance<TmdbShelfItem>().forEachIndexed { i, item -> (cards as ArrayList<Any?>).add(activity.addCard(row, activity.shelfKeyOf(section), i, item)) }
        }

        /** Sports preview rows: a page of matches into the recycler, or the empty line. */
        @JvmStatic
        fun bindSportsRows(activity: Premium4UnifiedActivity, adapterRef: Ref.ObjectRef<*>, recycler: RecyclerView, title: TextView, container: LinearLayout,
                           card: LinearLayout, channelIcon: ImageView, brand: ImageView, channelName: TextView, empty: Ref.BooleanRef,
                           source: TextView, noData: LinearLayout, games: List<*>) {
            val matches = games.filterIsInstance<MatchInfo>().sortedWith(ComparatorChain(SortComparator(1, activity), activity, 1) as Comparator<MatchInfo>)
            empty.element = matches.isEmpty()
            noData.visibility = if (matches.isEmpty()) View.VISIBLE else View.GONE
            container.visibility = if (matches.isEmpty()) View.GONE else View.VISIBLE
            activity.liveGames = matches
            activity.liveGamesIndex = 0
            activity.liveMatchPages = matches.filter { isPreferred(activity, it) }
            (adapterRef.element as? MatchAdapter)?.setMatches(matches)
            val first = matches.firstOrNull() ?: return
            title.text = first.time1 + " x " + first.time2
            channelName.text = activity.formatChannels(first)
            source.text = first.competicao
            Glide.with(activity).load(first.canais.filterIsInstance<SportChannel>().firstOrNull()?.imgUrl).into(channelIcon)
            Glide.with(activity).load(first.imgCompeticaoUrl).into(brand)
            card.setOnClickListener { activity.openMatch(first) }
            recycler.visibility = View.VISIBLE
        }

        @JvmStatic
        fun focusRetrySatisfied(recycler: RecyclerView, container: LinearLayout, done: Ref.BooleanRef, title: TextView): Boolean {
            if (done.element) return true
            val child = recycler.getChildAt(0) ?: return false
            done.element = child.requestFocus()
            return done.element
        }

        /** Loads the next sports page into the recycler once its end is reached. */
        @JvmStatic
        fun loadNextPage(container: LinearLayout, title: TextView, recycler: RecyclerView, activity: Premium4UnifiedActivity, more: Ref.BooleanRef) {
            if (!more.element) return
            more.element = false
            val pages = activity.liveMatchPages
            if (pages.isEmpty()) return
            activity.liveMatchPageIndex = (activity.liveMatchPageIndex + 1) % pages.size
            recycler.adapter?.notifyDataSetChanged()
            title.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
        }

        /** Down from the sports rows: to the recycler's first child, else the side menu. */
        @JvmStatic
        fun moveFocus(container: LinearLayout, title: TextView, recycler: RecyclerView, activity: Premium4UnifiedActivity, focus: Ref.BooleanRef) {
            val child = recycler.getChildAt(0)
            focus.element = child?.requestFocus() ?: false
            if (!focus.element) activity.focusSideMenu()
        }

        @JvmStatic
        fun styleRecyclerChild(recycler: RecyclerView, label: TextView, child: View) {
            child.isFocusable = true
            child.setOnFocusChangeListener { v, f -> applyFocusState(v, f); if (f) label.text = (v.tag as? String) ?: label.text }
        }

        @JvmStatic fun handleListItemView(recycler: RecyclerView, label: TextView, child: View) = styleRecyclerChild(recycler, label, child)

        /** Matches on a channel of the catalog sort first. */
        @JvmStatic
        fun isPreferred(activity: Premium4UnifiedActivity, match: MatchInfo): Boolean =
            match.status.contains("vivo", true) || match.canais.filterIsInstance<SportChannel>().any { it.liveItem != null }

        /** Start time in ms from dataJogo (dd/MM/yyyy) and horario (HH:mm); unknown times sort last. */
        @JvmStatic
        fun getSortTime(activity: Premium4UnifiedActivity, match: MatchInfo): Long = try {
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).parse(match.dataJogo + " " + match.horario)?.time ?: Long.MAX_VALUE
        } catch (_: Exception) { Long.MAX_VALUE }

        @JvmStatic
        fun openMatchDetails(activity: Premium4UnifiedActivity, match: MatchInfo) {
            AlertDialog.Builder(activity)
                .setTitle(match.time1 + " x " + match.time2)
                .setMessage(listOf(match.competicao, match.dataJogo + " " + match.horario, match.status,
                    (match.placarTime1 + " - " + match.placarTime2).takeIf { match.placarTime1.isNotBlank() } ?: "",
                    activity.formatChannels(match)).filter { it.isNotBlank() }.joinToString("\n"))
                .setPositiveButton(FlixUtils.pickLocalized(activity, "Assistir", "Watch", "Ver")) { _, _ -> activity.openMatch(match) }
                .setNegativeButton(FlixUtils.pickLocalized(activity, "Fechar", "Close", "Cerrar"), null)
                .show()
        }

        /** The synthetic default-argument form: mask bit 8 leaves query at its default (the current search). */
        @JvmStatic
        fun loadCategoryDefault(activity: Premium4UnifiedActivity, type: String, category: String, query: String?, force: Boolean, onDone: Function0<*>?, mask: Int) {
            val q = if (mask and 8 != 0 || query == null) activity.searchQuery else query
            activity.loadCategory(type, category, q, force, onDone)
        }
    }

    // ---- handlers, executors, data ----
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val mainHandler = handler
    @JvmField val uiHandler = handler
    @JvmField val executor: ExecutorService = Executors.newFixedThreadPool(3)
    @JvmField val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build() }
    lateinit var repo: CatalogDatabase
    @JvmField var repository: CatalogDatabase? = null
    @JvmField var player: ExoPlayer? = null
    lateinit var rootView: View

    // ---- section state: currentSection, section, currentCategory, tab and currentTab move together ----
    @JvmField var currentSection: Section = Section.HOME
    @JvmField var section: Section = Section.HOME
    @JvmField var currentCategory: Section = Section.HOME
    @JvmField var tab: Section = Section.HOME
    @JvmField var currentTab: Section = Section.HOME
    val contentMode: Section get() = currentSection
    @JvmField var browseMode: BrowseMode = BrowseMode.CATEGORIES
    @JvmField var accessStatus: AccessStatus = AccessStatus.values()[0]
    @JvmField var homeVisible = true
    @JvmField var resumed = false
    @JvmField var active = false
    @JvmField var started = false
    @JvmField var hasContent = false
    @JvmField var contentReady = false
    @JvmField var contentShown = false
    @JvmField var focusReady = false
    @JvmField var resultsPaused = false
    @JvmField var syncing = false
    @JvmField var busy = false
    @JvmField var dialogShowing = false
    @JvmField var panelVisible = false
    @JvmField var subMenuVisible = false
    @JvmField var focusEnabled = true
    @JvmField var sportsFocusActive = false
    @JvmField var catalogReloadPending = false
    @JvmField var pendingUrl = ""
    /** The current section's search; each section keeps its own in sectionQueries. */
    @JvmField var searchQuery = ""
    private val sectionQueries = HashMap<Section, String>()

    // ---- labels and categories ----
    @JvmField var allLabel = "Todos"
    @JvmField var allMoviesLabel = "Todos os filmes"
    @JvmField var favoritesLabel = "Favoritos"
    @JvmField var continueWatchingLabel = "Continuar assistindo"
    @JvmField var defaultCategory = "Todos"
    @JvmField var movieCategories: List<String> = emptyList()
    @JvmField var seriesCategories: List<String> = emptyList()
    @JvmField var kidsCategories: List<String> = emptyList()
    @JvmField var animeCategories: List<String> = emptyList()
    @JvmField var novelaCategories: List<String> = emptyList()
    @JvmField var releaseCategories: List<String> = emptyList()
    @JvmField var channelCategories: List<String> = emptyList()
    @JvmField var categoryNames: List<String> = emptyList()
    @JvmField var movieCategoryMap: Map<*, *> = emptyMap<String, Int>()
    @JvmField var seriesCategoryMap: Map<*, *> = emptyMap<String, Int>()
    @JvmField var kidsCategoryMap: Map<*, *> = emptyMap<String, Int>()
    @JvmField var animeCategoryMap: Map<*, *> = emptyMap<String, Int>()
    @JvmField var novelaCategoryMap: Map<*, *> = emptyMap<String, Int>()
    @JvmField var primaryKeys: Set<*> = emptySet<String>()
    @JvmField var secondaryKeys: Set<*> = emptySet<String>()
    @JvmField var selectedMovieCategory = "Todos"
    @JvmField var selectedSeriesCategory = "Todos"
    @JvmField var selectedKidsCategory = "Todos"
    @JvmField var selectedAnimeCategory = "Todos"
    @JvmField var selectedNovelaCategory = "Todos"
    @JvmField var selectedChannelCategory = ""
    @JvmField var primaryCatalogCategory = ""
    @JvmField var secondaryCatalogCategory = ""
    @JvmField var tertiaryCatalogCategory = ""
    @JvmField var currentCategoryName = ""
    @JvmField var lastCategoriesKey = ""
    @JvmField val unlockedItems: MutableSet<String> = HashSet()
    @JvmField val filmCategoryCounts = ConcurrentHashMap<String, Int>()
    @JvmField val kidsCategoryCounts = ConcurrentHashMap<String, Int>()
    @JvmField val doramaCategoryCounts = ConcurrentHashMap<String, Int>()
    @JvmField val animeCategoryCounts = ConcurrentHashMap<String, Int>()
    @JvmField val adultCategoryCounts = ConcurrentHashMap<String, Int>()
    val selectedFilmCategory: String get() = selectedMovieCategory
    val selectedDoramaCategory: String get() = selectedNovelaCategory
    val selectedAdultCategory: String get() = selectedCategory
    val selectedCategory: String get() = categoryOf(currentSection)

    // ---- caches ----
    @JvmField var cachedItems: List<*>? = null
    @JvmField var cachedMovies: List<*>? = null
    @JvmField var cachedSeries: List<*>? = null
    @JvmField var cachedEpisodes: List<*>? = null
    @JvmField var cachedSeriesCatalog: List<*>? = null
    @JvmField var cachedFeatured: List<*>? = null
    @JvmField var cachedLatest: List<*>? = null
    @JvmField var cachedPopular: List<*>? = null
    @JvmField var cachedRecommended: List<*>? = null
    @JvmField var cachedContinueWatching: List<*>? = null
    @JvmField var cachedHeroItem: TmdbShelfItem? = null
    @JvmField var sportsPreview: List<*> = emptyList<MatchInfo>()
    @JvmField var liveGames: List<*> = emptyList<MatchInfo>()
    @JvmField var liveGamesIndex = 0
    @JvmField var liveMatchPages: List<*> = emptyList<List<MatchInfo>>()
    @JvmField var liveMatchPageIndex = 0
    @JvmField var liveMatchAdapter: MatchAdapter? = null
    @JvmField var weather: WeatherInfo? = null
    @JvmField var weatherInfo: WeatherInfo? = null
    @JvmField var tickerStartTime = System.currentTimeMillis()
    @JvmField val cardsByKey = HashMap<Int, List<*>>()
    @JvmField val rotationIndexByView = HashMap<Int, Int>()
    @JvmField var channels: List<*> = emptyList<LiveItem>()
    @JvmField val displayItems = ArrayList<Any?>()
    @JvmField var displayIndex = 0

    // ---- paging: tab ordinals 2..6 (movies, series, kids, anime, novelas) ----
    @JvmField val pagingState2 = PremiumCatalogPagingState()
    @JvmField val pagingState3 = PremiumCatalogPagingState()
    @JvmField val pagingState4 = PremiumCatalogPagingState()
    @JvmField val pagingState5 = PremiumCatalogPagingState()
    @JvmField val pagingState6 = PremiumCatalogPagingState()
    @JvmField val thirdTabPaging = pagingState2
    @JvmField val fourthTabPaging = pagingState3
    @JvmField val fifthTabPaging = pagingState4
    @JvmField val sixthTabPaging = pagingState5
    @JvmField val seventhTabPaging = pagingState6
    @JvmField var loadMoreFromCount = 0

    // ---- focus state ----
    @JvmField var focusArea = ""
    @JvmField var focusIndex = 0
    @JvmField var focusRequestId = 0
    @JvmField var focusRequestPending = false
    @JvmField var isFocusPending = false
    @JvmField var gridFocusPending = false
    @JvmField var pendingGridPosition = -1
    @JvmField var pendingGridIndex = -1
    @JvmField var gridScrolling = false
    @JvmField var lastFocusedRow = -1
    @JvmField var lastFocusShelf = ""
    @JvmField var lastFocusKey = ""
    @JvmField var shelfRequestId = 0
    @JvmField var focusBlockedUntil = 0L
    @JvmField var lastRefreshTime = 0L
    @JvmField var touchGuardUntil = 0L
    @JvmField var touchDownX = 0f
    @JvmField var touchDownY = 0f
    @JvmField var gridTouchX = 0f
    @JvmField var gridTouchY = 0f
    @JvmField var currentSelection = 0
    @JvmField var backgroundToken = 0
    @JvmField var currentBackgroundRequest = 0
    @JvmField var currentBackgroundUrl = ""
    @JvmField var currentBannerTitle = ""

    // ---- views ----
    @JvmField var bgRoot: ImageView? = null
    @JvmField var bgRootNext: ImageView? = null
    @JvmField var heroView: FrameLayout? = null
    @JvmField var heroPlayerView: PlayerView? = null
    @JvmField var bannerLogo: ImageView? = null
    @JvmField var txtBannerTitle: TextView? = null
    @JvmField var txtHeroOverview: TextView? = null
    @JvmField var clockView: TextView? = null
    @JvmField var weatherIcon: ImageView? = null
    @JvmField var loadingView: View? = null
    @JvmField var sideMenu: LinearLayout? = null
    @JvmField var subMenuLayout: LinearLayout? = null
    @JvmField var homeScroll: ScrollView? = null
    @JvmField var shelvesContainer: LinearLayout? = null
    @JvmField var streamingShelf: View? = null
    @JvmField var cardTrendingMovie: View? = null
    @JvmField var cardTrendingSeries: View? = null
    @JvmField var cardReleases: View? = null
    @JvmField var cardKids: View? = null
    @JvmField var cardNovelas: View? = null
    @JvmField var catalogPanel: LinearLayout? = null
    @JvmField var txtCatalogTitle: TextView? = null
    @JvmField var listCatalogCategories: ListView? = null
    @JvmField var catalogCategoriesAdapter: ArrayAdapter<String>? = null
    @JvmField var gridCatalog: GridView? = null
    @JvmField var gridView: GridView? = null
    @JvmField var searchInput: EditText? = null
    @JvmField var moviesAdapter: MoviePosterAdapter? = null
    @JvmField var seriesAdapter: GridAdapter? = null
    @JvmField var posterGridAdapter: PosterGridAdapter? = null
    @JvmField var posterAdapter: PosterGridAdapter? = null
    @JvmField var posterGrid: PosterGridAdapter? = null
    @JvmField var seriesGridAdapter: GridAdapter? = null
    @JvmField var channelsPanel: LinearLayout? = null
    @JvmField var listChannelCategories: ListView? = null
    @JvmField var channelCategoriesAdapter: ArrayAdapter<String>? = null
    @JvmField var listChannels: ListView? = null
    @JvmField var channelAdapter: ChannelListAdapter2? = null
    @JvmField var txtEmptyChannels: TextView? = null
    @JvmField var txtPlayerTitle: TextView? = null
    @JvmField var txtPlayerMeta: TextView? = null
    @JvmField var imgPlayerLogo: ImageView? = null
    @JvmField var sportsPanel: LinearLayout? = null
    @JvmField var recyclerPremium4JogosAoVivo: RecyclerView? = null
    @JvmField var recyclerPremium4JogosAmanha: RecyclerView? = null
    @JvmField var txtSportsEmpty: TextView? = null

    private val menuButtons = LinkedHashMap<Section, Button>()
    private val shelfRows = LinkedHashMap<String, HorizontalScrollView>()
    private var pendingFocusRunnable: Runnable? = null
    private var sportsRefresh: Runnable? = null

    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
    fun dpToPx(value: Int): Int = dp(value)
    fun dpToPxF(value: Int): Float = value * resources.displayMetrics.density

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instanceCount++
        repo = CatalogDatabase(this)
        repository = repo
        allLabel = FlixUtils.pickLocalized(this, "Todos", "All", "Todos")
        allMoviesLabel = FlixUtils.pickLocalized(this, "Todos os filmes", "All movies", "Todas las películas")
        favoritesLabel = FlixUtils.pickLocalized(this, "Favoritos", "Favorites", "Favoritos")
        continueWatchingLabel = FlixUtils.pickLocalized(this, "Continuar assistindo", "Continue watching", "Seguir viendo")
        defaultCategory = allLabel
        selectedMovieCategory = allLabel; selectedSeriesCategory = allLabel; selectedKidsCategory = allLabel
        selectedAnimeCategory = allLabel; selectedNovelaCategory = allLabel
        buildViews()
        // Layout and screen size first, then the category lists and counts, the home cards and
        // the auto-update check; the weather comes last.
        handler.post(ActivityTask(13, this))
        PremiumLoadRunnable(4, this).run()
        executor.execute(Premium4LoadTask(this, false, 1))
        handler.postDelayed(ActivityTask(4, this), 4000L)
        loadWeather()
        openStartSection(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openStartSection(intent)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        active = true
        handler.post(Premium4TickerTask(0, this))
        handler.post(Premium4TickerTask(1, this))
        handler.postDelayed(Premium4TickerTask(2, this), 14000L)
        if (currentSection == Section.HOME) handler.post(GridShelfTask(this, 0, 1))
        if (lastIndex >= 0) handler.post(ActivityTask(11, this))
    }

    override fun onPause() {
        resumed = false
        active = false
        handler.removeCallbacksAndMessages(null)
        stopPreview()
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        stopPreview()
        executor.shutdownNow()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (currentSection != Section.HOME) openSection(Section.HOME)
        else AlertDialog.Builder(this).setMessage(FlixUtils.pickLocalized(this, "Deseja sair?", "Exit?", "¿Salir?"))
            .setPositiveButton(FlixUtils.pickLocalized(this, "Sair", "Exit", "Salir")) { _, _ -> finishAffinity() }
            .setNegativeButton(FlixUtils.pickLocalized(this, "Cancelar", "Cancel", "Cancelar"), null)
            .create().apply { setOnDismissListener(DismissResetListener(0, this@Premium4UnifiedActivity)); dialogShowing = true }.show()
    }

    /** start_section: home, channels/live, movies, series, kids, anime, novelas, sports. */
    private fun openStartSection(intent: Intent?) {
        val start = intent?.getStringExtra("start_section")?.trim()?.lowercase(Locale.ROOT) ?: "home"
        openSection(sectionOf(start) ?: Section.HOME)
    }

    fun sectionOf(name: String): Section? = when (name.trim().lowercase(Locale.ROOT)) {
        "home", "inicio" -> Section.HOME
        "channels", "live", "canais", "tv" -> Section.CHANNELS
        "movies", "filmes" -> Section.MOVIES
        "series" -> Section.SERIES
        "kids", "kids_series" -> Section.KIDS
        "anime", "animes" -> Section.ANIME
        "novelas", "novela" -> Section.NOVELAS
        "sports", "esportes" -> Section.SPORTS
        else -> null
    }

    // ---- views ----

    private fun buildViews() {
        val root = FrameLayout(this).apply { setBackgroundColor(Color.parseColor("#0B1020")) }
        rootView = root
        bgRoot = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP; alpha = 0.35f }
        bgRootNext = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP; alpha = 0f }
        root.addView(bgRoot, FrameLayout.LayoutParams(-1, -1)); root.addView(bgRootNext, FrameLayout.LayoutParams(-1, -1))
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(row, FrameLayout.LayoutParams(-1, -1))

        // Side menu: sections, then search, settings, account and refresh.
        val menu = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(12), dp(16), dp(8), dp(16)); setBackgroundColor(Color.parseColor("#CC0B1020")) }
        sideMenu = menu
        row.addView(menu, LinearLayout.LayoutParams(dp(170), -1))
        clockView = TextView(this).apply { setTextColor(Color.WHITE); textSize = 18f; setTypeface(typeface, Typeface.BOLD); setPadding(dp(8), 0, 0, dp(4)) }
        menu.addView(clockView)
        weatherIcon = ImageView(this).apply { visibility = View.GONE }
        menu.addView(weatherIcon, LinearLayout.LayoutParams(dp(28), dp(28)))
        fun menuButton(label: String, kind: Int, section: Section?): Button = Button(this).apply {
            text = label; isFocusable = true; setTextColor(Color.WHITE)
            setOnClickListener(Premium4ClickListener(kind, this@Premium4UnifiedActivity))
            onFocusChangeListener = Premium4FocusListener(0, this@Premium4UnifiedActivity)
            styleMenuButton(this)
            menu.addView(this, LinearLayout.LayoutParams(-1, dp(40)).apply { bottomMargin = dp(4) })
            if (section != null) menuButtons[section] = this
        }
        menuButton(FlixUtils.pickLocalized(this, "Início", "Home", "Inicio"), 5, Section.HOME)
        menuButton("TV", 4, Section.CHANNELS).setOnClickListener { openSection(Section.CHANNELS) }
        menuButton(FlixUtils.pickLocalized(this, "Filmes", "Movies", "Películas"), 10, Section.MOVIES)
        menuButton(FlixUtils.pickLocalized(this, "Séries", "Series", "Series"), 11, Section.SERIES)
        menuButton("Kids", 12, Section.KIDS)
        menuButton("Animes", 13, Section.ANIME)
        menuButton("Novelas", 14, Section.NOVELAS)
        menuButton(FlixUtils.pickLocalized(this, "Esportes", "Sports", "Deportes"), 3, Section.SPORTS)
        menuButton(FlixUtils.pickLocalized(this, "Buscar", "Search", "Buscar"), 15, null)
        menuButton(FlixUtils.pickLocalized(this, "Atualizar", "Refresh", "Actualizar"), 9, null)
        menuButton(FlixUtils.pickLocalized(this, "Configurações", "Settings", "Ajustes"), 2, null)
        menuButton(FlixUtils.pickLocalized(this, "Assinatura", "Subscription", "Suscripción"), 7, null)
        menuButton(FlixUtils.pickLocalized(this, "Sair da conta", "Sign out", "Cerrar sesión"), 8, null)
        subMenuLayout = menu

        val content = FrameLayout(this)
        row.addView(content, LinearLayout.LayoutParams(0, -1, 1f))

        // Home: hero with backdrop, logo, title, preview player and two buttons; shelves below.
        val home = ScrollView(this).apply { isFillViewport = true }
        homeScroll = home
        home.viewTreeObserver.addOnScrollChangedListener(ScrollChangeListener(this, home, 0))
        val homeColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(24), dp(12), dp(24), dp(24)) }
        home.addView(homeColumn)
        val hero = FrameLayout(this)
        heroView = hero
        heroPlayerView = PlayerView(this).apply { useController = false; visibility = View.GONE }
        hero.addView(heroPlayerView, FrameLayout.LayoutParams(-1, -1))
        bannerLogo = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_START }
        hero.addView(bannerLogo, FrameLayout.LayoutParams(dp(220), dp(70), Gravity.BOTTOM or Gravity.START).apply { bottomMargin = dp(118) })
        txtBannerTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 26f; setTypeface(typeface, Typeface.BOLD) }
        hero.addView(txtBannerTitle, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START).apply { bottomMargin = dp(84) })
        txtHeroOverview = TextView(this).apply { setTextColor(Color.LTGRAY); maxLines = 2; textSize = 13f }
        hero.addView(txtHeroOverview, FrameLayout.LayoutParams(dp(520), -2, Gravity.BOTTOM or Gravity.START).apply { bottomMargin = dp(46) })
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        val watch = Button(this).apply { id = R.id.btn_hero_watch; text = FlixUtils.pickLocalized(this@Premium4UnifiedActivity, "Assistir", "Watch", "Ver"); isAllCaps = false }
        val more = Button(this).apply { id = R.id.btn_hero_more; text = FlixUtils.pickLocalized(this@Premium4UnifiedActivity, "Mais detalhes", "More info", "Más detalles"); isAllCaps = false }
        for (b in listOf(watch, more)) {
            b.onFocusChangeListener = Premium4FocusListener(4, this)
            b.setOnClickListener { cachedHeroItem?.let { openItem(it) } }
            buttons.addView(b, LinearLayout.LayoutParams(-2, dp(40)).apply { marginEnd = dp(10) })
        }
        hero.addView(buttons, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START))
        homeColumn.addView(hero, LinearLayout.LayoutParams(-1, dp(300)))
        val hub = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dp(12), 0, dp(8)) }
        fun hubCard(label: String, section: Section): View = TextView(this).apply {
            text = label; gravity = Gravity.CENTER; isFocusable = true; setTextColor(Color.WHITE); setTypeface(typeface, Typeface.BOLD)
            background = GradientDrawable().apply { cornerRadius = dpToPxF(12); setColor(Color.parseColor("#1B2233")) }
            setOnFocusChangeListener { v, f -> applyFocusState(v, f) }
            setOnClickListener { openSection(section) }
            hub.addView(this, LinearLayout.LayoutParams(0, dp(70), 1f).apply { marginEnd = dp(10) })
        }
        cardTrendingMovie = hubCard(FlixUtils.pickLocalized(this, "Filmes", "Movies", "Películas"), Section.MOVIES)
        cardTrendingSeries = hubCard(FlixUtils.pickLocalized(this, "Séries", "Series", "Series"), Section.SERIES)
        cardReleases = hubCard("TV", Section.CHANNELS)
        cardKids = hubCard("Kids", Section.KIDS)
        cardNovelas = hubCard("Novelas", Section.NOVELAS)
        homeColumn.addView(hub)
        shelvesContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        homeColumn.addView(shelvesContainer, LinearLayout.LayoutParams(-1, -2))
        streamingShelf = addShelf("premium4_streaming_shelf", "Streamings")
        addShelf("premium4_continue_shelf", continueWatchingLabel)
        addShelf("premium4_recommended_shelf", FlixUtils.pickLocalized(this, "Recomendados", "Recommended", "Recomendados"))
        content.addView(home, FrameLayout.LayoutParams(-1, -1))

        // Catalog: search field and category rail beside the poster grid.
        val catalog = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; visibility = View.GONE; setPadding(dp(12), dp(12), dp(12), 0) }
        catalogPanel = catalog
        val rail = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        txtCatalogTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 20f; setTypeface(typeface, Typeface.BOLD) }
        rail.addView(txtCatalogTitle)
        searchInput = EditText(this).apply {
            hint = FlixUtils.pickLocalized(this@Premium4UnifiedActivity, "Buscar", "Search", "Buscar"); isSingleLine = true
            setTextColor(Color.WHITE); setHintTextColor(Color.GRAY); inputType = InputType.TYPE_CLASS_TEXT
            setOnEditorActionListener { v, _, _ -> openSearch(v.text.toString()); true }
        }
        rail.addView(searchInput, LinearLayout.LayoutParams(-1, -2))
        catalogCategoriesAdapter = ItemListAdapter(this, ArrayList<Any>(), 2) as ArrayAdapter<String>
        listCatalogCategories = ListView(this).apply {
            id = R.id.rvModes; choiceMode = AbsListView.CHOICE_MODE_SINGLE; isFocusable = true; adapter = catalogCategoriesAdapter
            setOnItemClickListener { _, _, position, _ -> openCatalogCategory(position) }
            setOnKeyListener(Premium4KeyListener(1, this@Premium4UnifiedActivity))
        }
        rail.addView(listCatalogCategories, LinearLayout.LayoutParams(-1, 0, 1f))
        catalog.addView(rail, LinearLayout.LayoutParams(dp(240), -1))
        gridCatalog = GridView(this).apply {
            numColumns = 4; isFocusable = true; verticalSpacing = dp(10); horizontalSpacing = dp(10); setPadding(dp(12), 0, 0, dp(12)); clipToPadding = false
            onItemClickListener = Premium4ItemClickListener(1, this@Premium4UnifiedActivity)
            onItemSelectedListener = SpinnerSelectionListener2(this@Premium4UnifiedActivity, 3)
            setOnScrollListener(ScrollListener3(this@Premium4UnifiedActivity, 4))
            setOnKeyListener(Premium4KeyListener(2, this@Premium4UnifiedActivity))
            setOnTouchListener(PremiumTouchListener(1, this@Premium4UnifiedActivity))
            onFocusChangeListener = Premium4FocusListener(3, this@Premium4UnifiedActivity)
        }
        gridView = gridCatalog
        // The catalog hub: the section's recent shelf (BackgroundTask 9 fills it) above the grid.
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        addShelf("premium4_movies_shelf", FlixUtils.pickLocalized(this, "Filmes recentes", "Recent movies", "Películas recientes"), LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; column.addView(this) })
        addShelf("premium4_series_shelf", FlixUtils.pickLocalized(this, "Séries recentes", "Recent series", "Series recientes"), LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; column.addView(this) })
        column.addView(gridCatalog, LinearLayout.LayoutParams(-1, 0, 1f))
        catalog.addView(column, LinearLayout.LayoutParams(0, -1, 1f))
        content.addView(catalog, FrameLayout.LayoutParams(-1, -1))

        // Channels: category list, channel list and the now-playing line.
        val live = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; visibility = View.GONE; setPadding(dp(12), dp(12), dp(12), dp(12)) }
        channelsPanel = live
        channelCategoriesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_activated_1, ArrayList<String>())
        listChannelCategories = ListView(this).apply {
            choiceMode = AbsListView.CHOICE_MODE_SINGLE; adapter = channelCategoriesAdapter
            onItemClickListener = Premium4ItemClickListener(2, this@Premium4UnifiedActivity)
        }
        val liveRail = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        liveRail.addView(EditText(this).apply {
            hint = FlixUtils.pickLocalized(this@Premium4UnifiedActivity, "Buscar canal", "Search channel", "Buscar canal"); isSingleLine = true
            setTextColor(Color.WHITE); setHintTextColor(Color.GRAY); inputType = InputType.TYPE_CLASS_TEXT
            setOnEditorActionListener { v, _, _ -> openSearch(v.text.toString()); true }
        }, LinearLayout.LayoutParams(-1, -2))
        liveRail.addView(listChannelCategories, LinearLayout.LayoutParams(-1, 0, 1f))
        live.addView(liveRail, LinearLayout.LayoutParams(dp(240), -1))
        val liveColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val playing = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        imgPlayerLogo = ImageView(this)
        playing.addView(imgPlayerLogo, LinearLayout.LayoutParams(dp(48), dp(48)))
        val texts = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(10), 0, 0, 0) }
        txtPlayerTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 16f }
        txtPlayerMeta = TextView(this).apply { setTextColor(Color.LTGRAY) }
        texts.addView(txtPlayerTitle); texts.addView(txtPlayerMeta)
        playing.addView(texts)
        liveColumn.addView(playing)
        txtEmptyChannels = TextView(this).apply { text = FlixUtils.pickLocalized(this@Premium4UnifiedActivity, "Nenhum canal encontrado", "No channels found", "No se encontraron canales"); setTextColor(Color.LTGRAY); visibility = View.GONE }
        liveColumn.addView(txtEmptyChannels)
        channelAdapter = ChannelListAdapter2(this, PremiumActionFunction(this))
        listChannels = ListView(this).apply { adapter = channelAdapter; onItemClickListener = Premium4ItemClickListener(3, this@Premium4UnifiedActivity) }
        liveColumn.addView(listChannels, LinearLayout.LayoutParams(-1, 0, 1f))
        live.addView(liveColumn, LinearLayout.LayoutParams(0, -1, 1f))
        content.addView(live, FrameLayout.LayoutParams(-1, -1))

        // Sports: the games of the day and the next days.
        val sports = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; visibility = View.GONE; setPadding(dp(16), dp(12), dp(16), dp(12)) }
        sportsPanel = sports
        txtSportsEmpty = TextView(this).apply { setTextColor(Color.LTGRAY); text = FlixUtils.pickLocalized(this@Premium4UnifiedActivity, "Nenhum jogo encontrado", "No games found", "No se encontraron juegos") }
        val noGames = LinearLayout(this).apply { visibility = View.GONE; addView(txtSportsEmpty) }
        liveMatchAdapter = MatchAdapter(this)
        recyclerPremium4JogosAoVivo = RecyclerView(this).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@Premium4UnifiedActivity); adapter = liveMatchAdapter
            addOnChildAttachStateChangeListener(PremiumSearchClickListener(this, txtSportsEmpty!!))
        }
        // The featured game (the first one): competition, teams and channel above the list.
        val gameTexts = List(3) { TextView(this).apply { setTextColor(if (it == 0) Color.WHITE else Color.LTGRAY) } }
        val gameIcons = List(2) { SafeImageView(this) }
        val featured = LinearLayout(this).apply { isFocusable = true; gravity = Gravity.CENTER_VERTICAL; gameIcons.forEach { addView(it, LinearLayout.LayoutParams(dp(40), dp(40))) }; gameTexts.forEach { addView(it, LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(10) }) } }
        val games = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; visibility = View.GONE; addView(featured); addView(recyclerPremium4JogosAoVivo, LinearLayout.LayoutParams(-1, 0, 1f)) }
        sports.addView(noGames); sports.addView(games, LinearLayout.LayoutParams(-1, 0, 1f))
        sportsRefresh = PremiumRefreshTask(this, Ref.ObjectRef<Any?>().apply { element = liveMatchAdapter }, recyclerPremium4JogosAoVivo, gameTexts[0], games, featured, gameIcons[0], gameIcons[1], gameTexts[1], Ref.BooleanRef(), gameTexts[2], noGames)
        content.addView(sports, FrameLayout.LayoutParams(-1, -1))

        loadingView = android.widget.ProgressBar(this).apply { visibility = View.GONE }
        root.addView(loadingView, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER))
        root.addView(View(this).apply { id = R.id.btn_panel_right; isFocusable = false }, FrameLayout.LayoutParams(1, 1))
        root.addView(View(this).apply { id = R.id.dpadViewFocus; isFocusable = true }, FrameLayout.LayoutParams(1, 1))
        setContentView(root)
    }

    /** A titled shelf: a horizontal scroll row tagged with key, its cards added by updateShelf. */
    private fun addShelf(key: String, title: String, parent: LinearLayout? = shelvesContainer): HorizontalScrollView {
        val label = TextView(this).apply { text = title; setTextColor(Color.WHITE); textSize = 16f; setTypeface(typeface, Typeface.BOLD); setPadding(0, dp(10), 0, dp(6)) }
        val scroll = HorizontalScrollView(this).apply { tag = key; isHorizontalScrollBarEnabled = false; clipToPadding = false }
        scroll.addView(LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL })
        parent?.addView(label)
        parent?.addView(scroll, LinearLayout.LayoutParams(-1, -2))
        shelfRows[key] = scroll
        return scroll
    }

    /** A poster card of a shelf row; focus shows the item in the hero, click opens it. */
    fun addCard(row: LinearLayout, key: String, position: Int, item: TmdbShelfItem): View {
        val card = FrameLayout(this).apply { isFocusable = true; isClickable = true; setPadding(dp(2), dp(2), dp(2), dp(2)) }
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val title = TextView(this).apply { setTextColor(Color.WHITE); textSize = 12f; maxLines = 1; setBackgroundColor(Color.parseColor("#99000000")); setPadding(dp(6), dp(3), dp(6), dp(3)) }
        card.addView(image, FrameLayout.LayoutParams(-1, -1))
        card.addView(title, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        bindCard(card, image, title, item, { it: Any? -> (it as? TmdbShelfItem)?.let { openItem(it) }; Unit })
        card.onFocusChangeListener = FocusScrollListener2(position, 0, this, key)
        card.setOnKeyListener(KeyNavigationListener(this, key, position, card, 0))
        row.addView(card, LinearLayout.LayoutParams(dp(130), dp(190)).apply { marginEnd = dp(10) })
        return card
    }

    fun bindCard(view: View, image: ImageView, title: TextView, item: TmdbShelfItem, onClick: Function1<Any?, *>) {
        view.tag = item
        title.text = item.title
        val url = item.posterUrl.ifBlank { item.catalogLogo }
        if (url.isNotBlank()) Glide.with(this).load(url).into(image) else image.setImageDrawable(null)
        view.setOnClickListener { onClick.invoke(item) }
    }

    fun bindHeroRating(container: View, image: ImageView, score: TextView, items: List<*>, onItem: Function1<Any?, *>) {
        val item = items.filterIsInstance<TmdbShelfItem>().firstOrNull()
        container.visibility = if (item != null && item.voteAverage > 0f) View.VISIBLE else View.GONE
        if (item != null) { score.text = String.format(Locale.ROOT, "%.1f", item.voteAverage); onItem.invoke(item) }
    }

    /** The hero: title, overview, logo, backdrop (through the background crossfade) and the preview. */
    fun showHero(item: TmdbShelfItem) {
        cachedHeroItem = item
        currentBannerTitle = item.title
        txtBannerTitle?.text = item.title
        txtHeroOverview?.text = item.overview
        bannerLogo?.let { logo -> if (item.logoUrl.isNotBlank()) Glide.with(this).load(item.logoUrl).into(logo) else logo.setImageDrawable(null) }
        setBackdrop(item.backdropUrl.ifBlank { item.posterUrl })
        startPreview(item.playbackUrl)
    }

    /** Loads a backdrop; DrawableLoadCallback2 hands it to the crossfade unless a newer one was asked. */
    fun setBackdrop(url: String) {
        if (url.isBlank() || url == currentBackgroundUrl) return
        val id = ++currentBackgroundRequest
        backgroundToken = id
        try { Glide.with(this).load(url).listener(DrawableLoadCallback2(id, 2, this, url) as RequestListener<Drawable>).into(bgRootNext!!) } catch (_: Exception) {}
    }

    /** A muted preview of the hero item, when it has a stream. */
    fun startPreview(url: String) {
        val view = heroPlayerView ?: return
        if (url.isBlank()) { stopPreview(); return }
        val p = player ?: ExoPlayer.Builder(this).build().also { player = it; view.player = it }
        p.volume = 0f
        p.setMediaItem(PlayerMediaItem.fromUri(url))
        p.prepare()
        p.playWhenReady = true
        view.visibility = View.VISIBLE
    }

    fun stopPreview() {
        heroPlayerView?.visibility = View.GONE
        player?.release()
        player = null
        heroPlayerView?.player = null
    }

    // ---- sections ----

    fun openSection(target: Section) {
        setSection(target)
        when (target) {
            Section.HOME -> refreshHome()
            Section.CHANNELS -> loadChannelCategories()
            Section.SPORTS -> loadSports()
            else -> loadSection(target, false)
        }
        if (target == Section.MOVIES || target == Section.SERIES) executor.execute(BackgroundTask(this, target, txtCatalogTitle, ArrayList<View>(), 9))
    }

    fun switchSection(target: Section) = setSection(target)

    /** Shows the panel of the section; the section fields all follow. */
    fun setSection(target: Section) {
        sectionQueries[currentSection] = searchQuery
        searchQuery = sectionQueries[target] ?: ""
        searchInput?.setText(searchQuery)
        currentSection = target; section = target; currentCategory = target; tab = target; currentTab = target
        homeVisible = target == Section.HOME
        focusRequestId++
        contentReady = target == Section.SPORTS
        homeScroll?.visibility = if (target == Section.HOME) View.VISIBLE else View.GONE
        catalogPanel?.visibility = if (target.ordinal in 2..6) View.VISIBLE else View.GONE
        channelsPanel?.visibility = if (target == Section.CHANNELS) View.VISIBLE else View.GONE
        sportsPanel?.visibility = if (target == Section.SPORTS) View.VISIBLE else View.GONE
        if (target != Section.HOME) stopPreview()
        for (s in listOf(Section.MOVIES, Section.SERIES)) (findShelf(shelfKeyOf(s))?.parent as? View)?.visibility = if (s == target) View.VISIBLE else View.GONE
        for ((s, b) in menuButtons) { b.isSelected = s == target; styleMenuButton(b) }
        txtCatalogTitle?.text = menuButtons[target]?.text
    }

    fun setSectionValue(value: String) {
        when (currentSection) {
            Section.MOVIES -> selectedMovieCategory = value
            Section.SERIES -> selectedSeriesCategory = value
            Section.KIDS -> selectedKidsCategory = value
            Section.ANIME -> selectedAnimeCategory = value
            Section.NOVELAS -> selectedNovelaCategory = value
            else -> selectedChannelCategory = value
        }
    }

    fun categoryOf(target: Section): String = when (target) {
        Section.MOVIES -> selectedMovieCategory
        Section.SERIES -> selectedSeriesCategory
        Section.KIDS -> selectedKidsCategory
        Section.ANIME -> selectedAnimeCategory
        Section.NOVELAS -> selectedNovelaCategory
        Section.CHANNELS -> selectedChannelCategory
        else -> allLabel
    }

    fun categoriesOf(target: Section): List<String> = when (target) {
        Section.MOVIES -> movieCategories
        Section.SERIES -> seriesCategories
        Section.KIDS -> kidsCategories
        Section.ANIME -> animeCategories
        Section.NOVELAS -> novelaCategories
        Section.CHANNELS -> channelCategories
        else -> emptyList()
    }

    fun pagingOf(target: Section): PremiumCatalogPagingState? = when (target) {
        Section.MOVIES -> pagingState2
        Section.SERIES -> pagingState3
        Section.KIDS -> pagingState4
        Section.ANIME -> pagingState5
        Section.NOVELAS -> pagingState6
        else -> null
    }

    fun shelfKeyOf(target: Section): String = when (target) {
        Section.MOVIES -> "premium4_movies_shelf"
        Section.SERIES -> "premium4_series_shelf"
        else -> "premium4_recommended_shelf"
    }

    fun defaultCategoryFor(target: Section): String = categoriesOf(target).firstOrNull() ?: defaultCategory

    /** The category lists of the catalog sections, each led by the all label. */
    fun getMovieCategories(): ArrayList<String> = ArrayList(try { repo.getMovieCategories() } catch (_: Exception) { emptyList() })
    fun getSeriesCategories(): ArrayList<String> = ArrayList(try { repo.getSeriesCategories() } catch (_: Exception) { emptyList() })

    fun buildCategoryRows(type: String, categories: ArrayList<String>): List<String> =
        listOf(allLabel, favoritesLabel) + categories.filter { !isExcludedCategory(it) && (type != "movies" || !isKidsCategory(it)) }
    fun buildCombinedRows(movies: ArrayList<String>, series: ArrayList<String>): List<String> =
        listOf(allLabel, favoritesLabel) + (movies + series).filter { isKidsCategory(it) && !isExcludedCategory(it) }.distinct()
    fun buildSpecialRows(series: ArrayList<String>): List<String> = listOf(allLabel, favoritesLabel) + series.filter { isSpecialCategory(it) }
    fun buildExtraRows(series: ArrayList<String>): List<String> = listOf(allLabel, favoritesLabel) + series.filter { isExtraCategory(it) && !isSpecialCategory(it) }
    fun getSpecialItems(): List<String> = animeCategories.filter { it != allLabel }
    fun getExtraItems(): List<String> = novelaCategories.filter { it != allLabel }

    /** Loads the section's categories (when not known yet) and shows its selected category. */
    fun loadSection(target: Section, force: Boolean) {
        if (!force && categoriesOf(target).isNotEmpty()) { showCategory(categoryOf(target), categoriesOf(target)); return }
        setLoading(true)
        executor.execute {
            val movies = getMovieCategories()
            val series = getSeriesCategories()
            val rows = when (target) {
                Section.MOVIES -> buildCategoryRows("movies", movies)
                Section.SERIES -> buildCategoryRows("series", series)
                Section.KIDS -> buildCombinedRows(movies, series)
                Section.ANIME -> buildSpecialRows(series)
                else -> buildExtraRows(series)
            }
            handler.post {
                setLoading(false)
                when (target) {
                    Section.MOVIES -> movieCategories = rows
                    Section.SERIES -> seriesCategories = rows
                    Section.KIDS -> kidsCategories = rows
                    Section.ANIME -> animeCategories = rows
                    else -> novelaCategories = rows
                }
                if (currentSection == target) showCategory(categoryOf(target).takeIf { it in rows } ?: allLabel, rows)
            }
        }
    }

    /** Null shows the current section's rail again and puts focus on it. */
    fun showCategory(category: String?) {
        if (category == null) { listCatalogCategories?.requestFocus(); return }
        showCategory(category, categoriesOf(currentSection))
    }

    fun showCategory(category: String, categories: List<String>) {
        categoryNames = categories
        updateItems(category, categories)
        applyCategory(currentSection, category)
    }

    fun updateItems(category: String, categories: List<String>) {
        val adapter = catalogCategoriesAdapter ?: return
        adapter.clear()
        adapter.addAll(categories)
        adapter.notifyDataSetChanged()
        val index = categories.indexOf(category)
        if (index >= 0) listCatalogCategories?.setItemChecked(index, true)
    }

    fun openCatalogCategory(position: Int) {
        val name = categoryNames.getOrNull(position) ?: return
        listCatalogCategories?.setItemChecked(position, true)
        launchAction(if (currentSection == Section.MOVIES) "movies" else "series", name, null) { applyCategory(currentSection, name); focusCatalogGrid() }
    }

    /** Selects category for target and loads its first page into a fresh grid adapter. */
    fun applyCategory(target: Section, category: String) {
        setSectionValue(category)
        currentCategoryName = category
        val paging = pagingOf(target) ?: return
        paging.generation++
        paging.category = category
        paging.query = searchQuery
        paging.nextOffset = 0
        paging.hasMore = true
        paging.loading = false
        paging.seenKeys.clear()
        resetCatalogState()
        loadPage(target)
    }

    /** A fresh adapter for the grid: movies a poster adapter, series sections a series grid, kids mixed. */
    fun resetCatalogState() {
        val grid = gridCatalog ?: return
        when (currentSection) {
            Section.MOVIES -> { moviesAdapter = MoviePosterAdapter(this, ArrayList()); grid.adapter = moviesAdapter }
            Section.KIDS -> { posterGridAdapter = PosterGridAdapter(this, ArrayList<Any>(), false); posterAdapter = posterGridAdapter; posterGrid = posterGridAdapter; grid.adapter = posterGridAdapter }
            else -> { seriesAdapter = GridAdapter(this, false); grid.adapter = seriesAdapter }
        }
        pendingGridPosition = -1
    }

    /** Loads the next page of target's grid on executor (LoadAndPostTask: 1 movies, 3 kids, 2 series); stale generations are dropped. */
    fun loadPage(target: Section) {
        val paging = pagingOf(target) ?: return
        if (paging.loading || !paging.hasMore) return
        paging.loading = true
        val kind = when { target == Section.KIDS && paging.category == favoritesLabel -> 4; target == Section.MOVIES -> 1; target == Section.KIDS -> 3; else -> 2 }
        executor.execute(LoadAndPostTask(this, paging.category, paging.query, paging.nextOffset, PAGE_SIZE, paging, paging.generation, kind))
    }

    fun appendItems(target: Section, items: List<*>) {
        when (target) {
            Section.MOVIES -> moviesAdapter?.addMovies(items.filterIsInstance<MovieItem2>())
            Section.KIDS -> posterGridAdapter?.addItems(ArrayList<Any?>(items))
            else -> seriesAdapter?.let { it.items.addAll(items.filterIsInstance<SeriesItem>()); it.notifyDataSetChanged() }
        }
        if (lastIndex >= 0 && (gridCatalog?.count ?: 0) > lastIndex) { selectGridIndex(lastIndex); lastIndex = -1 }
    }

    fun loadPage2() = loadPage(Section.MOVIES)
    fun loadPage3() = loadPage(Section.SERIES)
    fun loadPage4() = loadPage(Section.KIDS)
    fun loadPage5() = loadPage(Section.ANIME)
    fun loadPage6() = loadPage(Section.NOVELAS)
    fun loadMoreThirdTab() = loadPage2()
    fun loadMoreFourthTab() = loadPage3()
    fun loadMoreFifthTab() = loadPage4()
    fun loadMoreSixthTab() = loadPage5()
    fun loadMoreSeventhTab() = loadPage6()

    fun loadMoreIfNearEnd(position: Int, visible: Int, count: Int) { if (count > 0 && position + visible >= count - 8) loadPage(currentSection) }
    fun onGridScroll(first: Int, visible: Int, count: Int) = loadMoreIfNearEnd(first, visible, count)
    fun onGridScrolled(first: Int, visible: Int, count: Int) = loadMoreIfNearEnd(first, visible, count)
    fun onScrollChanged(first: Int, visible: Int, count: Int) = loadMoreIfNearEnd(first, visible, count)

    private fun isAll(category: String): Boolean = category.isBlank() || category == allLabel || category == allMoviesLabel

    fun loadMoviesPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage = PremiumCatalogPage(when {
        query.isNotBlank() -> repo.searchMovies(query, offset, limit)
        category == favoritesLabel -> repo.getFavoriteMovies().drop(offset).take(limit)
        isAll(category) -> repo.getMoviesPage2(offset, limit)
        else -> repo.getCategoryMovies(category, offset, limit)
    }.filter { !isExcludedCategory(it.category) }, true)

    fun loadSeriesPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage = PremiumCatalogPage(when {
        query.isNotBlank() -> repo.searchSeries3(query, offset, limit)
        category == favoritesLabel -> repo.getFavoriteSeries().filter { isSectionFavorite(it.category, it.nome) }.drop(offset).take(limit)
        isAll(category) -> when (currentSection) {
            Section.ANIME, Section.NOVELAS -> repo.seriesPageForNames(offset, limit, categoriesOf(currentSection).filter { it != allLabel })
            else -> repo.getSeriesPage2(offset, limit)
        }
        else -> repo.listSeriesByCategory(category, offset, limit)
    }.filter { !isExcludedCategory(it.category) }, true)

    fun loadEpisodesPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage = loadSeriesPage(offset, limit, category, query)
    fun loadSeriesCatalogPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage = loadSeriesPage(offset, limit, category, query)

    /** Kids: movies and series of the category (or of every kids category) as mixed grid items. */
    fun loadCategoryPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage {
        val names = if (isAll(category)) kidsCategories.filter { it != allLabel } else listOf(category)
        val movies = repo.getMoviesByCategories(offset, limit, names).map { MovieItem(it) }
        val series = repo.seriesPageForNames(offset, limit, names).map { SeriesWrapper(it) }
        val items = (movies + series).filter { query.isBlank() || normalize(itemTitle(it)).contains(normalize(query)) }
        return PremiumCatalogPage(items, movies.size >= limit || series.size >= limit)
    }

    private fun itemTitle(item: Any?): String = when (item) {
        is MovieItem -> item.item.name
        is SeriesWrapper -> item.item.nome
        is LiveState -> item.item.name
        else -> ""
    }

    fun loadLivePage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage = PremiumCatalogPage(
        if (query.isNotBlank()) repo.pageLiveChannels(query, offset, limit) else repo.getLiveChannels(category).drop(offset).take(limit), true)

    /** Kids' Favoritos: the favourite movies and series of kids titles, as mixed grid items. */
    fun loadFavoritesPage(offset: Int, limit: Int, category: String, query: String): PremiumCatalogPage = PremiumCatalogPage(
        (repo.getFavoriteMovies().filter { isSectionFavorite(it.category, it.name) }.map { MovieItem(it) } +
            repo.getFavoriteSeries().filter { isSectionFavorite(it.category, it.nome) }.map { SeriesWrapper(it) }).drop(offset).take(limit), false)

    /** Whether a favourite is listed in the current section's Favoritos, as ActivityTask 2 counts them: by category or title in Kids, Animes and Novelas; all in Filmes and Séries. */
    private fun isSectionFavorite(category: String?, title: String?): Boolean = when (currentSection) {
        Section.KIDS -> isKidsCategory(category) || isKidsCategory(title)
        Section.ANIME -> isSpecialCategory(category) || isSpecialCategory(title)
        Section.NOVELAS -> isExtraCategory(category) || isExtraCategory(title)
        else -> true
    }

    /** One page of the section's own items, as the shelves show them. */
    fun fetchPage(offset: Int, limit: Int, target: Section, query: String): kotlin.Pair<List<*>, Boolean> {
        val page = when (target) {
            Section.MOVIES -> loadMoviesPage(offset, limit, allLabel, query)
            Section.CHANNELS -> loadLivePage(offset, limit, selectedChannelCategory, query)
            Section.KIDS -> loadCategoryPage(offset, limit, allLabel, query)
            else -> loadSeriesPage(offset, limit, allLabel, query)
        }
        return kotlin.Pair(page.items, page.paged)
    }

    fun setItems(items: Sequence<*>, limit: Int) {
        displayItems.clear()
        displayItems.addAll(items.take(limit))
        displayIndex = 0
    }

    fun prefetchItems(urls: Sequence<*>, limit: Int) {
        for (url in urls.take(limit)) {
            val s = url as? String ?: continue
            if (s.startsWith("http")) try { Glide.with(applicationContext).load(s).preload() } catch (_: Exception) {}
        }
    }

    fun isHalfPageCategory(category: String): Boolean = isAll(category) || isKidsCategory(category)

    fun refreshSection(target: Section, firstPage: Boolean) { if (currentSection == target && firstPage) gridCatalog?.setSelection(0) }
    fun refreshCategoryGrid() = applyCategory(currentSection, categoryOf(currentSection))
    fun refreshView() { (gridCatalog?.adapter as? android.widget.BaseAdapter)?.notifyDataSetChanged() }
    fun refreshCategoryAdapter() { catalogCategoriesAdapter?.notifyDataSetChanged() }
    fun updateCatalogHeader() { txtCatalogTitle?.text = (menuButtons[currentSection]?.text ?: "").toString() + " • " + currentCategoryName }
    fun reloadCatalog() { catalogReloadPending = false; applyCategory(currentSection, categoryOf(currentSection)) }
    fun itemCount(): Int = gridCatalog?.count ?: 0

    /** Search: from the field (in TV, BackgroundTask5 0 lists the channels named like it), or the search screen when there is no query. */
    fun openSearch(query: String?) {
        if (query == null) { startActivity(Intent(this, GoogleTvSearchActivity::class.java)); return }
        searchQuery = query.trim()
        if (currentSection == Section.CHANNELS) { executor.execute(BackgroundTask5(this, selectedChannelCategory, 0)); return }
        // The query becomes the movies' own, which setSection restores on the way in.
        if (currentSection.ordinal !in 2..6) { sectionQueries[Section.MOVIES] = searchQuery; openSection(Section.MOVIES) }
        applyCategory(currentSection, categoryOf(currentSection))
    }

    fun startSearch(clear: Boolean) { if (clear) searchQuery = ""; openSearch(searchQuery) }
    fun updateResults(items: List<*>) { if (items.isEmpty() && searchQuery.isNotBlank()) showMessage(FlixUtils.pickLocalized(this, "Nada encontrado", "Nothing found", "Nada encontrado")) }

    // ---- channels ----

    /** PremiumLoadRunnable 5 reads the live categories; MultiTaskRunnable 13 lists them and calls refreshChannelPanel. */
    fun loadChannelCategories() { executor.execute(PremiumLoadRunnable(5, this)) }

    /** The selected live category's channels; none without categories. */
    fun refreshChannelPanel() {
        categoryNames = channelCategories
        if (channelCategories.isEmpty()) { showChannelList(emptyList<LiveItem>()); return }
        loadCategory("live", selectedChannelCategory, "", false, CategorySelectTask(this, selectedChannelCategory, channelCategories.indexOf(selectedChannelCategory), 0))
    }

    /** A category: locked ones ask for the PIN; then onDone selects it (a live one loads through BackgroundTask5). */
    fun loadCategory(type: String, category: String, query: String, force: Boolean, onDone: Function0<*>?) {
        launchAction(type, category, null, force) { onDone?.invoke() }
    }

    fun showChannelList(items: List<*>) = QrCodeTask(this, items, "", 18).run()
    fun applyChannelList(items: List<*>, query: String, index: Int) = showChannelList(items)
    fun applyBrowseMode() { listChannels?.visibility = if (browseMode == BrowseMode.CHANNELS) View.VISIBLE else View.GONE }
    /** The hero shows the trending item displayIndex of displayItems (MultiTaskRunnable 14 fills them). */
    fun refreshChannelList(animate: Boolean) { (displayItems.getOrNull(displayIndex) as? TmdbShelfItem)?.let { showHero(it) } }
    fun setSelectedChannel(position: Int, key: String) { lastFocusShelf = key; focusIndex = position; lastFocusKey = "$key#$position" }

    fun playChannel(item: LiveItem) {
        launchAction("live", item.category, item.name) {
            txtPlayerTitle?.text = item.name
            txtPlayerMeta?.text = item.category
            imgPlayerLogo?.let { if (item.logo.isNotBlank()) Glide.with(this).load(item.logo).into(it) }
            val list = channels.filterIsInstance<LiveItem>().takeIf { it.contains(item) } ?: listOf(item)
            startActivity(Intent(this, PlayerActivityTv::class.java)
                .putExtra("play_list_enabled", true)
                .putStringArrayListExtra("play_list_names", ArrayList(list.map { it.name }))
                .putStringArrayListExtra("play_list_urls", ArrayList(list.map { it.url }))
                .putStringArrayListExtra("play_list_logos", ArrayList(list.map { it.logo }))
                .putExtra("play_list_index", list.indexOf(item).coerceAtLeast(0))
                .putExtra("url", item.url).putExtra("canal_nome", item.name).putExtra("canal_logo", item.logo).putExtra("categoria", item.category))
        }
    }

    fun openChannel(item: LiveItem) = playChannel(item)
    fun openLiveItem(item: LiveItem) = playChannel(item)

    // ---- movies and series ----

    /** A movie opens its details screen; locked categories ask for the PIN first. */
    fun openMovie(item: MovieItem2, position: Int, hit: TmdbShelfItem?) {
        if (position >= 0) lastIndex = position
        launchAction("movies", item.category, item.name) { DetailsLauncher(position, 1, this, item, hit).invoke() }
    }

    fun openSeries(item: SeriesItem, position: Int, hit: TmdbShelfItem?) {
        if (position >= 0) lastIndex = position
        launchAction("series", item.category, item.nome) { DetailsLauncher(position, 2, this, item, hit).invoke() }
    }

    /** A shelf item: its catalog entry is looked up in the background, then its details open. */
    fun openMovie(item: TmdbShelfItem) { executor.execute(ResultPostRunnable(this, item, 0)) }
    fun openSeries(item: TmdbShelfItem) { executor.execute(ResultPostRunnable(this, item, 1)) }
    fun openMovieDetails(item: TmdbShelfItem) = openMovie(item)
    fun openSeriesDetails(item: TmdbShelfItem) = openSeries(item)
    fun openItem(item: TmdbShelfItem) = if (item.mediaType == "tv" || item.targetSection != "movies") openSeries(item) else openMovie(item)
    fun selectItem(item: TmdbShelfItem, value: String) { showHero(item); setSectionValue(value) }

    fun buildMovieItem(item: TmdbShelfItem): MovieItem2? = try {
        item.catalogId.takeIf { it.isNotBlank() }?.let { repo.getMovieById(it) } ?: repo.getMovieByName(item.title)
    } catch (_: Exception) { null }

    fun buildSeriesItem(item: TmdbShelfItem): SeriesItem? = try { repo.findSeriesByName(item.title) } catch (_: Exception) { null }

    /** Runs action at once, or after the PIN for adult content not unlocked in this session. */
    fun launchAction(type: String, category: String, title: String?, force: Boolean = false, action: () -> Unit) {
        val key = itemKey(type, category)
        if (force || unlockedItems.contains(key) || !AdultAccess.isAdultContent(title ?: "", category) || AdultAccess.isAdultSessionUnlocked(this)) { action(); return }
        val input = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD; isSingleLine = true }
        val dialog = AlertDialog.Builder(this).setTitle(FlixUtils.pickLocalized(this, "Conteúdo bloqueado: digite o PIN", "Locked content: enter the PIN", "Contenido bloqueado: ingrese el PIN"))
            .setView(input).setPositiveButton("OK", null).setNegativeButton(FlixUtils.pickLocalized(this, "Cancelar", "Cancel", "Cancelar"), null).create()
        dialog.setOnShowListener(DialogShowListener3(dialog, input, this, type, category, @JvmSerializableLambda { action(); Unit }))
        dialog.setOnDismissListener(DismissResetListener(0, this))
        dialogShowing = true
        dialog.show()
    }

    // ---- home ----

    fun refreshHome() {
        shelfRequestId++
        executor.execute(GridShelfTask(this, shelfRequestId, 4))
        executor.execute(Premium4LoadTask(this, true, 1))
        executor.execute(ActivityTask(3, this))
        handler.postDelayed(Premium4LoadTask(this, false, 0), 300L)
        executor.execute { val names = getMovieCategories() + getSeriesCategories(); handler.post { addStreamingProviders(names) } }
    }

    /** The streaming shelf: a card for each provider a category is named after; a click opens the provider's series. */
    fun addStreamingProviders(names: List<String>) {
        val row = getShelfRow("premium4_streaming_shelf") ?: return
        if (row.childCount > 0) return
        for ((provider, aliases) in VxCorePanelActivity.streamingProviders(names)) {
            row.addView(TextView(this).apply {
                text = provider; gravity = Gravity.CENTER; isFocusable = true; setTextColor(Color.WHITE)
                background = GradientDrawable().apply { cornerRadius = dpToPxF(12); setColor(Color.parseColor("#1B2233")) }
                onFocusChangeListener = Premium4FocusListener(2, this@Premium4UnifiedActivity)
                setOnClickListener(ProviderBrowseListener(this@Premium4UnifiedActivity, provider, 0, aliases, provider == "Crunchyroll", false, false, 0))
            }, LinearLayout.LayoutParams(dp(180), dp(90)).apply { marginEnd = dp(10) })
        }
    }

    fun refreshContent() {
        cachedMovies = null; cachedSeries = null; cachedFeatured = null
        openSection(currentSection)
    }

    fun reloadData() { movieCategories = emptyList(); seriesCategories = emptyList(); kidsCategories = emptyList(); animeCategories = emptyList(); novelaCategories = emptyList() }
    fun refreshSections() { if (currentSection.ordinal in 2..6) loadSection(currentSection, true) }
    fun refreshState() { hasContent = try { repo.countMovies() + repo.countAllSeries() > 0 } catch (_: Exception) { false } }
    fun refreshLayout() { rootView.requestLayout() }

    fun findGroupByTag(tag: String): ViewGroup? = shelfRows[tag] ?: rootView.findViewWithTag(tag)
    fun findShelf(key: String): HorizontalScrollView? = shelfRows[key]
    fun getShelfRow(key: String): ViewGroup? = shelfRows[key]?.getChildAt(0) as? ViewGroup
    fun getShelfIds(): List<String> = ArrayList(shelfRows.keys)
    fun findPanelView(): View = heroView ?: rootView
    fun getContentView(): View = rootView

    /** The cards of a shelf row; an empty list hides the shelf and its title. */
    fun updateShelf(key: String, items: List<*>) {
        val scroll = shelfRows[key] ?: return
        val row = scroll.getChildAt(0) as LinearLayout
        row.removeAllViews()
        val cards = items.filterIsInstance<TmdbShelfItem>()
        cards.forEachIndexed { i, item -> addCard(row, key, i, item) }
        cardsByKey[scroll.id] = cards
        val index = shelvesContainer?.indexOfChild(scroll) ?: -1
        val visibility = if (cards.isEmpty()) View.GONE else View.VISIBLE
        scroll.visibility = visibility
        if (index > 0) shelvesContainer?.getChildAt(index - 1)?.visibility = visibility
        if (key == "premium4_continue_shelf") cachedContinueWatching = cards
    }

    fun fillRecommendedShelf() { (cachedFeatured ?: cachedRecommended)?.let { updateShelf("premium4_recommended_shelf", it) } }

    /** Cached shelf items for section, as cards. */
    fun buildShelf(target: Section, items: List<*>): List<TmdbShelfItem?> = items.map {
        when (it) {
            is TmdbShelfItem -> it
            is MovieItem2 -> movieToShelfItem(it, FlixUtils.pickLocalized(this, "Filme", "Movie", "Película"))
            is SeriesItem -> seriesToShelfItem(it, FlixUtils.pickLocalized(this, "Série", "Series", "Serie"))
            else -> null
        }
    }

    fun defaultShelf(target: Section): List<TmdbShelfItem?> = buildShelf(target, fetchPage(0, 20, target, "").first)
    fun fallbackShelf(target: Section): List<TmdbShelfItem> = emptyList()
    fun tmdbShelf(target: Section, live: List<*>): List<*> = live

    fun fetchText(url: String): String =
        httpClient.value.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.string() ?: "" else "" }

    /** TMDB list items from a path of the TMDB API. */
    fun fetchTmdbItems(limit: Int, path: String, language: String): List<TmdbShelfItem> = try {
        val body = fetchText(if (path.startsWith("http")) path else AppConfig.tmdbApiUrl() + path + (if (path.contains("?")) "&" else "?") + "api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + language)
        val results = JSONObject(body).optJSONArray("results") ?: JSONArray()
        (0 until minOf(limit, results.length())).mapNotNull { results.optJSONObject(it) }.map { o ->
            val tv = o.has("name")
            TmdbShelfItem(title = o.optString(if (tv) "name" else "title"), subtitle = o.optString(if (tv) "first_air_date" else "release_date").take(4),
                posterUrl = tmdbImage(o.optString("poster_path")), backdropUrl = tmdbImage(o.optString("backdrop_path")), overview = o.optString("overview"),
                mediaType = if (tv) "tv" else "movie", targetSection = if (tv) "series" else "movies", tmdbId = o.optInt("id"),
                voteAverage = o.optDouble("vote_average", 0.0).toFloat())
        }
    } catch (_: Exception) { emptyList() }

    fun fetchTmdbShelf(limit: Int, url: String, section: String): List<TmdbShelfItem> = fetchTmdbItems(limit, url, "pt-BR")
        .map { it.copy(targetSection = section) }

    private fun tmdbImage(path: String): String = if (path.isBlank() || path == "null") "" else AppConfig.tmdbImageUrl() + "/w500" + path

    /** Home cards saved by the panel sync (JSON array of title, poster, backdrop, type). */
    fun parseCards(json: String): List<TmdbShelfItem> = try {
        val arr = json.trim().let { if (it.startsWith("[")) JSONArray(it) else JSONObject(it).optJSONArray("cards") ?: JSONArray() }
        (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map { o ->
            val tv = o.optString("type", o.optString("media_type")).let { it == "tv" || it == "series" }
            TmdbShelfItem(title = o.optString("title", o.optString("name")), subtitle = o.optString("subtitle"), posterUrl = o.optString("poster", o.optString("poster_url")),
                backdropUrl = o.optString("backdrop", o.optString("backdrop_url")), overview = o.optString("overview"), mediaType = if (tv) "tv" else "movie",
                targetSection = if (tv) "series" else "movies", tmdbId = o.optInt("tmdb_id", o.optInt("id")))
        }.filter { it.title.isNotBlank() }
    } catch (_: Exception) { emptyList() }

    fun showHomeContent(key: String, position: Int, direction: Int) { focusShelf(key, position, direction) }
    fun showHomeContent(view: View) { (view.tag as? TmdbShelfItem)?.let { showHero(it) } }

    // ---- sports ----

    /** PremiumRefreshTask fetches the games; ActivityActionRunnable (mode 1) binds them through bindSportsRows. */
    fun loadSports() { sportsRefresh?.let { executor.execute(it) } }

    /** Finished games drop out; the rest keep their order. */
    fun filterGames(games: List<*>): List<MatchInfo> = games.filterIsInstance<MatchInfo>().filter { !it.status.contains("encerrado", true) }

    fun formatChannels(match: MatchInfo): String = match.canais.filterIsInstance<SportChannel>().map { it.name }.filter { it.isNotBlank() }.joinToString(" • ")

    /** A match plays its first channel the catalog knows; else its details show. */
    fun openMatch(match: MatchInfo?) {
        if (match == null) return
        val names = match.canais.filterIsInstance<SportChannel>().map { it.name }
        executor.execute {
            val found = names.firstNotNullOfOrNull { try { repo.getLiveChannelByName(it) } catch (_: Exception) { null } }
            handler.post { if (found != null) playChannel(found) else showMessage(FlixUtils.pickLocalized(this, "Canal ainda não disponível", "Channel not available yet", "Canal aún no disponible")) }
        }
    }

    fun showDetails(match: MatchInfo?) { if (match != null) openMatchDetails(this, match) else openSection(Section.SPORTS) }

    /** Weather for the side menu: cached values first, then a refresh on executor. */
    fun loadWeather() {
        val prefs = getSharedPreferences("premium4_weather", Context.MODE_PRIVATE)
        try {
            val o = JSONObject(prefs.getString("payload", null) ?: "")
            weather = WeatherInfo(o.optString("city"), o.optString("state"), o.optInt("temperature"), o.optInt("weatherCode"), o.optBoolean("isDay", true))
        } catch (_: Exception) {}
        executor.execute(MultiTaskRunnable(this, prefs, 16))
        executor.execute { handler.post { weatherInfo?.let { weather = it } } }
    }

    // ---- focus ----

    fun focusSideMenu(): Boolean = (menuButtons[currentSection] ?: firstFocusableChild(sideMenu))?.requestFocus() ?: false
    fun focusSideNavigation(): Boolean = focusSideMenu()
    fun focusTopBar(): Boolean = if (currentSection == Section.HOME) findViewById<View>(R.id.btn_hero_watch)?.requestFocus() ?: false else focusSideMenu()
    fun focusHeader(): Boolean = listCatalogCategories?.requestFocus() ?: false
    fun onHeaderSelected() { updateCatalogHeader() }
    fun hideHeader() { subMenuVisible = false }
    fun focusContentArea(): Boolean = when (currentSection) {
        Section.HOME -> moveFocus(0, View.FOCUS_RIGHT)
        Section.CHANNELS -> listChannels?.requestFocus() ?: false
        Section.SPORTS -> recyclerPremium4JogosAoVivo?.getChildAt(0)?.requestFocus() ?: false
        else -> focusCatalogGrid()
    }
    fun focusCatalogGrid(): Boolean {
        val grid = gridCatalog ?: return false
        if (grid.count == 0) return false
        if (grid.selectedItemPosition < 0) grid.setSelection(0)
        return grid.requestFocus()
    }
    fun focusDefault() { if (!focusTopBar()) focusSideMenu() }
    fun focusAbove() { focusTopBar() }
    fun focusOutside() { focusSideMenu() }
    fun focusRowChild(row: Int, direction: Int): Boolean = moveFocus(row, direction)

    /** The first card of the row-th visible shelf, focused, highlighted and scrolled to by DelayedFocusRunnable (home only). */
    fun moveFocus(row: Int, direction: Int): Boolean {
        val shelves = shelfRows.values.filter { it.visibility == View.VISIBLE && ((it.getChildAt(0) as? ViewGroup)?.childCount ?: 0) > 0 }
        val shelf = shelves.getOrNull(row) ?: return false
        val card = (shelf.getChildAt(0) as ViewGroup).getChildAt(0)
        DelayedFocusRunnable(focusRequestId, this, card, direction, shelf, 0).run()
        return card.hasFocus()
    }

    /** Up/down between shelves keeps the column. */
    fun moveFocusBetweenRows(view: View, delta: Int): Boolean {
        val key = shelfRows.entries.firstOrNull { (_, s) -> isDescendant(s, view) }?.key ?: return false
        val position = positionOf(view)
        return moveToAdjacentShelf(key, position, delta)
    }

    fun moveToAdjacentShelf(key: String, position: Int, delta: Int): Boolean {
        val keys = shelfRows.keys.filter { k -> shelfRows[k]!!.visibility == View.VISIBLE && (getShelfRow(k)?.childCount ?: 0) > 0 }
        val next = keys.getOrNull(keys.indexOf(key) + delta) ?: return false
        return focusShelfItem(next, position, View.FOCUS_DOWN)
    }

    fun focusShelf(key: String, position: Int, direction: Int): Boolean = focusShelfItem(key, position, direction)

    fun focusShelfItem(key: String, position: Int, direction: Int): Boolean {
        val row = getShelfRow(key) ?: return false
        if (row.childCount == 0) return false
        val target = row.getChildAt(position.coerceIn(0, row.childCount - 1))
        shelfRows[key]?.let { scrollIntoView(it, target) }
        return target.requestFocus(direction)
    }

    fun requestFallbackFocus(position: Int, direction: Int) { if (!focusShelf("premium4_continue_shelf", position, direction)) focusDefault() }
    fun positionOf(view: View): Int = (view.parent as? ViewGroup)?.indexOfChild(view) ?: -1
    fun focusIndex(index: Int, direction: Int) { (currentFocus?.parent as? ViewGroup)?.getChildAt(index)?.requestFocus(direction) }
    fun focusPosition(position: Int) { focusIndex(position, View.FOCUS_RIGHT) }
    fun hasFocusWithin(view: View?): Boolean = view != null && isDescendant(rootView, view)

    private fun isDescendant(parent: View, view: View): Boolean {
        var v: View? = view
        while (v != null) { if (v === parent) return true; v = v.parent as? View }
        return false
    }

    fun rememberFocus(position: Int, key: String) { lastFocusShelf = key; lastFocusKey = key; focusIndex = position }

    fun findFocusTarget(shelf: String, key: String): View? =
        getShelfRow(shelf)?.getChildAt(focusIndex) ?: if (key.isNotBlank()) findViewById<View>(if (key == "hero_more") R.id.btn_hero_more else R.id.btn_hero_watch) else null

    fun restoreFocus(): Boolean = findFocusTarget(lastFocusShelf, lastFocusKey)?.requestFocus() ?: false
    fun restoreFocus(force: Boolean): Boolean = restoreFocus() || (force && moveFocus(0, View.FOCUS_RIGHT))
    fun restoreFocusFallback() { if (!restoreFocus()) focusDefault() }
    fun applyPendingFocus() { if (pendingGridPosition >= 0) selectGridPosition(pendingGridPosition) }
    fun prepareForFocus(view: View) { makeFocusable(view); (view.parent as? HorizontalScrollView)?.let { scrollIntoView(it, view) } }
    fun updateFocusedView(view: View?) { if (view != null) { focusArea = "shelf"; showHomeContent(view) } }
    fun updateHighlight(focused: Boolean) { currentFocus?.let { setFocusHighlight(it, focused) } }

    fun scrollIntoView(scroll: HorizontalScrollView, view: View) {
        val left = view.left - dp(24)
        val right = view.right + dp(24)
        if (left < scroll.scrollX) scroll.smoothScrollTo(left.coerceAtLeast(0), 0)
        else if (right > scroll.scrollX + scroll.width) scroll.smoothScrollTo(right - scroll.width, 0)
    }

    fun scrollToView(scroll: HorizontalScrollView, view: View) = scrollIntoView(scroll, view)
    fun centerViewInScroll(scroll: HorizontalScrollView, view: View) { scroll.smoothScrollTo((view.left + view.width / 2 - scroll.width / 2).coerceAtLeast(0), 0) }

    // ---- grid selection ----

    fun selectGridIndex(index: Int) {
        val grid = gridCatalog ?: return
        if (index < 0) { currentSelection = -1; return }
        grid.setSelection(index)
        updateGridSelection(index)
    }

    fun selectGridPosition(position: Int) = selectGridIndex(position)
    fun setFocusedGridPosition(position: Int) { pendingGridPosition = position; selectGridIndex(position) }
    fun updateFocusedPosition(position: Int) { currentSelection = position }

    fun updateGridSelection(position: Int) {
        currentSelection = position
        moviesAdapter?.let { it.selectedPosition = position; it.notifyDataSetChanged() }
        seriesAdapter?.let { it.selectedPosition = position; it.notifyDataSetChanged() }
    }

    fun applySelection(position: Int) = updateGridSelection(position)
    fun onGridSelection(position: Int) { updateGridSelection(position); updateGridDetails(position) }
    fun onPositionRestored(position: Int) = selectGridIndex(position)
    fun updateGridLayout() { gridCatalog?.numColumns = 4 }
    fun markGridInteraction() { gridScrolling = true; touchGuardUntil = System.currentTimeMillis() + 350L }

    /** The backdrop follows the selected grid item. */
    fun updateGridDetails(position: Int) {
        val logo = when (val item = gridCatalog?.adapter?.getItem(position)) {
            is MovieItem2 -> item.logo
            is SeriesItem -> item.logo
            is MovieItem -> item.item.logo
            is SeriesWrapper -> item.item.logo
            else -> ""
        }
        setBackdrop(logo)
    }

    fun handleMenuClick(position: Int) { menuButtons.values.toList().getOrNull(position)?.performClick() }
    fun selectOption(position: Int) = handleMenuClick(position)

    // ---- account, status and start ----

    fun openLogin() { startActivity(Intent(this, LoginActivity::class.java)); finish() }
    fun openSubscription() { startActivity(Intent(this, PaymentActivity::class.java)) }
    fun setLoading(loading: Boolean) { busy = loading; loadingView?.visibility = if (loading) View.VISIBLE else View.GONE }
    fun showRetryMessage() = showMessage(FlixUtils.pickLocalized(this, "Não foi possível carregar. Tente novamente.", "Could not load. Try again.", "No se pudo cargar. Intente de nuevo."))
    fun showMessage(text: String) { Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
    fun loadAccountData() { executor.execute(ActivityTask(0, this)) }
    fun loadContent() { setLoading(false); openSection(currentSection) }
    fun reloadForStatus(status: AccessStatus) { accessStatus = status; loadContent() }
    fun clearContent() { shelfRows.keys.forEach { updateShelf(it, emptyList<TmdbShelfItem>()) } }
    fun resetViews() { stopPreview(); txtBannerTitle?.text = ""; txtHeroOverview?.text = "" }

    fun showAccountInfo() {
        val prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE)
        AlertDialog.Builder(this).setTitle(FlixUtils.pickLocalized(this, "Conta", "Account", "Cuenta"))
            .setMessage(listOf(prefs.getString("username", "") ?: "", prefs.getString("exp_date", "") ?: "").filter { it.isNotBlank() }.joinToString("\n"))
            .setPositiveButton("OK", null).show()
    }

    fun finishSync() { syncing = false }
    fun updateSyncIndicator() { loadingView?.visibility = if (syncing || busy) View.VISIBLE else View.GONE }
    fun updateHeader() { updateCatalogHeader() }
    fun prepareLayout() { updateGridLayout() }
    fun applyLayout() { rootView.requestLayout() }
    fun applyScreenSize(width: Int, height: Int) { heroView?.layoutParams?.let { it.height = (height * 0.42f).toInt().coerceAtLeast(dp(220)); heroView?.layoutParams = it } }
    fun runDeferredInit() { focusReady = true }
    fun finishStartup() { focusReady = true; contentShown = true }
    fun handlePending() { if (pendingGridIndex >= 0) { selectGridIndex(pendingGridIndex); pendingGridIndex = -1 } }
    fun dismissOverlay() { subMenuVisible = false; panelVisible = false }
    fun showContent() { contentShown = true; loadingView?.visibility = View.GONE }
    fun countFilmCategory(label: String): Int = countIn(label)
    fun countKidsCategory(label: String): Int = countIn(label)
    fun countDoramaCategory(label: String): Int = countIn(label)
    fun countAnimeCategory(label: String): Int = countIn(label)
    fun countAdultCategory(label: String): Int = countIn(label)

    /** The count ActivityTask 2 computed for label in the shown section (movieCategoryMap and its kin); -1 when none. */
    private fun countIn(label: String): Int = (when (currentSection) {
        Section.MOVIES -> movieCategoryMap
        Section.SERIES -> seriesCategoryMap
        Section.KIDS -> kidsCategoryMap
        Section.ANIME -> animeCategoryMap
        Section.NOVELAS -> novelaCategoryMap
        else -> emptyMap<String, Int>()
    }[label] as? Int) ?: -1
}
