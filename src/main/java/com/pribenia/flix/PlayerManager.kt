/*
 * Drives live-channel playback as a process-wide singleton. It holds one primary ExoPlayer bound
 * to a PlayerView, an optional standby player for a neighbouring channel, the filtered channel
 * list and metadata for the playing channel. playChannel is the central path. It records the
 * channel and bumps switchCounter. It then resumes an already loaded item, swaps in the standby
 * player, or clears the primary player and loads a URL that resolvePlaybackUrl may route through a
 * node and peer engine. After that it attaches the view, preloads a neighbour, starts the EPG
 * lookup, schedules watchdog tasks and queues a status report. switchCounter, epgCounter,
 * sessionId and requestCounter are bumped as generation numbers, and only player creation and the
 * primary/standby swap take playerLock; releaseAll returns every field to its initial value.
 */
package com.pribenia.flix

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.FormBody
import okhttp3.OkHttpClient

object PlayerManager {
    /**
     * Delay before the first watchdog task posted for a request (mode 0); LATE_CHECK_DELAY_MS is
     * the delay for the second one (mode 1).
     */
    private const val QUICK_CHECK_DELAY_MS = 700L
    private const val LATE_CHECK_DELAY_MS = 6000L
    /**
     * Minimum gap between two engine restarts accepted by refreshPlaybackState.
     */
    private const val UI_REFRESH_MS = 1500L
    /**
     * Window in which a repeated playChannel call for the URL already playing only re-attaches and
     * resumes, with no reload.
     */
    private const val MIN_SWITCH_MS = 250L
    /**
     * Engine mode that, like "galvilor", lets resolvePlaybackUrl ask the peer engine for a stream
     * URL.
     */
    private const val AUTO_GALVILOR = "auto"
    /**
     * supportsDualPlayer keeps a standby player only when the heap memory class in MB is at least
     * this value.
     */
    private const val DUAL_PLAYER_MIN_HEAP_MB = 256
    const val DEFAULT_DIRECTION = 1
    const val ERROR_LIMIT = 2

    /**
     * Per-channel counters; playChannel zeroes them on every full switch and releaseAll zeroes
     * them on teardown.
     */
    @JvmField var rebufferCount = 0
    @JvmField var rebufferDurationMs = 0L
    @JvmField var errorCount = 0
    /**
     * Built once by getHttpClient and cached; volatile so a client published on one thread is
     * visible on others.
     */
    @Volatile @JvmField var httpClient: OkHttpClient? = null
    @JvmField var currentStreamId = 0
    /**
     * Player bound to the view, created on demand by getOrCreatePlayer and exchanged with
     * standbyPlayer when a preloaded channel is chosen.
     */
    @JvmField var primaryPlayer: ExoPlayer? = null
    /**
     * Second player that holds the channel at preloadedIndex; releaseSecondaryPlayer releases it
     * and sets it back to null.
     */
    @JvmField var standbyPlayer: ExoPlayer? = null
    @JvmField var playerView: PlayerView? = null
    @JvmField var activityCallback: LocalizedActivity? = null
    /**
     * Bumped on every bind, detach, pause and release; attachPlayerView hands the new value to its
     * deferred retry task.
     */
    @JvmField var sessionId = 0
    /**
     * elapsedRealtime of the last engine restart accepted by refreshPlaybackState.
     */
    @JvmField var lastRefreshMs = 0L
    @JvmField var appContext: Context? = null
    /**
     * Gate for dual-player work; supportsDualPlayer returns false while it is false.
     */
    @Volatile @JvmField var isActive = false
    /**
     * Passed back to attachPlayerView whenever playChannel re-attaches the current view.
     */
    @Volatile @JvmField var keepContentOnReset = false
    @JvmField var pendingTimestamp = 0L
    /**
     * elapsedRealtime of the last full switch; attachAndResume sets it to 0 so the MIN_SWITCH_MS
     * shortcut cannot apply.
     */
    @JvmField var lastSwitchMs = 0L
    /**
     * Set from PlaybackResolution.usesP2P on a full reload, and reset to false on the resume and
     * swap paths.
     */
    @JvmField var usingCdn = false
    /**
     * Incremented for each neighbour request in switchToChannel and passed to the posted
     * DeferredUiRunnable.
     */
    @JvmField var requestCounter = 0
    /**
     * Guards creation of primaryPlayer and the exchange of primary and standby players.
     */
    @JvmField val playerLock = Any()
    init { Executors.newSingleThreadExecutor() }
    /**
     * Single background thread; status reports queued by reportPlaybackStatus run on it one after
     * another, off the caller's thread.
     */
    @JvmField val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    init { Executors.newSingleThreadExecutor() }
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Second handler on the main looper that carries progressPoller, so scheduleUiUpdate and
     * releaseAll can clear it separately from mainHandler's tasks.
     */
    @JvmField val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Generation of playChannel requests; resolvePlaybackUrl drops a peer URL when this value has
     * moved on, and watchdog tasks receive the value current at scheduling time.
     */
    @JvmField val switchCounter = AtomicInteger(0)
    /**
     * Generation of EPG lookups; applyEpgProgram ignores results tagged with an older value.
     */
    @JvmField val epgCounter = AtomicInteger(0)
    /**
     * Posted 900 ms after a "buffering" state. Any other state, cancelBufferingState,
     * pausePlayback and playChannel's "switch" state remove it first.
     */
    @JvmField val bufferingRunnable = SwitchRunnable2(9)
    /**
     * Holds only entries whose URL passes the StreamUrls.isInvalid filter in setChannelList.
     */
    @JvmField var channelList: List<ChannelEntry> = emptyList()
    /**
     * Concatenation of each entry's trimmed fields; setChannelList compares it to detect a list
     * that has not changed.
     */
    @JvmField var channelsSignature = ""
    /**
     * Index in channelList of the playing channel, or -1 when there is none.
     */
    @JvmField var currentIndex = -1
    /**
     * Index the standby player is taken to hold, or -1; switchToChannel and playChannel compare
     * requests against it.
     */
    @JvmField var preloadedIndex = -1
    @JvmField var lastErrorIndex = -1
    /**
     * +1 or -1, set by playIndex from the last move; preloadNeighbor prefers the neighbour on this
     * side.
     */
    @JvmField var switchDirection = 1
    @JvmField var currentMediaKey = ""
    /**
     * Replaced as a whole object, never mutated, so a reader on another thread sees one consistent
     * state.
     */
    @Volatile @JvmField var nowPlaying = EpgNowState("", "", "", 0L, 0L, 0L)
    /**
     * Metadata of the playing channel, copied from its ChannelEntry by playChannel. currentEpgId
     * holds epgAlias, currentCategory holds epgChannelId and currentExtra holds categoryId.
     * findCurrentChannel rebuilds an entry from these fields in that order.
     */
    @JvmField var currentUrl = ""
    @JvmField var currentTitle = ""
    @JvmField var currentLogo = ""
    @JvmField var currentGroup = ""
    @JvmField var currentEpgId = ""
    @JvmField var currentCategory = ""
    @JvmField var currentExtra = ""
    @JvmField val progressPoller = PeriodicRefresher()
    /**
     * Attached only to the current primary player; the swap in playChannel moves it to the new
     * primary.
     */
    @JvmField val playerListener = PlayerListener()

