/*
 * Shows one provider's catalog as a D-pad-driven poster grid and fills it page by page from
 * several search sources on a single background thread. startSearch builds a BrowseState2 holding
 * one cursor per alias or search term. collectResults pulls 24-item batches from each cursor,
 * sorts each batch by normalized name and merges the cursor heads in name order, skipping blank,
 * off-mode, already-seen or query-mismatched titles until it has 12 or every cursor is exhausted
 * and drained. Results return through mainHandler to showResults, which updates items and
 * gridAdapter and snapshots the session into pageCache. requestCounter acts as a generation token,
 * so a background result is dropped if a newer search bumped it meanwhile, and selecting near the
 * grid's end calls loadNextPage to resume the same cursors.
 */
package com.pribenia.flix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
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

/**
 * Needs a non-blank "provider" extra. The optional "is_dorama_mode", "is_anime_mode" and
 * "provider_aliases" extras decide which sources startSearch queries and which items
 * collectResults keeps.
 */
class VxBrowseNodeActivity : LocalizedActivity(0) {

    lateinit var catalogDatabase: CatalogDatabase
    lateinit var searchInput: EditText
    private lateinit var providerHeaderImage: ImageView
    private lateinit var currentCategoryLabel: TextView
    lateinit var categoryList: ListView
    lateinit var gridView: GridView
    lateinit var gridAdapter: GridAdapter
    /**
     * Backing list for the grid in display order. openDetails indexes it by grid position, so it
     * has to match what gridAdapter was last given; showResults and selectCategory keep the two in
     * step.
     */
    private val items = arrayListOf<SeriesItem>()
    /**
     * A single thread, so the first-page and next-page collectResults calls run one at a time
     * against a session's cursors. It is created on first use and shut down in onDestroy.
     */
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Incremented by every startSearch and by each search-box edit or Enter. Background tasks
     * capture the value at launch and discard their result on the main thread if it has changed
     * since.
     */
    @JvmField val requestCounter = AtomicInteger(0)
    @JvmField val viewCache = ConcurrentHashMap<String, Int>()
    @JvmField val imageCache = ConcurrentHashMap<String, Any>()
    /**
     * Becomes true once the grid or the search box gains focus. After that, a replacing
     * showResults without a focus request leaves the grid selection alone instead of jumping to
     * the first card.
     */
    private var hasAutoFocused = false

    private lateinit var providerName: String
    private lateinit var providerAliases: ArrayList<String>
    /**
     * In collectResults every merged item must also carry a dorama, kdrama, coreano, asiatico or
     * asian drama token in its normalized category, or a dorama or kdrama token in its name, and
     * must not pass isAnimeItem.
     */
    private var doramaMode: Boolean = false
    /**
     * When set, collectResults keeps only items that isAnimeItem accepts, in addition to
     * startSearch adding anime aliases and terms.
     */
    private var animeMode = false

    lateinit var categories: List<String>
    @JvmField var categoryIndex = DEFAULT_CATEGORY_INDEX
    private lateinit var categoryAdapter: ContentListAdapter
    /**
     * Null until the first startSearch or cache restore. loadNextPage does nothing while it is
     * null.
     */
    @JvmField var currentSession: BrowseState2? = null
    /**
     * Holds CategorySnapshot2 values keyed "normalizedCategory#query". cacheCurrentSession writes
     * them and selectCategory reads them back.
     */
    private val pageCache = LruCache2<String, Any>(4, 0.75f, true, 6)

    /**
     * True from the moment startSearch installs a new session until its first page is shown. While
     * it is set, loadNextPage refuses to queue a second page.
     */
    @JvmField var sessionLoaded = false
    /**
     * Blocks overlapping next-page requests. loadNextPage sets it, and it is cleared when that
     * result reaches the main thread, even a stale one, or when a new session starts or is
     * restored.
     */
    @JvmField var requestPending = false
    /**
     * selectCategory's early return, which keeps the current grid, applies only while searchQuery
     * equals this value.
     */
    @JvmField var defaultQuery: String = ""
    /**
     * collectResults scores each name against the session's queryNorm: 1000 for an exact match,
     * 500 for a prefix, 250 for a substring, plus 50 per query word found, and skips a name
     * scoring 0. For example, "one piece" against "one piece film" gives 500+250+50+50=850. The
     * score only filters; the order stays alphabetical.
     */
    @JvmField var searchQuery: String = ""

