/*
 * Full-screen player for one recording, taken either from a content URI or from a local file path
 * passed as intent extras. onCreate builds the whole view tree in code: a PlayerView with a top
 * bar for the name and size and a bottom bar for time, progress and key hints. It then creates the
 * ExoPlayer and runs BackgroundTask3 with the chosen source on a new thread. Two main-thread
 * handlers carry the posted work: playbackHandler runs a once-per-second progress loop, and
 * uiHandler holds delayed control tasks and messages. onStart and onStop resume and pause
 * playback, and onDestroy or exitToLive release the player.
 */
package com.pribenia.flix

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import tasks.LoadCategoriesTask
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread

class RecordingPlayerActivity : LocalizedActivity(0) {

    lateinit var root: FrameLayout
    lateinit var playerView: PlayerView
    lateinit var player: ExoPlayer

    lateinit var topBar: LinearLayout
    lateinit var fileNameTxt: TextView
    lateinit var infoTxt: TextView

    lateinit var bottomBar: LinearLayout
    lateinit var timeTxt: TextView
    lateinit var progress: ProgressBar
    lateinit var hintTxt: TextView

    /**
     * onDestroy clears both handlers so nothing still queued runs against a released player.
     */
    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    val playbackHandler = Handler(Looper.getMainLooper())

    /**
     * Only one source is used: a non-blank URI extra wins, and onCreate sets either fileUri or
     * localFile, never both.
     */
    @JvmField var filePath: String = ""
    var fileUriString: String = ""
    @JvmField var localFile: File? = null
    @JvmField var fileUri: Uri? = null
    /**
     * Each showControls call bumps this, and the new value travels with the task it posts.
     */
    var hideCount: Int = 0

    /**
     * Generation number for the progress loop; onDestroy increments it so a queued tick sees a
     * mismatch.
     */
    var stopCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        filePath = intent.getStringExtra("file_path") ?: ""
        fileUriString = intent.getStringExtra("file_uri") ?: ""