    /**
     * Each step has its own try so a failing stop or clear still reaches release; the reference
     * and preloadedIndex are reset even if every call throws.
     */
    fun releaseSecondaryPlayer() {
        try { standbyPlayer?.stop() } catch (_: Exception) {}
        try { standbyPlayer?.clearMediaItems() } catch (_: Exception) {}
        try { standbyPlayer?.release() } catch (_: Exception) {}
        standbyPlayer = null
        preloadedIndex = -1
    }

    /**
     * Removes one trailing quality tag per pattern, in order: parenthesised, bracketed, then a
     * bare word with an optional "-", "|" or "/" before it. Each needs whitespace before it, so
     * "SPORTSHD" is left as is. Example: "Canal X HD (SD)" loses "(SD)" and then " HD", giving
     * "Canal X". Null or blank input gives "".
     */
    fun stripQualityTag(name: String?): String {
        val trimmed = name?.trim() ?: ""
        if (trimmed.isBlank()) return ""
        val withoutParens = Regex("\\s+\\((FHD|HD|SD|AUTO)\\)\$", RegexOption.IGNORE_CASE).replace(trimmed, "")
        val withoutBrackets = Regex("\\s+\\[(FHD|HD|SD|AUTO)\\]\$", RegexOption.IGNORE_CASE).replace(withoutParens, "")
        val withoutSuffix = Regex("\\s+[-|/]?\\s*(FHD|HD|SD|AUTO)\$", RegexOption.IGNORE_CASE).replace(withoutBrackets, "")
        return withoutSuffix.trim()
    }

    /**
     * Returns the base URL unless P2P is enabled and CryptoUtils is configured. Otherwise it
     * builds a stream key from host and identity, wraps the source in a node HLS URL, and in
     * "galvilor" or "auto" engine mode asks the peer engine for a URL. The result is marked as P2P
     * only when that peer URL is non-blank and requestId is still current.
     */
    fun resolvePlaybackUrl(context: Context, player: ExoPlayer, baseUrl: String, channel: ChannelEntry, requestId: Int): PlaybackResolution {
        val prefs = context.getSharedPreferences("player", 0)
        val playbackMode = prefs.getString("playback_mode", "iptv")
        // playback_mode "p2p" enables P2P whatever the stored flag says; with another mode the
        // p2p_enabled flag decides and defaults to false.
        val useP2P = prefs.getBoolean("p2p_enabled", playbackMode == "p2p") || playbackMode == "p2p"
        if (!useP2P || !CryptoUtils.isConfigured(context)) return PlaybackResolution(baseUrl, false)

        // The port is appended only when the URI gives one explicitly (Uri.getPort is -1
        // otherwise). Example: host "tv" on port 8080 gives "tv:8080"; a parse failure gives "".
        val host = runCatching {
            val uri = Uri.parse(baseUrl)
            val hostPart = uri.host ?: ""
            if (uri.port > 0) hostPart + ":" + uri.port else hostPart
        }.getOrDefault("")
        // Identity precedence: a positive channel streamId, then a positive id parsed from the
        // URL, then epgChannelId, then name, then the URL's hash code.
        val identity = when {
            channel.streamId > 0 -> channel.streamId.toString()
            extractStreamId(baseUrl) > 0 -> extractStreamId(baseUrl).toString()
            else -> channel.epgChannelId.ifBlank {
                channel.name.ifBlank {
                    baseUrl.hashCode().toString()
                }
            }
        }
        // Blank parts are dropped before joining, so a URL with no host yields "live_<identity>".
        val rawKey = "live_" + listOf(host, identity).filter {
            !it.isBlank()
        }.joinToString("_")
        // Lowercases the key, turns every run of characters outside a-z, 0-9, '_' and '-' into one
        // '_', trims '_' at both ends and caps the length at 96. Example: "live_tv:8080_123"
        // becomes "live_tv_8080_123".
        val streamKey = rawKey.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9_-]+"), "_").trim('_').take(96)
        if (streamKey.isBlank()) return PlaybackResolution(baseUrl, false)

