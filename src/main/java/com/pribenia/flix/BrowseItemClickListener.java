/*
 * Routes list clicks to a VxBrowseNodeActivity: mode 0 selects the category at the clicked
 * position, passing true, and any other mode opens details for that position.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

public final class BrowseItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final VxBrowseNodeActivity activity;

    public BrowseItemClickListener(VxBrowseNodeActivity vxBrowseNodeActivity, int mode) {
        this.mode = mode;
        this.activity = vxBrowseNodeActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The view and row id are ignored; only position reaches the activity.
        int currentMode = this.mode;
        switch (currentMode) {
            case 0:
                this.activity.selectCategory(position, true);
                return;
            default:
                this.activity.openDetails(position);
                return;
        }
    }
}
