/*
 * Adapts a list of live channel items into rows that show a cleaned, upper-cased name, a logo
 * loaded through Glide, and a current-program line with a progress bar taken from cached or
 * freshly loaded EPG data. getView binds each row and records the parent ListView. Selection and
 * query highlighting live in selectedPosition, highlightedPosition and lastQuery. When these
 * change, refreshVisibleItems restyles only the rows on screen; if it restyles none, a single
 * AdapterRefreshRunnable is posted instead, guarded by refreshPending. setChannels swaps the
 * backing list and calls notifyDataSetChanged only when the size or some item field differs.
 */
package com.pribenia.flix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;

public final class ChannelListAdapter3 extends ArrayAdapter {
    public static final int DEFAULT_ZERO = 0;

    /**
     * Set just before an AdapterRefreshRunnable is posted, so that while it stays true, further
     * selection or query changes post no second one.
     */
    public boolean refreshPending;
    /**
     * Taken from getView's parent. It stays null until the first row is bound, and until then
     * refreshVisibleItems returns false at once.
     */
    public ListView listView;
    /**
     * Makes sure initRunnable is posted only once, from the first getView call.
     */
    public boolean initialized;
    /**
     * The backing list, held as Object and cast to List at each use. setChannels replaces it,
     * while the list held by the ArrayAdapter superclass stays the one given to the constructor;
     * getCount, getItem and getItemId read only this field.
     */
    public Object items;
    public final LiveActivityProvider selectListener;
    public final LiveActivityProvider longPressListener;
    public final Handler handler;
    /**
     * Trimmed url last passed to updateSelection. Every row whose trimmed url equals it is styled
     * as highlighted.
     */
    public String lastQuery;
    public int selectedPosition;
    /**
     * Index of the first item whose trimmed url equals lastQuery, or -1 when there is none.
     */
    public int highlightedPosition;
    public final int iconSize;
    public final ProgressPoller initRunnable;
    public final RequestOptions imageOptions;
    // Lazily built row backgrounds and the shared EPG progress drawable
    public final Object normalBackground;
    public final Object selectedBackground;
    public final Object highlightedBackground;
    public final Object selectedHighlightedBackground;
    public final Object progressDrawable;

