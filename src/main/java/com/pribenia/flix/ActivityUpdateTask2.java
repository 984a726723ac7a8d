/*
 * Carries one of two deferred UI updates, chosen by mode, that run later as a Runnable and drop
 * themselves when the activity has moved on. Mode 0 delivers paged search results to
 * KidsContentActivity only if requestId still equals its requestCounter and the trimmed current
 * query still equals the captured one. Mode 1 moves focus to a view in VxCorePanelActivity only if
 * requestId equals bannerCount and the HOME section is showing, then centres that view in its
 * scroll view.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityUpdateTask2 implements Runnable {
    /**
     * Typed as LocalizedActivity; run casts it back to the subclass that the constructor for its
     * mode received.
     */
    public final LocalizedActivity activity;
    public final int mode;
    public final int requestId;
    /**
     * Holds the query string in mode 0 and the target view in mode 1; secondary likewise holds the
     * item list or the scroll view.
     */
    public final Object payload;
    public final Object secondary;
    /**
     * Focus index handed to showPagedItems in mode 0, focus direction passed to requestFocus in
     * mode 1.
     */
    public final int index;

    public ActivityUpdateTask2(int requestId, KidsContentActivity kidsContentActivity, String query, List items, int index) {
        mode = 0;
        this.requestId = requestId;
        activity = kidsContentActivity;
        payload = query;
        secondary = items;
        this.index = index;
    }

    public ActivityUpdateTask2(int requestId, VxCorePanelActivity vxCorePanelActivity, View targetView, int direction, HorizontalScrollView scrollView) {
        mode = 1;
        this.requestId = requestId;
        activity = vxCorePanelActivity;
        payload = targetView;
        index = direction;
        secondary = scrollView;
    }

    @Override
    public final void run() {
        Object secondaryValue = this.secondary;
        int id = this.requestId;
        int focusIndex = this.index;
        Object payloadValue = this.payload;
        LocalizedActivity localizedActivity = this.activity;
        switch (this.mode) {
            case 0:
                KidsContentActivity kidsContentActivity = (KidsContentActivity) localizedActivity;
                // The captured query is compared against the trimmed current query, so a
                // currentQuery of " cat " matches a payload of "cat"; if the counter or the query
                // differs, the result is dropped without any UI change.
                if (id == kidsContentActivity.requestCounter.get() && Intrinsics.areEqual(StringsKt.trim(kidsContentActivity.currentQuery).toString(), (String) payloadValue)) {
                    PagingMode pagingMode = PagingMode.SEARCH_PAGED;
                    kidsContentActivity.showPagedItems((List) secondaryValue, focusIndex, pagingMode);
                    BaseAdapter baseAdapter = kidsContentActivity.categoryAdapter;
                    // A null adapter throws the uninitialized-property exception, and nothing in
                    // this branch catches it.
                    if (baseAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                View view = (View) payloadValue;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) localizedActivity;
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // Any exception while focusing ends the task before the scroll step.
                try {
                    if (id != vxCorePanelActivity.bannerCount || vxCorePanelActivity.currentSection2 != MainSection.HOME) {
                        return;
                    }
                    VxCorePanelActivity.forceViewFocusable(view);
                    if (!view.hasFocus()) {
                        // Tries the direction first; a plain requestFocus follows only if that fails.
                        if (!view.requestFocus(focusIndex)) {
                            view.requestFocus();
                        }
                    }
                    VxCorePanelActivity.applyFocusState(view, true);
                } catch (Exception unused) {
                    return;
                }
                HorizontalScrollView scrollView = (HorizontalScrollView) secondaryValue;
                // A null scroll view skips centring, and a failure while centring is ignored.
                if (scrollView != null) {
                    try {
                        vxCorePanelActivity.centerViewInScroll(scrollView, view);
                    } catch (Exception unused) {
                    }
                }
                return;
        }
    }
}