        // Node URL that serves the stream as HLS, only for http(s) sources
        var nodeUrl = ""
        if (CryptoUtils.isConfigured(context)) {
            val source = baseUrl.trim()
            val scheme = runCatching { (Uri.parse(source).scheme ?: "").lowercase(Locale.ROOT) }.getOrDefault("")
            if (scheme == "http" || scheme == "https") {
                // The same normalisation applied to an already normalised streamKey returns it
                // unchanged.
                val key = streamKey.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9_-]+"), "_").trim('_').take(96)
                if (!key.isBlank()) {
                    nodeUrl = runCatching {
                        // The source URL passes through CryptoUtils.maybeEncryptUrl with the
                        // stored node key and is URL-encoded into the src parameter; any exception
                        // leaves nodeUrl blank, so the base URL is played.
                        val protectedUrl = CryptoUtils.maybeEncryptUrl(source, AppConfig.getStoredNodeKey(context))
                        AppConfig.getStoredNodeUrl(context) + "/live/" + key + "/index.m3u8?src=" + Uri.encode(protectedUrl)
                    }.getOrDefault("")
                }
            }
        }
        if (nodeUrl.isBlank()) return PlaybackResolution(baseUrl, false)
        val engineMode = P2pEngineManager.getEngineMode(context)
        // Peer URLs are built only for the "galvilor" and "auto" engine modes. Every other mode
        // plays the base URL.
        if (engineMode == "galvilor" || engineMode == AUTO_GALVILOR) {
            val peerUrl = runCatching { P2pEngineManager.resolveStreamUrl(context, player, nodeUrl, streamKey) }.getOrDefault("")
            // A peer URL from a request that playChannel has since replaced is discarded, and the
            // base URL is returned instead.
            if (requestId == switchCounter.get() && !peerUrl.isBlank()) return PlaybackResolution(peerUrl, true)
        }
        return PlaybackResolution(baseUrl, false)
    }

    @JvmStatic
    fun lookupEpgChannel(channel: ChannelEntry?): Int {
        if (channel == null) return 0
        return EpgManager.resolveStreamId(
            LiveItem(
                channel.name, channel.logo, channel.url, channel.epgAlias, channel.category,
                channel.streamId, channel.epgChannelId, channel.categoryId
            )
        )
    }

    /**
     * Restarts the P2P engine at most once per UI_REFRESH_MS. Example: calls at 0 ms, 1000 ms and
     * 1600 ms restart it at 0 ms and 1600 ms. Every Throwable from the restart is swallowed.
     */
    fun refreshPlaybackState() {
        val now = SystemClock.elapsedRealtime()
        if (now - lastRefreshMs < UI_REFRESH_MS) return
        lastRefreshMs = now
        try {
            val ctx = getAppContext()
            if (ctx != null) {
                P2pEngineManager.restartEngine(ctx)
            }
        } catch (_: Throwable) {}
    }

    @JvmStatic
    fun scheduleLateCheck(reqId: Int) {
        // Posted on mainHandler, so releaseAll's removeCallbacksAndMessages cancels it before it
        // runs.
        mainHandler.postDelayed(PlayerWatchdogTask(reqId, 1), LATE_CHECK_DELAY_MS)
    }

    @JvmStatic
    fun scheduleQuickCheck(reqId: Int) {
        mainHandler.postDelayed(PlayerWatchdogTask(reqId, 0), QUICK_CHECK_DELAY_MS)
    }

    @JvmStatic
    fun reportPlaybackStatus(clear: Boolean) {
        val context = appContext ?: getAppContext() ?: return
        val user = try { db.ConfigProvider.getUserDatabase(context).loadClient() } catch (_: Exception) { null } ?: return
        val mac = (user["mac"] as String?)?.trim() ?: ""
        if (mac.isBlank()) return
        val player = primaryPlayer
        var positionMs = 0L
        if (!clear && player != null) {
            positionMs = try { player.currentPosition } catch (_: Exception) { 0L }
        }
        var durationMs = 0L
        if (!clear) {
            try {
                val duration = if (player != null) player.duration else 0L
                // The unknown-duration sentinel (C.TIME_UNSET) and negative durations are reported
                // as 0.
                if (duration != -9223372036854775807L && duration >= 0L) durationMs = duration
            } catch (_: Exception) {}
        }
        var isPlaying = "0"
        if (!clear && player != null) {
            try {
                if (player.isPlaying) isPlaying = "1"
            } catch (_: Exception) {}
        }
        val form = FormBody.Builder()
        form.add("mac", mac)
        form.add("content_type", "live")
        form.add("content_title", currentTitle)
        form.add("content_logo", currentLogo)
        form.add("content_url", currentUrl)
        form.add("position_ms", positionMs.toString())
        form.add("duration_ms", durationMs.toString())
        form.add("is_playing", isPlaying)
        form.add("app_screen", "SharedPlayerManager")
        // "1.0" is sent when the package version cannot be read or is null.
        var appVersion = "1.0"
        try {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (versionName != null) appVersion = versionName
        } catch (_: Exception) {}
        form.add("app_version", appVersion)
        val body = form.build()
        ioExecutor.execute(SwitchRunnable(body, 8))
    }

    /**
     * isActive is written first because supportsDualPlayer reads it. Deactivating always drops the
     * standby player.
     */
    fun setActive(active: Boolean) {
        isActive = active
        val context = getAppContext()
        if (active) {
            if (supportsDualPlayer(context)) preloadNeighbor(context)
        } else releaseSecondaryPlayer()
    }

    @JvmStatic
    fun setChannelList(index: Int, items: List<ChannelEntry>) {
        val safeItems = items.filter { !StreamUrls.isInvalid(it.url) }
        val safeIndex = index.coerceIn(-1, if (safeItems.isEmpty()) -1 else safeItems.lastIndex)
        val signature = if (safeItems.isEmpty()) {
            ""
        } else {
            val builder = StringBuilder(safeItems.size * 32)
            for (item in safeItems) {
                builder.append(item.url.trim())
                builder.append('|')
                builder.append(item.name.trim())
                builder.append('|')
                builder.append(item.logo.trim())
                builder.append('|')
                builder.append(item.category.trim())
                builder.append('|')
                builder.append(item.epgAlias.trim())
                builder.append('|')
                builder.append(item.streamId)
                builder.append('|')
                builder.append(item.epgChannelId.trim())
                builder.append('|')
                builder.append(item.categoryId.trim())
                builder.append(';')
            }
            builder.toString()
        }
        // Equal signatures plus equal size count as unchanged; two empty lists also count as
        // unchanged, since both signatures are "".
        val unchanged = channelsSignature == signature && channelList.size == safeItems.size
        channelList = safeItems
        channelsSignature = signature
        currentIndex = safeIndex
        val ctx = getAppContext()
        if (supportsDualPlayer(ctx)) {
            if (unchanged) {
                if (preloadedIndex == currentIndex) {
                    preloadedIndex = -1
                }
                preloadNeighbor(ctx)
            } else {
                releaseSecondaryPlayer()
                preloadNeighbor(ctx)
            }
        } else {
            releaseSecondaryPlayer()
        }
    }

    /**
     * Requires a context, an active manager, more than one channel, no configured P2P mode, a
     * device that is not low-RAM, and a memory class of at least 256 MB. isLowRamDevice already
     * rejects 192 MB or less. Example: 192 gives false and 256 gives true. If the memory class
     * cannot be read, the default 128 gives false.
     */
    fun supportsDualPlayer(context: Context?): Boolean {
        if (context == null) return false
        if (!isActive || channelList.size <= 1) return false
        val prefs = context.getSharedPreferences("player", 0)
        val playbackMode = prefs.getString("playback_mode", "iptv")
        val isP2pMode = prefs.getBoolean("p2p_enabled", playbackMode == "p2p") || playbackMode == "p2p"
        if (isP2pMode && CryptoUtils.isConfigured(context)) return false
        if (isLowRamDevice(context)) return false
        var memoryClass = 128
        try {
            val activityManager = context.getSystemService("activity") as ActivityManager
            memoryClass = activityManager.memoryClass
        } catch (_: Exception) {}
        return memoryClass >= DUAL_PLAYER_MIN_HEAP_MB
    }

    @JvmStatic
    fun updateBufferingState(state: String) {
        val isBuffering = state == "buffering"
        if (isBuffering) {
            mainHandler.removeCallbacks(bufferingRunnable)
            mainHandler.postDelayed(bufferingRunnable, 900L)
        } else {
            mainHandler.removeCallbacks(bufferingRunnable)
            (activityCallback as PlaybackCallback?)?.onMessage(state)
            scheduleLateCheck(switchCounter.get())
        }
    }

    /**
     * Removing first leaves at most one pending post of progressPoller on updateHandler.
     */
    fun scheduleUiUpdate() {
        updateHandler.removeCallbacks(progressPoller)
        updateHandler.post(progressPoller)
    }

    /**
     * Does nothing unless dual mode is supported and index is a valid channel other than the
     * current one.
     */
    fun preloadChannel(context: Context, index: Int) {
        appContext = context.applicationContext
        if (supportsDualPlayer(context) && index >= 0 && index < channelList.size && index != currentIndex) {
            switchToChannel(context.applicationContext, index)
        }
    }

    @JvmStatic
    fun attachPlayerView(context: Context, view: PlayerView?, keepContent: Boolean) {
        appContext = context.applicationContext
        keepContentOnReset = keepContent
        if (view == null) return
        try { view.setKeepContentOnPlayerReset(true) } catch (_: Exception) {}
        if (view.isAttachedToWindow && view.width > 0 && view.height > 0) {
            val player = getOrCreatePlayer(context)
            // Each bind bumps sessionId, so a pending retry posted earlier carries an older id.
            sessionId++
            if (playerView === view && view.player === player) {
                configurePlayerView(view)
                ensurePlaying(player)
                scheduleUiUpdate()
                return
            }
            try { playerView?.setPlayer(null) } catch (_: Exception) {}
            playerView = view
            configurePlayerView(view)
            try {
                if (view.player !== player) {
                    // The player is reset only when the view shows a different one, which avoids
                    // rebinding the same player.
                    view.setPlayer(null)
                    view.setPlayer(player)
                }
            } catch (_: Exception) {}
            ensurePlaying(player)
            scheduleUiUpdate()
            return
        }
        // The view is not laid out yet; retry once it is
        val id = ++sessionId
        view.post(ActivityUpdateTask(id, context, view, keepContent, 1))
    }

    @JvmStatic
    fun buildMediaItem(url: String, trusted: Boolean = false): MediaItem {
        val context = appContext
        val streamType = if (trusted) {
            "m3u8"
        } else {
            context?.getSharedPreferences("player", 0)?.getString("player_stream_type", "auto") ?: "auto"
        }
        val mimeType = when (streamType) {
            "ts" -> "video/mp2t"
            "m3u8" -> "application/x-mpegURL"
            else -> {
                val path = url.lowercase(Locale.ROOT).substringBefore("?")
                when {
                    path.endsWith(".ts") -> "video/mp2t"
                    path.endsWith(".m3u8") -> "application/x-mpegURL"
                    else -> null
                }
            }
        }
        val uri = Uri.parse(url)
        return MediaItem.Builder().setUri(uri).setMimeType(mimeType).build()
    }

    @JvmStatic
    fun createPlayer(context: Context, retry: Boolean): ExoPlayer {
        val loadControl = ServerSessionManager.buildLoadControl(context, true, retry)
        val renderersFactory = ServerSessionManager.buildRenderersFactory(context)
        val imageCache = ServerSessionManager.buildTrackSelector(context, false, false)
        val baseFactory = FlixUtils.createWebClient(context, if (retry) 3000 else 15000, if (retry) 4500 else 20000)
        val dataSourceFactory = DefaultMediaSourceFactory(baseFactory)
        val builder = ExoPlayer.Builder(context)
        builder.setLoadControl(loadControl)
        builder.setRenderersFactory(renderersFactory)
        builder.setTrackSelector(imageCache)
        builder.setMediaSourceFactory(dataSourceFactory)
        val player = builder.build()
        player.setPlayWhenReady(true)
        player.setVideoScalingMode(if (isCompactScreen(context)) 1 else 2)
        player.setSkipSilenceEnabled(false)
        player.setPauseAtEndOfMediaItems(false)
        player.setHandleAudioBecomingNoisy(true)
        player.setAudioAttributes(AudioAttributes.DEFAULT, !retry)
        return player
    }

    /**
     * Only detaching the current view bumps sessionId and clears the shared view fields; any other
     * view is just unbound from its player.
     */
    fun detachPlayerView(view: PlayerView?) {
        if (view == null) return
        try {
            if (playerView === view) {
                sessionId++
                view.setPlayer(null)
                playerView = null
                keepContentOnReset = false
            } else view.setPlayer(null)
        } catch (_: Exception) {}
    }

    /**
     * State 1 is IDLE and 4 is ENDED. An idle player with an item is prepared again, and an ended
     * one seeks to 0. The second block then sets playWhenReady and calls play if needed; each
     * block has its own try, so a failure in the first does not skip the second.
     */
    fun ensurePlaying(player: ExoPlayer?) {
        if (player == null) return
        try {
            val impl = player
            val state = impl.playbackState
            if (state != 1) {
                if (state == 4) {
                    player.seekTo(0L)
                }
            } else if (player.currentMediaItem != null) {
                impl.prepare()
            }
        } catch (_: Exception) {}
        try {
            val impl = player
            if (!impl.playWhenReady) {
                impl.setPlayWhenReady(true)
            }
            val base = player
            if (!base.isPlaying) {
                base.play()
            }
        } catch (_: Exception) {}
    }

    @JvmStatic
    fun detectQuality(name: String): String {
        val label = name.uppercase(Locale.ROOT)
        return when {
            "FHD" in label || "1080" in label -> "FHD"
            Regex("(\\s|\\[)HD(\\s|]|\$)").containsMatchIn(label) -> "HD"
            Regex("(\\s|\\[)SD(\\s|]|\$)").containsMatchIn(label) -> "SD"
            else -> ""
        }
    }

    @JvmStatic
    fun extractStreamId(url: String?): Int {
        val clean = url?.trim() ?: ""
        if (clean.isBlank()) return 0
        for (pattern in listOf(
            Regex("[?&](?:stream|stream_id|id)=([0-9]+)"),
            Regex("/(?:live|movie|series)/[^/]+/[^/]+/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?\$"),
            Regex("/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?\$")
        )) {
            val id = pattern.find(clean)?.groupValues?.getOrNull(1)?.toIntOrNull()
            if (id != null && id > 0) return id
        }
        return 0
    }

    /**
     * Matches trimmed URLs exactly; a blank target or no match gives -1, and the first of any
     * duplicates wins.
     */
    fun indexOfChannel(url: String?): Int {
        val target = url?.trim() ?: ""
        if (target.isBlank()) return -1
        return channelList.indexOfFirst { it.url.trim() == target }
    }

    @JvmStatic
    fun getOrCreatePlayer(context: Context): ExoPlayer {
        appContext = context.applicationContext
        synchronized(playerLock) {
            val existing = primaryPlayer
            if (existing == null) {
                val player = createPlayer(context.applicationContext, false)
                player.removeListener(playerListener)
                player.addListener(playerListener)
                primaryPlayer = player
                return player
            }
            return existing
        }
    }

    @JvmStatic
    fun getAppContext(): Context? {
        return try {
            val viewContext = playerView?.context?.applicationContext
            if (viewContext != null) return viewContext
            appContext
        } catch (_: Exception) { appContext }
    }

    @JvmStatic
    fun findCurrentChannel(): ChannelEntry? {
        val url = currentUrl.trim()
        if (url.isBlank()) return null
        return channelList.firstOrNull { it.url.trim() == url } ?: ChannelEntry(
            currentUrl, currentTitle, currentLogo, currentGroup,
            currentEpgId, currentStreamId, currentCategory, currentExtra
        )
    }

    /**
     * Returns the cached client or builds one. With a context it adds FlixUtils.cacheInterceptor
     * and a DNS resolver built from the context; if the resolver fails, the default DNS remains.
     * Both branches use 6-second connect, read and write timeouts and turn off retry on connection
     * failure.
     */
    fun getHttpClient(): OkHttpClient {
        val existing = httpClient
        if (existing != null) return existing
        val context = appContext?.applicationContext
        val client = if (context != null) {
            val builder = OkHttpClient.Builder()
            builder.interceptors().add(FlixUtils.cacheInterceptor)
            try {
                builder.dns(androidx.emoji2.text.l_2(context.applicationContext.applicationContext, 1))
            } catch (_: Exception) {}
            val unit = TimeUnit.SECONDS
            builder.connectTimeout(6L, unit)
            builder.readTimeout(6L, unit)
            builder.writeTimeout(6L, unit)
            builder.retryOnConnectionFailure(false)
            builder.build()
        } else {
            val builder = OkHttpClient.Builder()
            val unit = TimeUnit.SECONDS
            builder.connectTimeout(6L, unit)
            builder.readTimeout(6L, unit)
            builder.writeTimeout(6L, unit)
            builder.retryOnConnectionFailure(false)
            builder.build()
        }
        httpClient = client
        return client
    }

    /**
     * A blank or unparseable scheme counts as supported (false). Any scheme outside the listed
     * set, for example "xyz", gives true.
     */
    fun isUnsupportedScheme(url: String): Boolean {
        val scheme = runCatching {
            (Uri.parse(url).scheme ?: "").trim().lowercase(Locale.ROOT)
        }.getOrDefault("")
        if (scheme.isBlank()) return false
        return !setOf("http", "https", "rtsp", "rtmp", "udp", "file", "content").contains(scheme)
    }

    @JvmStatic
    fun cancelBufferingState() {
        mainHandler.removeCallbacks(bufferingRunnable)
        (activityCallback as PlaybackCallback?)?.onDone()
    }

    @JvmStatic
    fun setIdleState(idle: Boolean) {
        // The screen may turn off only while nothing plays.
        try { playerView?.keepScreenOn = !idle } catch (_: Exception) {}
    }

    @JvmStatic
    fun isCurrentUrl(url: String?): Boolean = url != null && !url.isBlank() && currentUrl.trim() == url.trim()

    @JvmStatic
    fun isLowRamDevice(context: Context?): Boolean {
        if (context == null) return true
        return try {
            val activityManager = context.getSystemService("activity") as ActivityManager
            if (activityManager.isLowRamDevice) true else activityManager.memoryClass <= 192
        } catch (_: Exception) { true }
    }

    fun isCompactScreen(context: Context?): Boolean {
        // Compact means smallestScreenWidthDp below 700. A null context falls back to 720 and so
        // gives false.
        return try {
            val smallest = context?.resources?.configuration?.smallestScreenWidthDp ?: 720
            smallest < 700
        } catch (_: Exception) { false }
    }

    /**
     * Hides all controls and the buffering spinner (mode 0). Compact screens use resize mode 0
     * (fit) and larger ones mode 4 (zoom). Content stays on player reset only when the device is
     * not low-RAM. The last four calls are outside any try.
     */
    fun configurePlayerView(view: PlayerView) {
        try { view.setUseController(false) } catch (_: Exception) {}
        try { view.setControllerAutoShow(false) } catch (_: Exception) {}
        try { view.setShowBuffering(0) } catch (_: Exception) {}
        try { view.setResizeMode(if (isCompactScreen(view.context)) 0 else 4) } catch (_: Exception) {}
        try { view.hideController() } catch (_: Exception) {}
        view.setKeepScreenOn(true)
        view.setKeepContentOnPlayerReset(!isLowRamDevice(view.context))
        view.setClickable(false)
        view.setLongClickable(false)
    }

    @JvmStatic
    fun pausePlayback() {
        sessionId++
        mainHandler.removeCallbacks(bufferingRunnable)
        try {
            P2pEngineManager.stopP2p()
        } catch (_: Throwable) {}
        try {
            primaryPlayer?.setPlayWhenReady(false)
            primaryPlayer?.pause()
        } catch (_: Exception) {}
        try { playerView?.setPlayer(null) } catch (_: Exception) {}
        playerView = null
        keepContentOnReset = false
    }

    /**
     * Called by preloadNeighbor and preloadChannel. After validation it posts a DeferredUiRunnable
     * tagged with a new requestCounter value. It skips the current index and an index already held
     * by the standby player. An unsupported scheme drops the standby player.
     */
    fun switchToChannel(context: Context, index: Int) {
        if (supportsDualPlayer(context) && index >= 0 && index < channelList.size) {
            if (index == currentIndex) return
            if (index == preloadedIndex && standbyPlayer != null) return
            val url = channelList[index].url.trim()
            if (url.isBlank()) return
            if (isUnsupportedScheme(url)) {
                releaseSecondaryPlayer()
                preloadedIndex = -1
                return
            }
            val id = ++requestCounter
            mainHandler.post(DeferredUiRunnable(id, context, url, index))
        }
    }

    // Preloads the neighbour in the last switch direction into the standby player
    @JvmStatic
    fun preloadNeighbor(context: Context?) {
        // Example: with 5 channels, current 4 and direction +1, there is no next channel, so 3 is
        // requested; with current 0 and direction -1, 1 is requested. Without dual support, or
        // with no valid current index, the standby player is released.
        if (context == null) return
        if (supportsDualPlayer(context)) {
            val count = channelList.size
            val current = currentIndex
            if (current >= 0 && current < count) {
                val maxIdx = channelList.lastIndex
                val nextIndex = if (current < maxIdx) currentIndex + 1 else -1
                val prevIndex = if (currentIndex > 0) currentIndex - 1 else -1
                val picked = when {
                    switchDirection >= 0 && nextIndex >= 0 -> nextIndex
                    switchDirection < 0 && prevIndex >= 0 -> prevIndex
                    nextIndex >= 0 -> nextIndex
                    prevIndex >= 0 -> prevIndex
                    else -> -1
                }
                if (picked >= 0 && picked < channelList.size) switchToChannel(context, picked)
                return
            }
        }
        releaseSecondaryPlayer()
    }

    @JvmStatic
    fun updateEpgInfo(fallbackName: String) {
        val ctx = appContext
        if (ctx == null) {
            nowPlaying = EpgNowState("", "", "", 0L, 0L, 0L)
            return
        }
        val channel = findCurrentChannel()
        var displayName = channel?.name?.trim() ?: ""
        if (displayName.isBlank()) displayName = fallbackName.trim()
        val logo = channel?.logo?.trim() ?: ""
        val url = channel?.url?.trim() ?: ""
        val epgAlias = channel?.epgAlias?.trim() ?: ""
        val category = channel?.category?.trim() ?: ""
        val streamId = channel?.streamId ?: 0
        val epgChannelId = channel?.epgChannelId?.trim() ?: ""
        val categoryId = channel?.categoryId?.trim() ?: ""
        val base = LiveItem(displayName, logo, url, epgAlias, category, streamId, epgChannelId, categoryId)
        // info copies base but carries the resolved lookup id in place of the channel's streamId.
        val lookupId = lookupEpgChannel(channel)
        val info = LiveItem(base.name, base.logo, base.url, base.epg, base.category, lookupId, base.epgChannelId, base.categoryId)
        // Reached only when both the channel name and fallbackName are blank, so currentTitle is
        // the last resort.
        if (displayName.isBlank()) {
            displayName = currentTitle.trim()
            if (displayName.isBlank()) displayName = fallbackName.trim()
        }
        if (lookupId <= 0) {
            nowPlaying = EpgNowState(displayName, "Sem EPG", "", 0L, 0L, System.currentTimeMillis())
            return
        }
        val creds = ServerSessionManager.loadCredentials(ctx)
        if (!creds.hasRequiredFields()) {
            nowPlaying = EpgNowState(displayName, "Sem EPG", "", 0L, 0L, System.currentTimeMillis())
            return
        }
        // The cached and fetched results share one generation, so a later updateEpgInfo call
        // invalidates both.
        val reqId = epgCounter.incrementAndGet()
        val cached = EpgManager.getCachedEpg(lookupId)
        if (cached != null) applyEpgProgram(reqId, displayName, cached)
        EpgManager.loadEpg(info, creds.dns, creds.username, creds.password) { ResultCallback(displayName, reqId, lookupId).invoke(it) }
    }

    @JvmStatic
    fun applyEpgProgram(reqId: Int, channelName: String, epg: EpgEntry?) {
        if (reqId != epgCounter.get()) return
        nowPlaying = if (epg != null) {
            val program = epg.currentProgram?.trim() ?: ""
            val title = if (program.isBlank()) "Sem programação" else program
            val builder = StringBuilder()
            builder.append(epg.currentStart)
            if (!epg.currentStart.isBlank() && !epg.currentEnd.isBlank()) {
                builder.append(" - ")
            }
            val range = builder.append(epg.currentEnd).toString().trim()
            val subtitle = if (range.isBlank()) "" else range
            EpgNowState(
                channelName, title, subtitle,
                epg.startTimestamp * 1000L, epg.stopTimestamp * 1000L, System.currentTimeMillis()
            )
        } else EpgNowState(channelName, "Sem EPG", "", 0L, 0L, System.currentTimeMillis())
    }

    @JvmStatic
    fun releaseAll() {
        try {
            P2pEngineManager.reset()
        } catch (_: Throwable) {}
        updateHandler.removeCallbacksAndMessages(null)
        reportPlaybackStatus(true)
        switchCounter.incrementAndGet()
        epgCounter.incrementAndGet()
        sessionId++
        mainHandler.removeCallbacksAndMessages(null)
        try { playerView?.setPlayer(null) } catch (_: Exception) {}
        playerView = null
        try {
            primaryPlayer?.removeListener(playerListener)
            primaryPlayer?.clearMediaItems()
            primaryPlayer?.release()
        } catch (_: Exception) {}
        primaryPlayer = null
        releaseSecondaryPlayer()
        preloadedIndex = -1
        currentIndex = -1
        channelsSignature = ""
        currentUrl = ""
        usingCdn = false
        lastErrorIndex = -1
        currentTitle = ""
        currentLogo = ""
        currentGroup = ""
        currentEpgId = ""
        currentStreamId = 0
        rebufferCount = 0
        currentMediaKey = ""
        errorCount = 0
        rebufferDurationMs = 0L
        currentCategory = ""
        currentExtra = ""
        nowPlaying = EpgNowState("", "", "", 0L, 0L, 0L)
        channelList = emptyList()
        activityCallback = null
        appContext = null
        isActive = false
        keepContentOnReset = false
        lastRefreshMs = 0L
    }

    /**
     * If the player has no item but a channel was playing, it replays that channel with
     * lastSwitchMs set to 0, which avoids the MIN_SWITCH_MS shortcut, and attaches again
     * afterwards. Otherwise it prepares an idle player that holds an item and resumes playback.
     */
    fun attachAndResume(context: Context, view: PlayerView?) {
        appContext = context.applicationContext
        attachPlayerView(context, view, true)
        val player = getOrCreatePlayer(context)
        var hasMedia = false
        try {
            hasMedia = player.currentMediaItem != null
        } catch (_: Exception) {}
        if (!hasMedia && !currentUrl.isBlank()) {
            val channel = findCurrentChannel()
            if (channel != null) {
                lastSwitchMs = 0L
                playChannel(context, channel, currentIndex)
                attachPlayerView(context, view, true)
                return
            }
        }
        try {
            val impl = player
            if (impl.playbackState == 1 && player.currentMediaItem != null) {
                impl.prepare()
            }
            impl.setPlayWhenReady(true)
            player.play()
        } catch (_: Exception) {}
    }

    /**
     * Blank URLs are ignored, and unsupported schemes show a toast instead of playing. Otherwise
     * the metadata is recorded and one of three paths runs: resume an item that is already loaded,
     * swap in the preloaded standby player, or reload the primary player. Each path then attaches
     * the view, preloads a neighbour, starts the EPG lookup, schedules both watchdog checks and
     * the UI poller, and queues a status report.
     */
    fun playChannel(context: Context, channel: ChannelEntry, index: Int) {
        appContext = context.applicationContext
        val url = channel.url.trim()
        if (url.isBlank()) return
        if (isUnsupportedScheme(url)) {
            cancelBufferingState()
            runCatching {
                Toast.makeText(context.applicationContext, "Formato P2P não suportado nesta versão", 1).show()
            }
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Example: two calls for the same URL 100 ms apart; the second only re-attaches and
        // resumes, and does not bump switchCounter.
        if (url == currentUrl && now - lastSwitchMs < MIN_SWITCH_MS) {
            attachPlayerView(context, playerView, keepContentOnReset)
            ensurePlaying(primaryPlayer)
            return
        }
        lastSwitchMs = now
        // The new generation makes pending peer resolution and watchdog tasks of earlier requests
        // stale.
        val requestId = switchCounter.incrementAndGet()
        rebufferCount = 0
        currentMediaKey = ""
        errorCount = 0
        rebufferDurationMs = 0L
        currentIndex = index
        currentUrl = url
        currentTitle = channel.name
        currentLogo = channel.logo
        currentGroup = channel.category
        val epgAlias = channel.epgAlias
        currentEpgId = epgAlias
        currentStreamId = channel.streamId
        currentCategory = channel.epgChannelId
        currentExtra = channel.categoryId
        // The title shown at first prefers the EPG alias over the name, with its quality tag
        // removed; updateEpgInfo fills in the program later.
        nowPlaying = EpgNowState(stripQualityTag(if (epgAlias.isBlank()) channel.name else epgAlias), "", "", 0L, 0L, 0L)
        // "switch" is not "buffering", so this cancels a pending buffering task, forwards "switch"
        // to the callback and schedules a late check for the new request.
        updateBufferingState("switch")
        mainHandler.post(SwitchRunnable2(10))
        val player = getOrCreatePlayer(context)
        val loadedUrl = try {
            player.currentMediaItem?.localConfiguration?.uri?.toString() ?: ""
        } catch (_: Exception) {
            ""
        }
        // The URL is compared with the loaded item's URI. After a peer-routed load the URI differs
        // from the channel URL, so this path is not taken.
        if (loadedUrl == url) {
            usingCdn = false
            lastErrorIndex = -1
            attachPlayerView(context, playerView, keepContentOnReset)
            ensurePlaying(player)
            updateEpgInfo(channel.name)
            scheduleQuickCheck(requestId)
            scheduleLateCheck(requestId)
            preloadNeighbor(context.applicationContext)
            scheduleUiUpdate()
            reportPlaybackStatus(false)
            return
        }
        if (supportsDualPlayer(context)) {
            val standby = standbyPlayer
            // The swap needs dual support, an existing standby player and a request for exactly
            // the preloaded index.
            if (standby != null && index >= 0 && index == preloadedIndex) {
                // Swap in the preloaded standby player; the old primary becomes the standby
                val previous = getOrCreatePlayer(context)
                synchronized(playerLock) {
                    primaryPlayer = standby
                    standbyPlayer = previous
                    preloadedIndex = -1
                    val impl = standby
                    impl.removeListener(playerListener)
                    impl.addListener(playerListener)
                    try {
                        standbyPlayer?.removeListener(playerListener)
                    } catch (_: Exception) {}
                }
                currentIndex = index
                currentUrl = channel.url.trim()
                usingCdn = false
                lastErrorIndex = -1
                currentTitle = channel.name
                currentLogo = channel.logo
                currentGroup = channel.category
                val standbyAlias = channel.epgAlias
                currentEpgId = standbyAlias
                currentStreamId = channel.streamId
                currentCategory = channel.epgChannelId
                currentExtra = channel.categoryId
                nowPlaying = EpgNowState(stripQualityTag(if (standbyAlias.isBlank()) channel.name else standbyAlias), "", "", 0L, 0L, 0L)
                mainHandler.post(SwitchRunnable2(10))
                attachPlayerView(context, playerView, keepContentOnReset)
                try {
                    standby.setPlayWhenReady(true)
                    standby.play()
                } catch (_: Exception) {}
                // The old primary, now the standby player, is handed on after 180 ms, after the
                // new primary has been told to play.
                mainHandler.postDelayed(SwitchRunnable(previous, 9), 180L)
                preloadNeighbor(context.applicationContext)
                updateEpgInfo(channel.name)
                scheduleQuickCheck(requestId)
                scheduleLateCheck(requestId)
                scheduleUiUpdate()
                reportPlaybackStatus(false)
                return
            }
        }
        // Full reload: pause, stop and clear the primary player, resolve the URL, then set and
        // prepare the new item. Any exception cancels the buffering state and is rethrown to the
        // caller.
        var basePlayer: ExoPlayer? = null
        var hadMedia = false
        try {
            val base = player
            basePlayer = base
            hadMedia = base.currentMediaItem != null
            try {
                base.pause()
            } catch (_: Exception) {}
            val impl = player
            impl.setPlayWhenReady(true)
            impl.stop()
            base.clearMediaItems()
            // Resolution runs on the calling thread and may call into the peer engine; requestId
            // lets it drop a peer URL if a newer switch begins meanwhile.
            val resolution = resolvePlaybackUrl(context, player, url, channel, requestId)
            val viaP2p = resolution.usesP2P
            usingCdn = viaP2p
            lastErrorIndex = -1
            base.setMediaItem(buildMediaItem(resolution.url, viaP2p))
            impl.prepare()
        } catch (e: Exception) {
            cancelBufferingState()
            throw e
        }
        // play() is called only when no media item was loaded before this switch.
        if (!hadMedia) {
            try {
                basePlayer?.play()
            } catch (_: Exception) {}
        }
        attachPlayerView(context, playerView, keepContentOnReset)
        preloadNeighbor(context.applicationContext)
        updateEpgInfo(channel.name)
        scheduleQuickCheck(requestId)
        scheduleLateCheck(requestId)
        scheduleUiUpdate()
        reportPlaybackStatus(false)
    }

    /**
     * Out-of-range indices do nothing. The direction changes only when a current channel exists
     * and differs. Example: current 3 to index 5 sets +1, and replaying index 3 keeps the previous
     * direction.
     */
    fun playIndex(context: Context, index: Int) {
        if (index >= 0 && index < channelList.size) {
            val current = currentIndex
            if (current >= 0 && index != current) {
                switchDirection = if (index > current) 1 else -1
            }
            playChannel(context, channelList[index], index)
        }
    }
}
