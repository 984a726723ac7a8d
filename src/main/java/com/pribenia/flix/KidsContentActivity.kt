package com.pribenia.flix

import R.DispatchTask
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Kids catalog: the kids categories (CatalogDatabase.isKidsCategory) on the left, their movies and
 * series in a paged grid. "Todos" pages from the database (TODOS_PAGED), a search pages its
 * matches (SEARCH_PAGED), any other category pages the list kept in cachedByCategory (MEMORY).
 * The whole list is cached as JSON in kids_home_cache and rebuilt by BackgroundJob kind 3.
 */
class KidsContentActivity : LocalizedActivity(0) {

    lateinit var repository: CatalogDatabase
    lateinit var gridView: GridView
    lateinit var categoryList: ListView
    lateinit var statusText: TextView
    lateinit var gridAdapter: CatalogAdapter
    lateinit var categoryAdapter: BaseAdapter

    @JvmField val categoryNames = ArrayList<String>()
    @JvmField val categoryCounts = LinkedHashMap<String, Int>()
    @JvmField val cachedByCategory = LinkedHashMap<String, List<MediaItem>>()
    @JvmField var cacheLoaded = false
    @JvmField var selectedCategory = "Todos"
    @JvmField var searchActive = false
    @JvmField var currentQuery = ""

    /** Items shown in the grid; memoryItems is the whole list a MEMORY page is cut from. */
    @JvmField val visibleItems = ArrayList<MediaItem>()
    @JvmField val memoryItems = ArrayList<MediaItem>()
    @JvmField var pagingMode = PagingMode.TODOS_PAGED
    @JvmField val pageSize = 40
    @JvmField var loadedCount = 0
    @JvmField var totalCount = 0
    @JvmField @Volatile var endReached = false
    @JvmField @Volatile var loading = false
    @JvmField val columnCount = 5
    @JvmField var focusDeferred = false
    @JvmField var pendingFocusIndex = -1
    @JvmField val requestCounter = AtomicInteger(0)

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val timerHandler = Handler(Looper.getMainLooper())
    @JvmField val callbackHandler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newFixedThreadPool(2)

    /** Poster options, and the preload size (width, height) of the cards. */
    @JvmField val lazyInitialState: Lazy<RequestOptions> = lazy {
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate()
    }
    @JvmField val lazyFilterState: Lazy<Int> = lazy { dpToPx(160) }
    @JvmField val lazyCacheKeys: Lazy<Int> = lazy { dpToPx(220) }

    /** Split point of a mixed page: movies come first, series after movieTotal[0] movies (-1 unknown). */
    private val defaultMovieTotal = intArrayOf(-1)
    private val searchMovieTotal = intArrayOf(-1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids_content)
        repository = CatalogDatabase(this)

        gridView = findViewById(R.id.kids_grid)
        categoryList = findViewById(R.id.kids_category_list)
        statusText = findViewById(R.id.kids_status)
        gridAdapter = CatalogAdapter(this)
        categoryAdapter = ContentListAdapter(this, 0)

        categoryNames.add("Todos")
        categoryList.adapter = categoryAdapter
        categoryList.onItemClickListener = KidsContentItemClickListener(this, 1)
        categoryList.onItemSelectedListener = KidsSpinnerListener(this, 1)
        categoryList.setOnKeyListener(ContentKeyListener(this, 4))

        gridView.adapter = gridAdapter
        gridView.onItemClickListener = KidsContentItemClickListener(this, 0)
        gridView.onItemSelectedListener = KidsSpinnerListener(this, 0)
        gridView.setOnKeyListener(ContentKeyListener(this, 0))
        gridView.setOnScrollListener(ScrollListener3(this, 1))

        findViewById<View>(R.id.kids_back).apply {
            setOnClickListener(KidsNavClickListener(this@KidsContentActivity, 1))
            setOnKeyListener(ContentKeyListener(this@KidsContentActivity, 2))
        }
        findViewById<View>(R.id.kids_search).apply {
            setOnClickListener(KidsNavClickListener(this@KidsContentActivity, 0))
            setOnKeyListener(ContentKeyListener(this@KidsContentActivity, 1))
        }
        findViewById<View>(R.id.kids_movies).setOnClickListener(KidsNavClickListener(this, 2))
        findViewById<View>(R.id.kids_series).setOnClickListener(KidsNavClickListener(this, 3))
        findViewById<EditText>(R.id.kids_search_input).apply {
            addTextChangedListener(SearchTextWatcher(this@KidsContentActivity, 2))
            setOnKeyListener(ContentKeyListener(this@KidsContentActivity, 3))
        }

