/*
 * Shows a searchable grid of series for the one provider named in the launching intent, with
 * layout tuned for key navigation and the category panel hidden. onCreate reads the provider, the
 * mode flags and the aliases, sizes the header and grid for the screen, and wires the listeners.
 * It then calls selectCategory, which either restores a snapshot from sessionIndex or calls
 * startSearch to build a BrowseState of paged source cursors and queue it on the single-thread
 * executor. collectNextResults merges those sources in normalized-title order, drops duplicates
 * and applies the anime, dorama and query filters, and updateSeriesGrid replaces or extends
 * seriesItems and the adapter. Paging goes through checkLoadMore and loadMoreIfNeeded, guarded by
 * isLoading and isLoadRequested, and every grid change saves a snapshot keyed by normalized
 * category plus query.
 */
package com.pribenia.flix

import android.content.Intent
import android.graphics.Color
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cache.LruCache2
import java.text.Normalizer
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import R.DispatchTask

class StreamingBrowseActivity : LocalizedActivity() {

    companion object {
        /**
         * Rows asked of a loader per call; a page shorter than this marks that source exhausted,
         * so it is never asked again.
         */
        private const val PAGE_SIZE = 24
        /**
         * Target count of filtered items per batch in collectNextResults; a batch comes back
         * smaller only when the sources run dry, or when a prefetched buffer of any size is handed
         * back instead.
         */
        private const val VISIBLE_BATCH_SIZE = 12

        private const val MAX_SESSIONS = 4

        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun normalizeText(text: String?): String {
            // Null, empty and whitespace-only input all give "", so callers can test the result
            // with isBlank.
            if (text.isNullOrBlank()) return ""

            return Normalizer.normalize(text.trim().lowercase(), Normalizer.Form.NFD)
                .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
                .replace(Regex("[^a-z0-9 ]"), " ")
                .replace(Regex("\\s+"), " ")
        }
    }

    /**
     * Bound to the main looper; onDestroy removes every callback and message posted through it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var catalogDb: CatalogDatabase? = null
    /**
     * A single worker thread, so the queued search and load-more tasks run one at a time in the
     * order they were submitted.
     */
    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    /**
     * startSearch increments this for each new search and hands the value to its task;
     * loadMoreIfNeeded reads it without incrementing, so paging tasks carry the id of the search
     * that is current.
     */
    @JvmField val requestCounter = AtomicInteger(0)

    @JvmField var seriesGrid: GridView? = null
    @JvmField var seriesAdapter: GridAdapter? = null

    @JvmField var searchEditText: EditText? = null
    var currentCategoryText: TextView? = null
    var gridStatusText: TextView? = null
    @JvmField var categoryList: ListView? = null
    var categoryAdapter: ContentListAdapter? = null
    var providerHeaderImage: ImageView? = null

    var providerName: String = ""
    var providerAliases: ArrayList<String> = arrayListOf()
    var isDoramaMode = false
    var isAnimeMode = false
    /**
     * Set once updateSeriesGrid has moved focus to the first item; after that, a reset without
     * focusFirst no longer forces the selection back to 0.
     */
    var hasFocusedFirstItem = false

    /**
     * Filled in onCreate with a single entry, so selectedCategoryIndex only ever points at index 0
     * there.
     */
    @JvmField var categories: List<String> = emptyList()
    @JvmField var selectedCategoryIndex = 0
    @JvmField var lastSearchQuery = ""
    @JvmField val sessionCache = ConcurrentHashMap<String, Int>()

    val snapshotCache = ConcurrentHashMap<String, CategorySnapshot>()
    /**
     * Snapshots of loaded sessions, keyed as normalizeText(category) + "#" + query; selectCategory
     * looks here before starting a new search.
     */
    @JvmField val sessionIndex = LruCache2<String, CategorySnapshot>(MAX_SESSIONS, 0.75f, true, 5)

    /**
     * The session being shown; null until the first selectCategory call builds or restores one.
     */
    @JvmField var currentSession: BrowseState? = null
    /**
     * isLoading is raised by startSearch, isLoadRequested by loadMoreIfNeeded; while either is
     * set, loadMoreIfNeeded queues nothing.
     */
    @JvmField var isLoading = false
    @JvmField var isLoadRequested = false
    @JvmField var searchQuery = ""
    @JvmField var searchTask: Runnable? = null

    /**
     * Backing list for the grid; the adapter is given this same list in onCreate and on full
     * resets, while appends add only the new items to the adapter.
     */
    val seriesItems = ArrayList<SeriesItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before the layout is set and again in onWindowFocusChanged.
        hideSystemBars()
        setContentView(R.layout.activity_streaming_browse)

        ThemeUtils.refreshTheme(this)
        catalogDb = CatalogDatabase(this)

