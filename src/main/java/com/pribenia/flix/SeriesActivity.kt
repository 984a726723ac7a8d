/*
 * Runs a TV-style series browser: a category list on the left and a four-column poster grid on the
 * right, both driven by D-pad keys. loadCatalog reads category names from CatalogDatabase on a
 * single worker thread, posts them to the main thread, and selects the first entry. selectCategory
 * counts and loads the first page of that category, filters adult items, and hands the result to
 * the grid adapter. Both loaders share requestCounter, so a result whose id is no longer the
 * latest is dropped. Adult categories stay locked until the PIN dialog succeeds, and unlocks live
 * in unlockedCategories, which is cleared on every pause and resume. The highlight methods restyle
 * the visible child views directly.
 */
package com.pribenia.flix

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.text.Normalizer
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

@Suppress("DEPRECATION")
class SeriesActivity : LocalizedActivity() {
    /**
     * There is a single worker thread, so catalog and category queries run one at a time in the
     * order they were submitted. onDestroy shuts it down.
     */
    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    private val backgroundOptions: RequestOptions by lazy { RequestOptions() }

    /**
     * The third constructor argument makes this map access-ordered: each read or write moves an
     * entry to the end, so the first entry in iteration order is the least recently used one.
     * putCache evicts from that end.
     */
    @JvmField val lruCache = LinkedHashMap<String, CategoryPayload>(20, 0.75f, true)

    @JvmField val loadedKeys = HashSet<String>()
    @JvmField val requestMap = ConcurrentHashMap<String, Boolean>()
    @JvmField val recentCache = ConcurrentHashMap<String, Int>()

    /**
     * Upper bound on lruCache entries enforced by putCache.
     */
    private val MAX_CACHE = 20
    /**
     * Number of rows requested from repo.listSeriesByCategory for the first page, starting at
     * offset 0.
     */
    @JvmField val seriesPageSize = 40
    @JvmField val loadMoreThreshold = 12

    lateinit var categoryList: ListView
    lateinit var seriesGrid: GridView
    private lateinit var searchInput: EditText
    private lateinit var searchHintText: TextView
    private var statusText: TextView? = null
    private lateinit var liveTopButton: ImageButton
    private lateinit var updateHomeButton: ImageButton
    private lateinit var configHomeButton: ImageButton
    private lateinit var scheduleRestButton: ImageButton
    private lateinit var serieButton: ImageButton
    private lateinit var filmeButton: ImageButton
    private lateinit var tvButton: ImageButton

    lateinit var categoryAdapter: ContentListAdapter
    lateinit var seriesAdapter: GridAdapter
    lateinit var repo: CatalogDatabase

    @JvmField val unlockedCategories = HashSet<String>()
    /**
     * This generation counter is shared by loadCatalog and selectCategory. Each call takes a fresh
     * id, and its posted result is applied only while that id is still current. For example,
     * selecting A (id 5) and then B (id 6) makes A's late result compare 5 with 6 and return
     * without touching the grid.
     */
    @JvmField val requestCounter = AtomicInteger(0)

    @JvmField var pendingCategory: String = ""
    @JvmField var currentCategory: String = ""
    /**
     * -1 means no category has been chosen yet. Readers use getOrNull, or coerceAtLeast(0) when
     * returning focus to the list.
     */
    @JvmField var selectedCategoryIndex = -1
    @JvmField var selectedSeriesIndex = -1
    @JvmField var pendingFocusIndex = -1
    @JvmField var lastFocusedIndex: Int = -1

    @JvmField var pendingCategoryLoad: Boolean = false
    @JvmField var lastSelectTime: Long = 0L
    @JvmField var selectionPending: Boolean = false
    @JvmField var deferFocusUpdate: Boolean = false

    private val adultSessionKey = "adult_unlocked_session"

    @JvmField var currentQuery: String = ""
    @JvmField var selectedCategory: String = ""
    @JvmField var selectedSubcategory: String = ""

    @JvmField val seriesItems = ArrayList<SeriesItem>()

    @JvmField val categoryNames = ArrayList<String>()
    private val seriesByCategory = LinkedHashMap<String, List<SeriesItem>>()

    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    @JvmField val retryHandler = Handler(Looper.getMainLooper())

    @JvmField var loading = false
    @JvmField var categoryListShown = false
    @JvmField var hasMorePages = false
    @JvmField var searchActive = false
    @JvmField var currentPage = 0
    @JvmField var totalSeries = 0
    @JvmField var columnCount = 4
    /**
     * This stays null until the first onResume, so the first resume never counts as a change in
     * adult access. Only later flips of AdultAccess.isAdultContentEnabled trigger a reload.
     */
    private var lastAdultAccess: Boolean? = null

