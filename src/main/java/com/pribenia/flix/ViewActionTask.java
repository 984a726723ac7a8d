/*
 * Performs one small action on a TextView, chosen by action. Actions 0, 1 and any unlisted value
 * request focus, and the unlisted case ignores any exception. Actions 2 and 4 fade the view to
 * transparent over 220 ms. When the fade ends they run a new task with action 3 or 5, which sets
 * visibility to 8 (View.GONE).
 */
package com.pribenia.flix;

import android.widget.TextView;

public final class ViewActionTask implements Runnable {
    public final int action;
    public final TextView view;

    public ViewActionTask(TextView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        TextView view = this.view;
        switch(this.action) {
            case 0: {
                view.requestFocus();
                return;
            }
            case 1: {
                view.requestFocus();
                return;
            }
            case 2: {
                int initialFlags = PlayerActivity.INITIAL_FLAGS;
                // Alpha 0 alone leaves the view in the layout, so the follow-up task removes it;
                // withEndAction runs only if the fade ends normally, so a cancelled fade leaves it
                // visible.
                view.animate().alpha(0f).setDuration(220L).withEndAction(new ViewActionTask(view, 3)).start();
                return;
            }
            case 3: {
                int initialFlags = PlayerActivity.INITIAL_FLAGS;
                view.setVisibility(8);
                return;
            }
            case 4: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                // Same fade-then-hide sequence as action 2, ending in action 5.
                view.animate().alpha(0f).setDuration(220L).withEndAction(new ViewActionTask(view, 5)).start();
                return;
            }
            case 5: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                view.setVisibility(8);
                return;
            }
            default: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    view.requestFocus();
                }
                catch(Exception ignored) {
                }
                return;
            }
        }
    }
}