        // A provider name is required; without one the activity finishes and returns before any
        // views or listeners are set up.
        providerName = intent.getStringExtra("provider").orEmpty()
        if (providerName.isBlank()) {
            finish()
            return
        }

        isDoramaMode = intent.getBooleanExtra("is_dorama_mode", false)
        isAnimeMode = intent.getBooleanExtra("is_anime_mode", false)
        providerAliases =
            intent.getStringArrayListExtra("provider_aliases")
                ?: arrayListOf()

        searchEditText = findViewById(R.id.edtSearch)
        val btnBack: ImageView? = findViewById(R.id.btnBack)
        providerHeaderImage = findViewById(R.id.imgProviderHeader)
        val titleProviderFallback: ImageView = findViewById(R.id.imgProviderFallback)

        val btnHome: ImageButton = findViewById(R.id.btnHome)
        val btnSeries: ImageButton = findViewById(R.id.btnMenuSeries)
        val btnMovies: ImageButton = findViewById(R.id.btnMenuMovies)
        currentCategoryText = findViewById(R.id.txtCurrentCategory)
        gridStatusText = findViewById(R.id.txtGridStatus)

        searchEditText!!.hint = FlixUtils.pickLocalized(this, "Buscar série neste streaming", "Search series in this streaming service", "Buscar series en este streaming")
        gridStatusText!!.text = FlixUtils.pickLocalized(this, "Carregando séries...", "Loading series...", "Cargando series...")
        // Each optional view tweak sits in its own try so one failing view does not stop the rest
        // of setup.
        try {
            currentCategoryText!!.visibility = android.view.View.GONE
        } catch (_: Exception) {
        }
        categoryList = findViewById(R.id.listCategoriesPanel)
        seriesGrid = findViewById(R.id.gridSeries)

        try {
            // Hides the whole panel that contains the category list, not just the list itself; the
            // list stays wired below.
            val panel = categoryList!!.parent as? android.view.View
            panel?.visibility = android.view.View.GONE
        } catch (_: Exception) {
        }

        try {
            val metrics = resources.displayMetrics
            val widthPx = metrics.widthPixels
            // Either test alone makes the screen compact: a pixel width under the 900dp
            // conversion, or a smallest width under 700dp.
            val isCompactTv =
                widthPx < ThemeUtils.dpToPx(this, 900) ||
                    resources.configuration.smallestScreenWidthDp < 700
            if (isCompactTv) {
                findViewById<View>(R.id.headerBar)?.setPadding(
                    ThemeUtils.dpToPx(this, 10),
                    ThemeUtils.dpToPx(this, 6),
                    ThemeUtils.dpToPx(this, 10),
                    ThemeUtils.dpToPx(this, 8)
                )
                findViewById<View>(R.id.headerTopRow)?.let { row ->
                    (row.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                        lp.height = ThemeUtils.dpToPx(this, 54)
                        lp.bottomMargin = ThemeUtils.dpToPx(this, 6)
                        row.layoutParams = lp
                    }
                    row.setPadding(
                        ThemeUtils.dpToPx(this, 8),
                        ThemeUtils.dpToPx(this, 4),
                        ThemeUtils.dpToPx(this, 8),
                        ThemeUtils.dpToPx(this, 4)
                    )
                }

                (titleProviderFallback.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.width = ThemeUtils.dpToPx(this, 34)
                    lp.height = ThemeUtils.dpToPx(this, 34)
                    titleProviderFallback.layoutParams = lp
                }
                val logo = providerHeaderImage!!
                (logo.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.width = ThemeUtils.dpToPx(this, 118)
                    lp.height = ThemeUtils.dpToPx(this, 40)
                    lp.marginStart = ThemeUtils.dpToPx(this, 8)
                    lp.marginEnd = ThemeUtils.dpToPx(this, 8)
                    logo.layoutParams = lp
                }
                val search = searchEditText!!
                (search.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.width = ThemeUtils.dpToPx(this, if (widthPx < ThemeUtils.dpToPx(this, 760)) 150 else 210)
                    lp.height = ThemeUtils.dpToPx(this, 38)
                    search.layoutParams = lp
                }
                search.textSize = 12f

                try {
                    val categoryPanel = categoryList!!.parent as? android.view.View
                    categoryPanel?.visibility = android.view.View.GONE
                } catch (_: Exception) {
                }

                currentCategoryText!!.textSize = 15f
                val grid = seriesGrid!!
                // Columns are set again after the compact block by the same 760dp threshold, so
                // non-compact screens get the same 4-or-5 rule.
                grid.numColumns = if (widthPx < ThemeUtils.dpToPx(this, 760)) 4 else 5
                grid.horizontalSpacing = ThemeUtils.dpToPx(this, 5)
                grid.verticalSpacing = ThemeUtils.dpToPx(this, 5)
            }
        } catch (_: Exception) {
        }

