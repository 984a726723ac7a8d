/*
 * Builds the search-result cards for GoogleTvSearchActivity's grid. Each card is a vertical
 * LinearLayout holding a poster, a bold title and a localized movie/series label. setItems
 * replaces the backing list and clears the selection. getView reuses the holder kept in the
 * container's tag, sizes the card, and loads the poster through Glide only when needed.
 * setSelectedPosition repaints just the previously selected card and the new one through
 * refreshItem, which finds a visible grid child from an adapter position and passes its holder to
 * applyHighlight.
 */
package com.pribenia.flix

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlin.math.max

/**
 * The activity supplies dp conversion, the grid being filled, the theme border color and the
 * low-spec poster sizes.
 */
class SearchResultsAdapter(private val activity: GoogleTvSearchActivity) : BaseAdapter() {
    private val items: ArrayList<SearchResultItem> = ArrayList<SearchResultItem>()
    private val imageOptions: RequestOptions
    /**
     * -1 means no card is selected, and refreshItem ignores negative positions.
     */
    private var selectedPosition = -1
    /**
     * Zero means unset; getView then falls back to 160 dp, 220 dp and 190 dp for these three
     * sizes.
     */
    @JvmField
    internal var cardWidth: Int = 0
    @JvmField
    internal var cardHeight: Int = 0
    @JvmField
    internal var imageHeight: Int = 0

    /**
     * Built once and reused for every poster. getView adds a per-call override size, and the 18 dp
     * rounding matches the thumbnail background radius.
     */
    init {
        this.imageOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(false)
            .dontAnimate()
            .transform(CenterCrop(), RoundedCorners(activity.dp(18)))
    }

    private companion object {
        const val RADIUS_DP: Int = 18
        const val INNER_DP: Int = 5
        const val TITLE_TOP_DP: Int = 5
    }

    /**
     * Selected cards get a 2dp stroke in the theme's border color, and unselected cards get no stroke. Scale is
     * reset to 1 so a recycled view never keeps an earlier scale.
     */
    fun applyHighlight(holder: CardViewHolder2, selected: Boolean) {
        val radius = activity.dp(RADIUS_DP).toFloat()
        val fillColor = Color.TRANSPARENT
        val strokeColor = if (selected) ThemeUtils.getBorderColor(activity) else Color.TRANSPARENT
        val strokeWidth = if (selected) activity.dp(2) else 0

        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.cornerRadius = radius
        background.setColor(fillColor)
        // The stroke is set only for the selected card, so an unselected card draws no outline at
        // all.
        if (strokeWidth > 0) {
            background.setStroke(strokeWidth, strokeColor)
        }

        holder.container.background = background
        holder.container.scaleX = 1.0f
        holder.container.scaleY = 1.0f
        holder.titleView.isSelected = selected
    }

    fun refreshItem(position: Int) {
        if (position < 0) return
        val grid: AbsListView? = activity.gridResultados
        if (grid == null) return

        // Only visible rows have child views, so the position is shifted by the first visible one:
        // with firstVisiblePosition 12, position 15 is child 3. An off-screen position yields null
        // and is skipped, and getView highlights it once it scrolls in.
        val index = position - grid.firstVisiblePosition
        val child = grid.getChildAt(index)
        if (child == null) return

        // getView stores this holder in the container's tag when it creates the card.
        val holder = child.tag as? CardViewHolder2
        if (holder == null) return

        applyHighlight(holder, selectedPosition == position)
    }

    fun setSelectedPosition(position: Int) {
        // Reselecting the same position returns early and repaints nothing.
        if (selectedPosition == position) return
        val oldPosition = selectedPosition
        selectedPosition = position
        // The field is updated first, so the old card repaints unselected and the new card
        // repaints with the stroke.
        refreshItem(oldPosition)
        refreshItem(position)
    }

    public override fun getCount(): Int {
        return items.size
    }

    public override fun getItem(position: Int): Any {
        return items.get(position)
    }

    public override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Old selection indices point into the replaced list, so the selection is cleared before the
     * grid rebinds.
     */
    fun setItems(newItems: List<SearchResultItem>) {
        items.clear()
        items.addAll(newItems)
        selectedPosition = -1
        notifyDataSetChanged()
    }

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: CardViewHolder2
        val currentView = convertView

        // A recycled view is assumed to come from this adapter, since its tag is cast to the
        // holder without a check.
        if (currentView == null) {
            holder = createViewHolder()
            holder.container.tag = holder
        } else {
            holder = currentView.tag as CardViewHolder2
        }

        val item = items.get(position)
        val width = if (cardWidth > 0) cardWidth else activity.dp(160)
        val height = if (cardHeight > 0) cardHeight else activity.dp(220)
        val imageSlotHeight = if (imageHeight > 0) imageHeight else activity.dp(190)

