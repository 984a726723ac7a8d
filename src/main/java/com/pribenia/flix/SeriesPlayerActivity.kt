/*
 * Plays one episode at a time from a playlist of stream URLs passed in by the launching intent. It
 * drives an ExoPlayer behind a custom control bar that works with both D-pad and touch, and keeps
 * resume state in the "series_cache" preferences, the catalog database and a remote watch report.
 * onCreate reads and aligns the intent lists, binds views and builds a player with no media;
 * loadCurrentEpisode then picks a resume position and calls startPlayback. While playing,
 * monitorPlayback compares each reading with the previous one through shared timer fields and
 * passes long stalls to recoverPlayback, which either restarts the existing player or rebuilds it
 * through preparePlayer. saveProgress, sendWatchSync and the lifecycle callbacks persist position,
 * and once playback passes 97% of the duration the episode is marked done so later loads start
 * from zero.
 */
package com.pribenia.flix

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import db.ConfigProvider
import java.text.Normalizer
import java.util.ArrayList
import kotlin.concurrent.thread
import kotlin.math.max

class SeriesPlayerActivity : LocalizedActivity(0) {

    /**
     * Checks the player's health from its current state and the readings stored by the previous
     * call, and calls recoverPlayback when a problem lasts too long. Every check is skipped while
     * now is before ignoreErrorsUntil, the warmup window set by resetPlaybackTimers and
     * recoverPlayback. Each player getter is wrapped, so a released or failing player reads as
     * idle, paused or at zero instead of throwing.
     */
    fun monitorPlayback() {
        val w = player ?: return
        val now = SystemClock.elapsedRealtime()

        val state = try { w.playbackState } catch (_: Exception) { Player.STATE_IDLE }
        val playing = try { w.isPlaying } catch (_: Exception) { false }
        val playWhenReady = try { w.playWhenReady } catch (_: Exception) { false }
        val positionMs = try { w.currentPosition.coerceAtLeast(0L) } catch (_: Exception) { 0L }
        val bufferedNow = try { w.bufferedPosition.coerceAtLeast(0L) } catch (_: Exception) { positionMs }

        // Counts as buffer ahead only when more than 1.2 s is loaded past the playhead; e.g.
        // position 10 000 with buffered 11 000 is not, but buffered 11 300 is.
        val hasBufferAhead = bufferedNow > positionMs + 1200L
        val warmupActive = now < ignoreErrorsUntil

        when (state) {
            Player.STATE_BUFFERING -> {
                // The first BUFFERING reading starts the clock, and it stays set until READY or a
                // reset clears it, so 9 s of continuous buffering outside warmup asks for
                // recovery.
                if (bufferingStartTime <= 0L) bufferingStartTime = now
                if (!warmupActive && now - bufferingStartTime >= 9000L) {
                    recoverPlayback("buffering")
                }
            }

            Player.STATE_READY -> {
                bufferingStartTime = 0L

                // While paused or in warmup the baseline is refreshed on every call, so that time
                // is not counted as a stall once playback is expected again.
                if (!playWhenReady) {
                    stallStartTime = 0L
                    lastPosition = positionMs
                    lastBufferedPosition = bufferedNow
                    lastProgressTime = now
                    return
                }

                if (warmupActive) {
                    stallStartTime = 0L
                    lastPosition = positionMs
                    lastBufferedPosition = bufferedNow
                    lastProgressTime = now
                    return
                }

                // Progress means the playhead moved more than 250 ms, or the buffer grew more than
                // 512 ms, since the last recorded reading.
                val positionAdvanced = positionMs > lastPosition + 250L
                val bufferAdvanced = bufferedNow > lastBufferedPosition + 512L
                val likelyHasAudioOnly = !isPlayerReady
                val shouldWatchForMissingVideo =
                    playing || positionAdvanced || bufferAdvanced || hasBufferAhead

                // Here the player is READY and meant to play, but isPlayerReady is still false; if
                // it is also playing or progressing, this is timed from stallStartTime and
                // reported as no_video_frame after 6.5 s. The baseline is refreshed each call, so
                // the plain stall check below does not fire for the same condition.
                if (likelyHasAudioOnly && !warmupActive && shouldWatchForMissingVideo) {
                    if (stallStartTime <= 0L) stallStartTime = now

                    lastPosition = positionMs
                    lastBufferedPosition = bufferedNow
                    lastProgressTime = now

                    if (now - stallStartTime >= 6500L) {
                        recoverPlayback("no_video_frame")
                    }
                    return
                }

                // The first reading after a reset (lastProgressTime 0), or real progress, only
                // sets the baseline and clears the stall clock; retryCount goes back to 0 only
                // when the player is playing with isPlayerReady set, which makes recoverPlayback's
                // first-retry path available again.
                if (lastProgressTime <= 0L || positionAdvanced) {
                    lastPosition = positionMs
                    lastBufferedPosition = bufferedNow
                    lastProgressTime = now
                    stallStartTime = 0L

                    if (playing && isPlayerReady) {
                        retryCount = 0
                    }
                    return
                }

                // READY and wanted to play, but no progress: the stall clock starts, and the limit
                // is 12 s with buffer ahead or 9 s without; e.g. stuck at 20 000 ms with data
                // loaded to 25 000 waits 12 s.
                if (stallStartTime <= 0L) stallStartTime = now

                val activeBufferThreshold = if (hasBufferAhead) 12_000L else 9_000L
                if (now - stallStartTime >= activeBufferThreshold) {
                    recoverPlayback("stall")
                }
            }

            Player.STATE_IDLE -> {
                // IDLE while playWhenReady is set means playback was wanted but the player is not
                // loading, so recovery is requested once warmup is over.
                if (playWhenReady && !warmupActive) {
                    recoverPlayback("idle")
                }
            }
        }
    }

    /**
     * Restarts playback after monitorPlayback reports a problem. Calls less than 8 s apart are
     * dropped, so one stall cannot cause a burst of rebuilds. A no_video_frame reason always
     * builds a fresh player at the current position. Other reasons restart the existing player in
     * place on the first retry since retryCount was last reset, and rebuild it on later retries.
     */
    fun recoverPlayback(reason: String) {
        val now = SystemClock.elapsedRealtime()

        if (now - lastErrorTime < 8000L) return
        lastErrorTime = now
        retryCount++

        if (reason == "no_video_frame" && !noVideoFrameRecoveryUsed) {
            // Once set, the flag stays true for the rest of the activity, and createPlayer passes
            // it to ServerSessionManager.buildTrackSelector for every later player.
            noVideoFrameRecoveryUsed = true
        }

        // This 9 s grace is replaced by the 12 s window from resetPlaybackTimers when
        // preparePlayer or the in-place restart below runs.
        ignoreErrorsUntil = now + 9000L
        bufferingStartTime = 0L
        stallStartTime = 0L

        // The position is read before any teardown, so the restarted or rebuilt player resumes
        // where playback was, or from 0 if the player is gone or throws.
        val pos = try {
            player?.currentPosition?.coerceAtLeast(0L) ?: 0L
        } catch (_: Exception) {
            0L
        }

        if (reason == "no_video_frame") {
            isPlayerReady = false
            preparePlayer(pos, true)
            return
        }

        if (retryCount == 1) {
            // In-place restart: detach and re-attach the view, prepare again only if idle, seek
            // back and force play. If any step throws, this falls back to a full rebuild; with no
            // player at all, nothing further happens on this path.
            val oldPlayer = player

            if (oldPlayer != null) {
                try {
                    playerView.player = null
                    bindPlayerView(oldPlayer)

                    if (oldPlayer.playbackState == Player.STATE_IDLE) {
                        oldPlayer.prepare()
                    }

                    if (pos > 0L) {
                        oldPlayer.seekTo(pos)
                    }

                    oldPlayer.playWhenReady = true
                    oldPlayer.play()

                    resetPlaybackTimers()
                } catch (_: Exception) {
                    preparePlayer(pos, true)
                }
            }

            return
        }

        preparePlayer(pos, true)
    }

