/*
 * Applies one EPG lookup result to a PlayerActivityTv. It stores the programme start and end
 * times, fills the now and next title and time labels, and then refreshes the progress display.
 * The requestToken captured at creation must equal the activity's epgRequestCounter at run time,
 * so only the result of the latest request is shown.
 */
package com.pribenia.flix;

import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class EpgUpdateTask implements Runnable {

    public final PlayerActivityTv activity;
    public final long startMillis;
    public final long endMillis;
    public final String nowTitle;
    public final String nowTime;
    public final String nextTitle;
    public final String nextTime;
    private final int requestToken;

    public EpgUpdateTask(int requestToken, PlayerActivityTv activity, long startMillis, long endMillis, String nowTitle, String nowTime, String nextTitle, String nextTime) {
        this.requestToken = requestToken;
        this.activity = activity;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.nowTitle = nowTitle;
        this.nowTime = nowTime;
        this.nextTitle = nextTitle;
        this.nextTime = nextTime;
    }

    @Override
    public final void run() {
        PlayerActivityTv playerActivityTv = this.activity;
        // The counter is read when the task runs, not when it was posted, so any request started
        // in between makes this result stale.
        int requestCounter = playerActivityTv.epgRequestCounter;
        // A result for an earlier request would overwrite the current channel's guide.
        if (requestCounter != requestToken) return;
        // The times are stored before any label check, so they update even if a label view is
        // missing.
        playerActivityTv.epgStartMillis = startMillis;
        playerActivityTv.epgEndMillis = endMillis;
        TextView textView = playerActivityTv.epgNowTitleView;
        // A missing view ends the run with an exception after Intrinsics.throwUninitializedPropertyAccessException receives that view's name.
        // Labels after it stay unchanged and updateEpgProgress is not called.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("epgNowTitleView");
            throw null;
        } else {
            // Titles pass through truncateTitle, while the time strings are set unchanged.
            textView.setText(PlayerActivityTv.truncateTitle(nowTitle));
            TextView textView2 = playerActivityTv.epgNowTimeView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("epgNowTimeView");
                throw null;
            } else {
                textView2.setText(nowTime);
                TextView textView3 = playerActivityTv.epgNextTitleView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("epgNextTitleView");
                    throw null;
                } else {
                    textView3.setText(PlayerActivityTv.truncateTitle(nextTitle));
                    TextView textView4 = playerActivityTv.epgNextTimeView;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("epgNextTimeView");
                        throw null;
                    } else {
                        textView4.setText(nextTime);
                        // Called last, so the progress uses the start and end times just stored.
                        playerActivityTv.updateEpgProgress();
                    }
                }
            }
        }
    }
}