    @JvmField var resumedOnce = false
    private lateinit var playerPrefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_series)
        ThemeUtils.refreshTheme(this)
        playerPrefs = getSharedPreferences("player", MODE_PRIVATE)
        repo = CatalogDatabase(this)
        ContentAccess.refresh(this)
        // Failures while loading the background image and the branding logo are swallowed. The
        // logo falls back to the bundled R.drawable.ic_app_logo.
        try { Glide.with(this).load(DeviceProfileUtils.backgroundImageUrl).apply(backgroundOptions).into(findViewById<ImageView>(R.id.background)) } catch (_: Exception) {}
        findViewById<ImageView?>(R.id.brandLogo)?.let { try { it.visibility = View.VISIBLE; PanelBranding.loadLogo(it.context, it, false) } catch (_: Exception) { try { it.setImageResource(R.drawable.ic_app_logo) } catch (_: Exception) {} } }
        findViewById<ImageView>(R.id.iconLive).setOnClickListener { ServerSessionManager.openPanelSection(this, "live") }
        searchInput = findViewById(R.id.searchInput)
        searchHintText = findViewById(R.id.searchHintText)
        // The real EditText is hidden and cannot take focus. The visible hint container takes both
        // focus and clicks instead, and Enter or D-pad center on key-down is routed to the same
        // listener a tap uses.
        try {
            searchInput.visibility = View.GONE
            searchInput.isFocusable = false
            searchInput.isFocusableInTouchMode = false
            val openSearch = SeriesClickListener2(this, 2)
            val openSearchKeys = View.OnKeyListener { v, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@OnKeyListener false
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) { openSearch.onClick(v); true } else false
            }
            val searchContainer = findViewById<View>(R.id.searchHintContainer)
            searchContainer.visibility = View.VISIBLE
            searchContainer.isFocusable = true
            searchContainer.isFocusableInTouchMode = true
            searchContainer.isClickable = true
            searchContainer.setOnClickListener(openSearch)
            searchContainer.setOnKeyListener(openSearchKeys)
            val searchHint = findViewById<View>(R.id.searchHint)
            searchHint.isClickable = true
            searchHint.setOnClickListener(openSearch)
        } catch (_: Exception) {}
        categoryList = findViewById(R.id.categoryList)
        seriesGrid = findViewById(R.id.seriesGrid)
        statusText = try { findViewById<TextView>(R.id.statusOverlay) } catch (_: Exception) { null }

        updateHomeButton = findViewById(R.id.btnUpdateHome)
        configHomeButton = findViewById(R.id.btnConfig)
        scheduleRestButton = findViewById(R.id.btnSchedule)
        serieButton = findViewById(R.id.btnSerie)
        filmeButton = findViewById(R.id.btnFilmesNav)
        tvButton = findViewById(R.id.btnTvNav)
        liveTopButton = findViewById(R.id.btnLiveTop)
        updateHomeButton.setOnClickListener(SeriesClickListener2(this, 3))
        configHomeButton.setOnClickListener(SeriesClickListener2(this, 4))
        scheduleRestButton.setOnClickListener(SeriesClickListener2(this, 5))

        serieButton.setOnClickListener { ServerSessionManager.openPanelSection(this, "series") }
        filmeButton.setOnClickListener { ServerSessionManager.openPanelSection(this, "movies") }
        tvButton.setOnClickListener { ServerSessionManager.openPanelSection(this, "live") }

        liveTopButton.setOnClickListener { ServerSessionManager.openPanelSection(this, "live") }

        categoryAdapter = ContentListAdapter(this, 3)
        categoryList.adapter = categoryAdapter
        seriesAdapter = GridAdapter(this, true)
        seriesGrid.adapter = seriesAdapter
        columnCount = 4
        seriesGrid.numColumns = columnCount

        // Category rows are not focusable, so D-pad focus stays on the ListView itself. The grid
        // blocks descendant focus, so selection is tracked by position and styled manually by
        // updateSeriesHighlight. The nextFocus ids link left and right moves between the two
        // lists.
        try {
            val lp = categoryList.layoutParams

            columnCount = 4

            lp.width = dp(116)
            categoryList.layoutParams = lp

            categoryList.dividerHeight = dp(3)
            categoryList.setClipToPadding(false)
            categoryList.setClipChildren(false)
            categoryList.isFocusable = true
            categoryList.isFocusableInTouchMode = false
            categoryList.setItemsCanFocus(false)
            categoryList.choiceMode = ListView.CHOICE_MODE_SINGLE

            seriesGrid.numColumns = columnCount

            seriesGrid.horizontalSpacing = dp(3)
            seriesGrid.verticalSpacing = dp(3)
            seriesGrid.setPadding(dp(3), dp(3), dp(3), dp(3))
            seriesGrid.setClipToPadding(false)
            seriesGrid.setClipChildren(false)
            seriesGrid.isFocusable = true
            seriesGrid.isFocusableInTouchMode = false
            seriesGrid.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            seriesGrid.choiceMode = GridView.CHOICE_MODE_SINGLE

            seriesGrid.nextFocusLeftId = R.id.categoryList
            categoryList.nextFocusRightId = seriesGrid.id

            seriesGrid.isSmoothScrollbarEnabled = true
            seriesGrid.isFastScrollEnabled = false

            // updateGridLayout needs measured sizes and returns early while the grid is still
            // small. It therefore runs once after the first layout pass and again on every global
            // layout.
            seriesGrid.post { updateGridLayout() }
            seriesGrid.viewTreeObserver.addOnGlobalLayoutListener {
                updateGridLayout()
            }
        } catch (_: Exception) {
        }

        // Turns off overscroll, fading edges and drawing caches. Each setter has its own try, so
        // one failing call does not skip the others.
        try { seriesGrid.overScrollMode = View.OVER_SCROLL_NEVER } catch (_: Exception) {}
        try { seriesGrid.isVerticalFadingEdgeEnabled = false } catch (_: Exception) {}
        try { seriesGrid.isHorizontalFadingEdgeEnabled = false } catch (_: Exception) {}
        try { seriesGrid.setFadingEdgeLength(0) } catch (_: Exception) {}
        try { seriesGrid.isSmoothScrollbarEnabled = false } catch (_: Exception) {}
        try { seriesGrid.isScrollingCacheEnabled = false } catch (_: Exception) {}
        try { seriesGrid.isAnimationCacheEnabled = false } catch (_: Exception) {}
        try { seriesGrid.setAlwaysDrawnWithCacheEnabled(false) } catch (_: Exception) {}
        try { seriesGrid.cacheColorHint = 0 } catch (_: Exception) {}
        seriesGrid.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Once scrolling stops, recycled children are redrawn and the highlight is
                // reapplied to whichever visible child now shows the selected position.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view?.invalidateViews()
                    updateSeriesHighlight(seriesGrid.selectedItemPosition)
                }
            }

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })

        // A changed adult PIN invalidates the unlocked session
        try {
            val cached = AdultAccess.getAdultPin(this)

            // Only the string hashCode of the stored PIN is kept. When it differs from the saved
            // value, the new hash is saved and the adultSessionKey flag is reset to false in a
            // single edit.
            val current = cached.hashCode().toString()
            val prev = playerPrefs.getString("adult_pin_hash", "") ?: ""
            if (prev != current) {
                playerPrefs.edit().putString("adult_pin_hash", current).putBoolean(adultSessionKey, false).apply()
            }
        } catch (_: Exception) {
        }

        // A marquee only scrolls on a single-line TextView that is selected, and a repeat limit of
        // -1 repeats it indefinitely. The setup is posted after clearing textHandler and is
        // skipped if the activity is finishing.
        val target = statusText
        if (target != null) {
            val h = textHandler
            h.removeCallbacksAndMessages(null)
            h.post(object : Runnable {
                override fun run() {
                    try {
                        if (!isFinishing) {
                            target.isSingleLine = true
                            target.ellipsize = TextUtils.TruncateAt.MARQUEE
                            target.marqueeRepeatLimit = -1
                            target.isSelected = true
                        }
                    } catch (_: Exception) {}
                }
            })
        }

        searchInput.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Enter on the search field stores the trimmed query, clears focus tracking and
                // reloads the category list from the start.
                currentQuery = searchInput.text.toString().trim()
                resetSelection()
                loadCatalog()
                return@setOnKeyListener true
            }
            false
        }

        searchInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        categoryList.onItemClickListener = AdapterView.OnItemClickListener { _, _, pos, _ ->
            lastSelectTime = System.currentTimeMillis()
            ContentAccess.refresh(this@SeriesActivity)
            val index = pos.coerceIn(0, categoryNames.lastIndex)
            selectCategory(index)
        }

        categoryList.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Moving through the list loads a category only while the grid holds focus and the
                // position differs from the current category. Otherwise a click is needed to load
                // it.
                if (position in categoryNames.indices && seriesGrid.hasFocus()) {
                    if (selectedCategoryIndex != position) {
                        selectCategory(position)
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        categoryList.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            // Right from the list jumps into the grid at the position chosen by computeFocusIndex.
            // The key is consumed so that default traversal does not move focus a second time.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                resetSelection()
                val next = computeFocusIndex()
                if (next >= 0) {
                    focusSeries(next)
                }

                seriesGrid.requestFocus()
                return@setOnKeyListener true
            }
            false
        }
        seriesGrid.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                updateSeriesHighlight(position)
                updateStatusText()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        seriesGrid.onItemClickListener = AdapterView.OnItemClickListener { _, _, pos, _ ->
            openSeriesDetails(pos)
        }

        categoryList.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    updateCategoryHighlight()
                }
            }
        }
        seriesGrid.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                updateSeriesHighlight(if (hasFocus) seriesGrid.selectedItemPosition else -1)
                updateStatusText()
            }
        }
        seriesGrid.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            // Grid edges are handled by position arithmetic. With 4 columns, position 8 gives 8 %
            // 4 == 0, so Left returns focus to the category list. Position 7 gives 7 % 4 == 3, so
            // Right is consumed and focus stays put. Positions 0 to 3 swallow Up.
            val count = seriesAdapter.items.size
            val columns = if (columnCount > 0) columnCount else 4
            val pos = seriesGrid.selectedItemPosition
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (pos % columns == 0) {
                        resetSelection()
                        categoryList.setSelection(selectedCategoryIndex.coerceAtLeast(0))
                        categoryList.requestFocus()
                        updateCategoryHighlight()
                        return@setOnKeyListener true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (pos % columns == columns - 1 || pos == count - 1) {
                        return@setOnKeyListener true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (pos in 0 until columns) {
                        resetSelection()
                        return@setOnKeyListener true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down is consumed for the last columns positions. With 10 items and 4
                    // columns, positions 6 through 9 cannot move down.
                    if (pos >= count - columns) return@setOnKeyListener true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    openSeriesDetails(pos)
                    return@setOnKeyListener true
                }
            }
            false
        }

        loadCatalog()
    }

    override fun onResume() {
        super.onResume()
        // The current adult setting is compared with the value seen at the previous resume. Only a
        // real flip reloads the whole catalog; the first resume never does.
        val unlockedNow = AdultAccess.isAdultContentEnabled(this)
        val changed = (lastAdultAccess != null && lastAdultAccess != unlockedNow)
        lastAdultAccess = unlockedNow

        RemoteMessageChecker.checkRemoteMessages(this)
        ContentAccess.refresh(this)

        // PIN unlocks last only while the activity stays in front. Opening the details screen
        // pauses this activity, so on return the current adult category is locked again and the
        // grid is emptied below.
        synchronized(unlockedCategories) { unlockedCategories.clear() }
        try { categoryAdapter.notifyDataSetChanged() } catch (_: Exception) {}
        if (changed) {
            loadCatalog()
            return
        }

        val cat = categoryNames.getOrNull(selectedCategoryIndex).orEmpty()
        if (isCategoryLocked(cat)) {
            clearSeriesState()
            seriesAdapter.showProgress = false
            seriesAdapter.replaceItems(emptyList())
            setStatusText("🔒 Conteúdo bloqueado (aperte OK para liberar)")
        }
    }

    override fun onPause() {
        super.onPause()

        synchronized(unlockedCategories) { unlockedCategories.clear() }
        try { categoryAdapter.notifyDataSetChanged() } catch (_: Exception) {}
    }

    override fun onDestroy() {
        try { textHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { retryHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { uiHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { delayHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { focusHandler.removeCallbacksAndMessages(null) } catch (_: Exception) {}
        try { executor.shutdownNow() } catch (_: Exception) {}
        synchronized(lruCache) { lruCache.clear() }
        loadedKeys.clear()
        requestMap.clear()
        try {
            seriesAdapter.reset()
            try { seriesAdapter.metaExecutor.shutdownNow() } catch (_: Exception) {}
            seriesAdapter.prefetchExecutor.shutdownNow()
        } catch (_: Exception) {}
        super.onDestroy()
    }

    fun onAccessRulesChanged() {
        try {
            ContentAccess.refresh(this)
        } catch (_: Throwable) {}
        uiHandler.postDelayed({ loadCatalog() }, 350L)
    }

    fun loadCatalog() {
        val requestId = requestCounter.incrementAndGet()
        setStatusText("Carregando catálogo...")
        executor.execute {
            // A repository failure becomes an empty list. In that case categoryNames is cleared
            // and no category is selected.
            val categories = try { repo.getSeriesCategories() } catch (_: Exception) { emptyList<String>() }
            uiHandler.post {
                // This result is dropped if another loadCatalog or selectCategory started after
                // this request.
                if (requestId != requestCounter.get()) return@post
                categoryNames.clear()
                categoryNames.addAll(categories)
                categoryAdapter.notifyDataSetChanged()
                setStatusText("")
                // Selecting the first category takes a new request id, which makes any older
                // pending category result stale.
                if (categoryNames.isNotEmpty()) selectCategory(0)
            }
        }
    }

    /** Devolve o foco à lista de categorias, na categoria escolhida */
    fun postRefresh() {
        uiHandler.post(SeriesActivityTask(this, 5))
    }

    private fun postUiRefresh() {
        uiHandler.post { categoryAdapter.notifyDataSetChanged() }
    }

    /**
     * Returns the list unchanged only for a category that contains an adult keyword and is
     * unlocked in this session. Otherwise it copies only the items for which
     * AdultAccess.isAdultContent returns false, so a non-adult category can still lose individual
     * items.
     */
    fun filterLockedSeries(
        category: String,
        list: List<SeriesItem>
    ): List<SeriesItem> {
        if (AdultAccess.containsAdultKeyword(category) && isCategoryUnlocked(category)) return list

        val out = ArrayList<SeriesItem>()
        for (item in list) {
            if (!AdultAccess.isAdultContent(item.nome, item.category)) {
                out.add(item)
            }
        }
        return out
    }

    /**
     * Category names are compared case-insensitively under the same lock that promptAdultPin and
     * the lifecycle methods use.
     */
    private fun isCategoryUnlocked(category: String): Boolean =
        synchronized(unlockedCategories) { unlockedCategories.any { it.equals(category, ignoreCase = true) } }

    fun isCategoryLocked(category: String): Boolean {
        if (!AdultAccess.containsAdultKeyword(category)) return false
        return !isCategoryUnlocked(category)
    }

    /**
     * Each put moves the key to the newest end of the map. While the size exceeds MAX_CACHE, the
     * first entry in iteration order, which is the least recently used one, is removed. For
     * example, the 21st distinct key evicts the oldest single entry.
     */
    fun putCache(key: String, payload: CategoryPayload) {
        synchronized(lruCache) {
            lruCache[key] = payload
            while (lruCache.size > MAX_CACHE) {
                val it = lruCache.entries.iterator()
                if (it.hasNext()) {
                    it.next()
                    it.remove()
                } else break
            }
        }
    }

    override fun onBackPressed() {
        // Back from the grid returns focus to the category list. Back from anywhere else opens the
        // home panel section.
        resetSelection()
        if (seriesGrid.hasFocus()) {
            categoryList.requestFocus()
        } else {
            ServerSessionManager.openPanelSection(this, "home")
        }
    }

    fun selectCategory(index: Int) {
        // Out-of-range indexes are ignored, including any index while categoryNames is empty.
        if (index !in categoryNames.indices) return
        selectedCategoryIndex = index
        categoryListShown = false
        setStatusText("")
        val name = categoryNames[index]
        currentCategory = name
        updateCategoryHighlight()

        // A locked category clears the grid and shows the lock message without querying the
        // repository.
        if (isCategoryLocked(name)) {
            clearSeriesState()
            seriesAdapter.showProgress = false
            seriesAdapter.replaceItems(emptyList())
            setStatusText("🔒 Conteúdo bloqueado (aperte OK para liberar)")
            return
        }

        currentCategory = name
        selectedCategory = name
        selectedSubcategory = ""

        pendingCategoryLoad = false
        if (isCategoryLocked(name)) {
            clearSeriesState()
            seriesAdapter.showProgress = false
            seriesAdapter.replaceItems(emptyList())
            setStatusText("🔒 Conteúdo bloqueado (aperte OK para liberar)")
            return
        }

        val category = name
        // The id is taken before the background work starts, so a later selection or catalog
        // reload invalidates this one.
        val requestId = requestCounter.incrementAndGet()
        pendingCategory = category
        // The grid is emptied at once so the previous category's posters are not shown while this
        // one loads.
        clearSeriesState()
        loading = true

        seriesAdapter.showProgress = false
        seriesAdapter.replaceItems(emptyList())
        updateStatusText()
        executor.execute {
            var series = ArrayList<SeriesItem>()
            var total = 0
            try {
                // If either query throws, the count stays 0 and the list stays empty. The grid
                // then shows no items and the status reads "Sem itens".
                total = repo.countSeriesInCategory(category)
                series = ArrayList(repo.listSeriesByCategory(category, 0, seriesPageSize))
            } catch (_: Exception) {}

            val filtered = filterLockedSeries(category, series)
            uiHandler.post {
                if (requestId != requestCounter.get()) return@post
                pendingCategory = ""
                seriesItems.clear()
                seriesItems.addAll(filtered)
                totalSeries = total
                // The comparison uses the filtered size, so hidden adult items also count as not
                // yet shown. For example, 40 loaded items of 50 in total sets this to true.
                hasMorePages = filtered.size < total
                loading = false
                seriesAdapter.replaceItems(ArrayList(seriesItems))
                updateStatusText()
            }
        }
    }

    /**
     * Resets paging, the search flag, the loading flag and the item list. It does not touch the
     * adapter, so callers replace the adapter items themselves.
     */
    fun clearSeriesState() {
        currentPage = 0
        totalSeries = 0
        hasMorePages = false
        searchActive = false
        loading = false
        seriesItems.clear()
    }

    /**
     * Status messages are written into the search hint text view.
     */
    fun setStatusText(text: String) {
        try { searchHintText.text = text } catch (_: Exception) {}
    }

    /**
     * Status text is derived from loading, totalSeries and searchActive. While loading it shows
     * "Carregando...". A total of 0 or less shows "Sem itens". With 40 of 120 loaded and no search
     * it shows "Mostrando 40 de 120". With searchActive it shows an empty string.
     */
    fun updateStatusText() {
        val shown = seriesItems.size
        val total = totalSeries
        val query = ""
        val text = if (loading) {
            "Carregando..."
        } else if (total > 0 || query.isBlank()) {
            if (total <= 0) {
                "Sem itens"
            } else if (!searchActive) {
                if (query.isBlank()) "Mostrando $shown de $total" else " • $shown/$total"
            } else {
                ""
            }
        } else {
            ""
        }
        setStatusText(text)
    }

    /**
     * Sizes the posters for the current columnCount and two visible rows. At density 1, with a
     * 1000 by 600 px content area and 3 px spacing, the width is (1000 - 9) / 4 = 247, the height
     * is (600 - 3) / 2 = 298, and the text height is 298 - 24 = 274. Each value is raised to its
     * dp minimum when smaller.
     */
    fun updateGridLayout() {
        try {
            val availableW = seriesGrid.width - seriesGrid.paddingLeft - seriesGrid.paddingRight
            val availableH = seriesGrid.height - seriesGrid.paddingTop - seriesGrid.paddingBottom
            // This skips the pass before layout, when the width is still 0, and whenever the area
            // is too small to size posters sensibly.
            if (availableW <= dp(320) || availableH <= dp(220)) return

            val hSpacing = seriesGrid.horizontalSpacing.takeIf { it > 0 } ?: dp(3)
            val vSpacing = seriesGrid.verticalSpacing.takeIf { it > 0 } ?: dp(3)

            val cols = columnCount

            val targetItemW = ((availableW - hSpacing * (cols - 1)) / cols).coerceAtLeast(dp(112))

            val targetItemH = ((availableH - vSpacing) / 2).coerceAtLeast(dp(165))
            val targetTextH = (targetItemH - dp(24)).coerceAtLeast(dp(142))

            seriesAdapter.setItemSizes(targetItemW, targetItemH, targetTextH)
            seriesGrid.invalidateViews()
        } catch (_: Exception) {}
    }

    /**
     * Pixel size is truncated, not rounded. At density 1.5, dp(3) is 4.
     */
    private fun dp(value: Int): Int = (resources.displayMetrics.density * value).toInt()

    fun updateSeriesHighlight(selectedPos: Int) {
        // While deferFocusUpdate is set, only the requested position is remembered in
        // pendingFocusIndex, and no views change.
        if (deferFocusUpdate) { pendingFocusIndex = selectedPos; return }
        try {
            val count = seriesAdapter.items.size
            var sel = selectedPos
            val focused = seriesGrid.hasFocus() || (currentFocus == seriesGrid)
            // The highlight is cleared when the grid lacks focus or the position is out of range,
            // so an unfocused grid shows no white frame.
            if (!focused) sel = -1
            else if (sel !in 0 until count) sel = -1
            try { seriesAdapter.selectedPosition = sel } catch (_: Exception) {}

            val first = seriesGrid.firstVisiblePosition
            val childCount = seriesGrid.childCount
            for (i in 0 until childCount) {
                val child = seriesGrid.getChildAt(i) ?: continue
                // Only visible children exist. Child i shows adapter position firstVisiblePosition
                // + i, so off-screen items get their styling when the scroll-idle listener calls
                // this again.
                val itemPos = first + i
                val isSelected = (itemPos == sel)

                val poster = child.findViewById<FrameLayout?>(R.id.posterContainer)
                (child as? FrameLayout)?.foreground = null

                child.isSelected = isSelected
                child.isActivated = isSelected
                poster?.isSelected = isSelected
                poster?.isActivated = isSelected

                val title = child.findViewById<TextView?>(R.id.posterTitle)
                if (title != null) {
                    title.isSelected = isSelected
                }
                child.animate().cancel()

                child.scaleX = 1.0f
                child.scaleY = 1.0f
                // The selected poster gets a white 4dp rounded frame plus 8dp of elevation and
                // translationZ. The other posters lose both, so stale styling on recycled views is
                // reset.
                if (poster != null) {
                    val fg = if (isSelected) {
                        GradientDrawable().apply {
                            cornerRadius = dp(20).toFloat()
                            setColor(Color.TRANSPARENT)
                            setStroke(dp(4), Color.WHITE)
                        }
                    } else null
                    poster.foreground = fg
                }
                child.elevation = if (isSelected) dp(8).toFloat() else 0f
                child.translationZ = if (isSelected) dp(8).toFloat() else 0f
            }

            // selectedSeriesIndex is kept when the highlight is cleared, so computeFocusIndex can
            // return to the last chosen poster.
            if (sel >= 0) selectedSeriesIndex = sel
        } catch (_: Exception) {
            try { seriesGrid.invalidateViews() } catch (_: Exception) {}
        }
    }

    fun updateCategoryHighlight() {
        try {
            val first = categoryList.firstVisiblePosition
            // While the list has focus, its own selected row is used. Otherwise the loaded
            // category index is used, so the active category stays marked after focus moves into
            // the grid.
            var selected = if (categoryList.selectedItemPosition >= 0) categoryList.selectedItemPosition else selectedCategoryIndex
            if (!categoryList.hasFocus()) selected = selectedCategoryIndex
            val childCount = categoryList.childCount
            for (i in 0 until childCount) {
                val child = categoryList.getChildAt(i) ?: continue
                val pos = first + i
                val isSel = (pos == selected)

                val bg = createSelectorBackground(isSel)
                child.background = bg
                child.isSelected = isSel
                child.isActivated = isSel
                child.scaleX = 1.0f
                child.scaleY = 1.0f
                val title = child.findViewById<TextView?>(R.id.rowTitle)
                title?.isSelected = isSel
            }
        } catch (_: Exception) {
            try { categoryAdapter.notifyDataSetChanged() } catch (_: Exception) {}
        }
    }

    /**
     * The fill is white at alpha 72 when selected and 28 otherwise. The stroke is 2dp opaque white
     * when selected and 1dp white at alpha 42 otherwise.
     */
    fun createSelectorBackground(isSel: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dp(14).toFloat()
        drawable.setColor(Color.argb(if (isSel) 72 else 28, 255, 255, 255))
        drawable.setStroke(dp(if (isSel) 2 else 1), if (isSel) Color.WHITE else Color.argb(42, 255, 255, 255))
        return drawable
    }

    @JvmField var lastRefreshTime: Long = 0L
    @JvmField val delayHandler = Handler(Looper.getMainLooper())
    @JvmField val focusHandler = Handler(Looper.getMainLooper())
    private val textHandler = Handler(Looper.getMainLooper())

    /**
     * Cancels queued focus callbacks and clears focus tracking. It blanks the status only when
     * categoryListShown is false, which selectCategory always sets.
     */
    fun resetSelection() {
        focusHandler.removeCallbacksAndMessages(null)
        lastFocusedIndex = -1
        selectionPending = false
        lastSelectTime = 0L
        if (!categoryListShown) setStatusText("")
    }

    fun focusSeries(index: Int) {
        val count = seriesAdapter.items.size
        if (count <= 0) return
        // The index is clamped into the adapter range. For example, 50 with 30 items becomes 29.
        val safe = index.coerceIn(0, count - 1)
        selectedSeriesIndex = safe
        try {
            seriesGrid.requestFocus()
            seriesGrid.setSelection(safe)
            seriesGrid.setItemChecked(safe, true)

            seriesAdapter.selectedPosition = safe
        } catch (_: Exception) {}

        updateSeriesHighlight(safe)
    }

    /**
     * Returns -1 for an empty grid. Otherwise it prefers the remembered selectedSeriesIndex, then
     * the grid's selected position, then its checked position, and finally 0.
     */
    fun computeFocusIndex(): Int {
        val count = seriesAdapter.items.size
        if (count <= 0) return -1
        val fromAdapter = seriesGrid.selectedItemPosition

        val fromChecked = seriesGrid.checkedItemPosition
        val best = when {
            selectedSeriesIndex in 0 until count -> selectedSeriesIndex
            fromAdapter in 0 until count -> fromAdapter
            fromChecked in 0 until count -> fromChecked
            else -> 0
        }
        return best.coerceIn(0, count - 1)
    }

    fun promptAdultPin(category: String, onUnlocked: () -> Unit) {
        // The dialog is shown only when adult content is enabled and the stored PIN has 4 to 12
        // characters. Otherwise a toast explains what is missing.
        if (!AdultAccess.isAdultContentEnabled(this)) {
            Toast.makeText(this, "Ative o conteúdo adulto em Google TV Settings", Toast.LENGTH_SHORT).show()
            return
        }
        val pinLength = AdultAccess.getAdultPin(this).length
        if (pinLength in 4..12) {
            val layout = LinearLayout(this)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(24, 18, 24, 6)
            val message = TextView(this)
            message.text = "Digite o código adulto para liberar:"
            message.setTextColor(Color.WHITE)
            message.textSize = 14f
            val categoryLabel = TextView(this)
            categoryLabel.text = category
            categoryLabel.setTextColor(Color.parseColor("#00FF99"))
            categoryLabel.textSize = 13f
            categoryLabel.setPadding(0, 6, 0, 12)
            categoryLabel.maxLines = 1
            categoryLabel.ellipsize = TextUtils.TruncateAt.END
            val pinInput = EditText(this)
            pinInput.hint = "Código adulto"
            pinInput.setTextColor(Color.WHITE)
            pinInput.setHintTextColor(Color.GRAY)
            // Numeric password input capped at 12 characters, which matches the longest PIN
            // accepted above.
            pinInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            pinInput.setSingleLine(true)
            pinInput.filters = arrayOf(InputFilter.LengthFilter(12))
            layout.addView(message)
            layout.addView(categoryLabel)
            layout.addView(pinInput)
            val dialog = AlertDialog.Builder(this).setTitle("Categoria adulta bloqueada").setView(layout)
                .setCancelable(true).setPositiveButton("Liberar", null).setNegativeButton("Cancelar", null).create()
            dialog.show()
            // Positive button is rebound so a wrong PIN keeps the dialog open
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // The trimmed entry must equal the stored PIN exactly. On a match the category is
                // added to the session unlocks before the callback runs, so isCategoryLocked
                // already returns false inside it.
                if (pinInput.text.toString().trim() == AdultAccess.getAdultPin(this)) {
                    synchronized(unlockedCategories) { unlockedCategories.add(category) }
                    dialog.dismiss()
                    onUnlocked()
                } else {
                    pinInput.text.clear()
                }
            }
            // Focus is requested after a short delay so that it lands on the field once the dialog
            // window is shown.
            uiHandler.postDelayed({ pinInput.requestFocus() }, 80L)
            return
        }
        Toast.makeText(this, "Defina um código adulto de 4 a 12 dígitos em Google TV Settings", Toast.LENGTH_SHORT).show()
    }

    fun openSeriesDetails(index: Int) {
        val activeCategory = categoryNames.getOrNull(selectedCategoryIndex).orEmpty()
        // Activating an item in a locked category asks for the PIN instead. On success the
        // category is reloaded through selectCategory rather than opening an item.
        if (isCategoryLocked(activeCategory)) {
            promptAdultPin(activeCategory) {
                selectCategory(selectedCategoryIndex)
            }
            return
        }
        // Bounds are checked against seriesItems, which selectCategory fills with the same list it
        // gives the adapter.
        if (index < 0 || index >= seriesItems.size) return
        val item = seriesItems[index]
        val intent = Intent(this@SeriesActivity, SeriesDetailsActivity::class.java)
        intent.putExtra("serie", item.nome)
        intent.putExtra("poster", item.logo)
        intent.putExtra("category", item.category)
        intent.putExtra("series_id", item.seriesId)
        // The rating extra is added only when a rating is present and greater than 0.
        item.tmdbRating?.takeIf { it > 0f }?.let {
            intent.putExtra("rating", it)
        }
        startActivity(intent)
    }

    companion object {
        const val initState = 0
        const val defaultZero = 0

        @JvmStatic
        fun normalizeText(text: String): String {
            // Trims and lowercases the text, then applies NFD decomposition and strips combining
            // marks. For example, "  Ação " becomes "acao".
            val decomposed = Normalizer.normalize(text.trim().lowercase(), Normalizer.Form.NFD)
            return Regex("\\p{InCombiningDiacriticalMarks}+").replace(decomposed, "")
        }

        @JvmStatic
        fun isRegularCategory(name: String): Boolean =
            name != "\u2b50 Favoritos" && name != "Continuar assistindo"
    }
}