    /**
     * Formats milliseconds as minutes:seconds with no hour field and seconds truncated; e.g. 125
     * 900 ms gives "02:05" and 3 725 000 ms gives "62:05".
     */
    fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    // Called once video frames are flowing: marks playback as started and records the first progress.
    fun markPlaybackStarted() {
        val w = player ?: return

        val ready = try {
            isPlayerReady
        } catch (_: Exception) {
            false
        }

        // Returns until isPlayerReady is set; loadCurrentEpisode and no_video_frame recovery clear
        // it, so each new episode or rebuilt player passes through here again.
        if (!ready) return

        hasStartedPlayback = true

        // pendingFirstPlay is set true by onCreate and loadCurrentEpisode, so this PlayerFocusTask
        // is posted once per loaded episode.
        if (pendingFirstPlay) {
            pendingFirstPlay = false
            uiHandler.post(PlayerFocusTask(this, 4))
        }

        // Runs once per episode, because loadCurrentEpisode clears resumeSeekDone: if playback
        // began 1.2 s or more into the episode, that position is written to continue-watching at
        // once through resumePlaybackAt.
        if (!resumeSeekDone) {
            resumeSeekDone = true
            try {
                val pos = w.currentPosition.coerceAtLeast(0L)
                if (pos >= 1200L) {
                    resumePlaybackAt(pos, w.duration.coerceAtLeast(0L), true)
                }
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        const val ZERO_INDEX = 0

        /**
         * Margin in ms before the end inside which resumePlaybackAt skips the continue-watching
         * write when allowComplete is false.
         */
        private const val KEEP_SKIES_LIVE = 1200L

        /**
         * Removes season/episode codes and separator characters from a title, then collapses
         * whitespace. E.g. for "S01E03 - Pilot", the first pattern removes "S01E03", the dash
         * becomes a space, runs of spaces shrink to one, and trim leaves "Pilot". The second
         * pattern covers a space between the parts, as in "S1 E2". All matches ignore case and
         * need word boundaries, so "xS01E03" is left alone.
         */
        fun stripEpisodeMarkers(text: String): String {
                    var x = text

                    // FORMATOS TIPO S01E03 / s1e2
                    x = x.replace(Regex("""\bS\d{1,2}E\d{1,2}\b""", RegexOption.IGNORE_CASE), "")
                    x = x.replace(Regex("""\bS\d{1,2}\s*E\d{1,2}\b""", RegexOption.IGNORE_CASE), "")

                    // FORMATOS TIPO TEMPORADA 1 EPISODIO 3
                    x = x.replace(
                        Regex("""\bTEMPORADA\s*\d+\s*EPIS[ÓO]DIO\s*\d+\b""", RegexOption.IGNORE_CASE),
                        ""
                    )
                    // Same removal for the English form, e.g. "Season 2 Episode 10"; the spaces
                    // between words are optional.
                    x = x.replace(
                        Regex("""\bSEASON\s*\d+\s*EPISODE\s*\d+\b""", RegexOption.IGNORE_CASE),
                        ""
                    )

                    // LIMPAR SEPARADORES LIXO
                    x = x.replace(Regex("""[-–—|:]"""), " ")

                    // ESPAÇOS EXTRAS
                    x = x.replace(Regex("\\s+"), " ")

                    return x.trim()
                }

        /**
         * Length of the window after each resetPlaybackTimers during which monitorPlayback reports
         * no problems.
         */
        private const val PLAYER_WARMUP_MS = 12000L
    }

    /**
     * Opened as "series_cache" in onCreate. It holds the per-URL keys series_pos_, series_dur_ and
     * series_done_, plus per-series last-played keys built from buildSeriesKey.
     */
    lateinit var prefs: SharedPreferences
    lateinit var iptvRepo: CatalogDatabase

    lateinit var playerView: PlayerView
    /**
     * The single live player: preparePlayer releases the previous one before assigning a new one,
     * and onDestroy releases and nulls it, so every use checks for null.
     */
    @JvmField var player: ExoPlayer? = null

    lateinit var imgCoverSplash: ImageView
    lateinit var playerLoadingSpinner: ImageView

    lateinit var btnPlayPause: ImageButton
    lateinit var btnRewind15: ImageButton
    lateinit var btnForward15: ImageButton

    lateinit var btnBack: ImageButton
    lateinit var btnForward: ImageButton
    lateinit var btnFavorite: ImageButton
    lateinit var btnSubtitle: ImageButton
    lateinit var btnScreenMode: ImageButton

    lateinit var txtTitle: TextView
    lateinit var txtSub: TextView

    lateinit var barraPlayer: LinearLayout
    lateinit var seekBar: SeekBar
    lateinit var txtCurrentTime: TextView
    lateinit var txtDuration: TextView
    lateinit var imgCoverBar: ImageView
    lateinit var imgPlayerSideCover: ImageView
    var coverPlaceholder: View? = null

    /**
     * Set in setupButtonFocus; before that it is null, which the style helpers handle through
     * ?.forEach.
     */
    var controlButtons: List<View>? = null

    /**
     * Stream URLs, one per episode; onCreate and loadCurrentEpisode clamp episodeIndex into this
     * list, and its URL is the key for saved progress, favorites and continue-watching.
     */
    lateinit var playlist: ArrayList<String>
    /**
     * Padded with empty strings or cut in onCreate to the playlist's length, so the same index
     * addresses both lists.
     */
    lateinit var titles: ArrayList<String>

    /**
     * Optional numbers per index; a missing or non-positive entry lets resolveSeasonEpisode fall
     * back to the intent values or the title text.
     */
    var seasonNumbers: ArrayList<Int> = arrayListOf()
    @JvmField var episodeNumbers: ArrayList<Int> = arrayListOf()

    @JvmField var episodeIndex = 0

    @JvmField var seriesName = ""
    var seriesCover = ""

    /** The panel client the progress reports (SeriesProgressReporter) go through. */
    @JvmField val lazyHelper: Lazy<okhttp3.OkHttpClient> = lazy { FlixUtils.httpClient(this) }
    var backdrop = ""
    /**
     * -1 means unknown; the formatters and checks here count only values above 0 as known.
     */
    var season = -1
    @JvmField var episode = -1
    var episodeTitle = ""

    /**
     * Three main-thread handlers keep separate queues: onDestroy clears mainHandler and
     * delayHandler completely, but removes only the pending hide task from uiHandler.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val delayHandler = Handler(Looper.getMainLooper())
    @JvmField val uiHandler = Handler(Looper.getMainLooper())

    /**
     * The one pending auto-hide runnable; scheduleHideControls cancels it before posting a new
     * one, so only one is queued at a time.
     */
    @JvmField var hideControlsTask: PlayerFocusTask? = null
    @JvmField var controlsVisible = false
    /**
     * Elapsed-realtime deadline in ms that extendControlsHideDeadline only ever pushes later.
     */
    @JvmField var controlsHideDeadline = 0L

    /**
     * Cleared by loadCurrentEpisode and by no_video_frame recovery; markPlaybackStarted does
     * nothing while it is false, and monitorPlayback times READY without it as a missing-video
     * condition.
     */
    @JvmField var isPlayerReady = false
    @JvmField var isUserSeeking = false
    /**
     * -1 means no seek target; playNextEpisode resets it together with lastSeekTime.
     */
    @JvmField var lastSeekTarget = -1L
    @JvmField var lastSeekTime = 0L

    // When set, the video fills the screen (zoom); otherwise it is letterboxed (fit).
    @JvmField var isFitMode = true

    /**
     * Guards onResume so resumeHandlerRunnable is posted once per resume; onPause and onDestroy
     * clear the flag and also remove that runnable.
     */
    @JvmField var isActivityResumed = false
    /**
     * Decided in onPause from the player's state before it is paused, and read by onResume.
     */
    var shouldResumePlayback = false
    var pendingFirstPlay = true
    /**
     * Timing state shared by monitorPlayback, recoverPlayback and resetPlaybackTimers; 0 means not
     * started, and lastPosition, lastBufferedPosition and lastProgressTime together form the
     * baseline the next reading is compared with.
     */
    var bufferingStartTime = 0L

    var stallStartTime = 0L
    var lastPosition = 0L
    var lastBufferedPosition = 0L
    var lastProgressTime = 0L
    // Position and time of the last progress save; a negative position means none yet.
    @JvmField var lastSavedPosition = -1L
    @JvmField var lastSavedAt = 0L
    /**
     * Counts recoveries since the last confirmed progress; a value of 1 selects the in-place
     * restart in recoverPlayback.
     */
    var retryCount = 0
    /**
     * Time of the last accepted recovery, used for the 8 s debounce.
     */
    var lastErrorTime = 0L
    /**
     * monitorPlayback ignores buffering, stalls and idle until elapsedRealtime passes this value.
     */
    var ignoreErrorsUntil = 0L
    var noVideoFrameRecoveryUsed = false

    /**
     * Read by createPlayer and applySubtitleSetting; false disables text tracks.
     */
    @JvmField var subtitlesEnabled = false

    /**
     * One listener instance is reused across rebuilt players, so preparePlayer can remove it from
     * the old player and add it to the new one.
     */
    val playerListenerInstance = SeriesPlayerListener(this)
    var trackSelector: DefaultTrackSelector? = null

    /**
     * Taken from the intent: true makes Back finish this activity, false opens the panel's home
     * section.
     */
    var returnToSeriesDetails = false

    /**
     * Rounded 24 px corners and center crop with no fade, used for the control-bar cover.
     */
    val coverRequestOptions: RequestOptions =
        RequestOptions()
            .transform(RoundedCorners(24))
            .centerCrop()
            .dontAnimate()

    /**
     * Posts resumeHandlerRunnable in onResume; onPause and onDestroy remove it.
     */
    @JvmField val resumeHandler = Handler(Looper.getMainLooper())
    val resumeHandlerRunnable = PlaybackTicker(this, 2)

    /**
     * Cancels queued tasks first and resets stall timing, then saves progress while the player
     * still exists, since saveProgress reads its position; the final watch report sends zeros. The
     * listener is removed before release, so no callback reaches this activity from the player
     * being torn down.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        hideControlsTask?.let { uiHandler.removeCallbacks(it) }

        isActivityResumed = false

        resumeHandler.removeCallbacks(resumeHandlerRunnable)

        bufferingStartTime = 0L
        stallStartTime = 0L
        lastPosition = 0L
        lastBufferedPosition = 0L
        lastProgressTime = 0L
        ignoreErrorsUntil = 0L

        try {
            saveProgress()
            sendWatchSync(true)
        } catch (_: Exception) {
        }

        try {
            player?.removeListener(playerListenerInstance)
        } catch (_: Exception) {
        }

        try {
            player?.release()
        } catch (_: Exception) {
        }

        player = null

        super.onDestroy()
    }

    /**
     * Hides the status and navigation bars: on API 30 and up through the insets controller, with
     * bars reappearing briefly on swipe, and below that through the legacy immersive-sticky flags.
     * It also keeps the screen on. Failures are ignored, and onResume calls this again every time.
     */
    fun enterFullscreen() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
                window.insetsController?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Maps isFitMode true to RESIZE_MODE_ZOOM and false to RESIZE_MODE_FIT, and shows the
     * ic_fit_screen icon while isFitMode is true.
     */
    fun applyScreenMode() {
        try {
            playerView.resizeMode =
                if (isFitMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
        } catch (_: Exception) {
        }

        try {
            btnScreenMode.setImageResource(
                if (isFitMode) R.drawable.ic_fit_screen else R.drawable.ic_fullscreen
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Colors the bar from getAccentColor: the played part and the thumb in the accent, the
     * buffered part in the accent at alpha 150 of 255, and the track background in a fixed
     * constant.
     */
    fun tintSeekBar(bar: SeekBar) {
        try {
            val accent = getAccentColor()

            bar.progressTintList = ColorStateList.valueOf(accent)
            bar.thumbTintList = ColorStateList.valueOf(accent)
            bar.progressBackgroundTintList =
                ColorStateList.valueOf(0x552D6BFF.toInt())

            bar.secondaryProgressTintList =
                ColorStateList.valueOf(
                    Color.argb(
                        150,
                        Color.red(accent),
                        Color.green(accent),
                        Color.blue(accent)
                    )
                )
        } catch (_: Exception) {
        }
    }

    /**
     * Rebuilds the player's track selection parameters so that text tracks are disabled whenever
     * subtitlesEnabled is false. It does nothing until a player exists, so preparePlayer calls it
     * after each new player.
     */
    fun applySubtitleSetting() {
        try {
            val w = player ?: return

            w.setTrackSelectionParameters(
                w.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled)
                    .build()
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Restyles each control: a button counts as selected only while the controls are shown, the
     * button is visible and it holds focus. Scale and alpha go back to 1, so no earlier state
     * lingers.
     */
    fun updateButtonStyles() {
        controlButtons?.forEach { v ->
            try {
                val selected = controlsVisible
                        && v.visibility == View.VISIBLE
                        && v.hasFocus()

                v.background =
                    ThemeUtils.buildToggleBackground(this, selected, getAccentColor())

                v.scaleX = 1f
                v.scaleY = 1f
                v.alpha = 1f
                v.isSelected = selected
                v.isActivated = selected
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Makes a control focusable for both D-pad and touch, and starts it unselected. Each focus
     * change restyles all controls and, while the bar is shown, restarts the hide timer, so moving
     * between buttons keeps the bar open.
     */
    fun setupButton(v: View) {
        v.isFocusable = true
        v.isFocusableInTouchMode = true

        v.background =
            ThemeUtils.buildToggleBackground(this, false, getAccentColor())

        v.isSelected = false
        v.isActivated = false

        v.setOnFocusChangeListener { _, _ ->
            if (controlsVisible) {
                scheduleHideControls()
                updateButtonStyles()
            } else {
                updateButtonStyles()
            }
        }
    }

    /**
     * Clears focus and the selected look from all controls; setupButtonFocus calls it once the
     * list exists.
     */
    fun resetButtonFocusStyles() {
        controlButtons?.forEach { v ->
            try {
                v.clearFocus()
                v.isSelected = false
                v.isActivated = false
                v.alpha = 1f
                v.scaleX = 1f
                v.scaleY = 1f

                v.background =
                    ThemeUtils.buildToggleBackground(this, false, getAccentColor())
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Builds a new player from this activity's settings. The track selector is stored in
     * trackSelector before the builder needs it, and is built with subtitlesEnabled and
     * noVideoFrameRecoveryUsed, so a rebuild after a no_video_frame recovery gets a selector made
     * with that flag set. Media loads through DefaultMediaSourceFactory over the client from
     * FlixUtils.createWebClient.
     */
    fun createPlayer(): ExoPlayer {
        trackSelector =
            ServerSessionManager.buildTrackSelector(
                this,
                subtitlesEnabled,
                noVideoFrameRecoveryUsed
            )

        val client =
            FlixUtils.createWebClient(
                this,
                25000,
                60000
            )

        val exoPlayer = ExoPlayer.Builder(this)
            .setLoadControl(
                ServerSessionManager.buildLoadControl(
                    context = this,
                    isLive = false,
                    fastStart = false,
                    largeBuffer = true
                )
            )
            .setTrackSelector(trackSelector!!)
            .setRenderersFactory(
                ServerSessionManager.buildRenderersFactory(this)
            )
            .setMediaSourceFactory(DefaultMediaSourceFactory(client))
            .build()

        // Fit scaling, silence kept, no pause between items, and a pause when audio becomes noisy,
        // for example when headphones are unplugged.
        exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        exoPlayer.setSkipSilenceEnabled(false)
        exoPlayer.setPauseAtEndOfMediaItems(false)
        exoPlayer.setHandleAudioBecomingNoisy(true)

        return exoPlayer
    }

    /**
     * Reads the favorite state of the current URL under type "series"; it indexes playlist
     * directly, so episodeIndex must be in range.
     */
    fun updateFavoriteIcon() {
        val url = playlist[episodeIndex]
        val isFav = iptvRepo.isFavorite("series", url)
        btnFavorite.setImageResource(
            if (isFav)
                android.R.drawable.btn_star_big_on
            else
                android.R.drawable.btn_star_big_off
        )
    }

    /**
     * Marks the current episode finished. The series_done_ flag makes later saveProgress and
     * resumePlaybackAt calls skip the position, and makes loadCurrentEpisode start the episode at
     * 0. The episode is marked watched in the database only when a series name is set and
     * parseSeasonEpisode finds both numbers above 0.
     */
    fun markSeriesDone() {
        val url = playlist.getOrNull(episodeIndex) ?: return

        val (s, e0) = parseSeasonEpisode()

        prefs.edit()
            .putBoolean("series_done_$url", true)
            .putLong("series_pos_$url", 0L)
            .putLong("series_dur_$url", 0L)
            .apply()

        try {
            if (seriesName.isNotBlank() && s > 0 && e0 > 0) {
                iptvRepo.markEpisodeWatched(
                    serie = seriesName.trim(),
                    season = s,
                    episode = e0
                )
            }
        } catch (_: Exception) {
        }

        try {
            iptvRepo.removeContinueWatching(
                type = "series",
                url = url
            )
        } catch (_: Exception) {
        }

        saveLastPlayed(url)
    }

    /**
     * Stores the current URL, season and episode numbers, and index under keys suffixed with
     * buildSeriesKey, so every episode of a series overwrites the same entries. The season key
     * keeps its stored value when season is not positive, while the seasonnum key takes the raw
     * value, -1 included.
     */
    fun saveLastPlayed(url: String) {
        prefs.edit()
            .putString(
                "series_last_url_${buildSeriesKey()}",
                url
            )
            .putInt(
                "series_last_season_${buildSeriesKey()}",
                season.takeIf { it > 0 } ?: prefs.getInt(
                    "series_last_season_${buildSeriesKey()}",
                    -1
                )
            )
            .putInt(
                "series_last_seasonnum_${buildSeriesKey()}",
                season
            )
            .putInt(
                "series_last_episodenum_${buildSeriesKey()}",
                episode
            )
            .putInt(
                "series_last_index_${buildSeriesKey()}",
                episodeIndex
            )
            .apply()
    }

    /**
     * Reports playback state for the current URL on a background thread. The identifier is the
     * first non-blank value among the user database client record, the intent extra, three
     * preference files and finally ANDROID_ID, trimmed and lowercased; with none, or with no URL,
     * nothing is sent. forceZero, which every lifecycle caller here passes, sends position 0,
     * duration 0 and watching "0".
     */
    fun sendWatchSync(forceZero: Boolean) {

        var storedMac: String? = null
        try {
            val info = ConfigProvider
                .getUserDatabase(this@SeriesPlayerActivity)
                .loadClient()
            storedMac = info?.get("mac") as String?
        } catch (_: Exception) {
        }

        val candidates =
            listOf(
                storedMac,
                intent.getStringExtra("mac"),
                getSharedPreferences(
                    "THEFULL_PREFS",
                    Context.MODE_PRIVATE
                ).getString("mac", null),
                getSharedPreferences(
                    "APP_PREFS",
                    Context.MODE_PRIVATE
                ).getString("mac", null),
                getSharedPreferences(
                    packageName,
                    Context.MODE_PRIVATE
                ).getString("mac", null),
                Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )

        // First non-blank candidate wins
        val safeMac = candidates
            .firstNotNullOfOrNull { it?.trim()?.takeIf { v -> v.isNotBlank() } }
            ?.lowercase()
            ?: return

        val streamUrl = playlist.getOrNull(episodeIndex)
            ?: return

        // Player values are read here on the calling thread, so the background thread only
        // receives plain numbers; an unknown duration (C.TIME_UNSET) becomes 0.
        val playerRef = player

        val positionToSend =
            if (forceZero || playerRef == null) {
                0L
            } else {
                try {
                    playerRef.currentPosition
                } catch (_: Exception) {
                    0L
                }
            }

        val durationToSend =
            if (forceZero || playerRef == null) {
                0L
            } else {
                try {
                    val duration = playerRef.duration

                    if (
                        duration == C.TIME_UNSET ||
                        duration < 0L
                    ) {
                        0L
                    } else {
                        duration
                    }
                } catch (_: Exception) {
                    0L
                }
            }

        val watching =
            if (forceZero || playerRef == null) {
                "0"
            } else {
                if (playerRef.isPlaying) "1" else "0"
            }

        thread {
            SeriesProgressReporter(
                safeMac,
                this@SeriesPlayerActivity,
                streamUrl,
                positionToSend,
                durationToSend,
                watching
            ).invoke()
        }
    }

    /**
     * Restarts the 4.5 s auto-hide countdown and cancels any earlier one.
     */
    fun scheduleHideControls() {
        hideControlsTask?.let { uiHandler.removeCallbacks(it) }
        hideControlsTask = PlayerFocusTask(this, 0)
        uiHandler.postDelayed(hideControlsTask!!, 4500L)
    }

    fun showControlsTemporarily(autoHide: Boolean) {
        showControls(autoHide)
        scheduleHideControls()
    }

    /**
     * Shows the control bar and posts a BackgroundJob with autoHide. It returns early when called
     * before bindPlayerViews or while the activity is finishing or destroyed.
     */
    fun showControls(autoHide: Boolean) {
        if (!::barraPlayer.isInitialized || isFinishing || isDestroyed) return

        barraPlayer.visibility = View.VISIBLE
        controlsVisible = true
        uiHandler.post(BackgroundJob(autoHide, this, 7))
    }

    /**
     * True when one of seven control buttons or the seek bar holds focus; the hidden subtitle
     * button is not counted.
     */
    fun isControlFocused(): Boolean {
        val f = currentFocus

        return f == btnPlayPause ||
                f == btnRewind15 ||
                f == btnForward15 ||
                f == btnBack ||
                f == btnForward ||
                f == btnFavorite ||
                f == btnScreenMode ||
                f == seekBar
    }

    /**
     * Handles keys on ACTION_DOWN only. The first D-pad or select press while the controls are
     * hidden only shows them and is consumed, so it does not also move focus or click; if focus is
     * elsewhere, the next press moves it to play/pause. Once a control has focus, a press restarts
     * the hide timer and falls through to normal handling. Media rewind and fast forward jump 15
     * s, and Back goes to onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (!controlsVisible) {
                        showControlsTemporarily(true)
                        return true
                    }

                    if (!isControlFocused()) {
                        btnPlayPause.requestFocus()
                        scheduleHideControls()
                        return true
                    }

                    scheduleHideControls()
                }

                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER -> {
                    if (!controlsVisible) {
                        showControlsTemporarily(true)
                        return true
                    }

                    if (!isControlFocused()) {
                        btnPlayPause.requestFocus()
                        scheduleHideControls()
                        return true
                    }

                    scheduleHideControls()
                }

                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    showControlsTemporarily(true)
                    seekBack15()
                    return true
                }

                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    showControlsTemporarily(true)
                    seekForward15()
                    return true
                }

                KeyEvent.KEYCODE_BACK -> {
                    onBackPressed()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Saves progress and sends a zero report, each wrapped so a failure does not stop leaving. It
     * then either finishes or opens the panel home section; the default back behavior is not
     * called.
     */
    override fun onBackPressed() {
        try {
            saveProgress()
        } catch (_: Throwable) {
        }

        try {
            sendWatchSync(true)
        } catch (_: Throwable) {
        }

        if (returnToSeriesDetails) {
            finish()
        } else {
            ServerSessionManager.openPanelSection(this, "home")
        }
    }

    fun applyThemeColors() {
        ThemeUtils.instance.applyTheme(this, true)
    }

    /**
     * Looks up every view the later setup steps need, so it must run before setupTopBarHiddenBack,
     * setupButtonFocus and setupClicks, which use these lateinit fields. The black backgrounds
     * keep the area behind the video dark while no frame is shown.
     */
    fun bindPlayerViews() {
        playerView = findViewById(R.id.playerView)
        imgCoverSplash = findViewById(R.id.imgCoverSplash)
        playerLoadingSpinner = findViewById(R.id.playerLoadingSpinner)

        try {
            playerView.setBackgroundColor(Color.BLACK)
            playerView.setShutterBackgroundColor(Color.BLACK)
        } catch (_: Exception) {
        }

        btnPlayPause = findViewById(R.id.playPauseButton)
        btnRewind15 = findViewById(R.id.btnRewind15)
        btnForward15 = findViewById(R.id.btnForward15)

        btnBack = findViewById(R.id.backButton)
        btnForward = findViewById(R.id.forwardButton)

        // Optional view, styled only when the layout contains it.
        val txtForwardLabel =
            findViewById<TextView?>(R.id.txtForwardLabel)

        txtForwardLabel?.apply {
            text = "proximo ep"
            visibility = View.VISIBLE

            setTextColor(
                Color.parseColor("#BDBDBD")
            )

            textSize = 10f
            gravity = android.view.Gravity.CENTER
            maxLines = 1
        }

        btnFavorite = findViewById(R.id.favoriteButton)
        btnSubtitle = findViewById(R.id.subtitleButton)
        btnScreenMode = findViewById(R.id.screenModeButton)

        txtTitle = findViewById(R.id.txtTitle)
        txtSub = findViewById(R.id.txtSub)

        barraPlayer = findViewById(R.id.controlBar)
        seekBar = findViewById(R.id.seekBar)
        txtCurrentTime = findViewById(R.id.txtCurrentTime)
        txtDuration = findViewById(R.id.txtDuration)

        try {
            tintSeekBar(seekBar)
        } catch (_: Exception) {
        }

        imgCoverBar = findViewById(R.id.imgCoverBar)
        imgPlayerSideCover = findViewById(R.id.imgPlayerSideCover)
        coverPlaceholder = findViewById(R.id.coverPlaceholder)
    }

    /**
     * Loads the splash cover and sets the title. Once per overlay, checked by tag, it adds a touch
     * back label that starts transparent and gone. Taps on the overlay and on the player view go
     * to SeriesPlayerClickListener2 with the same runnable, which is also posted once after 450
     * ms.
     */
    fun setupTopBarHiddenBack() {
        loadCover()
        txtTitle.text = seriesName

        val overlay = findViewById<FrameLayout?>(R.id.topOverlay)

        if (overlay == null) return

        if (overlay.findViewWithTag<View>("touch_back_top") == null) {
            val hiddenBack = TextView(this).apply {
                tag = "touch_back_top"
                text = "‹ Voltar"
                textSize = 15f
                setTextColor(Color.WHITE)
                gravity = android.view.Gravity.CENTER

                isClickable = true
                isFocusable = true
                isFocusableInTouchMode = true

                setPadding(dp(18), dp(9), dp(18), dp(9))

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE

                    cornerRadius =
                        dp(20).toFloat()

                    setColor(0x661F232B)
                    setStroke(dp(1), getAccentColor())
                }

                alpha = 0f
                visibility = View.GONE

                setOnClickListener(
                    SeriesPlayerClickListener(this@SeriesPlayerActivity, 0)
                )
            }

            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity =
                    android.view.Gravity.TOP or android.view.Gravity.START

                leftMargin = dp(18)
                topMargin = dp(18)
            }

            overlay.addView(hiddenBack, lp)

            val showBackRunnable = MultiTaskRunnable(
                hiddenBack,
                this,
                27
            )

            overlay.setOnClickListener(
                SeriesPlayerClickListener2(this, showBackRunnable, 0)
            )

            playerView.setOnClickListener(
                SeriesPlayerClickListener2(this, showBackRunnable, 1)
            )

            uiHandler.postDelayed(
                showBackRunnable,
                450L
            )
        }
    }

    /**
     * Sets up focus styling on the seven visible controls, takes the subtitle button out of focus,
     * and records the list the style helpers use. The touch listeners only restart the hide timer
     * on release or cancel and return false, so the normal click still runs.
     */
    fun setupButtonFocus() {
        setupButton(btnPlayPause)
        setupButton(btnRewind15)
        setupButton(btnForward15)
        setupButton(btnBack)
        setupButton(btnForward)
        setupButton(btnFavorite)
        setupButton(btnScreenMode)

        btnSubtitle.visibility = View.GONE
        btnSubtitle.isFocusable = false
        btnSubtitle.isFocusableInTouchMode = false

        controlButtons =
            listOf(
                btnScreenMode,
                btnBack,
                btnRewind15,
                btnPlayPause,
                btnForward15,
                btnForward,
                btnFavorite
            )

        resetButtonFocusStyles()

        controlButtons?.forEach { v ->
            try {
                v.isClickable = true

                v.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP ||
                        event.action == MotionEvent.ACTION_CANCEL
                    ) {
                        scheduleHideControls()
                    }

                    false
                }
            } catch (_: Exception) {
            }
        }

        try {
            seekBar.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP ||
                    event.action == MotionEvent.ACTION_CANCEL
                ) {
                    scheduleHideControls()
                }

                false
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Wires each button to SeriesPlayerClickListener with its own action number, and the seek bar
     * to SeekBarListener. applyScreenMode runs first, so the screen-mode icon matches isFitMode.
     */
    fun setupClicks() {
        applyScreenMode()

        btnPlayPause.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                1
            )
        )

        btnRewind15.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                2
            )
        )

        btnForward15.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                3
            )
        )

        btnBack.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                4
            )
        )

        btnForward.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                5
            )
        )

        btnFavorite.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                6
            )
        )