        // The back button shows the panel logo; if loading it throws, the home icon is used, and
        // that fallback is guarded too.
        if (btnBack != null) {
            try {
                btnBack.visibility = android.view.View.VISIBLE
                PanelBranding.loadLogo(btnBack.context, btnBack, false)
            } catch (_: Exception) {
                try { btnBack.setImageResource(R.drawable.ic_nav_home) } catch (_: Exception) {}
            }
        }

        loadProviderLogo(providerName)
        setSearchBoxStyle(false)

        searchEditText!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
        searchEditText!!.compoundDrawablePadding = ThemeUtils.dpToPx(this, 8)
        searchEditText!!.setTextColor(Color.WHITE)
        searchEditText!!.setHintTextColor(Color.parseColor("#A8FFFFFF"))

        // Turns the adapter's highlight on only when it starts disabled, then applies it once.
        seriesAdapter = GridAdapter(this, false).also { ad ->
            if (!ad.highlightEnabled) {
                ad.highlightEnabled = true
                ad.highlightColor = -1
                ad.applyHighlight()
            }
        }
        seriesAdapter!!.setItems(seriesItems)
        seriesGrid!!.adapter = seriesAdapter

        try {
            // Lets grid children draw outside their own bounds and padding, and the grid's parent
            // do the same.
            seriesGrid!!.clipToPadding = false
            (seriesGrid!!.parent as? android.view.ViewGroup)?.let {
                it.clipChildren = false
                it.clipToPadding = false
            }
        } catch (_: Exception) {}

        val isTabletSeries = resources.displayMetrics.widthPixels >= ThemeUtils.dpToPx(this, 760)
        // Repeats the column choice for every screen size, overriding nothing new on compact
        // screens since the threshold matches.
        seriesGrid!!.numColumns = if (isTabletSeries) 5 else 4

        // Queued on the grid's message queue, so it runs after onCreate returns.
        seriesGrid!!.post(GridLayoutTask(this, 0))

        seriesGrid!!.run {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        categoryList!!.run {
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
        }

        seriesGrid!!.isClickable = true
        // Returning false leaves each touch unconsumed, so the views keep their normal touch and
        // click handling.
        seriesGrid!!.setOnTouchListener { _, _ -> false }

        categoryList!!.setOnTouchListener { _, _ -> false }

        searchEditText!!.setOnTouchListener { _, _ -> false }

        // One listener class serves all three views; the index tells each instance which view it
        // handles.
        seriesGrid!!.onFocusChangeListener = StreamingBrowseFocusListener(this, 0)
        categoryList!!.onFocusChangeListener = StreamingBrowseFocusListener(this, 1)
        searchEditText!!.onFocusChangeListener = StreamingBrowseFocusListener(this, 2)

        applyImageOverlay(titleProviderFallback)
        applyImageOverlay(btnHome)
        applyImageOverlay(btnSeries)
        applyImageOverlay(btnMovies)

        titleProviderFallback.setOnClickListener(NavClickListener(this, 0))
        titleProviderFallback.setOnTouchListener { _, _ -> false }

        btnHome.setOnClickListener(NavClickListener(this, 1))

        btnSeries.setOnClickListener(NavClickListener(this, 3))

        btnMovies.setOnClickListener(NavClickListener(this, 2))

        var providerCategory = providerName
        if (providerCategory.isBlank()) {
            providerCategory = when {
                isAnimeMode -> FlixUtils.pickLocalized(this, "Anime", "Anime", "Anime")
                isDoramaMode -> FlixUtils.pickLocalized(this, "Doramas", "K-Dramas", "Dramas coreanos")
                else -> FlixUtils.pickLocalized(this, "Catálogo", "Catalog", "Catálogo")
            }
        }

        // The category list holds just this one name, and selectedCategoryIndex starts at 0 to
        // match it.
        categories = listOf(providerCategory)
        selectedCategoryIndex = 0

        categoryAdapter = ContentListAdapter(this, 4).also { adapter ->
            categoryList!!.adapter = adapter
        }
        // Single choice keeps exactly one row checked; the row is checked and selected before any
        // listener is attached.
        categoryList!!.choiceMode = ListView.CHOICE_MODE_SINGLE
        categoryList!!.setItemChecked(selectedCategoryIndex, true)
        categoryList!!.setSelection(selectedCategoryIndex)

        categoryList!!.onItemClickListener = StreamingItemClickListener(this, 0)
        categoryList!!.onItemSelectedListener = GridSelectionListener(this, 1)
        categoryList!!.setOnKeyListener(StreamingKeyListener(this, 0))

        seriesGrid!!.onItemSelectedListener = GridSelectionListener(this, 0)
        seriesGrid!!.onItemClickListener = StreamingItemClickListener(this, 1)
        seriesGrid!!.setOnKeyListener(StreamingKeyListener(this, 1))
        seriesGrid!!.setOnScrollListener(ScrollListener3(this, 6))
        searchEditText!!.setOnKeyListener(KeyHandler(this, titleProviderFallback, 7))

        searchEditText!!.addTextChangedListener(SearchTextWatcher(this, 6))
        // currentSession is still null here, so selectCategory skips its early return and either
        // restores a snapshot or starts a search.
        selectCategory(selectedCategoryIndex, false)
        // Runs after a 120 ms delay on the main thread; onDestroy removes it if the activity is
        // destroyed before then.
        mainHandler.postDelayed(GridLayoutTask(this, 1), 120)
    }

