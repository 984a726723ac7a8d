package com.pribenia.flix

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.net.TrafficStats
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.media3.ui.PlayerView
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Live TV: categories on the left, the category's channels with the now/next EPG, and a preview
 * player. The first choice of a channel previews it; choosing the playing channel again opens it
 * full screen in [PlayerActivityTv] with the channel list as its playlist.
 */
class LiveActivity : LocalizedActivity() {

    @JvmField var active = false
    @JvmField var isClosing = false
    @JvmField var initialized = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    lateinit var repo: CatalogDatabase

    lateinit var listCategories: ListView
    lateinit var listContents: ListView
    lateinit var categoriesPanel: View
    lateinit var contentPanel: View
    lateinit var playerFrame: FrameLayout
    lateinit var playerView: PlayerView
    lateinit var bgFundo: ImageView
    lateinit var btnConfigHome: ImageView
    lateinit var btnPlayerFavorite: View
    lateinit var btnPlayerQuality: View
    lateinit var btnPlayerRecord: View
    lateinit var btnPlayerScheduleGuide: View
    lateinit var imgPlayerChannelLogo: ImageView
    lateinit var txtBuscarHint: TextView
    lateinit var txtContentTitle: TextView
    lateinit var txtContentEmpty: TextView
    lateinit var titleView: TextView
    lateinit var progressEpgNow: ProgressBar
    lateinit var txtEpgNow: TextView
    lateinit var txtPlayerChannel: TextView
    @JvmField var loadingOverlay: View? = null
    @JvmField var loadingBar: ProgressBar? = null
    @JvmField var loadingTitle: TextView? = null
    @JvmField var loadingSpeed: TextView? = null

    lateinit var categoriesAdapter: ArrayAdapter<Any>
    lateinit var channelsAdapter: ChannelListAdapter3
    @JvmField val stateLazy: Lazy<Any> = lazy { LiveActivityProvider(this, 3).invoke() }

