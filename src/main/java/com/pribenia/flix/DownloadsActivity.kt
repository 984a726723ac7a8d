package com.pribenia.flix

import android.app.DownloadManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import org.json.JSONArray
import java.io.File

/**
 * Lists the downloads that FlixUtils.startDownload recorded (prefs content_downloads, key items),
 * plays a finished one in PlayerActivity and deletes one after confirmation.
 */
class DownloadsActivity : LocalizedActivity(0) {

    val focusColor: Int by lazy { LazyValueProvider(this, 1).invoke() as Int }

    lateinit var listBox: LinearLayout
    lateinit var emptyTxt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        root.setPadding(dp(24), dp(18), dp(24), dp(18))

        val header = LinearLayout(this)
        header.gravity = Gravity.CENTER_VERTICAL
        val btnBack = Button(this)
        btnBack.text = "Voltar"
        btnBack.setTextColor(Color.WHITE)
        btnBack.background = createFocusBackground(false, false)
        btnBack.onFocusChangeListener = FocusBackgroundListener3(this, 1)
        btnBack.setOnClickListener(ActionClickListener2(this, 2))
        header.addView(btnBack)
        val titleTxt = TextView(this)
        titleTxt.text = "Downloads"
        titleTxt.setTextColor(Color.WHITE)
        titleTxt.textSize = 22f
        titleTxt.setPadding(dp(16), 0, 0, 0)
        header.addView(titleTxt)
        root.addView(header)

        emptyTxt = TextView(this)
        emptyTxt.text = "Nenhum download"
        emptyTxt.setTextColor(Color.WHITE)
        emptyTxt.textSize = 16f
        emptyTxt.setPadding(0, dp(16), 0, 0)
        root.addView(emptyTxt)

        listBox = LinearLayout(this)
        listBox.orientation = LinearLayout.VERTICAL
        val scroll = ScrollView(this)
        scroll.addView(listBox)
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        setContentView(root)
        loadDownloads()
    }

    /** Newest first. Focus goes to the first row. */
    fun loadDownloads() {
        val prefs = getSharedPreferences("content_downloads", MODE_PRIVATE)
        val array = try { JSONArray(prefs.getString("items", "[]") ?: "[]") } catch (_: Exception) { JSONArray() }
        val rows = ArrayList<DownloadRow>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            rows.add(
                DownloadRow(
                    item.optString("title"), item.optString("subtitle"), localFile(item.optString("file")),
                    item.optLong("id", -1L), item.optLong("created_at"), item.optString("type"),
                    item.optString("cover"), item.optString("backdrop")
                )
            )
        }
        rows.sortByDescending { it.createdAt }
        listBox.removeAllViews()
        emptyTxt.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        for (row in rows) listBox.addView(buildRow(row))
        val first = listBox.getChildAt(0) as LinearLayout?
        if (first != null) listBox.post(DeferredViewAction(first, 0))
    }

    fun buildRow(row: DownloadRow): LinearLayout {
        val line = LinearLayout(this)
        line.gravity = Gravity.CENTER_VERTICAL
        line.setPadding(dp(14), dp(10), dp(14), dp(10))
        line.isFocusable = true
        line.background = createFocusBackground(false, true)
        line.onFocusChangeListener = FocusBackgroundListener3(this, 0)
        line.setOnClickListener(ItemActionClickListener(this, row, 5))
        line.setOnKeyListener(KeyHandler(this, row, 2))

        val texts = LinearLayout(this)
        texts.orientation = LinearLayout.VERTICAL
        val titleTxt = TextView(this)
        titleTxt.text = row.title
        titleTxt.setTextColor(Color.WHITE)
        titleTxt.textSize = 16f
        val (state, done, total) = downloadState(row)
        val status = when {
            state == DownloadManager.STATUS_SUCCESSFUL.toLong() -> Formatter.formatShortFileSize(this, row.file?.length() ?: done)
            state == DownloadManager.STATUS_FAILED.toLong() -> "Falha no download"
            total > 0L -> "Baixando... ${done * 100L / total}%"
            else -> "Baixando..."
        }
        val infoTxt = TextView(this)
        infoTxt.text = if (row.subtitle.isBlank()) status else row.subtitle + " • " + status
        infoTxt.setTextColor(Color.parseColor("#BFFFFFFF"))
        infoTxt.textSize = 12f
        texts.addView(titleTxt)
        texts.addView(infoTxt)
        line.addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

        for ((label, variant) in listOf("Assistir" to 1, "Apagar" to 0)) {
            val button = Button(this)
            button.text = label
            button.setTextColor(Color.WHITE)
            button.background = createFocusBackground(false, false)
            button.onFocusChangeListener = FocusBackgroundListener3(this, 1)
            button.setOnClickListener(SwitchClickListener(DownloadDeleteAction(this, row, variant), 2))
            line.addView(button)
        }
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = dp(8)
        line.layoutParams = lp
        return line
    }

    /** DownloadManager's status, bytes written and total size of the row's download; all 0 when it holds none. */
    fun downloadState(row: DownloadRow): LongArray {
        try {
            (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query().setFilterById(row.downloadId))?.use { c ->
                if (c.moveToFirst()) return longArrayOf(
                    c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)).toLong(),
                    c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                    c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                )
            }
        } catch (_: Exception) {
        }
        return LongArray(3)
    }

    /** Only a finished download plays (a failed one says so); the player reads its file through the file URI. */
    fun playItem(row: DownloadRow) {
        val file = row.file
        val state = downloadState(row)[0]
        if (file == null || state != DownloadManager.STATUS_SUCCESSFUL.toLong()) {
            val failed = state == DownloadManager.STATUS_FAILED.toLong()
            Toast.makeText(this, if (failed) "Falha no download: baixe de novo" else "Download ainda não concluído", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("url", Uri.fromFile(file).toString())
        intent.putExtra("title", row.title)
        intent.putExtra("logo", row.cover)
        intent.putExtra("backdrop", row.backdrop)
        startActivity(intent)
    }

    /** The folder startDownload saves to. */
    fun localFile(name: String): File? {
        if (name.isBlank()) return null
        return File(getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(filesDir, "downloads"), name)
    }

    fun createFocusBackground(focused: Boolean, row: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = dp(if (row) 14 else 10).toFloat()
            setColor(if (focused) Color.argb(72, 255, 255, 255) else Color.argb(28, 255, 255, 255))
            setStroke(dp(if (focused) 2 else 1), if (focused) focusColor else Color.argb(42, 255, 255, 255))
        }
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val DEFAULT_FLAGS = 0
        const val STATE_NONE = 0
    }
}
