/*
 * Drives a TV-style movie browser: a category list on the left and a poster grid on the right,
 * both steered by the D-pad. Choosing a category runs selectCategory and then searchMovies, which
 * resets the paging state and hands a CategoryLoaderTask to a single-thread executor along with a
 * fresh id from requestCounter. Loaded items land in movies and in MoviePosterAdapter, and
 * updateResultsHint and decorateHint build the summary line. Categories that match an adult
 * keyword stay locked until requestAdultUnlock accepts the PIN and adds the name to
 * hiddenCategories, and onPause and onResume empty that set again. Highlight state is repainted by
 * hand on visible children in updateCategoryHighlight and updateMovieHighlight.
 */
package com.pribenia.flix

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * The 0 passed to LocalizedActivity is handed on unchanged; its meaning is defined by that base
 * class.
 */
class MoviesActivity : LocalizedActivity(0) {
    // UI principal
    lateinit var listCategorias: ListView
    /**
     * Grid focus, selection and checked state are all driven from code in focusMovie and
     * updateMovieHighlight, because the grid blocks focus for its children.
     */
    lateinit var gridFilmes: GridView
    lateinit var inputBuscar: EditText
    lateinit var txtBuscarHint: TextView
    lateinit var txtEmpty: TextView
    lateinit var btnUpdateHome: ImageButton
    lateinit var btnConfigHome: ImageButton
    lateinit var btnAgendarDescanso: ImageButton
    lateinit var btnSerie: ImageButton
    lateinit var btnFilme: ImageButton
    lateinit var btnTV: ImageButton

    // Adapters
    lateinit var categoriasAdapter: ContentListAdapter
    lateinit var filmesAdapter: MoviePosterAdapter
    lateinit var repo: CatalogDatabase

    // Estado
    @JvmField var isAdultMode = false
    /**
     * totalItems and loadedPages are reset to 0 by clearMovies, and updateResultsHint reads
     * totalItems to choose between "Sem itens" and the "shown of total" text.
     */
    @JvmField var totalItems = 0
    @JvmField var loadedPages = 0
    @JvmField var hasMoreItems = false
    @JvmField var pendingReload = false
    @JvmField var isLoadingPage = false

    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    @JvmField val scrollHandler = Handler(Looper.getMainLooper())
    val searchHandler = Handler(Looper.getMainLooper())
    @JvmField val focusHandler = Handler(Looper.getMainLooper())

    @JvmField val categorias = ArrayList<String>()
    val categoryMap = LinkedHashMap<String, Any>()
    var categoryFilter = ""
    @JvmField var lastQuery = ""
    /**
     * Index into categorias, with -1 meaning none chosen; lookups use getOrNull, so -1 resolves to
     * an empty category name, which is never locked.
     */
    @JvmField var selectedCategory = -1
    /**
     * Last grid position applied by focusMovie or updateMovieHighlight. currentMoviePosition
     * prefers it over the grid's own selection while it is inside the adapter's range.
     */
    @JvmField var focusIndex = -1

    @JvmField val movies = ArrayList<MovieItem2>()

    /**
     * Despite the name, this holds the categories unlocked by PIN in this session:
     * requestAdultUnlock adds to it and isCategoryUnlocked checks it without regard to case. It is
     * emptied on pause, resume and destroy, so each return to the screen locks adult categories
     * again.
     */
    @JvmField val hiddenCategories = HashSet<String>()

    /**
     * Every reloadMovies and searchMovies takes a new value with incrementAndGet and passes it to
     * its loader task. The refresh button reuses the current value through get() instead.
     */
    @JvmField val requestCounter = AtomicInteger(0)

    @JvmField var pendingIndex = -1

    /**
     * Stays null until the first onResume, so the first resume never counts as an access change.
     */
    var adultAccessLast: Boolean? = null

    // Cache LRU por categoria
    @JvmField val COLUMNS_DEFAULT = 40
    /**
     * Both adjustGridLayout and the grid's numColumns read this, so changing the column count
     * means updating it before the next layout pass.
     */
    @JvmField var columns = 4            // quantidade de colunas do grid de filmes
    @JvmField val PAGE_SIZE = 12
    val CACHE_LIMIT = 20       // máximo de categorias mantidas no cache LRU
    /**
     * The third argument true makes this LinkedHashMap keep access order, so the iterator in
     * putCache yields the least recently used category first.
     */
    @JvmField val cacheLru = LinkedHashMap<String, CategoryPayload2>(20, 0.75f, true)

    // Cache leve
    @JvmField val loadedKeys = HashSet<String>()
    /**
     * cacheMap and recentCache are ConcurrentHashMaps, so loader threads and the main thread can
     * touch them without the locks that cacheLru needs.
     */
    @JvmField val cacheMap = ConcurrentHashMap<String, Boolean>()
    @JvmField val recentCache = ConcurrentHashMap<String, Int>()

