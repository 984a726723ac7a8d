/*
 * Runnable that scrolls PlayerActivityTv's channelList2 so that the EpgChannelAdapter's
 * selectedPosition sits dp(70) below the list's start edge. Both switch branches do the same work,
 * so the mode stored in info does not change the result. selectedPosition is read when the task
 * runs, not when it is built, so a task posted after a selection change scrolls to the newest
 * value.
 */
package com.pribenia.flix;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToPositionTask implements Runnable {
    public final int info;
    public final PlayerActivityTv activity;
    public final EpgChannelAdapter version;

    public ScrollToPositionTask(PlayerActivityTv activity, EpgChannelAdapter adapter, int mode) {
        // The constructor's mode is stored in the field info and the adapter in the field version.
        this.info = mode;
        this.activity = activity;
        this.version = adapter;
    }

    @Override
    public final void run() {
        switch (this.info) {
            case 0: {
                PlayerActivityTv playerActivity = this.activity;
                RecyclerView recyclerView = playerActivity.channelList2;
                LinearLayoutManager linearLayoutManager = null;
                RecyclerView.LayoutManager layoutManager;
                // A null channelList2, or a layout manager that is not a LinearLayoutManager,
                // turns the run into a no-op rather than an error.
                if (recyclerView != null) {
                    layoutManager = recyclerView.getLayoutManager();
                } else {
                    layoutManager = null;
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    linearLayoutManager = (LinearLayoutManager) layoutManager;
                }
                // Brings the adapter's selected channel into view.
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(this.version.selectedPosition, playerActivity.dp(70));
                }
                return;
            }
            // Any mode other than 0 lands here and repeats the same scroll.
            default: {
                PlayerActivityTv playerActivity = this.activity;
                RecyclerView recyclerView = playerActivity.channelList2;
                LinearLayoutManager linearLayoutManager = null;
                RecyclerView.LayoutManager layoutManager;
                if (recyclerView != null) {
                    layoutManager = recyclerView.getLayoutManager();
                } else {
                    layoutManager = null;
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    linearLayoutManager = (LinearLayoutManager) layoutManager;
                }
                if (linearLayoutManager != null) {
                    // scrollToPositionWithOffset places the item's start edge the given offset
                    // from the list's start padding edge. For example, selectedPosition 12 puts
                    // channel 12 70 dp down rather than flush at the top.
                    linearLayoutManager.scrollToPositionWithOffset(this.version.selectedPosition, playerActivity.dp(70));
                }
                return;
            }
        }
    }
}