        btnSubtitle.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                7
            )
        )

        btnScreenMode.setOnClickListener(
            SeriesPlayerClickListener(
                this,
                8
            )
        )

        seekBar.setOnSeekBarChangeListener(
            SeekBarListener(
                this,
                1
            )
        )
    }

    /**
     * Creates the player with no media (playImmediately false), then loadCurrentEpisode sets the
     * item and starts it; if no player can be built, the activity finishes. The PlaybackTicker on
     * mainHandler and a PlayerFocusTask 1.8 s later are posted only here.
     */
    fun handlePlayerReady() {
        if (!preparePlayer(0L, false)) {
            finish()
            return
        }

        loadCurrentEpisode()

        mainHandler.post(
            PlaybackTicker(
                this,
                1
            )
        )

        delayHandler.postDelayed(
            PlayerFocusTask(
                this,
                2
            ),
            1800L
        )
    }

    /**
     * Resets stall timing so time spent paused is not counted as a stall. shouldResumePlayback is
     * decided before pause is called, because pausing clears isPlaying and playWhenReady. Playback
     * should resume if the episode never started, or if the player was playing or set to play
     * without having ended.
     */
    override fun onPause() {
        isActivityResumed = false
        resumeHandler.removeCallbacks(resumeHandlerRunnable)
        bufferingStartTime = 0L
        stallStartTime = 0L
        lastPosition = 0L
        lastBufferedPosition = 0L
        lastProgressTime = 0L
        ignoreErrorsUntil = 0L
        try {
            val currentPlayer = player
            shouldResumePlayback =
                if (currentPlayer == null) {
                    pendingFirstPlay || !hasStartedPlayback
                } else {
                    try {
                        pendingFirstPlay || !hasStartedPlayback || currentPlayer.isPlaying ||
                                (currentPlayer.playWhenReady &&
                                        currentPlayer.playbackState != Player.STATE_ENDED)
                    } catch (_: Exception) {
                        pendingFirstPlay || !hasStartedPlayback
                    }
                }
            player?.pause()
            saveProgress()
            sendWatchSync(true)
            btnPlayPause.setImageResource(
                if (player?.isPlaying == true) android.R.drawable.ic_media_pause
                else android.R.drawable.ic_media_play
            )
        } catch (_: Exception) {
        }
        super.onPause()
    }

    /**
     * Saves the position and sends the zeroed report once more as the activity leaves the screen;
     * after onPause has paused the player, the saved position is the paused one.
     */
    override fun onStop() {
        try {
            saveProgress()
            sendWatchSync(true)
        } catch (_: Exception) {
        }
        super.onStop()
    }

    /**
     * Applies fullscreen again and posts resumeHandlerRunnable only if onPause or onDestroy had
     * cleared the flag, so it is not queued twice. Playback restarts when onPause asked for it or
     * when the episode has not started yet.
     */
    override fun onResume() {
        super.onResume()
        enterFullscreen()
        if (!isActivityResumed) {
            isActivityResumed = true
            resumeHandler.post(resumeHandlerRunnable)
        }
        if (shouldResumePlayback || pendingFirstPlay || !hasStartedPlayback) resumePlayback(true)
    }

    /**
     * Setup order matters: the intent lists are read and aligned before resolveSeasonEpisode,
     * views are bound before the setup steps that use them, and handlePlayerReady builds the
     * player before updateFavoriteIcon reads the playlist. An empty playlist finishes the activity
     * at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterFullscreen()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_series_player)

        applyThemeColors()

        prefs = getSharedPreferences("series_cache", Context.MODE_PRIVATE)
        iptvRepo = CatalogDatabase(applicationContext)

        playlist = intent.getStringArrayListExtra("playlist") ?: arrayListOf()
        titles = intent.getStringArrayListExtra("titles") ?: arrayListOf()

        episodeCovers = intent.getStringArrayListExtra("episode_covers") ?: arrayListOf()

        seasonNumbers = intent.getIntegerArrayListExtra("season_numbers") ?: arrayListOf()
        episodeNumbers = intent.getIntegerArrayListExtra("episode_numbers") ?: arrayListOf()

        episodeIndex = intent.getIntExtra("index", 0)

        seriesName = intent.getStringExtra("serie_name") ?: ""
        seriesCover = intent.getStringExtra("serie_cover") ?: ""
        backdrop = intent.getStringExtra("backdrop") ?: ""

        season = intent.getIntExtra("season", -1)
        episode = intent.getIntExtra("episode", -1)

        episodeTitle = intent.getStringExtra("episode_title") ?: ""
        returnToSeriesDetails =
            intent.getBooleanExtra(
                "return_to_series_details",
                false
            )

        if (playlist.isEmpty()) {
            finish()
            return
        }

        // Clamps a bad index: e.g. index 7 with 5 URLs becomes 4, and a negative index becomes 0.
        episodeIndex = episodeIndex.coerceIn(0, playlist.size - 1)

        // Pads and trims titles and covers to the playlist length so index lookups line up;
        // missing covers take the series cover, e.g. 3 URLs with 1 cover give [cover0,
        // seriesCover, seriesCover].
        while (titles.size < playlist.size) titles.add("")

        while (episodeCovers.size < playlist.size) episodeCovers.add(seriesCover)

        if (titles.size > playlist.size)
            titles = ArrayList(titles.take(playlist.size))

        if (episodeCovers.size > playlist.size)
            episodeCovers = ArrayList(episodeCovers.take(playlist.size))

        resolveSeasonEpisode()

        bindPlayerViews()
        setupTopBarHiddenBack()
        setupButtonFocus()
        setupClicks()

        pendingFirstPlay = true
        showControlsTemporarily(true)
        updateButtonStyles()

       handlePlayerReady()

        updateFavoriteIcon()

        btnSubtitle.setImageResource(
            if (subtitlesEnabled) {
                android.R.drawable.presence_online
            } else {
                android.R.drawable.presence_invisible
            }
        )

        loadBarCover()
    }

    /**
     * Set by markPlaybackStarted and cleared per episode in loadCurrentEpisode; resumePlaybackAt
     * writes nothing before it is set.
     */
    var hasStartedPlayback = false

    /**
     * Attaches the player to the view with the built-in controller off, since this activity uses
     * its own control bar, and keeps the last frame on screen across a player reset.
     */
    fun bindPlayerView(playerInstance: ExoPlayer) {
        playerView.player = playerInstance
        playerView.useController = false
        playerView.keepScreenOn = true

        try {
            playerView.setKeepContentOnPlayerReset(true)
        } catch (_: Exception) {
        }
    }

    /**
     * Builds the suffix of the last-played keys: the trimmed name is decomposed, its accents
     * dropped, lowercased and hashed, so "Café " and "cafe" share a key.
     */
    fun buildSeriesKey(): String {
        val raw = Normalizer.normalize(seriesName.trim(), Normalizer.Form.NFD)

        val normalized = "\\p{InCombiningDiacriticalMarks}+".toRegex()
            .replace(raw, "")
            .lowercase()

        return normalized.hashCode().toString()
    }

    /**
     * Cover URLs per episode, aligned to playlist in onCreate, which assigns this field before any
     * reader runs.
     */
    lateinit var episodeCovers: ArrayList<String>

    /**
     * Replaces any current player with a fresh one and returns whether that worked. The old
     * listener is removed and the view detached before release, so the old player neither calls
     * back nor draws. With playImmediately, startPlayback loads the current URL at
     * startPositionMs; otherwise the player stays empty for a later startPlayback. On failure the
     * new player is released and player is left null.
     */
    fun preparePlayer(startPositionMs: Long, playImmediately: Boolean): Boolean {
        val listener = playerListenerInstance
        try { player?.removeListener(listener) } catch (_: Exception) {}
        try { playerView.player = null } catch (_: Exception) {}
        try { player?.release() } catch (_: Exception) {}
        player = null

        var exoPlayer: ExoPlayer? = null
        try { exoPlayer = createPlayer() } catch (_: Exception) {}
        if (exoPlayer == null) return false

        player = exoPlayer
        bindPlayerView(exoPlayer)
        applySubtitleSetting()
        return try {
            // Removing first ensures the listener is never attached twice.
            exoPlayer.removeListener(listener)
            exoPlayer.addListener(listener)
            resetPlaybackTimers()
            if (playImmediately) startPlayback(startPositionMs, false)
            true
        } catch (_: Exception) {
            try { exoPlayer.release() } catch (_: Exception) {}
            if (player === exoPlayer) player = null
            false
        }
    }

    /**
     * Reads a flag that may be stored as a Boolean, a number or a string. Nonzero numbers, "true"
     * in any case, and "1" count as true; anything else, including a missing key, counts as false.
     */
    fun readBooleanPref(key: String): Boolean {
        var result = false
        try {
            result = prefs.getBoolean(key, false)
        } catch (_: ClassCastException) {
            // Older builds may have stored the flag as a number or a string
            val raw = prefs.all[key]
            if (raw is Boolean) {
                result = raw
            } else if (
                if (raw is Number) raw.toInt() != 0
                else raw is String && (raw.equals("true", ignoreCase = true) || raw == "1")
            ) {
                result = true
            }
        }
        return result
    }

    /**
     * Starts the episode at episodeIndex. It clamps the index and refreshes season and episode,
     * then resets the per-episode flags so markPlaybackStarted runs its once-per-episode work
     * again. It then updates the covers and title lines and plays from the resume position.
     */
    fun loadCurrentEpisode() {
        if (playlist.isEmpty()) return

        episodeIndex = episodeIndex.coerceIn(
            0,
            playlist.size - 1
        )

        resolveSeasonEpisode()

        val url = playlist[episodeIndex]

        pendingFirstPlay = true
        isPlayerReady = false
        hasStartedPlayback = false
        resumeSeekDone = false

        hideControlsTask?.let {
            uiHandler.removeCallbacks(it)
        }

        loadCover()
        loadBarCover()

        // Unknown numbers show as "?", e.g. season -1 with episode 4 reads "Temporada: ? •
        // Episódio: 4".
        val seasonText =
            season.takeIf { it > 0 }?.toString() ?: "?"

        val episodeText =
            episode.takeIf { it > 0 }?.toString() ?: "?"

        val cleanEpisodeName =
            stripEpisodeMarkers(
                episodeTitle.ifBlank {
                    titles.getOrNull(episodeIndex).orEmpty()
                }
            )

        txtTitle.text = seriesName

        txtSub.text =
            if (cleanEpisodeName.isNotEmpty()) {
                "Temporada: $seasonText • Episódio: $episodeText • $cleanEpisodeName"
            } else {
                "Temporada: $seasonText • Episódio: $episodeText"
            }

        showControlsTemporarily(true)

        val isDone =
            readBooleanPref("series_done_$url")

        // A done episode always restarts at 0. Otherwise the stored position is read, accepting a
        // number or numeric string left by older writes, and negatives become 0.
        val savedPosition =
            if (isDone) {
                0L
            } else {
                val key = "series_pos_$url"
                try {
                    prefs.getLong(key, 0L).coerceAtLeast(0L)
                } catch (_: ClassCastException) {
                    when (val raw = prefs.all[key]) {
                        is Number -> raw.toLong().coerceAtLeast(0L)
                        is String -> raw.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
                        else -> 0L
                    }
                }
            }

        val dbPosition =
            if (isDone) {
                0L
            } else {
                try {
                    iptvRepo.getSeriesPosition(url)
                } catch (_: Exception) {
                    0L
                }
            }

        // The later of the preference and database positions wins, e.g. 120 000 against 95 000
        // resumes at 120 000.
        val resumePosition = max(savedPosition, dbPosition)

        startPlayback(resumePosition, true)
    }

    /**
     * Fills season, episode and episodeTitle for episodeIndex. Positive list entries win;
     * otherwise the current values stay unless the title text holds an S..E.. code. A blank title
     * gets a made-up one, e.g. season 2 episode 5 gives "S02E005", which the regex below then
     * reads back as 2 and 5.
     */
    fun resolveSeasonEpisode() {
        val s = seasonNumbers.getOrNull(episodeIndex)
        val e1 = episodeNumbers.getOrNull(episodeIndex)

        if (s != null && s > 0) {
            season = s
        }

        if (e1 != null && e1 > 0) {
            episode = e1
        }

        episodeTitle =
            titles.getOrNull(episodeIndex)
                ?.trim()
                .orEmpty()
                .ifBlank {
                    when {
                        season > 0 && episode > 0 ->
                            "S" + season.toString().padStart(2, '0') +
                                    "E" + episode.toString().padStart(3, '0')
                        episode > 0 -> "E" + episode.toString().padStart(3, '0')
                        else -> seriesName
                    }
                }

        val raw =
            listOfNotNull(
                titles.getOrNull(episodeIndex)
                    ?.takeIf { it.isNotBlank() },
                episodeTitle.takeIf { it.isNotBlank() }
            ).joinToString(" ")

        val patternSE =
            Regex(
                "[sS](\\d{1,3})\\s*[eE](\\d{1,4})"
            )

        val match =
            patternSE.find(raw)

        val sFromText =
            match
                ?.groupValues
                ?.getOrNull(1)
                ?.toIntOrNull()

        val eFromText =
            match
                ?.groupValues
                ?.getOrNull(2)
                ?.toIntOrNull()

        // Text only fills a number whose list entry is missing; an entry of 0 or less keeps the
        // earlier value, such as the one from the intent.
        if (s == null && sFromText != null && sFromText > 0) {
            season = sFromText
        }

        if (e1 == null && eFromText != null && eFromText > 0) {
            episode = eFromText
        }
    }

    /**
     * Returns the known season and episode, or parses both from the titles. A number that is not
     * found comes back as -1, and when only one of the two is known, the parsed pair is used for
     * both.
     */
    fun parseSeasonEpisode(): Pair<Int, Int> {
        if (season > 0 && episode > 0) {
            return season to episode
        }

        val raw =
            listOfNotNull(
                episodeTitle.takeIf { it.isNotBlank() },
                titles.getOrNull(episodeIndex)
                    ?.takeIf { it.isNotBlank() }
            ).joinToString(" ")

        val match =
            Regex(
                "[sS](\\d{1,3})\\s*[eE](\\d{1,4})"
            ).find(raw)

        val sFromText =
            match?.groupValues?.getOrNull(1)?.toIntOrNull() ?: -1

        val eFromText =
            match?.groupValues?.getOrNull(2)?.toIntOrNull() ?: -1

        return sFromText to eFromText
    }

    /**
     * Builds the continue-watching label from a two-digit code and the cleaned name joined by " •
     * ", e.g. season 1, episode 3 and "S01E03 - Pilot" give "S01E03 • Pilot"; with neither part it
     * falls back to seriesName.
     */
    fun buildEpisodeSubtitle(): String {
        val name = episodeTitle.ifBlank {
            titles.getOrNull(episodeIndex).orEmpty()
        }

        val cleanName = stripEpisodeMarkers(name).trim()

        val code =
            when {
                season > 0 && episode > 0 ->
                    "S" + season.toString().padStart(2, '0') +
                            "E" + episode.toString().padStart(2, '0')
                episode > 0 -> "E" + episode.toString().padStart(2, '0')
                else -> ""
            }

        val label =
            listOf(code, cleanName)
                .filter { it.isNotBlank() }
                .joinToString(" • ")

        return label.ifBlank { seriesName }
    }

    /**
     * Picks the splash image from backdrop, then the episode cover, then the series cover, and
     * normalizes the URL. A protocol-relative URL gets https, a bare path is placed under the TMDB
     * base at w1280, and an existing TMDB image URL has its size segment replaced, e.g. /t/p/w500/
     * becomes /t/p/w1280/. The loading animation is shown with it, and any failure leaves the
     * placeholder.
     */
    fun loadCover() {
        var candidate = backdrop

        if (candidate.isBlank()) {
            candidate =
                episodeCovers.getOrNull(episodeIndex)
                    .orEmpty()
                    .ifBlank {
                        seriesCover
                    }
        }

        var cover = candidate.trim()

        if (cover.isBlank()) {
            cover = ""
        } else {
            when {
                cover.startsWith("//") ->
                    cover = "https:$cover"

                cover.startsWith("/") ->
                    cover =
                        "${AppConfig.tmdbImageUrl()}/w1280$cover"

                cover.contains(
                    "image.tmdb.org/t/p/",
                    true
                ) ->
                    cover =
                        cover.replace(
                            Regex("/t/p/[^/]+/"),
                            "/t/p/w1280/"
                        )
            }
        }

        try {
            imgCoverSplash.visibility = View.VISIBLE
            imgCoverSplash.alpha = 1f

            playerLoadingSpinner.visibility = View.VISIBLE

            try {
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.ic_loading_player)
                    .into(playerLoadingSpinner)
            } catch (_: Exception) {
                playerLoadingSpinner.setImageResource(
                    R.drawable.ic_loading_player
                )
            }

            if (cover.isNotBlank()) {
                Glide.with(this)
                    .load(cover)
                    .thumbnail(0.15f)
                    .placeholder(R.drawable.iptv_placeholder)
                    .error(R.drawable.iptv_placeholder)
                    .into(imgCoverSplash)
            } else {
                imgCoverSplash.setImageResource(
                    R.drawable.iptv_placeholder
                )
            }

        } catch (_: Exception) {
            try {
                imgCoverSplash.setImageResource(
                    R.drawable.iptv_placeholder
                )
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Loads the control-bar cover from seriesCover, or else backdrop, with the rounded options;
     * with neither, the placeholder goes into both the bar cover and the side cover.
     */
    fun loadBarCover() {
        val url =
            if (seriesCover.isNotBlank()) {
                seriesCover
            } else {
                backdrop
            }

        if (url.isNotEmpty()) {
            Glide.with(this)
                .load(url)
                .apply(coverRequestOptions)
                .placeholder(R.drawable.iptv_placeholder)
                .error(R.drawable.iptv_placeholder)
                .into(imgCoverBar)

            try {
                coverPlaceholder?.visibility = View.GONE
            } catch (_: Exception) {
            }
        } else {
            imgCoverBar.setImageResource(
                R.drawable.iptv_placeholder
            )

            try {
                imgPlayerSideCover.setImageResource(
                    R.drawable.iptv_placeholder
                )

                coverPlaceholder?.visibility = View.GONE
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Uses the theme accent, but swaps in the fallback color when red, green and blue all exceed
     * 235, e.g. a pure white accent; the same fallback covers a failing theme lookup.
     */
    fun getAccentColor(): Int {
        val c = try {
            ThemeUtils.getAccentColor(this)
        } catch (_: Exception) {
            "#1E88FF".toColorInt()
        }

        return if (
            Color.red(c) > 235 &&
            Color.green(c) > 235 &&
            Color.blue(c) > 235
        ) {
            "#1E88FF".toColorInt()
        } else {
            c
        }
    }

    /**
     * Converts dp to pixels with truncation and a floor of 1, e.g. 18 at density 2.0 gives 36, and
     * 0 gives 1.
     */
    fun dp(value: Int): Int {
        val px = (value * resources.displayMetrics.density).toInt()
        return if (px < 1) 1 else px
    }

    /**
     * Sets the deadline to 1.2 s from now, but never moves it earlier than an existing later
     * deadline.
     */
    fun extendControlsHideDeadline() {
        val d =
            SystemClock.elapsedRealtime() + 1200L

        if (d > controlsHideDeadline) {
            controlsHideDeadline = d
        }
    }

    /**
     * Jumps back 15 s but not below 0, e.g. 9 000 goes to 0, then saves at once so the new
     * position is kept.
     */
    fun seekBack15() {
        try {
            val p = player ?: return
            val cur = p.currentPosition
            val target = (cur - 15_000L).coerceAtLeast(0L)

            p.seekTo(target)
            saveProgress()
            extendControlsHideDeadline()
        } catch (_: Exception) {
        }
    }

    /**
     * Jumps ahead 15 s but stops 800 ms short of a known end, e.g. 590 000 in a 600 000 ms episode
     * goes to 599 200; with an unknown duration the target is not capped.
     */
    fun seekForward15() {
        try {
            val p = player ?: return
            val dur = p.duration
            val cur = p.currentPosition
            val target = cur + 15_000L

            val safe =
                if (dur > 0L) target.coerceAtMost(dur - 800L)
                else target

            p.seekTo(safe.coerceAtLeast(0L))
            saveProgress()
            extendControlsHideDeadline()
        } catch (_: Exception) {
        }
    }

    /**
     * Moves to the next playlist entry if there is one, saving progress first so it goes to the
     * old URL. Without an episodeNumbers entry, episode simply counts up from the current one,
     * e.g. 4 becomes 5, before resolveSeasonEpisode may override it from the title.
     */
    fun playNextEpisode(saveBefore: Boolean) {
        if (playlist.isEmpty()) return

        val nextIndex = episodeIndex + 1

        if (nextIndex >= playlist.size) return

        if (saveBefore) {
            saveProgress()
        }

        episodeIndex = nextIndex

        if (episodeNumbers.getOrNull(episodeIndex) == null &&
            episode > 0
        ) {
            episode++
        }

        resolveSeasonEpisode()
        lastSeekTarget = -1L
        lastSeekTime = 0L

        loadCurrentEpisode()
    }

    /**
     * Persists the position for the current URL, and saves nothing without a player. A done
     * episode keeps zeros and is removed from continue-watching. Otherwise, at 97% or more of a
     * known duration the episode is marked done, e.g. 58 200 of 60 000 ms is 97 by integer
     * division. Below that, position and duration are stored, last-played is updated and the
     * continue-watching row is refreshed.
     */
    fun saveProgress() {
        val url = playlist.getOrNull(episodeIndex) ?: return

        if (
            readBooleanPref("series_done_$url")
        ) {
            prefs.edit()
                .putLong(
                    "series_pos_$url",
                    0L
                )
                .putLong(
                    "series_dur_$url",
                    0L
                )
                .apply()

            try {
                iptvRepo.removeContinueWatching(
                    type = "series",
                    url = url
                )
            } catch (_: Exception) {
            }

            return
        }

        val p = player ?: return

        val pos =
            p.currentPosition.coerceAtLeast(0L)

        val dur =
            player?.duration?.coerceAtLeast(0L) ?: 0L

        if (dur > 0L) {
            val percent =
                (pos * 100L) / dur

            if (percent >= 97L) {
                markSeriesDone()
                return
            }
        }

        prefs.edit()
            .putLong(
                "series_pos_$url",
                pos
            )
            .putLong(
                "series_dur_$url",
                dur
            )
            .apply()

        saveLastPlayed(url)

        resumePlaybackAt(
            positionMs = pos,
            durationMs = dur,
            allowComplete = true
        )
    }

    /**
     * Cleared per episode by loadCurrentEpisode; markPlaybackStarted sets it so its immediate
     * continue-watching write runs once.
     */
    var resumeSeekDone = false

    /**
     * Writes the continue-watching entry for the current URL. It skips done episodes, playback not
     * yet started, and positions under 1 s. When allowComplete is false it also skips a position
     * within KEEP_SKIES_LIVE of the end. The entry's title is the series name, or the episode
     * label if the name is blank.
     */
    fun resumePlaybackAt(
        positionMs: Long,
        durationMs: Long,
        allowComplete: Boolean
    ) {
        val url =
            playlist.getOrNull(episodeIndex)
                ?: return

        if (
            readBooleanPref("series_done_$url")
        ) {
            return
        }

        if (!hasStartedPlayback) {
            return
        }

        if (positionMs < 1000L) {
            return
        }

        if (
            !allowComplete &&
            durationMs > 0L &&
            positionMs <= 0L
        ) {
            return
        }

        if (
            !allowComplete &&
            durationMs > 0L &&
            positionMs >= durationMs -
            KEEP_SKIES_LIVE
        ) {
            return
        }

        val title =
            seriesName
                .ifBlank {
                    buildEpisodeSubtitle()
                }

        val subtitle =
            buildEpisodeSubtitle()

        val safePosition =
            positionMs.coerceAtLeast(0L)

        val safeDuration =
            durationMs.coerceAtLeast(0L)

        try {
            iptvRepo.saveContinueWatching(
                tipo = "series",
                nome = title,
                logo = seriesCover,
                url = url,
                categoria = subtitle,
                positionMs = safePosition,
                durationMs = safeDuration
            )
        } catch (_: Exception) {
        }

        try {
            parseSeasonEpisode()
        } catch (_: Exception) {
        }
    }

    /**
     * Loads the current URL into the existing player and starts it at startPositionMs, or returns
     * if there is no player. Any previous item is stopped and cleared first. The seek comes before
     * prepare so loading starts at the resume point, and the timers are reset so the warmup window
     * begins again.
     */
    fun startPlayback(
        startPositionMs: Long,
        revealControls: Boolean
    ) {
        val url = playlist[episodeIndex]
        val p = player ?: return

        try {
            p.stop()
            p.clearMediaItems()
        } catch (_: Exception) {
        }

        val uri =
            Uri.parse(url)

        val type =
            url.lowercase()

        // The MIME type comes from the first listed extension found anywhere in the lowercased
        // URL, e.g. a URL containing ".m3u8" is HLS even if ".ts" also appears; with no match it
        // stays null and the player detects the format itself.
        val mime =
            when {
                type.contains(".m3u8") -> "application/x-mpegURL"
                type.contains(".mpd") -> "application/dash+xml"
                type.contains(".ism") || type.contains(".isml") -> "application/vnd.ms-sstr+xml"
                type.contains(".mp4") || type.contains(".m4v") -> "video/mp4"
                type.contains(".mkv") -> "video/x-matroska"
                type.contains(".webm") -> "video/webm"
                type.contains(".ts") -> "video/mp2t"
                type.contains(".avi") -> "video/avi"
                type.contains(".mov") -> "video/quicktime"
                type.contains(".flv") -> "video/x-flv"
                type.contains(".3gp") -> "video/3gpp"
                type.contains(".3g2") -> "video/3gpp2"
                type.contains(".wmv") -> "video/x-ms-wmv"
                else -> null
            }

        val mediaItem =
            MediaItem.Builder()
                .setUri(uri)
                .setMimeType(mime)
                .build()

        p.setMediaItem(mediaItem)

        if (startPositionMs > 0L) {
            p.seekTo(startPositionMs)
        }

        p.playWhenReady = true
        p.prepare()
        p.play()

        resetPlaybackTimers()

        saveLastPlayed(url)

        updateFavoriteIcon()

        if (revealControls) {
            showControlsTemporarily(true)
        }
    }

    /**
     * Clears the stall baseline and opens a 12 s warmup window (PLAYER_WARMUP_MS) during which
     * monitorPlayback reports nothing.
     */
    fun resetPlaybackTimers() {
        bufferingStartTime = 0L
        stallStartTime = 0L
        lastPosition = 0L
        lastBufferedPosition = 0L
        lastProgressTime = 0L

        ignoreErrorsUntil =
            SystemClock.elapsedRealtime() +
                    PLAYER_WARMUP_MS
    }

    /**
     * Gets the player going again: an ended item restarts from 0, an idle player is prepared, and
     * play is set. Without force, it only acts for an episode still waiting for its first play.
     */
    fun resumePlayback(force: Boolean) {
        val p = player ?: return
        if (!force && !pendingFirstPlay && hasStartedPlayback) {
            return
        }

        try {
            if (p.playbackState == Player.STATE_ENDED) {
                p.seekTo(0L)
            }

            if (p.playbackState == Player.STATE_IDLE) {
                p.prepare()
            }

            if (!p.playWhenReady) {
                p.playWhenReady = true
            }

            if (!p.isPlaying) {
                p.play()
            }

        } catch (_: Exception) {
        }
    }

}