    @JvmField val continueLabel = "Continuar assistindo"
    @JvmField val favoritesLabel = "Favoritos"
    @JvmField var categories: List<String> = ArrayList()
    @JvmField var channels: List<LiveItem> = ArrayList()
    @JvmField val channelsByCategory = LinkedHashMap<String, MutableList<LiveItem>>()
    @JvmField val adultUnlockedCategories: MutableSet<String> = HashSet()
    @JvmField val qualityByCategory: MutableMap<String, String> = HashMap()
    @JvmField var qualityMode = ""
    @JvmField var currentPane = BrowseSection.CATEGORIES
    @JvmField var currentCategory = ""
    @JvmField var searchQuery = ""
    @JvmField var selectedCategoryPos = 0
    @JvmField var selectedChannelPos = 0
    @JvmField var currentChannel: LiveItem? = null
    @JvmField var currentGroup = ""
    @JvmField var currentQuality = ""
    @JvmField var currentStreamKey = ""
    @JvmField var needsRefresh = false
    @JvmField var refreshScheduled = false
    @JvmField var requestCounter = 0
    @JvmField var requestSeq = 0
    @JvmField var pageOffset = 0
    @JvmField var hasMore = false
    @JvmField var loadingMore = false
    @JvmField var retryCount = 0
    @JvmField var recording = false
    @JvmField var statusKind = ""
    @JvmField var statusShown = false
    @JvmField var speedTick = 0
    @JvmField var bufferTarget = 0
    @JvmField var loadingShownAt = 0L
    @JvmField var lastRxBytes = 0L
    @JvmField var lastRxAt = 0L
    @JvmField var epgStartMs = 0L
    @JvmField var epgEndMs = 0L
    private val qualityTicker = LiveActivityTicker(this, 0)
    private val statusTicker = LiveActivityTicker(this, 1)
    private val monitorTicker = LiveActivityTicker(this, 7)
    private val epgTicker = LiveActivityTicker(this, 5)
    private val epgProgressTicker = LiveActivityTicker(this, 6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        repo = CatalogDatabase(this)
        listCategories = findViewById(R.id.live_list_categories)
        listContents = findViewById(R.id.live_list_contents)
        categoriesPanel = findViewById(R.id.live_categories_panel)
        contentPanel = findViewById(R.id.live_content_panel)
        playerFrame = findViewById(R.id.live_player_frame)
        playerView = findViewById(R.id.live_player_view)
        bgFundo = findViewById(R.id.live_bg_fundo)
        btnConfigHome = findViewById(R.id.live_btn_config_home)
        btnPlayerFavorite = findViewById(R.id.live_btn_favorite)
        btnPlayerQuality = findViewById(R.id.live_btn_quality)
        btnPlayerRecord = findViewById(R.id.live_btn_record)
        btnPlayerScheduleGuide = findViewById(R.id.live_btn_schedule_guide)
        imgPlayerChannelLogo = findViewById(R.id.live_img_channel_logo)
        txtPlayerChannel = findViewById(R.id.live_txt_channel)
        txtEpgNow = findViewById(R.id.live_txt_epg_now)
        progressEpgNow = findViewById(R.id.live_progress_epg_now)
        txtBuscarHint = findViewById(R.id.live_txt_buscar_hint)
        txtContentTitle = findViewById(R.id.live_txt_content_title)
        txtContentEmpty = findViewById(R.id.live_txt_content_empty)
        titleView = findViewById(R.id.live_txt_hora_saudacao)
        loadingOverlay = findViewById(R.id.live_loading_overlay)
        loadingBar = findViewById(R.id.live_loading_bar)
        loadingTitle = findViewById(R.id.live_loading_title)
        loadingSpeed = findViewById(R.id.live_loading_speed)

        categoriesAdapter = ItemListAdapter(this, ArrayList<Any>())
        listCategories.adapter = categoriesAdapter
        listCategories.onItemClickListener = LiveListClickListener(this, 0)
        listCategories.onItemSelectedListener = CategorySelectionListener(this, 0)
        listCategories.setOnKeyListener(LivePlayerKeyListener(this, 4))
        channelsAdapter = ChannelListAdapter3(this, ArrayList<LiveItem>(), LiveActivityProvider(this, 4), LiveActivityProvider(this, 5))
        listContents.adapter = channelsAdapter
        listContents.onItemClickListener = LiveListClickListener(this, 1)
        listContents.onItemSelectedListener = CategorySelectionListener(this, 1)
        listContents.setOnKeyListener(LivePlayerKeyListener(this, 5))
        listContents.setOnScrollListener(ScrollListener3(this, 2))
        btnPlayerRecord.setOnClickListener(LiveActivityClickListener(this, 1))
        btnPlayerRecord.setOnKeyListener(LivePlayerKeyListener(this, 0))
        btnPlayerScheduleGuide.setOnClickListener(LiveActivityClickListener(this, 7))
        btnPlayerScheduleGuide.setOnKeyListener(LivePlayerKeyListener(this, 1))
        btnPlayerFavorite.setOnClickListener(LiveActivityClickListener(this, 5))
        btnPlayerFavorite.setOnKeyListener(LivePlayerKeyListener(this, 2))
        btnPlayerQuality.setOnClickListener(LiveActivityClickListener(this, 6))
        btnPlayerQuality.setOnKeyListener(LivePlayerKeyListener(this, 3))
        findViewById<View>(R.id.live_btn_back).setOnClickListener(LiveActivityClickListener(this, 0))
        findViewById<View>(R.id.live_btn_series).setOnClickListener(LiveActivityClickListener(this, 3))
        findViewById<View>(R.id.live_btn_movies).setOnClickListener(LiveActivityClickListener(this, 4))
        findViewById<View>(R.id.live_btn_games).setOnLongClickListener(LiveLongClickListener(this))
        findViewById<EditText>(R.id.live_input_buscar).addTextChangedListener(SearchTextWatcher(this, 3))
        btnConfigHome.setOnClickListener { startActivity(Intent(this, ConfigActivity::class.java)) }
        qualityMode = getSharedPreferences("player", Context.MODE_PRIVATE).getString("live_quality_mode", "") ?: ""

        active = true
        mainHandler.post(LiveActivityAction(this, 1))
        mainHandler.post(LiveActivityAction(this, 17))
        executor.execute(LiveActivityAction(this, 10))
    }

