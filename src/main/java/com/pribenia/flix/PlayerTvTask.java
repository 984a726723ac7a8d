/*
 * Runs one deferred UI step on PlayerActivityTv, chosen by mode. The steps show or hide the
 * overlay, card and info panel, refresh the channel list, attach the player view, reset the EPG
 * panel, or scroll channelList2 to its first item. The activity's fields are read when the task
 * runs, not when it is built, so a posted task sees the latest state. Several modes first check
 * that the activity is not finishing or destroyed, while mode 7 instead checks that its EPG token
 * is still current.
 */
package com.pribenia.flix;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.text.StringsKt;

// Deferred UI actions for PlayerActivityTv, selected by mode.
public final class PlayerTvTask implements Runnable {
    public final int mode;
    public final PlayerActivityTv activity;
    /**
     * Set only by the mode 7 constructor; every other mode leaves it at 0 and never reads it.
     */
    private int epgToken;

    PlayerTvTask(PlayerActivityTv activity, int i) {
        this.activity = activity;
        this.mode = i;
    }

    // Always runs the EPG reset action (mode 7); the int argument is the EPG request token.
    public PlayerTvTask(int epgToken, PlayerActivityTv activity) {
        this.mode = 7;
        this.epgToken = epgToken;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Mode 5 repeats this same guarded call.
            case 0: {
                PlayerActivityTv this$0 = this.activity;
                if (!this$0.isFinishing() && !this$0.isDestroyed()) {
                    this$0.showChannelOverlay();
                }
                return;
            }
            // Mode 1 only refreshes the visible items; mode 2 also calls
            // ensureSelectionVisible(false).
            case 1:
                this.activity.updateVisibleItems();
                return;
            case 2: {
                PlayerActivityTv this$02 = this.activity;
                this$02.updateVisibleItems();
                this$02.ensureSelectionVisible(false);
                return;
            }
            case 3:
                // Unlike mode 10, this passes false to attachPlayerView and makes no play or
                // startStream call. A failure in any step skips the remaining steps and is
                // swallowed.
                try {
                    this.activity.attachPlayerView();
                    PlayerManager.attachPlayerView(this.activity, this.activity.playerView, false);
                    this.activity.enableFullscreen();
                } catch (Exception unused) {
                }
                return;
            case 4: {
                PlayerActivityTv this$03 = this.activity;
                if (!this$03.isFinishing() && !this$03.isDestroyed() && this$03.canStartPlayback()) {
                    // Attaching and focusing sit in separate try blocks, so focus is still
                    // requested when resuming throws. Nothing runs unless canStartPlayback()
                    // allows it.
                    try {
                        PlayerManager.INSTANCE.attachAndResume(this$03, this$03.playerView);
                    } catch (Exception ignored) {}
                    try {
                        this$03.playerView.requestFocus();
                    } catch (Exception ignored) {}
                }
                return;
            }
            case 5: {
                PlayerActivityTv this$04 = this.activity;
                if (!this$04.isFinishing() && !this$04.isDestroyed()) {
                    this$04.showChannelOverlay();
                }
                return;
            }
            case 6: {
                // 8 is View.GONE, which hides the card and frees its layout space.
                this.activity.overlayCard.setVisibility(8);
                return;
            }
            case 7:
                // A task whose token differs from the current epgRequestCounter returns without
                // touching the panel; for example, token 4 against counter 5 does nothing.
                int requestToken = this.activity.epgRequestCounter;
                if (requestToken != this.epgToken) return;
                PlayerActivityTv this$05 = this.activity;

                // Clears the time window to 0 and puts placeholder text and zero progress into
                // every EPG view.
                this$05.epgStartMillis = 0;
                this$05.epgEndMillis = 0;
                this$05.epgNowTitleView.setText("Sem EPG");
                this$05.epgNowTimeView.setText("");
                this$05.epgNextTitleView.setText("-");
                this$05.epgNextTimeView.setText("");
                this$05.epgProgress.setProgress(0);
                return;
            case 8: {
                this.activity.hideInfo(true);
                return;
            }
            case 9: {
                PlayerActivityTv this$07 = this.activity;
                try {
                    this$07.overlayQualityButton.setFocusable(true);
                    this$07.overlayQualityButton.setFocusableInTouchMode(true);
                    this$07.overlayQualityButton.requestFocus();
                } catch (Exception ignored) {}
                return;
            }
            case 10: {
                PlayerActivityTv this$08 = this.activity;
                try {
                    // Attaches with true, makes sure a player exists and starts it, focuses the
                    // view, refreshes the overlay and starts the stream. The first step that fails
                    // ends the sequence silently.
                    this$08.attachPlayerView();
                    PlayerManager.attachPlayerView(this$08, this$08.playerView, true);
                    ExoPlayer player = PlayerManager.getOrCreatePlayer(this$08);
                    player.setPlayWhenReady(true);
                    player.play();
                    this$08.playerView.requestFocus();
                    this$08.updateOverlayInfo();
                    this$08.startStream();
                } catch (Exception ignored) {}
                return;
            }
            case 11: {
                PlayerActivityTv this$09 = this.activity;
                this$09.hideInfo(true);
                // The inactivity timer is restarted with bufferTimeoutMillis only while the card
                // is shown.
                if (this$09.cardShown) {
                    this$09.resetInactivityTimer(this$09.bufferTimeoutMillis);
                }
                return;
            }
            case 12: {
                PlayerActivityTv this$10 = this.activity;
                if (!this$10.isFinishing() && !this$10.isDestroyed()) {
                    String st = this$10.currentState;
                    // When StringsKt.isBlank(currentState) is true the info shows "buffering"; otherwise it
                    // shows the state text itself.
                    boolean b = StringsKt.isBlank(st);
                    String e = "buffering";
                    if (!b) e = st;
                    this$10.showInfo(e);
                }
                return;
            }
            case 13: {
                this.activity.hideCard();
                return;
            }
            case 14: {
                PlayerActivityTv this$12 = this.activity;
                this$12.updateOverlayInfo();
                // Copies the current channel's alias, category and category id into the activity,
                // trimmed. An empty string is used when the channel or a field is null, and stream
                // id 0 when no channel is found.
                ChannelEntry selected = PlayerManager.findCurrentChannel();
                String i = "";
                this$12.currentChannelName = selected != null && selected.epgAlias != null
                        ? StringsKt.trim(selected.epgAlias).toString() : null;
                if (this$12.currentChannelName == null) {
                    this$12.currentChannelName = i;
                }
                this$12.currentStreamId = selected != null ? selected.streamId : 0;
                this$12.currentCategoryName = selected != null && selected.category != null
                        ? StringsKt.trim(selected.category).toString() : null;
                if (this$12.currentCategoryName == null) {
                    this$12.currentCategoryName = i;
                }
                this$12.currentCategoryId = selected != null && selected.categoryId != null
                        ? StringsKt.trim(selected.categoryId).toString() : null;
                if (this$12.currentCategoryId == null) {
                    this$12.currentCategoryId = i;
                }
                // Then toggles the card: if the controls are visible the card is hidden; otherwise
                // the card is shown and the stream started.
                if (this$12.isControlsVisible) {
                    this$12.hideCard();
                } else {
                    this$12.showCard();
                    this$12.startStream();
                }
                return;
            }
            case 15: {
                this.activity.hideOverlay();
                return;
            }
            case 16: {
                PlayerActivityTv this$14 = this.activity;
                // Clears the pending-info flag before restarting the inactivity timer, here with
                // lastPosition as its argument.
                this$14.infoPending = false;
                this$14.resetInactivityTimer(this$14.lastPosition);
                return;
            }
            default: {
                PlayerActivityTv this$15 = this.activity;
                RecyclerView list = this$15.channelList2;
                // Only a LinearLayoutManager gets scrollToPositionWithOffset(0, dp(42)). A null list
                // or any other layout manager does nothing.
                RecyclerView.LayoutManager layoutManager = list != null ? list.getLayoutManager() : null;
                LinearLayoutManager lm = layoutManager instanceof LinearLayoutManager
                        ? (LinearLayoutManager) layoutManager : null;
                if (lm != null) {
                    lm.scrollToPositionWithOffset(0, this$15.dp(42));
                }
                return;
            }
        }
    }
}
