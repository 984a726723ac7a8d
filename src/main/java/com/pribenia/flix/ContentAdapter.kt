/*
 * Backs a RecyclerView in one of two fixed modes. Mode 0 shows a mixed football list of headers,
 * league standings, games and text notes, using four view types. Mode 1 shows series episode cards
 * whose list lives in an AsyncListDiffer, with stable ids built from season, episode and url. For
 * each position, getItemViewType picks the row type from the row's class, onCreateViewHolder
 * inflates and sizes the view, and onBindViewHolder fills it. In mode 1, list changes arrive
 * through the differ and are passed to the adapter's notify calls. Game rows derive a live status
 * and start time from a kickoff that the companion parses in São Paulo time.
 */
package com.pribenia.flix

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.UiActionHandler
import com.bumptech.glide.Glide
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Lambda

/**
 * Works in two modes fixed at construction: mode 0 binds a plain ArrayList of GameBase rows, mode
 * 1 binds episode cards held by the AsyncListDiffer. Every override casts items according to
 * mode, so the two must never disagree.
 */
class ContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only by the constructors, 0 for the list constructor and 1 for the episode constructor.
     * Every override branches on it, treating anything other than 0 as the episode mode.
     */
    val mode: Int
    /**
     * Typed as Any and holding either the caller's ArrayList or the AsyncListDiffer. The casts are
     * unchecked, so a mismatch with mode fails with ClassCastException on first use.
     */
    val items: Any
    /**
     * Declared as Lambda<*>, so both constructor arguments must be Lambda subclasses for these
     * assignments to compile.
     */
    val listener: Lambda<*>

    /**
     * The caller's list reference is stored without copying. Changes the caller makes to it show
     * up only after the caller notifies this adapter.
     */
    constructor(list: ArrayList<Any>, uiActionHandler: UiActionHandler) : super() {
        mode = 0
        items = list
        listener = uiActionHandler
    }

    /**
     * The differ starts empty. Episodes appear only after a list is submitted to the differ held
     * in items.
     */
    constructor(seriesDetailActivity: SeriesDetailsTask2) : super() {
        mode = 1
        // Forwards each insert, remove, move and change that the differ computes to this adapter's
        // notify methods. Mode 1 therefore needs no manual notify calls.
        val updateCallback = AdapterListUpdateCallback(this)
        // The diff runs on the two-thread pool that AsyncDifferConfig shares between all differs.
        val config = AsyncDifferConfig.Builder(episodeDiff).build()
        // The differ compares the old and new lists with episodeDiff off the main thread. It then
        // swaps currentList and dispatches the updates on the main thread.
        val differ = AsyncListDiffer(updateCallback, config)
        items = differ
        listener = seriesDetailActivity
        // Stable ids let RecyclerView keep holders and focus across differ updates; they rely on
        // getItemId below. RecyclerView.Adapter throws if this is called after an observer is
        // registered, so it must stay in the constructor.
        setHasStableIds(true)
    }

    /**
     * In mode 1 the count is 0 until the differ has applied its first submitted list.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> (items as ArrayList<*>).size
            else -> ((items as AsyncListDiffer<*>).currentList.size)
        }
    }

    /**
     * In mode 1 the season goes into bits 48-63, the episode number into bits 32-47 and the url
     * hash into bits 0-31. Season 1, episode 3 gives 0x0001_0003_xxxxxxxx. Negatives are clamped
     * to 0, values above 65535 keep only their low 16 bits, and the hash is masked so its sign
     * cannot spill into the upper fields.
     */
    override fun getItemId(position: Int): Long {
        // Only mode 1 builds ids. Mode 0 never enables stable ids, so it keeps the default.
        return when (mode) {
            1 -> {
                // Stable id built from season, episode number and episode url
                ((items as AsyncListDiffer<*>).currentList[position] as SeriesEpisodeCardModel).item.let {
                    ((it.season.toLong().coerceAtLeast(0L) and 0xFFFFL) shl 48) xor
                        ((it.episode.toLong().coerceAtLeast(0L) and 0xFFFFL) shl 32) xor
                        (it.url.hashCode().toLong() and 0xFFFFFFFFL)
                }
            }

            else -> {
                // The default implementation returns RecyclerView.NO_ID for every position.
                super.getItemId(position)
            }
        }
    }

    /**
     * Mode 1 returns the default type 0 for every position, so onCreateViewHolder builds one card
     * layout there regardless of i.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            // These view types 0-3 must match the layouts and holders chosen in
            // onCreateViewHolder. Changing one side alone breaks the holder casts in
            // onBindViewHolder.
            0 -> when ((items as ArrayList<*>)[position] as GameBase) {
                is HeaderItem -> 0
                is StandingData -> 1
                is GameItem -> 2
                is TextMessage -> 3
                else -> throw NoWhenBranchMatchedException()
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * The row's runtime class picks the holder cast. The holder must have been created for the
     * matching view type, or the cast throws.
     */
    override fun onBindViewHolder(
        itemViewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (mode) {
            0 -> {
                // Rows are read by position. If the caller changed the list without notifying the
                // adapter, the index can go out of bounds.
                val item = (items as ArrayList<*>)[position] as GameBase
                val viewHolder = itemViewHolder
                when (item) {
                    is HeaderItem -> {
                        val holder = viewHolder as TextViewHolder2
                        val text = item.title
                        (holder.textView).apply {
                            setText(text)
                            // Unit 2 is TypedValue.COMPLEX_UNIT_SP and -1 is opaque white as an
                            // ARGB int, so headers are 20sp white text.
                            setTextSize(2, 20.0f)
                            setTextColor(-1)
                        }
                    }
                    is StandingData -> {
                        val holder = viewHolder as ProgramViewHolder
                        // The holder's view names do not describe what they receive. This mapping
                        // alone decides which standings field lands in which column.
                        val standing = item.item
                        (holder.titleView).text = standing.team
                        (holder.subtitleView).text = standing.position
                        (holder.timeView).text = standing.played
                        (holder.progressLabel).text = standing.wins
                        (holder.categoryView).text = standing.draws
                        (holder.durationView).text = standing.losses
                        (holder.badgeView).text = standing.goalDiff
                        (holder.statusView).text = standing.points
                        // The favourite team (prefs football_game_settings) is drawn bold in the accent colour.
                        val favorite = CompetitionFilter.normalizeName(CompetitionFilter.loadFilterSettings(holder.itemView.context).favoriteTeam)
                        // Both sides are normalized before comparing. A blank favourite highlights
                        // nothing, which stops a blank team name from matching.
                        val isFavorite = favorite.isNotBlank() && CompetitionFilter.normalizeName(standing.team) == favorite
                        // Colour and typeface are set in both branches because holders are
                        // recycled. Setting only the favourite case would leave bold accent text
                        // on whatever row reuses the view.
                        holder.titleView.setTextColor(if (isFavorite) ThemeUtils.getAccentColor(holder.itemView.context) else Color.WHITE)
                        holder.titleView.setTypeface(null, if (isFavorite) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
                        // dontAnimate skips Glide's transition, so recycled rows show the new
                        // badge at once. Glide also replaces any earlier request on the same
                        // ImageView.
                        Glide.with(holder.itemView.context).load(standing.badge).dontAnimate().into(holder.logoView)
                    }
                    is GameItem -> {
                        val holder = viewHolder as ContentViewHolder
                        val gameItem = item.item
                        // A blank league falls back to the generic label below.
                        var resolvedCompetition = gameItem.league
                        if (resolvedCompetition.isBlank()) {
                            resolvedCompetition = "Futebol"
                        }
                        with(holder.titleView) {
                            text = resolvedCompetition
                            setTextColor(-1)
                        }
                        // Derive the live status from the minutes elapsed since kickoff.
                        // Before kickoff the status stays blank; without a parseable
                        // kickoff the item's own status is used instead.
                        val kickoffMillis = parseKickoffMillis(gameItem)
                        // Example with kickoff at 20:00: at 20:30, 30 minutes gives "1º tempo
                        // 31'"; at 20:50, 50 gives "Intervalo"; at 21:10, 70 gives "2º tempo 11'";
                        // at 21:45, 105 gives "Encerrado".
                        val liveStatus = if (kickoffMillis != null) {
                            val kickoff = kickoffMillis
                            val now = System.currentTimeMillis()
                            if (now >= kickoff) {
                                val elapsedMs = now - kickoff
                                // Integer division truncates, so the first 59 seconds count as
                                // minute 0, which is shown as 1'.
                                val totalMinutesElapsed = (elapsedMs / 60000L).toInt().coerceAtLeast(0)
                                when {
                                    totalMinutesElapsed < 45 -> {
                                        val minute = totalMinutesElapsed + 1
                                        "Ao vivo • 1º tempo ${minute}'"
                                    }
                                    // The interval is a fixed 15-minute window, whatever the real
                                    // match clock says.
                                    totalMinutesElapsed in 45..59 -> "Ao vivo • Intervalo"
                                    totalMinutesElapsed < 105 -> {
                                        // The second-half counter reads 1' at minute 60 and 45' at
                                        // minute 104.
                                        val minute = totalMinutesElapsed - 59
                                        "Ao vivo • 2º tempo ${minute}'"
                                    }
                                    else -> "Encerrado"
                                }
                            } else {
                                // Not started yet: leave status empty so the start
                                // time can be shown instead.
                                ""
                            }
                        } else {
                            // No parseable kickoff: use the item's status when it's
                            // meaningful, otherwise leave it blank.
                            val rawStatus = gameItem.status
                            // Blank and case-insensitive "Agendado" are treated as no status, so
                            // the start time stands alone.
                            val looksLikeAgendado = rawStatus.isBlank() || rawStatus.equals("Agendado", ignoreCase = true)
                            if (looksLikeAgendado) {
                                ""
                            } else {
                                rawStatus
                            }
                        }

                        // Format the start time as "dd/MM • HH:mm". If that fails, fall back
                        // to the raw date and time values; if those are empty too, show
                        // 'Horário indisponível'.
                        val startMillis = parseKickoffMillis(gameItem)
                        // The kickoff is parsed a second time with the same input, so it gives the
                        // same result as above.
                        val startTimeForDisplay = if (startMillis != null) {
                            try {
                                // A new formatter is built on every bind. It uses the same zone as
                                // parseKickoffMillis, so the displayed time matches the source's
                                // local time.
                                val out = SimpleDateFormat("dd/MM • HH:mm", Locale("pt", "BR"))
                                out.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                                out.format(Date(startMillis))
                            } catch (e: Exception) {
                                // Unlike the branch below, this fallback does not substitute the
                                // unavailable label and can end up empty.
                                listOf(gameItem.date, gameItem.time).filter { !it.isBlank() }.joinToString(" • ")
                            }
                        } else {
                            val fallback = listOf(gameItem.date, gameItem.time).filter { !it.isBlank() }.joinToString(" • ")
                            // For example, a non-blank date with a blank time shows just the date,
                            // and both blank show the placeholder.
                            if (fallback.isBlank()) "Horário indisponível" else fallback
                        }
                        // Combine start time and status into one subtitle.
                        val combined = listOf(startTimeForDisplay, liveStatus).filter { !it.isBlank() }.joinToString(" • ")
                        with(holder.subtitleView) {
                            text = combined
                            // Only live statuses get the green colour; "Encerrado" and raw
                            // statuses stay grey. The colour is set on every bind so recycled rows
                            // reset.
                            setTextColor(Color.parseColor(if (liveStatus.startsWith("Ao vivo", ignoreCase = true)) "#7CFFB2" else "#D6D6D6"))
                        }
                        with(holder.durationView) {
                            text = gameItem.homeTeam
                        }
                        with(holder.ratingView) {
                            text = gameItem.awayTeam
                        }
                        // Show the score when both sides have one, otherwise "vs".
                        val prominent = if (gameItem.homeScore.isBlank() || gameItem.awayScore.isBlank()) "vs" else "${gameItem.homeScore} x ${gameItem.awayScore}"
                        with(holder.genreView) {
                            text = prominent
                        }
                        val channel = if (gameItem.channel.isBlank()) "Sem canal informado" else gameItem.channel
                        with(holder.yearView) {
                            text = channel
                        }
                        with(holder.itemView) {
                            // A new listener is made on every bind, capturing this row's game, so
                            // a recycled view never acts on the previous game. The 4 is passed
                            // through unchanged.
                            setOnClickListener(ItemActionClickListener(this@ContentAdapter, gameItem, 4))
                            // The touch listener is also replaced on each bind.
                            setOnTouchListener(TouchListener(0))
                        }
                        Glide.with(holder.itemView.context)
                            .load(gameItem.homeLogo)
                            .dontAnimate()
                            .into(holder.posterImage)
                        Glide.with(holder.itemView.context)
                            .load(gameItem.awayLogo)
                            .dontAnimate()
                            .into(holder.badgeImage)

                        val remoteLogoUrl = gameItem.channelLogo

                        // Visibility is set in both branches because a recycled holder keeps the
                        // state of the row it showed before.
                        if (remoteLogoUrl.isBlank()) {
                            holder.favoriteIcon.visibility = View.GONE
                        } else {
                            holder.favoriteIcon.visibility = View.VISIBLE
                            Glide.with(holder.itemView.context)
                                .load(remoteLogoUrl)
                                .dontAnimate()
                                .into(holder.favoriteIcon)
                        }
                    }
                    is TextMessage -> {
                        // Message rows come from view type 3, which onCreateViewHolder makes
                        // non-focusable with no background.
                        val holder = viewHolder as TitleViewHolder
                        val text2 = item.text
                        with(holder.titleView) {
                            text = text2
                            setTextColor(Color.parseColor("#D7D7D7"))
                        }
                    }
                }
            }
            else -> {
                // Every row in this mode is an episode card, so no type dispatch is needed.
                val holder = itemViewHolder as MediaItemViewHolder
                val mediaItem = (items as AsyncListDiffer<*>).currentList[position] as SeriesEpisodeCardModel
                val episode = mediaItem.item
                val episodeNumber = episode.episode
                val subtitle = "Episódio $episodeNumber"
                holder.subtitleText.text = subtitle
                // A blank or whitespace-only title falls back to a code, such as season 1 episode
                // 3 giving "T01 • E03". padStart never truncates, so three-digit numbers stay
                // whole.
                val resolvedTitle = episode.title.trim().let {
                    if (it.isBlank()) null else it
                } ?: "T${episode.season.toString().padStart(2, '0')} • E${episodeNumber.toString().padStart(2, '0')}"
                holder.titleText.text = resolvedTitle
                // The thumbnail is reset to the same drawable on every bind; no remote image is
                // loaded for episodes.
                holder.thumbnail.setImageResource(2131231312)
                val watched = mediaItem.watched
                // watched wins over continueWatching when both are set.
                with(holder.timeText) {
                    if (watched) {
                        visibility = View.VISIBLE
                        text = "✓ Assistido"
                        setTextColor(-1)
                        setBackgroundResource(2131230831)
                    } else if (mediaItem.continueWatching) {
                        visibility = View.VISIBLE
                        text = "Continuar"
                        setTextColor(-1)
                        setBackgroundResource(2131230831)
                    } else {
                        visibility = View.GONE
                        // The text is cleared as well as hidden, so no stale label survives
                        // recycling.
                        text = ""
                    }
                }
                // Watched episodes force a full bar. Otherwise the percent is clamped, so 130
                // becomes 100 and -5 becomes 0, which hides the bar.
                val progress = if (watched) {
                    100
                } else {
                    mediaItem.progressPercent.coerceIn(0, 100)
                }
                with(holder.progressBar) {
                    if (progress > 0) {
                        visibility = View.VISIBLE
                        setProgress(progress)
                        // Leaves the with block early, so the hiding code below runs only when
                        // progress is 0.
                        return@with
                    }
                    visibility = View.GONE
                    setProgress(0)
                }
            }
        }
    }

    /**
     * In mode 0, i is the view type from getItemViewType and picks both the layout and the holder
     * class. Mode 1 ignores i.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int,
    ): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                // Any type other than 0, 1 or 2, including 3, gets the last layout.
                val inflate = LayoutInflater.from(viewGroup.context).inflate(
                    when (i) {
                        0 -> 2131624036
                        1 -> 2131624035
                        2 -> 2131624037
                        else -> 2131624038
                    },
                    viewGroup,
                    false,
                )
                val context = inflate.context
                // Phones and small screens (not TV, smallest width under 700dp) get tighter spacing
                val isCompact = (context.resources.configuration.uiMode and 15) != 4 && context.resources.configuration.smallestScreenWidthDp < 700
                // At density 2.0, compact rows get 8dp (16px). Otherwise game rows get 14dp (28px)
                // and the other types get 16dp (32px).
                val horizontalPadding = dpToPx(
                    context,
                    if (isCompact) 8 else if (i == 2) 14 else 16,
                )
                val topSpacing = dpToPx(
                    context,
                    if (i == 2) 6 else 8,
                )
                val bottomSpacing = dpToPx(
                    context,
                    when (i) {
                        0, 2 -> 6
                        3 -> 10
                        else -> 8
                    },
                )
                // Inflating with the RecyclerView as parent gives RecyclerView.LayoutParams, a
                // MarginLayoutParams subclass, so the cast holds. Reassigning the params makes the
                // view pick up the new margins.
                with(inflate.layoutParams as ViewGroup.MarginLayoutParams) {
                    leftMargin = 0
                    rightMargin = 0
                    topMargin = topSpacing
                    bottomMargin = bottomSpacing
                    inflate.layoutParams = this
                }
                // Every type gets the same 10dp vertical padding; only the horizontal padding
                // varies.
                inflate.setPadding(
                    horizontalPadding,
                    dpToPx(context, 10),
                    horizontalPadding,
                    dpToPx(context, 10),
                )
                // Standings rows get a 72dp minimum height, and game rows get 64dp when compact or
                // 76dp otherwise. Other types keep their layout's own minimum.
                if (i == 1) {
                    inflate.minimumHeight = dpToPx(context, 72)
                } else if (i == 2) {
                    inflate.minimumHeight = dpToPx(context, if (isCompact) 64 else 76)
                }
                // Headers and messages cannot take focus, so D-pad navigation skips them and only
                // standings and game rows get the focus frame.
                if (i == 0 || i == 3) {
                    inflate.isFocusable = false
                    inflate.isFocusableInTouchMode = false
                    inflate.background = null
                } else {
                    inflate.isFocusable = true
                    inflate.isFocusableInTouchMode = true
                    // setStroke widths are in pixels, not dp, so the 2px and 4px borders look
                    // thinner on dense screens.
                    val shape_focus = GradientDrawable().apply {
                        cornerRadius = dpToPx(inflate.context, 16).toFloat()
                        setColor(Color.parseColor("#1C111111"))
                        setStroke(2, Color.argb(40, 255, 255, 255))
                    }
                    val shape_focused = GradientDrawable().apply {
                        cornerRadius = dpToPx(inflate.context, 16).toFloat()
                        setColor(Color.parseColor("#26181818"))
                        setStroke(4, -1)
                    }
                    inflate.background = shape_focus
                    // Each inflated view gets its own pair of GradientDrawable instances, so
                    // changing one row's background never touches another row's.
                    inflate.onFocusChangeListener = FocusStyleListener4(shape_focused, shape_focus, 2)
                }
                return when (i) {
                    // A type 0 layout must have a TextView as its root, or this cast throws.
                    0 -> TextViewHolder2(inflate as TextView)
                    1 -> ProgramViewHolder(inflate)
                    2 -> ContentViewHolder(inflate)
                    else -> TitleViewHolder(inflate)
                }
            }
            else -> {
                // The card size is chosen from the screen size in dp, not from the RecyclerView's
                // own width.
                val view = LayoutInflater.from(viewGroup.context).inflate(2131624060, viewGroup, false)
                val resources = viewGroup.resources
                // Density is clamped to at least 1. On screens below that, the dp fallback and
                // scaleNotBelow behave as if density were 1.
                val density = resources.displayMetrics.density.coerceAtLeast(1.0f)
                // Configuration dp is used when positive; otherwise it is derived from pixels, so
                // 1920px at density 2.0 gives 960dp.
                val width = (resources.configuration.screenWidthDp.takeIf { it > 0 } ?: (resources.displayMetrics.widthPixels / density).toInt())
                val height = (resources.configuration.screenHeightDp.takeIf { it > 0 } ?: (resources.displayMetrics.heightPixels / density).toInt())
                // Three size tiers follow: compact below 640x520dp, medium below 1050x700dp, and
                // large otherwise. For example, 960x540dp is medium because 960 < 1050, giving a
                // 148x122dp card.
                val compact = width < 640 || height < 520
                val cardParams = RecyclerView.LayoutParams(
                    scaleNotBelow(
                        when {
                            compact -> 132
                            width < 1050 || height < 700 -> 148
                            else -> 166
                        },
                        density,
                    ),
                    scaleNotBelow(
                        when {
                            compact -> 106
                            width < 1050 || height < 700 -> 122
                            else -> 138
                        },
                        density,
                    ),
                )
                // Only the top, end and bottom margins are set; the start margin stays at its
                // default of 0.
                cardParams.topMargin = scaleNotBelow(
                    3,
                    density,
                )
                cardParams.marginEnd = scaleNotBelow(
                    if (width < 1050 || height < 700) 8 else 12,
                    density,
                )
                cardParams.bottomMargin = scaleNotBelow(
                    5,
                    density,
                )
                // Each child below is looked up by id and skipped if absent. Sizes apply only when
                // the view exists and, where read, has layout params.
                view.layoutParams = cardParams
                (view.findViewById<LinearLayout?>(2131427660))?.setPadding(
                    scaleNotBelow(
                        if (compact) 8 else 12,
                        density,
                    ),
                    scaleNotBelow(
                        when {
                            compact -> 7
                            width < 1050 || height < 700 -> 9
                            else -> 13
                        },
                        density,
                    ),
                    scaleNotBelow(
                        if (compact) 8 else 12,
                        density,
                    ),
                    scaleNotBelow(
                        if (compact) 6 else 10,
                        density,
                    ),
                )
                (view.findViewById<FrameLayout?>(2131427661))?.let { frame ->
                    val layoutParams = frame.layoutParams
                    if (layoutParams != null) {
                        // For example, a medium card at density 2.0 gives a 96px square frame.
                        val frameSize = scaleNotBelow(
                            when {
                                compact -> 38
                                width < 1050 || height < 700 -> 48
                                else -> 58
                            },
                            density,
                        )
                        layoutParams.height = frameSize
                        layoutParams.width = frameSize
                        // The params are reassigned to the same view so the new size triggers a
                        // layout pass.
                        view.findViewById<FrameLayout?>(2131427661)?.layoutParams = layoutParams
                    }
                }
                (view.findViewById<ImageView?>(2131427803))?.let { image ->
                    val layoutParams = image.layoutParams
                    if (layoutParams != null) {
                        val iconSize = scaleNotBelow(
                            when {
                                compact -> 19
                                width < 1050 || height < 700 -> 24
                                else -> 28
                            },
                            density,
                        )
                        layoutParams.height = iconSize
                        layoutParams.width = iconSize
                        view.findViewById<ImageView?>(2131427803)?.layoutParams = layoutParams
                    }
                }
                (view.findViewById<TextView?>(2131428297))?.let { title ->
                    title.setTextSize(
                        when {
                            // The one-argument setTextSize uses sp, so these sizes follow the
                            // user's font scale.
                            compact -> 10.5f
                            width < 1050 || height < 700 -> 12.0f
                            else -> 13.0f
                        },
                    )
                    // The safe cast skips only the margin when the params are not
                    // MarginLayoutParams; the text size above still applies.
                    val layoutParams = title.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.let {
                        it.topMargin = scaleNotBelow(
                            when {
                                compact -> 5
                                width < 1050 || height < 700 -> 7
                                else -> 10
                            },
                            density,
                        )
                        title.layoutParams = it
                    }
                }
                (view.findViewById<TextView?>(2131428296))?.setTextSize(
                    when {
                        compact -> 8.5f
                        width < 1050 || height < 700 -> 9.5f
                        else -> 10.5f
                    },
                )
                (view.findViewById<TextView?>(2131428295))?.let { label ->
                    label.setTextSize(
                        if (width < 1050 || height < 700) 8.0f else 9.0f,
                    )
                    val layoutParams = label.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.let {
                        it.topMargin = scaleNotBelow(
                            5,
                            density,
                        )
                        it.marginEnd = scaleNotBelow(
                            5,
                            density,
                        )
                        label.layoutParams = it
                    }
                }
                // The holder receives the adapter itself along with the inflated card.
                return MediaItemViewHolder(this, view)
            }
        }
    }

    companion object {
        // Episode cards are the same item when their season, episode and url key matches.
        private val episodeDiff = object : DiffUtil.ItemCallback<SeriesEpisodeCardModel>() {
            // Identity is decided by key(). A card whose key stays the same across lists is
            // treated as the same item, which also moves rather than rebinds it.
            override fun areItemsTheSame(
                oldItem: SeriesEpisodeCardModel,
                newItem: SeriesEpisodeCardModel,
            ): Boolean = oldItem.key() == newItem.key()

            // Content equality uses SeriesEpisodeCardModel's equals. A false result makes the
            // differ send a change, so the card rebinds with its new progress or watched state.
            override fun areContentsTheSame(
                oldItem: SeriesEpisodeCardModel,
                newItem: SeriesEpisodeCardModel,
            ): Boolean = oldItem == newItem
        }

        // Scales a dp value by the density, never returning less than the value itself
        @JvmStatic
        fun scaleNotBelow(value: Int, density: Float): Int {
            // The result truncates toward zero and never drops below the input. For example, 8 at
            // density 0.75 gives 6, so 8 is returned; 8 at density 2.0 gives 16.
            val scaled = (value * density).toInt()
            return if (scaled >= value) scaled else value
        }

        @JvmStatic
        fun dpToPx(context: Context, value: Int): Int {
            // This has no floor: 1dp at density 0.75 truncates to 0px.
            return (value * context.resources.displayMetrics.density).toInt()
        }

        @JvmStatic
        fun parseKickoffMillis(game: GameItem2): Long? {
            // The outer catch turns any failure while reading or trimming the fields into null.
            return try {
                val date = game.date.trim()
                // A blank time becomes midnight, so a date without a time still parses.
                val time = game.time.trim().let {
                    if (it.isBlank()) {
                        "00:00"
                    } else {
                        it
                    }
                }
                // The patterns are tried in order and the first successful parse wins. A day-first
                // slash date fails the first pattern and matches the second.
                // DateFormat.parse(String) reads from the start and ignores trailing text.
                listOf(
                    "yyyy-MM-dd HH:mm",
                    "dd/MM/yyyy HH:mm",
                    "yyyy/MM/dd HH:mm",
                    "dd-MM-yyyy HH:mm",
                ).firstNotNullOfOrNull { pattern ->
                    try {
                        SimpleDateFormat(pattern, Locale("pt", "BR")).apply {
                            // Non-lenient parsing rejects out-of-range fields such as month 13.
                            // The zone makes the result the epoch millis of that São Paulo local
                            // time.
                            timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                            isLenient = false
                        }.parse("$date $time")?.time
                    } catch (e: Exception) {
                        // A failed pattern yields null, so the next one is tried. If all four
                        // fail, the function returns null.
                        null
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
