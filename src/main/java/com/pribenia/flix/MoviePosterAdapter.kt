/*
 * Backs a grid of movie poster cards: each card shows a title, a rating pill, an optional
 * watch-progress bar and a Glide-loaded poster, sized from the grid or screen unless fixed sizes
 * are set. Poster URLs and ratings are cached in concurrent maps keyed by the trimmed movie name.
 * addMovies, setMovies and warmCache fill these maps before cards are bound, and getView reads and
 * updates them. Poster preloads run as MultiTaskRunnable jobs on a single-thread executor,
 * deduplicated through requestedUrls. Refreshes are coalesced through refreshPending and posted to
 * the main looper as AdapterUpdateTask jobs.
 */
package com.pribenia.flix

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.content.SharedPreferences
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Items are bound by position; item IDs come from each movie's identity rather than its position.
 * Selection is driven from outside through selectedPosition, and there is no focus tracking here.
 */
class MoviePosterAdapter(
    @JvmField val activity: LocalizedActivity,
    @JvmField val items: ArrayList<MovieItem2>,
    val enlargeSelected: Boolean = true,
    val wideLayout: Boolean = false
) : BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    val handler = Handler(Looper.getMainLooper())
    val playerPrefs: SharedPreferences
    /**
     * Both must be set for a card to be masked: blockAdult enables masking and the predicate
     * decides per movie; a null predicate never masks.
     */
    var adultPredicate: ((MovieItem2) -> Boolean)? = null
    var blockAdult: Boolean = false
    private var showProgress: Boolean = false
    /**
     * -1 means no card is drawn as selected.
     */
    @JvmField var selectedPosition = -1
    /**
     * Poster URL per trimmed title. It is filled when movies are added and when a card loads, and
     * pruned by setMovies.
     */
    @JvmField val imageUrls = ConcurrentHashMap<String, String>()
    val ratings = ConcurrentHashMap<String, Float>()
    val resolvedKeys = ConcurrentHashMap<String, Boolean>()
    /**
     * Each URL queued for preloading stays here until setMovies clears the map, so each URL is
     * queued at most once per list.
     */
    @JvmField val requestedUrls = ConcurrentHashMap<String, Boolean>()
    /**
     * Weak references, so a recycled or detached card ImageView is not kept alive by this map.
     */
    val imageViews = ConcurrentHashMap<String, WeakReference<ImageView>>()
    val primaryExecutor: ExecutorService
    val imageExecutor: ExecutorService
    /**
     * While true, scheduleRefresh posts nothing, so bursts of changes produce a single queued
     * refresh.
     */
    @JvmField var refreshPending = false
    /**
     * Zero means getView computes the size itself; positive values come from setCardSizes after
     * minimum clamping.
     */
    var customCardWidth: Int = 0
    var customCardHeight: Int = 0
    var customImageHeight: Int = 0
    /**
     * Start index of the last preload window, kept so that repeated scroll callbacks for the same
     * window are skipped.
     */
    var lastPreloadIndex = -1
    val requestOptions: RequestOptions

    init {
        activity.applicationContext.also {
            it.getSharedPreferences("iptv", Context.MODE_PRIVATE)
        }
        playerPrefs = activity.getSharedPreferences("iptv_player", Context.MODE_PRIVATE)
        primaryExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory(7))
        imageExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory(8))
        // Shared by every poster load. RGB_565 halves bitmap memory compared with ARGB_8888, and
        // the fixed override of 176x264 dp (wide) or 260x390 dp decodes all posters at one size.
        // Center-crop is applied before the 18 dp rounding, and RESOURCE caches that transformed
        // result on disk.
        requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .override(dpToPx(if (wideLayout) 176 else 260), dpToPx(if (wideLayout) 264 else 390))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(false)
            .dontAnimate()
            .transform(CenterCrop(), RoundedCorners(dpToPx(18)))
    }

    /**
     * Caches URLs and ratings before appending, then preloads from the first new item. For
     * example, 20 existing items plus 5 new gives items.size 25, so preloadAround(20) starts its
     * window at index 19.
     */
    fun addMovies(list: List<MovieItem2>) {
        if (list.isEmpty()) return
        val safeItems = list
        for (m in safeItems) {
            val key = m.name.trim()
            if (key.isBlank()) continue
            val logo = ArtworkCache.usablePosterUrl(m.logo)
            if (logo.isNotBlank()) imageUrls[key] = logo
            val tv = m.tmdbRating ?: 0f
            if (tv > 0f) ratings[key] = roundRating(tv)
        }
        items.addAll(list)
        warmCache(list)
        scheduleRefresh()
        preloadAround(items.size - list.size)
    }

    /**
     * Draws a 4 dp rounded accent stroke over the poster when selected. An accent with every
     * channel above 235, such as 0xFFF0F0F0, is replaced by the blue fallback, as is an accent
     * lookup that throws. The scale is reset to 1, so callers must apply any enlargement
     * afterwards.
     */
    fun updateFocusStyle(root: FrameLayout, poster: FrameLayout, selected: Boolean) {
        root.setForeground(null)
        if (selected) {
            val radius = dpToPx(20).toFloat()
            val strokePx = dpToPx(4)
            val fallback = 0xFF2F7BFF.toInt()
            val accent = try { ThemeUtils.getAccentColor(activity) } catch (_: Exception) { fallback }
            val safeAccent = if (Color.red(accent) > 235 && Color.green(accent) > 235 && Color.blue(accent) > 235) fallback else accent
            poster.setForeground(GradientDrawable().apply { cornerRadius = radius; setColor(Color.TRANSPARENT); setStroke(strokePx, safeAccent) })
        } else {
            poster.setForeground(null)
        }
        root.scaleX = 1f
        root.scaleY = 1f
    }

    /**
     * Lets a caller restyle an already bound card when the selection moves, without rebinding it.
     * Views whose tag is not a CardViewHolder3 are ignored.
     */
    fun applySelectedState(view: View, position: Int) {
        val holder = view.tag as? CardViewHolder3 ?: return
        val selected = selectedPosition == position
        val root = holder.root
        val poster = holder.posterFrame
        updateFocusStyle(root, poster, selected)
        root.isSelected = selected
        poster.isSelected = selected
        holder.title.isSelected = selected
        try {
            root.elevation = if (selected) dpToPx(10).toFloat() else 0f
            root.translationZ = if (selected) dpToPx(10).toFloat() else 0f
            val scale = if (enlargeSelected && selected) 1.07f else 1f
            root.scaleX = scale
            root.scaleY = scale
        } catch (_: Exception) {}
    }

    /**
     * Never returns less than the dp value itself. At density 0.75, 100 dp truncates to 75 px, so
     * 100 is returned instead; at density 2.0 it gives 200.
     */
    fun dpToPx(dp: Int): Int {
        val v = (dp * activity.resources.displayMetrics.density).toInt()
        return if (v >= dp) v else dp
    }

    fun clearPoster(view: ImageView) {
        try { Glide.with(activity).clear(view) } catch (_: Exception) {}
        FlixUtils.clearPosterImage(view)
    }

    /**
     * The window starts one item before index and covers 6 items, or 3 in the wide layout, capped
     * at the list end. Index 10 in the wide layout covers indices 9 to 11. If the movie's own logo
     * is blank, the cached URL for its title is used instead.
     */
    fun preloadAround(index: Int) {
        if (items.isEmpty()) return
        var start = if (index - 1 < 0) 0 else index - 1
        if (start == lastPreloadIndex) return
        lastPreloadIndex = start
        val end = if (wideLayout) start + 3 else start + 6
        var to = end
        if (to > items.size) {
            to = items.size
        }
        var i = start
        while (i < to) {
            val m = items.getOrNull(i)
            if (m == null) { i++; continue }
            val key = m.name.trim()
            if (key.isBlank()) { i++; continue }
            val url = ArtworkCache.usablePosterUrl(m.logo.ifBlank { imageUrls[key] ?: "" })
            // putIfAbsent returns null only for a URL not seen before, so only the first request
            // for each URL reaches the executor.
            if (url.isNotBlank() && requestedUrls.putIfAbsent(url, true) != true) {
                imageExecutor.execute(MultiTaskRunnable(this, url, 0))
            }
            i++
        }
    }

    override fun getCount(): Int = items.size
    override fun getItem(pos: Int): Any = items[pos]
    /**
     * Hashes the movie ID, falling back to the URL and then the name, so the same movie keeps its
     * ID across list changes as hasStableIds promises. An out-of-range position returns the
     * position itself.
     */
    override fun getItemId(pos: Int): Long {
        val m = items.getOrNull(pos) ?: return pos.toLong()
        return (m.movieId.ifBlank { m.url.ifBlank { m.name } }.hashCode()).toLong()
    }
    override fun hasStableIds(): Boolean = true

    override fun getView(pos: Int, cv: View?, parent: ViewGroup): View {
        val view: View
        var holder: CardViewHolder3
        if (cv == null) {
            view = inflater.inflate(R.layout.item_movie_poster, parent, false)
            holder = CardViewHolder3(
                view.findViewById(R.id.root),
                view.findViewById(R.id.cardContainer),
                view.findViewById(R.id.posterFrame),
                view.findViewById(R.id.img),
                view.findViewById(R.id.title),
                view.findViewById(R.id.ratingPill),
                view.findViewById(R.id.txtRating),
                view.findViewById(R.id.progress)
            ).also { view.tag = it }
        } else {
            view = cv
            // A recycled view is assumed to carry the holder set when it was inflated.
            holder = cv.tag as CardViewHolder3
        }
        val movie = items[pos]
        val title = movie.name.trim()
        val stableUrl = ArtworkCache.usablePosterUrl(movie.logo)

        holder.title.apply {
            text = title
            setSingleLine(false)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            marqueeRepeatLimit = 0
            setHorizontallyScrolling(false)
            isSelected = holder.root.hasFocus()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        holder.img.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            FlixUtils.applyRoundedCorners(holder.cardContainer, 20)
            FlixUtils.applyRoundedCorners(holder.posterFrame, 18)
            FlixUtils.applyRoundedCorners(this, 18)
        }

        // Percent watched is the saved position over the duration stored under "movie_dur_" plus
        // the URL. For example, 30000 ms of 120000 ms gives 25. Durations under 5 s hide the bar,
        // a position past the end caps at 100, and any positive progress shows at least 1.
        val bar = holder.progress
        if (bar != null) {
            if (!showProgress) {
                bar.visibility = View.GONE
                bar.progress = 0
            } else {
                val movieUrl = movie.url
                val dur = try { playerPrefs.getLong("movie_dur_$movieUrl", 0L) } catch (_: Exception) { 0L }
                val cp = movie.continuePosition
                var pct = 0
                if (cp > 0L && dur > 0L && dur >= 5000L) {
                    pct = (cp.coerceAtMost(dur) * 100L / dur).toInt().coerceIn(1, 100)
                }
                if (pct <= 0) {
                    bar.visibility = View.GONE
                    bar.progress = 0
                } else {
                    bar.visibility = View.VISIBLE
                    bar.max = 100
                    bar.progress = pct
                    ThemeUtils.tintProgressBar(bar, activity)
                }
            }
        }

        // Four columns and two rows are fitted into the grid's inner size. When the grid is too
        // small or not yet measured, the screen size minus fixed margins is used instead. At
        // density 1 with a 1200 px wide grid and 3 px spacing, the width is (1200 - 9) / 4 = 297.
        // With a 600 px tall grid, the height is 597 / 2 = 298, clamped to 270, and the image
        // height is 270 - 2 = 268.
        val grid = parent as? GridView
        val infoBarH = 0
        val progressH = if (bar?.visibility == View.VISIBLE) dpToPx(6) else 0
        val hSpacing = grid?.let { it.horizontalSpacing.takeIf { v -> v > 0 } ?: dpToPx(3) } ?: dpToPx(3)
        val vSpacing = grid?.let { it.verticalSpacing.takeIf { v -> v > 0 } ?: dpToPx(3) } ?: dpToPx(3)
        val gridW = grid?.let { it.width - it.paddingLeft - it.paddingRight } ?: 0
        val gridH = grid?.let { it.height - it.paddingTop - it.paddingBottom } ?: 0
        val screenW = activity.resources.displayMetrics.widthPixels - dpToPx(176)
        val screenH = activity.resources.displayMetrics.heightPixels - dpToPx(162)
        val cardW = if (customCardWidth > 0) customCardWidth else
            (((if (gridW > dpToPx(360)) gridW else screenW) - 3 * hSpacing) / 4).coerceAtLeast(dpToPx(112))
        val cardH = if (customCardHeight > 0) customCardHeight else
            ((if (gridH > dpToPx(260)) gridH else screenH) - 1 * vSpacing).div(2).coerceIn(dpToPx(170), dpToPx(270))
        val imgH = if (customImageHeight > 0) customImageHeight else (cardH - infoBarH - progressH - dpToPx(2)).coerceIn(dpToPx(148), dpToPx(270))

        // Layout params are replaced only when the size differs, since each assignment requests a
        // new layout pass.
        val lp = view.layoutParams
        if (lp is AbsListView.LayoutParams) {
            if (lp.width != cardW || lp.height != cardH) view.layoutParams = AbsListView.LayoutParams(cardW, cardH)
        } else {
            view.layoutParams = AbsListView.LayoutParams(cardW, cardH)
        }
        val posterParams = holder.posterFrame.layoutParams
        if (posterParams != null && posterParams.height != imgH) {
            posterParams.height = imgH
            holder.posterFrame.layoutParams = posterParams
        }
        val titleParams = holder.title.layoutParams
        if (titleParams != null && titleParams.height != dpToPx(36)) {
            titleParams.height = dpToPx(36)
            holder.title.layoutParams = titleParams
        }

        // A TMDB rating wins and is cached. Otherwise the cached value is used, and only then is a
        // placeholder made. For the placeholder, a hash remainder of 37 gives 4 + 3.7 = 7.7; the
        // remainder range 0 to 55 gives 4.0 to 9.5.
        var ratingVal = roundRating(movie.tmdbRating ?: 0f)
        if (ratingVal > 0f) {
            ratings[title] = ratingVal
        } else {
            ratingVal = roundRating(ratings[title] ?: 0f)
            if (ratingVal <= 0f) {
                // No known rating: derive a stable placeholder value from the title
                val data = title.lowercase(Locale.getDefault())
                val synthetic = 4f + (kotlin.math.abs(data.hashCode()) % 56) / 10f
                ratingVal = roundRating(if (synthetic > 9.5f) 9.5f else synthetic)
                ratings[title] = ratingVal
            }
        }
        val pill = holder.ratingPill
        val txt = holder.txtRating
        if (pill != null && txt != null) {
            pill.visibility = View.VISIBLE
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            txt.text = java.lang.String.format(Locale.US, "%.1f", ratingVal)
        }

        // A usable cached URL for the title takes priority over the movie's own logo.
        val imageUrl = ArtworkCache.usablePosterUrl(imageUrls[title]).ifBlank { stableUrl }
        val predicate = adultPredicate
        // The poster tag is set to a marker rather than a URL, so when the card is later bound
        // unmasked, the URL comparison below fails and the real poster is loaded again. Any
        // pending Glide load and an overlay image, if present, are cleared before the dark
        // placeholder is drawn.
        if (blockAdult && predicate?.invoke(movie) == true) {
            imageViews[title] = WeakReference(holder.img)
            holder.img.setTag(R.id.img, title)
            holder.img.setTag(R.id.posterFrame, "adult_blocked")
            try {
                Glide.with(activity).clear(holder.img)
            } catch (_: Exception) {}
            try {
                val parentView = holder.img.parent
                val overlay = if (parentView is ViewGroup) parentView.findViewById<ImageView>(R.id.imgLoadOverlay) else null
                if (overlay != null) {
                    Glide.with(overlay).clear(overlay)
                    overlay.visibility = View.GONE
                }
            } catch (_: Exception) {}
            holder.img.setImageDrawable(GradientDrawable().apply {
                cornerRadius = dpToPx(18).toFloat()
                setColor(0xFF111111.toInt())
                setStroke(dpToPx(1), 0x33FFFFFF.toInt())
            })
        } else {
            imageViews[title] = WeakReference(holder.img)
            holder.img.setTag(R.id.img, title)
            // The posterFrame tag holds the URL last requested for this ImageView; a recycled card
            // showing the same URL with a drawable is not reloaded.
            val cur = holder.img.getTag(R.id.posterFrame) as? String ?: ""
            if (cur != imageUrl || holder.img.drawable == null) {
                holder.img.setTag(R.id.posterFrame, imageUrl)
                if (imageUrl.isBlank()) {
                    clearPoster(holder.img)
                } else {
                    imageUrls[title] = imageUrl
                    FlixUtils.clearPosterImage(holder.img)
                    try {
                        // Failures from Glide.with or the request build fall back to clearing the
                        // poster.
                        Glide.with(activity).load(imageUrl).apply(requestOptions)
                            .listener(ArtworkCache.newPoster(imageUrl,
                                ImageTagClearTask(this, holder.img, title, imageUrl, 0),
                                ImageTagClearTask(this, holder.img, title, imageUrl, 1)))
                            .into(holder.img)
                    } catch (_: Exception) {
                        clearPoster(holder.img)
                    }
                }
            }
        }

        val selected = selectedPosition == pos
        // With the card itself non-focusable and non-clickable, focus and clicks stay with the
        // GridView.
        holder.root.apply { isFocusable = false; isFocusableInTouchMode = false; isClickable = false; isLongClickable = false }
        holder.posterFrame.apply { isFocusable = false; isClickable = false }
        updateFocusStyle(holder.root, holder.posterFrame, selected)
        holder.root.isSelected = selected
        holder.posterFrame.isSelected = selected
        holder.title.isSelected = selected
        try {
            // A centered pivot makes the 1.07 scale grow evenly on all sides. Before the first
            // layout the width and height are 0, so the pivot sits at the corner.
            holder.root.pivotX = holder.root.width / 2f
            holder.root.pivotY = holder.root.height / 2f
            holder.root.elevation = if (selected) dpToPx(10).toFloat() else 0f
            holder.root.translationZ = if (selected) dpToPx(10).toFloat() else 0f
            val scale = if (enlargeSelected && selected) 1.07f else 1f
            holder.root.scaleX = scale
            holder.root.scaleY = scale
        } catch (_: Exception) {}
        return view
    }

    /**
     * Invalid ranges, such as a negative first index or last before first, are ignored. Only the
     * first visible index drives preloading.
     */
    fun onScrollRange(first: Int, last: Int) {
        if (first < 0 || last < first) return
        preloadAround(first)
    }

    /**
     * The 16 ms delay is about one 60 Hz frame, so changes made within that time share one
     * refresh.
     */
    fun scheduleRefresh() {
        if (refreshPending) return
        refreshPending = true
        handler.postDelayed(AdapterUpdateTask(this, 1), 16L)
    }

    /**
     * Schedules a refresh only when the setting actually changes.
     */
    fun setShowProgress(enabled: Boolean) {
        if (showProgress == enabled) return
        showProgress = enabled
        scheduleRefresh()
    }

    /**
     * Each size is raised to its minimum: 92, 128 or 110 dp. For example, a 50 px width at density
     * 2 becomes 184 px. If nothing changes after clamping, no refresh is scheduled.
     */
    fun setCardSizes(cardWidth: Int, cardHeight: Int, imageHeight: Int) {
        var cw = cardWidth
        val minW = dpToPx(92)
        if (cw < minW) {
            cw = minW
        }
        var ch = cardHeight
        val minH = dpToPx(128)
        if (ch < minH) {
            ch = minH
        }
        var ih = imageHeight
        val minI = dpToPx(110)
        if (ih < minI) {
            ih = minI
        }
        if (customCardWidth == cw && customCardHeight == ch && customImageHeight == ih) return
        customCardWidth = cw
        customCardHeight = ch
        customImageHeight = ih
        scheduleRefresh()
    }

    /**
     * Replaces the whole list. Cached URLs and ratings for titles not in the new list are dropped,
     * including placeholder ratings. Preload bookkeeping is reset so posters for the new list can
     * be queued again. A mode 0 update task follows 30 ms later, after the coalesced mode 1
     * refresh.
     */
    fun setMovies(list: List<MovieItem2>) {
        val safeItems = list
        val refreshed = HashSet<String>(safeItems.size)
        for (m in safeItems) {
            val key = m.name.trim()
            if (key.isBlank()) continue
            refreshed.add(key)
            val posterUrl = ArtworkCache.usablePosterUrl(m.logo)
            if (posterUrl.isNotBlank()) imageUrls[key] = posterUrl
            val rating = m.tmdbRating ?: 0f
            if (rating > 0f) ratings[key] = roundRating(rating)
        }
        items.clear()
        items.addAll(list)
        // The keys are copied to a list before removing entries, so the maps are not changed while
        // iterating their live key views.
        val imgIterator = imageUrls.keys.toList()
        for (k in imgIterator) { if (!refreshed.contains(k)) imageUrls.remove(k) }
        val ratingIterator = ratings.keys.toList()
        for (k in ratingIterator) { if (!refreshed.contains(k)) ratings.remove(k) }
        resolvedKeys.clear()
        requestedUrls.clear()
        lastPreloadIndex = -1
        warmCache(list)
        scheduleRefresh()
        handler.postDelayed(AdapterUpdateTask(this, 0), 30L)
    }

    /**
     * Looks only at the first 8 movies and fills only missing entries, scheduling a refresh only
     * if something was added.
     */
    fun warmCache(list: List<MovieItem2>) {
        var dirty = false
        val window = list.take(8)
        for (m in window) {
            val title = m.name.trim()
            if (title.isBlank()) continue
            val logo = ArtworkCache.usablePosterUrl(m.logo)
            if (logo.isNotBlank() && ArtworkCache.usablePosterUrl(imageUrls[title]).isBlank()) {
                imageUrls[title] = logo
                dirty = true
            }
            val rating = m.tmdbRating ?: 0f
            if (rating > 0f && (ratings[title] ?: 0f) <= 0f) {
                ratings[title] = roundRating(rating)
                dirty = true
            }
        }
        if (dirty) scheduleRefresh()
    }

    companion object {
        /**
         * Non-positive values mean no rating and return 0. Other values are clamped to 1 to 10 and
         * rounded to one decimal with half-to-even ties: 0.4 becomes 1.0, and 7.25 becomes 72.5,
         * which rounds to 72, giving 7.2.
         */
        fun roundRating(value: Float): Float {
            if (value <= 0f) return 0f
            val clean = value.coerceIn(1f, 10f)
            return Math.rint((clean * 10f).toDouble()).toFloat() / 10f
        }
    }
}