    /**
     * A single-thread executor runs loader tasks one at a time in submission order. Being lazy, it
     * is created by the first reloadMovies, and onDestroy shuts it down.
     */
    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    val glideOptions by lazy { ServiceFactory.imageOptionsThumb.invoke() as RequestOptions }
    val glideRgb by lazy { ServiceFactory.imageOptionsRgbLarge.invoke() as RequestOptions }


    @JvmField var searchPending = ""
    @JvmField var searchText = ""
    @JvmField var currentCategory = ""
    @JvmField var currentQuery = ""

    @JvmField var focusedMovie = -1

    @JvmField var pressStartTime = 0L
    @JvmField var longPressDone = false
    @JvmField var lastSearchTime = 0L
    /**
     * While true, updateMovieHighlight paints nothing and only stores the requested position in
     * pendingFocusIndex.
     */
    @JvmField var gridLocked = false
    @JvmField var focusGridPending = false
    @JvmField var pendingFocusIndex = -1
    @JvmField val longPressHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen awake and hides the status bar, since the screen is watched rather than
        // touched.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_movies)

        getSharedPreferences("player", MODE_PRIVATE)
        repo= CatalogDatabase(this)
        ContentAccess.refresh(this)

        try {
            val bgImageView = findViewById<ImageView>(R.id.screen_bg)

            Glide.with(this)
                .load(DeviceProfileUtils.backgroundImageUrl)
                .apply(glideOptions).into(bgImageView)
        } catch (_: Exception) {
        }

        try {
            val backLogo = findViewById<ImageView>(R.id.back_gesture_logo)
            if (backLogo != null) {
                try {
                    backLogo.visibility = View.VISIBLE
                    PanelBranding.loadLogo(backLogo.context, backLogo, false)
                } catch (_: Exception) {
                    backLogo.setImageResource(R.drawable.ic_app_logo)
                }
            }
        } catch (_: Exception) {
        }

        findViewById<ImageView>(R.id.set_btn).setOnClickListener {
            ServerSessionManager.openPanelSection(this, "home")
        }

        // Campo de busca oculto; a busca é aberta pela barra de busca
        inputBuscar  = findViewById(R.id.input_buscar)
        txtBuscarHint= findViewById(R.id.txt_buscar_hint)
        try {
            inputBuscar.visibility = View.GONE
            inputBuscar.isFocusable = false
            inputBuscar.isFocusableInTouchMode = false

            // Clique na lupa abre popup de busca
            val openSearch = MoviesClickListener(this, 2)

            val searchBar = findViewById<View>(R.id.search_bar_container)
            searchBar.visibility = View.VISIBLE
            searchBar.isFocusable = true
            searchBar.isFocusableInTouchMode = true
            searchBar.isClickable = true
            searchBar.setOnClickListener(openSearch)
            searchBar.setOnKeyListener(MoviesKeyListener(this, 3))

            findViewById<View>(R.id.search_icon)?.apply {
                isClickable = true
                setOnClickListener(
                    openSearch
                )
            }
        } catch (_: Exception) {
        }

        listCategorias= findViewById(R.id.list_categorias)
        gridFilmes    = findViewById(R.id.grid_filmes)
        txtEmpty      = findViewById(R.id.txt_empty)
        btnUpdateHome = findViewById(R.id.btn_update_home)
        btnConfigHome = findViewById(R.id.btn_config_home)
        btnAgendarDescanso = findViewById(R.id.btn_agendar_descanso)
        btnSerie      = findViewById(R.id.btn_serie)
        btnFilme      = findViewById(R.id.btn_filme)
        btnTV         = findViewById(R.id.btn_tv)

        // Topbar
        btnUpdateHome.setOnClickListener {
            // Refresh order: repeat the last query, then any text left in the hidden field, and
            // only then reload the full catalogue. The first two reuse the current request id
            // rather than taking a new one.
            if (!lastQuery.isNullOrEmpty()) {
                loadPrefillData(lastQuery, requestCounter.get())
            } else {
                val q = inputBuscar.text?.toString() ?: ""
                if (q.isNotBlank()) {
                    loadPrefillData(q, requestCounter.get())
                } else {
                    reloadMovies()
                }
            }
        }

        btnConfigHome.setOnClickListener {
            SettingsDialogs.showSettingsDialog(this) {
                onAccessRulesChanged()
            }
        }
        btnAgendarDescanso.setOnClickListener(MoviesClickListener(this, 5))

        btnSerie.setOnClickListener {
            startActivity(Intent(this, SeriesActivity::class.java))
        }
        btnFilme.setOnClickListener {
            startActivity(Intent(this, MoviesActivity::class.java))
        }
        btnTV.setOnClickListener {
            startActivity(Intent(this, LiveActivity::class.java))
        }

        // Adapters
        categoriasAdapter= ContentListAdapter(this, 1)
        listCategorias.adapter = categoriasAdapter

