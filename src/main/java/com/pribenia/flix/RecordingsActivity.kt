package com.pribenia.flix

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Lists the recordings (Drive entries of the recording store, then the files in the app's
 * Movies/Recordings folder) and opens the chosen one in RecordingPlayerActivity.
 */
class RecordingsActivity : LocalizedActivity(0) {

    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var recordings = ArrayList<RowItem>()
    @JvmField var selectedIndex = 0

    lateinit var listView: ListView
    lateinit var adapter: BaseAdapter
    lateinit var emptyTxt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        root.setPadding(dp(24), dp(18), dp(24), dp(18))

        val titleTxt = TextView(this)
        titleTxt.text = "Gravações"
        titleTxt.setTextColor(Color.WHITE)
        titleTxt.textSize = 22f
        root.addView(titleTxt)

        val hintTxt = TextView(this)
        hintTxt.text = "OK abrir • DEL apagar • MENU atualizar • BACK voltar"
        hintTxt.setTextColor(Color.parseColor("#BFFFFFFF"))
        hintTxt.textSize = 12f
        hintTxt.setPadding(0, dp(4), 0, dp(12))
        root.addView(hintTxt)

        emptyTxt = TextView(this)
        emptyTxt.text = "Nenhuma gravação"
        emptyTxt.setTextColor(Color.WHITE)
        emptyTxt.textSize = 16f
        emptyTxt.visibility = View.GONE
        root.addView(emptyTxt)

        listView = ListView(this)
        listView.itemsCanFocus = false
        listView.isFocusable = true
        adapter = ContentListAdapter(this, 2)
        listView.adapter = adapter
        listView.onItemClickListener = ListItemClickHandler(this, 2)
        listView.onItemSelectedListener = SpinnerSelectionListener2(this, 4)
        listView.setOnKeyListener(KeyHandler2(this, 6))
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        setContentView(root)
        loadRecordings()
    }

    /** Reads the list off the UI thread; LazyValueProvider kind 7 posts it back. */
    fun loadRecordings() {
        thread { LazyValueProvider(this, 7).invoke() }
    }

    /** A Drive entry opens by its document URI, a local file by its path. */
    fun openRecording(position: Int) {
        val item = recordings.getOrNull(position) ?: return
        selectedIndex = position
        val intent = Intent(this, RecordingPlayerActivity::class.java)
        if (item.uri.isNotBlank()) intent.putExtra("file_uri", item.uri) else intent.putExtra("file_path", item.filePath)
        startActivity(intent)
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val MAX_VISIBLE_ROWS = 8
        const val STABLE = 0

        /** Binary units, as the recording player shows them: 1 572 864 bytes gives "1.50 MB". */
        @JvmStatic
        fun formatSize(activity: RecordingsActivity, bytes: Long): String {
            if (bytes <= 0L) return "0 B"
            val kb = 1024.0
            val mb = kb * 1024.0
            val gb = mb * 1024.0
            return when {
                bytes >= gb -> String.format(Locale.US, "%.2f GB", bytes / gb)
                bytes >= mb -> String.format(Locale.US, "%.2f MB", bytes / mb)
                bytes >= kb -> String.format(Locale.US, "%.2f KB", bytes / kb)
                else -> bytes.toString() + " B"
            }
        }
    }
}
