/*
 * Handles a pick in a stream-quality dialog for a live channel in PlayerActivityTv. The picked
 * label is looked up in the quality map and the choice is saved per channel. Playback then
 * switches to the chosen variant, reusing the playlist entry whose URL matches, and the overlay,
 * tracks and session report are refreshed. An unavailable quality shows a toast and leaves the
 * dialog open; any failure while switching shows a toast and closes it.
 */
package com.pribenia.flix;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class QualityChoiceListener implements DialogInterface.OnClickListener {
    public final List items;
    public final LinkedHashMap qualityMap;
    public final LiveItem defaultChannel;
    public final PlayerActivityTv activity;
    public final LiveItem channel;

    public QualityChoiceListener(List items, LinkedHashMap qualityMap, LiveItem defaultChannel, PlayerActivityTv activity, LiveItem channel) {
        this.items = items;
        this.qualityMap = qualityMap;
        this.defaultChannel = defaultChannel;
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        PlayerActivityTv activity = this.activity;

        AtomicInteger counter = PlayerActivityTv.instanceCounter;
        // An index outside items gives null, which becomes the empty label. A label with no entry,
        // or with an empty list, yields no variant.
        Object selected = CollectionsKt.getOrNull(items, which);
        String quality = (String) selected;
        if (quality == null) quality = "";
        List variants = (List) qualityMap.get(quality);
        LiveItem selectedChannel = variants != null ? (LiveItem) CollectionsKt.firstOrNull(variants) : null;
        if (selectedChannel == null) {
            // Only "HD" falls back to the channel's default stream.
            if (quality.equals("HD")) {
                selectedChannel = defaultChannel;
            } else {
                selectedChannel = null;
            }
        }
        if (selectedChannel == null) {
            // Returning here keeps the dialog open and saves nothing.
            Toast.makeText(activity, "Qualidade " + quality + " indisponível para este canal", Toast.LENGTH_SHORT).show();
            return;
        }

        // Remember the chosen quality for this channel.
        SharedPreferences sp = activity.getSharedPreferences("player_channel_quality", 0);
        SharedPreferences.Editor edit = sp.edit();
        String key = PlayerActivityTv.qualityOverrideKey(channel);
        String qn = PlayerActivityTv.normalizeQuality(quality);
        String storedQuality = qn;
        // A label that normalizes to blank is stored as HD. The preference is written before the
        // switch, so it stays saved even if switching fails below.
        if (StringsKt.isBlank(qn)) storedQuality = "HD";
        edit.putString(key, storedQuality).apply();
        LiveItem ch = channel;

        String baseName = PlayerActivityTv.cleanTitle(ch.name);
        // Falls back to the raw name when cleaning leaves only whitespace.
        if (StringsKt.isBlank(baseName)) baseName = ch.name;

        LiveItem copied = LiveItem.copy$default(selectedChannel, baseName, null, null, 0, 254);
        String epg = copied.epg;
        int streamId = copied.streamId;
        String url = copied.url;
        String name = copied.name;
        String logo = copied.logo;
        String category = copied.category;
        String epgChannelId = copied.epgChannelId;
        String categoryId2 = copied.categoryId;
        // Built from the copy, so playChannel gets this variant when its URL is not already
        // listed.
        final ChannelEntry data = new ChannelEntry(url, name, logo, category, epg, streamId, epgChannelId, categoryId2);

        try {
            activity.showInfo("switch");
            activity.hideOverlay();
            String key3 = StringsKt.trim(copied.url).toString();
            activity.currentCategory = key3;
            activity.savePreferences(copied);
            PlayerManager pm = PlayerManager.INSTANCE;

            List localList = PlayerManager.channelList;

            // Reuse the playlist entry when the stream is already listed.
            int found = -1;
            int idx = 0;
            // Scans a copy of the shared channel list and takes the first entry whose trimmed URL
            // equals the variant's, so entries differing only by surrounding spaces still match.
            Iterator iterator = CollectionsKt.toList(localList).iterator();
            while (iterator.hasNext()) {
                if (Intrinsics.areEqual(StringsKt.trim(((ChannelEntry) iterator.next()).url).toString(), StringsKt.trim(url).toString())) {
                    found = idx;
                    break;
                }
                idx++;
            }
            if (found >= 0) {
                PlayerManager.INSTANCE.playIndex(activity, found);
                activity.returnChannelPos = found;
            } else {
                pm.playChannel(activity, data, -1);
                int cur = PlayerManager.currentIndex;
                // A negative current index is recorded as position 0.
                if (cur < 0) cur = 0;
                activity.returnChannelPos = cur;
            }

            PlayerManager pm2 = PlayerManager.INSTANCE;
            PlayerView playerView = activity.playerView;
            if (playerView != null) {
                PlayerManager.attachPlayerView(activity, playerView, true);
                try {
                    ExoPlayer exo = PlayerManager.getOrCreatePlayer(activity);
                    // Player start errors are ignored, so the adapter, overlay and stream state
                    // below are still refreshed.
                    exo.setPlayWhenReady(true);
                    exo.play();
                } catch (Exception e) {
                }
                RecyclerView.Adapter it = activity.categoryAdapter;
                if (it != null) it.notifyDataSetChanged();
                activity.refreshTrackSelection();
                activity.updateOverlayInfo();
                activity.startStream();
                activity.sendSessionReport();

                android.view.View root = activity.root;
                if (root != null) {
                    // A QrCodeTask of kind 13 with the original channel and the copy runs 450 ms
                    // later. The dialog closes here only after every step above has succeeded.
                    root.postDelayed(new QrCodeTask(activity, ch, copied, 13), 450L);
                    dialog.dismiss();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("root");
                throw null;
            }
            // An unset playerView or root throws UninitializedPropertyAccessException, a
            // RuntimeException, which the catch below turns into the failure toast.
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        } catch (Exception e) {
            Toast.makeText(activity, "Não foi possível trocar a qualidade", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