        filmesAdapter = MoviePosterAdapter(this, ArrayList())
        gridFilmes.adapter = filmesAdapter
        columns = 4
        gridFilmes.numColumns = 4
        try {
            columns = 4

            val params = listCategorias.layoutParams
            // Narrows the category column to 116 dp with 3 dp gaps. Items are not focusable on
            // their own, so the ListView takes D-pad keys and moves its own selection.
            params.width = dp(116)
            listCategorias.layoutParams = params
            listCategorias.dividerHeight = dp(3)
            listCategorias.setClipToPadding(false)
            listCategorias.setClipChildren(false)
            listCategorias.isFocusable = true
            listCategorias.isFocusableInTouchMode = false
            listCategorias.itemsCanFocus = false
            listCategorias.choiceMode = ListView.CHOICE_MODE_SINGLE

            val grid = gridFilmes
            grid.setNumColumns(columns)
            grid.horizontalSpacing = dp(3)
            grid.verticalSpacing = dp(3)
            grid.setPadding(dp(3), dp(3), dp(3), dp(3))
            grid.setClipToPadding(false)
            grid.setClipChildren(false)
            grid.isFocusable = true
            grid.isFocusableInTouchMode = false
            // FOCUS_BLOCK_DESCENDANTS keeps focus on the GridView itself, so D-pad moves change
            // the grid selection instead of focusing poster views.
            grid.descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            grid.choiceMode = 1 // CHOICE_MODE_SINGLE

            // Links the two panes so D-pad left from the grid reaches the category list and right
            // from the list reaches the grid.
            grid.setNextFocusLeftId(R.id.list_categorias)
            listCategorias.nextFocusRightId = grid.id

            grid.setSmoothScrollbarEnabled(true)
            grid.setFastScrollEnabled(false)

            // The grid has no size until its first layout, and adjustGridLayout returns early
            // below a minimum size. Running it after posting and on every global layout recomputes
            // card sizes once real dimensions exist and again after any resize.
            grid.post {
                adjustGridLayout()
            }
            grid.viewTreeObserver.addOnGlobalLayoutListener {
                adjustGridLayout()
            }
        } catch (_: Exception) {
        }

        // Ajustes de rolagem e cache do grid
        try {
            // The options below each sit in their own try, so a failure in one does not skip the
            // rest. Together they turn off overscroll glow, fading edges and scroll caching for
            // the grid.
            gridFilmes.overScrollMode = View.OVER_SCROLL_NEVER
        } catch (_: Exception) {
        }
        try {
            gridFilmes.isVerticalFadingEdgeEnabled = false
        } catch (_: Exception) {
        }
        try {
            gridFilmes.isHorizontalFadingEdgeEnabled = false
        } catch (_: Exception) {
        }
        try {
            gridFilmes.setFadingEdgeLength(0)
        } catch (_: Exception) {
        }
        try {
            gridFilmes.isSmoothScrollbarEnabled = false
        } catch (_: Exception) {
        }
        try {
            gridFilmes.isScrollingCacheEnabled = false
        } catch (_: Exception) {
        }
        try {
            gridFilmes.isAnimationCacheEnabled = false
        } catch (_: Exception) {
        }
        try {
            gridFilmes.isAlwaysDrawnWithCacheEnabled = false
        } catch (_: Exception) {
        }
        try {
            gridFilmes.cacheColorHint = Color.TRANSPARENT
        } catch (_: Exception) {
        }

        ThemeUtils.instance.applyTheme(this, true)

        run {
            val lg = findViewById<ImageView>(R.id.logo)
            if (lg != null) {
                try {
                    lg.visibility = View.VISIBLE
                    PanelBranding.loadLogo(lg.context, lg, false)
                } catch (_: Exception) {
                    try {
                        lg.setImageResource(R.drawable.ic_app_logo)
                    } catch (_: Exception) {
                    }
                }
            }
        }

        // Listeners
        gridFilmes.setOnScrollListener(ScrollListener3(this, 3))

        //  inicia completamente vazio
        try {
            inputBuscar.setText("")
            txtBuscarHint.text = ""
        } catch (_: Exception) {
        }

        // Imagem de fundo
        try {
            // Loads a tiny thumbnail first (3 percent size) and then the full centre-cropped
            // background. On failure the image is cleared instead of leaving a stale one.
            val bgImage = findViewById<ImageView>(R.id.screen_bg)
            bgImage.visibility = View.VISIBLE
            bgImage.alpha = 1.0f
            Glide.with(this).load(DeviceProfileUtils.backgroundImageUrl).dontAnimate()
                .thumbnail(0.03f).centerCrop().into(bgImage)
        } catch (_: Exception) {
            try {
                findViewById<ImageView>(R.id.screen_bg).setImageDrawable(null)
            } catch (_: Exception) {
            }
        }

        // Inicializa categorias ocultas
        hiddenCategories.clear()

        // Key listeners

        inputBuscar.setOnKeyListener(MoviesKeyListener(this, 0))

        inputBuscar.addTextChangedListener(SearchTextWatcher(this, 4))


