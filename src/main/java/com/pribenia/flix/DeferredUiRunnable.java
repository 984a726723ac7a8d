/*
 * Carries deferred UI work as a Runnable, with the variant choosing among three jobs. Variant 0
 * applies a finished load of all items to a KidsContentActivity. Variant 1 reacts to a numeric
 * event for one of two player slots in a PlayerActivityTv. Any other variant loads a stream URL
 * into the PlayerManager standby player and leaves it paused. Variants 0 and 2 compare the stored
 * token with a request counter read at run time and do nothing when they differ, so a superseded
 * result is dropped. Token, value and payload mean different things per variant, and a context of
 * the wrong type fails with ClassCastException.
 */
package com.pribenia.flix;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredUiRunnable implements Runnable {

    /**
     * 0 selects the KidsContentActivity job and 1 the PlayerActivityTv job; every other value runs
     * the PlayerManager standby job.
     */
    public final int variant;

    /**
     * For variants 0 and 2 this is the request number captured at creation. For variant 1 it is
     * the player slot: 1 picks audioView and any other value picks bannerTextView.
     */
    public final int token;

    public final Context context;

    public final Object payload;

    public final int value;

    /**
     * Always builds variant 2. Payload is the stream URL, and value is the index written to
     * PlayerManager.preloadedIndex when the preload succeeds.
     */
    public DeferredUiRunnable(int i, Context context, String str, int i2) {
        this.variant = 2;
        this.token = i;
        this.context = context;
        this.payload = str;
        this.value = i2;
    }

    /**
     * The last integer is the variant and the second is value, so the argument order does not
     * follow the field order.
     */
    public DeferredUiRunnable(int i, LocalizedActivity playbackOverlayActivity, int i2, Object obj, int i3) {
        this.variant = i3;
        this.token = i;
        this.context = playbackOverlayActivity;
        this.value = i2;
        this.payload = obj;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                KidsContentActivity offlineMoviesActivity = (KidsContentActivity) this.context;
                int current = offlineMoviesActivity.requestCounter.get();
                // Ignore results of outdated requests
                if (this.token == current) {
                    int count = this.value;
                    offlineMoviesActivity.categoryCounts.put("Todos", Integer.valueOf(count));
                    offlineMoviesActivity.rebuildCategoryLabels();
                    BaseAdapter baseAdapter = offlineMoviesActivity.categoryAdapter;
                    if (baseAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    offlineMoviesActivity.selectedCategory = "Todos";
                    offlineMoviesActivity.searchActive = false;
                    offlineMoviesActivity.showPagedItems((List) this.payload, count, PagingMode.TODOS_PAGED);
                    // Focus moves are best effort. Any exception, including the
                    // uninitialized-field one for the list or the grid, is swallowed, so focus may
                    // stay where it was.
                    try {
                        ListView listView0 = offlineMoviesActivity.categoryList;
                        if (listView0 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        listView0.setSelection(0);
                        View view = offlineMoviesActivity.gridView;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        view.requestFocus();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 1: {
                int index = this.token;
                PlayerActivityTv playerActivity = (PlayerActivityTv) this.context;
                // Either view may be null, and each text or visibility change below checks for
                // that before touching it.
                TextView textView = index == 1 ? playerActivity.audioView : playerActivity.bannerTextView;
                int i4 = this.value;
                // Value 2 only shows loading text, so slot 2 gives "Carregando P2...". The player
                // is neither cast nor touched in this case.
                if (i4 == 2) {
                    if (textView != null) {
                        textView.setVisibility(0);
                        textView.setText("Carregando P" + index + "...");
                        return;
                    }
                    return;
                }
                ExoPlayer player = (ExoPlayer) this.payload;
                if (i4 != 3) {
                    if (i4 == 4) {
                        try {
                            // Seeks within the current item and then plays. Each step has its own
                            // try, so a failing seek still lets play run.
                            player.seekTo(player.getCurrentMediaItemIndex(), -9223372036854775807L);
                        } catch (Exception ignored2) {
                        }
                        try {
                            player.play();
                            return;
                        } catch (Exception ignored3) {
                            return;
                        }
                    }
                    return;
                }
                // Value 3 hides the slot's label and starts playback. It then sets the shared
                // audioLabel to the two-slot running text if that view exists.
                if (textView != null) {
                    textView.setVisibility(8);
                }
                try {
                    player.setPlayWhenReady(true);
                    player.play();
                } catch (Exception ignored4) {
                }
                TextView textView2 = playerActivity.audioLabel;
                if (textView2 != null) {
                    textView2.setText("Mosaico ativo • P1 e P2 rodando");
                    return;
                }
                return;
            }
            default: {
                Context appContext = this.context;
                String streamUrl = (String) this.payload;
                int i5 = this.value;
                // The static counter is read once. If it no longer equals the token, the job
                // returns at once and preloadedIndex keeps its old value.
                int i6 = PlayerManager.requestCounter;
                if (this.token != i6) {
                    return;
                }
                try {
                    ExoPlayer current = PlayerManager.standbyPlayer;
                    PlayerManager playerManager = PlayerManager.INSTANCE;
                    // Creates the standby player lazily from the application context. If it is
                    // still null afterwards, the job returns without changing preloadedIndex.
                    if (current == null) {
                        PlayerManager.standbyPlayer = PlayerManager.createPlayer(appContext.getApplicationContext(), true);
                    }
                    ExoPlayer exoPlayer = PlayerManager.standbyPlayer;
                    if (exoPlayer == null) {
                        return;
                    }
                    // Keeps its initial value when there is no current item, configuration or URI,
                    // or when reading them throws.
                    String currentUrl = "";
                    try {
                        MediaItem mediaItem = exoPlayer.getCurrentMediaItem();
                        MediaItem.LocalConfiguration localConfig;
                        Uri uri;
                        String loadedUrl;
                        if (mediaItem != null && (localConfig = mediaItem.localConfiguration) != null && (uri = localConfig.uri) != null) {
                            loadedUrl = uri.toString();
                        } else {
                            loadedUrl = null;
                        }
                        if (loadedUrl != null) {
                            currentUrl = loadedUrl;
                        }
                    } catch (Exception ignored5) {
                    }
                    // Reload the standby player only when it holds another stream
                    if (!currentUrl.equals(streamUrl)) {
                        // Each teardown call is wrapped on its own, so one failure does not stop
                        // the rest before the new item is set.
                        try {
                            exoPlayer.setPlayWhenReady(false);
                        } catch (Exception ignored6) {
                        }
                        try {
                            exoPlayer.pause();
                        } catch (Exception ignored7) {
                        }
                        try {
                            exoPlayer.stop();
                        } catch (Exception ignored8) {
                        }
                        try {
                            exoPlayer.clearMediaItems();
                        } catch (Exception ignored9) {
                        }
                        // setMediaItem and prepare are not individually wrapped, so an exception
                        // here reaches the outer catch, which sets preloadedIndex to -1.
                        exoPlayer.setMediaItem(PlayerManager.buildMediaItem(streamUrl, false));
                        exoPlayer.prepare();
                    }
                    // Runs whether or not the stream was reloaded, so the standby player is left
                    // paused in both cases.
                    exoPlayer.setPlayWhenReady(false);
                    try {
                        exoPlayer.pause();
                    } catch (Exception ignored10) {
                    }
                    // Set only on success. For example, a job built with value 5 that completes
                    // records 5, while an exception anywhere in the block records -1.
                    PlayerManager.preloadedIndex = i5;
                    return;
                } catch (Exception e) {
                    PlayerManager.preloadedIndex = -1;
                    return;
                }
            }
        }
    }
}
