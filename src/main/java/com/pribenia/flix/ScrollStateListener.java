/*
 * In mode 0, reports scrolling to a PlayerActivityTv and posts a delayed follow-up task each time
 * the list stops; onScrolled also keeps the selection visible while channelList2 moves down.
 */
package com.pribenia.flix;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mode 0 drives PlayerActivityTv. Any other mode does nothing: that branch was RecyclerView's own
 * fast-scroller listener, which the library installs itself.
 */
public final class ScrollStateListener extends RecyclerView.OnScrollListener {

    public final int mode;

    public final Object target;

    public ScrollStateListener(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.mode) {
            case 0:
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.target;
                // The states are RecyclerView's: 0 idle, 1 dragging, 2 settling.
                if (newState != 0) {
                    if (newState == 1 || newState == 2) {
                        playerActivityTv.onUserScroll();
                        return;
                    }
                    return;
                }
                // Posted with a 180 ms delay on the list's own queue each time the list comes to
                // rest; a new scroll does not cancel it.
                recyclerView.postDelayed(new MultiTaskRunnable(recyclerView, playerActivityTv, 10), 180L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int delta) {
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                int scrollState = recyclerView.getScrollState();
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) target;
                if (scrollState != 0) {
                    playerActivityTv.onUserScroll();
                }
                // Only channelList2, and only when the vertical delta is zero or positive, i.e.
                // still or moving down; upward scrolls leave the selection alone.
                if (recyclerView == playerActivityTv.channelList2 && delta >= 0) {
                    playerActivityTv.ensureSelectionVisible(false);
                }
                return;
            }
            default:
                return;
        }
    }
}
