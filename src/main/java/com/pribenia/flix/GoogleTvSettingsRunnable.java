/*
 * Runs one of several UI actions on GoogleTvSettingsActivity, chosen by the action code given to
 * the constructor. The actions are: refresh the server list if that section is active and idle;
 * move focus into the detail column and scroll to it; start VxBootGateActivity and close the
 * task's activities; reload settings; refocus focusedView; and, for any other code, refocus and
 * scroll to focusedView. The activity's fields are read only when run() executes, so the effect
 * follows the activity's state at that moment.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

public final class GoogleTvSettingsRunnable implements Runnable {

    public final int action;

    public final GoogleTvSettingsActivity activity;

    /**
     * i is the action code; any value other than 0 to 4 takes the default branch.
     */
    public GoogleTvSettingsRunnable(GoogleTvSettingsActivity googleTvSettingsActivity, int i) {
        this.action = i;
        this.activity = googleTvSettingsActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                GoogleTvSettingsActivity googleTvSettingsActivity = this.activity;
                int i = GoogleTvSettingsActivity.UNSET;
                // All three conditions are checked at run time, so a queued refresh is skipped
                // once the user has left the servers section or a refresh is already under way;
                // refreshServers is passed false.
                if (googleTvSettingsActivity.isScreenActive() && Intrinsics.areEqual(googleTvSettingsActivity.currentSection, "servers") && !googleTvSettingsActivity.serversRefreshing) {
                    googleTvSettingsActivity.refreshServers(false);
                    break;
                }
                break;
            case 1:
                GoogleTvSettingsActivity googleTvSettingsActivity2 = this.activity;
                LinearLayout linearLayout = googleTvSettingsActivity2.detailColumn;
                if (linearLayout != null) {
                    // Falls back to detailScroll when restoreFocusTask finds nothing. detailColumn
                    // and detailScroll must be set by now, otherwise Intrinsics.throwUninitializedPropertyAccessException is called and the run
                    // throws.
                    View restoreFocusTask = GoogleTvSettingsActivity.restoreFocusTask(linearLayout);
                    if (restoreFocusTask == null) {
                        restoreFocusTask = googleTvSettingsActivity2.detailScroll;
                        if (restoreFocusTask == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("detailScroll");
                            throw null;
                        }
                    }
                    restoreFocusTask.requestFocus();
                    ScrollView scrollView = googleTvSettingsActivity2.detailScroll;
                    if (scrollView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("detailScroll");
                        throw null;
                    }
                    // Scrolling happens only when a view inside the column took focus; the
                    // detailScroll fallback gets focus without a scroll.
                    if (restoreFocusTask != scrollView) {
                        googleTvSettingsActivity2.scrollToView(restoreFocusTask);
                        break;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("detailColumn");
                    throw null;
                }
                break;
            case 2:
                int UNSET7 = GoogleTvSettingsActivity.UNSET;
                Activity googleTvSettingsActivity_act = this.activity;
                // Nothing is started from an activity that is already finishing.
                if (!googleTvSettingsActivity_act.isFinishing()) {
                    Intent intent = new Intent(googleTvSettingsActivity_act, VxBootGateActivity.class);
                    intent.addFlags(335577088);
                    googleTvSettingsActivity_act.startActivity(intent);
                    // A Throwable from finishAffinity goes to ResultKt.createFailure and is not rethrown. The new
                    // activity has already been started at that point.
                    try {
                        googleTvSettingsActivity_act.finishAffinity();
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                        break;
                    }
                }
                break;
            case 3:
                int UNSET = GoogleTvSettingsActivity.UNSET;
                this.activity.refreshSettings();
                break;
            case 4:
                // focusedView is read at run time; null leaves focus where it is.
                View view = this.activity.focusedView;
                if (view != null) {
                    view.requestFocus();
                    break;
                }
                break;
            default:
                GoogleTvSettingsActivity googleTvSettingsActivity_act2 = this.activity;
                // The focus request and the scroll are each skipped when focusedView is null.
                View view2 = googleTvSettingsActivity_act2.focusedView;
                if (view2 != null) {
                    view2.requestFocus();
                }
                View view3 = googleTvSettingsActivity_act2.focusedView;
                if (view3 != null) {
                    googleTvSettingsActivity_act2.scrollToView(view3);
                    break;
                }
                break;
        }
    }
}
