package com.pribenia.flix;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mode 0 drives PlayerActivityTv. Any other mode recomputes the fields of the f1.t_2 target after
 * each scroll.
 */
public final class ScrollStateListener extends f1.V_2 {

    public final int mode;

    public final Object target;

    public ScrollStateListener(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        switch (this.mode) {
            case 0:
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.target;
                // RecyclerView states: 0 idle, 1 dragging, 2 settling. When scrolling stops, a
                // focus task is posted 180 ms later. Dragging and settling count as user
                // scrolling.
                if (newState != 0) {
                    if (newState == 1 || newState == 2) {
                        playerActivityTv.onUserScroll();
                        return;
                    }
                    return;
                }
                recyclerView.postDelayed(new FocusRunnable(recyclerView, playerActivityTv, 10), 180L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void b(RecyclerView recyclerView, int delta) {
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                int scrollState = recyclerView.getScrollState();
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) target;
                // Any non-idle scroll counts as user scrolling. The selection is kept visible only
                // for channelList2, and only when delta is zero or positive.
                if (scrollState != 0) {
                    playerActivityTv.onUserScroll();
                }
                if (recyclerView == playerActivityTv.channelList2 && delta >= 0) {
                    playerActivityTv.ensureSelectionVisible(false);
                }
                return;
            }
            default: {
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                f1.t_2 scrollbar = (f1.t_2) target;
                int computeVerticalScrollRange = scrollbar.s.computeVerticalScrollRange();
                int verticalLength = scrollbar.r;
                int minLength = scrollbar.a;
                // An axis is needed only when its content range exceeds the visible length and
                // that length is at least the minimum.
                scrollbar.t = computeVerticalScrollRange - verticalLength > 0 && verticalLength >= minLength;
                int computeHorizontalScrollRange = scrollbar.s.computeHorizontalScrollRange();
                int horizontalLength = scrollbar.q;
                boolean horizontalNeeded;
                if (computeHorizontalScrollRange - horizontalLength > 0 && horizontalLength >= minLength) {
                    horizontalNeeded = true;
                } else {
                    horizontalNeeded = false;
                }
                scrollbar.u = horizontalNeeded;
                boolean verticalNeeded = scrollbar.t;
                if (!verticalNeeded && !horizontalNeeded) {
                    // With neither axis needed, f(0) is called only if the state is not already 0.
                    if (scrollbar.v != 0) {
                        scrollbar.f(0);
                    }
                    return;
                }
                if (verticalNeeded) {
                    float length = verticalLength;
                    // Centre = (len/2 + offset) * len / range. Size = min(len, len*len/range),
                    // using integer division. Example: len 400, offset 600, range 1600 gives
                    // centre 200 and size 100.
                    scrollbar.l = (int) ((length / 2.0f + computeVerticalScrollOffset) * length / computeVerticalScrollRange);
                    scrollbar.k = Math.min(verticalLength, verticalLength * verticalLength / computeVerticalScrollRange);
                }
                if (scrollbar.u) {
                    float length = horizontalLength;
                    scrollbar.o = (int) ((length / 2.0f + computeHorizontalScrollOffset) * length / computeHorizontalScrollRange);
                    scrollbar.n = Math.min(horizontalLength, horizontalLength * horizontalLength / computeHorizontalScrollRange);
                }
                int state = scrollbar.v;
                // f(1) is applied only from state 0 or 1. Other states are left unchanged.
                if (state == 0 || state == 1) {
                    scrollbar.f(1);
                }
                return;
            }
        }
    }
}
