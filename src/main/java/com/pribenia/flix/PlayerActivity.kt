package com.pribenia.flix

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import db.ConfigProvider
import okhttp3.OkHttpClient
import kotlin.concurrent.thread

/**
 * Movie player: plays the "url" extra with ExoPlayer from the position saved for it (prefs
 * iptv_player, movie_pos_ plus the URL), or takes over the preview player the details screen
 * prepared (use_prewarmed_player). Controls auto-hide; position and progress are saved as it plays.
 */
class PlayerActivity : LocalizedActivity(0) {

    @JvmField var player: ExoPlayer? = null
    lateinit var playerView: PlayerView
    lateinit var controlBar: View
    lateinit var btnPlayPause: Button
    lateinit var btnScreenMode: ImageButton
    lateinit var btnFavorite: ImageButton
    lateinit var seekBar: SeekBar
    lateinit var txtPosition: TextView
    lateinit var txtDuration: TextView
    lateinit var iptvRepo: CatalogDatabase
    private lateinit var btnSubtitle: ImageButton
    private lateinit var loadingView: View
    private lateinit var coverView: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtMessage: TextView
    private lateinit var prefs: SharedPreferences
    private var controlButtons: List<View> = emptyList()

    @JvmField val controlsHandler = Handler(Looper.getMainLooper())
    @JvmField val delayHandler = Handler(Looper.getMainLooper())
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val progressHandler = Handler(Looper.getMainLooper())
    @JvmField val uiHandler = Handler(Looper.getMainLooper())

    /** uptimeMillis until which the control bar stays up. */
    @JvmField var controlsVisibleUntil = 0L
    @JvmField var hideControlsTask: PlayerControlsTask? = null

    @JvmField @Volatile var destroyed = false

    /** True while the seek bar is being dragged. */
    @JvmField var ready = false
    @JvmField var firstFrameRendered = false
    @JvmField var progressUpdatesRunning = false
    @JvmField var subtitlesEnabled = true
    @JvmField var zoomEnabled = false

    @JvmField var title = ""
    @JvmField var logoUrl = ""
    @JvmField var streamUrl = ""
    private var category = ""

    @JvmField val lazyHelper: Lazy<OkHttpClient> = lazy { LazyValueProvider(this, 5).invoke() as OkHttpClient }

