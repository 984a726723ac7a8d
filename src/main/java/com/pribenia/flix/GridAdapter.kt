package com.pribenia.flix

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Poster grid of series: each cell shows the poster, the title and, while showProgress is on,
 * how far the series was watched. compact makes the cells smaller.
 */
class GridAdapter(@JvmField val activity: LocalizedActivity, @JvmField val compact: Boolean) : BaseAdapter() {

    @JvmField var items: ArrayList<SeriesItem> = ArrayList()
    @JvmField val handler = Handler(Looper.getMainLooper())
    /** Resolved poster URL per item logo URL. */
    @JvmField val imageUrls = ConcurrentHashMap<String, String>()
    @JvmField val ratings = ConcurrentHashMap<String, Float>()
    /** Bumped on every replacement, so late results for an older list are dropped. */
    @JvmField var generation = 0
    @JvmField var selectedPosition = -1
    @JvmField var highlightEnabled = false
    @JvmField var highlightColor = Color.WHITE
    @JvmField var showProgress = false
    /** URLs whose poster lookup is running. */
    @JvmField val pendingLookups: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @JvmField val metaExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /** Poster downloads into Glide's cache (MultiTaskRunnable kind 28), one per URL in prefetchQueued. */
    @JvmField val prefetchExecutor: ExecutorService = Executors.newFixedThreadPool(2)
    @JvmField val prefetchQueued: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The poster view last bound to each item key. */
    @JvmField val viewsByKey = ConcurrentHashMap<String, WeakReference<ImageView>>()
    /** Set while a ResultsRefreshTask is queued. */
    @JvmField var refreshScheduled = false
    private var cellHeight = 0

    companion object {
        /** A stable rating between 6.0 and 8.9 derived from the URL, shown while none is known. */
        @JvmStatic
        fun placeholderRating(url: String): Float = 6.0f + (url.hashCode() and 0x7fffffff) % 30 / 10f

        /** The item key a poster view is bound to, "" when none. */
        @JvmStatic
        fun getBoundKey(view: ImageView): String = view.tag as? String ?: ""
    }

    fun dpToPx(value: Int): Int = (value * activity.resources.displayMetrics.density + 0.5f).toInt()

    /** The list becomes the adapter's own (an ArrayList is kept as is, so its owner can refill it). */
    fun setItems(list: List<SeriesItem>) {
        items = list as? ArrayList<SeriesItem> ?: ArrayList(list)
        generation++
        notifyDataSetChanged()
        handler.post(ResultsRefreshTask(this, 0))
    }

    fun replaceItems(list: List<SeriesItem>) {
        items = ArrayList(list)
        generation++
        selectedPosition = -1
        notifyDataSetChanged()
        handler.post(ResultsRefreshTask(this, 0))
    }

    fun appendItems(list: List<SeriesItem>) {
        if (list.isEmpty()) return
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setShowProgress(show: Boolean) {
        if (showProgress == show) return
        showProgress = show
        notifyDataSetChanged()
    }

    /** Redraws the cells once on the next loop, however often it is asked for (ResultsRefreshTask kind 1). */
    fun applyHighlight() {
        if (refreshScheduled) return
        refreshScheduled = true
        handler.post(ResultsRefreshTask(this, 1))
    }

    /** Cell height from the grid's layout (the poster takes what the title leaves); the cells are rebuilt with it. */
    fun setItemSizes(width: Int, cardHeight: Int, imageHeight: Int) {
        if (cellHeight == cardHeight) return
        cellHeight = cardHeight
        notifyDataSetChanged()
    }

    /** Starts loading the posters of the rows first..last into Glide's cache. */
    fun prefetchRange(first: Int, last: Int) {
        for (i in first.coerceAtLeast(0)..minOf(last + 6, items.size - 1)) {
            val url = posterOf(items[i])
            if (url.isNotBlank() && prefetchQueued.add(url)) try { prefetchExecutor.execute(MultiTaskRunnable(this, url, 28)) } catch (_: Exception) { prefetchQueued.remove(url) }
        }
    }

    fun prefetchAround(position: Int) = prefetchRange(position, position)

    /** Binds the view to key and url and loads the poster into it. */
    fun loadPoster(view: ImageView, key: String, url: String) {
        view.tag = key
        view.setTag(R.id.image_url_tag, url)
        viewsByKey[key] = WeakReference(view)
        if (url.isBlank()) { cancelLoad(view); view.setImageDrawable(null) } else try {
            Glide.with(view).load(url).listener(ArtworkCache.newPoster(url, TagImageLoadTask(this, view, key, url, 0), TagImageLoadTask(this, view, key, url, 1))).into(view)
        } catch (_: Exception) {}
    }

    fun cancelLoad(view: ImageView) {
        try { Glide.with(view).clear(view) } catch (_: Exception) {}
    }

    /** Empties the grid and forgets every bound view and queued poster. */
    fun reset() {
        items = ArrayList()
        generation++
        selectedPosition = -1
        viewsByKey.clear()
        prefetchQueued.clear()
        notifyDataSetChanged()
    }

    private fun posterOf(item: SeriesItem): String = imageUrls[item.logo]?.takeIf { it.isNotBlank() } ?: item.logo

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any? = items.getOrNull(position)
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cell = convertView as? LinearLayout ?: LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(if (compact) 190 else 240))
            val frame = FrameLayout(activity)
            frame.addView(ImageView(activity).apply { id = android.R.id.icon; scaleType = ImageView.ScaleType.CENTER_CROP }, FrameLayout.LayoutParams(-1, -1))
            frame.addView(ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { id = android.R.id.progress; max = 1000 },
                FrameLayout.LayoutParams(-1, dpToPx(4), Gravity.BOTTOM))
            addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(TextView(activity).apply {
                id = android.R.id.text1; setTextColor(Color.WHITE); textSize = if (compact) 11f else 13f
                isSingleLine = true; ellipsize = TextUtils.TruncateAt.END; setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(2))
            })
        }
        if (cellHeight > 0 && cell.layoutParams?.height != cellHeight) cell.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight)
        val item = items.getOrNull(position) ?: return cell
        cell.findViewById<TextView>(android.R.id.text1).text = item.nome
        val image = cell.findViewById<ImageView>(android.R.id.icon)
        loadPoster(image, (item.seriesId ?: "").ifBlank { item.nome ?: "" }, posterOf(item))
        val progress = cell.findViewById<ProgressBar>(android.R.id.progress)
        val watched = item.continueDuration > 0 && item.continuePosition > 0
        progress.visibility = if (showProgress && watched) View.VISIBLE else View.GONE
        if (watched) progress.progress = (item.continuePosition * 1000 / item.continueDuration).toInt().coerceIn(0, 1000)
        val selected = highlightEnabled && position == selectedPosition
        cell.background = GradientDrawable().apply {
            cornerRadius = dpToPx(8).toFloat()
            setColor(Color.parseColor("#1B2233"))
            if (selected) setStroke(dpToPx(2), highlightColor)
        }
        return cell
    }
}
