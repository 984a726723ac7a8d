package com.pribenia.flix

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.util.Calendar

/**
 * Match cards of the sports shelves: today's games before later days, live ones first, then by
 * kick-off. A click on a game still to come schedules it (or removes its schedule); any other
 * opens the football screen.
 */
class MatchAdapter(@JvmField val activity: LocalizedActivity) : RecyclerView.Adapter<MovieCardViewHolder>() {

    companion object {
        @JvmStatic
        fun getSortTime(adapter: MatchAdapter, match: MatchInfo): Long = VxCorePanelActivity.parseMatchTimeMillis(match) ?: Long.MAX_VALUE

        /** Days from today to the kick-off (0 today); games without a date come last. */
        @JvmStatic
        fun getDayBucket(adapter: MatchAdapter, match: MatchInfo): Int {
            val start = VxCorePanelActivity.parseMatchTimeMillis(match) ?: return Int.MAX_VALUE
            val day = Calendar.getInstance().apply { timeInMillis = start; set(Calendar.HOUR_OF_DAY, 12) }
            val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }
            return ((day.timeInMillis - today.timeInMillis) / 86400000L).toInt().coerceAtLeast(0)
        }
    }

    @JvmField var matches: List<MatchInfo> = emptyList()

    fun setMatches(items: List<*>) {
        matches = items.filterIsInstance<MatchInfo>().sortedWith(ComparatorChain(ComparatorChain(CatalogComparator(this, 20), this, 3), this, 4))
        notifyDataSetChanged()
    }

    /** 0 live, 1 to come, 2 without a time, 3 over (2 h after kick-off). */
    fun getStatus(match: MatchInfo): Int {
        if (match.status.contains("vivo", true) || match.status.contains("live", true)) return 0
        val start = VxCorePanelActivity.parseMatchTimeMillis(match) ?: return 2
        val now = System.currentTimeMillis()
        return if (now < start) 1 else if (now < start + 7200000L) 0 else 3
    }

    fun onMatchClicked(match: MatchInfo) {
        if (getStatus(match) == 1 && match.canais.isNotEmpty()) {
            MatchAction(FlixUtils.isScheduled(activity, match), activity, match, this, VxCorePanelActivity.parseMatchTimeMillis(match)).invoke()
        } else {
            BackgroundTask3(activity, this, 21).invoke()
        }
    }

    override fun getItemCount(): Int = matches.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieCardViewHolder {
        val density = activity.resources.displayMetrics.density
        fun px(v: Int) = (v * density).toInt()
        fun text(id: Int, size: Float) = TextView(activity).apply { this.id = id; textSize = size; setTextColor(Color.WHITE); maxLines = 1; gravity = Gravity.CENTER }
        fun image(id: Int, size: Int) = ImageView(activity).apply { this.id = id; layoutParams = LinearLayout.LayoutParams(px(size), px(size)) }
        val card = FrameLayout(activity).apply {
            layoutParams = RecyclerView.LayoutParams(px(260), px(150)).apply { marginEnd = px(10) }
            isFocusable = true
            isFocusableInTouchMode = true
        }
        card.addView(ImageView(activity).apply { id = R.id.img_card_poster; scaleType = ImageView.ScaleType.CENTER_CROP }, FrameLayout.LayoutParams(-1, -1))
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL; setPadding(px(10), px(8), px(10), px(8)) }
        val top = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        top.addView(image(R.id.img_card_badge, 18))
        top.addView(text(R.id.txt_card_title, 12f))
        column.addView(top)
        val teams = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        teams.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
            addView(image(R.id.img_card_thumb, 40)); addView(text(R.id.txt_card_subtitle, 12f))
        }, LinearLayout.LayoutParams(0, -2, 1f))
        teams.addView(text(R.id.txt_content_subtitle, 18f))
        teams.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
            addView(image(R.id.img_card_thumb_second, 40)); addView(text(R.id.txt_card_subtitle_second, 12f))
        }, LinearLayout.LayoutParams(0, -2, 1f))
        column.addView(teams)
        val bottom = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        bottom.addView(text(R.id.txt_card_duration, 11f))
        bottom.addView(text(R.id.txt_card_year, 11f).apply { setPadding(px(8), 0, 0, 0) })
        column.addView(bottom)
        card.addView(column, FrameLayout.LayoutParams(-1, -1))
        return MovieCardViewHolder(this, card)
    }

    override fun onBindViewHolder(holder: MovieCardViewHolder, position: Int) {
        val match = matches[position]
        holder.titleText.text = match.competicao
        holder.subtitleText.text = match.time1
        holder.secondSubtitleText.text = match.time2
        holder.ratingText.text = if (match.placarTime1.isBlank() || match.placarTime2.isBlank()) "x" else match.placarTime1 + " x " + match.placarTime2
        holder.durationText.text = listOf(match.dataJogo, match.horario).filter { it.isNotBlank() }.joinToString(" ")
        holder.yearText.text = when (getStatus(match)) {
            0 -> "Ao vivo"
            1 -> if (FlixUtils.isScheduled(activity, match)) "Agendado" else ""
            3 -> "Encerrado"
            else -> match.status
        }
        holder.yearText.setTextColor(if (getStatus(match) == 0) Color.parseColor("#7CFFB2") else Color.WHITE)
        Glide.with(activity).load(match.imgCompeticaoUrl).into(holder.badgeImage)
        Glide.with(activity).load(match.imgTime1Url).into(holder.thumbImage)
        Glide.with(activity).load(match.imgTime2Url).into(holder.secondThumbImage)
        holder.itemView.setOnClickListener(ItemActionClickListener(this, match, 19))
        holder.itemView.setOnKeyListener(KeyHandler(this, match, 6))
    }
}
