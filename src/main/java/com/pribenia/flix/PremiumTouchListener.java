/*
 * Touch listeners for the unified catalog screen, chosen by kind. Kinds 0 and 1 keep a touch guard
 * alive by setting touchGuardUntil 350 ms ahead, and kind 1 also records where the press began.
 * The default kind drives the catalog GridView. It keeps the parent from intercepting while a
 * finger is down, reports clearly vertical drags as scrolls, and on a press moves focus and a
 * clamped selection into the grid. The listeners share the guard deadline and the stored press
 * positions with the activity. Every branch returns false, so the view still gets the event
 * itself.
 */
package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PremiumTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Premium4UnifiedActivity activity;

    /**
     * In this constructor kind comes before the activity.
     */
    public PremiumTouchListener(int kind, Premium4UnifiedActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        final Premium4UnifiedActivity activity;
        switch (kind) {
            case 0:
                activity = this.activity;
                switch (event.getActionMasked()) {
                    case 3:
                        System.currentTimeMillis();

                        return false;
                    case 0:
                    case 2:
                        final long currentTimeMillis = System.currentTimeMillis();
                        // Down and move both push the deadline to 350 ms after now, so an ongoing
                        // gesture keeps extending it; up and cancel leave it to run out.
                        activity.touchGuardUntil = currentTimeMillis + 350L;

                        return false;
                    case 1:
                        System.currentTimeMillis();
                        return false;
                    default:
                        return false;
                }
            case 1:
                activity = this.activity;
                switch (event.getActionMasked()) {
                    case 1:
                    case 3:
                        System.currentTimeMillis();
                        return false;
                    case 0:
                        // Stores raw screen coordinates of the press; later moves in this kind
                        // extend the guard but leave the stored position unchanged.
                        activity.touchDownX = event.getRawX();
                        activity.touchDownY = event.getRawY();
                        activity.touchGuardUntil = System.currentTimeMillis() + 350L;
                        return false;
                    case 2:
                        final long currentTimeMillis = System.currentTimeMillis();
                        activity.touchGuardUntil = currentTimeMillis + 350L;

                        return false;
                    default:
                        return false;
                }
            default:
                activity = this.activity;
                switch (event.getActionMasked()) {
                    case 2:
                        try {
                            // Each move asserts again that the parent must not intercept, as the
                            // down branch did, until up or cancel releases it.
                            final ViewParent parent = view.getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        } catch (Exception ignored) {
                        }
                        // Distances are measured from the position saved at down, so they build up
                        // over the whole drag rather than per event.
                        final float abs = Math.abs(event.getRawY() - activity.gridTouchY);
                        final float abs2 = Math.abs(event.getRawX() - activity.gridTouchX);

                        // Vertical drag on the grid
                        if (abs > activity.dp(10) && abs > abs2) {
                            // Example: from a press at (100, 200), a move to (110, 260) gives dy
                            // 60 and dx 10 and counts if dp(10) is below 60, while a move to (190,
                            // 230) gives dy 30 and dx 90 and does not count.
                            activity.markGridInteraction();
                            final GridView gridCatalog = activity.gridCatalog;
                            if (gridCatalog == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            int firstVisiblePosition = gridCatalog.getFirstVisiblePosition();
                            if (firstVisiblePosition < 0) {
                                firstVisiblePosition = 0;
                            }

                            final GridView gridCatalog2 = activity.gridCatalog;
                            if (gridCatalog2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            final int childCount = gridCatalog2.getChildCount();

                            final GridView gridCatalog3 = activity.gridCatalog;
                            if (gridCatalog3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            final Adapter adapter = gridCatalog3.getAdapter();

                            // Reports the first visible position clamped to 0 or more, the child
                            // count raised to at least 1, and the adapter size, or 0 without an
                            // adapter. An unbound grid here throws out of onTouch, because this
                            // branch has no catch.
                            activity.onGridScroll(firstVisiblePosition, Math.max(1, childCount), adapter != null ? adapter.getCount() : 0);

                            return false;
                        }

                        return false;
                    case 0:
                        // The press position is saved first, so later move events measure from it.
                        activity.gridTouchX = event.getRawX();
                        activity.gridTouchY = event.getRawY();
                        try {
                            final ViewParent parent2 = view.getParent();
                            if (parent2 != null) {
                                parent2.requestDisallowInterceptTouchEvent(true);
                            }
                        } catch (Exception ignored2) {
                        }
                        try {
                            final GridView gridCatalog4 = activity.gridCatalog;
                            if (gridCatalog4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            // Runs only when the grid lacks focus. It takes focus, and the target
                            // index is the current selection, or the first visible item when the
                            // selection is negative.
                            if (!gridCatalog4.hasFocus()) {
                                final GridView gridCatalog5 = activity.gridCatalog;
                                if (gridCatalog5 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                gridCatalog5.requestFocus();
                                final GridView gridCatalog6 = activity.gridCatalog;
                                if (gridCatalog6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                int firstVisiblePosition2 = gridCatalog6.getFirstVisiblePosition();
                                if (firstVisiblePosition2 < 0) {
                                    firstVisiblePosition2 = 0;
                                }

                                final GridView gridCatalog7 = activity.gridCatalog;
                                if (gridCatalog7 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                final int selectedItemPosition = gridCatalog7.getSelectedItemPosition();

                                final Integer value = (selectedItemPosition < 0) ? null : selectedItemPosition;

                                final int n = (value != null) ? value : firstVisiblePosition2;

                                final GridView gridCatalog8 = activity.gridCatalog;
                                if (gridCatalog8 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                final Adapter adapter2 = gridCatalog8.getAdapter();

                                // With a missing or empty adapter nothing is selected. Otherwise
                                // the index is clamped to 0..count-1: for example, first visible
                                // 12 with 10 items gives 9. The same index is set on the grid and
                                // reported through onGridSelection.
                                if ((adapter2 != null ? adapter2.getCount() : 0) > 0) {
                                    final GridView gridCatalog9 = activity.gridCatalog;
                                    if (gridCatalog9 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                        throw null;
                                    }
                                    final Adapter adapter3 = gridCatalog9.getAdapter();
                                    gridCatalog9.setSelection(RangesKt.coerceIn(n, 0, (adapter3 != null ? adapter3.getCount() : 1) - 1));

                                    final GridView gridCatalog10 = activity.gridCatalog;
                                    if (gridCatalog10 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                        throw null;
                                    }
                                    final Adapter adapter4 = gridCatalog10.getAdapter();

                                    activity.onGridSelection(RangesKt.coerceIn(n, 0, (adapter4 != null ? adapter4.getCount() : 1) - 1));
                                }
                            }
                        } catch (Exception ignored3) {
                        }
                        // Runs even when the focus block failed, because its exceptions are
                        // swallowed, so every press marks the grid as interacted with.
                        activity.markGridInteraction();

                        return false;
                    case 1:
                    case 3:
                        // Up and cancel hand touch interception back to the parent.
                        try {
                            final ViewParent parent3 = view.getParent();
                            if (parent3 != null) {
                                parent3.requestDisallowInterceptTouchEvent(false);
                            }
                        } catch (Exception ignored4) {
                        }
                        return false;
                    default:
                        return false;
                }
        }
    }
}