    override fun onResume() {
        super.onResume()
        active = true
        PlayerManager.setActive(true)
        mainHandler.post(LiveActivityTicker(this, 2))
        mainHandler.post(LiveActivityTicker(this, 3))
        mainHandler.post(LiveActivityTicker(this, 4))
        if (!initialized) {
            initialized = true
            mainHandler.post(monitorTicker)
        }
        uiHandler.removeCallbacks(epgTicker)
        uiHandler.post(epgTicker)
        uiHandler.removeCallbacks(epgProgressTicker)
        uiHandler.post(epgProgressTicker)
        if (currentChannel != null) mainHandler.post(LiveActivityAction(this, 3))
    }

    override fun onPause() {
        active = false
        initialized = false // the monitor's callback goes with the others below
        mainHandler.removeCallbacksAndMessages(null)
        uiHandler.removeCallbacksAndMessages(null)
        PlayerManager.pausePlayback()
        super.onPause()
    }

    override fun onDestroy() {
        isClosing = true
        active = false
        executor.shutdownNow()
        try { playerView.player = null } catch (_: Exception) {}
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (currentPane == BrowseSection.CATEGORIES) super.onBackPressed() else showCategoriesAnimated()
    }

    /** Called from [LiveActivityAction] 10 on the main thread with the finished category list. */
    fun applyCategories(list: List<String>) {
        if (isClosing) return
        categories = list
        categoriesAdapter.clear()
        categoriesAdapter.addAll(list)
        categoriesAdapter.notifyDataSetChanged()
        if (list.isNotEmpty()) {
            val saved = getSharedPreferences("live_prefs", Context.MODE_PRIVATE).getString("last_category", "") ?: ""
            val pos = list.indexOf(saved).let { if (it < 0) (if (list.size > 2) 2 else 0) else it }
            mainHandler.post(LiveActivityAction(this, 20))
            selectCategory(pos)
        }
    }

    fun selectCategory(position: Int) {
        val category = categories.getOrNull(position) ?: return
        if (AdultAccess.isAdultContent("", category) && category !in adultUnlockedCategories) {
            requestAdultUnlock(position, category)
            return
        }
        selectedCategoryPos = position
        categoriesAdapter.notifyDataSetChanged()
        currentPane = BrowseSection.CONTENTS
        txtContentTitle.text = category
        getSharedPreferences("live_prefs", Context.MODE_PRIVATE).edit().putString("last_category", category).apply()
        loadCategory(category)
        showContentAnimated()
    }

