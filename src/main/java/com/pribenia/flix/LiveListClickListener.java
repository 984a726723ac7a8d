/*
 * Item-click handler shared by LiveActivity's lists, chosen by kind. Kind 0 scrolls the category
 * list to the clicked position and selects that category. Any other kind plays the channel at the
 * clicked position.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import kotlin.jvm.internal.Intrinsics;

public final class LiveListClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final LiveActivity activity;

    public LiveListClickListener(LiveActivity liveActivity, int i) {
        this.kind = i;
        this.activity = liveActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        LiveActivity liveActivity = this.activity;
        switch (this.kind) {
            case 0:
                ListView listView = liveActivity.listCategories;
                // listCategories is a late-initialised property, so a click before it is set
                // throws instead of acting on null.
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                    throw null;
                }
                listView.setSelection(i);
                liveActivity.selectCategory(i);
                break;
            default:
                int i3 = LiveActivity.defaultFlag;
                // The adapter position is passed through as is, so it must match the index
                // playChannel expects.
                liveActivity.playChannel(i);
                break;
        }
    }
}
