package com.pribenia.flix

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.json.JSONObject

/**
 * The sports section of the main panel: a row of actions (watch the selected match, live games,
 * full standings, search), the match cards and a five-row standings preview. Keys leaving the
 * dashboard go to leftNavigator and upNavigator.
 */
class SportsDashboardView(
    @JvmField val activity: LocalizedActivity,
    @JvmField val listener: MatchListener,
    @JvmField val liveRouter: Router,
    @JvmField val standingsRouter: Router,
    @JvmField val searchRouter: Router,
    @JvmField val leftNavigator: Navigator,
    @JvmField val upNavigator: Navigator,
) : LinearLayout(activity) {

    fun interface MatchListener { fun onMatchSelected(match: MatchInfo) }
    fun interface Router { fun open() }
    fun interface Navigator { fun moveFocus() }

    companion object {
        const val ZERO_INDEX = 0
        const val INIT_MARKER = 0
    }

    @JvmField var matches: List<*> = emptyList<Any>()
    @JvmField var selectedIndex = 0
    private val adapter = MatchAdapter(activity)
    @JvmField val matchesList = RecyclerView(activity)
    @JvmField val cardsRecycler = matchesList
    @JvmField val openChannelButton = actionButton("Assistir", 0, 2)
    @JvmField val liveButton = actionButton("Ao vivo", 1, 3)
    @JvmField val seeFullStandingsButton = actionButton("Classificação completa", 2, 1)
    @JvmField val searchButton = actionButton("Buscar", 3, 0)
    @JvmField val preferredUpView: View = openChannelButton
    @JvmField val upperFocusView: View = liveButton
    @JvmField val lowerFocusView: View = matchesList
    @JvmField val bottomFocusView: View = seeFullStandingsButton
    @JvmField val positionViews = ArrayList<TextView>()
    @JvmField val teamNameViews = ArrayList<TextView>()
    @JvmField val scoreViews = ArrayList<TextView>()
    @JvmField val logoViews = ArrayList<SafeImageView>()
    private val standingsTitle = TextView(activity).apply { setTextColor(Color.WHITE); textSize = 16f }

    init {
        orientation = VERTICAL
        val actions = LinearLayout(activity).apply { orientation = HORIZONTAL }
        listOf(openChannelButton, liveButton, searchButton).forEach { actions.addView(it) }
        addView(actions)
        matchesList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        matchesList.adapter = adapter
        matchesList.addOnChildAttachStateChangeListener(FocusableViewInitializer(this))
        addView(matchesList, LayoutParams(-1, -2))
        addView(standingsTitle)
        repeat(5) {
            val row = LinearLayout(activity).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                isFocusable = true
                onFocusChangeListener = FocusChangeHandler(this@SportsDashboardView, 6)
            }
            fun cell(weight: Float) = TextView(activity).apply { setTextColor(Color.WHITE) }.also { row.addView(it, LayoutParams(0, -2, weight)) }
            positionViews.add(cell(0.15f))
            logoViews.add(SafeImageView(activity).also { row.addView(it, LayoutParams(dp(24), dp(24))) })
            teamNameViews.add(cell(0.7f))
            scoreViews.add(cell(0.15f))
            addView(row)
        }
        addView(seeFullStandingsButton)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun actionButton(label: String, click: Int, keys: Int): Button = Button(activity).apply {
        text = label
        isAllCaps = false
        setTextColor(Color.WHITE)
        background = createRoundedBackground(0, 0, 0, 11)
        onFocusChangeListener = FocusChangeHandler(this@SportsDashboardView, 6)
        setOnClickListener(SportsDashboardClickListener(this@SportsDashboardView, click))
        setOnKeyListener(SportsDashboardKeyListener(this@SportsDashboardView, keys))
    }

    fun createRoundedBackground(fill: Int, stroke: Int, strokeWidth: Int, radius: Int): GradientDrawable = GradientDrawable().apply {
        cornerRadius = dp(radius).toFloat()
        setColor(fill)
        setStroke(dp(strokeWidth), stroke)
    }

    fun bindMatches(items: List<*>) {
        matches = items
        selectedIndex = 0
        adapter.setMatches(items)
        openChannelButton.isEnabled = items.isNotEmpty()
        matchesList.post(SportsFocusTask(this, 2))
    }

    /** Rows are the standings JSON entries ({posicao, time, escudo, pontos}); the first five are shown. */
    fun bindStandings(title: String, rows: List<*>) {
        standingsTitle.text = title
        for (i in 0 until 5) {
            val row = rows.getOrNull(i) as? JSONObject
            positionViews[i].text = row?.optString("posicao") ?: (i + 1).toString()
            teamNameViews[i].text = row?.optString("time") ?: "--"
            scoreViews[i].text = row?.optString("pontos") ?: "--"
            logoViews[i].alpha = if (row == null) 0.22f else 1f
            Glide.with(activity).load(row?.optString("escudo")).into(logoViews[i])
        }
    }
}
