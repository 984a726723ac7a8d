/*
 * Item click listener for StreamingBrowseActivity lists. Mode 0 selects the clicked category with
 * true as the second argument, and any other mode opens series details for the clicked position.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

public final class StreamingItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final StreamingBrowseActivity activity;
    public StreamingItemClickListener(StreamingBrowseActivity streamingBrowseActivity, int i) {
        this.mode = i;
        this.activity = streamingBrowseActivity;
    }
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        StreamingBrowseActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Only the position is used; the clicked view and row id are ignored.
                activity.selectCategory(i, true);
                break;
            default:
                activity.openSeriesDetails(i);
                break;
        }
    }
}
