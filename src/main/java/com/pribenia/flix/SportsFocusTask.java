package com.pribenia.flix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * mode 0 focuses the first match row, mode 1 a dashboard button, and other modes make the current
 * match rows focusable.
 */
public final class SportsFocusTask implements Runnable {
    public final int mode;
    public final SportsDashboardView view;

    public SportsFocusTask(SportsDashboardView sportsDashboardView, int i) {
        this.mode = i;
        this.view = sportsDashboardView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SportsDashboardView sportsDashboardView = this.view;
        switch (this.mode) {
            case 0:
                View view = null;
                // The first row is taken from findViewHolderForAdapterPosition(0), then from child
                // 0. A missing or hidden row falls back to the open-channel button.
                RecyclerView.ViewHolder viewHolder = sportsDashboardView.matchesList.findViewHolderForAdapterPosition(0);
                View view2 = viewHolder != null ? viewHolder.itemView : null;
                if (view2 == null) {
                    view2 = sportsDashboardView.matchesList.getChildAt(0);
                }
                if (view2 != null && view2.isShown()) {
                    view = view2;
                }
                if (view == null) {
                    view = sportsDashboardView.openChannelButton;
                }
                view.requestFocus();
                break;
            case 1:
                int i = SportsDashboardView.ZERO_INDEX;
                try {
                    // A disabled channel button cannot take focus, so the standings button gets it
                    // instead.
                    if (sportsDashboardView.openChannelButton.isEnabled()) {
                        sportsDashboardView.openChannelButton.requestFocus();
                    } else {
                        sportsDashboardView.seeFullStandingsButton.requestFocus();
                    }
                } catch (Exception unused) {
                }
                break;
            default:
                int childCount = sportsDashboardView.matchesList.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    View childAt = sportsDashboardView.matchesList.getChildAt(i2);
                    if (childAt != null) {
                        childAt.setFocusable(true);
                        // Rows become focusable for the remote but not in touch mode, so a tap
                        // does not move focus onto them.
                        childAt.setFocusableInTouchMode(false);
                    }
                }
                break;
        }
    }
}
