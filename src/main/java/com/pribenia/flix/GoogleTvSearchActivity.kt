/*
 * Runs a full-screen TV search screen that turns typed text into results in a five-column grid and
 * opens movie or series details for a chosen item. Each search call trims and normalizes the query
 * and shows a cached result list at once when one exists. It then cancels the previous task and
 * submits a new one to a single-thread executor, tagged with an increasing request number. The
 * grid's card sizes are recomputed from its measured size after layout. onDestroy removes pending
 * callbacks, clears loaded images and cancels and shuts down the executor.
 */
package com.pribenia.flix

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import cache.LruCache2
import com.bumptech.glide.Glide
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class GoogleTvSearchActivity : LocalizedActivity(0) {

    companion object {
        @JvmField
        val ZERO = 0

        /**
         * Passed as the first argument to LruCache2, so the cache is sized for a dozen normalized
         * queries.
         */
        private const val CACHE_MAX_QUERIES = 12

        /**
         * Builds the cache key and the text that adult terms are matched against. For example, "
         * Café-Noir!! " is trimmed, lowercased and NFD-decomposed so é becomes e plus a combining
         * mark, which is then stripped. Punctuation runs become spaces, giving "cafe noir " with a
         * trailing space, because trim ran first. Letters outside a-z, such as non-Latin scripts,
         * are all replaced by spaces.
         */
        @JvmStatic
        fun normalizeQuery(value: String): String {
            return value
                .trim()
                .lowercase(Locale.ROOT)
                .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
                .replace(Regex("[^a-z0-9]+"), " ")
                .replace(Regex("\\s+"), " ")
        }

        /**
         * Returns true if AdultAccess flags the category, or if the normalized title plus category
         * contains any listed term. For example, "Sex and the City" matches through the whole word
         * "sex", while "Hotel Transylvania" does not match "hot".
         */
        @JvmStatic
        fun isAdultQuery(activity: GoogleTvSearchActivity, title: String, category: String): Boolean {
            // Fails fast when the repository has not been set up yet.
            activity.repository

            // The raw category is checked before normalization, so this check sees its original
            // case and accents.
            if (AdultAccess.containsAdultKeyword(category)) return true

            // Title and category are joined so that a term found in either one counts.
            val normalized = normalizeQuery("$title $category")
            val terms = listOf(
                "adult",
                "adulto",
                "adultos",
                "18",
                "18+",
                "xxx",
                "porn",
                "porno",
                "pornografia",
                "sex",
                "sexy",
                "hentai",
                "erotico",
                "erotica",
                "hot"
            )

            // Matching is by substring on the normalized title and category, except that "18",
            // "hot" and "sex" must be whole words, so "2018" or "hotel" do not match; "sexo" still does.
            val words = normalized.split(" ")
            return normalized.contains("sexo") || terms.any { term ->
                if (term == "18" || term == "hot" || term == "sex") words.contains(term) else normalized.contains(term)
            }
        }
    }

    lateinit var repository: CatalogDatabase
    lateinit var gridResultados: GridView

    lateinit var inputBuscar: EditText
    lateinit var btnMovies: TextView
    lateinit var btnSeries: TextView
    lateinit var txtHint: TextView

    lateinit var searchAdapter: SearchResultsAdapter

    /**
     * Future of the most recent submitted task; it is cancelled before every new submission and in
     * onDestroy.
     */
    var pendingSearch: Future<*>? = null
    @JvmField var searchJob: SearchJob? = null
    /**
     * Incremented on every search call and passed to the background task as its request number.
     */
    @JvmField var searchSequence = 0

    /**
     * Runs the delayed layout pass from onCreate; all of its callbacks are removed in onDestroy.
     */
    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())
    val stateHolder: TvPerformanceProfile by lazy { TvPerformanceProfile.detect(this) }
    /**
     * One core thread, one maximum thread and an unbounded queue, so submitted searches run one at
     * a time in submission order. The executor is created lazily on the first search.
     */
    val searchExecutor: Lazy<ThreadPoolExecutor> = lazy {
        ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    }

    /**
     * Keyed by normalized query text and read here only while holding the cache's own monitor.
     */
    @JvmField val queryCache: LruCache2<Any?, Any?> = LruCache2(CACHE_MAX_QUERIES, 0.75f, true, 3)
    /**
     * Backs position lookups in openItemDetails and is kept in step with the adapter's items.
     */
    @JvmField val results: ArrayList<SearchResultItem> = ArrayList()

    @JvmField var currentQuery = ""

    /**
     * Used both as the grid's column count and as the divisor when card width is computed.
     */
    @JvmField val gridColumns = 5

    // Stroke color used for focused rounded backgrounds.
    val accentColor: Int by lazy { 0xFFE50914.toInt() }


    /**
     * Hides the status and navigation bars and keeps the screen on. Any failure is swallowed, so
     * the screen still opens if a window call throws. It is called again from onResume.
     */
    fun applyWindowFlags() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // API 30 and newer use the insets controller, where bars reappear briefly on swipe.
            // Older versions fall back to the deprecated sticky-immersive visibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(
                    WindowInsets.Type.statusBars() or
                        WindowInsets.Type.navigationBars()
                )
                window.insetsController?.let {
                    it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                run {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Converts dp to pixels and truncates the result, but never returns less than the input. At
     * density 2.0, dp(8) is 16. At density 0.75, the product 6 is below 8, so 8 is returned.
     */
    fun dp(v: Int): Int {
        val d = resources.displayMetrics.density
        val out = (v * d).toInt()
        return if (out < v) v else out
    }

    /**
     * Focused shapes get a translucent blue fill and a 3dp accent stroke. Unfocused shapes get a
     * faint dark fill and a 1dp faint white stroke.
     */
    fun createRoundBackground(radius: Int, focused: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(radius).toFloat()
            setColor(if (focused) 0x331D5CFF else 0x26000000)
            setStroke(
                dp(if (focused) 3 else 1),
                if (focused) accentColor else 0x26FFFFFF
            )
        }
    }

    /**
     * The order matters here. The repository must exist before anything calls isAdultQuery. The
     * views must be bound before refreshTexts, which dereferences them. The adapter must be set
     * before search(initial), which uses both the adapter and the grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyWindowFlags()
        // Repeated outside applyWindowFlags' try block, so fullscreen and keep-screen-on still
        // apply if that method threw early.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_search)

        repository = CatalogDatabase(this)

        // Each decoration has its own try block, so a missing or failing view does not stop the
        // rest of the setup.
        try {
            val bg = findViewById<ImageView>(R.id.iv_search_background)
            if (bg != null) {
                bg.visibility = View.VISIBLE
                bg.alpha = 0.24f
                bg.setImageResource(R.drawable.app_background_shell)
                bg.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } catch (_: Exception) {
        }

        try {
            val topShell = findViewById<View>(R.id.ll_search_top_shell)
            topShell?.background = createRoundBackground(16, false)
        } catch (_: Exception) {
        }

        try {
            val searchBox = findViewById<View>(R.id.ll_search_box)
            searchBox?.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(0xCC071120.toInt(), 0xB5121B2E.toInt())
            ).apply {
                cornerRadius = dp(22).toFloat()
                setStroke(dp(1), 0x33FFFFFF)
            }
        } catch (_: Exception) {
        }

        try {
            val searchAction = findViewById<View>(R.id.btn_search_action)
            searchAction?.background = createRoundBackground(18, false)

            // Rebuilds the background on every focus change, so the accent stroke follows D-pad
            // focus.
            searchAction?.setOnFocusChangeListener { v, focus ->
                v.background = createRoundBackground(18, focus)
            }
        } catch (_: Exception) {
        }

        try {
            val logo = findViewById<ImageView>(R.id.iv_search_logo)
            if (logo != null) {
                // Falls back to the bundled logo if branding fails to load.
                try {
                    logo.visibility = View.VISIBLE
                    PanelBranding.loadLogo(logo.context, logo, false)
                } catch (_: Exception) {
                    logo.setImageResource(R.drawable.ic_app_logo)
                }
            }
        } catch (_: Exception) {
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        inputBuscar = findViewById<EditText>(R.id.et_buscar)
        gridResultados = findViewById<GridView>(R.id.grid_resultados)
        btnMovies = findViewById<TextView>(R.id.btn_movies)
        btnSeries = findViewById<TextView>(R.id.btn_series)
        txtHint = findViewById<TextView>(R.id.txt_hint)

        // searchAdapter is not initialized yet, so refreshTexts skips its notify step on this
        // call.
        refreshTexts()

        searchAdapter = SearchResultsAdapter(this)

        gridResultados.numColumns = gridColumns
        gridResultados.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        gridResultados.horizontalSpacing = dp(8)
        gridResultados.verticalSpacing = dp(8)
        gridResultados.setPadding(dp(6), dp(6), dp(6), dp(8))
        gridResultados.clipToPadding = false
        gridResultados.clipChildren = false
        // The grid itself keeps focus, so D-pad keys move the grid selection instead of entering
        // card children.
        gridResultados.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        gridResultados.choiceMode = GridView.CHOICE_MODE_SINGLE
        // Click, selection and key handling are delegated to listener classes that receive this
        // activity.
        gridResultados.onItemClickListener = ListItemClickHandler(this, 1)
        gridResultados.onItemSelectedListener = SpinnerSelectionListener2(this, 2)
        gridResultados.setOnKeyListener(SearchKeyListener(this, 1))

        btnMovies.visibility = View.GONE
        btnSeries.visibility = View.GONE
        btnMovies.isFocusable = false
        btnSeries.isFocusable = false

        inputBuscar.onFocusChangeListener = FocusBackgroundListener2(this, 1)
        inputBuscar.setOnKeyListener(SearchKeyListener(this, 0))
        inputBuscar.addTextChangedListener(SearchTextWatcher(this, 1))

        btnMovies.visibility = View.GONE
        btnSeries.visibility = View.GONE

        gridResultados.adapter = searchAdapter
        // The search(initial) call below overwrites this hint; with fewer than two characters, it
        // shows the minimum-length hint instead.
        txtHint.text = getString(R.string.search_start_hint)

        val initial = inputBuscar.text?.toString()?.trim().orEmpty()
        search(initial)

        // Delayed so the grid has been measured by then. Before layout its width is 0, and
        // updateGridLayout would return without sizing the cards.
        mainHandler.postDelayed(Runnable {
            try {
                if (::gridResultados.isInitialized) {
                    gridResultados.requestLayout()
                    updateGridLayout()
                }
            } catch (_: Exception) {
            }
        }, 120L)
    }

    /**
     * Callbacks are removed first so the delayed layout pass cannot run on torn-down views. Images
     * are released and items cleared next, then queued work is dropped and the running task is
     * interrupted.
     */
    override fun onDestroy() {
        // Reading value below creates the executor if no search ever ran.
        val executor = searchExecutor

        try {
            mainHandler.removeCallbacksAndMessages(null)
        } catch (_: Exception) {
        }

        try {
            if (::gridResultados.isInitialized) {
                val count = gridResultados.childCount
                var i = 0
                while (i < count) {
                    // Only the grid's currently attached child views are walked; recycled views
                    // that are not attached are not reached.
                    releaseViewTree(gridResultados.getChildAt(i))
                    i++
                }
                gridResultados.adapter = null
            }

            if (::searchAdapter.isInitialized) {
                searchAdapter.setItems(emptyList())
            }
        } catch (_: Exception) {
        }

        try {
            // Passing true interrupts the task if it is already running.
            pendingSearch?.cancel(true)
        } catch (_: Exception) {
        }

        try {
            (executor.value as ThreadPoolExecutor).queue.clear()
        } catch (_: Exception) {
        }

        try {
            (executor.value as ThreadPoolExecutor).shutdownNow()
        } catch (_: Exception) {
        }

        super.onDestroy()
    }

    /**
     * Re-reads every string resource, so the texts follow the current locale when the screen
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        applyWindowFlags()

        // refreshTexts dereferences these lateinit views, so it is skipped if they were never
        // bound.
        if (::inputBuscar.isInitialized && ::txtHint.isInitialized) {
            refreshTexts()
        }
    }

    fun refreshTexts() {
        findViewById<TextView>(R.id.tv_agent_title)?.let {
            it.text = getString(R.string.ai_agent_title)
        }

        btnMovies.text = getString(R.string.movies)
        btnSeries.text = getString(R.string.series)
        inputBuscar.hint = getString(R.string.search_hint)

        findViewById<ImageView>(R.id.ivBack)?.contentDescription = getString(R.string.back)
        findViewById<View>(R.id.btn_search_action)?.contentDescription = getString(R.string.search_action)

        val query = inputBuscar.text?.toString()?.trim().orEmpty()

        // Uses the raw trimmed text, so "a" shows the start hint. Two or more characters with no
        // results show the no-results text; otherwise the count is shown.
        txtHint.text = when {
            query.length < 2 ->
                getString(R.string.search_start_hint)

            results.isEmpty() ->
                getString(R.string.search_no_results)

            else ->
                resultsText(results.size)
        }

        if (::searchAdapter.isInitialized) {
            searchAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only the "en" language code gives English; "es" and every other code give the Spanish text.
     * For example, 3 in English is "3 results found".
     */
    fun resultsText(count: Int): String {
        return when (FlixUtils.getAppLanguage(this)) {
            "en" ->
                if (count == 1) {
                    "1 result found"
                } else {
                    "$count results found"
                }

            "es" ->
                if (count == 1) {
                    "1 resultado encontrado"
                } else {
                    "$count resultados encontrados"
                }

            else ->
                if (count == 1) {
                    "1 resultado encontrado"
                } else {
                    "$count resultados encontrados"
                }
        }
    }

    /**
     * Only marks the selection; opening an item goes through openItemDetails.
     */
    fun onSearchItemClicked(position: Int) {
        searchAdapter.setSelectedPosition(position)
    }

    fun openItemDetails(position: Int) {
        // Negative or out-of-range positions are ignored, and any type other than "movie" or
        // "series" opens nothing.
        if (position < 0) return

        val item = results.getOrNull(position) ?: return
        val title = item.title
        val url = item.url
        val logo = item.logo
        val category = item.category
        val rating = item.rating
        val id = item.itemId

        if (item.type == "movie") {
            val intent = Intent(this, MovieDetailsActivity::class.java)
            intent.putExtra("title", title)

            intent.putExtra("url", url)

            intent.putExtra("logo", logo)

            // The same item id is sent both as movie_id and as stream_id.
            intent.putExtra("movie_id", id)
            intent.putExtra("stream_id", id)
            intent.putExtra("movie_pos", position)
            intent.putExtra("category", category)

            // A rating is attached only when it is positive, so a 0 rating sends no extra.
            rating.takeIf { it > 0f }?.let {
                intent.putExtra("rating", it)
            }

            startActivity(intent)

        } else if (item.type == "series") {
            val intent = Intent(this, SeriesDetailsActivity::class.java)
            intent.putExtra("serie", title)
            intent.putExtra("poster", logo)
            intent.putExtra("category", category)

            intent.putExtra("series_id", id)

            rating.takeIf { it > 0f }?.let {
                intent.putExtra("rating", it)
            }

            startActivity(intent)
        }
    }

    fun search(query: String) {
        // Numbered before the length check, so every call, even one cleared for being too short,
        // gets a number greater than all earlier ones.
        val requestId = ++searchSequence

        val clean = query.trim()
        val normalized = normalizeQuery(clean)

        // Checks the trimmed raw text, not the normalized key. For example, "!!" passes with
        // length 2 even though it normalizes to a single space.
        if (clean.length < 2) {
            // Cancels the running task and drains the queue, so no earlier search runs after the
            // screen is cleared.
            pendingSearch?.cancel(true)
            (searchExecutor.value as ThreadPoolExecutor).queue.clear()

            results.clear()

            searchAdapter.setSelectedPosition(-1)
            searchAdapter.setItems(emptyList())

            // Reattaches the adapter in case it was detached.
            if (gridResultados.adapter != searchAdapter) {
                gridResultados.adapter = searchAdapter
            }

            txtHint.text = getString(R.string.search_min_length_hint)

            // Posted so the refresh and resize run on the grid's next pass through the UI thread.
            gridResultados.post {
                try {
                    searchAdapter.notifyDataSetChanged()
                    updateGridLayout()
                } catch (_: Exception) {
                }
            }

            return
        }

        @Suppress("UNCHECKED_CAST")
        val cached = synchronized(queryCache) {
            queryCache.get(normalized) as List<SearchResultItem>?
        }

        // An empty cached list is treated as a miss. On a miss, the previous items stay in results
        // and the adapter, and only the hint changes.
        if (!cached.isNullOrEmpty()) {
            results.clear()
            results.addAll(cached)

            searchAdapter.setSelectedPosition(-1)
            searchAdapter.setItems(cached)

            txtHint.text = resultsText(cached.size)

            gridResultados.post {
                try {
                    updateGridLayout()
                } catch (_: Exception) {
                }
            }

        } else {
            txtHint.text = getString(R.string.search_no_results)
        }

        // A background search is submitted even after a cache hit, replacing any task still queued
        // or running.
        pendingSearch?.cancel(true)
        (searchExecutor.value as ThreadPoolExecutor).queue.clear()

        pendingSearch = (searchExecutor.value as ThreadPoolExecutor).submit(
            ActionRunnable2(requestId, 0, this, clean, normalized)
        )
    }

    /**
     * Worked example at density 2.0 with a 1824x800 px grid. Padding leaves 1800x772. With 16 px
     * gaps, card width is (1800-64)/5 = 347. Card height is (772-16)/2 = 378, which lies inside
     * the 344 to 620 clamp. The image height is 378-96 = 282.
     */
    fun updateGridLayout() {
        try {
            val availableWidth = gridResultados.width -
                gridResultados.paddingLeft -
                gridResultados.paddingRight

            val availableHeight = gridResultados.height -
                gridResultados.paddingTop -
                gridResultados.paddingBottom

            // Skips sizing while the grid is still small or unmeasured, for example at width 0
            // before the first layout.
            if (availableWidth <= dp(360) || availableHeight <= dp(220)) return

            val horizontalGap = if (gridResultados.horizontalSpacing > 0) {
                gridResultados.horizontalSpacing
            } else {
                dp(6)
            }

            val verticalGap = if (gridResultados.verticalSpacing > 0) {
                gridResultados.verticalSpacing
            } else {
                dp(8)
            }

            val calculatedCardWidth =
                (availableWidth - horizontalGap * (gridColumns - 1)) / gridColumns

            val minimumCardWidth = dp(92)
            val cardWidth = maxOf(calculatedCardWidth, minimumCardWidth)

            // Sizes cards so that two rows fill the visible height.
            val rawCardHeight =
                (availableHeight - verticalGap) / 2

            val maxCardHeight = dp(420)
            val cardHeight = rawCardHeight.coerceIn(dp(172), dp(310))

            val imageHeight = (cardHeight - dp(48)).coerceIn(
                dp(118),
                dp(262)
            )

            gridResultados.setColumnWidth(cardWidth)
            gridResultados.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)

            // The adapter is notified only when a dimension changed, so repeated calls with the
            // same size do not rebind every card.
            if (searchAdapter.cardWidth != cardWidth ||
                searchAdapter.cardHeight != cardHeight ||
                searchAdapter.imageHeight != imageHeight
            ) {
                searchAdapter.cardWidth = cardWidth
                searchAdapter.cardHeight = cardHeight
                searchAdapter.imageHeight = imageHeight
                searchAdapter.notifyDataSetChanged()
            }

            gridResultados.invalidateViews()

        } catch (_: Exception) {
        }
    }

    /**
     * Walks a view tree recursively. Each ImageView has its Glide request cleared and its drawable
     * and background removed. Views that are neither images nor groups are left untouched.
     */
    fun releaseViewTree(view: View?) {
        if (view == null) return

        if (view is ImageView) {
            try {
                Glide.with(this).clear(view)
            } catch (_: Exception) {
            }

            try {
                view.setImageDrawable(null)
            } catch (_: Exception) {
            }

            try {
                view.background = null
            } catch (_: Exception) {
            }

            return
        }

        if (view is ViewGroup) {
            val count = view.childCount
            var i = 0

            while (i < count) {
                releaseViewTree(view.getChildAt(i))
                i++
            }
        }
    }
}
