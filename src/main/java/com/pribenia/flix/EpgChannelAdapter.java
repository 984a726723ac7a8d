/*
 * Drives the channel strip of the TV player: each row shows a channel's logo, name and a
 * current-programme line with a progress bar. Each row is styled from three inputs: whether its
 * trimmed url equals currentName, whether its position equals selectedPosition, and
 * selectedHighlight. Programme data lives in maps on the activity keyed by a channel id:
 * channelCache2 holds entries, channelNames holds the time of the last empty result, and
 * pendingKeys holds ids being loaded. bindEpgLabel reads those maps and calls loadEpgForChannel on
 * a miss. applyEpgResult records an outcome, then notifies the matching row with epgPayload so the
 * payload bind redraws only its label.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class EpgChannelAdapter extends RecyclerView.Adapter {
    /**
     * Backing list; adapter positions index it directly, and getItemId and applyEpgResult walk it
     * to turn positions into ids.
     */
    public final ArrayList<LiveItem> channels;
    /**
     * Position drawn as focused; the starting value of -1 matches no row.
     */
    public int selectedPosition;
    /**
     * Partial-update payload: when present, the payload onBindViewHolder rebinds only the EPG label
     * instead of the whole row.
     */
    public final String epgPayload;

    /**
     * Built once and shared by every logo load: no animation, memory and disk caching, resized to
     * an iconSize-dp square and cut with 18 dp rounded corners.
     */
    public final RequestOptions glideOptions;
    /**
     * Only while true does the focused row get bold text and the strongest background, state 3 in
     * onBindViewHolder.
     */
    public boolean selectedHighlight;
    public final PlayerActivityTv activity;
    /**
     * Compared verbatim with each item's trimmed url to mark the playing row, so a value with
     * surrounding spaces matches no row.
     */
    public String currentName;

    public EpgChannelAdapter(PlayerActivityTv activity, ArrayList<LiveItem> channels, String currentUrl) {
        this.activity = activity;
        this.channels = channels;
        this.selectedPosition = -1;
        this.currentName = currentUrl;

        this.epgPayload = "panel_epg";
        this.glideOptions =
                ((RequestOptions)
                        ((RequestOptions)
                                ((RequestOptions)
                                        ((RequestOptions)
                                                ((RequestOptions)
                                                        new RequestOptions()
                                                                .dontAnimate())
                                                        .skipMemoryCache(false))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .override(activity.dp(activity.iconSize), activity.dp(activity.iconSize)))
                                .transform(new RoundedCorners(activity.dp(18))));

        // Stable ids let RecyclerView keep holders across updates, so getItemId has to return the
        // same value for a channel on every call.
        setHasStableIds(true);
    }

    // Chave negativa derivada do nome, usada quando o canal não tem id próprio
    public static int channelKey(LiveItem item) {
        // Candidates in priority order are epg, then epgChannelId, then name; the loop takes the
        // first one that MiscUtils.isBlankTrimmed does not report as blank.
        Iterable items = (Iterable) CollectionsKt.listOf(new String[]{item.epg, item.epgChannelId, item.name});
        Iterator it = items.iterator();
        Object obj = null;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (!MiscUtils.isBlankTrimmed((String) next)) {
                    obj = next;
                    break;
                }
            } else {
                break;
            }
        }
        String key = (String) obj;
        if (key == null) {
            key = "";
        }
        Object cache = EpgUtils.cache;
        String clean = EpgUtils.cleanChannelName(key);
        // Masking with Integer.MAX_VALUE clears the sign bit, giving 0..2147483647; the next line
        // lifts 0 to 1 and negates, so keys run from -2147483647 to -1 and never meet the positive
        // ids from channelIdOf. Example: a masked hash of 5000 gives -5000, and one of 0 gives -1.
        int i5 = ("name:" + clean).hashCode() & Integer.MAX_VALUE;
        return -(i5 < 1 ? 1 : i5);
    }

    /**
     * True only for an entry with a non-blank currentProgram that is neither too old nor past its
     * end; a fetchedAt or stopTimestamp of 0 or less skips its own check.
     */
    public static boolean isEpgValid(EpgEntry epg) {
        if (epg == null) return false;
        if (epg.currentProgram == null || StringsKt.isBlank(epg.currentProgram)) return false;

        long now = System.currentTimeMillis();

        // An entry fetched more than 10 minutes (600000 ms) ago counts as stale even if its
        // programme is still running.
        if (epg.fetchedAt > 0 && now - epg.fetchedAt > 10 * 60 * 1000L) {
            return false;
        }

        long stopSec = epg.stopTimestamp;
        Long stop = stopSec > 0 ? Long.valueOf(stopSec) : null;
        // stopTimestamp is in seconds: 1000 becomes 1000000 ms, and the entry turns invalid once
        // now passes 1060000, which allows one minute of grace after the programme ends.
        long stopMs = stop != null ? stop * 1000 : 0;

        if (stopMs > 0 && now > stopMs + 60_000) {
            return false;
        }

        return true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlayerActivityTv activity = this.activity;

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_tv_side_channel, parent, false);

        // Row height is overlayWidthDp in dp; compact layouts get 1 dp vertical margins instead of
        // 3.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                activity.dp(activity.overlayWidthDp)
        );
        lp.setMargins(
                activity.dp(4),
                activity.dp(activity.compactLayout ? 1 : 3),
                activity.dp(2),
                activity.dp(activity.compactLayout ? 1 : 3)
        );
        view.setLayoutParams(lp);

        // Neither the row nor, through the block below, its children take focus; the focused look
        // comes only from selectedPosition.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        // Impede que os filhos do item recebam o foco
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        // badge is the container whose padding, minimum height and background onBindViewHolder
        // restyles by state.
        View badge = view.findViewById(2131427433);
        ImageView img = view.findViewById(R.id.imgChannel);
        TextView name = view.findViewById(R.id.txtChannelName);
        TextView epg = view.findViewById(R.id.txtChannelEpg);
        ProgressBar progressBar = view.findViewById(R.id.progressEpg);

        return new ContentCardHolder(
                view, badge, img, name, epg, progressBar
        );
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentCardHolder h =
                (ContentCardHolder) holder;

        PlayerActivityTv activity = this.activity;
        LiveItem item = this.channels.get(position);

        boolean isActive =
                Intrinsics.areEqual(
                        StringsKt.trim(item.url).toString(),
                        this.currentName
                );

        boolean isFocused = position == this.selectedPosition;

        boolean showSelected = isFocused && selectedHighlight;

        ImageView img = h.thumbnail;

        String title =
                StringsKt.trim(item.name).toString();
        // A blank name falls back to a fixed label, so the title is never empty.
        if (StringsKt.isBlank(title)) title = "Canal ao vivo";

        h.titleView.setText(title);

        // Title text shrinks in compact layout (10.5 sp) and once the player is ready (11.5 sp
        // instead of 12.5 sp); the label below follows the same pattern.
        h.titleView.setTextSize(
                activity.compactLayout
                        ? 10.5F
                        : (activity.isPlayerReady ? 11.5F : 12.5F)
        );

        if (h.subtitleView != null) {
            h.subtitleView.setTextSize(
                    activity.compactLayout
                            ? 8.2F
                            : (activity.isPlayerReady ? 9.0F : 9.8F)
            );
        }

        // The badge's minimum height is overlayWidthDp minus 10, but at least 44 dp: 50 gives 44,
        // and 80 gives 70.
        int w = activity.overlayWidthDp - 10;
        if (w < 44) w = 44;

        h.badge.setMinimumHeight(activity.dp(w));

        h.badge.setPadding(
                activity.dp(activity.compactLayout ? 7 : 10),
                activity.dp(activity.compactLayout ? 4 : 6),
                activity.dp(activity.compactLayout ? 7 : 10),
                activity.dp(activity.compactLayout ? 4 : 6)
        );

        if (h.subtitleView != null) {
            h.subtitleView.setTextColor(Color.WHITE);
        }

        // The title is white for the playing or focused row and grey otherwise; bold needs the
        // playing row or a highlighted focus.
        h.titleView.setTextColor(
                isActive || isFocused
                        ? Color.WHITE
                        : Color.parseColor("#D6D6D6")
        );

        h.titleView.setTypeface(
                null,
                (isActive || showSelected)
                        ? Typeface.BOLD
                        : Typeface.NORMAL
        );

        int requestedState;

        // States by priority: highlighted focus 3, playing 2, plain focus 1, none 0. A playing row
        // that is focused while selectedHighlight is false gets 2.
        if (showSelected) {
            requestedState = 3;
        } else if (isActive) {
            requestedState = 2;
        } else if (isFocused) {
            requestedState = 1;
        } else {
            requestedState = 0;
        }

        // h.bound marks a holder whose progress drawable is already set, so the themed drawable is
        // built once per holder. mutate() keeps bars from sharing drawable state, and a failure
        // leaves the default drawable.
        if (!h.bound) {
            try {
                if (h.progressBar != null) {
                    h.progressBar.setProgressDrawable(
                            ThemeUtils.buildProgressDrawable(
                                    activity,
                                    activity.getColorWithAlpha(65),
                                    activity.accentColor(),
                                    0
                            ).mutate()
                    );
                }
            } catch (Exception ignored) {
            }

            h.bound = true;
        }

        // boundPosition holds the last state applied to this holder, so the background is rebuilt
        // only when that state changes, including after the holder is recycled to another row.
        if (h.boundPosition != requestedState) {

            h.boundPosition = requestedState;

            GradientDrawable shape =
                    new GradientDrawable();

            shape.setCornerRadius(activity.dp(14));

            shape.setColor(
                    requestedState == 3
                            ? Color.parseColor("#2B163E68")
                            : requestedState == 2
                            ? Color.parseColor("#23112A45")
                            : requestedState == 1
                            ? Color.parseColor("#19112A45")
                            : Color.parseColor("#0BFFFFFF")
            );

            // The stroke is 2 dp for states 2 and 3 and 1 dp otherwise, drawn in the accent colour
            // for any non-zero state.
            shape.setStroke(
                    activity.dp(requestedState >= 2 ? 2 : 1),
                    requestedState > 0
                            ? activity.accentColor()
                            : activity.getColorWithAlpha(80)
            );

            h.badge.setBackground(shape);
        }

        // The icon size is reapplied on every bind; any exception, such as from null layout
        // params, is ignored and leaves the current size.
        try {
            ViewGroup.LayoutParams ilp =
                    img.getLayoutParams();

            ilp.width = activity.dp(activity.iconSize);
            ilp.height = activity.dp(activity.iconSize);

            img.setLayoutParams(ilp);

        } catch (Exception ignored) {
        }

        String safeLogo =
                ArtworkCache.usablePosterUrl(item.logo);

        // boundKey holds the logo URL last loaded into this holder, so a rebind with the same logo
        // skips Glide and keeps the image in place.
        if (!Intrinsics.areEqual(h.boundKey, safeLogo)) {

            h.boundKey = safeLogo;

            // A blank URL first cancels any Glide request still aimed at the view, so a late load
            // cannot replace the fallback drawable set below.
            if (!StringsKt.isBlank(safeLogo)) {
                try {
                    Glide.with(activity)
                            .load(safeLogo)
                            .apply(this.glideOptions)
                            .listener(
                                    ArtworkCache.newPosterWithDefaults(
                                            4,
                                            safeLogo,
                                            new com.pribenia.flix.LazyValueProvider(h, 6)
                                    )
                            )
                            .into(img);

                } catch (Exception ignored) {
                    // If starting the load throws, the row shows the same fallback as a blank URL.
                    img.setImageResource(
                            2131231277
                    );
                }
            } else {
                try {
                    Glide.with(activity)
                            .clear(img);
                } catch (Exception ignored) {
                }

                img.setImageResource(
                        2131231277
                );
            }
        }

        // Runs on every full bind; EPG-only updates reach it through the payload bind.
        bindEpgLabel(h, item);

        View card = h.root;

        card.setClickable(true);

        // The listener is created with the position of this bind; each full bind replaces it, but
        // payload binds do not.
        card.setOnClickListener(
                new Actor_9(
                        activity,
                        this,
                        position,
                        4
                )
        );
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List payloads) {
        ContentCardHolder h =
                (ContentCardHolder) holder;

        if (payloads.contains(this.epgPayload)) {

            LiveItem item =
                    (LiveItem) CollectionsKt.getOrNull(this.channels, i);

            if (item != null) {
                bindEpgLabel(h, item);
            }

        } else {
            onBindViewHolder(h, i);
        }
    }

    @Override
    public final int getItemCount() {
        return this.channels.size();
    }

    @Override
    public final long getItemId(int i) {
        // Positions outside channels yield -1.
        LiveItem item =
                (LiveItem) CollectionsKt.getOrNull(this.channels, i);

        if (item == null) {
            return -1;
        }

        // The trimmed url is the id source, so two rows with the same trimmed url share an id. A
        // blank url falls back to name|streamId|epgChannelId: name News, streamId 7 and a blank
        // epgChannelId hash the string News|7|.
        String url = StringsKt.trim(item.url).toString();

        if (StringsKt.isBlank(url)) {
            String builder =
                    new StringBuilder()
                            .append(
                                    StringsKt.trim(item.name).toString()
                            )
                            .append("|")
                            .append(item.streamId)
                            .append("|")
                            .append(
                                    StringsKt.trim(item.epgChannelId).toString()
                            )
                            .toString();

            url = builder;
        }

        return url.hashCode();
    }

    public final void bindEpgLabel(ContentCardHolder h, LiveItem item) {

        // Id resolution here has to match loadEpgForChannel and applyEpgResult: a positive
        // channelIdOf value, otherwise the negative channelKey. If the rules differed, results
        // would be stored under one key and looked up under another.
        int id = PlayerActivityTv.channelIdOf(item);

        if (id <= 0) {
            id = channelKey(item);
        }

        PlayerActivityTv activity = this.activity;

        EpgEntry epg = (EpgEntry) activity.channelCache2.get(id);

        boolean hasEpg = isEpgValid(epg);

        TextView txt = h.subtitleView;
        ProgressBar pb = h.progressBar;

        if (hasEpg) {

            if (txt != null) {
                StringBuilder prefix = new StringBuilder();

                EpgEntry info = epg;

                Intrinsics.checkNotNull(info);
                // A non-blank start time is prefixed, giving for example 20:00 • News; otherwise
                // only the programme name is shown.
                String currentStart = info.currentStart;

                if (!StringsKt.isBlank(currentStart)) {
                    prefix.append(currentStart).append(" • ");
                }

                String finalText =
                        prefix.append(info.currentProgram).toString();

                Intrinsics.checkNotNullExpressionValue(finalText, "toString(...)");

                txt.setText(finalText);
            }

            if (txt != null) {
                txt.setVisibility(View.VISIBLE);
            }

            if (pb != null) {
                // Progress runs from 0 to 1000 for finer steps. An epgProgress of 0.37 gives 370,
                // and results outside 0..1 are clamped, so 1.2 gives 1000.
                pb.setMax(1000);

                float progress =
                        EpgManager.epgProgress(epg);

                int value =
                        (int) (progress * 1000);

                int clamped =
                        RangesKt.coerceIn(value, 0, 1000);

                pb.setProgress(clamped);
                pb.setVisibility(View.VISIBLE);
            }

        } else {

            // channelNames maps an id to the time applyEpgResult stored for its last empty result;
            // no new load starts within 60 s of that time.
            Long attempts = (Long) activity.channelNames.get(id);

            long lastAttempt = attempts != null ? attempts : 0;

            boolean recentlyTried =
                    lastAttempt > 0 &&
                            System.currentTimeMillis() - lastAttempt < 60_000;

            // The label and bar are cleared and hidden, so a recycled holder shows nothing left
            // over from its previous channel.
            if (txt != null) {
                txt.setText("");
            }

            if (txt != null) {
                txt.setVisibility(View.GONE);
            }

            if (pb != null) {
                pb.setProgress(0);
            }

            if (pb != null) {
                pb.setVisibility(View.GONE);
            }

            if (!recentlyTried) {
                loadEpgForChannel(item);
            }
        }
    }

    public final void loadEpgForChannel(LiveItem item) {

        PlayerActivityTv activity = this.activity;

        int epgId = PlayerActivityTv.channelIdOf(item);

        int id =
                epgId > 0
                        ? epgId
                        : channelKey(item);

        ConcurrentHashMap cache =
                activity.channelCache2;

        EpgEntry existing =
                (EpgEntry) cache.get(id);

        // A valid cached entry means there is nothing to load; an invalid one is removed so the
        // map keeps no stale entry.
        if (isEpgValid(existing)) return;

        if (existing != null) {
            cache.remove(id);
        }

        Long lastRequestAt =
                (Long) activity.channelNames.get(id);

        long lastRequest =
                lastRequestAt != null ? lastRequestAt : 0;

        // This repeats the 60-second back-off from bindEpgLabel, because this public method can
        // also be called on its own.
        if (lastRequest > 0 &&
                System.currentTimeMillis() - lastRequest < 60_000
        ) return;

        // A false result from pendingKeys.add means a load for this id is already under way.
        // applyEpgResult removes the id again; an id that stays in pendingKeys blocks every later
        // load for that channel.
        boolean isFirstRequest =
                activity.pendingKeys.add(id);

        if (!isFirstRequest) return;

        Credentials credentials =
                ServerSessionManager
                        .loadCredentials(activity);

        String dns =
                credentials.dns;

        String user =
                credentials.username;

        String pass =
                credentials.password;

        // Channels with a positive id and complete credentials go through EpgManager; all others
        // are handed to the activity's executor.
        if (epgId > 0 &&
                credentials.hasRequiredFields()
        ) {

            // A hit in EpgManager's own cache is applied at once, without building a request.
            EpgEntry cached =
                    EpgManager.getCachedEpg(epgId);

            if (cached != null) {

                applyEpgResult(
                        activity,
                        id,
                        this,
                        cached
                );

                return;
            }

            // The request is a copy of the item that carries epgId; the callback gets the original
            // item along with the activity, id and adapter.
            LiveItem request =
                    LiveItem.copy$default(item, null,
                            null,
                            null,
                            epgId,
                            223);

            PlayerResultCallback callback =
                    new PlayerResultCallback(
                            activity,
                            id,
                            this,
                            item
                    );

            EpgManager.loadEpg(
                    request,
                    dns,
                    user,
                    pass,
                    callback
            );

        } else {

            try {

                ExecutorService executor =
                        (ExecutorService) ((Lazy) activity.executorLazy).getValue();

                executor.execute(
                        new ActionRunnable2(
                                id,
                                4,
                                item,
                                activity,
                                this
                        )
                );

            } catch (Exception ignored) {

                // If the executor will not take the task, the id is recorded as an empty result.
                // That clears it from pendingKeys and starts the 60-second back-off.
                applyEpgResult(
                        activity,
                        id,
                        this,
                        null
                );
            }
        }
    }

    /**
     * Records a load outcome and refreshes the affected row. Only entries with a non-blank
     * currentProgram are cached, and caching one clears its back-off time.
     */
    public static final void applyEpgResult(
            PlayerActivityTv activity,
            int id,
            EpgChannelAdapter adapter,
            EpgEntry epg
    ) {

        if (epg != null &&
                epg.currentProgram != null &&
                !StringsKt.isBlank(epg.currentProgram)
        ) {
            activity.channelCache2.put(id, epg);
            activity.channelNames.remove(id);

        } else {
            // A null or blank result stores the current time in channelNames, so bindEpgLabel and
            // loadEpgForChannel wait 60 seconds before retrying.
            activity.channelNames.put(
                    id,
                    System.currentTimeMillis()
            );
        }

        // The id is removed on every outcome, so the next load for it is allowed.
        activity.pendingKeys.remove(id);

        // No row is updated once the activity is finishing or destroyed, or when the result is
        // null.
        if (!activity.isFinishing() &&
                !activity.isDestroyed() &&
                epg != null) {

            int index = 0;

            Iterator iterator =
                    adapter.channels.iterator();

            while (iterator.hasNext()) {

                Object next = iterator.next();

                LiveItem channel = (LiveItem) next;
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                PlayerActivityTv playerActivityTv = adapter.activity;

                // This uses the same id rule as bindEpgLabel, so the stored key finds its row.
                int id2 =
                        PlayerActivityTv.channelIdOf(channel);

                if (id2 <= 0) {
                    id2 = channelKey(channel);
                }

                if (id2 == id) {
                    RecyclerView list = playerActivityTv.channelList2;
                    // Calling notifyItemChanged during a layout pass makes RecyclerView throw, so
                    // the update is posted to run after the pass.
                    if (list != null && list.isComputingLayout()) {
                        list.post(new tasks.RunnableUse(index, 5, adapter));
                    } else {
                        // The notification carries epgPayload, so the payload bind redraws only the
                        // label of that row.
                        adapter.notifyItemChanged(index, adapter.epgPayload);
                    }
                    // Only the first row with this id is refreshed.
                    return;
                }

                index++;
            }
        }
    }
}
