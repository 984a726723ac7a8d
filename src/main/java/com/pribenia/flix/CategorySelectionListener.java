/*
 * Handles item selection for one of two lists of a LiveActivity, picked by mode: mode 0 moves the
 * category highlight and any other mode records the chosen channel. For categories it repaints
 * only the rows for the old and new position when they are on screen, and refreshes the whole
 * adapter otherwise. For channels it stores the position in the activity, the channel adapter and
 * saved preferences, then lets the activity decide whether to load more. Both paths write the
 * activity's selection fields directly, so the activity must have built its lists and adapters
 * before any selection arrives.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

public final class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    /**
     * The LiveActivity whose list views, adapters and selection positions this listener reads and
     * changes.
     */
    public final LiveActivity dateTimeMonthNames;

    public CategorySelectionListener(LiveActivity liveActivity, int i) {
        this.mode = i;
        this.dateTimeMonthNames = liveActivity;
    }

    private void onSelectionCleared(AdapterView adapterView) {
    }

    private void onSelectionRestored(AdapterView adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        LiveActivity liveActiv = this.dateTimeMonthNames;
        switch (this.mode) {
            case 0: {
                // Previous and new selection, both need their row refreshed
                int[] positions = new int[2];
                // The old position is captured before selectedCategoryPos is overwritten, so the
                // later highlight test for the old row compares against the new value and draws it
                // plain unless it still has focus.
                positions[0] = liveActiv.selectedCategoryPos;
                liveActiv.selectedCategoryPos = i;
                positions[1] = i;
                AdapterView listView1 = liveActiv.listCategories;
                if (listView1 == null) {
                    // Throws when the category list has not been assigned yet; execution never
                    // continues past it.
                    Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                    throw null;
                }
                int minI = listView1.getFirstVisiblePosition();
                AdapterView listView2 = liveActiv.listCategories;
                if (listView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                    throw null;
                }
                int maxI = listView2.getLastVisiblePosition();
                boolean updated = false;
                // The first visible position is -1 when no rows are laid out, and that case goes
                // straight to the full refresh. Adapter positions map to children by offset: first
                // visible 5 and position 7 give child index 2.
                if (minI != -1 && maxI >= minI) {
                    Iterator iterator = ArraysKt.toList(positions).iterator();
                    while (iterator.hasNext()) {
                        int position = ((Number) iterator.next()).intValue();
                        if (minI <= position && position <= maxI) {
                            ViewGroup listView3 = liveActiv.listCategories;
                            if (listView3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                                throw null;
                            }
                            View itemView = listView3.getChildAt(position - minI);
                            if (itemView == null) {
                                continue;
                            }
                            TextView label = (TextView) itemView.findViewById(2131428199);
                            if (label == null) {
                                continue;
                            }
                            // A row is highlighted when it has focus or is the newly selected
                            // category, while the label's selected state follows focus alone.
                            boolean hasFocus = itemView.hasFocus();
                            label.setSelected(hasFocus);
                            itemView.setBackground(liveActiv.buildStatusBackground(hasFocus || position == liveActiv.selectedCategoryPos));
                            updated = true;
                        }
                    }
                }
                // Reached when neither row was on screen or their views were missing, so every row
                // is rebound; any error from that is ignored.
                if (!updated) {
                    try {
                        ArrayAdapter catAdaptador = liveActiv.categoriesAdapter;
                        if (catAdaptador == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("categoriesAdapter");
                            throw null;
                        }
                        catAdaptador.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }
                return;
            }
            default: {
                // The saved position is best effort, and a failure to save does not stop
                // maybeLoadMore from running.
                liveActiv.selectedChannelPos = i;
                ChannelListAdapter3 channelsAdapter = liveActiv.channelsAdapter;
                if (channelsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                    throw null;
                }
                channelsAdapter.setSelectedPosition(i);
                try {
                    LivePreferences instance = LivePreferences.INSTANCE;
                    LivePreferences.saveLastChannelPosition(liveActiv, i);
                } catch (Exception ex) {
                }
                LiveActivity.maybeLoadMore(liveActiv, i);
                return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
        int mode = this.mode;
    }
}
