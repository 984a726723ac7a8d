/*
 * Handles item clicks on the kids screen, with the branch chosen by mode. Mode 0 opens details for
 * the clicked position. Any other mode selects that position as the category. If the activity's
 * grid adapter then has items, the grid jumps back to its first item and KidsContentLoader mode 2
 * is posted on the activity's main handler.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import kotlin.jvm.internal.Intrinsics;

public final class KidsContentItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 selects the details branch; every other value selects the category branch.
     */
    public final int mode;
    public final KidsContentActivity activity;

    public KidsContentItemClickListener(KidsContentActivity kidsContentActivity, int mode) {
        this.mode = mode;
        this.activity = kidsContentActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                int itemOffset = KidsContentActivity.NO_OFFSET;
                this.activity.openItemDetails(position);
                return;
            default:
                KidsContentActivity kidsContentActivity = this.activity;
                int categoryOffset = KidsContentActivity.NO_OFFSET;
                kidsContentActivity.selectCategory(position, true);
                CatalogAdapter catalogAdapter = kidsContentActivity.gridAdapter;
                if (catalogAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // An empty grid is left as it is, with no selection reset and no loader posted.
                if (catalogAdapter.items.size() > 0) {
                    GridView gridView = kidsContentActivity.gridView;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    gridView.setSelection(0);
                    // The loader goes through postDelayed rather than running inline, so it runs
                    // 20 ms later, after this click handler has returned.
                    kidsContentActivity.mainHandler.postDelayed(new KidsContentLoader(kidsContentActivity, 2), 20L);
                    return;
                }
                return;
        }
    }
}