        root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)

        // The built-in controller is off, so nothing reacts to touches by default; input arrives
        // through the key listener set on this view.
        playerView = PlayerView(this, null)
        playerView.useController = false
        playerView.keepScreenOn = true
        // The view must be focusable to receive remote key events for that listener.
        playerView.isFocusable = true
        playerView.isFocusableInTouchMode = true

        root.addView(
            playerView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        topBar = LinearLayout(this)
        topBar.orientation = LinearLayout.VERTICAL
        topBar.setPadding(dpToPx(18), dpToPx(14), dpToPx(18), dpToPx(12))
        // The bars are translucent black, so the video stays visible behind them.
        topBar.setBackgroundColor(Color.parseColor("#AA000000"))

        fileNameTxt = TextView(this)
        fileNameTxt.setTextColor(Color.WHITE)
        fileNameTxt.textSize = 16f
        fileNameTxt.maxLines = 1
        fileNameTxt.ellipsize = TextUtils.TruncateAt.END

        infoTxt = TextView(this)
        infoTxt.setTextColor(Color.parseColor("#D0FFFFFF"))
        infoTxt.textSize = 12f
        infoTxt.maxLines = 1
        infoTxt.setPadding(0, dpToPx(6), 0, 0)

        topBar.addView(fileNameTxt)
        topBar.addView(infoTxt)

        root.addView(
            topBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
            }
        )

        bottomBar = LinearLayout(this)
        bottomBar.orientation = LinearLayout.VERTICAL
        bottomBar.setPadding(dpToPx(18), dpToPx(10), dpToPx(18), dpToPx(14))
        bottomBar.setBackgroundColor(Color.parseColor("#AA000000"))

        timeTxt = TextView(this)
        timeTxt.setTextColor(Color.WHITE)
        timeTxt.textSize = 13f
        timeTxt.text = "00:00 / 00:00"

        progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        progress.isIndeterminate = false
        // A max of 1000 gives per-mille resolution; the progress loop scales the position into
        // this range.
        progress.max = 1000
        progress.progress = 0

        val progressLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(8)
        )
        progressLp.topMargin = dpToPx(10)
        progress.layoutParams = progressLp

        hintTxt = TextView(this)
        hintTxt.setTextColor(Color.parseColor("#D0FFFFFF"))
        hintTxt.textSize = 12f
        hintTxt.setPadding(0, dpToPx(10), 0, 0)
        hintTxt.text =
            "OK pausar • ←/→ 10s • ↑/↓ 60s • MENU opções • DEL apagar • BACK voltar"

        bottomBar.addView(timeTxt)
        bottomBar.addView(progress)
        bottomBar.addView(hintTxt)

        root.addView(
            bottomBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
        )

        playerView.setOnKeyListener(KeyHandler2(this, 5))

        setContentView(root)

        // Argument order is min 500, max 3500, playback 250, after rebuffer 500.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(500, 3500, 250, 500)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // Decoder fallback lets playback try another decoder when the preferred one fails to
        // initialise.
        val rendererFactory = DefaultRenderersFactory(this).apply {
            setEnableDecoderFallback(true)
            // 1: extension renderers enabled
            setExtensionRendererMode(1)
        }

        player = ExoPlayer.Builder(this)
            .setLoadControl(loadControl)
            .setRenderersFactory(rendererFactory)
            .build()

        playerView.player = player

        player.addListener(PlayerEventListener(this, 1))

        // The URI branch takes priority; the path is checked only when no URI extra was given.
        if (!fileUriString.isBlank()) {
            val uri = Uri.parse(fileUriString)
            fileUri = uri
            showFileInfo()
            thread { BackgroundTask3(uri, this, 17).invoke() }
        } else {
            if (filePath.isBlank()) {
                showMessage("Arquivo inválido")
                exitToLive()
                return
            }

            val file = File(filePath)
            // Missing paths, directories and files under 64 bytes are all rejected the same way.
            if (!file.exists() || !file.isFile || file.length() < 64L) {
                showMessage("Arquivo não encontrado")
                exitToLive()
                return
            }

            localFile = file
            showFileInfo()
            thread { BackgroundTask3(Uri.fromFile(file), this, 17).invoke() }
        }

        // Shows the bars at start and queues the delayed control task.
        showControls()
        // The progress loop runs once per second on the main thread. It stops when stopCount moves
        // past myStop, which onDestroy does.
        val myStop = ++stopCount
        playbackHandler.post(
            object : Runnable {
                override fun run() {
                    if (myStop != stopCount) return
                    // A failure in one tick is swallowed so the loop still reschedules itself
                    // below.
                    try {
                        val duration = player.duration
                        val position = player.currentPosition
                        // Example: position 30000 ms and duration 120000 ms give 30000*1000/120000
                        // = 250; a negative or unknown duration, or position 0, gives 0.
                        val level =
                            if (duration <= 0L || position <= 0L) 0
                            else ((position * 1000L) / duration).toInt().coerceIn(0, 1000)
                        progress.progress = level
                        timeTxt.text =
                            formatTime(position) + " / " + formatTime(duration)
                    } catch (e: Exception) {
                    }
                    playbackHandler.postDelayed(
                        this,
                        1000L
                    )
                }
            }
        )
    }

    /**
     * Resumes playback each time the activity becomes visible, paired with the pause in onStop.
     */
    override fun onStart() {
        super.onStart()
        try {
            player.play()
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            player.pause()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // Moves stopCount past the loop's captured myStop, so a tick already dequeued returns
            // before reading the player.
            stopCount++
        } catch (e: Exception) {
        }

        try {
            playbackHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }

        try {
            uiHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }

        try {
            // Each step has its own catch so one failure does not skip the rest.
            player.release()
        } catch (e: Exception) {
        }
    }

    /**
     * Example: 3725000 ms gives 3725 s, 1 h, 2 min and 5 s, so "01:02:05"; 65000 ms gives "01:05".
     * Zero and negative inputs print "00:00".
     */
    fun formatTime(ms: Long): String {
        if (ms <= 0L) return "00:00"
        val total = ms / 1000L
        val hours = total / 3600L
        val minutes = (total % 3600L) / 60L
        val seconds = total % 60L
        return if (hours > 0L) String.format(
            Locale.US,
            "%02d:%02d:%02d",
            hours,
            minutes,
            seconds
        ) else String.format(
            Locale.US,
            "%02d:%02d",
            minutes,
            seconds
        )
    }

    fun seekBy(deltaMs: Long) {
        try {
            // -9223372036854775807 marks an unknown duration
            val duration = if (player.duration == -9223372036854775807L) 0L else player.duration
            // Example: position 5000 ms with delta -10000 gives -5000, clamped up to 0; the upper
            // clamp is the duration.
            val nextPos = (player.currentPosition + deltaMs).coerceAtMost(duration)
                .coerceAtLeast(0L)
            player.seekTo(nextPos)
        } catch (e: Exception) {
        }
    }

    fun showFileInfo() {
        val uri = fileUri
        if (uri != null) {
            val name = queryDisplayName(uri)
            // A blank name, including one from a failed lookup, shows the default label instead.
            fileNameTxt.text = if (name.isBlank()) "Gravação" else name
            infoTxt.text = "Google Drive"
            return
        }

        val file = localFile ?: return
        fileNameTxt.text = file.name
        val bytes = file.length()
        // Units are binary: 1572864 bytes prints "1.50 MB", and 1023 bytes prints "1023 B".
        val size = if (bytes <= 0L) {
            "0 B"
        } else {
            val kb = 1024.0
            val mb = kb * 1024.0
            val gb = mb * 1024.0
            when {
                bytes >= gb -> String.format(Locale.US, "%.2f GB", bytes / gb)
                bytes >= mb -> String.format(Locale.US, "%.2f MB", bytes / mb)
                bytes >= kb -> String.format(Locale.US, "%.2f KB", bytes / kb)
                else -> bytes.toString() + " B"
            }
        }
        infoTxt.text = "Tamanho: " + size
    }

    /**
     * Reads DISPLAY_NAME from the first row. A thrown query, a null or empty cursor, or a null
     * value all give an empty string. The use block closes the cursor even on the early return.
     */
    fun queryDisplayName(uri: Uri): String {
        try {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use {
                    if (it.moveToFirst()) return it.getString(0) ?: ""
                }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Returns without a dialog when neither fileUri nor localFile is set. The confirm button gets
     * RecordingRenameListener built with 0 and this activity.
     */
    fun showDeleteDialog() {
        val title = if (fileUri != null) {
            val name = queryDisplayName(fileUri!!)
            if (name.isBlank()) "Gravação" else name
        } else {
            localFile?.name ?: return
        }

        AlertDialog.Builder(this)
            .setTitle("Apagar gravação?")
            .setMessage(title)
            .setPositiveButton(
                "Apagar",
                RecordingRenameListener(
                    0,
                    this
                )
            )
            .setNegativeButton("Cancelar", null)
            .show()
    }

    fun showControls() {
        try {
            topBar.visibility = View.VISIBLE
        } catch (e: Exception) {
        }

        try {
            bottomBar.visibility = View.VISIBLE
        } catch (e: Exception) {
        }

        // The task is posted 6 s later on uiHandler with this call's hideCount value, so a newer
        // call has already bumped the counter past it.
        val myHide = ++hideCount
        uiHandler.postDelayed(
            LoadCategoriesTask(
                myHide,
                this
            ),
            6000L
        )
    }

    /**
     * Each step has its own try block, so a failed pause or release still lets navigation and
     * finish run. CLEAR_TOP brings back an existing LiveActivity and removes the activities above
     * it rather than stacking a new one.
     */
    fun exitToLive() {
        try {
            player.pause()
        } catch (e: Exception) {
        }

        try {
            player.release()
        } catch (e: Exception) {
        }

        try {
            val i = Intent(this, LiveActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        } catch (e: Exception) {
        }

        finish()
    }

    fun showMessage(message: String) {
        // Posting to the main looper lets this be called from background threads as well as the UI
        // thread.
        uiHandler.post(MultiTaskRunnable(this, message, 19))
    }

    /**
     * The product is truncated, not rounded: 18 dp at density 2.625 gives 47.25, so 47 px.
     */
    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    companion object {
        const val defaultValue = 0
    }
}
