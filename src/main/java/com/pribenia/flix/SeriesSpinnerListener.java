/*
 * Handles spinner selections in SeriesActivity. Kind 0 serves the category spinner, and any other
 * kind serves the series spinner. A category pick within categoryNames' bounds updates
 * selectedCategoryIndex, currentCategory and the highlight. A series pick is parked in
 * pendingFocusIndex while deferFocusUpdate is set; otherwise it is applied at once to the
 * highlight and selectedSeriesIndex.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

public final class SeriesSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final SeriesActivity activity;

    public SeriesSpinnerListener(SeriesActivity seriesActivity, int kind) {
        this.kind = kind;
        this.activity = seriesActivity;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                // Out-of-range positions, including -1, are ignored, so the previous category
                // stays selected.
                if (i < 0 || i >= this.activity.categoryNames.size()) {
                    return;
                }
                int state = SeriesActivity.defaultZero;
                this.activity.selectedCategoryIndex = i;
                this.activity.currentCategory = (String) this.activity.categoryNames.get(i);
                this.activity.updateCategoryHighlight();
                return;
            default:
                SeriesActivity seriesActivity = this.activity;
                if (seriesActivity.deferFocusUpdate) {
                    // While deferred, only pendingFocusIndex changes; the highlight and
                    // selectedSeriesIndex keep their old values.
                    seriesActivity.pendingFocusIndex = i;
                    return;
                } else {
                    seriesActivity.updateSeriesHighlight(i);
                    this.activity.selectedSeriesIndex = i;
                    return;
                }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
            case 0:
                // Clearing the category spinner keeps the current category unchanged.
                return;
            default:
                SeriesActivity seriesActivity = this.activity;
                if (seriesActivity.deferFocusUpdate) {
                    // -1 marks "no series selected", both in the deferred slot and when applied
                    // directly.
                    seriesActivity.pendingFocusIndex = -1;
                    return;
                } else {
                    seriesActivity.updateSeriesHighlight(-1);
                    this.activity.selectedSeriesIndex = -1;
                    return;
                }
        }
    }
}
