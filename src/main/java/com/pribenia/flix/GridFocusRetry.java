/*
 * Moves keyboard focus into a VxCorePanelActivity's catalog grid once the grid has items and is
 * shown, reposting itself on the grid every 45 ms while it is not ready. Each run first stops if
 * the activity's focusRequestId no longer equals the generation the task was built with, if the
 * current section changed, if the catalog is shown, or if the activity is finishing or destroyed.
 * On success it clears focus from the section list, selects the first cell, and posts a
 * DispatchTask for the same generation and section with argument 16. It clears isFocusPending when
 * focus was actually gained.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import R.DispatchTask;
import kotlin.jvm.internal.Intrinsics;

public final class GridFocusRetry implements Runnable {
    public final int generation;
    public final VxCorePanelActivity activity;
    public final MainSection section;
    /**
     * Kept on the instance because the same object is reposted. The readiness wait and the
     * exception path both add to it, so together they allow at most eight runs.
     */
    public int retryCount;

    public GridFocusRetry(int generation, MainSection section, VxCorePanelActivity activity) {
        this.generation = generation;
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void run() {
        VxCorePanelActivity activity = this.activity;
        // Stale request: another focus request or section change happened meanwhile
        if (this.generation != activity.focusRequestId || activity.currentSection2 != this.section || activity.catalogShown || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int count = 0;
        boolean hasItems = false;
        try {
            GridView gridView = activity.gridCatalog;
            if (gridView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                throw null;
            }
            Adapter adapter = gridView.getAdapter();
            // A missing adapter or an exception leaves count at 0, which counts as not ready.
            count = adapter != null ? adapter.getCount() : 0;
        } catch (Exception unused) {
        }
        if (count > 0) {
            View view = activity.gridCatalog;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                throw null;
            }
            // 0 is View.VISIBLE; isShown also requires every ancestor to be visible and the view
            // to be attached.
            if (view.getVisibility() == 0) {
                View view2 = activity.gridCatalog;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                hasItems = view2.isShown();
            }
        }
        boolean readyForActivation = hasItems;
        if (!readyForActivation) {
            // Grid not ready yet: retry a limited number of times
            int i = this.retryCount + 1;
            this.retryCount = i;
            // Example: runs that find the grid not ready push retryCount to 1, 2 and so on up to
            // 7, reposting after 45 ms each time; the eighth failure reaches 8 and gives up, no
            // sooner than 315 ms after the first run.
            if (i < 8) {
                View view3 = activity.gridCatalog;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                view3.postDelayed(this, 45);
                return;
            }
            return;
        }
        try {
            View sectionsList = activity.findViewById(R.id.sectionsList);
            if (sectionsList != null) {
                sectionsList.clearFocus();
            }
            View view4 = activity.gridCatalog;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                throw null;
            }
            view4.setFocusable(true);
            GridView gridView2 = activity.gridCatalog;
            if (gridView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                throw null;
            }
            gridView2.setSelection(0);
            View view5 = activity.gridCatalog;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                throw null;
            }
            // 130 is View.FOCUS_DOWN. If that request fails, a plain requestFocus is tried, and if
            // that also fails, hasItems records whether the grid or a descendant has focus anyway.
            if (!view5.requestFocus(130)) {
                View view6 = activity.gridCatalog;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                if (!view6.requestFocus()) {
                    View view7 = activity.gridCatalog;
                    if (view7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    hasItems = view7.hasFocus();
                } else {
                    hasItems = true;
                }
            } else {
                hasItems = true;
            }
            activity.selectGridPosition(0);
            activity.notifyVisibleItems();
            View view8 = activity.gridCatalog;
            if (view8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                throw null;
            }
            // Posted whether or not focus was gained.
            view8.post(new DispatchTask(this.generation, activity, this.section, 16));
            if (hasItems) {
                // When focus could not be confirmed, isFocusPending is left as it was.
                activity.isFocusPending = false;
            }
        } catch (Exception unused2) {
            // An exception during activation uses the same counter and delay, so a failing
            // activation is retried up to the same limit.
            int i2 = this.retryCount + 1;
            this.retryCount = i2;
            if (i2 < 8) {
                View view9 = activity.gridCatalog;
                if (view9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                view9.postDelayed(this, 45);
            }
        }
    }
}