    /**
     * Does not call super, so back always opens the panel's home section instead of the default
     * handling.
     */
    override fun onBackPressed() {
        ServerSessionManager.openPanelSection(this, "home")
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        // Interrupts a running task and drops any queued ones.
        executor.shutdownNow()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-hides the bars each time the window gets focus back.
        if (hasFocus) hideSystemBars()
    }

    fun hideSystemBars() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // API 30 and up use the insets controller; older releases fall back to the deprecated
            // system UI flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                window.insetsController?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Triggers paging once the focused or visible position is within the last four items; e.g.
     * with 24 items the threshold is 20, and with 3 items it clamps to 0, so any position
     * triggers.
     */
    fun checkLoadMore(position: Int) {
        if (seriesItems.isEmpty()) return

        val threshold = (seriesItems.size - 4).coerceAtLeast(0)
        if (position >= threshold) {
            loadMoreIfNeeded()
        }
    }

    /**
     * The checks below keep one paging task queued at a time and skip sessions whose sources are
     * done.
     */
    fun loadMoreIfNeeded() {
        val session = currentSession ?: return
        if (isLoading || isLoadRequested || session.endReached) return

        // Raised before the task is queued, so repeated scroll and selection callbacks cannot
        // queue a second task.
        isLoadRequested = true
        val requestId = requestCounter.get()

        executor.execute(DispatchTask(this, session, requestId, 11))
    }

    /**
     * Out-of-range positions are ignored; the details screen gets the series name and the current
     * provider as its category.
     */
    fun openSeriesDetails(position: Int) {
        if (position < 0 || position >= seriesItems.size) return
        val item = seriesItems[position]
        startActivity(
            Intent(this, SeriesDetailsActivity::class.java)
                .putExtra("serie", item.nome)
                .putExtra("category", providerName)
        )
    }

    /**
     * Both states use a transparent fill with 16dp-scaled corners; only the selected state adds a
     * 3dp stroke in the theme color, and scale is always reset to 1.
     */
    fun applyItemStyle(v: android.view.View, selected: Boolean) {
        val themeColor = try {
            ThemeUtils.getAccentColor(this).let { raw ->
                if (Color.red(raw) > 235 && Color.green(raw) > 235 && Color.blue(raw) > 235) {
                    0xFF2F7BFF.toInt()
                } else {
                    raw
                }
            }
        } catch (_: Exception) {
            0xFF2F7BFF.toInt()
        }
        try {
            if (v is android.view.ViewGroup) {
                v.clipChildren = false
                v.clipToPadding = false
            }
            // The 3dp padding leaves room inside the view for the selected stroke.
            val pad = ThemeUtils.dpToPx(this, 3)
            v.setPadding(pad, pad, pad, pad)
        } catch (_: Exception) {}

        val normal = android.graphics.drawable.GradientDrawable().apply {
            setCornerRadius(16f * resources.displayMetrics.density)
            setColor(Color.TRANSPARENT)
            setStroke(0, Color.TRANSPARENT)
        }

        val focused = android.graphics.drawable.GradientDrawable().apply {
            setCornerRadius(16f * resources.displayMetrics.density)
            setColor(Color.TRANSPARENT)
            setStroke(ThemeUtils.dpToPx(this@StreamingBrowseActivity, 3), themeColor)
        }

        v.background = if (selected) focused else normal
        v.scaleX = 1.0f
        v.scaleY = 1.0f
    }

    fun applyImageOverlay(iv: ImageView) {
        ThemeUtils.applyFocusBackground(iv, this, Color.parseColor("#22000000"))
    }