    companion object {
        private const val DEFAULT_CATEGORY_INDEX = 0
        const val DEFAULT_VALUE = 0

        /**
         * Null or blank input yields "". Otherwise the name is trimmed and lowercased, accents are
         * stripped, anything outside a-z, 0-9 and space becomes a space, and whitespace runs
         * collapse to one space. There is no final trim, so a trailing space can remain.
         */
        @JvmStatic
        fun normalizeName(name: String?): String {
            if (name.isNullOrBlank()) return ""
            // Example: "Pokémon: XY!" becomes "pokémon: xy!", then NFD splits é into e plus a
            // combining mark, which is removed, giving "pokemon: xy!". Replacing ":" and "!" gives
            // "pokemon  xy ", and the Pattern step collapses that to "pokemon xy ".
            val s1 = Normalizer.normalize(name.trim().lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "").replace(Regex("[^a-z0-9 ]"), " ")
            return java.util.regex.Pattern.compile("\\s+").matcher(s1).replaceAll(" ")
        }
        /**
         * Uses substring tests on normalized text. A category of "Animes Dublados" becomes "animes
         * dublados" and qualifies, and so does any name containing "anime". The crunchyroll and
         * japan tests look at the category only.
         */
        private fun isAnimeItem(item: SeriesItem): Boolean {
            val cat = normalizeName(item.category)
            val txt = normalizeName(item.nome)
            return cat.contains("anime") || cat.contains("animes") || cat.contains("crunchyroll") || cat.contains("japan") || txt.contains("anime") || txt.contains("animes")
        }
        /**
         * The key is "stream:" plus the normalized text, and blank input or a key already in the
         * bucket is skipped. Aliases that differ only in case, accents or punctuation therefore
         * collapse into one source: "K-Drama" and "k drama" both become "k drama". The fetcher
         * receives the raw text with a trailing argument of 1.
         */
        private fun addStreamSource(activity: VxBrowseNodeActivity, bucket: ArrayList<SeriesSourceCursor>, raw: String?) { val c = raw; if (c.isNullOrBlank()) return; val d = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(c); val key = "stream:$d"; if (!bucket.any { it.key == key }) bucket.add(SeriesSourceCursor(key, SearchSourceFetcher(activity, c, 1))) }
        /**
         * Same dedupe rule as addStreamSource, but with a "search:" prefix and a trailing argument
         * of 0. A stream cursor and a search cursor for the same text therefore never replace each
         * other.
         */
        private fun addSearchSource(activity: VxBrowseNodeActivity, bucket: ArrayList<SeriesSourceCursor>, raw: String?) { val c = raw; if (c.isNullOrBlank()) return; val d = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(c); val key = "search:$d"; if (!bucket.any { it.key == key }) bucket.add(SeriesSourceCursor(key, SearchSourceFetcher(activity, c, 0))) }
    }

    /**
     * Does not call super, so Back does not finish the activity here. It hands off to
     * ServerSessionManager with the "home" section.
     */
    override fun onBackPressed() { ServerSessionManager.openPanelSection(this, "home") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState); hideSystemUi(); setContentView(R.layout.activity_category)
        ThemeUtils.refreshTheme(this)
        catalogDatabase = CatalogDatabase(this)
        providerName = intent.getStringExtra("provider") ?: ""
        // Without a provider there is nothing to query, so the screen closes before any view is
        // bound or listener set.
        if (providerName.isBlank()) { finish(); return }

        // Detectar doramas mode
        doramaMode = intent.getBooleanExtra("is_dorama_mode", false)
        animeMode = intent.getBooleanExtra("is_anime_mode", false)

        // Extra names for the same provider. startSearch adds each one as a stream source after
        // the provider name itself.
        providerAliases = intent.getStringArrayListExtra("provider_aliases") ?: arrayListOf()

        searchInput = findViewById(R.id.searchInput)
        val brandLogoView = findViewById<ImageView>(R.id.brandLogo)
        providerHeaderImage = findViewById(R.id.providerIcon)
        val avatarAccount = findViewById<android.widget.ImageView>(R.id.avatarAccount)
        val btnAddFilter = findViewById<android.widget.ImageButton>(R.id.btnAddFilter)
        val btnClearHistory = findViewById<android.widget.ImageButton>(R.id.btnClearHistory)
        val btnOpenRemote = findViewById<android.widget.ImageButton>(R.id.btnOpenFavorites)
        currentCategoryLabel = findViewById(R.id.categoryTitle)
        try { currentCategoryLabel.visibility = View.GONE } catch (e: Exception) { }
        categoryList = findViewById(R.id.categoryListView)
        gridView = findViewById(R.id.categoryGridView)

