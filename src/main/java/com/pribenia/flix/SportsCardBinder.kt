package com.pribenia.flix

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref

/**
 * Main-thread half of PremiumRefreshTask: the fetched games go to the match cards (the adapter is
 * made once and kept in adapterRef), the first game's channel to the featured card, and the
 * no-data view shows when there are none.
 */
class SportsCardBinder(
    private val activity: Premium4UnifiedActivity,
    private val games: List<*>,
    private val adapterRef: Ref.ObjectRef<Any?>,
    private val recycler: RecyclerView,
    private val titleView: TextView,
    private val cardsBox: LinearLayout,
    private val card: LinearLayout,
    private val channelIconView: SafeImageView,
    private val brandView: SafeImageView,
    private val channelNameView: TextView,
    private val isEmpty: Ref.BooleanRef,
    private val channelSourceView: TextView,
    private val noData: LinearLayout,
) : Runnable {

    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        isEmpty.element = games.isEmpty()
        noData.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
        cardsBox.visibility = if (games.isEmpty()) View.GONE else View.VISIBLE
        card.visibility = cardsBox.visibility
        val adapter = adapterRef.element as? MatchAdapter ?: MatchAdapter(activity).also { adapterRef.element = it; recycler.adapter = it }
        adapter.setMatches(games)
        val first = games.firstOrNull() as? MatchInfo ?: return
        val channel = first.canais.filterIsInstance<SportChannel>().firstOrNull()
        titleView.text = first.competicao
        channelNameView.text = channel?.name.orEmpty()
        channelSourceView.text = first.time1 + " x " + first.time2
        Glide.with(activity).load(channel?.imgUrl).into(channelIconView)
        Glide.with(activity).load(first.imgCompeticaoUrl).into(brandView)
    }
}
