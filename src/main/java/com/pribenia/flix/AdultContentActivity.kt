package com.pribenia.flix

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Adult area: opens only after the adult PIN of the settings (AdultAccess) is typed, or while the
 * session is already unlocked with the current PIN. Lists the adult movie, series and live
 * categories and pages the chosen one into a poster grid.
 */
class AdultContentActivity : LocalizedActivity(0) {

    private lateinit var repo: CatalogDatabase
    lateinit var categoryList: ListView
    lateinit var grid: GridView
    lateinit var adapter: PosterGridAdapter
    private lateinit var statusText: TextView

    @JvmField val categories = ArrayList<AdultCategory>()
    @JvmField var selectedCategory: AdultCategory? = null
    @JvmField @Volatile var loadToken = 0
    @JvmField var loading = false
    @JvmField var exhausted = false
    @JvmField var pageOffset = 0
    @JvmField val pageSize = 40
    @JvmField val seenKeys = HashSet<String>()
    @JvmField var pinDialog: Dialog? = null
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adult_content)
        repo = CatalogDatabase(this)
        categoryList = findViewById(R.id.adult_category_list)
        grid = findViewById(R.id.adult_grid)
        statusText = findViewById(R.id.adult_status)
        adapter = PosterGridAdapter(this, ArrayList<ItemKey>(), false)

        grid.adapter = adapter
        grid.onItemClickListener = AdultContentItemClickListener(this, 1)
        grid.onItemSelectedListener = SpinnerSelectionListener2(this, 0)
        grid.setOnKeyListener(AdultGridKeyListener(this, 1))
        grid.setOnScrollListener(ScrollListener3(this, 0))
        findViewById<View>(R.id.adult_back).apply {
            setOnClickListener(ActionClickListener2(this@AdultContentActivity, 0))
            onFocusChangeListener = FocusChangeHandler(this@AdultContentActivity, 0)
        }

        if (!AdultAccess.isAdultContentEnabled(this)) {
            Toast.makeText(this, "Ative o conteúdo adulto em Google TV Settings", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        if (AdultAccess.isAdultSessionUnlocked(this)) loadCategories() else showPinDialog()
    }

    override fun onDestroy() {
        pinDialog?.dismiss()
        pinDialog = null
        executor.shutdownNow()
        super.onDestroy()
    }

    /** The PIN of the settings unlocks the session; cancel closes the screen. */
    private fun showPinDialog() {
        val dialog = Dialog(this)
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(24), dpToPx(20), dpToPx(24), dpToPx(20))
            background = GradientDrawable().apply { cornerRadius = dpToPx(18).toFloat(); setColor(Color.parseColor("#FF1E232B")) }
        }
        val title = TextView(this).apply { text = "Conteúdo adulto: digite o PIN"; setTextColor(Color.WHITE); textSize = 16f }
        val input = EditText(this).apply {
            hint = "PIN"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            setTextColor(Color.WHITE)
            isSingleLine = true
        }
        val error = TextView(this).apply { setTextColor(Color.parseColor("#FF6B6B")); visibility = View.GONE }
        val ok = Button(this).apply { text = "Liberar" }
        val cancel = Button(this).apply { text = "Cancelar" }
        for (view in arrayOf(title, input, error, ok, cancel)) box.addView(view)

        ok.setOnClickListener {
            if (AdultAccess.unlockAdultSession(this, input.text.toString().trim())) {
                dialog.dismiss()
                pinDialog = null
                loadCategories()
            } else {
                error.text = "PIN incorreto"
                error.visibility = View.VISIBLE
                input.setText("")
            }
        }
        cancel.setOnClickListener(ItemActionClickListener(dialog, this, 0))
        input.setOnEditorActionListener(EditorActionListener(ok))
        input.setOnKeyListener(KeyListener(ok, 0))
        dialog.setContentView(box)
        dialog.setCancelable(false)
        dialog.setOnShowListener(DialogSizeListener(dialog, this, input))
        pinDialog = dialog
        dialog.show()
    }

    /** Reads the adult categories off the UI thread; AdultCategoriesUpdater shows them. */
    fun loadCategories() {
        val token = ++loadToken
        setStatus("Carregando categorias adultas...", false)
        executor.execute {
            val snapshot = runCatching { repo.getCategoryCache() }.getOrDefault(AdultCatalogSnapshot())
            val live = runCatching { repo.getCategoryNames("live") }.getOrDefault(ArrayList())
            val list = ArrayList<AdultCategory>()
            snapshot.movieCategories.mapTo(list) { AdultCategory("Filmes • $it", ContentType.MOVIE_CATEGORY, it) }
            snapshot.seriesCategories.mapTo(list) { AdultCategory("Séries • $it", ContentType.SERIES_CATEGORY, it) }
            live.mapTo(list) { AdultCategory("Canais • $it", ContentType.LIVE_CATEGORY, it) }
            runOnUiThread(AdultCategoriesUpdater(this, token, list, snapshot.movieCategories, snapshot.seriesCategories, live))
        }
    }

    fun selectCategory(index: Int) {
        val category = categories.getOrNull(index) ?: return
        categoryList.setItemChecked(index, true)
        selectedCategory = category
        requestLoad(category, true)
    }

    /** reset starts the category over; otherwise the page after pageOffset is loaded. */
    fun requestLoad(category: AdultCategory, reset: Boolean) {
        if (reset) {
            loadToken++
            pageOffset = 0
            exhausted = false
            seenKeys.clear()
            adapter.replaceItems(ArrayList<ItemKey>())
            setStatus("Carregando...", false)
        }
        loading = true
        executor.execute(ResultUiRunnable(this, category, pageOffset, loadToken, reset, 0))
    }

    fun loadItems(category: AdultCategory, offset: Int, limit: Int): List<ItemKey> = when (category.kind) {
        ContentType.MOVIE_CATEGORY -> repo.getMoviesByCategory2(category.rawCategory, offset, limit).map { MovieItem(it) }
        ContentType.SERIES_CATEGORY -> repo.listSeriesByCategoryName(category.rawCategory, offset, limit).map { SeriesWrapper(it) }
        else -> repo.pageLiveChannels(category.rawCategory, offset, limit).map { LiveState(it) }
    }

    fun setStatus(text: String, error: Boolean) {
        statusText.text = text
        statusText.setTextColor(if (error) Color.parseColor("#FF6B6B") else Color.parseColor("#FFB0BEC5"))
    }

    fun selectorBackground(selected: Boolean): GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(12).toFloat()
        setColor(if (selected) ThemeUtils.getAccentColor(this@AdultContentActivity) else Color.argb(28, 255, 255, 255))
    }

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    companion object {
        const val initialMode = 0
    }
}