        // Ocultar painel de categorias na tela de provider
        try { (categoryList.parent as? android.view.View)?.visibility = android.view.View.GONE } catch (_: Exception) { }

        // Compact tweaks apply when the window width in pixels is below dpToPx(900) or the
        // smallest width is under 700dp. Any exception in this block is swallowed, leaving the
        // layout's own sizes.
        try {
            val dm = resources.displayMetrics
            val smallestWidthDp = resources.configuration.smallestScreenWidthDp
            val isCompact = dm.widthPixels < ThemeUtils.dpToPx(this, 900) || smallestWidthDp < 700
            if (isCompact) {
                (findViewById<android.view.View>(R.id.toolbar))?.setPadding(ThemeUtils.dpToPx(this, 10), ThemeUtils.dpToPx(this, 6), ThemeUtils.dpToPx(this, 10), ThemeUtils.dpToPx(this, 8))

                (findViewById<android.view.View>(R.id.searchPanel))?.let { panel ->
                    val panelLp = panel.layoutParams as? android.view.ViewGroup.MarginLayoutParams
                    if (panelLp != null) { panelLp.height = ThemeUtils.dpToPx(this, 54); panelLp.bottomMargin = ThemeUtils.dpToPx(this, 6); panel.layoutParams = panelLp }
                    panel.setPadding(ThemeUtils.dpToPx(this, 8), ThemeUtils.dpToPx(this, 4), ThemeUtils.dpToPx(this, 8), ThemeUtils.dpToPx(this, 4))
                }
                (avatarAccount.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.apply {
                    width = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 34)
                    height = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 34)
                    avatarAccount.layoutParams = this
                }
                (providerHeaderImage.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.apply {
                    width = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 118)
                    height = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 40)
                    marginStart = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 8)
                    marginEnd = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 8)
                    providerHeaderImage.layoutParams = this
                }
                (searchInput.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.apply {
                    // Narrow windows, below dpToPx(760), get a 150dp search box; others get 210dp.
                    width = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, if (dm.widthPixels < ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 760)) 150 else 210)
                    height = ThemeUtils.dpToPx(this@VxBrowseNodeActivity, 38)
                    searchInput.layoutParams = this
                }
                searchInput.textSize = 12f

                // Categorias já ocultadas acima — suprimir painel
                try { (categoryList.parent as? android.view.View)?.visibility = android.view.View.GONE } catch (_: Exception) { }

                currentCategoryLabel.textSize = 15f
                // Uses the same 760 threshold as the search width: four columns below it, five at
                // or above.
                gridView.numColumns = if (dm.widthPixels < ThemeUtils.dpToPx(this, 760)) 4 else 5
                gridView.horizontalSpacing = ThemeUtils.dpToPx(this, 5)
                gridView.verticalSpacing = ThemeUtils.dpToPx(this, 5)
            }
        } catch (_: Exception) { }

        // If PanelBranding throws, the bundled ic_logo is shown instead. A failure there is
        // swallowed too.
        if (brandLogoView != null) { try { brandLogoView.visibility = View.VISIBLE; PanelBranding.loadLogo(brandLogoView.context, brandLogoView, false) } catch (_: Exception) { try { brandLogoView.setImageResource(R.drawable.ic_logo) } catch (_: Exception) { } } }
        updateProviderIcon(providerName)

        // Outlined, transparent search box with a 14dp corner radius, a 1dp translucent white
        // stroke and white text.
        val searchBg = GradientDrawable(); searchBg.shape = GradientDrawable.RECTANGLE; searchBg.cornerRadius = ThemeUtils.dpToPx(this, 14).toFloat(); searchBg.setColor(Color.TRANSPARENT); searchBg.setStroke(ThemeUtils.dpToPx(this, 1), Color.parseColor("#66FFFFFF")); searchInput.background = searchBg; searchInput.setTextColor(Color.WHITE); searchInput.setHintTextColor(Color.parseColor("#99FFFFFF"))
        // The adapter starts with the still-empty items list. Later content arrives through
        // showResults or a cache restore in selectCategory.
        gridAdapter = GridAdapter(this, false); gridAdapter.replaceItems(items); gridView.adapter = gridAdapter
        try { gridView.clipToPadding = false; (gridView.parent as? android.view.ViewGroup)?.clipChildren = false; (gridView.parent as? android.view.ViewGroup)?.clipToPadding = false } catch (_: Exception) { }
        // Runs for every screen size, so the column count is set even when the compact branch was
        // skipped or threw part-way.
        run { val dmTmp = resources.displayMetrics; gridView.numColumns = if (dmTmp.widthPixels < ThemeUtils.dpToPx(this, 760)) 4 else 5 }
        // Posted so the focus request runs after the first layout pass, when the grid can accept
        // focus.
        gridView.post { gridView.requestFocus(); hasAutoFocused = true }

        gridView.isFocusable = true; gridView.isFocusableInTouchMode = true; categoryList.isFocusable = true; categoryList.isFocusableInTouchMode = true
        categoryList.isClickable = true; gridView.isClickable = true
        gridView.setOnTouchListener { _, _ -> false }; categoryList.setOnTouchListener { _, _ -> false }; searchInput.setOnTouchListener { _, _ -> false }
        // When the grid gains focus, all visible cards are first drawn unfocused; the selection
        // listener then outlines the selected one.
        gridView.onFocusChangeListener = android.view.View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) { hasAutoFocused = true; resetCardStyles() } }
        categoryList.onFocusChangeListener = android.view.View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) { refreshCategoryAdapter() } }
        // The search box's parent is raised to the front with elevation 18 while the box has
        // focus, and set back to 0 when focus leaves.
        searchInput.onFocusChangeListener = android.view.View.OnFocusChangeListener { v, hasFocus -> val parent = v.parent as? android.view.ViewGroup; if (hasFocus) { hasAutoFocused = true; if (parent != null) { parent.bringToFront(); parent.elevation = 18f } } else { if (parent != null) parent.elevation = 0f } }

        applyShadow(avatarAccount); applyShadow(btnAddFilter); applyShadow(btnClearHistory); applyShadow(btnOpenRemote)
        avatarAccount.setOnClickListener { ServerSessionManager.openPanelSection(this, "home") }
        avatarAccount.setOnTouchListener { _, _ -> false }
        // With empty text this only focuses the box. Otherwise clearing the text fires the
        // TextWatcher, which starts a new unfiltered search.
        btnAddFilter.setOnClickListener { if (searchInput.text.isNullOrBlank()) { searchInput.requestFocus(); searchInput.setSelection(0) } else { searchInput.setText(""); searchInput.requestFocus() } }
        // Replaces the grid with nothing. Because showResults caches the current session
        // afterwards, the pageCache entry for this category and query now holds an empty item
        // list.
        btnClearHistory.setOnClickListener { showResults(emptyList(), true, true) }
        btnOpenRemote.setOnClickListener { startActivity(Intent(this, VxLauncherBridgeActivity::class.java)) }
        findViewById<View>(R.id.btnMenuMovies).setOnClickListener(NodeNavClickListener(this, 2))
        findViewById<View>(R.id.btnMenuSeries).setOnClickListener(NodeNavClickListener(this, 3))

        var seedCategory = providerName
        if (seedCategory.isBlank()) {
            seedCategory = if (animeMode) "Anime" else if (doramaMode) "Doramas" else "Cat\u00e1logo"
        }
        // The list holds exactly one entry, the provider itself, so selectCategory accepts only
        // position 0 and the D-pad handlers below clamp to it.
        categories = listOf(seedCategory)
        categoryIndex = DEFAULT_CATEGORY_INDEX

        categoryAdapter = ContentListAdapter(this, 5)
        categoryList.adapter = categoryAdapter
        categoryList.choiceMode = ListView.CHOICE_MODE_SINGLE
        categoryList.setItemChecked(categoryIndex, true)
        categoryList.setSelection(categoryIndex)
        categoryList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> selectCategory(position, true) }
        // Right moves to the next entry, capped at lastIndex, and then focuses the grid; Left
        // moves back, floored at 0. With no selection, the position is -1: Right gives 0, and Left
        // gives max(-1,0)-1=-1, raised to 0. Up only plays haptic feedback and consumes the key.
        categoryList.setOnKeyListener { _, keyCode, event -> if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false; when (keyCode) { KeyEvent.KEYCODE_DPAD_RIGHT -> { if (categories.isNotEmpty()) { val next = (categoryList.selectedItemPosition + 1).coerceAtMost(categories.lastIndex); selectCategory(next, false); gridView.requestFocus(); true } else false }; KeyEvent.KEYCODE_DPAD_LEFT -> { val prev = categoryList.selectedItemPosition.coerceAtLeast(0).minus(1).coerceAtLeast(0); selectCategory(prev, false); true }; KeyEvent.KEYCODE_DPAD_UP -> { categoryList.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP); true }; else -> false } }
        // Converts the adapter position to a child index by subtracting firstVisiblePosition,
        // because only visible rows exist as children. Only that child, and only while the list
        // has focus, is drawn focused.
        categoryList.onItemSelectedListener = object : AdapterView.OnItemSelectedListener { override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) { val count = categoryList.childCount; for (i in 0 until count) { val child = categoryList.getChildAt(i); val focused = i == (position - categoryList.firstVisiblePosition) && categoryList.hasFocus(); styleCard(child, focused) } }; override fun onNothingSelected(parent: AdapterView<*>) {} }

        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> openDetails(position) }
        // Enter or D-pad center opens the selected card. openDetails ignores an invalid selection
        // of -1.
        gridView.setOnKeyListener { _, keyCode, event -> if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false; if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) { openDetails(gridView.selectedItemPosition); true } else false }
        // Requests more when the last visible index comes within 4 of the total. For example, with
        // 12 items, first 4 and 4 visible, last is 8, which is at least 8, so loading starts.
        // loadNextPage's own flags stop repeated calls from queuing duplicates.
        gridView.setOnScrollListener(object : AbsListView.OnScrollListener { override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}; override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) { if (totalItemCount == 0) return; val last = firstVisibleItem + visibleItemCount; if (last >= totalItemCount - 4) loadNextPage() } })
        // Enter searches the raw, untrimmed text and moves focus to the grid. The TextWatcher
        // below trims its text.
        searchInput.setOnKeyListener { _, keyCode, event -> if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) { searchQuery = searchInput.text.toString(); requestCounter.incrementAndGet(); startSearch(true); true } else false }
        // Every edit bumps the token and starts a fresh search without grabbing focus. Results
        // from earlier keystrokes fail the token check and are discarded.
        searchInput.addTextChangedListener(object : TextWatcher { override fun afterTextChanged(s: Editable?) { requestCounter.incrementAndGet(); searchQuery = s?.toString()?.trim() ?: ""; startSearch(false) }; override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}; override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {} })

        // Restyles the visible cards, outlines the newly selected one and may trigger the next
        // page.
        gridView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener { override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) { resetCardStyles(); view?.let { styleCard(it, true) }; maybeLoadMore(position) }; override fun onNothingSelected(parent: AdapterView<*>) {} }

        // Initial load: the index is 0 and there is no session yet, so this either restores a
        // cached snapshot or calls startSearch.
        selectCategory(categoryIndex, false)
        // If 120 ms later there is still no session or no items, focus moves to the category list
        // and hasAutoFocused is reset. A later replacing showResults will then select the first
        // card.
        mainHandler.postDelayed({ if (currentSession == null || items.isEmpty()) { categoryList.requestFocus(); categoryList.setItemChecked(categoryIndex, true); refreshCategoryAdapter(); hasAutoFocused = false } }, 120)
    }

    /**
     * Removing pending posts keeps queued result callbacks from touching views after destruction.
     * shutdownNow interrupts any running collectResults.
     */
    override fun onDestroy() { super.onDestroy(); mainHandler.removeCallbacksAndMessages(null); executor.shutdownNow() }

    /**
     * Regaining window focus, for example after a dialog or returning from details, re-applies the
     * immersive flags.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) { super.onWindowFocusChanged(hasFocus); if (hasFocus) hideSystemUi() }

    /**
     * On API 30 and later the insets controller hides both bars and lets a swipe show them
     * briefly; older versions use the legacy visibility flags. Exceptions are swallowed.
     */
    private fun hideSystemUi() { try { window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()); window.insetsController?.let { it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE } } else { @Suppress("DEPRECATION") window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) } } catch (_: Exception) { } }

    /**
     * Matches the normalized name, so "Prime Video" becomes "prime video" and "Disney" becomes
     * "disney". Any other name falls back to ic_favorite.
     */
    private fun updateProviderIcon(name: String) { val key = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(name); val iconRes = when (key) { "globoplay" -> R.drawable.streaming_ic_globoplay; "netflix" -> R.drawable.streaming_ic_netflix; "primevideo", "prime video", "prime" -> R.drawable.streaming_ic_primevideo; "crunchyroll" -> R.drawable.streaming_ic_crunchyroll; "disney" -> R.drawable.streaming_ic_disney; "paramount+", "paramount plus", "paramount" -> R.drawable.streaming_ic_paramountplus; "hbo" -> R.drawable.streaming_ic_hbomax; "apple tv", "appletv" -> R.drawable.streaming_ic_appletv; "dorama", "doramas", "kdrama", "k drama", "novelas" -> R.drawable.streaming_ic_dorama; else -> R.drawable.ic_favorite }; providerHeaderImage.setImageResource(iconRes) }

    fun refreshCategoryAdapter() { categoryAdapter.notifyDataSetChanged() }

    /**
     * Keeps the current grid when the same category is reselected with a live session, items shown
     * and the default query. Otherwise it caches the outgoing session, switches the label and
     * icon, and restores a snapshot from pageCache or starts a new search. A restored snapshot
     * clears both paging flags, so loadNextPage resumes from the saved cursors.
     */
    fun selectCategory(position: Int, focusGrid: Boolean) { if (position !in categories.indices) return; if (position == categoryIndex && currentSession != null && searchQuery == defaultQuery && items.isNotEmpty()) { if (focusGrid) gridView.requestFocus(); return }; cacheCurrentSession(); categoryIndex = position; providerName = categories[position]; currentCategoryLabel.text = providerName.uppercase(Locale.getDefault()); updateProviderIcon(providerName); categoryAdapter.notifyDataSetChanged(); val cacheKey = "${normalizeName(providerName)}#${searchQuery}"; val cached = pageCache.get(cacheKey) as CategorySnapshot2?; if (cached != null) { currentSession = cached.state; items.clear(); items.addAll(cached.loadedItems); gridAdapter.replaceItems(items); sessionLoaded = false; requestPending = false; if (focusGrid && items.isNotEmpty()) { gridView.setSelection(0); gridView.requestFocus() } } else { startSearch(focusGrid) } }

    /**
     * The token is taken first, so older pending results are invalidated before the new session
     * exists. Aliases go into a LinkedHashSet, keeping the provider name first and dropping exact
     * duplicates, and the add helpers also drop normalized duplicates. The grid is cleared at
     * once, and the first page is collected in the background and shown only if no newer search
     * has started.
     */
    fun startSearch(focusGrid: Boolean) { val token = requestCounter.incrementAndGet(); val query = searchQuery; val providerNorm = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(providerName); val sources = arrayListOf<SeriesSourceCursor>(); val isDoramaSelection = doramaMode || providerNorm in setOf("dorama", "doramas", "kdrama", "k drama", "k-drama"); val isAnimeSelection = animeMode || providerNorm == "anime" || providerNorm == "animes"; if (isDoramaSelection) { val aliases = LinkedHashSet<String>(); aliases.add(providerName); aliases.addAll(providerAliases); aliases.addAll(listOf("Doramas", "Dorama", "K-Drama", "KDrama", "KDramas", "Coreano", "Coreanos", "Asi\u00e1tico", "Asi\u00e1ticos", "Asian Drama", "C-Drama", "J-Drama", "Romance Coreano")); for (alias in aliases) com.pribenia.flix.VxBrowseNodeActivity.addStreamSource(this, sources, alias); for (term in listOf("dorama", "doramas", "kdrama", "k-drama", "coreano", "asiatico", "asian drama")) com.pribenia.flix.VxBrowseNodeActivity.addSearchSource(this, sources, term) } else if (isAnimeSelection) { val aliases = LinkedHashSet<String>(); aliases.add(providerName); aliases.addAll(providerAliases); aliases.addAll(listOf("Anime", "Animes", "Crunchyroll", "Anima\u00e7\u00e3o japonesa", "Japan", "Otaku")); for (alias in aliases) addStreamSource(this, sources, alias); for (term in listOf("anime", "animes", "crunchyroll")) com.pribenia.flix.VxBrowseNodeActivity.addSearchSource(this, sources, term) } else { val aliases = LinkedHashSet<String>(); aliases.add(providerName); aliases.addAll(providerAliases); if (providerNorm == "globoplay" || providerNorm == "globo play") { aliases.addAll(listOf("Globoplay", "Globo Play", "GLOBO PLAY", "GLOBOPLAY", "S\u00e9ries Globoplay", "Series Globoplay")); for (term in listOf("globoplay", "globo play")) com.pribenia.flix.VxBrowseNodeActivity.addSearchSource(this, sources, term) }; for (alias in aliases) com.pribenia.flix.VxBrowseNodeActivity.addStreamSource(this, sources, alias) }; val session = BrowseState2(providerName, query, sources); currentSession = session; sessionLoaded = true; requestPending = false; items.clear(); gridAdapter.replaceItems(emptyList()); executor.execute { val first = collectResults(session); mainHandler.post { if (token != requestCounter.get()) return@post; sessionLoaded = false; showResults(first, true, focusGrid) } } }

    /**
     * Ignores out-of-range positions such as -1. Details receive the item's name and the current
     * provider, not the item itself.
     */
    fun openDetails(position: Int) { if (position < 0 || position >= items.size) return; val item = items[position]; startActivity(Intent(this, SeriesDetailsActivity::class.java).putExtra("serie", item.nome).putExtra("category", providerName)) }

    /**
     * With replace, items and the adapter are reset to the results; otherwise results are
     * appended. For example, if 12 cards are shown with index 7 selected, appending 12 more keeps
     * index 7 selected. The session is re-cached after every update so pageCache mirrors the grid.
     */
    fun showResults(results: List<SeriesItem>, replace: Boolean, focusGrid: Boolean) { val currentSelection = gridView.selectedItemPosition.let { if (it < 0) 0 else it }; if (replace) resetCardStyles(); if (replace) items.clear(); if (results.isNotEmpty()) { items.addAll(results); if (replace) gridAdapter.replaceItems(items) else gridAdapter.appendItems(results) } else if (replace) { gridAdapter.replaceItems(emptyList()) }; cacheCurrentSession(); if (replace && focusGrid && items.isNotEmpty()) { gridView.setSelection(0); gridView.requestFocus(); hasAutoFocused = true } else if (replace && !hasAutoFocused && items.isNotEmpty()) { gridView.setSelection(0) } else if (!replace && currentSelection in items.indices) { gridView.setSelection(currentSelection) }; if (!gridView.hasFocus()) resetCardStyles(); if (categoryList.hasFocus()) refreshCategoryAdapter() }

    /**
     * Builds fresh drawables on every call. A focused card gets a 3dp stroke in the accent colour;
     * others get no stroke. Padding is 3dp on every side, and scale is always reset to 1.
     */
    fun styleCard(view: View, isFocused: Boolean) { // Usar cor de destaque do tema para borda do cartão focado (fallback azul se indisponível)
        var accentColor = try { ThemeUtils.getAccentColor(this) } catch (_: Exception) { 0xFF2F7BFF.toInt() }
        // For example, an accent of 0xFFF0F0F0 has 240 in each channel, above 235, so the blue
        // 0xFF2F7BFF replaces it.
        if (Color.red(accentColor) > 235 && Color.green(accentColor) > 235 && Color.blue(accentColor) > 235) { // se cor muito clara (provavelmente branco), usar azul padrão
            accentColor = 0xFF2F7BFF.toInt() }
        try { if (view is android.view.ViewGroup) { view.clipChildren = false; view.clipToPadding = false }; val pad = ThemeUtils.dpToPx(this, 3); view.setPadding(pad, pad, pad, pad) } catch (_: Exception) { }
        val NORMAL = GradientDrawable(); NORMAL.cornerRadius = 16f * resources.displayMetrics.density; NORMAL.setColor(Color.TRANSPARENT); NORMAL.setStroke(0, Color.TRANSPARENT)
        val FOCUSED = GradientDrawable(); FOCUSED.cornerRadius = 16f * resources.displayMetrics.density; FOCUSED.setColor(Color.TRANSPARENT); FOCUSED.setStroke(ThemeUtils.dpToPx(this, 3), accentColor)
        view.background = if (isFocused) FOCUSED else NORMAL
        view.scaleX = 1f
        view.scaleY = 1f
    }

    /**
     * Gives the header buttons the focus background from ThemeUtils with a translucent black tint.
     */
    private fun applyShadow(shadow: ImageView) {
        ThemeUtils.applyFocusBackground(shadow, this, Color.parseColor("#22000000"))
    }

    /**
     * Only the grid's current children are visited, because off-screen cards have no views and get
     * styled when they are bound and selected.
     */
    fun resetCardStyles() { for (i in 0 until gridView.childCount) { val child = gridView.getChildAt(i); styleCard(child, false) } }

    /**
     * Returns early while the first page is in flight, while a page request is pending, or once
     * the session has ended. The token is read rather than incremented, so only a newer search
     * invalidates this page, and collectResults continues from the cursors' saved offsets and
     * buffers.
     */
    fun loadNextPage() { val session = currentSession ?: return; if (sessionLoaded || requestPending || session.endReached) return; requestPending = true; val token = requestCounter.get(); executor.execute { val next = collectResults(session); mainHandler.post { requestPending = false; if (token != requestCounter.get()) return@post; if (next.isNotEmpty()) showResults(next, false, false) } } }

    // Intercala as fontes em ordem alfabética do nome normalizado, filtrando por modo e pela busca atual
    fun collectResults(session: BrowseState2): List<SeriesItem> { session.prefetched?.let { val output = it; session.prefetched = null; return output }; val output = ArrayList<SeriesItem>(12); while (output.size < 12 && !session.endReached) { for (source in session.sources) { if (source.exhausted) continue; if (source.buffer.isNotEmpty()) continue; val result = try { (source.loader as Function2<Int, Int, List<SeriesItem>>).invoke(source.offset, 24) } catch (_: Exception) { emptyList<SeriesItem>() }; if (result.isEmpty()) { source.exhausted = true; continue }; source.offset += result.size; if (result.size < 24) source.exhausted = true; val sorted = result.sortedWith(Comparator { first, second -> normalizeName(first.nome).compareTo(normalizeName(second.nome)) }); for (item in sorted) source.buffer.addLast(item) } ; if (session.sources.isEmpty()) session.endReached = true; var next: SeriesSourceCursor? = null; var nextItem: SeriesItem? = null; var nextNorm: String? = null; for (source in session.sources) { val candidate = source.buffer.peekFirst() ?: continue; val candidateNorm = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(candidate.nome); if (nextNorm == null || candidateNorm.compareTo(nextNorm) < 0) { next = source; nextItem = candidate; nextNorm = candidateNorm } }; next?.buffer?.pollFirst(); if (nextItem == null) { session.endReached = session.sources.all { it.exhausted && it.buffer.isEmpty() }; break }; val normalizedName = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(nextItem.nome); if (normalizedName.isBlank()) continue; if (animeMode && !isAnimeItem(nextItem)) continue; if (doramaMode) { val ccat = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(nextItem.category); val cname = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(nextItem.nome); val hasDoramaToken = ccat.contains("dorama") || ccat.contains("doramas") || ccat.contains("k drama") || ccat.contains("kdrama") || ccat.contains("k-drama") || ccat.contains("coreano") || ccat.contains("asiatico") || ccat.contains("asian drama") || cname.contains("dorama") || cname.contains("kdrama") || cname.contains("k drama"); if (!hasDoramaToken || isAnimeItem(nextItem)) continue }; if (session.seen.add(normalizedName)) { if (session.queryNorm.isNotBlank()) { val s = com.pribenia.flix.VxBrowseNodeActivity.normalizeName(nextItem.nome); if (s.isBlank()) continue; var score = 0; if (s == session.queryNorm) score += 1000; if (s.startsWith(session.queryNorm)) score += 500; if (s.contains(session.queryNorm)) score += 250; session.queryNorm.split(" ").filter { it.isNotBlank() }.forEach { if (s.contains(it)) score += 50 }; if (score <= 0) continue }; output.add(nextItem) } }; if (output.isEmpty()) session.endReached = session.sources.all { it.exhausted && it.buffer.isEmpty() }; return output }

    /**
     * The key combines the session's normalized category and queryNorm. Items are copied, so later
     * grid changes don't alter the snapshot. The session object itself is stored, so a restore
     * continues from the same cursors.
     */
    fun cacheCurrentSession() { val session = currentSession ?: return; val key = "${com.pribenia.flix.VxBrowseNodeActivity.normalizeName(session.category)}#${session.queryNorm}"; pageCache.put(key, CategorySnapshot2(session.category, session.queryNorm, session, ArrayList(items))) }

    /**
     * Uses a threshold of size minus 4, floored at 0. For example, with 12 items, selecting index
     * 8 or later asks for the next page.
     */
    fun maybeLoadMore(position: Int) { if (items.isEmpty()) return; val threshold = (items.size - 4).coerceAtLeast(0); if (position >= threshold) loadNextPage() }
}
