/*
 * Zero-argument callback that switches a SeriesActivity to the category at a stored position and
 * moves focus to its series grid. When the item list is not empty, it also selects the grid's
 * first cell. Both variant branches run the same steps and return Unit, so the variant value does
 * not change the outcome.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SeriesGridFocusTask extends Lambda implements Function0 {
    public final int variant;
    public final SeriesActivity activity;
    public final int position;

    public SeriesGridFocusTask(SeriesActivity activity, int position, int variant) {
        super(0);
        this.variant = variant;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        int idx = this.position;
        SeriesActivity activity = this.activity;
        switch (variant) {
            case 0:
                int defaultZero = SeriesActivity.defaultZero;
                // Runs before the emptiness check, so that check sees seriesItems as
                // selectCategory leaves it.
                activity.selectCategory(idx);
                View gridView = activity.seriesGrid;
                // An unset seriesGrid raises UninitializedPropertyAccessException naming
                // gridSeries rather than a plain NullPointerException. By this point the category
                // has already been selected.
                if (gridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                    throw null;
                }
                gridView.requestFocus();
                // Selection is skipped on an empty list, so position 0 is only set when at least
                // one item exists.
                if (!activity.seriesItems.isEmpty()) {
                    GridView grid = activity.seriesGrid;
                    if (grid != null) {
                        grid.setSelection(0);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            // Same sequence as case 0; keep the two in step when editing.
            default:
                int defaultZero2 = SeriesActivity.defaultZero;
                activity.selectCategory(idx);
                View grid2 = activity.seriesGrid;
                if (grid2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                    throw null;
                }
                grid2.requestFocus();
                if (!activity.seriesItems.isEmpty()) {
                    GridView grid = activity.seriesGrid;
                    if (grid != null) {
                        grid.setSelection(0);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
