package com.pribenia.flix

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import org.json.JSONObject

/**
 * Scheduled games (prefs game_schedules, written by FlixUtils.scheduleGameAlarm) followed by the
 * EPG reminders (epg_agendamentos); a game plays its channel, and each entry can be removed.
 */
class GameSchedulesActivity : LocalizedActivity() {

    companion object {
        const val DEFAULT_STATE = 0
        const val defaultCode = 0

        /** Asks before removing; onConfirm runs on "Remover". */
        @JvmStatic
        fun showRemoveDialog(activity: GameSchedulesActivity, message: String, onConfirm: Function0<*>) {
            AlertDialog.Builder(activity).setTitle("Remover").setMessage(message)
                .setPositiveButton("Remover") { _, _ -> onConfirm.invoke() }
                .setNegativeButton("Cancelar", null).show()
        }
    }

    lateinit var repo: CatalogDatabase
    private val items = ArrayList<AbstractItem>()
    private lateinit var adapter: GameScheduleAdapter
    private lateinit var emptyText: TextView

    fun itemBackground(focused: Boolean): Drawable = GradientDrawable().apply {
        cornerRadius = 10 * resources.displayMetrics.density
        setColor(Color.parseColor(if (focused) "#44FFFFFF" else "#00000000"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repo = CatalogDatabase(this)
        val density = resources.displayMetrics.density
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#10101A"))
            setPadding((24 * density).toInt(), (16 * density).toInt(), (24 * density).toInt(), 0)
        }
        val header = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        header.addView(TextView(this).apply {
            text = "‹ Voltar"
            setTextColor(Color.WHITE)
            textSize = 16f
            isFocusable = true
            isClickable = true
            setPadding((14 * density).toInt(), (8 * density).toInt(), (14 * density).toInt(), (8 * density).toInt())
            background = itemBackground(false)
            onFocusChangeListener = GameScheduleFocusListener(this@GameSchedulesActivity, 0)
            setOnClickListener(ActionClickListener2(this@GameSchedulesActivity, 5))
        })
        header.addView(TextView(this).apply {
            text = "Agendamentos"
            setTextColor(Color.WHITE)
            textSize = 24f
            typeface = Typeface.DEFAULT_BOLD
            setPadding((16 * density).toInt(), 0, 0, 0)
        })
        root.addView(header)
        emptyText = TextView(this).apply { text = "Nenhum agendamento"; setTextColor(Color.GRAY); setPadding(0, (24 * density).toInt(), 0, 0) }
        root.addView(emptyText)
        adapter = GameScheduleAdapter(this, items)
        root.addView(ListView(this).apply {
            divider = null
            dividerHeight = (10 * density).toInt()
            itemsCanFocus = true
            adapter = this@GameSchedulesActivity.adapter
        }, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
        loadSchedules()
    }

    /** Games by start time, then the pending EPG reminders by start. */
    fun loadSchedules() {
        items.clear()
        val games = getSharedPreferences("game_schedules", MODE_PRIVATE).all.values.mapNotNull { value ->
            runCatching { JSONObject(value as String) }.getOrNull()?.let { o ->
                GameSchedule(
                    o.optString("game_id"), o.optString("competition"), o.optString("home"), o.optString("away"), o.optString("date"), o.optString("time"),
                    o.optLong("start_ms"), o.optString("channel_name"), o.optString("channel_url"), o.optString("channel_logo")
                )
            }
        }
        games.sortedWith(FileSortComparator(13)).forEach { items.add(Game(it)) }
        runCatching { repo.getScheduledEpgEntries() }.getOrDefault(ArrayList()).sortedWith(FileSortComparator(14)).forEach { items.add(EpgHolder(it)) }
        adapter.notifyDataSetChanged()
        emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
