/*
 * Wraps one deferred UI action as a Kotlin no-argument function. invoke() branches on mode and
 * casts target to the type that branch needs, so each mode must be paired with a matching target
 * or the cast throws ClassCastException. Modes 0 to 2 act on an activity and return Unit; any
 * other mode returns the regex match result.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AbsListView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.Regex;

public final class ActivityActionTask extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke(). The four-argument constructor takes it from the caller; the
     * three-argument one fixes it to 1.
     */
    public final int mode;
    public final Object target;
    public final String value;
    public final int position;

    public ActivityActionTask(int position, int mode, Object target, String value) {
        super(0);
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        int position = this.position;
        String value = this.value;
        Object target = this.target;
        switch (this.mode) {
            case 0:
                LiveActivity liveActivity = (LiveActivity) target;
                // The category is added before selectCategory runs, so the selection happens with
                // it already in the unlocked collection.
                liveActivity.adultUnlockedCategories.add(value);
                liveActivity.selectCategory(position);
                return Unit.INSTANCE;
            case 1:
                // Positions outside 0 until movies.size() are skipped without error. With 5
                // movies, position 5 or -1 opens nothing and still returns Unit.
                if (position >= 0) {
                    MoviesActivity moviesActivity = (MoviesActivity) target;
                    if (position < moviesActivity.movies.size()) {
                        int state = MoviesActivity.STATE_NONE;
                        moviesActivity.openMovieDetails(position, value);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) target;
                vxCorePanelActivity.searchQuery = value;
                AbsListView absListView = vxCorePanelActivity.listChannelCategories;
                // throwUninitializedPropertyAccessException always throws, so the throw null after
                // it is never reached. The same guard protects txtEmptyChannels below.
                if (absListView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listChannelCategories");
                    throw null;
                }
                absListView.setItemChecked(position, true);
                vxCorePanelActivity.currentTab = BrowseMode.CHANNELS;
                vxCorePanelActivity.updateChannelPaneTitle();
                View view = vxCorePanelActivity.txtEmptyChannels;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtEmptyChannels");
                    throw null;
                }
                view.setVisibility(8);
                // value is handed to an AccountInfoRunnable (mode 0) and run on
                // backgroundExecutor, only after the list check, tab, title and empty-text
                // visibility have been updated.
                AccountInfoRunnable task = new AccountInfoRunnable(vxCorePanelActivity, value, 0);
                vxCorePanelActivity.backgroundExecutor.execute(task);
                return Unit.INSTANCE;
            default:
                // Modes 3 and up treat target as Regex and match value against its pattern.
                return ((Regex) target).find(value, position);
        }
    }

    /**
     * Shortcut for mode 1. Its argument order (position, activity, value) differs from the general
     * constructor, so check call sites when changing either.
     */
    public ActivityActionTask(int position, MoviesActivity moviesActivity, String value) {
        super(0);
        this.mode = 1;
        this.position = position;
        this.target = moviesActivity;
        this.value = value;
    }
}
