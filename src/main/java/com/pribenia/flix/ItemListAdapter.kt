/*
 * Binds category names into list rows for four host screens, choosing the row layout and behaviour
 * from the viewType fixed at construction. Each getView branch casts the stored activity to its
 * host class and reads that host's state: the selected category, the content mode, count caches
 * and count functions. Rows therefore reflect that state only as of their last bind. Types 2 and
 * the default build the same title-and-badge row in code, while types 0 and 1 bind inflated
 * layouts. Styling is reset on every bind because convertView may carry settings from another
 * position.
 */
package com.pribenia.flix

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class ItemListAdapter : ArrayAdapter<Any> {
    /**
     * Tipos de seção:
     * 0 = categorias da AdultContentActivity
     * 1 = categorias da LiveActivity
     * 2 = categorias da Premium4UnifiedActivity
     * outros = categorias da VxCorePanelActivity
     */
    val viewType: Int
    /**
     * Held as the common base type; each getView branch casts it to the host class its viewType
     * names, so a mismatched pair throws ClassCastException on the first bind.
     */
    val activity: LocalizedActivity

    /**
     * Construtor principal, com a linha padrão simple_list_item_1.
     */
    constructor(activity: LocalizedActivity, list: ArrayList<Any>, type: Int) : super(
        activity, android.R.layout.simple_list_item_1, list
    ) {
        // Any type other than 0, 1 or 2 falls to the VxCorePanelActivity branch, and type 0 relies
        // on simple_list_item_1 inflating a bare TextView, which the cast in that branch needs.
        viewType = type
        this.activity = activity
    }

    /**
     * Always type 1; that branch of getView inflates and binds its row itself and takes labels
     * from the activity, so the list passed here mainly sets the row count, and positions past the
     * activity's categories show an empty label.
     */
    constructor(activity: LiveActivity, list: ArrayList<Any>) : super(
        activity, R.layout.activity_live3_category_item, R.id.tvCategoryName, list
    ) {
        viewType = 1
        this.activity = activity
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // viewType is fixed per adapter, so a recycled convertView handed back to this adapter was
        // produced by the same branch.
        when (viewType) {
            // ── Premium4UnifiedActivity ──────────────────────────────────────
            2 -> {
                val host = activity as Premium4UnifiedActivity
                // A recycled row is reused only if it is a LinearLayout; otherwise a fresh row is
                // built with title and badge under the ids text1 and text2, which the findViewById
                // calls below rely on in both cases.
                val container = (convertView as? LinearLayout) ?: LinearLayout(host).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // Padding and the 48 dp minimum height go through dpToPx, so the row keeps its
                    // physical size across screen densities.
                    setPadding(host.dpToPx(12), 0, host.dpToPx(10), 0)
                    minimumHeight = host.dpToPx(48)
                    clipToPadding = false
                    clipChildren = false

                    val title = TextView(host).apply {
                        id = android.R.id.text1
                        setTextColor(Color.WHITE)
                        textSize = 13.5f
                        setTypeface(typeface, Typeface.BOLD)
                        isSingleLine = true
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        marqueeRepeatLimit = -1
                        setHorizontallyScrolling(true)
                        includeFontPadding = false
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    // Zero width with weight 1 lets the title take all the space the badge leaves,
                    // so long names ellipsize instead of pushing the badge off the row.
                    addView(
                        title,
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1f
                        )
                    )

                    val badge = TextView(host).apply {
                        id = android.R.id.text2
                        setTextColor(0xCCFFFFFF.toInt())
                        textSize = 12f
                        setTypeface(typeface, Typeface.BOLD)
                        includeFontPadding = false
                        gravity = Gravity.CENTER
                        background = ContextCompat.getDrawable(host, R.drawable.bg_badge_success)
                        setPadding(host.dpToPx(8), 0, host.dpToPx(8), 0)
                    }
                    val badgeLp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        host.dpToPx(28)
                    ).apply {
                        marginStart = host.dpToPx(8)
                    }
                    addView(badge, badgeLp)
                }

                val title = container.findViewById<TextView>(android.R.id.text1)
                val badge = container.findViewById<TextView>(android.R.id.text2)
                // A null item becomes an empty label, which matches no prefix and falls through
                // unchanged.
                val label = getItem(position) as String? ?: ""

                // Remove os prefixos de seção do início do nome
                var cleanLabel = label.trim()
                // Prefixes are checked in list order, ignoring case, and more than one can be
                // removed: "Filmes | Kids | Ação" loses "Filmes |" and then "Kids |", leaving
                // "Ação", but "Kids | Filmes | X" keeps "Filmes | X" because "Kids |" is checked
                // last.
                for (prefix in listOf(
                    "Filmes |", "Filme |", "Movies |", "Movie |",
                    "Séries |", "Series |", "Serie |", "Shows |",
                    "Animes |", "Anime |", "Kids |"
                )) {
                    if (cleanLabel.startsWith(prefix, true)) {
                        cleanLabel = cleanLabel.substring(prefix.length).trim()
                    }
                }

                // If stripping leaves nothing, as with a label of just "Kids |", the original
                // label is shown instead of a blank title.
                title.text = cleanLabel.ifBlank { label }
                // These are reset on every bind because a recycled row may still carry the marquee
                // and selection set below for a previously focused item.
                title.setTextColor(Color.WHITE)
                title.isSingleLine = true
                title.maxLines = 1
                title.ellipsize = TextUtils.TruncateAt.END
                title.setHorizontallyScrolling(true)
                title.isSelected = false

                // Contagem por ordinal do modo de conteúdo; cache primeiro, cálculo depois
                val count = when {
                    // Counts show only in the rvModes list. A cached value is used as stored,
                    // while a computed one is floored at 0, so a label missing from the cache
                    // whose count function returns -1 still shows a badge of 0; any exception
                    // hides the badge.
                    parent.id != R.id.rvModes -> -1
                    else -> try {
                        when (host.contentMode.ordinal) {
                            2 ->
                                host.filmCategoryCounts[label] ?: host.countFilmCategory(label).coerceAtLeast(0)
                            3 ->
                                host.kidsCategoryCounts[label] ?: host.countKidsCategory(label).coerceAtLeast(0)
                            4 ->
                                host.doramaCategoryCounts[label] ?: host.countDoramaCategory(label).coerceAtLeast(0)
                            5 ->
                                host.animeCategoryCounts[label] ?: host.countAnimeCategory(label).coerceAtLeast(0)
                            6 ->
                                host.adultCategoryCounts[label] ?: host.countAdultCategory(label).coerceAtLeast(0)
                            else -> -1
                        }
                    } catch (e: Exception) {
                        -1
                    }
                }

                // Example: a cached count of 37 shows "37"; -1 from another parent or an unlisted
                // ordinal sets GONE, so the badge takes no space in the row.
                if (count >= 0) {
                    badge.visibility = View.VISIBLE
                    badge.text = count.toString()
                } else {
                    badge.visibility = View.GONE
                }

                // Activation marks the current choice using the raw label, not the stripped title:
                // in rvModes against the selected category of the current mode, in rvCats against
                // selectedCategory; any other parent leaves the row inactive.
                val isActive = when {
                    parent.id == R.id.rvModes -> when (host.contentMode.ordinal) {
                        2 -> label == host.selectedFilmCategory
                        3 -> label == host.selectedKidsCategory
                        4 -> label == host.selectedDoramaCategory
                        5 -> label == host.selectedAnimeCategory
                        6 -> label == host.selectedAdultCategory
                        else -> false
                    }
                    parent.id == R.id.rvCats -> label == host.selectedCategory
                    else -> false
                }
                container.isActivated = isActive
                // Selection is cleared on every bind so that only the focus check below turns it
                // back on for the marquee.
                container.isSelected = false

                container.setBackgroundResource(R.drawable.selectable_list_item)
                container.setOnFocusChangeListener(FocusStyleListener(5))

                // A row rebound while it holds focus would otherwise lose its scrolling text,
                // since the title itself is not focused and a TextView marquee needs it selected.
                if (container.hasFocus()) {
                    title.ellipsize = TextUtils.TruncateAt.MARQUEE
                    title.isSelected = true
                }

                return container
            }

            // ── AdultContentActivity ─────────────────────────────────────────
            0 -> {
                val adult = activity as AdultContentActivity
                // super.getView inflates or reuses the simple_list_item_1 TextView; the text is
                // set again here so a null item shows as empty.
                return super.getView(position, convertView, parent).apply {
                    val tv = this as TextView
                    tv.text = getItem(position) as String? ?: ""
                    tv.setTextColor(Color.WHITE)
                    tv.setTextSize(14f)
                    val pad = adult.dpToPx(14)
                    val vPad = adult.dpToPx(11)
                    tv.setPadding(pad, vPad, adult.dpToPx(10), vPad)
                    // The row takes the highlighted background when it is focused or its position
                    // is checked in categoryList, re-evaluated on each bind.
                    tv.background = adult.selectorBackground(tv.isFocused || adult.categoryList.isItemChecked(position))
                    tv.setOnFocusChangeListener(FocusStyleListener3(adult, position, 0))
                }
            }

            // ── LiveActivity ─────────────────────────────────────────────────
            1 -> {
                val row = convertView
                    ?: LayoutInflater.from(context).inflate(R.layout.activity_live3_category_item, parent, false)
                val name = row.findViewById<TextView>(R.id.tvCategoryName)
                val live = activity as LiveActivity
                // The label comes from the activity's category list by position, not from getItem,
                // and is also the key. Out of range, the label is "".
                val label = live.categories.getOrNull(position) ?: ""
                val key = label

                name.background = null
                name.text = label

                // Ícone à esquerda conforme o tipo da categoria (0 = sem ícone)
                val icon = when {
                    live.isTextOnlyCategory(key) -> 0
                    LiveActivity.isPinnedCategory(key) -> 2131231261
                    LiveActivity.isFeaturedCategory(key) -> 2131231260
                    LiveActivity.isSpecialCategory(key) -> 2131231262
                    else -> 2131231263
                }
                // Só troca o drawable quando o ícone mudou
                val currentIcon = name.getTag(R.id.tvCategoryName) as? Int
                if (currentIcon == null || currentIcon != icon) {
                    name.setTag(R.id.tvCategoryName, icon)
                    if (icon == 0) {
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        name.compoundDrawablePadding = 0
                    } else {
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                        name.compoundDrawablePadding = 16
                    }
                }

                // A row is highlighted for the stored selected position or while it holds focus,
                // so a recycled row picks up the right state on each bind.
                val highlighted = position == live.selectedCategoryPos || row.hasFocus()
                // Foreground and padding are set on every bind so that nothing from another
                // position's styling survives recycling.
                row.foreground = null
                row.setPadding(live.dpToPx(12), 0, live.dpToPx(12), 0)
                row.background = live.buildStatusBackground(highlighted)
                // The plain tag holds the position, separate from the keyed icon tag on the name
                // view.
                row.tag = position
                row.isFocusable = true
                // Both flags are set so the row can take focus with a D-pad and in touch mode,
                // which is what its focus listener reacts to.
                row.isFocusableInTouchMode = true
                row.setOnFocusChangeListener(LiveChannelFocusListener(name, row, live, position))
                return row
            }

            // ── VxCorePanelActivity ──────────────────────────────────────────
            else -> {
                val host = activity as VxCorePanelActivity

                // Built the same way as the type 2 row; a recycled LinearLayout is reused and any
                // other view is replaced.
                val container = (convertView as? LinearLayout) ?: LinearLayout(host).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(host.dpToPx(12), 0, host.dpToPx(10), 0)
                    minimumHeight = host.dpToPx(48)
                    clipToPadding = false
                    clipChildren = false

                    val title = TextView(host).apply {
                        id = android.R.id.text1
                        setTextColor(Color.WHITE)
                        textSize = 13.5f
                        setTypeface(typeface, Typeface.BOLD)
                        isSingleLine = true
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        marqueeRepeatLimit = -1
                        setHorizontallyScrolling(true)
                        includeFontPadding = false
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    addView(
                        title,
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1f
                        )
                    )

                    val badge = TextView(host).apply {
                        id = android.R.id.text2
                        setTextColor(0xCCFFFFFF.toInt())
                        textSize = 12f
                        setTypeface(typeface, Typeface.BOLD)
                        includeFontPadding = false
                        gravity = Gravity.CENTER
                        background = ContextCompat.getDrawable(host, R.drawable.bg_badge_success)
                        setPadding(host.dpToPx(8), 0, host.dpToPx(8), 0)
                    }
                    val badgeLp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        host.dpToPx(28)
                    ).apply {
                        marginStart = host.dpToPx(8)
                    }
                    addView(badge, badgeLp)
                }

                val title = container.findViewById<TextView>(android.R.id.text1)
                val badge = container.findViewById<TextView>(android.R.id.text2)
                val label = getItem(position) as String? ?: ""
                // The title shows getCategoryTitle's form of the label, while counts and
                // activation below still key on the raw label.
                val displayLabel = host.getCategoryTitle(label)

                title.text = displayLabel
                title.setTextColor(Color.WHITE)
                title.isSingleLine = true
                title.maxLines = 1
                title.ellipsize = TextUtils.TruncateAt.END
                title.setHorizontallyScrolling(true)
                title.isSelected = false

                // Contagem por ordinal da seção atual; cache primeiro, cálculo depois
                val count = when {
                    // Counts follow the type 2 rules but read currentSection2 and this host's own
                    // caches. For ordinal 2 the source depends on adultLoaded, and when it is
                    // loaded a label absent from adultLoadedCounts shows 0 rather than hiding the
                    // badge.
                    parent.id != R.id.rvModes -> -1
                    else -> {
                        try {
                            when (host.currentSection2.ordinal) {
                                2 -> {
                                    val loadedCount = if (host.adultLoaded) {
                                        host.adultLoadedCounts[label]
                                            ?: (host.adultLoadedCounts[label] ?: -1).coerceAtLeast(0)
                                    } else {
                                        host.movieShelfCounts[label] ?: host.countMovieCategory(label).coerceAtLeast(0)
                                    }
                                    loadedCount
                                }

                                3 ->
                                    host.pendingResult2[label] ?: host.countKidsCategory(label).coerceAtLeast(0)

                                4 ->
                                    host.cachedMovieState[label] ?: host.countAnimeCategory(label).coerceAtLeast(0)

                                5 ->
                                    host.kidsCountCache[label] ?: host.countSeriesCategory(label).coerceAtLeast(0)

                                6 ->
                                    host.adultCountCache[label] ?: host.countAdultCategory(label).coerceAtLeast(0)

                                else -> -1
                            }
                        } catch (e: Exception) {
                            -1
                        }
                    }
                }

                if (count >= 0) {
                    badge.visibility = View.VISIBLE
                    badge.text = count.toString()
                } else {
                    badge.visibility = View.GONE
                }

                val isActive = when {
                    // For ordinal 2 the label is compared with adultLabel or defaultCategory
                    // depending on adultLoaded, matching the count source chosen above; rvCats
                    // rows compare against searchQuery.
                    parent.id == R.id.rvModes -> when (host.currentSection2.ordinal) {
                        2 ->
                            label == if (host.adultLoaded) host.adultLabel else host.defaultCategory
                        3 -> label == host.lastQuery
                        4 -> label == host.animeQuery
                        5 -> label == host.defaultStatus
                        6 -> label == host.currentSection
                        else -> false
                    }
                    parent.id == R.id.rvCats -> label == host.searchQuery
                    else -> false
                }
                container.isActivated = isActive
                container.isSelected = false

                container.setBackgroundResource(R.drawable.selectable_list_item)
                container.setOnFocusChangeListener(FocusStyleListener(10))

                // As in type 2, the marquee restarts only on a row that already holds focus when
                // it is bound.
                if (container.hasFocus()) {
                    title.ellipsize = TextUtils.TruncateAt.MARQUEE
                    title.isSelected = true
                }

                return container
            }
        }
    }
}