    /**
     * reset replaces the grid contents; otherwise items are appended. focusFirst only matters
     * together with reset.
     */
    fun updateSeriesGrid(
        items: List<SeriesItem>,
        reset: Boolean,
        focusFirst: Boolean = false
    ) {
        val grid = seriesGrid!!
        // An invalid selection is clamped to 0 so an append can still restore a position.
        var preservedSelection = grid.selectedItemPosition
        if (preservedSelection < 0) preservedSelection = 0
        // Clears the selected stroke from recycled child views before the contents are replaced.
        if (reset) {
            resetGridItemStyles()
        }

        if (reset) {
            seriesItems.clear()
        }

        // A reset hands the adapter the full list; an append passes only the new items. An empty
        // reset clears the adapter.
        if (items.isNotEmpty()) {
            seriesItems.addAll(items)
            if (reset) {
                seriesAdapter!!.setItems(seriesItems)
            } else {
                seriesAdapter!!.appendItems(items)
            }
        } else if (reset) {
            seriesAdapter!!.setItems(emptyList())
        }

        // Saved after every update, so a snapshot holds everything loaded so far, including
        // appended pages.
        saveSessionSnapshot()

        // The status text is hidden whenever any item exists; an empty append leaves it unchanged.
        if (seriesItems.isNotEmpty()) {
            try {
                gridStatusText!!.visibility = android.view.View.GONE
            } catch (_: Exception) {
                }
        } else if (reset) {
            // The empty-result message depends on whether searchQuery is set.
            setGridStatus(
                if (searchQuery.isNotBlank()) {
                    FlixUtils.pickLocalized(this, "Nenhuma série encontrada nesse streaming", "No series found in this streaming service", "No se encontraron series en este streaming")
                } else {
                    FlixUtils.pickLocalized(this, "Nenhuma série disponível", "No series available", "No hay series disponibles")
                }
            )
        }

        // The first branch focuses the grid once; the second only selects item 0 on resets before
        // that first focus; appends restore the earlier selection if it is still in range.
        if (reset && focusFirst && seriesItems.isNotEmpty()) {
            grid.setSelection(0)
            grid.requestFocus()
            hasFocusedFirstItem = true
        } else if (reset && !hasFocusedFirstItem && seriesItems.isNotEmpty()) {
            grid.setSelection(0)
        } else if (!reset && preservedSelection >= 0 && preservedSelection < seriesItems.size) {
            grid.setSelection(preservedSelection)
        }

        // Without focus no grid item should look selected, so all visible children get the normal
        // style.
        if (!grid.hasFocus()) {
            resetGridItemStyles()
        }

        // Redraws the category rows only while the list has focus.
        if (categoryList!!.hasFocus()) {
            refreshCategoryAdapter()
        }
    }

    fun resetGridItemStyles() {
        // Only the currently attached child views are restyled, not every adapter position.
        for (i in 0 until seriesGrid!!.childCount) {
            applyItemStyle(seriesGrid!!.getChildAt(i), false)
        }
    }