        statusText.text = "Carregando conteúdos infantis..."
        executor.execute(KidsContentLoader(this, 3))
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        timerHandler.removeCallbacksAndMessages(null)
        callbackHandler.removeCallbacksAndMessages(null)
        executor.shutdownNow()
        super.onDestroy()
    }

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun spacingPx(): Int = gridView.horizontalSpacing

    fun updateStatusText() {
        val total = maxOf(totalCount, visibleItems.size)
        statusText.text = when {
            total <= 0 -> if (searchActive) "Nada encontrado para \"$currentQuery\"" else "Nenhum conteúdo infantil encontrado"
            endReached -> "$total conteúdos"
            else -> "${visibleItems.size} de $total conteúdos"
        }
    }

    /** Shows a first page; MEMORY keeps the whole list and shows pageSize items of it. */
    fun showPagedItems(items: List<MediaItem>, total: Int, mode: PagingMode) {
        pagingMode = mode
        loading = false
        memoryItems.clear()
        visibleItems.clear()
        if (mode == PagingMode.MEMORY) {
            memoryItems.addAll(items)
            visibleItems.addAll(items.take(pageSize))
        } else {
            visibleItems.addAll(items)
        }
        totalCount = total
        loadedCount = visibleItems.size
        endReached = loadedCount >= total
        gridAdapter.replaceItems(visibleItems)
        gridView.setSelection(0)
        updateStatusText()
    }

    /** Starts the next page once lastVisible reaches the last two rows. */
    fun maybeLoadMore(lastVisible: Int) {
        if (loading || endReached || lastVisible < visibleItems.size - columnCount * 2) return
        loading = true
        when (pagingMode) {
            PagingMode.MEMORY -> mainHandler.post(KidsContentLoader(this, 0))
            PagingMode.SEARCH_PAGED -> executor.execute(KidsSearchRunnable(this, currentQuery.trim(), 0))
            else -> executor.execute(KidsContentLoader(this, 1))
        }
    }

    /**
     * "Todos" is always first; the other categories come from the cached list, each with its
     * count and items.
     */
    fun rebuildCategoryLabels() {
        val byCategory = cachedByCategory["Todos"].orEmpty().groupBy { categoryOf(it) }
            .filterKeys { it.isNotBlank() }.toSortedMap(String.CASE_INSENSITIVE_ORDER)
        if (byCategory.isNotEmpty()) {
            categoryNames.clear()
            categoryNames.add("Todos")
            for ((name, items) in byCategory) {
                categoryNames.add(name)
                categoryCounts[name] = items.size
                cachedByCategory[name] = items
            }
        } else if (categoryNames.firstOrNull() != "Todos") {
            categoryNames.remove("Todos")
            categoryNames.add(0, "Todos")
        }
    }

    fun selectCategory(position: Int, fromUser: Boolean) {
        val name = categoryNames.getOrNull(position) ?: return
        if (!fromUser && name == selectedCategory && !searchActive) return
        selectedCategory = name
        searchActive = false
        requestCounter.incrementAndGet()
        val cached = cachedByCategory[name]
        if (name == "Todos" || cached == null) {
            loadAllCategories()
        } else {
            showPagedItems(cached, cached.size, PagingMode.MEMORY)
        }
        categoryAdapter.notifyDataSetChanged()
    }

    /** Counts everything and loads the first page of "Todos" off the UI thread. */
    fun loadAllCategories() {
        selectedCategory = "Todos"
        loading = true
        executor.execute(KidsLoadRunnable(this, requestCounter.incrementAndGet(), 0))
    }

    /** A blank query returns to the selected category; any other query searches by name. */
    fun applyFilter(query: String) {
        if (query.isBlank()) {
            if (searchActive) selectCategory(categoryNames.indexOf(selectedCategory).coerceAtLeast(0), true)
            return
        }
        searchActive = true
        loading = true
        executor.execute(DispatchTask(requestCounter.incrementAndGet(), this, query, 1))
    }

    /** Pages the cached "Todos" list when there is one, so pages follow the first one shown. */
    fun loadDefaultPage(offset: Int, limit: Int): List<MediaItem> =
        cachedByCategory["Todos"]?.drop(offset)?.take(limit) ?: mixedPage(offset, limit, defaultMovieTotal, { o, l -> repository.getMoviesPage(o, l) }, { o, l -> repository.getSeriesPage(o, l) })

    fun searchPage(query: String, offset: Int, limit: Int): List<MediaItem> =
        mixedPage(offset, limit, searchMovieTotal, { o, l -> repository.searchMoviesInCategory(query, o, l) }, { o, l -> repository.searchSeries(query, o, l) })

    /** One page over movies followed by series; movieTotal learns where the movies end. */
    private fun mixedPage(
        offset: Int, limit: Int, movieTotal: IntArray,
        movies: (Int, Int) -> List<MovieItem2>, series: (Int, Int) -> List<SeriesItem>,
    ): List<MediaItem> {
        if (offset == 0) movieTotal[0] = -1
        val page = ArrayList<MediaItem>(limit)
        try {
            if (movieTotal[0] < 0) {
                val found = movies(offset, limit)
                found.mapTo(page) { MovieFavorite2(it) }
                if (found.size < limit) movieTotal[0] = offset + found.size
            }
            if (movieTotal[0] >= 0 && page.size < limit) {
                series(offset + page.size - movieTotal[0], limit - page.size).mapTo(page) { SeriesEntry(it) }
            }
        } catch (_: Exception) {
        }
        return page
    }

    fun openItemDetails(position: Int) {
        when (val item = gridAdapter.items.getOrNull(position)) {
            is MovieFavorite2 -> startActivity(
                Intent(this, MovieDetailsActivity::class.java)
                    .putExtra("title", item.item.name)
                    .putExtra("url", item.item.url)
                    .putExtra("logo", item.item.logo)
                    .putExtra("movie_id", item.item.movieId)
                    .putExtra("tmdb_id", item.item.tmdbId)
                    .putExtra("category", item.item.category)
            )
            is SeriesEntry -> startActivity(
                Intent(this, SeriesDetailsActivity::class.java)
                    .putExtra("serie", item.item.nome)
                    .putExtra("poster", item.item.logo)
                    .putExtra("category", item.item.category)
                    .putExtra("series_id", item.item.seriesId)
                    .putExtra("return_section", "kids")
            )
        }
    }

    fun parseCache(json: String): CacheResult {
        val root = JSONObject(json)
        val names = ArrayList<String>()
        val counts = LinkedHashMap<String, Int>()
        val items = LinkedHashMap<String, List<MediaItem>>()
        val cats = root.optJSONArray("categories") ?: JSONArray()
        for (i in 0 until cats.length()) names.add(cats.optString(i))
        val countsJson = root.optJSONObject("counts") ?: JSONObject()
        for (key in countsJson.keys()) counts[key] = countsJson.optInt(key)
        val itemsJson = root.optJSONObject("items") ?: JSONObject()
        for (key in itemsJson.keys()) {
            val array = itemsJson.optJSONArray(key) ?: continue
            items[key] = (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                if (o.optString("type") == "series") {
                    SeriesEntry(SeriesItem(o.optString("name"), o.optString("logo"), o.optString("category"), o.optString("id"), null, "", 0L, 0L, 240))
                } else {
                    MovieFavorite2(MovieItem2(o.optString("name"), o.optString("logo"), o.optString("url"), o.optString("category"), o.optString("id"), 0, null, 0L, 0L, 480))
                }
            }
        }
        return CacheResult(names, counts, items)
    }

    companion object {
        const val NO_OFFSET = -1

        private fun categoryOf(item: MediaItem): String =
            if (item is MovieFavorite2) item.item.category.orEmpty().trim() else (item as SeriesEntry).item.category.orEmpty().trim()

        @JvmStatic
        fun toJsonPayload(names: ArrayList<*>, counts: LinkedHashMap<*, *>, items: LinkedHashMap<*, *>): String {
            val itemsJson = JSONObject()
            for ((key, list) in items) {
                val array = JSONArray()
                for (item in list as List<*>) {
                    val entry = when (item) {
                        is MovieFavorite2 -> JSONObject().put("type", "movie").put("name", item.item.name).put("logo", item.item.logo)
                            .put("url", item.item.url).put("category", item.item.category).put("id", item.item.movieId)
                        is SeriesEntry -> JSONObject().put("type", "series").put("name", item.item.nome).put("logo", item.item.logo)
                            .put("category", item.item.category).put("id", item.item.seriesId)
                        else -> continue
                    }
                    array.put(entry)
                }
                itemsJson.put(key.toString(), array)
            }
            val countsJson = JSONObject()
            for ((key, value) in counts) countsJson.put(key.toString(), value)
            return JSONObject().put("categories", JSONArray(names)).put("counts", countsJson).put("items", itemsJson).toString()
        }

        /** The chosen category, or the row the list has focus on, is drawn in the accent colour. */
        @JvmStatic
        fun styleCategoryItem(
            activity: KidsContentActivity, row: LinearLayout, name: TextView, subtitle: TextView,
            count: TextView, icon: TextView, selected: Boolean,
        ) {
            row.background = GradientDrawable().apply {
                cornerRadius = activity.dpToPx(12).toFloat()
                setColor(if (selected) ThemeUtils.getAccentColor(activity) else Color.argb(28, 255, 255, 255))
            }
            val alpha = if (selected) 1f else 0.75f
            for (view in arrayOf(name, subtitle, count, icon)) view.alpha = alpha
        }

        /** The card at index grows a little and its title scrolls; the others return to normal. */
        @JvmStatic
        fun updateGridFocus(activity: KidsContentActivity, index: Int) {
            val grid = activity.gridView
            for (i in 0 until grid.childCount) {
                val child = grid.getChildAt(i)
                val focused = grid.hasFocus() && grid.firstVisiblePosition + i == index
                child.isSelected = focused
                child.animate().scaleX(if (focused) 1.06f else 1f).scaleY(if (focused) 1.06f else 1f).setDuration(120L).start()
            }
        }

        /** Cards take the grid's column width, the poster 1.34 times that height. */
        @JvmStatic
        fun applyGridItemSize(activity: KidsContentActivity, view: View, posterFrame: FrameLayout?) {
            val width = activity.gridView.columnWidth
            if (width <= 0) return
            view.layoutParams = AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT)
            posterFrame?.layoutParams?.let {
                it.height = maxOf(activity.dpToPx(220), (width * 1.34f).toInt())
                posterFrame.layoutParams = it
            }
        }
    }
}
