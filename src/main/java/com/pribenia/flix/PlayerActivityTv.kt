package com.pribenia.flix

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.TrafficStats
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient

/**
 * Full-screen live player. The channel list comes from the play_list_* extras (or a single url)
 * and goes to the shared [PlayerManager]; up/down zap through it, Back opens the overlay channel
 * list by category, Enter shows the info card with the now/next EPG.
 */
class PlayerActivityTv : LocalizedActivity(), PlaybackCallback {

    lateinit var root: View
    lateinit var playerView: PlayerView
    @JvmField var overlayLayout: View? = null
    @JvmField var overlayCard: View? = null
    @JvmField var channelList2: RecyclerView? = null
    @JvmField var categoryList: RecyclerView? = null
    @JvmField var channelSubtitleView: TextView? = null
    @JvmField var channelInfoTextView: TextView? = null
    @JvmField var epgNowTitleView: TextView? = null
    @JvmField var epgNowTimeView: TextView? = null
    @JvmField var epgNextTitleView: TextView? = null
    @JvmField var epgNextTimeView: TextView? = null
    @JvmField var bufferingView: View? = null
    @JvmField var statusView: TextView? = null
    @JvmField var emptyView: TextView? = null
    @JvmField var audioView: TextView? = null
    @JvmField var audioLabel: TextView? = null
    @JvmField var bannerTextView: TextView? = null
    lateinit var epgProgress: ProgressBar
    lateinit var overlayQualityButton: View
    @JvmField var categoryAdapter: EpgChannelAdapter? = null
    @JvmField var channelCategoriesAdapter: ChannelListAdapter? = null

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val mainHandler2 = Handler(Looper.getMainLooper())
    @JvmField val delayHandler = Handler(Looper.getMainLooper())
    @JvmField val resumeHandler = Handler(Looper.getMainLooper())
    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    @JvmField val executorLazy: Lazy<ExecutorService> = lazy { Executors.newFixedThreadPool(2) }
    @JvmField val playerFactory: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder().connectTimeout(6L, TimeUnit.SECONDS).readTimeout(6L, TimeUnit.SECONDS).build()
    }
    @JvmField val catalogDatabase: Lazy<CatalogDatabase> = lazy { CatalogDatabase(this) }
    @JvmField val autoHideRunnable = PlayerTvTask(this, 12)
    private val keyHandler = KeyHandler2(this, 4)

    // Category tags of the overlay list: all channels, recent ones and favourites.
    @JvmField val favoritesCategoryTag = "Todos os canais"
    @JvmField val cacheKey = "Continuar assistindo"
    @JvmField val baseUrl = "Favoritos"
    @JvmField val allCategoriesLabel = "Todos os canais"
    @JvmField val adultAllLabel = "Adultos"
    @JvmField val excludedCategoryLabel = "Adultos"
    @JvmField var epgSource = ""
    @JvmField var adultMode = false
    @JvmField var adultLocked = false
    @JvmField val activeTiles: MutableSet<String> = HashSet()

    @JvmField var categories = ArrayList<String>()
    @JvmField var currentIndex = 0
    @JvmField var currentSource = ""
    @JvmField var currentCategory = ""
    @JvmField var searchQuery = ""
    @JvmField var searchGeneration = 0
    @JvmField val channelRequestId = AtomicInteger(0)
    @JvmField val channelList3 = ArrayList<LiveItem>()
    @JvmField val allChannels = ArrayList<LiveItem>()
    @JvmField val recentChannels = ArrayList<LiveItem>()
    @JvmField val loadedChannelKeys = HashSet<String>()
    @JvmField val channelCache = LinkedHashMap<String, PanelChannelCacheEntry>()
    @JvmField val panelCache = LinkedHashMap<String, PanelCategoryCacheEntry>()
    @JvmField val channelCache2 = ConcurrentHashMap<Int, EpgEntry>()
    @JvmField val channelNames = HashMap<Int, Long>()
    @JvmField val pendingKeys: MutableSet<Int> = HashSet()
    @JvmField val errorMessages = ArrayList<String>()
    @JvmField var retryCount2 = 0
    @JvmField var dirty = false
    @JvmField var returnChannelPos = 0
    @JvmField var focusSection = 0
    @JvmField var isControlsVisible = false
    @JvmField var cardShown = false
    @JvmField var infoPending = false
    @JvmField var lastPosition = 15000L
    @JvmField var currentChannelName = ""
    @JvmField var currentCategoryName = ""
    @JvmField var currentCategoryId = ""
    @JvmField var currentStreamId = 0
    @JvmField var hiddenAudio = false
    @JvmField var finishRequested = false
    @JvmField var channelLoadFailed = false
    @JvmField var currentState = ""
    @JvmField var currentTitle = ""
    @JvmField var bufferTimeoutMillis = 2500L
    @JvmField var bufferPercent = 0
    @JvmField var channelNumber = 0
    @JvmField var lastInfoShowTime = 0L
    @JvmField var isPlaybackStalled = false
    @JvmField var isReconnecting = false
    @JvmField var epgRequestCounter = 0
    @JvmField var epgStartMillis = 0L
    @JvmField var epgEndMillis = 0L
    @JvmField var compactLayout = false
    @JvmField var isPlayerReady = false
    @JvmField var bufferLevel = 44
    @JvmField var iconSize = 40
    @JvmField var overlayWidthDp = 64 // the overlay channel rows' height (EpgChannelAdapter)
    @JvmField var lastRxBytes = 0L
    @JvmField var lastRxAt = 0L
    private val tickerStatus = PlayerTickRunnable(this, 0)
    private val tickerEpg = PlayerTickRunnable(this, 3)
    private val tickerReport = PlayerTickRunnable(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instanceCounter.incrementAndGet()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_player_tv)
        root = findViewById(R.id.ptv_root)
        playerView = findViewById(R.id.ptv_player_view)
        overlayLayout = findViewById(R.id.ptv_overlay)
        overlayCard = findViewById(R.id.ptv_info_card)
        channelList2 = findViewById(R.id.ptv_channel_list)
        categoryList = findViewById(R.id.ptv_category_list)
        channelSubtitleView = findViewById(R.id.ptv_channel_subtitle)
        channelInfoTextView = findViewById(R.id.ptv_channel_info)
        epgNowTitleView = findViewById(R.id.ptv_epg_now_title)
        epgNowTimeView = findViewById(R.id.ptv_epg_now_time)
        epgNextTitleView = findViewById(R.id.ptv_epg_next_title)
        epgNextTimeView = findViewById(R.id.ptv_epg_next_time)
        bufferingView = findViewById(R.id.ptv_buffering)
        statusView = findViewById(R.id.ptv_status)
        emptyView = findViewById(R.id.ptv_speed)
        audioView = findViewById(R.id.ptv_audio)
        audioLabel = findViewById(R.id.ptv_audio_label)
        bannerTextView = findViewById(R.id.ptv_banner)
        epgProgress = findViewById(R.id.ptv_epg_progress)
        overlayQualityButton = findViewById(R.id.ptv_btn_quality)
        compactLayout = resources.displayMetrics.widthPixels / resources.displayMetrics.density < 700f

        adultMode = intent.getBooleanExtra("adult_mode", false)
        adultLocked = adultMode
        epgSource = intent.getStringExtra("canal_epg") ?: ""
        currentCategory = intent.getStringExtra("play_list_category") ?: intent.getStringExtra("canal_categoria") ?: ""
        readPlaylist()

        categoryAdapter = EpgChannelAdapter(this, channelList3, PlayerManager.currentUrl)
        channelList2?.layoutManager = LinearLayoutManager(this)
        channelList2?.adapter = categoryAdapter
        channelList2?.addOnScrollListener(ScrollStateListener(this, 0))
        channelCategoriesAdapter = ChannelListAdapter(this, categories)
        categoryList?.layoutManager = LinearLayoutManager(this)
        categoryList?.adapter = channelCategoriesAdapter
        playerView.useController = false
        playerView.setOnClickListener(PlayerClickListener3(this, 0))
        overlayQualityButton.setOnClickListener(PlayerClickListener3(this, 5))
        findViewById<View>(R.id.ptv_btn_guide).setOnClickListener(PlayerClickListener3(this, 6))
        PlayerFocusListener(this, false, accentColor()).let { l ->
            for (b in listOf(overlayQualityButton, findViewById<View>(R.id.ptv_btn_guide))) { b.onFocusChangeListener = l; l.onFocusChange(b, false) }
        }
        findViewById<View>(R.id.ptv_btn_search).setOnClickListener { showSearchDialog() }
        epgNowTitleView?.addOnLayoutChangeListener(PlayerEpgLayoutListener(epgNowTitleView!!, this))

        mainHandler.post(PlayerTvTask(this, 3))
        startStream()
        executorLazy.value.execute(PlayerBackgroundTask(this, PlayerManager.currentUrl, returnChannelPos, 0))
        if (intent.getBooleanExtra("show_channel_panel_on_start", false)) mainHandler.postDelayed(PlayerTvTask(this, 0), 600L)
        delayHandler.postDelayed(tickerReport, 30000L)
        mainHandler2.postDelayed(tickerEpg, 3000L)
    }

    /** Reads the playlist extras into the shared player's channel list. */
    private fun readPlaylist() {
        val names = intent.getStringArrayListExtra("play_list_names")
        val urls = intent.getStringArrayListExtra("play_list_urls")
        val entries = ArrayList<ChannelEntry>()
        if (intent.getBooleanExtra("play_list_enabled", false) && names != null && urls != null && urls.isNotEmpty()) {
            val logos = intent.getStringArrayListExtra("play_list_logos")
            val cats = intent.getStringArrayListExtra("play_list_categories")
            val aliases = intent.getStringArrayListExtra("play_list_epg_aliases")
            val ids = intent.getIntegerArrayListExtra("play_list_stream_ids")
            val epgIds = intent.getStringArrayListExtra("play_list_epg_channel_ids")
            val catIds = intent.getStringArrayListExtra("play_list_category_ids")
            for (i in urls.indices) {
                entries.add(ChannelEntry(urls[i], names.getOrNull(i) ?: "", logos?.getOrNull(i) ?: "", cats?.getOrNull(i) ?: currentCategory,
                    aliases?.getOrNull(i) ?: "", ids?.getOrNull(i) ?: 0, epgIds?.getOrNull(i) ?: "", catIds?.getOrNull(i) ?: ""))
            }
        } else {
            val url = intent.getStringExtra("url") ?: intent.getStringExtra("auto_channel_url") ?: intent.getStringExtra("canal_url") ?: ""
            if (url.isNotBlank()) entries.add(ChannelEntry(url, intent.getStringExtra("canal_nome") ?: "", intent.getStringExtra("canal_logo") ?: "",
                currentCategory, epgSource, intent.getIntExtra("canal_stream_id", 0), intent.getStringExtra("canal_epg_channel_id") ?: "",
                intent.getStringExtra("canal_category_id") ?: ""))
        }
        val index = intent.getIntExtra("play_list_index", 0).coerceIn(0, (entries.size - 1).coerceAtLeast(0))
        if (entries.isNotEmpty()) PlayerManager.setChannelList(index, entries)
        returnChannelPos = PlayerManager.currentIndex.coerceAtLeast(0)
        allChannels.clear()
        allChannels.addAll(entries.map { LiveItem(it.name, it.logo, it.url, it.epgAlias, it.category, it.streamId, it.epgChannelId, it.categoryId) })
    }

    override fun onResume() {
        super.onResume()
        PlayerManager.activityCallback = this
        PlayerManager.setActive(true)
        PlayerManager.attachAndResume(this, playerView)
    }

    override fun onPause() {
        if (PlayerManager.activityCallback === this) PlayerManager.activityCallback = null
        PlayerManager.pausePlayback()
        super.onPause()
    }

    override fun onDestroy() {
        finishRequested = true
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler2.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        resumeHandler.removeCallbacksAndMessages(null)
        if (intent.getBooleanExtra("close_player_on_exit", false)) releasePlayback()
        if (executorLazy.isInitialized()) executorLazy.value.shutdownNow()
        super.onDestroy()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (keyHandler.onKey(playerView, event.keyCode, event)) return true
        return super.dispatchKeyEvent(event)
    }

    /** Plays the shared player's current channel in this screen's view. */
    fun startStream() {
        val list = PlayerManager.channelList
        if (list.isEmpty()) { showMessage("Nenhum canal para reproduzir"); return }
        val index = PlayerManager.currentIndex.coerceIn(0, list.size - 1)
        returnChannelPos = index
        // A channel with a stored quality (prefs player_channel_quality) plays that quality's variant.
        val entry = storedQualityVariant(list[index]) ?: list[index]
        PlayerManager.attachPlayerView(this, playerView, true)
        // A negative index: a stream off the list (a quality variant) plays, and it keeps playing.
        if (PlayerManager.currentIndex < 0 || PlayerManager.isCurrentUrl(entry.url)) PlayerManager.ensurePlaying(PlayerManager.primaryPlayer)
        else PlayerManager.playChannel(this, entry, index)
        isPlayerReady = false
        showInfo("switch")
        loadEpgFor(buildCurrentStream())
    }

    /** Plays [url] at playlist [position]; may be called from a background thread. */
    fun startPlayback(position: Int, url: String, fromUser: Boolean) {
        runOnUiThread {
            val list = PlayerManager.channelList
            val index = if (list.getOrNull(position)?.url == url) position else list.indexOfFirst { it.url == url }
            if (index >= 0) PlayerManager.playIndex(this, index)
            startStream()
            if (fromUser) sendSessionReport()
        }
    }

    /** After a quality pick: [channel] stays selected in the overlay while [variant], its picked stream, plays on. */
    fun playChannel(channel: LiveItem, variant: LiveItem?) {
        selectChannel(channel, false)
    }

    /** Selects [item] in the overlay list; with [play] it becomes the playing channel. */
    fun selectChannel(item: LiveItem, play: Boolean) {
        categoryAdapter?.let { it.selectedPosition = channelList3.indexOf(item); it.notifyDataSetChanged() }
        if (!play) return
        val list = PlayerManager.channelList
        val index = list.indexOfFirst { it.url.trim() == item.url.trim() }
        if (index >= 0) PlayerManager.playIndex(this, index)
        else {
            val entries = channelList3.map { ChannelEntry(it.url, it.name, it.logo, it.category, it.epg ?: "", it.streamId, it.epgChannelId ?: "", it.categoryId ?: "") }
            PlayerManager.setChannelList(channelList3.indexOf(item), entries)
            PlayerManager.playIndex(this, channelList3.indexOf(item).coerceAtLeast(0))
        }
        returnChannelPos = PlayerManager.currentIndex
        updateOverlayInfo()
        startStream()
        sendSessionReport()
    }

    fun buildCurrentStream(): LiveItem? {
        val e = PlayerManager.findCurrentChannel() ?: return null
        return LiveItem(e.name, e.logo, e.url, e.epgAlias, e.category, e.streamId, e.epgChannelId, e.categoryId)
    }

    /** The page size of the overlay channel list. */
    fun getDurationSeconds(): Int = if (PlayerManager.isLowRamDevice(this)) 80 else 150

    fun getCacheKey(): String = getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("host", "") + "|" + adultMode

    fun cacheKeyFor(source: String): String = getCacheKey() + "|" + source

    /** Loads the category's channels into the overlay list, from the cache or the catalog. */
    fun refreshChannelList(force: Boolean) {
        val source = categories.getOrNull(currentIndex) ?: favoritesCategoryTag
        currentSource = source
        recentChannels.clear(); loadedChannelKeys.clear()
        val id = channelRequestId.incrementAndGet()
        executorLazy.value.execute(ResultUiRunnable(this, source, 0, id, false, 1))
    }

    fun onChannelsLoaded(requestId: Int, source: String, append: Boolean) {
        if (requestId != channelRequestId.get()) return
        channelList3.clear()
        channelList3.addAll(recentChannels)
        val adapter = categoryAdapter ?: return
        adapter.selectedPosition = channelList3.indexOfFirst { PlayerManager.isCurrentUrl(it.url) }
        adapter.notifyDataSetChanged()
        if (!append) channelList2?.post(ScrollToPositionTask(this, adapter, 1))
    }

    fun applyChannelList(labels: ArrayList<String>, url: String, position: Int) {
        categories.clear()
        categories.addAll(labels)
        val cur = labels.indexOfFirst { it.equals(currentCategory, true) }
        currentIndex = if (cur >= 0) cur else 0
        channelCategoriesAdapter?.notifyDataSetChanged()
        refreshChannelList(true)
    }

    /** Picks the overlay category at [position]. */
    fun selectCategory(position: Int) {
        currentIndex = position.coerceIn(0, (categories.size - 1).coerceAtLeast(0))
        channelCategoriesAdapter?.notifyDataSetChanged()
        refreshChannelList(true)
    }

    fun filterQualityEntries(list: List<*>): List<LiveItem> {
        val out = ArrayList<LiveItem>()
        val seen = HashSet<String>()
        for (item in list) {
            val ch = item as? LiveItem ?: continue
            if (seen.add(qualityOverrideKey(ch))) out.add(ch)
        }
        return out
    }

    fun showChannelOverlay() {
        showOverlay(true)
        if (categories.isEmpty()) executorLazy.value.execute(PlayerBackgroundTask(this, PlayerManager.currentUrl, returnChannelPos, 0))
        else if (channelList3.isEmpty()) refreshChannelList(false)
    }

    fun showOverlay(focusList: Boolean) {
        overlayLayout?.visibility = View.VISIBLE
        isControlsVisible = true
        focusSection = 1
        if (focusList) applyFocusSection()
        resetInactivityTimer(15000L)
    }

    fun showOverlayDelayed() {
        mainHandler.postDelayed({ showOverlay(true) }, 150L)
    }

    fun hideOverlay() {
        overlayLayout?.visibility = View.GONE
        isControlsVisible = false
        playerView.requestFocus()
    }

    fun isOverlayActive(): Boolean = overlayLayout?.visibility == View.VISIBLE

    fun handleBack() {
        if (isOverlayActive()) hideOverlay() else finish()
    }

    fun applyFocusSection() {
        (if (focusSection == 1) channelList2 else categoryList)?.requestFocus()
    }

    fun ensureSelectionVisible(smooth: Boolean) {
        val adapter = categoryAdapter ?: return
        if (adapter.selectedPosition >= 0) channelList2?.post(ScrollToPositionTask(this, adapter, if (smooth) 0 else 1))
    }

    fun updateVisibleItems() {
        categoryAdapter?.notifyDataSetChanged()
    }

    fun onUserScroll() {
        resetInactivityTimer(15000L)
    }

    fun resetInactivityTimer(delayMs: Long) {
        mainHandler.removeCallbacks(hideOverlayTask)
        mainHandler.postDelayed(hideOverlayTask, delayMs)
    }

    private val hideOverlayTask = PlayerTvTask(this, 15)

    fun scheduleRefresh() {
        mainHandler.postDelayed({ if (!finishRequested) updateVisibleItems() }, 400L)
    }

    fun refreshTrackSelection() {
        categoryAdapter?.let { a -> a.selectedPosition = channelList3.indexOfFirst { PlayerManager.isCurrentUrl(it.url) } }
    }

    fun refreshChannelPanel() {
        channelCategoriesAdapter?.notifyDataSetChanged()
        updateVisibleItems()
    }

    fun showCard() {
        val card = overlayCard ?: return
        updateOverlayInfo()
        card.visibility = View.VISIBLE
        cardShown = true
        mainHandler.removeCallbacks(hideCardTask)
        mainHandler.postDelayed(hideCardTask, 6000L)
    }

    private val hideCardTask = PlayerTvTask(this, 13)

    fun hideCard() {
        overlayCard?.visibility = View.GONE
        cardShown = false
    }

    fun showControlsBriefly() {
        showCard()
    }

    fun updateOverlayInfo() {
        val ch = buildCurrentStream() ?: return
        channelSubtitleView?.text = ch.name
        channelInfoTextView?.text = if (ch.category.isNullOrBlank()) "AO VIVO" else ch.category
    }

    /** Shows the buffering panel for a status kind ("switch", "buffering", "stall", "reconnect", ...). */
    fun showInfo(state: String) {
        currentTitle = state
        if (state == "ready") { hideInfo(true); return }
        lastInfoShowTime = SystemClock.elapsedRealtime()
        bufferingView?.visibility = View.VISIBLE
        if (!isPlaybackStalled) {
            isPlaybackStalled = true
            mainHandler.post(tickerStatus)
        }
        if (state == "switch") showCard()
    }

    fun hideInfo(ready: Boolean) {
        bufferingView?.visibility = View.GONE
        mainHandler.removeCallbacks(tickerStatus)
        isPlaybackStalled = false
        if (ready) { isPlayerReady = true; channelNumber = 0 }
    }

    // The shared player's status, from any thread.
    override fun onMessage(message: String) {
        runOnUiThread(PlayerStateRunnable(this, message, 0))
    }

    override fun onReady() {
        runOnUiThread(PlayerTvTask(this, 11))
    }

    override fun onDone() {
        mainHandler.removeCallbacks(autoHideRunnable)
        runOnUiThread(PlayerTvTask(this, 8))
    }

    /** Playback starts once the screen is up and the shared player has a channel. */
    fun canStartPlayback(): Boolean = !finishRequested && PlayerManager.channelList.isNotEmpty()

    fun attachPlayerView() {
        playerView.keepScreenOn = true
    }

    fun enableFullscreen() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun releasePlayback() {
        try { playerView.player = null } catch (_: Exception) {}
        PlayerManager.releaseAll()
    }

    fun seekForward(ms: Long) {
        val p = PlayerManager.primaryPlayer ?: return
        if (p.isCurrentMediaItemSeekable) p.seekTo(p.currentPosition + ms)
    }

    fun exitToLive() {
        finish()
    }

    /** Sends the playing session to the panel (device, stream, state). */
    fun sendSessionReport() {
        executorLazy.value.execute { try { PlayerManager.reportPlaybackStatus(false) } catch (_: Exception) {} }
    }

    private fun loadEpgFor(ch: LiveItem?) {
        if (ch == null) { clearEpg(); return }
        val id = ++epgRequestCounter
        executorLazy.value.execute(PlayerBackgroundTask(this, resolveEpgChannelKey(if (ch.epg.isNullOrBlank()) ch.name else ch.epg), id, 1))
    }

    fun showEpgForChannel(ch: LiveItem, epg: EpgEntry) {
        runOnUiThread(EpgUpdateTask(epgRequestCounter, this, epg.startTimestamp * 1000L, epg.stopTimestamp * 1000L, epg.currentProgram ?: "",
            "${epg.currentStart} - ${epg.currentEnd}", epg.nextProgram ?: "", ""))
    }

    fun clearEpg() {
        epgNowTitleView?.text = ""; epgNowTimeView?.text = ""; epgNextTitleView?.text = ""; epgNextTimeView?.text = ""
        epgStartMillis = 0L; epgEndMillis = 0L
    }

    fun updateEpgProgress() {
        val now = System.currentTimeMillis()
        val total = (epgEndMillis - epgStartMillis).coerceAtLeast(1L)
        epgProgress.max = 1000
        epgProgress.progress = if (epgEndMillis > epgStartMillis) ((now - epgStartMillis) * 1000 / total).coerceIn(0L, 1000L).toInt() else 0
    }

    fun showQualityDialog(ch: LiveItem) {
        val variants = qualityVariants(ch)
        val labels = ArrayList(variants.keys)
        AlertDialog.Builder(this).setTitle("Qualidade").setItems(labels.toTypedArray(), QualityChoiceListener(labels, variants, ch, this, ch)).show()
    }

    /** Each quality of [ch] keeps its streams, lowest quality first. The catalog's rows of that name count too, however the player was opened. */
    fun qualityVariants(ch: LiveItem): LinkedHashMap<String, MutableList<LiveItem>> {
        val key = cleanTitle(ch.name)
        return (allChannels + channelList3 + catalogDatabase.value.searchLiveByName(50, key)).filter { cleanTitle(it.name).equals(key, true) }.ifEmpty { listOf(ch) }
            .sortedWith(CatalogComparator(QualityComparator(this, 0), 13))
            .groupByTo(LinkedHashMap()) { normalizeQuality(detectQualityLabel(it.name)).ifBlank { "AUTO" } }
    }

    /** The stream of the quality stored for [e], under the channel's own title, as a quality pick plays it; null with none stored or no such variant. */
    fun storedQualityVariant(e: ChannelEntry): ChannelEntry? {
        val ch = LiveItem(e.name, e.logo, e.url, e.epgAlias, e.category, e.streamId, e.epgChannelId, e.categoryId)
        val quality = getSharedPreferences("player_channel_quality", Context.MODE_PRIVATE).getString(qualityOverrideKey(ch), null) ?: return null
        val v = qualityVariants(ch)[quality]?.firstOrNull() ?: return null
        return ChannelEntry(v.url, cleanTitle(e.name).ifBlank { e.name }, v.logo, v.category, v.epg ?: "", v.streamId, v.epgChannelId ?: "", v.categoryId ?: "")
    }

    fun showGuideDialog(ch: LiveItem) = FlixUtils.showScheduleDialog(this, ch)

    /** The overlay's channel search: the keyboard's search key or the button sends the typed name. */
    fun showSearchDialog() {
        val dialog = Dialog(this)
        val field = EditText(this).apply { setSingleLine(); imeOptions = EditorInfo.IME_ACTION_SEARCH; hint = "Nome do canal"; setText(searchQuery) }
        field.setOnEditorActionListener(SearchSubmitListener(field, dialog, this))
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(16), dp(16), dp(16), dp(16)) }
        layout.addView(field)
        layout.addView(Button(this).apply { text = "Buscar"; setOnClickListener { PanelActionTask(field, dialog, this@PlayerActivityTv, 7).invoke() } })
        dialog.setContentView(layout)
        dialog.setOnShowListener(DialogSizeListener(this, dialog, field, 2))
        dialog.show()
    }

    /** Remembers the quality variant chosen for the channel (prefs player_channel_quality). */
    fun savePreferences(ch: LiveItem?) {
        val quality = normalizeQuality(detectQualityLabel(ch?.name))
        if (ch == null || quality.isBlank()) return // a name without a quality tag keeps the saved pick
        getSharedPreferences("player_channel_quality", Context.MODE_PRIVATE).edit().putString(qualityOverrideKey(ch), quality).apply()
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    fun dpToPx(value: Int): Int = dp(value)

    fun accentColor(): Int = ThemeUtils.parseColorOr(ThemeUtils.loadTheme(this).buttonHex, "#2F80ED")

    fun getColorWithAlpha(alpha: Int): Int { val c = accentColor(); return Color.argb(alpha.coerceIn(0, 255), Color.red(c), Color.green(c), Color.blue(c)) }

    fun focusedFillColor(alpha: Int): Int = getColorWithAlpha(alpha)

    fun buildRoundedBackground(fill: Int, stroke: Int, radiusDp: Int, strokeDp: Int): GradientDrawable = GradientDrawable().apply {
        cornerRadius = dp(radiusDp).toFloat(); setColor(fill); setStroke(dp(strokeDp), stroke)
    }

    fun createRoundedBackground(fill: Int, stroke: Int, radiusDp: Int, strokeDp: Int): GradientDrawable = buildRoundedBackground(fill, stroke, radiusDp, strokeDp)

    fun createBackgroundDrawable(): Drawable = buildRoundedBackground(Color.parseColor("#EE101820"), getColorWithAlpha(120), 18, 1)

    fun measuredKbps(): Long {
        val now = SystemClock.elapsedRealtime()
        val rx = TrafficStats.getUidRxBytes(applicationInfo.uid)
        val kbps = if (lastRxAt > 0L && now > lastRxAt && rx >= lastRxBytes) (rx - lastRxBytes) * 8L / (now - lastRxAt) else 0L
        lastRxBytes = rx; lastRxAt = now
        return kbps
    }

    companion object {
        @JvmField val instanceCounter = AtomicInteger(0)
        @JvmField val cacheLock = Any()

        @JvmStatic fun cleanTitle(name: String?): String = LiveActivity.cleanChannelName(name)

        @JvmStatic fun detectQualityLabel(name: String?): String = LiveActivity.qualityOf(name)

        @JvmStatic fun normalizeQuality(quality: String?): String = LiveActivity.normalizeQuality(quality)

        @JvmStatic fun qualityOverrideKey(ch: LiveItem): String = cleanTitle(ch.name).lowercase(Locale.ROOT)

        @JvmStatic fun channelSortRank(ch: LiveItem): Int = when (normalizeQuality(detectQualityLabel(ch.name))) { "4K" -> 0; "FHD" -> 1; "HD" -> 2; "SD" -> 3; else -> 4 }

        @JvmStatic fun buildChannelKey(ch: LiveItem): String = ch.url.trim().ifBlank { ch.name.trim().lowercase(Locale.ROOT) }

        @JvmStatic fun channelIdOf(ch: LiveItem): Int = if (ch.streamId > 0) ch.streamId else PlayerManager.extractStreamId(ch.url)

        @JvmStatic fun resolveEpgChannelKey(key: String?): String = (key ?: "").trim()

        @JvmStatic fun formatTime(millis: Long): String = if (millis <= 0L) "" else SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

        @JvmStatic fun truncateTitle(title: String?): String { val t = (title ?: "").trim(); return if (t.length > 48) t.take(47) + "…" else t }

        @JvmStatic fun stateMessage(state: String): String = LiveActivity.liveStatusText(state)

        @JvmStatic fun formatNetworkSpeed(activity: PlayerActivityTv, now: Long): String {
            val kbps = activity.measuredKbps()
            return if (kbps >= 1000L) String.format(Locale.ROOT, "%.1f Mbps", kbps / 1000f) else "$kbps kbps"
        }

        /** After a seek or a touch, playback goes on and the controls hide again later. */
        @JvmStatic fun resumeAfterSeek(activity: PlayerActivityTv) {
            PlayerManager.ensurePlaying(PlayerManager.primaryPlayer)
            activity.resetInactivityTimer(5000L)
        }

        @JvmStatic fun prepareRelease(activity: PlayerActivityTv) {
            activity.finishRequested = true
            activity.mainHandler.removeCallbacksAndMessages(null)
        }

        /** Restarts the stream when the player stopped with an error while reconnecting. */
        @JvmStatic fun checkPlaybackHealth(activity: PlayerActivityTv) {
            val p = PlayerManager.primaryPlayer
            if (p == null || (p.playbackState == Player.STATE_IDLE && p.playerError != null)) {
                PlayerManager.currentUrl = ""
                activity.startStream()
            } else if (p.playbackState == Player.STATE_READY) activity.isReconnecting = false
        }

        @JvmStatic fun onSearchSubmitted(field: EditText, dialog: Dialog, activity: PlayerActivityTv) {
            val query = field.text.toString().trim()
            dialog.dismiss()
            activity.showOverlay(true) // results are listed only while the overlay shows
            activity.searchQuery = query
            val generation = ++activity.searchGeneration
            if (query.isBlank()) activity.refreshChannelList(true)
            else activity.executorLazy.value.execute(PlayerBackgroundTask(activity, query, generation, 3))
        }

        @JvmStatic fun applyEditInput(field: EditText, dialog: Dialog, activity: PlayerActivityTv) = onSearchSubmitted(field, dialog, activity)
    }
}
