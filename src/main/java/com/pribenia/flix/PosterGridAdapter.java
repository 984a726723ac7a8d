/*
 * A BaseAdapter for a grid of poster cards built from ItemKey entries (MovieItem, LiveState or
 * SeriesWrapper), each with a title and a Glide-loaded poster. getView inflates or reuses
 * item_movie, binds text and image, sizes the card from the values set by setCardSize, and draws
 * an accent border on the card at selectedIndex. addItems and replaceItems change the list, notify
 * observers, then prefetch a few posters on a single-thread executor. pendingImages records queued
 * URLs, so each URL is prefetched at most once per adapter.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PosterGridAdapter extends BaseAdapter {

    /**
     * Built on first use from a LazyValueProvider and shared by every poster load.
     */
    public final Lazy requestOptions;

    /**
     * Zero until setCardSize runs. getView skips all sizing while any of these three is not
     * positive.
     */
    public int cardWidth;
    public int cardHeight;
    public int rowHeight;
    /**
     * -1 means no card is selected, because positions start at 0.
     */
    public int selectedIndex;
    /**
     * Works as a concurrent set of normalized poster URLs already given to the prefetch executor.
     * Entries are never removed here.
     */
    public final ConcurrentHashMap pendingImages;

    public final LocalizedActivity activity;
    public ArrayList items;

    /**
     * Compact mode prefetches 3 posters per call instead of 6.
     */
    public final boolean compact;

    /**
     * One worker thread, so prefetch downloads run one at a time in the order they were submitted.
     */
    public final ExecutorService imageExecutor;

    public PosterGridAdapter(LocalizedActivity localizedActivity, ArrayList arrayList, boolean compact) {
        this.activity = localizedActivity;
        this.items = arrayList;
        this.compact = compact;
        this.selectedIndex = -1;
        this.pendingImages = new ConcurrentHashMap();
        this.imageExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
        this.requestOptions = LazyKt.lazy(new LazyValueProvider(this, 3));
    }

    public final void addItems(ArrayList arrayList) {
        int start;
        if (arrayList.isEmpty()) {
            return;
        }
        this.items.addAll(arrayList);
        notifyDataSetChanged();
        // start is the index of the first new item. For example, 10 items plus 4 added gives a
        // size of 14 and a start of 10.
        int size = this.items.size() - arrayList.size();
        if (size >= 0) {
            start = size;
        } else {
            start = 0;
        }
        prefetchImages(start);
    }

    /**
     * A selected card gets a transparent 20 dp rounded foreground with a 4 dp accent stroke. An
     * unselected card has its foreground removed.
     */
    public final void setSelectionBorder(FrameLayout frameLayout, boolean selected) {
        if (selected) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(toPx(20));
            gradientDrawable.setColor(0);
            int strokeWidth = toPx(4);
            // Fallback stroke color, kept if getAccentColor throws.
            int color = -13665281;
            try {
                ThemeUtils themeStyler = ThemeUtils.instance;
                color = ThemeUtils.getAccentColor(this.activity);
            } catch (Exception unused) {
            }
            // A theme color too close to white is replaced by the default accent.
            if (Color.red(color) > 235 && Color.green(color) > 235 && Color.blue(color) > 235) {
                color = -13665281;
            }
            gradientDrawable.setStroke(strokeWidth, color);
            frameLayout.setForeground(gradientDrawable);
            return;
        }
        frameLayout.setForeground(null);
    }

    /**
     * Restyles an existing card: finds the frame, overlay and title under either of two id sets,
     * rounds the poster, and applies the selection state for position. Returns early if the view
     * is null or neither frame id is found; a missing overlay falls back to the view itself.
     */
    public final void styleCard(View view, int position) {
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.movie_poster_frame);
        if (frameLayout == null && (frameLayout = (FrameLayout) view.findViewById(R.id.poster_frame)) == null) {
            return;
        }
        View focusOverlay = view.findViewById(R.id.movie_focus_overlay);
        if (focusOverlay == null && (focusOverlay = view.findViewById(R.id.focus_overlay)) == null) {
            focusOverlay = view;
        }
        TextView textView = (TextView) view.findViewById(R.id.movie_title);
        if (textView == null) {
            textView = (TextView) view.findViewById(R.id.text_title);
        }
        // Styling failures are ignored, so the selection state below is still applied.
        try {
            FlixUtils.applyRoundedCorners(view.findViewById(R.id.poster_image), 20);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(toPx(20));
            gradientDrawable.setColor(0);
            frameLayout.setBackground(gradientDrawable);
            frameLayout.setClipToOutline(true);
            frameLayout.setClipChildren(true);
            frameLayout.setClipToPadding(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.cover);
            if (imageView != null) {
                imageView.setClipToOutline(true);
            }
        } catch (Exception unused) {
        }
        boolean selected = this.selectedIndex == position;
        setSelectionBorder(frameLayout, selected);
        if (textView != null) {
            textView.setSelected(selected);
        }
        // Resets the scale to 1, so a reused view keeps no earlier scaling.
        focusOverlay.setScaleX(1.0f);
        focusOverlay.setScaleY(1.0f);
    }

    /**
     * Normalizes the URL and clears the old image before starting a Glide load with the shared
     * options. A blank URL clears any Glide request on the view and leaves the view cleared.
     */
    public final void loadImage(ImageView imageView, String url) {
        ConcurrentHashMap cache = ArtworkCache.posterFailures;
        String posterUrl = ArtworkCache.normalizePosterUrl(url);
        boolean blank = StringsKt.isBlank(posterUrl);
        LocalizedActivity localizedActivity = this.activity;
        if (blank) {
            try {
                Glide.with(localizedActivity).clear(imageView);
            } catch (Exception unused) {
            }
            FlixUtils.clearPosterImage(imageView);
            return;
        }
        FlixUtils.clearPosterImage(imageView);
        try {
            // The ArtworkCache.newPoster listener receives two DeferredImageAction callbacks for
            // this view, of kinds 0 and 1.
            Glide.with(localizedActivity).load(posterUrl).apply((RequestOptions) this.requestOptions.getValue())
                    .listener(ArtworkCache.newPoster(posterUrl, new DeferredImageAction(imageView, 0), new DeferredImageAction(imageView, 1)))
                    .into(imageView);
        } catch (Exception unused) {
            FlixUtils.clearPosterImage(imageView);
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating. For example, 20
     * dp at density 2.75 gives 55.
     */
    public final int toPx(int dp) {
        return (int) (dp * this.activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final ItemKey getItem(int position) {
        return (ItemKey) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it changes when items shift.
        return position;
    }

    /**
     * Queues downloads for up to 3 (compact) or 6 items from start, stopping at the end of the
     * list. For example, start 10 on 14 items in non-compact mode covers indexes 10 to 13.
     */
    public final void prefetchImages(int start) {
        if (this.items.isEmpty()) {
            return;
        }
        int index = start;
        if (index < 0) {
            index = 0;
        }
        int end = (this.compact ? 3 : 6) + index;
        int size = this.items.size();
        if (end > size) {
            end = size;
        }
        while (index < end) {
            ConcurrentHashMap cache = ArtworkCache.posterFailures;
            ItemKey itemKey = (ItemKey) CollectionsKt.getOrNull(this.items, index);
            if (itemKey != null) {
                String logo;
                if (itemKey instanceof MovieItem) {
                    logo = ((MovieItem) itemKey).item.logo;
                } else if (itemKey instanceof LiveState) {
                    logo = ((LiveState) itemKey).item.logo;
                } else {
                    if (!(itemKey instanceof SeriesWrapper)) {
                        // Any other ItemKey type throws NoWhenBranchMatchedException.
                        throw new NoWhenBranchMatchedException();
                    }
                    logo = ((SeriesWrapper) itemKey).item.logo;
                }
                String posterUrl = ArtworkCache.normalizePosterUrl(logo);
                // Each poster URL is queued only once.
                if (!StringsKt.isBlank(posterUrl) && !Intrinsics.areEqual(this.pendingImages.putIfAbsent(posterUrl, Boolean.TRUE), Boolean.TRUE)) {
                    this.imageExecutor.execute(() -> {
                        // Runs on the prefetch worker, since the chained call ends in a blocking get().
                        try {
                            // Failures are ignored. The URL stays in pendingImages, so it is not
                            // retried.
                            Glide.with(this.activity.getApplicationContext()).downloadOnly().load(posterUrl).submit().get();
                        } catch (Exception ignored) {
                        }
                    });
                }
            }
            index++;
        }
    }

    public final void replaceItems(List list) {
        // A mutable copy replaces items, so later addItems calls do not change the caller's list.
        this.items = (ArrayList) CollectionsKt.toMutableList((Collection) list);
        notifyDataSetChanged();
        prefetchImages(0);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            // Inflated without attaching to the parent; a recycled convertView is reused as it is.
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_movie, parent, false);
        }
        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.movie_poster_frame);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.cover);
        TextView textView = (TextView) itemView.findViewById(R.id.movie_title);
        View focusOverlay = itemView.findViewById(R.id.movie_focus_overlay);
        try {
            // Both the live pill and the content badge are hidden on every bind (8 is View.GONE).
            View livePill = itemView.findViewById(R.id.movie_live_pill);
            if (livePill != null) {
                livePill.setVisibility(8);
            }
        } catch (Exception unused) {
        }
        try {
            View contentBadge = itemView.findViewById(R.id.movie_content_badge);
            if (contentBadge != null) {
                contentBadge.setVisibility(8);
            }
        } catch (Exception unused2) {
        }
        textView.setGravity(8388627);
        ItemKey item = getItem(position);
        // Series take their title from nome instead of name. An item of any other type keeps the
        // recycled view's old text and image.
        if (item instanceof MovieItem) {
            textView.setText(((MovieItem) item).item.name);
            loadImage(imageView, ((MovieItem) item).item.logo);
        } else if (item instanceof LiveState) {
            textView.setText(((LiveState) item).item.name);
            loadImage(imageView, ((LiveState) item).item.logo);
        } else if (item instanceof SeriesWrapper) {
            textView.setText(((SeriesWrapper) item).item.nome);
            loadImage(imageView, ((SeriesWrapper) item).item.logo);
        }

        // Sizing runs only when cardWidth, cardHeight and rowHeight are all positive.
        int width = this.cardWidth;
        Integer positiveWidth = width > 0 ? Integer.valueOf(width) : null;
        if (positiveWidth != null) {
            int widthValue = positiveWidth.intValue();
            int height = this.cardHeight;
            Integer positiveHeight = height > 0 ? Integer.valueOf(height) : null;
            if (positiveHeight != null) {
                int heightValue = positiveHeight.intValue();
                int rowHeight = this.rowHeight;
                Integer positiveRowHeight = rowHeight > 0 ? Integer.valueOf(rowHeight) : null;
                if (positiveRowHeight != null) {
                    int minFrameHeight = positiveRowHeight.intValue();
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    AbsListView.LayoutParams listParams = layoutParams instanceof AbsListView.LayoutParams ? (AbsListView.LayoutParams) layoutParams : null;
                    // Layout params are replaced only when the size differs, so binding a card
                    // that already has the right size changes nothing.
                    if (listParams == null || listParams.width != widthValue || listParams.height != heightValue) {
                        itemView.setLayoutParams(new AbsListView.LayoutParams(widthValue, heightValue));
                    }
                    ViewGroup.LayoutParams frameParams = frameLayout.getLayoutParams();
                    if (frameParams != null) {
                        // The frame height is the card height minus 6 dp, but never less than
                        // rowHeight. At density 3 with a 300 px card: row 250 gives 282, and row
                        // 290 gives 290.
                        int available = heightValue - toPx(6);
                        if (!(frameParams.height == (available >= minFrameHeight ? available : minFrameHeight))) {
                            int frameHeight = heightValue - toPx(6);
                            if (frameHeight >= minFrameHeight) {
                                minFrameHeight = frameHeight;
                            }
                            frameParams.height = minFrameHeight;
                            frameLayout.setLayoutParams(frameParams);
                        }
                    }
                    try {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(toPx(20));
                        gradientDrawable.setColor(0);
                        frameLayout.setBackground(gradientDrawable);
                        frameLayout.setClipToOutline(true);
                        frameLayout.setClipChildren(true);
                        frameLayout.setClipToPadding(true);
                    } catch (Exception unused3) {
                    }
                    ViewGroup.LayoutParams titleParams = textView.getLayoutParams();
                    // The title height is held at 36 dp and only reset when it differs.
                    if (titleParams != null && titleParams.height != toPx(36)) {
                        titleParams.height = toPx(36);
                        textView.setLayoutParams(titleParams);
                    }
                }
            }
        }
        // The overlay never takes focus or clicks.
        focusOverlay.setFocusable(false);
        focusOverlay.setFocusableInTouchMode(false);
        focusOverlay.setClickable(false);
        try {
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(toPx(20));
            gradientDrawable2.setColor(0);
            frameLayout.setBackground(gradientDrawable2);
            frameLayout.setClipToOutline(true);
            frameLayout.setClipChildren(true);
            frameLayout.setClipToPadding(true);
            imageView.setClipToOutline(true);
            // After the 20 dp background, both the frame and the image are rounded again with
            // radius 18.
            FlixUtils.applyRoundedCorners(frameLayout, 18);
            FlixUtils.applyRoundedCorners(imageView, 18);
        } catch (Exception unused4) {
        }
        boolean selected = this.selectedIndex == position;
        setSelectionBorder(frameLayout, selected);
        textView.setSelected(selected);
        focusOverlay.setScaleX(1.0f);
        focusOverlay.setScaleY(1.0f);
        return itemView;
    }

    /**
     * Raises each size to a dp minimum (112 wide, 150 high, 120 for the row). Observers are
     * notified only when a value actually changes, so repeated calls with the same sizes do not
     * rebind every card.
     */
    public final void setCardSize(int cardWidth, int cardHeight, int rowHeight) {
        int minWidth = toPx(112);
        if (cardWidth < minWidth) {
            cardWidth = minWidth;
        }
        int minHeight = toPx(150);
        if (cardHeight < minHeight) {
            cardHeight = minHeight;
        }
        int minRowHeight = toPx(120);
        if (rowHeight < minRowHeight) {
            rowHeight = minRowHeight;
        }
        if (this.cardWidth == cardWidth && this.cardHeight == cardHeight && this.rowHeight == rowHeight) {
            return;
        }
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.rowHeight = rowHeight;
        try {
            notifyDataSetChanged();
        } catch (Exception unused) {
        }
    }
}
