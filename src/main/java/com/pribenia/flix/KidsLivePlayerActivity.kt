/*
 * Plays one stream URL from the launching intent full screen, with no on-screen controls, for
 * remote and D-pad input. onCreate reads the url and title extras, builds an ExoPlayer with small
 * buffers, attaches it to the view, starts playback and then shows the title. dispatchKeyEvent and
 * a main-looper handler share titleVisible to show the title for 2.5 seconds at a time. onStart,
 * onStop and onDestroy resume, pause and release the single player built in onCreate.
 */
package com.pribenia.flix

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import android.widget.TextView

class KidsLivePlayerActivity : LocalizedActivity(0) {
    lateinit var playerView: PlayerView
    lateinit var titleView: TextView
    lateinit var player: ExoPlayer
    /**
     * Empty when the intent has no url extra, and playUrl then returns without giving the player
     * any media.
     */
    var url: String = ""
    @JvmField var itemIndex: Int = 0
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread that owns titleView.
     */
    @JvmField val hideHandler = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Tracks titleView's visibility so Enter can toggle it without reading the view.
     */
    var titleVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Keep the screen on during playback
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        setContentView(R.layout.activity_player)
        
        playerView = findViewById(R.id.player_view)
        titleView = findViewById(R.id.title_text)

        // Get parameters
        url = intent.getStringExtra("url") ?: ""
        val title = intent.getStringExtra("title") ?: ""

        titleView.text = title

        // Black background and fullscreen immersive mode
        window.decorView.setBackgroundColor(Color.BLACK)
        window.decorView.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
            or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )

        // The arguments are a 1.5 s minimum buffer, a 6 s maximum, 0.5 s buffered before playback
        // starts and 1.5 s after a rebuffer, so playback starts quickly but keeps little data in
        // reserve.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(1500, 6000, 500, 1500)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        val renderers = DefaultRenderersFactory(this)
        renderers.setEnableDecoderFallback(true)
        renderers.setExtensionRendererMode(1)
        
        val playerBuilder = ExoPlayer.Builder(this)
        playerBuilder.setLoadControl(loadControl)
        playerBuilder.setRenderersFactory(renderers)
        player = playerBuilder.build()

        playerView.player = player
        playerView.useController = false  // Disable default controller for kids mode

        player.addListener(KidsPlayerListener(this))

        playUrl(url)
        
        showTitleTemporarily()
    }

    fun playUrl(url: String) {
        if (url.isBlank()) return
        itemIndex = 0

        val uri = Uri.parse(url)
        val mediaItem = MediaItem.Builder().setUri(uri).build()

        player.setMediaItem(mediaItem)
        player.prepare()
        player.setPlayWhenReady(true)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // Enter hides a visible title at once, and otherwise shows it and restarts the
                    // auto-hide timer.
                    if (titleVisible) {
                        titleView.visibility = android.view.View.GONE
                        titleVisible = false
                    } else {
                        showTitleTemporarily()
                    }
                    return true
                }
                KeyEvent.KEYCODE_BACK -> {
                    finish()
                    return true
                }
                // Arrow keys only show the title, and returning false without calling super keeps
                // them from reaching the views.
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, 
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    showTitleTemporarily()
                    return false
                }
            }
        }
        // Key-up events and keys not listed above take the default dispatch path.
        return super.dispatchKeyEvent(event)
    }

    fun showTitleTemporarily() {
        titleVisible = true
        titleView.visibility = android.view.View.VISIBLE
        // Clearing pending callbacks first makes each call restart the 2.5 s countdown, so an
        // earlier hide cannot fire early.
        hideHandler.removeCallbacksAndMessages(null)
        hideHandler.postDelayed({
            // Auto-hide title after 2.5 seconds
            titleView.visibility = android.view.View.GONE
            titleVisible = false
        }, 2500L)
    }

    override fun onStart() {
        super.onStart()
        // onCreate assigns player before onStart runs, so the lateinit is already initialized
        // here.
        player.play()
    }

    override fun onStop() {
        super.onStop()
        // Exceptions are ignored so the lifecycle callback still completes if the player call
        // fails.
        try { player.pause() } catch (_: Exception) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        try { player.release() } catch (_: Exception) {}
    }
}
