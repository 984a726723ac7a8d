package com.pribenia.flix

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.media3.ui.PlayerView
import android.widget.TextView
import java.util.Collections

class KidsLivePlayerActivity : LocalizedActivity(0) {
    lateinit var playerView: PlayerView
    lateinit var titleView: TextView
    lateinit var player: W.E_2
    var url: String = ""
    var itemIndex: Int = 0
    /**
     * Bound to the main looper so the delayed hide touches titleView on the UI thread.
     */
    val hideHandler = android.os.Handler(android.os.Looper.getMainLooper())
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

        // Validate the buffer durations before building the load control
        W.j_2.a(500, 0, "bufferForPlaybackMs", "0")
        W.j_2.a(1500, 0, "bufferForPlaybackAfterRebufferMs", "0")
        W.j_2.a(1500, 500, "minBufferMs", "bufferForPlaybackMs")
        W.j_2.a(1500, 1500, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        W.j_2.a(6000, 1500, "maxBufferMs", "minBufferMs")
        // These numbers must stay equal to the ones checked above, or a changed value goes
        // unchecked.
        val loadControl = W.j_2(o0.e(), 1500, 6000, 500, 1500, true)

        val renderers = W.l_2(this)
        renderers.d = true
        renderers.c = 1
        
        val playerBuilder = W.p_2(this)
        playerBuilder.b(loadControl)
        playerBuilder.d(renderers)
        player = playerBuilder.a()

        playerView.player = player
        playerView.useController = false  // Disable default controller for kids mode

        player.m.a(KidsPlayerListener(this))

        playUrl(url)
        
        showTitleTemporarily()
    }

    fun playUrl(url: String) {
        // A blank url returns before anything changes, so itemIndex and the player keep their
        // current state.
        if (url.isBlank()) return
        itemIndex = 0

        val clippingBuilder = O.u_2()
        val liveBuilder = O.x_2()
        val requestMetadata = O.A_2.a
        val uri = Uri.parse(url)
        // -9223372036854775807L marks an unset time
        val localConfig = if (uri != null) {
            O.z_2(uri, null, null, Collections.emptyList(), M1.e0_2.e, -9223372036854775807L)
        } else {
            null
        }
        val mediaItem = O.C_2(
            "",
            O.w_2(clippingBuilder),
            localConfig,
            O.y_2(liveBuilder),
            O.F_2.B,
            requestMetadata
        )

        player.b0(M1.K_2.q(mediaItem))
        player.T()
        player.d0(true)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is handled here; the matching key-up still goes to super.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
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
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, 
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    showTitleTemporarily()
                    // Returning false without calling super keeps arrow keys from reaching the
                    // views; their only effect is to bring the title back.
                    return false
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun showTitleTemporarily() {
        titleVisible = true
        titleView.visibility = android.view.View.VISIBLE
        // Dropping the pending hide first makes each call restart the full 2.5 s window, so an
        // older timer cannot hide the title early.
        hideHandler.removeCallbacksAndMessages(null)
        hideHandler.postDelayed({
            // Auto-hide title after 2.5 seconds
            titleView.visibility = android.view.View.GONE
            titleVisible = false
        }, 2500L)
    }

    override fun onStop() {
        super.onStop()
        // Any exception from U() is swallowed so onStop always completes, including the one from
        // reading player before onCreate assigned it.
        try { player.U() } catch (_: Exception) {}
    }
}