    private fun requestAdultUnlock(position: Int, category: String) {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        AlertDialog.Builder(this).setTitle("Digite o código adulto para liberar:").setView(input)
            .setPositiveButton("OK") { _, _ ->
                if (AdultAccess.unlockAdultSession(this, input.text.toString())) ActivityActionTask(position, 0, this, category).invoke()
                else Toast.makeText(this, "Código incorreto", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancelar", null).show()
    }

    fun loadCategory(category: String) {
        currentCategory = category
        if (currentPane == BrowseSection.SEARCH) currentPane = BrowseSection.CONTENTS
        loadChannels(true)
    }

    /** Loads the first page (replace) or the next one; the result comes back through [ChannelUpdateTask]. */
    fun loadChannels(replace: Boolean) {
        val searching = currentPane == BrowseSection.SEARCH
        if (!replace && (!hasMore || loadingMore)) return
        loadingMore = true
        val token = ++requestCounter
        val start = if (replace) 0 else pageOffset
        executor.execute(ChannelUpdateTask(currentCategory, this, start, searching, searchQuery, token, replace, selectedChannelPos))
    }

    fun channelPageSize(): Int = if (isTvMode()) 60 else 120

    fun isTvMode(): Boolean =
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) ==
            android.content.res.Configuration.UI_MODE_TYPE_TELEVISION

    fun isShowQualityEnabled(): Boolean =
        getSharedPreferences("player", Context.MODE_PRIVATE).getBoolean("show_channel_quality", true)

    /** SD, HD and FHD follow the settings' quality boxes (prefs player q_sd, q_hd, q_fhd; unset: on); other tags are always allowed. */
    fun isQualityAllowed(quality: String?): Boolean {
        val q = normalizeQuality(quality)
        if (q != "SD" && q != "HD" && q != "FHD") return true
        return getSharedPreferences("player", Context.MODE_PRIVATE).getBoolean("q_" + q.lowercase(Locale.ROOT), true)
    }

    /** The quality chosen for the channel key, else the best allowed variant. */
    fun pickQualityChannel(key: String, group: List<LiveItem>): LiveItem? {
        val wanted = normalizeQuality(qualityByCategory[key])
        if (wanted.isNotBlank() && wanted != "AUTO") {
            group.firstOrNull { normalizeQuality(qualityOf(it.name)) == wanted }?.let { return it }
        }
        return pickByBandwidth(group.filter { isQualityAllowed(qualityOf(it.name)) }) ?: group.firstOrNull()
    }

    /** The highest quality whose rank the measured download rate can carry. */
    fun pickByBandwidth(list: List<LiveItem>): LiveItem? {
        if (list.isEmpty()) return null
        val kbps = measuredKbps()
        val cap = when { kbps <= 0L || kbps >= 6000L -> 3; kbps >= 2500L -> 2; else -> 1 }
        return list.filter { qualityRank(qualityOf(it.name)) <= cap }.maxByOrNull { qualityRank(qualityOf(it.name)) }
            ?: list.minByOrNull { qualityRank(qualityOf(it.name)) }
    }

    private fun measuredKbps(): Long {
        val now = SystemClock.elapsedRealtime()
        val rx = TrafficStats.getUidRxBytes(applicationInfo.uid)
        val kbps = if (lastRxAt > 0L && now > lastRxAt && rx >= lastRxBytes) (rx - lastRxBytes) * 8L / (now - lastRxAt) else 0L
        lastRxBytes = rx
        lastRxAt = now
        return kbps
    }

    fun ensureChannels(key: String, fallback: List<LiveItem>?) {
        if (channelsByCategory[key].isNullOrEmpty() && !fallback.isNullOrEmpty()) channelsByCategory[key] = ArrayList(fallback)
    }

    fun scheduleQualityCheck() {
        mainHandler.removeCallbacks(qualityTicker)
        mainHandler.postDelayed(qualityTicker, if (isTvMode()) 30000L else 15000L)
    }

    fun showQualityDialog() {
        val channel = currentChannel ?: return
        val key = cleanChannelName(channel.name)
        ensureChannels(key, listOf(channel))
        val labels = ArrayList<String>()
        labels.add("AUTO")
        for (item in channelsByCategory[key].orEmpty()) {
            val q = normalizeQuality(qualityOf(item.name))
            if (q.isNotBlank() && q !in labels && isQualityAllowed(q)) labels.add(q)
        }
        AlertDialog.Builder(this).setTitle("Qualidade")
            .setItems(labels.toTypedArray(), ChoiceClickListener(labels, this, key)).show()
    }

    /** Plays the channel at [position]: a first choice previews it, choosing the playing channel again opens it full screen. */
    fun playChannel(position: Int) {
        val item = channels.getOrNull(position) ?: return
        if (currentChannel != null && currentChannel?.url == item.url && PlayerManager.isCurrentUrl(resolveUrl(item))) {
            openFullscreen(item, position)
            return
        }
        playChannelAt(position)
    }

    /** Plays the row at [position] as the variant of its channel that [pickQualityChannel] picks; the row takes that variant's stream. */
    fun playChannelAt(position: Int) {
        val row = channels.getOrNull(position) ?: return
        val key = cleanChannelName(row.name)
        val item = pickQualityChannel(key, channelsByCategory[key].orEmpty())
            ?.let { LiveItem(row.name, row.logo, it.url, row.epg, row.category, it.streamId, row.epgChannelId, row.categoryId) } ?: row
        if (item != row) channels = channels.toMutableList().also { it[position] = item }
        selectedChannelPos = position
        channelsAdapter.setSelectedPosition(position)
        currentChannel = item
        currentGroup = cleanChannelName(item.name)
        currentStreamKey = ""
        playCurrentChannel()
    }

    fun playCurrentChannel() {
        val item = resolveCurrentChannel() ?: return
        val url = resolveUrl(item)
        if (url.isBlank() || url == currentStreamKey) return
        currentStreamKey = url
        currentQuality = qualityOf(item.name)
        showStatus("connecting", true)
        val entries = channels.map { toEntry(it) }
        PlayerManager.attachPlayerView(this, playerView, false)
        PlayerManager.setChannelList(selectedChannelPos, entries)
        PlayerManager.playChannel(this, toEntry(item).let { ChannelEntry(url, it.name, it.logo, it.category, it.epgAlias, it.streamId, it.epgChannelId, it.categoryId) }, selectedChannelPos)
        executor.execute { try { repo.saveContinueWatching("live", item.name ?: "", item.logo ?: "", url, item.category ?: currentCategory, 0L) } catch (_: Exception) {} }
        updateHeader()
        resetEpg(false)
        loadEpg()
        updatePlayerControls()
    }

    fun resolveCurrentChannel(): LiveItem? = currentChannel ?: channels.getOrNull(selectedChannelPos)

    fun normalizeUrl(url: String): String {
        val u = url.trim()
        if (u.isBlank() || u.startsWith("http://") || u.startsWith("https://") || u.contains("://")) return u
        val host = getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("host", "")?.trim()?.trimEnd('/') ?: ""
        return if (host.isBlank()) u else "$host/${u.trimStart('/')}"
    }

    private fun resolveUrl(item: LiveItem): String = normalizeUrl(item.url ?: "")

    private fun toEntry(item: LiveItem): ChannelEntry =
        ChannelEntry(resolveUrl(item), item.name ?: "", item.logo ?: "", item.category ?: currentCategory, item.epg ?: "", item.streamId, item.epgChannelId ?: "", item.categoryId ?: "")

    /** Opens the channel full screen; the shown channel list goes along as the player's playlist. */
    fun openFullscreen(item: LiveItem, position: Int) {
        val list = if (channels.contains(item)) channels else listOf(item)
        val index = list.indexOf(item).coerceAtLeast(0)
        val intent = Intent(this, PlayerActivityTv::class.java)
        intent.putExtra("play_list_enabled", true)
        intent.putStringArrayListExtra("play_list_names", ArrayList(list.map { it.name ?: "" }))
        intent.putStringArrayListExtra("play_list_urls", ArrayList(list.map { resolveUrl(it) }))
        intent.putStringArrayListExtra("play_list_logos", ArrayList(list.map { it.logo ?: "" }))
        intent.putStringArrayListExtra("play_list_categories", ArrayList(list.map { it.category ?: currentCategory }))
        intent.putStringArrayListExtra("play_list_epg_aliases", ArrayList(list.map { it.epg ?: "" }))
        intent.putIntegerArrayListExtra("play_list_stream_ids", ArrayList(list.map { it.streamId }))
        intent.putStringArrayListExtra("play_list_epg_channel_ids", ArrayList(list.map { it.epgChannelId ?: "" }))
        intent.putStringArrayListExtra("play_list_category_ids", ArrayList(list.map { it.categoryId ?: "" }))
        intent.putExtra("play_list_index", index)
        intent.putExtra("play_list_category", currentCategory)
        intent.putExtra("url", resolveUrl(item))
        intent.putExtra("canal_nome", item.name)
        intent.putExtra("canal_logo", item.logo)
        intent.putExtra("canal_category_id", item.categoryId ?: "")
        PlayerManager.setChannelList(index, list.map { toEntry(it) })
        startActivity(intent)
    }

    fun reloadStream(force: Boolean) {
        if (!active || isClosing) return
        if (force) currentStreamKey = ""
        resetPlaybackState()
        playCurrentChannel()
    }

    fun resetPlaybackState() {
        retryCount = 0
        statusKind = ""
        bufferTarget = 0
    }

    fun clearPendingCallbacks() {
        mainHandler.removeCallbacks(statusTicker)
    }

    fun resumePlayback() {
        if (resolveCurrentChannel() != null) PlayerManager.attachAndResume(this, playerView)
    }

    fun refreshPanels(animate: Boolean) {
        if (currentPane == BrowseSection.CATEGORIES) {
            if (animate) showCategoriesAnimated() else { categoriesPanel.visibility = View.VISIBLE; contentPanel.visibility = View.GONE }
        } else if (animate) showContentAnimated() else { categoriesPanel.visibility = View.GONE; contentPanel.visibility = View.VISIBLE }
    }

    fun runPendingRefresh() {
        if (needsRefresh) refreshPlaylist(true)
    }

    /** Hands the shown channels to the shared player so its zapping follows the list. */
    fun refreshPlaylist(force: Boolean) {
        if (!needsRefresh && !force) return
        needsRefresh = false
        if (channels.isNotEmpty() && PlayerManager.currentUrl.isNotBlank()) PlayerManager.setChannelList(selectedChannelPos, channels.map { toEntry(it) })
    }

    fun refreshPlayerSurface() {
        PlayerManager.attachPlayerView(this, playerView, false)
    }

    fun refreshPlayerOutline() {
        playerFrame.invalidateOutline()
        playerView.invalidateOutline()
    }

    fun applyCornerRadius(view: View, radiusDp: Int) {
        val r = dpToPx(radiusDp).toFloat()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) { outline.setRoundRect(0, 0, v.width, v.height, r) }
        }
        view.clipToOutline = true
    }

    fun hideControls() {
        mainHandler.removeCallbacks(statusTicker)
        loadingOverlay?.visibility = View.GONE
        statusShown = false
    }

    fun showStatus(kind: String, show: Boolean) {
        statusKind = kind
        if (!show) { hideControls(); return }
        if (loadingOverlay?.visibility != View.VISIBLE) {
            loadingOverlay?.visibility = View.VISIBLE
            loadingShownAt = SystemClock.elapsedRealtime()
            bufferTarget = 0
        }
        if (!statusShown) {
            statusShown = true
            mainHandler.post(statusTicker)
        }
    }

    fun updateHeader() {
        val item = resolveCurrentChannel() ?: return
        txtPlayerChannel.text = item.name
        mainHandler.post(LiveUiUpdater(this, item.logo ?: "", 0))
    }

    fun updatePlayerControls() {
        val item = resolveCurrentChannel()
        val has = item != null
        btnPlayerFavorite.visibility = if (has) View.VISIBLE else View.GONE
        btnPlayerRecord.visibility = if (has) View.VISIBLE else View.GONE
        btnPlayerScheduleGuide.visibility = if (has) View.VISIBLE else View.GONE
        btnPlayerQuality.visibility =
            if (has && isShowQualityEnabled() && channelsByCategory[cleanChannelName(item!!.name)].orEmpty().size > 1) View.VISIBLE else View.GONE
        if (item != null) btnPlayerFavorite.isSelected = try { repo.isFavorite("live", item.url ?: "") } catch (_: Exception) { false }
    }

    fun updateRecordingState() {
        recording = getSharedPreferences("live_recording", Context.MODE_PRIVATE).getBoolean("active", false)
    }

    fun updateRecBadge() {
        btnPlayerRecord.isSelected = recording
    }

    fun toggleFavorite() {
        val item = resolveCurrentChannel() ?: return
        val added = repo.toggleFavorite("live", item.name ?: "", item.logo ?: "", item.url ?: "", item.category ?: currentCategory)
        Toast.makeText(this, if (added) "Adicionado aos favoritos" else "Removido dos favoritos", Toast.LENGTH_SHORT).show()
        updatePlayerControls()
        if (currentCategory == favoritesLabel) loadChannels(true)
    }

    /** Starts or stops the recording of the current channel in the live recording service. */
    fun toggleRecording() {
        val item = resolveCurrentChannel() ?: return
        val intent = Intent().setClassName(this, "$packageName.LiveRecordingService")
            .setAction(if (recording) "stop" else "start")
            .putExtra("url", resolveUrl(item)).putExtra("canal_nome", item.name)
        try {
            NotificationChannels.startLiveForegroundService(this, intent)
            recording = !recording
            getSharedPreferences("live_recording", Context.MODE_PRIVATE).edit().putBoolean("active", recording).apply()
        } catch (e: Exception) {
            Toast.makeText(this, "Não foi possível gravar", Toast.LENGTH_SHORT).show()
        }
        updateRecBadge()
    }

    /** The current channel's programmes to schedule. */
    fun showEpgScheduleDialog() {
        CallbackAction(this, resolveCurrentChannel() ?: return, 4).invoke(null)
    }

    fun loadEpg() {
        val channel = resolveCurrentChannel() ?: return
        val prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE)
        val seq = ++requestSeq
        @Suppress("UNCHECKED_CAST")
        EpgManager.loadEpg(channel, prefs.getString("host", "") ?: "", prefs.getString("user", "") ?: "", prefs.getString("pass", "") ?: "",
            ResultCallback(seq, this, EpgManager.resolveStreamId(channel)) as (EpgEntry?) -> Unit)
    }

    fun updateEpg(channel: LiveItem, epg: EpgEntry) {
        txtEpgNow.text = listOf(epg.currentProgram, epg.nextProgram).filter { !it.isNullOrBlank() }.joinToString("  •  ")
        epgStartMs = epg.startTimestamp * 1000L
        epgEndMs = epg.stopTimestamp * 1000L
        progressEpgNow.max = 1000
        progressEpgNow.progress = (EpgManager.epgProgress(epg) * 1000f).toInt().coerceIn(0, 1000)
    }

    fun resetEpg(clear: Boolean) {
        if (clear) txtEpgNow.text = "" else txtEpgNow.text = "Carregando guia..."
        progressEpgNow.progress = 0
        epgStartMs = 0L
        epgEndMs = 0L
    }

    fun focusCategoryList() {
        listCategories.requestFocus()
        listCategories.setSelection(selectedCategoryPos.coerceIn(0, (categories.size - 1).coerceAtLeast(0)))
    }

    fun focusChannelList() {
        if (channels.isEmpty()) return
        mainHandler.post(LiveActivityAction(this, 13))
    }

    fun focusPlayerControl() {
        listOf(btnPlayerQuality, btnPlayerScheduleGuide, btnPlayerRecord, btnPlayerFavorite)
            .firstOrNull { it.visibility == View.VISIBLE }?.requestFocus()
    }

    fun showCategoriesAnimated() {
        currentPane = BrowseSection.CATEGORIES
        categoriesPanel.visibility = View.VISIBLE
        categoriesPanel.alpha = 0f
        contentPanel.animate().alpha(0f).setDuration(160).withEndAction(LiveActivityAction(this, 7)).start()
    }

    fun showContentAnimated() {
        if (currentPane == BrowseSection.CATEGORIES) currentPane = BrowseSection.CONTENTS
        contentPanel.visibility = View.VISIBLE
        contentPanel.alpha = 0f
        categoriesPanel.animate().alpha(0f).setDuration(160).withEndAction(LiveActivityAction(this, 18)).start()
    }

    fun buildStatusBackground(highlighted: Boolean): GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(12).toFloat()
        setColor(if (highlighted) Color.parseColor("#55FFFFFF") else Color.TRANSPARENT)
        if (highlighted) setStroke(dpToPx(2), Color.WHITE)
    }

    fun isTextOnlyCategory(key: String): Boolean = key == continueLabel || key == favoritesLabel

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    companion object {
        const val defaultFlag = 0
        const val INITIAL_STATE = 0
        const val stability = 0
        private val QUALITY_TAG = Regex("\\s*[\\[(|/-]?\\s*(FHD|UHD|4K|HD|SD|AUTO|1080P?|720P?|H265|HEVC)\\s*[\\])]?\\s*$", RegexOption.IGNORE_CASE)

        /** The channel name without its quality tags, the key shared by a channel's variants. */
        @JvmStatic fun cleanChannelName(name: String?): String {
            var n = name?.trim() ?: ""
            while (true) { val next = QUALITY_TAG.replace(n, "").trim(); if (next == n || next.isBlank()) return n; n = next }
        }

        @JvmStatic fun extractQuality(name: String?): String = qualityOf(name)

        @JvmStatic fun qualityOf(name: String?): String {
            val label = (name ?: "").uppercase(Locale.ROOT)
            return when {
                "4K" in label || "UHD" in label -> "4K"
                else -> PlayerManager.detectQuality(label)
            }
        }

        @JvmStatic fun normalizeQuality(quality: String?): String = when (val q = (quality ?: "").trim().uppercase(Locale.ROOT)) {
            "1080", "1080P", "FULLHD", "FULL HD" -> "FHD"
            "720", "720P" -> "HD"
            "UHD", "2160P" -> "4K"
            else -> q
        }

        private fun qualityRank(quality: String?): Int = when (normalizeQuality(quality)) { "SD" -> 1; "HD" -> 2; "FHD" -> 3; "4K" -> 4; else -> 0 }

        @JvmStatic fun liveStatusText(kind: String): String = when (kind) {
            "buffering" -> "Carregando..."
            "stall" -> "Sinal instável, aguardando..."
            "reconnect" -> "Reconectando..."
            "fallback_quality" -> "Ajustando qualidade..."
            else -> "Conectando..."
        }

        @JvmStatic fun formatNetworkSpeed(activity: LiveActivity, now: Long): String {
            val kbps = activity.measuredKbps()
            return if (kbps >= 1000L) String.format(Locale.ROOT, "%.1f Mbps", kbps / 1000f) else "$kbps kbps"
        }

        /** Shows the buffering status while the shared player is buffering, retrying after a long stall. */
        @JvmStatic fun monitorPlayback(activity: LiveActivity) {
            val player = PlayerManager.primaryPlayer ?: return
            when (player.playbackState) {
                androidx.media3.common.Player.STATE_BUFFERING -> activity.showStatus(if (activity.statusKind == "stall") "stall" else "buffering", true)
                androidx.media3.common.Player.STATE_READY -> { activity.retryCount = 0; activity.hideControls() }
                androidx.media3.common.Player.STATE_IDLE -> if (player.playerError != null && activity.retryCount < 3) {
                    activity.retryCount++
                    activity.showStatus("reconnect", true)
                    activity.mainHandler.postDelayed(LiveActivityAction(activity, 26), 1500L)
                }
                else -> {}
            }
        }

        @JvmStatic fun maybeLoadMore(activity: LiveActivity, lastVisible: Int) {
            if (activity.hasMore && !activity.loadingMore && lastVisible >= activity.channels.size - 8) activity.loadChannels(false)
        }

        @JvmStatic fun normalizeCategoryName(name: String?): String = AdultAccess.normalizeText(name).trim()

        private fun categoryHas(name: String?, vararg words: String): Boolean {
            val n = normalizeCategoryName(name)
            return words.any { n.contains(it) }
        }

        @JvmStatic fun isTopCategory(name: String?): Boolean = categoryHas(name, "lancamento", "destaque", "top")
        @JvmStatic fun isFeaturedCategory(name: String?): Boolean = categoryHas(name, "globo", "abertos", "aberto")
        @JvmStatic fun isPreferredCategory(name: String?): Boolean = categoryHas(name, "esporte", "sport", "futebol", "noticia", "news")
        @JvmStatic fun isPinnedCategory(name: String?): Boolean = categoryHas(name, "continuar assistindo", "favorito")
        @JvmStatic fun isSpecialCategory(name: String?): Boolean = categoryHas(name, "ppv", "evento", "premiere", "copa")
    }
}