    public ChannelListAdapter3(LiveActivity activity, ArrayList items, LiveActivityProvider selectListener,
            LiveActivityProvider longPressListener) {
        super(activity, 0, items);
        this.items = items;
        this.selectListener = selectListener;
        this.longPressListener = longPressListener;
        this.handler = new Handler(Looper.getMainLooper());
        this.lastQuery = "";
        this.selectedPosition = -1;
        this.highlightedPosition = -1;
        // Converts 46 dp to pixels and keeps it at least 1; for example, a density of 2.0 gives
        // 92, which is used for both Glide override dimensions.
        int roundToInt = MathKt.roundToInt(getContext().getResources().getDisplayMetrics().density * 46.0F);
        this.iconSize = roundToInt < 1 ? 1 : roundToInt;
        this.initRunnable = new ProgressPoller(this, 12);
        // One options object shared by every logo request: the placeholder is shown while loading
        // and on error, the image is scaled to fit inside, no animation is used, disk caching is
        // automatic, and corners are rounded with an 18 px radius.
        this.imageOptions = (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions()
                .placeholder(R.drawable.placeholder_poster)).error(R.drawable.placeholder_poster)).centerInside()).dontAnimate()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .transform(new RoundedCorners(18));
        // NONE mode adds no synchronization, so these lazy values must only be read from one
        // thread; getView and the handler's posts both run on the main thread.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;
        this.normalBackground = LazyKt.lazy(mode, new LazyValueTask(this, 1));
        this.selectedBackground = LazyKt.lazy(mode, new LazyValueTask(this, 4));
        this.highlightedBackground = LazyKt.lazy(mode, new LazyValueTask(this, 2));
        this.selectedHighlightedBackground = LazyKt.lazy(mode, new LazyValueTask(this, 3));
        this.progressDrawable = LazyKt.lazy(mode, new LazyValueTask(this, 0));
    }

    /**
     * Builds a chip background that counts as active when either flag is true, using the theme's
     * button opacity and the theme's button colour, with #9E9E9E as the fallback passed to
     * parseColorOr.
     */
    public static final GradientDrawable createItemBackground(ChannelListAdapter3 adapter, boolean z, boolean z2) {
        Context context = adapter.getContext();
        boolean active = z || z2;
        Palette theme = ThemeUtils.loadTheme(adapter.getContext());
        Integer color = ThemeUtils.parseColorOr(ThemeUtils.loadTheme(adapter.getContext()).buttonHex, "#9E9E9E");
        return ThemeUtils.buildChipBackground(context, active, 14, 1, 2, theme.buttonOpacityPercent, 0.0F, null,
                color, 192);
    }

    /**
     * Fills a row's EPG text and bar from an entry, but only while the row is still bound to
     * stream id i. A recycled row that now shows another channel therefore ignores results for its
     * old one.
     */
    public final void bindProgramInfo(ViewHolder viewHolder, EpgEntry epgEntry, int i) {
        if (viewHolder.boundStreamId != i) {
            return;
        }
        String currentProgram = epgEntry.currentProgram;
        String title;
        if (currentProgram != null) {
            title = StringsKt.trim((CharSequence) currentProgram).toString();
        } else {
            title = null;
        }
        if (title == null) {
            title = "";
        }
        // A null or whitespace-only program title hides both the text and the bar instead of
        // showing an empty line.
        if (StringsKt.isBlank(title)) {
            hideProgramInfo(viewHolder);
            return;
        }
        TextView nowText = viewHolder.epgNowText;
        if (nowText != null) {
            nowText.setTextSize(13.0F);
            nowText.setMaxLines(1);
            nowText.setEllipsize(TextUtils.TruncateAt.END);
            nowText.setTextColor(Color.parseColor("#D0FFFFFF"));
            // The text is "start • title" when a start time exists; for example, start "20:00" and
            // title "News" give "20:00 • News", and a blank start gives just "News".
            StringBuilder builder = new StringBuilder();
            String currentStart = epgEntry.currentStart;
            if (!StringsKt.isBlank(currentStart)) {
                builder.append(currentStart);
                builder.append(" \u2022 ");
            }
            String text = builder.append(title).toString();
            nowText.setText(text);
            nowText.setVisibility(0);
        }
        ProgressBar epgProgress = viewHolder.epgProgress;
        if (epgProgress != null) {
            // The drawable is installed only once per bar. Drawables created from one constant
            // state share that state, so mutate gives each bar its own copy and its level doesn't
            // move the bars of other rows.
            if (epgProgress.getProgressDrawable() == null) {
                // Use a mutable copy of the shared drawable, or the shared one if it can't be copied
                Object lazyDrawable = this.progressDrawable;
                Drawable.ConstantState constantState = ((LayerDrawable) ((Lazy) lazyDrawable).getValue())
                        .getConstantState();
                Drawable drawable;
                Drawable mutated;
                if (constantState == null || (drawable = constantState.newDrawable()) == null
                        || (mutated = drawable.mutate()) == null) {
                    mutated = (LayerDrawable) ((Lazy) lazyDrawable).getValue();
                }
                epgProgress.setProgressDrawable(mutated);
            }
            epgProgress.setMax(1000);
            // The EPG progress is treated as a fraction, scaled to 0 to 1000 and clamped; for
            // example, 0.4567 becomes 457, and values below 0 or above 1 stick to the ends.
            epgProgress.setProgress(RangesKt.coerceIn(MathKt.roundToInt(EpgManager.epgProgress(epgEntry) * 1000.0F), 0, 1000));
            epgProgress.setVisibility(0);
        }
    }

    /**
     * Picks one of four lazy backgrounds. The row counts as selected when i equals
     * selectedPosition or the ListView's own selected position. It counts as highlighted when i
     * equals highlightedPosition or the item's trimmed url equals lastQuery, so every item with a
     * matching url is highlighted, not just the first.
     */
    public final void applySelectionStyle(View view, TextView textView, int i, LiveItem liveItem) {
        ListView listView = this.listView;
        int selectedPosition = this.selectedPosition;
        boolean selected;
        if (i != selectedPosition && (listView == null || i != listView.getSelectedItemPosition())) {
            selected = false;
        } else {
            selected = true;
        }
        boolean highlighted = true;
        if (i != this.highlightedPosition
                && !Intrinsics.areEqual(StringsKt.trim((CharSequence) liveItem.url).toString(), this.lastQuery)) {
            highlighted = false;
        }
        view.setSelected(selected);
        view.setActivated(selected);
        // Alpha and scale are reset to 1 so that a row reused from another position always starts
        // at its normal size and opacity.
        view.setAlpha(1.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        view.setBackground(selected && highlighted
                ? (GradientDrawable) ((Lazy) this.selectedHighlightedBackground).getValue()
                : selected ? (GradientDrawable) ((Lazy) this.selectedBackground).getValue()
                : highlighted ? (GradientDrawable) ((Lazy) this.highlightedBackground).getValue()
                : (GradientDrawable) ((Lazy) this.normalBackground).getValue());
        textView.setSelected(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Linear scan that returns the index of the first item whose trimmed url equals str, or -1 for
     * a blank str or no match. str is compared exactly as given, so callers pass already-trimmed
     * text.
     */
    public final int indexOfChannel(String str) {
        if (StringsKt.isBlank(str)) {
            return -1;
        }
        int i = 0;
        for (Object item : (List) this.items) {
            if (Intrinsics.areEqual(StringsKt.trim((CharSequence) ((LiveItem) item).url).toString(), str)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Restyles the rows for the given positions in place and returns true if at least one was
     * restyled. It returns false when there is no ListView, the list is in a layout pass, nothing
     * is visible, or no given position is on screen; callers then post a full refresh.
     */
    public final boolean refreshVisibleItems(int... iArr) {
        ListView listView = this.listView;
        boolean z = false;
        if (listView == null) {
            return false;
        }
        boolean inLayout;
        if (listView != null) {
            try {
                // If isInLayout throws, the list is treated as not in layout and the restyle goes
                // ahead.
                inLayout = listView.isInLayout();
            } catch (Exception unused) {
                inLayout = false;
            }
        } else {
            inLayout = false;
        }
        if (inLayout) {
            return false;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (firstVisiblePosition != -1 && lastVisiblePosition >= firstVisiblePosition) {
            Iterator iterator = ArraysKt.toList(iArr).iterator();
            while (iterator.hasNext()) {
                int intValue = ((Number) iterator.next()).intValue();
                // Positions such as -1 fall outside the visible range and are skipped. The child
                // index is relative to the first visible row; for example, with first visible 10,
                // position 12 maps to child 2.
                if (firstVisiblePosition <= intValue && intValue <= lastVisiblePosition) {
                    View childAt = listView.getChildAt(intValue - firstVisiblePosition);
                    if (childAt == null) {
                        continue;
                    }
                    Object tag = childAt.getTag();
                    ViewHolder viewHolder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
                    if (viewHolder == null) {
                        continue;
                    }
                    LiveItem liveItem = (LiveItem) CollectionsKt.getOrNull((List) this.items, intValue);
                    if (liveItem == null) {
                        continue;
                    }
                    applySelectionStyle(viewHolder.root, viewHolder.text, intValue, liveItem);
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * Clears and hides the program line and resets the bar to 0 and hides it. The bar still
     * receives its own drawable here, so it is set up before bindProgramInfo ever uses it.
     */
    public final void hideProgramInfo(ViewHolder viewHolder) {
        TextView nowText = viewHolder.epgNowText;
        if (nowText != null) {
            nowText.setText("");
            nowText.setVisibility(8);
        }
        ProgressBar epgProgress = viewHolder.epgProgress;
        if (epgProgress != null) {
            if (epgProgress.getProgressDrawable() == null) {
                // Use a mutable copy of the shared drawable, or the shared one if it can't be copied
                Object lazyDrawable = this.progressDrawable;
                Drawable.ConstantState constantState = ((LayerDrawable) ((Lazy) lazyDrawable).getValue())
                        .getConstantState();
                Drawable drawable;
                Drawable mutated;
                if (constantState == null || (drawable = constantState.newDrawable()) == null
                        || (mutated = drawable.mutate()) == null) {
                    mutated = (LayerDrawable) ((Lazy) lazyDrawable).getValue();
                }
                epgProgress.setProgressDrawable(mutated);
            }
            epgProgress.setMax(1000);
            epgProgress.setProgress(0);
            epgProgress.setVisibility(8);
        }
    }

    /**
     * Updates the query, then restyles three rows: the old highlight, which is captured before
     * highlightedPosition changes, the new highlight and the selected row. For example, an old
     * highlight of 3, a new match at 7 and a selection at 5 give {3, 7, 5}. An unchanged trimmed
     * query does nothing.
     */
    public final void updateSelection(String str) {
        String trim = StringsKt.trim((CharSequence) str).toString();
        if (Intrinsics.areEqual(this.lastQuery, trim)) {
            return;
        }
        int[] positions = new int[3];
        positions[0] = this.highlightedPosition;
        this.lastQuery = trim;
        positions[1] = this.highlightedPosition = indexOfChannel(trim);
        positions[2] = this.selectedPosition;
        // If no row could be restyled in place, a full refresh is posted, but only one while
        // refreshPending is set.
        if (!refreshVisibleItems(positions) && !this.refreshPending) {
            this.refreshPending = true;
            this.handler.post(new AdapterRefreshRunnable(this, 0));
        }
    }

    @Override
    public final int getCount() {
        return ((List) this.items).size();
    }

    @Override
    public final Object getItem(int i) {
        return (LiveItem) ((List) this.items).get(i);
    }

    /**
     * Uses the resolved stream id when it is positive. Otherwise it hashes "url|name"; for
     * example, url "a" and name "b" give "a|b".hashCode(). hasStableIds relies on this id.
     */
    @Override
    public final long getItemId(int i) {
        LiveItem item = (LiveItem) ((List) this.items).get(i);
        int resolveStreamId = EpgManager.resolveStreamId(item);
        return resolveStreamId > 0 ? (long) resolveStreamId : (item.url + "|" + item.name).hashCode();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view3 = view;
        ListView parentList = viewGroup instanceof ListView ? (ListView) viewGroup : null;
        // If the parent is not a ListView, the list stored earlier is kept.
        this.listView = parentList == null ? this.listView : parentList;
        if (!this.initialized) {
            this.initialized = true;
            this.handler.post(this.initRunnable);
        }
        ViewHolder viewHolder;
        // Inflates a new row and attaches a ViewHolder. A recycled view whose tag is not a
        // ViewHolder gets a fresh holder built from its child views.
        if (view == null) {
            view3 = LayoutInflater.from(getContext()).inflate(R.layout.item_channel, viewGroup, false);
            viewHolder = new ViewHolder((ImageView) view3.findViewById(R.id.poster),
                    (TextView) view3.findViewById(R.id.title), (TextView) view3.findViewById(R.id.nowText),
                    (ProgressBar) view3.findViewById(R.id.epgProgress), view3.findViewById(R.id.row));
            view3.setTag(viewHolder);
        } else {
            Object tag = view.getTag();
            viewHolder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
            if (viewHolder == null) {
                viewHolder = new ViewHolder((ImageView) view.findViewById(R.id.poster),
                        (TextView) view.findViewById(R.id.title), (TextView) view.findViewById(R.id.nowText),
                        (ProgressBar) view.findViewById(R.id.epgProgress), view.findViewById(R.id.row));
                view.setTag(viewHolder);
            }
        }
        LiveItem item = (LiveItem) ((List) this.items).get(i);
        // The row and its children are made unfocusable (393216 is
        // ViewGroup.FOCUS_BLOCK_DESCENDANTS), so focus stays with the ListView and its selected
        // position, while the inner row still takes clicks.
        view3.setFocusable(false);
        view3.setFocusableInTouchMode(false);
        ViewGroup viewGroup3 = view3 instanceof ViewGroup ? (ViewGroup) view3 : null;
        if (viewGroup3 != null) {
            viewGroup3.setDescendantFocusability(393216);
        }
        View row = viewHolder.root;
        row.setFocusable(false);
        row.setFocusableInTouchMode(false);
        row.setClickable(true);
        String name = StringsKt.trim((CharSequence) item.name).toString();
        String cleanName = "";
        // Strips accents by NFD normalization, removes bracketed and parenthesized parts, then
        // removes quality, resolution, codec, audio, language, live and network words as whole
        // words, ignoring case. For example, "Globo HD [BR] (Backup)" becomes "Globo ", since
        // whitespace is collapsed but not trimmed.
        if (name != null && !StringsKt.isBlank(name)) {
            // Strip diacritics, bracketed tags and quality/codec/audio/language markers from the channel name
            String normalized = Normalizer.normalize(name, Normalizer.Form.NFD);
            String noMarks = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(normalized).replaceAll("");
            String noBrackets = Pattern.compile("\\[[^\\]]+\\]").matcher(noMarks).replaceAll(" ");
            String noParens = Pattern.compile("\\(([^)]+)\\)").matcher(noBrackets).replaceAll(" ");
            String noQuality = Pattern.compile("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b")
                    .matcher(noParens).replaceAll(" ");
            String noResolution = Pattern.compile("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b")
                    .matcher(noQuality).replaceAll(" ");
            String noCodec = Pattern.compile("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b")
                    .matcher(noResolution).replaceAll(" ");
            String noAudio = Pattern.compile("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b")
                    .matcher(noCodec).replaceAll(" ");
            String noLanguage = Pattern.compile(
                    "(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b")
                    .matcher(noAudio).replaceAll(" ");
            String noLive = Pattern.compile("(?i)\\b(online|ao\\s*vivo|live)\\b").matcher(noLanguage).replaceAll(" ");
            String noNetwork = Pattern.compile("(?i)\\b(tv aberta|aberta|nacional)\\b").matcher(noLive)
                    .replaceAll(" ");
            // Only runs of two or more of | . _ - become a space; a single one is kept.
            String noSeparators = Pattern.compile("[|._\\-]{2,}").matcher(noNetwork).replaceAll(" ");
            cleanName = Pattern.compile("\\s+").matcher(noSeparators).replaceAll(" ");
        }
        // When this preference is true, which is the default, the cleaned name is shown; when it
        // is false, the trimmed raw name is shown. A blank name yields an empty cleaned title.
        boolean showQuality = getContext().getSharedPreferences("player", 0).getBoolean("show_channel_quality", true);
        String upperCase = (showQuality ? cleanName : name).toUpperCase(Locale.getDefault());
        TextView title = viewHolder.text;
        title.setText(upperCase);
        title.setSingleLine(true);
        title.setMaxLines(1);
        title.setTextSize(18.0F);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMarqueeRepeatLimit(-1);
        title.setSelected(false);
        title.setHorizontallyScrolling(true);
        // The stream id is recorded before any EPG work, and the old program info is hidden. A
        // recycled row therefore never shows the previous channel's program, and late EPG results
        // for that channel fail the check in bindProgramInfo.
        viewHolder.boundStreamId = EpgManager.resolveStreamId(item);
        hideProgramInfo(viewHolder);
        String usablePosterUrl = ArtworkCache.usablePosterUrl(StringsKt.trim((CharSequence) item.logo).toString());
        ImageView image = viewHolder.image;
        Object tag2 = image.getTag();
        String str = tag2 instanceof String ? (String) tag2 : null;
        // The image's tag holds the url it was last loaded from. A rebind with the same non-blank
        // url starts no new request. The load shows a quarter-size thumbnail first and is sized to
        // iconSize.
        if (!StringsKt.isBlank(usablePosterUrl) && !Intrinsics.areEqual(str, usablePosterUrl)) {
            image.setTag(usablePosterUrl);
            BaseRequestOptions request = Glide.with(getContext()).load(usablePosterUrl).thumbnail(0.25F);
            int size = this.iconSize;
            ((RequestBuilder) request.override(size, size))
                    .listener(ArtworkCache.newPosterWithDefaults(6, usablePosterUrl, null)).apply(this.imageOptions).into(image);
        } else if (StringsKt.isBlank(usablePosterUrl)) {
            try {
                RequestManager requestManager = Glide.with(getContext());
                requestManager.clear(image);
            } catch (Exception unused) {
            }
            image.setImageResource(R.drawable.placeholder_poster);
            image.setTag(null);
        }
        applySelectionStyle(row, title, i, item);
        // Click handlers are recreated on each bind so that they carry this row's current item and
        // position.
        row.setOnClickListener(new ClickActionListener(this, item, i, 1));
        row.setOnLongClickListener(new ItemLongClickListener(this, item, i));
        View nowText = viewHolder.epgNowText;
        if (nowText != null) {
            int resolveStreamId = EpgManager.resolveStreamId(item);
            // Without a positive stream id the row gets no EPG. A cached entry is bound right
            // away. Otherwise EPG is loaded only when the saved credentials have the required
            // fields, and the holder and stream id are passed along with the callback.
            if (resolveStreamId <= 0) {
                hideProgramInfo(viewHolder);
            } else {
                EpgEntry cachedEpg = EpgManager.getCachedEpg(resolveStreamId);
                if (cachedEpg != null) {
                    bindProgramInfo(viewHolder, cachedEpg, resolveStreamId);
                } else {
                    // Not cached yet: fetch it with the saved server credentials
                    Credentials credentials = ServerSessionManager.loadCredentials(getContext());
                    if (!credentials.hasRequiredFields()) {
                        hideProgramInfo(viewHolder);
                    } else {
                        nowText.setVisibility(8);
                        View epgProgress = viewHolder.epgProgress;
                        if (epgProgress != null) {
                            epgProgress.setVisibility(8);
                        }
                        PostResultLambda postResultLambda = new PostResultLambda(this, viewHolder, resolveStreamId);
                        String password = credentials.password;
                        EpgManager.loadEpg(item, credentials.dns, credentials.username, password, postResultLambda);
                    }
                }
            }
        }
        return view3;
    }

    /**
     * Replaces the backing list. The same list object is ignored. A list of the same size is
     * compared item by item on url, name, logo, category, stream id and EPG channel id.
     * highlightedPosition is recomputed in every path, because the query's item may have moved.
     */
    public final void setChannels(List list) {
        Object current = this.items;
        if (current == list) {
            return;
        }
        if (((List) current).size() == list.size()) {
            IntRange indices = CollectionsKt.getIndices((Collection) this.items);
            if (!((Object) indices instanceof Collection) || !((Collection) (Object) indices).isEmpty()) {
                IntIterator it = indices.iterator();
                while (it.hasNext()) {
                    int index = it.nextInt();
                    LiveItem liveItem = (LiveItem) ((List) this.items).get(index);
                    LiveItem liveItem2 = (LiveItem) list.get(index);
                    if (!Intrinsics.areEqual(liveItem.url, liveItem2.url)
                            || !Intrinsics.areEqual(liveItem.name, liveItem2.name)
                            || !Intrinsics.areEqual(liveItem.logo, liveItem2.logo)
                            || !Intrinsics.areEqual(liveItem.category, liveItem2.category)
                            || liveItem.streamId != liveItem2.streamId
                            || !Intrinsics.areEqual(liveItem.epgChannelId, liveItem2.epgChannelId)) {
                        // The first differing item swaps the list and redraws all rows.
                        this.items = list;
                        this.highlightedPosition = indexOfChannel(this.lastQuery);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
            // Same content: swap the list without redrawing
            this.items = list;
            this.highlightedPosition = indexOfChannel(this.lastQuery);
            return;
        }
        // A different size always swaps the list and redraws.
        this.items = list;
        this.highlightedPosition = indexOfChannel(this.lastQuery);
        notifyDataSetChanged();
    }

    /**
     * Restyles the previous selection, the new one and the current highlight in place. If none of
     * them is on screen, or the list can't be restyled now, one full refresh is posted. An
     * unchanged position does nothing.
     */
    public final void setSelectedPosition(int i) {
        int previous = this.selectedPosition;
        if (previous == i) {
            return;
        }
        this.selectedPosition = i;
        if (!refreshVisibleItems(previous, i, this.highlightedPosition) && !this.refreshPending) {
            this.refreshPending = true;
            this.handler.post(new AdapterRefreshRunnable(this, 0));
        }
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