        listCategorias.onItemClickListener = MoviesItemClickListener(this, 0)

        listCategorias.onItemSelectedListener = MoviesSpinnerListener(this, 0)
        listCategorias.setOnKeyListener(MoviesKeyListener(this, 1))

        gridFilmes.onItemSelectedListener = MoviesSpinnerListener(this, 1)
        gridFilmes.onItemClickListener = MoviesItemClickListener(this, 1)

        listCategorias.onFocusChangeListener = MoviesFocusListener(this, 0)
        gridFilmes.onFocusChangeListener = MoviesFocusListener(this, 1)
        gridFilmes.setOnKeyListener(MoviesKeyListener(this, 2))


        // Starts the first catalogue load. Then pending search-handler work is cleared before
        // ProgressPoller is posted, so only one poller chain runs on that handler.
        reloadMovies()

        searchHandler.removeCallbacksAndMessages(null)
        searchHandler.post(ProgressPoller(this, 13))

    }
    /** Recalcula o tamanho dos cards do grid pela área disponível */

    fun adjustGridLayout() {
        try {
            val grid = gridFilmes
            // Usable size excludes padding. Example at density 2 with a 1600x700 px grid and 6 px
            // padding on each side: w=1588 and h=688, which clears the 640 and 440 px minimums.
            // With 4 columns and 6 px gaps, colW=(1588-18)/4=392 and cardH=(688-6)/2=341, so
            // posterH=341-48=293.
            val w =
                grid.width - grid.paddingLeft - grid.paddingRight
            val h =
                grid.height - grid.paddingTop - grid.paddingBottom
            if (w <= dp(320) || h <= dp(220)) return

            val hs = grid.horizontalSpacing.takeIf { it > 0 } ?: dp(3)
            val vs = grid.verticalSpacing.takeIf { it > 0 } ?: dp(3)
            val colW = ((w - (columns - 1) * hs) / columns).coerceAtLeast(dp(112))
            // Card height is sized so that exactly two rows fit the visible height. Each card
            // keeps at least 165 dp, and the poster keeps at least 142 dp after a 24 dp title
            // strip.
            val vis = 2
            val cardH = ((h - (vis - 1) * vs) / vis).coerceAtLeast(dp(165))
            val posterH = (cardH - dp(24)).coerceAtLeast(dp(142))

            filmesAdapter.setCardSizes(colW, cardH, posterH)
            grid.invalidateViews()
        } catch (_: Exception) {
        }
    }

    /**
     * A locked category opens the PIN dialog and sends the open through ActivityActionTask, so it
     * runs only after a correct code. The position check comes after the lock check, so a dialog
     * can appear even for a position that turns out invalid.
     */
    fun openSelectedCategoryItem(position: Int) {
        val category = categorias.getOrNull(selectedCategory).orEmpty()

        if (isCategoryLocked(category)) {
            requestAdultUnlock(category, ActivityActionTask(position, this, category))
            return
        }
        if (position !in movies.indices) return

        openMovieDetails(position, category)
    }

    fun openMovieDetails(position: Int, category: String) {
        if (position !in movies.indices) return
        // Storing the position lets onResume refocus the same poster when the user returns from
        // the launched screen.
        focusedMovie = position
        val selected = movies[position]

        // Items under "Continuar assistindo" open the player directly. Every other category goes
        // through the details screen.
        if (category == "Continuar assistindo") {
            startActivity(
                Intent(this, PlayerActivity::class.java).apply {
                    putExtra("title", selected.name.orEmpty())
                    putExtra("url", selected.url.orEmpty())
                    putExtra("logo", selected.logo.orEmpty())
                    putExtra("isFullScreen", true)
                }
            )
            return
        }

        startActivity(
            Intent(this, MovieDetailsActivity::class.java).apply {
                putExtra("title", selected.name.orEmpty())
                putExtra("url", selected.url.orEmpty())
                putExtra("logo", selected.logo.orEmpty())
                putExtra("movie_id", selected.movieId.orEmpty())
                // movie_id and stream_id both carry movieId. A rating is attached only when
                // tmdbRating converts to a positive float, so a missing or zero rating leaves the
                // extra absent.
                putExtra("stream_id", selected.movieId.orEmpty())
                putExtra("movie_pos", position)
                putExtra("category", selected.category.orEmpty())
                selected.tmdbRating?.toFloat()?.takeIf { it > 0f }?.let { putExtra("rating", it) }
            }
        )
    }

    /**
     * Rounded card background: a brighter fill and a 2 dp white border when selected, otherwise a
     * faint fill and a 1 dp translucent border.
     */
    fun createFocusBackground(selected: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = dp(14).toFloat()
            setColor(if (selected) Color.argb(72, 255, 255, 255) else Color.argb(28, 255, 255, 255))
            setStroke(
                dp(if (selected) 2 else 1),
                if (selected) Color.WHITE else Color.argb(42, 255, 255, 255)
            )
        }
    }

    /** Reset de estado do long-press */
    fun resetLongPress() {
        // Cancels any pending long-press callback and clears the press bookkeeping. The hint is
        // refreshed only outside adult mode.
        longPressHandler.removeCallbacksAndMessages(null)
        pendingIndex = -1
        pressStartTime = 0L
        longPressDone = false

        if (!isAdultMode) {
            updateResultsHint(this)
        }
    }

    /** Recarrega filmes */
    fun reloadMovies() {
        // The new id is taken before anything is queued, so the UI action posted here and the
        // MovieLoadTask both run under the newest request number.
        val requestId = requestCounter.incrementAndGet()
        uiHandler.post(MoviesActivityAction(this, 3))

        executor.execute(MovieLoadTask(this, requestId, 0))
    }

    /** Repete a busca pelo texto, com o id de requisição dado */
    fun loadPrefillData(query: String, requestId: Int) {
        // Marks the current category with the "__BUSCA__" prefix plus the query text, so the
        // category-loading task in mode 1 treats it as a text search.
        currentCategory = "__BUSCA__$query"
        executor.execute(CategoryLoaderTask(this, query, requestId, 1))
    }

    /** Devolve o foco à lista de categorias, na categoria escolhida */
    fun scheduleRefresh() {
        // scheduleRefresh and postUiRefresh post the same action on the main thread, so either can
        // be called from a worker thread.
        uiHandler.post(MoviesActivityAction(this, 7))
    }

    /**
     * Sets both the category and the query to the category name and clears lastQuery, so the
     * refresh button afterwards reloads the full catalogue instead of repeating an older text
     * search.
     */
    fun searchMovies(category: String) {
        currentCategory = category
        currentQuery = category
        lastQuery = ""
        hasMoreItems = false

        // A locked category empties the grid and shows the lock hint without taking a request id,
        // so nothing is loaded until it is unlocked.
        if (isCategoryLocked(category)) {
            clearMovies()
            filmesAdapter.setShowProgress(false)
            filmesAdapter.setMovies(emptyList())
            txtBuscarHint.text = decorateHint("")
            return
        }

        // The new id is taken before the grid is cleared. A task started earlier still holds its
        // older id, which is not the current counter value.
        val requestId = requestCounter.incrementAndGet()
        searchPending = category

        clearMovies()
        filmesAdapter.setShowProgress(false)
            filmesAdapter.setMovies(emptyList())
            updateResultsHint(this)


        executor.execute(CategoryLoaderTask(this, category, requestId, 0))
    }


    /**
     * A category that names adult content and has been unlocked keeps every item. Anywhere else,
     * items whose name or category AdultAccess flags as adult are dropped.
     */
    fun filterHiddenMovies(category: String, list: List<MovieItem2>): List<MovieItem2> =
        if (AdultAccess.containsAdultKeyword(category) && category.isCategoryUnlocked()) {
            list
        } else {
            list.filterNot { AdultAccess.isAdultContent(it.name, it.category) }
        }

    fun postUiRefresh() {
        uiHandler.post(MoviesActivityAction(this, 7))
    }

    /** Posição atual do grid: foco salvo, seleção, item marcado ou o primeiro */
    fun currentMoviePosition(): Int {
        // Fallback order: saved focusIndex, then the grid's selection, then its checked item, then
        // 0. Example: with 10 items, focusIndex -1 and no selection, a checked item of 3 returns
        // 3. The result is always clamped to 0..size-1, and -1 is returned only when the adapter
        // is empty.
        val size = filmesAdapter.items.size
        if (size <= 0) return -1
        var position = gridFilmes.selectedItemPosition
        val checked = gridFilmes.checkedItemPosition
        if (focusIndex in 0 until size) {
            position = focusIndex
        } else if (position !in 0 until size) {
            position = if (checked in 0 until size) checked else 0
        }
        return position.coerceIn(0, size - 1)
    }

    /**
     * Resets paging counters and the local list only. The adapter keeps its items until the caller
     * calls setMovies.
     */
    fun clearMovies() {
        loadedPages = 0; totalItems = 0; pendingReload = false
        movies.clear()    }

    /**
     * An out-of-range index is ignored. The highlight is updated before the lock check, so a
     * locked category still shows as selected while its grid stays empty.
     */
    fun selectCategory(index: Int) {
        if (index !in categorias.indices) return
        selectedCategory = index
        val category = categorias[index]
        currentCategory = category

        updateCategoryHighlight()

        if (isCategoryLocked(category)) {
            clearMovies()
            filmesAdapter.setShowProgress(false)
            filmesAdapter.setMovies(emptyList())
            txtBuscarHint.text = decorateHint("")
            return
        }

        searchMovies(category)
    }


    /**
     * Clamps the request to the adapter range. For example, position 15 with 10 items focuses 9.
     * It also sets focus, selection, checked state and the adapter's selected position before
     * repainting the outline.
     */
    fun focusMovie(position: Int) {
        val total = filmesAdapter.items.size
        if (total <= 0) return
        val safe = position.coerceIn(0, total - 1)
        focusIndex = safe
        try {
            gridFilmes.requestFocus()
            gridFilmes.setSelection(safe)
            gridFilmes.setItemChecked(safe, true)
            filmesAdapter.selectedPosition = safe
        } catch (_: Exception) {
        }
        updateMovieHighlight(safe)
    }

    /**
     * Re-reads access rules and then, 350 ms later, posts MoviesActivityAction with code 0. A
     * failed refresh is swallowed, so the delayed action still runs.
     */
    fun onAccessRulesChanged() {
        try {
            ContentAccess.refresh(this)
        } catch (_: Throwable) {
        }
        uiHandler.postDelayed(MoviesActivityAction(this, 0), 350)
    }

    /**
     * Back from the grid only moves focus to the categories. From anywhere else it opens the
     * panel's home section.
     */
    override fun onBackPressed() {
        resetLongPress()
        if (gridFilmes.hasFocus()) {
            listCategorias.requestFocus()
        } else {
            ServerSessionManager.openPanelSection(this, "home")
        }
    }

    /**
     * Posted callbacks are removed first so none run against a half-torn-down screen. Then the
     * worker pools are shut down with shutdownNow, which interrupts running tasks, and the caches
     * are emptied. super.onDestroy comes last.
     */
    override fun onDestroy() {
        searchHandler.removeCallbacksAndMessages(null)
        scrollHandler.removeCallbacksAndMessages(null)
        uiHandler.removeCallbacksAndMessages(null)
        longPressHandler.removeCallbacksAndMessages(null)
        focusHandler.removeCallbacksAndMessages(null)
        synchronized(hiddenCategories) { hiddenCategories.clear() }
        try {
            executor.shutdownNow()
        } catch (_: Exception) {
        }
        // cacheLru is a plain LinkedHashMap, so it is cleared under the same lock that putCache
        // uses.
        synchronized(cacheLru) {
            cacheLru.clear()
        }
        loadedKeys.clear()
        cacheMap.clear()
        try {
            filmesAdapter.items.clear()
            filmesAdapter.imageUrls.clear()
            filmesAdapter.requestedUrls.clear()
            filmesAdapter.resolvedKeys.clear()
            filmesAdapter.ratings.clear()
            filmesAdapter.imageViews.clear()
            filmesAdapter.lastPreloadIndex = -1
            try {
                filmesAdapter.primaryExecutor.shutdownNow()
            } catch (_: Exception) {
            }
            filmesAdapter.imageExecutor.shutdownNow()
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Clearing the unlocked set here relocks adult categories as soon as the screen leaves the
     * foreground. notifyDataSetChanged lets the list redraw their state.
     */
    override fun onPause() {
        super.onPause()
        synchronized(hiddenCategories) { hiddenCategories.clear() }
        categoriasAdapter.notifyDataSetChanged()
    }

    /**
     * A change in the adult-content setting since the last resume forces a full reload and skips
     * the rest of this method.
     */
    override fun onResume() {
        super.onResume()
        val nowAdult = AdultAccess.isAdultContentEnabled(this)
        val accessChanged = (adultAccessLast != null) && (adultAccessLast != nowAdult)
        adultAccessLast = nowAdult
        RemoteMessageChecker.checkRemoteMessages(this)

        ContentAccess.refresh(this)

        synchronized(hiddenCategories) { hiddenCategories.clear() }
        categoriasAdapter.notifyDataSetChanged()

        if (accessChanged) {
            reloadMovies()
            return
        }

        // If the selected category is locked again after the unlocked set was cleared, its posters
        // are removed and the lock hint is shown.
        val cat = categorias.getOrNull(selectedCategory).orEmpty()
        if (isCategoryLocked(cat)) {
            clearMovies()
            filmesAdapter.setShowProgress(false)
            filmesAdapter.setMovies(emptyList())
            txtBuscarHint.text = decorateHint("")
        }

        // With a remembered poster and loaded items, MoviesActivityAction code 2 is posted 40 ms
        // later. Without them the hint is refreshed now.
        if (focusedMovie >= 0 && movies.isNotEmpty()) {
            uiHandler.postDelayed(MoviesActivityAction(this, 2), 40)
        } else {
            updateResultsHint(this)
        }
    }

    /**
     * The lock message replaces any base text. The continue-watching list adds the hold-OK-for-3s
     * removal tip in front. For example, a base of "Mostrando 12 de 40" becomes the tip followed
     * by " • Mostrando 12 de 40".
     */
    fun decorateHint(base: String): String {
        val category = categorias.getOrNull(selectedCategory).orEmpty()
        if (isCategoryLocked(category)) {
            return "🔒 Conteúdo bloqueado (aperte OK para liberar)"
        }
        if (category == "Continuar assistindo" && !isAdultMode) {
            return if (base.isNotBlank()) "Segure OK por 3s no filme para remover da lista • $base" else "Segure OK por 3s no filme para remover da lista"
        }
        return base
    }

    /**
     * Only names that match an adult keyword can be locked. Such a category stays locked until its
     * name appears in hiddenCategories.
     */
    fun isCategoryLocked(category: String): Boolean {
        if (!AdultAccess.containsAdultKeyword(category)) return false
        return !category.isCategoryUnlocked()
    }

    fun String.isCategoryUnlocked(): Boolean {
        // The empty check runs without the lock. The case-insensitive match then runs inside
        // synchronized, because other methods change the set under the same lock.
        if (hiddenCategories.isEmpty()) return false
        return synchronized(hiddenCategories) { hiddenCategories.any { it.equals(this, ignoreCase = true) } }
    }

    /**
     * Does nothing beyond a toast unless adult content is on and a PIN of 4 to 12 characters is
     * stored. The input's LengthFilter of 12 matches that upper bound.
     */
    fun requestAdultUnlock(category: String, onUnlocked: () -> Any?) {
        if (!AdultAccess.isAdultContentEnabled(this)) {
            Toast.makeText(this, "Ative o conteúdo adulto em Google TV Settings", Toast.LENGTH_SHORT).show()
            return
        }

        val pin = AdultAccess.getAdultPin(this)
        if (pin.length !in 4..12) {
            Toast.makeText(
                this,
                "Defina um código adulto de 4 a 12 dígitos em Google TV Settings",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24, 18, 24, 6)
        }

        val label = TextView(this).apply {
            text = "Digite o código adulto para liberar:"
            setTextColor(Color.WHITE)
            textSize = 14f
        }

        val categoryInfo = TextView(this).apply {
            text = category
            setTextColor(ThemeUtils.getAccentColor(this@MoviesActivity))
            textSize = 13f
            setPadding(0, 6, 0, 12)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        val pinInput = EditText(this).apply {
            hint = "Código adulto"
            setTextColor(Color.WHITE)
            setHintTextColor(Color.GRAY)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            setSingleLine(true)
            filters = arrayOf(InputFilter.LengthFilter(12))
        }

        layout.addView(label)
        layout.addView(categoryInfo)
        layout.addView(pinInput)

        val dialog = AlertDialog.Builder(this)
            .setTitle("Categoria adulta bloqueada")
            .setView(layout)
            .setCancelable(true)
            .setPositiveButton("Liberar", null)
            .setNegativeButton("Cancelar", null)
            .create()

        dialog.show()

        // The positive button listener is replaced after show(), since getButton returns the
        // button only once the dialog is shown. Doing so also stops the dialog from closing on a
        // wrong code. A match adds the category to the unlocked set, dismisses the dialog and then
        // runs onUnlocked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (pinInput.text?.toString() == pin) {
                synchronized(hiddenCategories) { hiddenCategories.add(category) }
                categoriasAdapter.notifyDataSetChanged()
                dialog.dismiss()
                onUnlocked()
            } else {
                Toast.makeText(this, "Código adulto inválido", Toast.LENGTH_SHORT).show()
            }
        }

        // Focus is moved to the PIN field 50 ms later, after the dialog window has appeared.
        uiHandler.postDelayed(EditTextFocusRunnable(pinInput, 3), 50)
    }

    /**
     * Inserts or refreshes the entry and then evicts from the head, which is the least recently
     * accessed, until at most CACHE_LIMIT remain. Adding a 21st category drops exactly one entry.
     */
    fun putCache(key: String, payload: CategoryPayload2) {
        synchronized(cacheLru) {
            cacheLru[key] = payload
            while (cacheLru.size > CACHE_LIMIT) {
                val it = cacheLru.entries.iterator()
                if (it.hasNext()) {
                    it.next(); it.remove()
                } else break
            }
        }
    }

    /** Atualiza foco/seleção visual das categorias */
    fun updateCategoryHighlight() {
        // Only visible rows are repainted, matched by firstVisiblePosition plus child index. While
        // the list has focus the ListView selection wins, otherwise the stored selectedCategory is
        // used. On any error the adapter is asked to redraw everything.
        try {
            val first = listCategorias.firstVisiblePosition
            var selectedPos =
                listCategorias.selectedItemPosition.takeIf { it >= 0 } ?: selectedCategory
            if (!listCategorias.hasFocus()) {
                selectedPos = selectedCategory
            }
            for (i in 0 until listCategorias.childCount) {
                val view = listCategorias.getChildAt(i) ?: continue
                val pos = first + i
                val selected = (pos == selectedPos)
                view.background = createFocusBackground(selected)
                view.isSelected = selected
                view.isActivated = selected
                view.scaleX = 1f
                view.scaleY = 1f
                view.findViewById<TextView?>(R.id.category_name)
                    ?.let { tv ->
                        tv.isSelected = selected
                    }
            }
        } catch (_: Exception) {
            try {
                categoriasAdapter.notifyDataSetChanged()
            } catch (_: Exception) {
            }
        }
    }

    /** Atualiza highlight dos itens visíveis da grade de filmes */
    fun updateMovieHighlight(position: Int) {
        // Com o grid bloqueado, guarda a posição para aplicar depois
        if (gridLocked) {
            // The deferred position waits in pendingFocusIndex while the grid is locked and is
            // applied once it is unlocked.
            pendingFocusIndex = position
            return
        }
        try {
            val total = filmesAdapter.items.size
            val targetIndex =
                if (position < 0) -1 else position.takeIf { it >= 0 } ?: gridFilmes.selectedItemPosition
            // A negative position clears the highlight. A card is outlined only while the grid
            // holds focus and the index lies within the adapter, otherwise selectedIndex is -1 and
            // every card is drawn unselected.
            val selectedIndex =
                if (gridFilmes.hasFocus() || currentFocus == gridFilmes) {
                    val safe = targetIndex
                    if (safe !in 0..<total) -1 else safe
                } else -1

            try {
                filmesAdapter.selectedPosition = selectedIndex
            } catch (_: Exception) {
            }

            val first = gridFilmes.firstVisiblePosition
            for (i in 0 until gridFilmes.childCount) {
                val view = gridFilmes.getChildAt(i) ?: continue
                val pos = first + i
                val selected = (pos == selectedIndex)

                val card = view.findViewById<FrameLayout?>(R.id.card_layout)
                if (view is FrameLayout) view.foreground = null

                view.isSelected = selected
                view.isActivated = selected
                card?.isSelected = selected
                card?.isActivated = selected
                view.findViewById<TextView?>(R.id.movie_title)
                    ?.let { tv -> tv.isSelected = selected }

                // Sem animacao de escala no card inteiro.
                view.animate().cancel()
                view.scaleX = 1f
                view.scaleY = 1f

                // The white 4 dp rounded stroke sits on the card's foreground, so it is drawn over
                // the poster without changing layout. Elevation and translationZ of 8 dp raise the
                // same card.
                card?.let { cardView ->
                    cardView.foreground = if (selected) {
                        GradientDrawable().apply {
                            cornerRadius = dp(20).toFloat()
                            setColor(Color.TRANSPARENT)
                            setStroke(dp(4), Color.WHITE)
                        }
                    } else {
                        null
                    }
                }

                view.elevation = if (selected) dp(8).toFloat() else 0f
                view.translationZ = if (selected) dp(8).toFloat() else 0f
            }

                        // focusIndex is updated only for a real highlight, so losing focus keeps
                        // the last position for currentMoviePosition.
                        if (selectedIndex >= 0) {
                            focusIndex = selectedIndex
                        }
        } catch (_: Exception) {
            try {
                gridFilmes.invalidateViews()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Converts dp to pixels and truncates toward zero. For example, at density 1.5, dp(3) gives 4.
     */
    fun dp(value: Int): Int = (resources.displayMetrics.density * value).toInt()

    companion object {
        const val STATE_NONE = 0

        /** Atualiza o texto de resumo da busca */
        @JvmStatic
        fun updateResultsHint(activity: MoviesActivity) {
            // With the query fixed empty, the result is "Sem itens" when totalItems is 0 or less,
            // otherwise "Mostrando shown de total", for example "Mostrando 12 de 40". decorateHint
            // then adds any lock or removal text.
            val shown = activity.movies.size
            val total = activity.totalItems
            val query = ""
            var hint = ""
            if (total > 0 || query.isBlank()) {
                hint = if (total <= 0) {
                    "Sem itens"
                } else if (query.isBlank()) {
                    "Mostrando $shown de $total"
                } else {
                    " \u2022 $shown/$total"
                }
            }
            activity.txtBuscarHint.text = activity.decorateHint(hint)
        }

        /** Texto em minúsculas, sem acentos nem símbolos, com espaços simples */
        @JvmStatic
        fun normalizeForSearch(text: String): String {
            // Example: "  Ação & Aventura!" is lowercased, split by NFD so the accents can be
            // stripped to give "acao & aventura!", then each non-alphanumeric character becomes a
            // space, and collapsing and trimming leaves "acao aventura". If a regex or normalizer
            // call throws, only trimming and lowercasing are applied.
            return try {
                val lower = text.trim().lowercase(Locale.getDefault())
                val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
                val noAccents = Regex("[\\p{InCombiningDiacriticalMarks}]").replace(decomposed, "")
                val alnum = Regex("[^a-z0-9 ]").replace(noAccents, " ")
                Regex("\\s+").replace(alnum, " ").trim()
            } catch (_: Exception) {
                text.trim().lowercase()
            }
        }

        // Only the favourites entry and the continue-watching list count as special. Every other
        // name, including the empty string, is regular.
        @JvmStatic
        fun isRegularCategory(category: String): Boolean =
            category != "\u2b50 Favoritos" && category != "Continuar assistindo"
    }
}