    /**
     * Returns one batch for the grid. Buffered prefetched items win and are cleared, so they are
     * handed out only once; otherwise sources are merged by normalized title until
     * VISIBLE_BATCH_SIZE (12) items pass every filter or the session runs out.
     */
    fun collectNextResults(sa: BrowseState): List<SeriesItem> {
        // A prefetched batch is returned whole and cleared, so it is never handed out twice; no
        // filters run on it here.
        sa.prefetched?.let { buffered ->
            sa.prefetched = null
            return buffered
        }

        val freshItems = ArrayList<SeriesItem>(VISIBLE_BATCH_SIZE)

        // Each pass refills drained sources, then takes one item; filtered items restart the loop
        // instead of ending it.
        while (freshItems.size < VISIBLE_BATCH_SIZE && !sa.endReached) {
            for (source in sa.sources) {
                // Only sources whose buffer is empty and that are not exhausted are asked for a
                // new page.
                if (source.exhausted || source.buffer.isNotEmpty()) continue

                // Each loader is called with its current offset and PAGE_SIZE; a throwing loader
                // counts as an empty page and so becomes exhausted.
                val results = try {
                    (source.loader as Function2<Int, Int, List<SeriesItem>>).invoke(source.offset, PAGE_SIZE)
                } catch (_: Exception) {
                    emptyList()
                }

                if (results.isEmpty()) {
                    source.exhausted = true
                    continue
                }

                // Offsets advance by rows actually returned; e.g. 0, then 24, then 48, and a
                // 10-row page moves it to 58 and marks the source exhausted.
                source.offset += results.size

                if (results.size < PAGE_SIZE) {
                    source.exhausted = true
                }

                // Each page is buffered in title order so the sources can be merged below
                results.sortedBy { normalizeText(it.nome) }.forEach { item ->
                    source.buffer.addLast(item)
                }
            }

            // With no sources at all there is nothing to merge, so the session ends at once.
            if (sa.sources.isEmpty()) {
                sa.endReached = true
                break
            }

            // Picks the buffer head with the smallest normalized title across all sources, a k-way
            // merge of pages that are each sorted.
            var bestCursor: SeriesSourceCursor? = null
            var bestResult: SeriesItem? = null
            var bestKey: String? = null

            for (source in sa.sources) {
                val head = source.buffer.peekFirst() ?: continue
                val key = normalizeText(head.nome)

                // Strict less-than means that among equal keys the source added earlier to
                // sa.sources wins, and the other copy is then dropped as a duplicate by seen.
                if (
                    bestResult == null ||
                    key < bestKey.orEmpty()
                ) {
                    bestCursor = source
                    bestResult = head
                    bestKey = key
                }
            }

            val chosen = bestResult
            if (chosen == null) {
                // No source has a head left; the session ends only when every source is exhausted
                // with an empty buffer.
                sa.endReached = sa.sources.all { it.exhausted && it.buffer.isEmpty() }
                break
            }

            // The chosen head is removed before any filter, so rejected items are consumed and not
            // seen again.
            bestCursor?.buffer?.pollFirst()

            val title = chosen.nome
            val titleKey = normalizeText(title)

            // Titles that normalize to nothing are skipped.
            if (titleKey.isBlank()) continue

            // In anime mode, items must match isAnimeSeries.
            if (isAnimeMode && !isAnimeSeries(chosen)) continue
            // In dorama mode an item needs a dorama-like word in its normalized category or title
            // and must not also look like anime.
            if (isDoramaMode) {
                val category = normalizeText(chosen.category)
                val normalizedTitle = normalizeText(title)

                val looksLikeDorama =
                    category.contains("dorama") ||
                    category.contains("doramas") ||
                    category.contains("k drama") ||
                    category.contains("kdrama") ||
                    category.contains("k-drama") ||
                    category.contains("coreano") ||
                    category.contains("asiatico") ||
                    category.contains("asian drama") ||
                    normalizedTitle.contains("dorama") ||
                    normalizedTitle.contains("kdrama") ||
                    normalizedTitle.contains("k drama")

                if (!looksLikeDorama || isAnimeSeries(chosen)) continue
            }

            // sa.seen lives on the session, so a title already returned in an earlier batch is
            // skipped too; items rejected above never enter it.
            if (!sa.seen.add(titleKey)) continue

            val query = sa.queryNorm

            // The score only decides keep or drop; kept items stay in merged title order.
            if (query.isNotBlank()) {
                val normalizedTitle = normalizeText(title)

                if (normalizedTitle.isBlank()) continue

                // e.g. query "dark" and title "dark matter": not equal, prefix +500, contains
                // +250, one matching word +50, total 800. A title sharing no word with the query
                // scores 0 and is dropped.
                var score = 0

                if (normalizedTitle == query) score += 1000
                if (normalizedTitle.startsWith(query)) score += 500
                if (normalizedTitle.contains(query)) score += 250

                query.split(" ").forEach { word ->
                    if (word.isNotBlank() && normalizedTitle.contains(word)) {
                        score += 50
                    }
                }

                if (score <= 0) continue
            }

            freshItems.add(chosen)
        }

        // An empty batch leaves the session open while any source can still yield. A full batch
        // leaves endReached as it was.
        if (freshItems.isEmpty()) {
            if (sa.sources.isEmpty() || sa.sources.all { it.exhausted && it.buffer.isEmpty() }) {
                sa.endReached = true
            } else {
                sa.endReached = false
            }
        }

        return freshItems
    }


    /**
     * Substring checks on the normalized category and title, so matching ignores case, accents and
     * punctuation.
     */
    fun isAnimeSeries(item: SeriesItem): Boolean {
        val category = normalizeText(item.category)
        val title = normalizeText(item.nome)

        return category.contains("anime") ||
            category.contains("animes") ||
            category.contains("crunchyroll") ||
            category.contains("japan") ||
            title.contains("anime") ||
            title.contains("animes")
    }


    /**
     * Adds one cursor per non-blank category in set order; keys that normalize alike collapse,
     * e.g. "Globo Play" and "GLOBO PLAY" both give "stream:globo play" and yield one source.
     */
    fun addSearchSources(
        query: String,
        activity: StreamingBrowseActivity,
        list: ArrayList<SeriesSourceCursor>,
        set: LinkedHashSet<String>
    ) {
        // A blank query browses each category with RepoQueryFunction; a non-blank one searches
        // each category with PanelActionTask, under keys that include the raw query.
        if (query.isBlank()) {
            for (category in set) {
                if (category.isBlank()) continue

                val key = "stream:${normalizeText(category)}"
                if (list.any { it.key == key }) continue

                list.add(
                    SeriesSourceCursor(
                        key,
                        RepoQueryFunction(
                            activity,
                            category,
                            1
                        )
                    )
                )
            }
        } else {
            for (category in set) {
                if (category.isBlank() || query.isBlank()) continue

                val key = "stream_search:${normalizeText(category)}:$query"
                if (list.any { it.key == key }) continue

                list.add(
                    SeriesSourceCursor(
                        key,
                        PanelActionTask(
                            activity,
                            category,
                            query
                        )
                    )
                )
            }
        }
    }