    private val stateListener = PlayerStateListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_movie_player)

        prefs = getSharedPreferences("iptv_player", MODE_PRIVATE)
        iptvRepo = CatalogDatabase(applicationContext)
        streamUrl = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        logoUrl = intent.getStringExtra("logo") ?: ""
        category = intent.getStringExtra("category") ?: ""
        subtitlesEnabled = prefs.getBoolean("subtitles_enabled", true)
        if (streamUrl.isBlank()) {
            finish()
            return
        }

        playerView = findViewById(R.id.moviePlayerView)
        coverView = findViewById(R.id.moviePlayerCover)
        loadingView = findViewById(R.id.moviePlayerLoading)
        txtTitle = findViewById(R.id.moviePlayerTitle)
        txtMessage = findViewById(R.id.moviePlayerMessage)
        controlBar = findViewById(R.id.moviePlayerControls)
        seekBar = findViewById(R.id.moviePlayerSeek)
        txtPosition = findViewById(R.id.moviePlayerPosition)
        txtDuration = findViewById(R.id.moviePlayerDuration)
        btnPlayPause = findViewById(R.id.moviePlayerPlayPause)
        btnSubtitle = findViewById(R.id.moviePlayerSubtitle)
        btnScreenMode = findViewById(R.id.moviePlayerScreenMode)
        btnFavorite = findViewById(R.id.moviePlayerFavorite)
        val btnRestart = findViewById<View>(R.id.moviePlayerRestart)
        val btnBack15 = findViewById<View>(R.id.moviePlayerBack15)
        val btnForward15 = findViewById<View>(R.id.moviePlayerForward15)
        val btnClose = findViewById<View>(R.id.moviePlayerClose)

        txtTitle.text = title
        val backdrop = intent.getStringExtra("backdrop").orEmpty().ifBlank { logoUrl }
        if (backdrop.isNotBlank()) Glide.with(this).load(backdrop).into(coverView)

        btnSubtitle.setOnClickListener(PlayerClickListener(this, 0))
        btnScreenMode.setOnClickListener(PlayerClickListener(this, 1))
        btnClose.setOnClickListener(PlayerClickListener(this, 2))
        btnPlayPause.setOnClickListener(PlayerClickListener(this, 3))
        btnRestart.setOnClickListener(PlayerClickListener(this, 4))
        btnBack15.setOnClickListener(PlayerClickListener(this, 5))
        btnForward15.setOnClickListener(PlayerClickListener(this, 6))
        btnFavorite.setOnClickListener(PlayerClickListener(this, 7))
        controlButtons = listOf(btnPlayPause, btnRestart, btnBack15, btnForward15, btnSubtitle, btnScreenMode, btnFavorite, btnClose)
        for (button in controlButtons) {
            button.onFocusChangeListener = FocusChangeHandler(this, 4)
            button.setOnTouchListener(PlayerTouchListener3(this, 0))
        }
        seekBar.max = 100
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this, 0))
        seekBar.setOnTouchListener(PlayerTouchListener3(this, 1))
        playerView.setOnClickListener(BackClickListener2(this, FocusRunnable(btnPlayPause, 1), 0))

        val favorite = try {
            iptvRepo.isFavorite("movie", streamUrl)
        } catch (_: Exception) {
            false
        }
        btnFavorite.setImageResource(if (favorite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
        updateSubtitleIcon()
        applyZoomState()

        startPlayback(intent.getBooleanExtra("use_prewarmed_player", false))
        applyFirstFrameState()
        delayHandler.post(PlayerControlsTask(this, 1))
        controlsHandler.postDelayed(PlayerControlsTask(this, 0), 300L)
    }

    /**
     * Takes the preview player when it holds this URL, else builds one; both start at the saved
     * position.
     */
    private fun startPlayback(usePrewarmed: Boolean) {
        val saved = prefs.getLong("movie_pos_$streamUrl", 0L)
        var exoPlayer: ExoPlayer? = null
        if (usePrewarmed) {
            synchronized(ServerSessionManager.cacheGuard) {
                if (ServerSessionManager.playerUrl == streamUrl) {
                    exoPlayer = ServerSessionManager.player
                    ServerSessionManager.player = null
                    ServerSessionManager.playerUrl = ""
                    ServerSessionManager.playerPrepared = false
                }
            }
        }
        val p = exoPlayer ?: ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(FlixUtils.createWebClient(this, 25000, 60000)))
            .build()
            .also {
                it.setMediaItem(MediaItem.fromUri(Uri.parse(streamUrl)))
                it.prepare()
            }
        if (saved > 0L) p.seekTo(saved)
        player = p
        p.addListener(stateListener)
        playerView.player = p
        playerView.useController = false
        applySubtitleState()
        p.playWhenReady = true
        p.play()
        if (!progressUpdatesRunning) {
            progressUpdatesRunning = true
            progressHandler.postDelayed(ProgressRunnable(this, 2), 1500L)
        }
    }

    override fun onPause() {
        savePlaybackPosition()
        saveMovieProgress(null)
        player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        destroyed = true
        reportSession(true)
        savePlaybackPosition()
        controlsHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        progressHandler.removeCallbacksAndMessages(null)
        uiHandler.removeCallbacksAndMessages(null)
        try {
            player?.removeListener(stateListener)
            player?.release()
        } catch (_: Exception) {
        }
        player = null
        super.onDestroy()
    }

    /** Shows the bar; resetTimeout also restarts its 5 s display time. The hide check follows. */
    fun showControls(resetTimeout: Boolean) {
        if (destroyed) return
        showControlBar(true)
        if (resetTimeout) extendControlsTimeout(5000L)
        hideControlsTask?.let { controlsHandler.removeCallbacks(it) }
        hideControlsTask = PlayerControlsTask(this, 4).also { controlsHandler.postDelayed(it, 4000L) }
    }

    fun showControlBar(show: Boolean) {
        controlBar.animate().cancel()
        controlBar.alpha = 1f
        controlBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
        updateButtonFocus()
    }

    /** Fades the bar out; PlayerControlsTask 2 then hides it and moves focus to the video. */
    fun hideControlBar() {
        controlBar.animate().alpha(0f).setDuration(200L).withEndAction(PlayerControlsTask(this, 2)).start()
    }

    fun extendControlsTimeout(ms: Long) {
        controlsVisibleUntil = SystemClock.uptimeMillis() + ms
    }

    /** The focused control is drawn in the accent colour while the bar is shown. */
    fun updateButtonFocus() {
        val shown = controlBar.visibility == View.VISIBLE
        for (v in controlButtons) {
            v.background = ThemeUtils.buildToggleBackground(this, shown && v.hasFocus(), ThemeUtils.getAccentColor(this))
        }
    }

    /** The title shows over the video while it is paused or ended. */
    fun setOverlayVisible(visible: Boolean) {
        txtTitle.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Until the first frame the backdrop and the loading mark cover the video. */
    fun applyFirstFrameState() {
        coverView.visibility = if (firstFrameRendered) View.GONE else View.VISIBLE
        if (!firstFrameRendered) loadingView.visibility = View.VISIBLE
    }

    /** Ready: the time labels start following the player, once. */
    fun handleReady() {
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.post(ProgressRunnable(this, 1))
    }

    fun refreshControls() {
        updatePlayPauseIcon()
        val p = player ?: return
        txtPosition.text = formatTime(this, p.currentPosition.coerceAtLeast(0L))
        txtDuration.text = if (p.duration > 0L) formatTime(this, p.duration) else "--:--"
    }

    /** An error message over the video for a few seconds, or none. */
    fun showError(show: Boolean) {
        if (!show) {
            txtMessage.visibility = View.GONE
            return
        }
        txtMessage.text = "Erro ao reproduzir"
        txtMessage.alpha = 0f
        uiHandler.post(MultiTaskRunnable(txtMessage, this, 7))
    }

    fun applySubtitleState() {
        val p = player ?: return
        p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled)
            .build()
        prefs.edit().putBoolean("subtitles_enabled", subtitlesEnabled).apply()
    }

    fun updateSubtitleIcon() {
        btnSubtitle.setImageResource(if (subtitlesEnabled) android.R.drawable.presence_online else android.R.drawable.presence_invisible)
    }

    fun applyZoomState() {
        playerView.resizeMode = if (zoomEnabled) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    fun updatePlayPauseIcon() {
        btnPlayPause.text = if (player?.isPlaying == true) "\u275a\u275a" else "\u25b6"
    }

    /** Back to the start of the movie. */
    fun rewind() {
        val p = player ?: return
        p.seekTo(0L)
        savePlaybackPosition()
    }

    fun savePlaybackPosition() {
        val p = player ?: return
        savePosition(this, p.currentPosition.coerceAtLeast(0L), p.duration.coerceAtLeast(0L))
    }

    /** Stores the movie in "continue watching" at positionMs, or at the player's position when null. */
    fun saveMovieProgress(positionMs: Long?) {
        val p = player ?: return
        val position = positionMs ?: p.currentPosition.coerceAtLeast(0L)
        try {
            iptvRepo.saveContinueWatching("movie", title, logoUrl, streamUrl, category, position, p.duration.coerceAtLeast(0L))
        } catch (_: Exception) {
        }
    }

    /** Sends the playback heartbeat off the main thread; closing reports it as stopped. */
    fun reportSession(closing: Boolean) {
        val p = player ?: return
        val mac = try {
            ConfigProvider.getUserDatabase(this).loadClient()?.get("mac") as String?
        } catch (_: Exception) {
            null
        }?.takeIf { it.isNotBlank() } ?: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val task = PlaybackReportTask(
            mac, this, p.currentPosition.coerceAtLeast(0L), p.duration.coerceAtLeast(0L),
            if (!closing && p.isPlaying) "1" else "0"
        )
        thread { task.run() }
    }

    companion object {
        const val INITIAL_FLAGS = 0
        const val ZERO = 0
        const val DEFAULT_INDEX = 0

        /** 125 000 ms gives "02:05", 3 725 000 ms gives "1:02:05". */
        @JvmStatic
        fun formatTime(activity: PlayerActivity, ms: Long): String {
            val total = ms / 1000
            val h = total / 3600
            return if (h > 0) String.format("%d:%02d:%02d", h, (total / 60) % 60, total % 60)
            else String.format("%02d:%02d", total / 60, total % 60)
        }

        @JvmStatic
        fun hideLoading(activity: PlayerActivity) {
            activity.loadingView.visibility = View.GONE
        }

        /** movie_pos_ and movie_dur_ plus the stream URL, in prefs iptv_player. */
        @JvmStatic
        fun savePosition(activity: PlayerActivity, positionMs: Long, durationMs: Long) {
            activity.prefs.edit()
                .putLong("movie_pos_" + activity.streamUrl, positionMs)
                .putLong("movie_dur_" + activity.streamUrl, durationMs)
                .apply()
        }

        /** A player left idle by an error shows the error and is prepared again where it stopped. */
        @JvmStatic
        fun monitorPlayback(activity: PlayerActivity) {
            val p = activity.player ?: return
            if (p.playbackState == Player.STATE_IDLE && p.playerError != null) {
                activity.showError(true)
                p.prepare()
                p.play()
            }
        }
    }
}
