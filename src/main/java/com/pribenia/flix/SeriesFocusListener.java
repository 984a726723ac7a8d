package com.pribenia.flix;

import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Focus handler for the series screen. Mode 0 posts task 4 on every focus change, and other modes
 * sync the grid highlight with focus.
 */
public final class SeriesFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final SeriesActivity activity;

    public SeriesFocusListener(SeriesActivity seriesActivity, int i) {
        this.mode = i;
        this.activity = seriesActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        SeriesActivity seriesActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The task is posted rather than run inline, so it runs after this focus callback
                // returns.
                seriesActivity.uiHandler.post(new SeriesActivityTask(seriesActivity, 4));
                return;
            default:
                Handler handler = seriesActivity.uiHandler;
                if (z) {
                    // On gaining focus, the grid selection, the checked item and the adapter's
                    // selectedPosition all take the same index.
                    int focusIndex = seriesActivity.computeFocusIndex();
                    // Failures here are swallowed so that the position task below is always
                    // posted.
                    try {
                        GridView gridView = seriesActivity.seriesGrid;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            gridView = null;
                        }
                        gridView.setSelection(focusIndex);
                        GridView gridView2 = seriesActivity.seriesGrid;
                        if (gridView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            gridView2 = null;
                        }
                        gridView2.setItemChecked(focusIndex, true);
                        GridAdapter seriesPosterAdapter = seriesActivity.seriesAdapter;
                        if (seriesPosterAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            seriesPosterAdapter = null;
                        }
                        seriesPosterAdapter.selectedPosition = focusIndex;
                    } catch (Exception unused) {
                    }
                    handler.post(new SeriesListLoader(seriesActivity, focusIndex, 2));
                    return;
                }
                // On losing focus, selectedPosition -1 clears the adapter highlight, and task 3 is
                // posted even if clearing fails.
                try {
                    GridAdapter seriesPosterAdapter2 = seriesActivity.seriesAdapter;
                    if (seriesPosterAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        seriesPosterAdapter2 = null;
                    }
                    seriesPosterAdapter2.selectedPosition = -1;
                } catch (Exception unused2) {
                }
                handler.post(new SeriesActivityTask(seriesActivity, 3));
                return;
        }
    }
}
