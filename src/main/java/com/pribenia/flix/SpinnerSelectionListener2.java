/*
 * Routes AdapterView selection events to one of six activities picked by mode, casting target to
 * that mode's activity. A target of another type therefore throws ClassCastException when an event
 * arrives. Grid screens either apply the position at once or park it while grid focus is pending,
 * and then ask the activity to load more items near the end.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import kotlin.jvm.internal.Intrinsics;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public SpinnerSelectionListener2(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        Object target = this.target;
        switch (mode) {
            case 0: {
                AdultContentActivity this$0 = (AdultContentActivity) target;
                PosterGridAdapter adapter = this$0.adapter;
                // An unset lateinit adapter raises UninitializedPropertyAccessException naming the
                // property, rather than a plain NullPointerException.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // Stores the index on the adapter, then restyles just the selected view instead of
                // refreshing the whole grid.
                adapter.selectedIndex = position;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.styleCard(view, position);
                return;
            }
            case 1: {
                ((EpisodesJsonViewerActivity) target).selectSource(position);
                return;
            }
            case 2: {
                ((GoogleTvSearchActivity) target).onSearchItemClicked(position);
                return;
            }
            case 3: {
                Premium4UnifiedActivity this$6 = (Premium4UnifiedActivity) target;
                // While grid focus is pending, the position is only remembered in
                // pendingGridPosition; otherwise it is applied right away.
                if (this$6.gridFocusPending) {
                    this$6.pendingGridPosition = position;
                } else {
                    this$6.selectGridPosition(position);
                }
                GridView gridView = this$6.gridCatalog;
                if (gridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                Adapter adapter2 = gridView.getAdapter();
                // Passes the position, 1 and the adapter's item count, using 0 when the grid has
                // no adapter yet.
                this$6.loadMoreIfNearEnd(position, 1, adapter2 != null ? adapter2.getCount() : 0);
                return;
            }
            case 4: {
                RecordingsActivity this$7 = (RecordingsActivity) target;
                // Records the index, then notifyDataSetChanged redraws the whole list so the
                // highlight moves.
                this$7.selectedIndex = position;
                BaseAdapter baseAdapter = this$7.adapter;
                if (baseAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                baseAdapter.notifyDataSetChanged();
                return;
            }
            case 5: {
                VxCorePanelActivity this$8 = (VxCorePanelActivity) target;
                // Selection is kept only on a television with canAutoSelect set; otherwise both
                // columnCount3 and the grid selection are reset to -1, whatever was picked.
                if (this$8.isTelevision() && this$8.canAutoSelect) {
                    if (this$8.gridFocusPending) {
                        // Here columnCount3 holds the deferred position, as pendingGridPosition
                        // does in mode 3.
                        this$8.columnCount3 = position;
                    } else {
                        this$8.selectGridPosition(position);
                    }
                } else {
                    this$8.columnCount3 = -1;
                    this$8.selectGridPosition(-1);
                }
                GridView gridView2 = this$8.gridCatalog;
                if (gridView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                Adapter adapter3 = gridView2.getAdapter();
                this$8.loadMoreIfNearEnd(position, 1, adapter3 != null ? adapter3.getCount() : 0);
                return;
            }
            // Mode 6 and any other mode were appcompat's own listeners (ListPopupWindow's list and
            // SearchView's suggestions), which that library sets itself, so they do nothing here.
            default: {
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                AdultContentActivity this$0 = (AdultContentActivity) target;
                PosterGridAdapter adapter = this$0.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // -1 marks that no item is selected.
                adapter.selectedIndex=-1;
                return;
            }
            case 1: {
                break;
            }
            case 2: {
                ((GoogleTvSearchActivity) target).onSearchItemClicked(-1);
                break;
            }
            case 3: {
                Premium4UnifiedActivity this$3 = (Premium4UnifiedActivity) target;
                // Mirrors onItemSelected: -1 is parked while focus is pending and applied
                // otherwise.
                if (this$3.gridFocusPending) {
                    this$3.pendingGridPosition = -1;
                } else {
                    this$3.selectGridPosition(-1);
                }
                return;
            }
            case 5: {
                VxCorePanelActivity this$4 = (VxCorePanelActivity) target;
                // Clears the selection unconditionally, then falls through into case 4, which only
                // returns.
                this$4.columnCount3 = -1;
                this$4.selectGridPosition(-1);
            }
            case 4: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
