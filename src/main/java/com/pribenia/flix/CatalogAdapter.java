/*
 * Backs two list widgets with one adapter, and the constructor used fixes viewType. Type 0 serves
 * a KidsContentActivity grid of MediaItem cards whose posters Glide loads. Type 1 serves a
 * VxCorePanelActivity list of competition names, and each row shows whether CompetitionFilter has
 * that name blocked. The activity field is held as LocalizedActivity and cast back to the concrete
 * activity in each branch, so each branch works only with the activity its own constructor took.
 * Grid items arrive through addItems or replaceItems, which notify the widget. prefetchImages
 * warms Glide for a window around a visible range, using the same request options as getView.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CatalogAdapter extends BaseAdapter {

    public final LocalizedActivity activity;
    /**
     * Holds MediaItem elements for type 0 and String elements for type 1. Type 1 reads the
     * caller's own list object rather than a copy.
     */
    public final ArrayList items;

    /**
     * Type 0 starts with an empty list that addItems and replaceItems fill.
     */
    public CatalogAdapter(KidsContentActivity activity) {
        this.viewType = 0;
        this.activity = activity;
        items = new ArrayList();
    }

    /**
     * Type 1 takes the list as given, without copying it.
     */
    public CatalogAdapter(ArrayList items, VxCorePanelActivity activity) {
        this.viewType = 1;
        this.items = items;
        this.activity = activity;
    }

    /**
     * 0 selects the grid-card branch in each switch below, and any other value selects the
     * competition-row branch.
     */
    public final int viewType;

    @Override
    public final int getCount() {
        switch (viewType) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (viewType) {
            case 0:
                // The casts only check the element type; a position outside 0..size-1 throws from
                // ArrayList.get.
                return (MediaItem) items.get(i);
            default:
                return (String) items.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (viewType) {
            case 0:
                // Ids are plain positions, so they describe a slot rather than a particular item
                // once replaceItems changes the contents.
                return (long) i;
            default:
                return (long) i;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (viewType) {
            case 0: {

                KidsContentActivity activity = (KidsContentActivity) this.activity;
                // ─── Create or recycle a grid card ───
                if (view == null) {
                    // A recycled card is reused as it is, so every view property set below must be
                    // set on each call, including the cleared description and the hidden overlay.
                    view = activity.getLayoutInflater()
                            .inflate(R.layout.item_kids_catalog_card, parent, false);
                }

                // Find all views in the card layout
                ImageView poster = view.findViewById(R.id.ivItemCover);
                FrameLayout posterFrame = view.findViewById(R.id.posterFrame);
                TextView titleText = view.findViewById(R.id.tvItemTitle);
                LinearLayout playOverlay = view.findViewById(R.id.playOverlay);
                TextView descText = view.findViewById(R.id.tvItemDesc);

                MediaItem item = (MediaItem) items.get(position);
                String streamUrl = item.posterUrl();

                // Set title text
                titleText.setText(item.displayName());
                titleText.setSingleLine(true);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
                titleText.setSelected(false);
                titleText.setMaxLines(1);

                // Adjust card width to fill available grid width
                try {
                    // Worked example: a 1800 px grid with no padding, 20 px spacing and 5 columns
                    // gives 1800 - 80 = 1720. If that exceeds dpToPx(640), the card is 1720 / 5 =
                    // 344 px wide, and the poster frame gets max(dpToPx(220), 344 * 1.34 = 460) px
                    // of height. When the grid reports width 0 before layout, availableWidth goes
                    // negative, so the dpToPx(640) floor decides the width instead.
                    final int availableWidth = activity.gridView.getWidth()
                            - (activity.gridView.getPaddingLeft() + activity.gridView.getPaddingRight());
                    final int spacingPx =
                            activity.spacingPx();
                    int w = Math.max(availableWidth - (spacingPx
                            * (activity.columnCount - 1)), activity.dpToPx(640)) / activity.columnCount;
                    w = Math.max(w, activity.dpToPx(160));
                    // Set the card width
                    view.setLayoutParams(new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT));
                    if (posterFrame != null) {
                        ViewGroup.LayoutParams posterFrames = posterFrame.getLayoutParams();
                        if (posterFrames != null) {
                            int posterH = Math.max(activity.dpToPx(220), (int) (w * 1.34f));
                            posterFrames.height = posterH;
                        }
                        posterFrame.setLayoutParams(posterFrames);
                    }
                } catch (Exception ignored) {
                }

                if (playOverlay != null) playOverlay.setVisibility(View.GONE);

                if (descText != null) {
                    descText.setText("");
                }

                // ─── Load poster image with Glide ───
                poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                poster.setClipToOutline(true);

                try {
                    // Runs after the width calculation above, so any size applyGridItemSize sets
                    // is applied last. A failure there leaves the computed size in place.
                    KidsContentActivity.applyGridItemSize(activity, view, posterFrame);
                } catch (Exception ignored) {
                }

                // When StringsKt.isBlank(streamUrl) holds, the fixed drawable resource is loaded in place
                // of a URL request. Both branches apply the same options from lazyInitialState.
                if (!StringsKt.isBlank(streamUrl)) {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(activity)
                            .load(streamUrl)
                            .apply((RequestOptions) activity.lazyInitialState.getValue())
                            .placeholder(2131231518))
                            .error(2131231518))
                            .into(poster);
                } else {
                    Glide.with(activity)
                            .load(2131231518)
                            .apply((RequestOptions) activity.lazyInitialState.getValue())
                            .into(poster);
                }

                return view;
            }
            default: {

                LinearLayout row;
                // A convertView that is not a LinearLayout, including null, is dropped and a fresh
                // row is built, so the lookups below see the text1 and text2 views this branch
                // creates.
                if (view instanceof LinearLayout) {
                    row = (LinearLayout) view;
                } else {
                    row = null;
                }
                VxCorePanelActivity activity = (VxCorePanelActivity) this.activity;
                if (row == null) {
                    row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(activity.dpToPxMin(16), 0, activity.dpToPxMin(14), 0);
                    row.setMinimumHeight(activity.dpToPxMin(52));

                    TextView text = new TextView(activity);
                    text.setId(android.R.id.text1);
                    text.setTextColor(Color.WHITE);
                    text.setTextSize(14f);
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                    text.setMaxLines(1);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    // Zero width with weight 1 lets the name take all the space left beside the
                    // fixed-size badge, ellipsizing at the end.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1f
                    );
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    row.addView(text, textParams);

                    TextView badge = new TextView(activity);
                    badge.setId(android.R.id.text2);
                    badge.setGravity(Gravity.CENTER);
                    badge.setTextSize(11f);
                    badge.setTypeface(Typeface.DEFAULT_BOLD);
                    badge.setPadding(activity.dpToPxMin(10), 0, activity.dpToPxMin(10), 0);
                    LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(
                            activity.dpToPxMin(104),
                            activity.dpToPxMin(30)
                    );
                    row.addView(badge, badgeParams);
                }

                String competitionName = (String) this.items.get(position);
                // Blocked state is matched on the normalized key, not on the displayed name. When
                // StringsKt.isBlank(competitionKey) holds, the row is shown as visible without a lookup.
                String competitionKey = CompetitionFilter.normalizeName(competitionName);
                boolean blocked = false;
                if (!StringsKt.isBlank(competitionKey)) {
                    // The blocked set is fetched again on every bind; nothing is cached in the
                    // adapter.
                    blocked = CompetitionFilter.getBlockedCompetitions(activity).contains(competitionKey);
                }
                TextView name = (TextView) row.findViewById(android.R.id.text1);
                name.setText(competitionName);
                TextView badge = (TextView) row.findViewById(android.R.id.text2);
                String visibleLabel;
                if (blocked) {
                    // pickLocalized receives three variants of each label, and it decides which
                    // one is shown.
                    visibleLabel = FlixUtils.pickLocalized(activity, "BLOQUEADO", "BLOCKED", "BLOQUEADO");
                } else {
                    visibleLabel = FlixUtils.pickLocalized(activity, "VISÍVEL", "VISIBLE", "VISIBLE");
                }
                badge.setText(visibleLabel);
                // Blocked and visible rows get separate text, fill and stroke colors. A new
                // GradientDrawable is built on each bind, so recycled rows do not share one badge
                // background.
                badge.setTextColor(Color.parseColor(blocked ? "#FF8585" : "#7CFFB2"));
                GradientDrawable badgeBackground = new GradientDrawable();
                badgeBackground.setCornerRadius(activity.dpToPxMin(10));
                badgeBackground.setColor(Color.parseColor(blocked ? "#33EF4444" : "#3322C55E"));
                badgeBackground.setStroke(activity.dpToPxMin(1), Color.parseColor(blocked ? "#AAEF4444" : "#AA22C55E"));
                badge.setBackground(badgeBackground);
                row.setBackground(ContextCompat.getDrawable(activity, 2131231027));
                return row;
            }
        }
    }

    public void addItems(List list) {
        // An empty list returns early, so no redraw is triggered; replaceItems, by contrast,
        // notifies even for an empty list.
        if (list.isEmpty()) {
            return;
        }

        items.addAll(list);
        notifyDataSetChanged();
    }

    public void prefetchImages(int start, int end) {
        KidsContentActivity activity = (KidsContentActivity) this.activity;
        ArrayList snapshot = items;
        // Worked example: start 10 and end 15 with 20 items gives the window 8..19, because 15 + 8
        // = 23 is clamped to the last index. Start 1 gives s = 0. The window reaches two items
        // back and eight ahead.
        if (snapshot.isEmpty()) return;
        int s = start - 2;
        if (s < 0) s = 0;
        int e = end + 8;
        int last = snapshot.size() - 1;
        if (e > last) e = last;
        for (int i = s; i <= e; i++) {
            // getOrNull yields null for an index outside the list instead of throwing.
            final MediaItem item = (MediaItem) CollectionsKt.getOrNull(snapshot, i);
            // A null item or a null title both become "", which then goes through the same
            // StringsKt.isBlank check as in getView.
            String streamUrl = item != null ? item.posterUrl() : null;
            if (streamUrl == null) streamUrl = "";
            if (!StringsKt.isBlank(streamUrl)) {
                try {
                    RequestBuilder request = Glide.with(activity)
                            .load(streamUrl)
                            .apply((RequestOptions) activity.lazyInitialState.getValue());
                    // Every item is preloaded at the same width and height taken from the
                    // activity's lazy values. A failure for one item is swallowed, and the loop
                    // goes on to the next.
                    int width = ((Number) activity.lazyFilterState.getValue()).intValue();
                    int height = ((Number) activity.lazyCacheKeys.getValue()).intValue();
                    // Preload into an off-screen target of the given size
                    request.preload(width, height);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void replaceItems(List list) {
        // Clears and refills the same list object, then notifies even when the new list is empty.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