    /**
     * Adds a single cursor for the term itself keyed "search:" plus its normalized form; it runs
     * whether or not the user query is blank, and a blank term adds nothing.
     */
    fun addSearchSource(
        activity: StreamingBrowseActivity,
        list: ArrayList<SeriesSourceCursor>,
        query: String
    ) {
        if (query.isBlank()) return

        val key = "search:${normalizeText(query)}"
        if (list.any { it.key == key }) return

        list.add(
            SeriesSourceCursor(
                key,
                RepoQueryFunction(
                    activity,
                    query,
                    0
                )
            )
        )
    }

    fun refreshCategoryAdapter() {
        categoryAdapter!!.notifyDataSetChanged()
    }

    /**
     * Does nothing without a session. The snapshot holds the category, queryNorm, the session
     * state and a copy of seriesItems, so later clears of seriesItems leave the snapshot intact.
     */
    fun saveSessionSnapshot() {
        val sa = currentSession ?: return

        // e.g. category "Doramas" with an empty queryNorm gives the key "doramas#".
        val key = normalizeText(sa.category) + "#" + sa.queryNorm

        val snapshot = CategorySnapshot(
            sa.category,
            sa.queryNorm,
            sa,
            ArrayList(seriesItems)
        )

        sessionIndex[key] = snapshot
    }

    /**
     * Out-of-range indexes are ignored. With moveFocus the grid gets focus after a restore or, in
     * the early return, right away.
     */
    fun selectCategory(x: Int, moveFocus: Boolean) {
        if (x < 0 || x >= categories.size) return
        // Same category, same query and items already loaded: nothing is reloaded.
        if (x == selectedCategoryIndex && currentSession != null && searchQuery == lastSearchQuery && seriesItems.isNotEmpty()) {
            if (moveFocus) {
                seriesGrid!!.requestFocus()
            }
            return
        }
        // Saves the outgoing session before providerName changes, so its snapshot keeps the old
        // category.
        saveSessionSnapshot()
        selectedCategoryIndex = x
        providerName = categories[x]
        currentCategoryText!!.text = providerName.uppercase(Locale.getDefault())
        loadProviderLogo(providerName)
        refreshCategoryAdapter()

        // This lookup key uses the raw searchQuery after the "#".
        val sessionKey = normalizeText(providerName) + "#" + searchQuery

        // A cached snapshot replaces seriesItems and the adapter contents and becomes the current
        // session without any background work.
        sessionIndex[sessionKey]?.let { cached ->
            currentSession = cached.state
            seriesItems.clear()
            seriesItems.addAll(cached.loadedItems)

            seriesAdapter!!.setItems(seriesItems)

            // Both flags are cleared so paging can resume from the restored session.
            isLoading = false
            isLoadRequested = false

            if (moveFocus && seriesItems.isNotEmpty()) {
                seriesGrid!!.setSelection(0)
                seriesGrid!!.requestFocus()
            }

            return
        }

        startSearch(moveFocus)
    }

    /**
     * Shows the status line with the given text; any failure here is ignored.
     */
    fun setGridStatus(text: String) {
        try {
            val status = gridStatusText!!
            status.text = text
            status.visibility = android.view.View.VISIBLE
        } catch (_: Exception) {}
    }

