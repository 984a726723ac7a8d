package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Touch handling for the catalog panel, chosen by mode. Every branch returns false, so the event
 * is never consumed and the grid still scrolls and clicks.
 */
public final class CorePanelTouchListener implements View.OnTouchListener {
    public final int mode;
    public final VxCorePanelActivity activity;

    public CorePanelTouchListener(int i, VxCorePanelActivity vxCorePanelActivity) {
        this.mode = i;
        this.activity = vxCorePanelActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        final VxCorePanelActivity vxCorePanelActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                final int actionMasked = event.getActionMasked();
                // Action codes: 0 is down, 1 up, 2 move and 3 cancel.
                if (actionMasked == 0) {
                    // scrollDeltaY holds the down X and density the down Y. The move branch reads
                    // them back in that same pairing.
                    vxCorePanelActivity.scrollDeltaY = event.getRawX();
                    vxCorePanelActivity.density = event.getRawY();
                    vxCorePanelActivity.stateNone();
                    try {
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            // The parent is kept from intercepting while the finger is down or
                            // moving. Up and cancel release it so the parent can scroll again.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } catch (Exception unused) {
                    }
                    vxCorePanelActivity.checkPaginationNeeded();
                } else {
                    if (actionMasked == 1 || actionMasked == 3) {
                        try {
                            ViewParent parent2 = view.getParent();
                            if (parent2 != null) {
                                parent2.requestDisallowInterceptTouchEvent(false);
                            }
                        } catch (Exception unused2) {
                        }
                        vxCorePanelActivity.stateNone();
                    } else {
                        if (actionMasked != 2) {
                            return false;
                        }
                        try {
                            ViewParent parent3 = view.getParent();
                            if (parent3 != null) {
                                parent3.requestDisallowInterceptTouchEvent(true);
                            }
                        } catch (Exception unused3) {
                        }
                        float fAbs = Math.abs(event.getRawY() - vxCorePanelActivity.density);
                        float fAbs2 = Math.abs(event.getRawX() - vxCorePanelActivity.scrollDeltaY);
                        // Only a mostly vertical drag beyond 10 dp triggers the pagination check.
                        // Example: dy 30 and dx 12 qualifies, while dy 8 or dy 30 with dx 40 does
                        // not.
                        if (fAbs > vxCorePanelActivity.dpToPx(10) && fAbs > fAbs2) {
                            vxCorePanelActivity.stateNone();
                            vxCorePanelActivity.checkPaginationNeeded();
                            GridView view2 = vxCorePanelActivity.gridCatalog;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            int firstVisiblePosition = view2.getFirstVisiblePosition();
                            if (firstVisiblePosition < 0) {
                                // A negative first position is clamped to 0 before checking for
                                // more items.
                                firstVisiblePosition = 0;
                            }
                            GridView view3 = vxCorePanelActivity.gridCatalog;
                            if (view3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            // At least one visible child is assumed, and a missing adapter counts
                            // as 0 items.
                            int iMax = Math.max(view3.getChildCount(), 1);
                            GridView view4 = vxCorePanelActivity.gridCatalog;
                            if (view4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            Adapter adapter = view4.getAdapter();
                            vxCorePanelActivity.loadMoreIfNearEnd(firstVisiblePosition, iMax, adapter != null ? adapter.getCount() : 0);
                        }
                    }
                }
                return false;
            case 1:
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                // mode 1 only resets state, on every event.
                vxCorePanelActivity.stateNone();
                return false;
            case 2:
                int i3 = VxCorePanelActivity.DEFAULT_INDEX;
                final int actionMasked2 = event.getActionMasked();
                if (actionMasked2 != 0) {
                    if (actionMasked2 != 1) {
                        if (actionMasked2 == 2) {
                            // Down and move set lastRefreshTime 350 ms past now. Up and cancel
                            // leave the value from the last down or move.
                            vxCorePanelActivity.lastRefreshTime = System.currentTimeMillis() + 350;
                            return false;
                        }
                        if (actionMasked2 != 3) {
                            return false;
                        }
                    }
                    // The time read here is discarded, so up and cancel change nothing.
                    System.currentTimeMillis();
                    return false;
                }
                vxCorePanelActivity.lastRefreshTime = System.currentTimeMillis() + 350;
                return false;
            default:
                int i4 = VxCorePanelActivity.DEFAULT_INDEX;
                final int actionMasked3 = event.getActionMasked();
                if (actionMasked3 == 0) {
                    // touchStartX receives the raw X and dragStartX the raw Y.
                    vxCorePanelActivity.touchStartX = event.getRawX();
                    vxCorePanelActivity.dragStartX = event.getRawY();
                    vxCorePanelActivity.lastRefreshTime = System.currentTimeMillis() + 350;
                    return false;
                }
                if (actionMasked3 != 1 && actionMasked3 != 3) {
                    if (actionMasked3 != 2) {
                        return false;
                    }
                    vxCorePanelActivity.lastRefreshTime = System.currentTimeMillis() + 350;
                    return false;
                }
                System.currentTimeMillis();
                return false;
        }
    }
}
