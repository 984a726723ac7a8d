package com.pribenia.flix

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.UiActionHandler
import ui.CatalogAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Saved favourites (favorites table through CatalogDatabase) filtered by kind: "all", "movies" or
 * "series". BackgroundJob kind 1 reads them and FavoritesUpdateRunnable shows them; the list is
 * read again on every resume, so a favourite removed in its details screen leaves the grid.
 */
class FavoritesCatalogActivity : LocalizedActivity(0) {

    lateinit var repo: CatalogDatabase
    lateinit var grid: RecyclerView
    lateinit var adapter: CatalogAdapter
    lateinit var counter: TextView
    lateinit var emptyBox: View

    @JvmField var selectedFilter = "all"
    @JvmField var lastUpdate = 0L
    @JvmField val handler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val tabs = LinkedHashMap<String, TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites_catalog)
        repo = CatalogDatabase(this)
        counter = findViewById(R.id.favorites_counter)
        emptyBox = findViewById(R.id.favorites_empty)
        grid = findViewById(R.id.favorites_grid)
        adapter = CatalogAdapter(this, UiActionHandler(this, 3))
        grid.layoutManager = GridLayoutManager(this, 5)
        grid.adapter = adapter

        findViewById<View>(R.id.favorites_back).apply {
            setOnClickListener(ActionClickListener2(this@FavoritesCatalogActivity, 4))
            onFocusChangeListener = FavoritesFocusListener(this@FavoritesCatalogActivity, 0)
            background = focusBackground(false)
        }
        tabs["all"] = findViewById(R.id.favorites_tab_all)
        tabs["movies"] = findViewById(R.id.favorites_tab_movies)
        tabs["series"] = findViewById(R.id.favorites_tab_series)
        for ((filter, tab) in tabs) {
            val select = { selectFilter(filter) }
            tab.setOnClickListener(SwitchClickListener(select, 3))
            tab.setOnTouchListener(PlayerTouchListener4(select))
            tab.onFocusChangeListener = FocusHighlightListener4(this, tab, 1)
        }
        showFilter()
    }

    override fun onResume() {
        super.onResume()
        executor.execute(BackgroundJob(this, false, 1))
    }

    override fun onDestroy() {
        executor.shutdownNow()
        super.onDestroy()
    }

    fun selectFilter(filter: String) {
        if (filter == selectedFilter) return
        selectedFilter = filter
        showFilter()
        executor.execute(BackgroundJob(this, true, 1))
    }

    private fun showFilter() {
        for ((filter, tab) in tabs) {
            tab.isActivated = filter == selectedFilter
            tab.background = tabBackground(tab.hasFocus(), tab.isActivated)
        }
    }

    fun tabBackground(focused: Boolean, active: Boolean): GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(18).toFloat()
        setColor(if (active) ThemeUtils.getAccentColor(this@FavoritesCatalogActivity) else Color.argb(28, 255, 255, 255))
        setStroke(dpToPx(2), if (focused) Color.WHITE else Color.TRANSPARENT)
    }

    fun focusBackground(focused: Boolean): GradientDrawable = tabBackground(focused, false)

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    companion object {
        const val defaultIndex = 0

        @JvmStatic
        fun cardBackground(activity: FavoritesCatalogActivity, focused: Boolean): GradientDrawable = GradientDrawable().apply {
            cornerRadius = activity.dpToPx(14).toFloat()
            setColor(if (focused) Color.argb(72, 255, 255, 255) else Color.TRANSPARENT)
            setStroke(activity.dpToPx(2), if (focused) Color.WHITE else Color.TRANSPARENT)
        }
    }
}