    /**
     * Builds the source list for the current mode, installs a fresh session, clears the grid and
     * queues the first load with a new request id.
     */
    fun startSearch(moveFocusToGrid: Boolean) {
        val requestId = requestCounter.incrementAndGet()
        val query = searchQuery
        val normalizedProviderName = normalizeText(providerName)

        val sources = ArrayList<SeriesSourceCursor>()

        // Dorama mode applies when the flag is set or the provider name itself normalizes to a
        // dorama-like word.
        if (
            isDoramaMode
            || normalizedProviderName in setOf("dorama", "doramas", "kdrama", "k drama", "k-drama")
        ) {
            // A linked set keeps insertion order and drops exact duplicate strings; order matters
            // because the merge keeps the earlier source when titles tie.
            val queries = linkedSetOf<String>()

            queries.add(providerName)
            queries.addAll(providerAliases)

            queries.addAll(
                listOf(
                    "Doramas",
                    "Dorama",
                    "K-Drama",
                    "KDrama",
                    "KDramas",
                    "Coreano",
                    "Coreanos",
                    "Asiático",
                    "Asiáticos",
                    "Asian Drama",
                    "C-Drama",
                    "J-Drama",
                    "Romance Coreano"
                )
            )

            addSearchSources(query, this, sources, queries)

            // These fixed-term sources are appended after the category sources, so the category
            // sources win title ties.
            listOf(
                "dorama",
                "doramas",
                "kdrama",
                "k-drama",
                "coreano",
                "asiatico",
                "asian drama"
            ).forEach { term ->
                addSearchSource(this, sources, term)
            }

        } else if (isAnimeMode || normalizedProviderName == "anime" || normalizedProviderName == "animes") {
            // Same pattern as the dorama branch, with the anime names and terms.
            val queries = linkedSetOf<String>()

            queries.add(providerName)
            queries.addAll(providerAliases)

            queries.addAll(
                listOf(
                    "Anime",
                    "Animes",
                    "Crunchyroll",
                    "Animação japonesa",
                    "Japan",
                    "Otaku"
                )
            )

            addSearchSources(query, this, sources, queries)

            listOf(
                "anime",
                "animes",
                "crunchyroll"
            ).forEach { term ->
                addSearchSource(this, sources, term)
            }

        } else {
            val queries = linkedSetOf<String>()

            queries.add(providerName)
            queries.addAll(providerAliases)

            // For this provider the fixed-term sources are added before the category sources, so
            // here they win title ties.
            if (normalizedProviderName == "globoplay" || normalizedProviderName == "globo play") {
                queries.addAll(
                    listOf(
                        "Globoplay",
                        "Globo Play",
                        "GLOBO PLAY",
                        "GLOBOPLAY",
                        "Séries Globoplay",
                        "Series Globoplay"
                    )
                )

                listOf(
                    "globoplay",
                    "globo play"
                ).forEach { term ->
                    addSearchSource(this, sources, term)
                }
            }

            addSearchSources(query, this, sources, queries)
        }

        // The new session replaces the old one; isLoading stays set until something outside this
        // method clears it.
        val session = BrowseState(providerName, query, sources)
        currentSession = session
        isLoading = true
        isLoadRequested = false

        // The grid is emptied immediately and shows a loading or searching message until results
        // arrive.
        seriesItems.clear()
        seriesAdapter!!.setItems(emptyList())
        setGridStatus(
            if (query.isBlank()) {
                FlixUtils.pickLocalized(this, "Carregando séries...", "Loading series...", "Cargando series...")
            } else {
                FlixUtils.pickLocalized(this, "Buscando nesse streaming...", "Searching this streaming service...", "Buscando en este streaming...")
            }
        )

        // Queued behind any task already on the single worker thread.
        executor.execute(StartSearchTask(this, session, requestId, moveFocusToGrid, 2))
    }

    fun loadProviderLogo(name: String) {
        val normalized = normalizeText(name)
        // Matching uses the normalized name, so case and accents do not matter; any other name
        // gets the generic series logo.
        val logoRes = when (normalized) {
            "netflix" -> R.drawable.logo_netflix
            "prime video", "prime", "primevideo" -> R.drawable.logo_amazon
            "disney" -> R.drawable.logo_disney
            "hbo" -> R.drawable.logo_hbo
            "apple tv", "appletv" -> R.drawable.logo_apple
            "paramount", "paramount+", "paramount plus" -> R.drawable.logo_paramount
            "globoplay" -> R.drawable.logo_globoplay
            "crunchyroll" -> R.drawable.logo_crunchyroll
            "doramas", "dorama", "k drama", "kdrama" -> R.drawable.logo_dorama
            "novelas" -> R.drawable.logo_dorama
            else -> R.drawable.logo_nav_series
        }
        providerHeaderImage!!.setImageResource(logoRes)
    }

    /**
     * Selected uses the accent color at 2dp, unselected a fixed translucent stroke at 1dp; each
     * call builds a new drawable.
     */
    fun setSearchBoxStyle(selected: Boolean) {
        val themeColor = try {
            ThemeUtils.getAccentColor(this)
        } catch (_: Exception) {
            0xFF2F7BFF.toInt()
        }
        val stroke = if (selected) themeColor else Color.parseColor("#55FFFFFF")
        val fill = if (selected) Color.parseColor("#2632414F") else Color.parseColor("#1D111827")

        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ThemeUtils.dpToPx(this@StreamingBrowseActivity, 18).toFloat()
            setColor(fill)
            setStroke(ThemeUtils.dpToPx(this@StreamingBrowseActivity, if (selected) 2 else 1), stroke)
        }

        searchEditText!!.background = bg
    }
}