        // Layout params are set on every bind, so recycled cards follow the current size fields.
        holder.container.layoutParams = AbsListView.LayoutParams(width, height)
        holder.thumbnail.layoutParams = LinearLayout.LayoutParams(-1, imageSlotHeight)

        holder.titleView.text = item.title

        // Any type other than exactly "series" is labeled as a movie.
        val typeText =
            if ("series" == item.type) FlixUtils.pickLocalized(activity, "S\u00e9rie", "Series", "Serie") else FlixUtils.pickLocalized(activity, 
                "Filme",
                "Movie",
                "Pel\u00edcula"
            )

        holder.subtitleView.text = typeText

        // Runs on every bind because a recycled card may still carry the stroke of the position it
        // showed before.
        applyHighlight(holder, selectedPosition == position)

        val resolvedPosterUrl = ArtworkCache.usablePosterUrl(item.logo)
        // This tag on the ImageView records the URL last requested for it and is separate from the
        // holder tag on the container.
        val currentPosterUrl = holder.thumbnail.getTag(R.id.image_tag)

        // Reload only when the poster URL changed or the view lost its image
        val needsReload =
            currentPosterUrl as? String != resolvedPosterUrl || holder.thumbnail.drawable == null

        // A recycled card that showed URL A and is now bound to URL B reloads. The same URL with
        // an image already present skips Glide and avoids a flicker.
        if (needsReload) {
            // The URL is recorded before loading starts. The transparent placeholder is a non-null
            // drawable, so a repeated bind while the load is pending sees no change and starts no
            // second request.
            holder.thumbnail.setTag(R.id.image_tag, resolvedPosterUrl)

            if (resolvedPosterUrl.isBlank()) {
                try {
                    // Cancels any Glide request still pending on the recycled view, so an older
                    // poster cannot replace the default cover later.
                    Glide.with(activity).clear(holder.thumbnail)
                } catch (ignored: Exception) {
                }
                holder.thumbnail.setImageResource(R.drawable.default_capa)
            } else {
                try {
                    val desiredWidth: Int
                    val desiredHeight: Int

                    if (activity.stateHolder.lowSpec) {
                        desiredWidth = activity.stateHolder.posterWidthPx
                        desiredHeight = activity.stateHolder.posterHeightPx
                    } else {
                        // For a card 320 px wide with a 380 px image slot, this gives 275 x 326
                        // px, unless the 110 dp or 140 dp floors are larger.
                        val scale = 0.86f
                        desiredWidth =
                            max((width * scale).toInt(), activity.dp(110))
                        desiredHeight =
                            max((imageSlotHeight * scale).toInt(), activity.dp(140))
                    }

                    // Glide shows the default cover on load failure, and the catch covers
                    // exceptions thrown while the request is being started.
                    Glide.with(activity).load(resolvedPosterUrl)
                        .placeholder(android.R.color.transparent)
                        .error(R.drawable.default_capa)
                        .apply(imageOptions.override(desiredWidth, desiredHeight))
                        .into(holder.thumbnail)
                } catch (ignored: Exception) {
                    holder.thumbnail.setImageResource(R.drawable.default_capa)
                }
            }
        }

        return holder.container
    }

    private fun createViewHolder(): CardViewHolder2 {
        val container = LinearLayout(activity)
        container.orientation = LinearLayout.VERTICAL
        container.clipChildren = false
        container.clipToPadding = false
        container.setPadding(
            activity.dp(INNER_DP),
            activity.dp(INNER_DP),
            activity.dp(INNER_DP),
            activity.dp(INNER_DP)
        )

        val thumbnail = SafeImageView(activity)
        thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER

        val thumbBackground = GradientDrawable()
        thumbBackground.shape = GradientDrawable.RECTANGLE
        thumbBackground.cornerRadius = activity.dp(18).toFloat()
        thumbBackground.setColor(Color.parseColor("#20242C"))
        thumbnail.background = thumbBackground
        // Clips the poster to the rounded outline of its background drawable.
        thumbnail.clipToOutline = true

        val titleView = TextView(activity)
        titleView.setTextColor(Color.WHITE)
        titleView.textSize = 12f
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.maxLines = 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = Gravity.CENTER

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val titleParams = LinearLayout.LayoutParams(-1, -2)
        titleView.setPadding(
            activity.dp(3),
            activity.dp(TITLE_TOP_DP),
            activity.dp(3),
            0
        )
        titleView.layoutParams = titleParams

        val subtitleView = TextView(activity)
        subtitleView.setTextColor(Color.parseColor("#CCFFFFFF"))
        subtitleView.textSize = 9.5f
        subtitleView.maxLines = 1
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.gravity = Gravity.CENTER

        // The order of these calls sets the stacking order: poster, then title, then type label.
        container.addView(thumbnail)
        container.addView(titleView)
        container.addView(subtitleView)

        return CardViewHolder2(container, thumbnail, titleView, subtitleView)
    }
}
