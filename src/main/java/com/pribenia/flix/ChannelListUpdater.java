/*
 * Applies a channel search or list result to PlayerActivityTv. Mode 0 swaps only channelList3,
 * selects its first row and scrolls channelList2 to it. Any other mode also replaces allChannels,
 * selects and focuses the first channel, and fills the subtitle and info texts. Both paths do
 * nothing unless generation still equals player.searchGeneration and overlayLayout exists and is
 * visible.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ChannelListUpdater implements Runnable {
    /**
     * Value of the player's search generation captured when this update was built; run compares it
     * with the current value.
     */
    public final int generation;
    public final PlayerActivityTv player;
    /**
     * Holds the List<LiveItem> given to the constructor; because it is typed Object, each use
     * casts it back to Collection or List.
     */
    public final Object channels;
    public final int mode;

    public ChannelListUpdater(int generation, PlayerActivityTv player, List<LiveItem> newChannels, int mode) {
        this.mode = mode;
        this.generation = generation;
        this.player = player;
        this.channels = newChannels;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Ignore results of an outdated search
                if (this.generation == this.player.searchGeneration) {
                    View view = this.player.overlayLayout;
                    // The ternary yields 1 only for a non-null overlay whose visibility is 0
                    // (View.VISIBLE), so a hidden or missing overlay leaves the lists untouched.
                    if ((view == null || view.getVisibility() != 0 ? 0 : 1) != 0) {
                        this.player.channelList3.clear();
                        this.player.channelList3.addAll((Collection) this.channels);
                        EpgChannelAdapter epgChannelAdapter = this.player.categoryAdapter;
                        if (epgChannelAdapter != null) {
                            int selected = -1;
                            // Selection is -1 for an empty result and 0 otherwise, so a row is
                            // highlighted only when one exists.
                            if (!this.player.channelList3.isEmpty()) {
                                selected = 0;
                            }
                            epgChannelAdapter.selectedPosition = selected;
                            epgChannelAdapter.notifyDataSetChanged();
                            this.player.refreshTrackSelection();
                            // Scrolling is scheduled only for a real selection. Posting to
                            // channelList2 runs ScrollToPositionTask on a later pass of the
                            // message queue, after this notifyDataSetChanged call has returned.
                            if (epgChannelAdapter.selectedPosition >= 0) {
                                View view2 = this.player.channelList2;
                                if (view2 != null) {
                                    view2.post(new ScrollToPositionTask(this.player, epgChannelAdapter, 1));
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Unlike mode 0, this path also does nothing once the activity is finishing or
                // destroyed.
                if (this.generation == this.player.searchGeneration && !this.player.isFinishing() && !this.player.isDestroyed()) {
                    View view3 = this.player.overlayLayout;
                    if ((view3 == null || view3.getVisibility() != 0 ? 0 : 1) != 0) {
                        this.player.channelList3.clear();
                        this.player.channelList3.addAll((Collection) this.channels);
                        // allChannels is replaced as well, so both lists hold the same items after
                        // this update.
                        this.player.allChannels.clear();
                        this.player.allChannels.addAll((Collection) this.channels);
                        EpgChannelAdapter epgChannelAdapter2 = this.player.categoryAdapter;
                        if (epgChannelAdapter2 != null) {
                            epgChannelAdapter2.selectedPosition = !((List) this.channels).isEmpty() ? 0 : -1;
                        }
                        if (epgChannelAdapter2 != null) {
                            epgChannelAdapter2.notifyDataSetChanged();
                        }
                        if (!((List) this.channels).isEmpty()) {
                            // The first result is selected with false as the second argument. Then
                            // focusSection 1 is applied before PlayerTvTask 17 is posted to
                            // channelList2.
                            this.player.selectChannel((LiveItem) CollectionsKt.first((List) this.channels), false);
                            this.player.focusSection = 1;
                            this.player.applyFocusSection();
                            View view4 = this.player.channelList2;
                            if (view4 != null) {
                                view4.post(new PlayerTvTask(this.player, 17));
                            }
                            TextView textView = this.player.channelSubtitleView;
                            if (textView != null) {
                                // Shows the result count; for example, 12 results give "12
                                // canal(is) encontrado(s)".
                                textView.setText(((List) this.channels).size() + " canal(is) encontrado(s)");
                            }
                            TextView textView2 = this.player.channelInfoTextView;
                            if (textView2 != null) {
                                textView2.setText("Selecione para assistir no player pequeno");
                            }
                        } else {
                            TextView textView3 = this.player.channelSubtitleView;
                            if (textView3 != null) {
                                textView3.setText("Nenhum canal encontrado");
                            }
                            TextView textView4 = this.player.channelInfoTextView;
                            if (textView4 != null) {
                                textView4.setText("Tente outro nome");
                            }
                            // An empty result also raises a short toast on top of the two text
                            // messages.
                            Toast.makeText(this.player, "Nenhum canal encontrado", 0).show();
                        }
                        // Reached on both the empty and non-empty paths, but only when the overlay
                        // was visible and the generation matched.
                        this.player.resetInactivityTimer(30000L);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
