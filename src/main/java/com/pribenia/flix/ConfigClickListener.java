/*
 * Shared click handler for the category configuration buttons; every instance works on the same
 * category list, with the selected index held in an IntRef and the save key in an ObjectRef, so a
 * change made through one button is seen by the others and by ConfigActivity.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

// Modes 0 and 1 move the selected category up or down; any other mode toggles its hidden flag.
public final class ConfigClickListener implements View.OnClickListener {
    public final int mode;
        public final ArrayList items;
        public final Ref.IntRef store;
        public final ListView listView;
        public final CategoryListAdapter rowAdapter;
        public final Button button;
        public final ConfigActivity configActivity;
        public final Ref.ObjectRef holder;
        public ConfigClickListener(ArrayList items, Ref.IntRef store, ListView listView, CategoryListAdapter rowAdapter, Button button, ConfigActivity configActivity, Ref.ObjectRef holder, int mode) {
            this.mode = mode;
            this.items = items;
            this.store = store;
            this.listView = listView;
            this.rowAdapter = rowAdapter;
            this.button = button;
            this.configActivity = configActivity;
            this.holder = holder;
        }
        @Override
        public final void onClick(View it) {
            switch (mode) {
                case 0:
                    // Passes -1 for up and +1 for down; ConfigActivity.moveSelectedItem does the
                    // reordering with the same shared references.
                    ConfigActivity.moveSelectedItem(items, store, listView, rowAdapter, button, configActivity, holder, -1);
                    return;
                case 1:
                    ConfigActivity.moveSelectedItem(items, store, listView, rowAdapter, button, configActivity, holder, 1);
                    return;
                default:
                    int s = ConfigActivity.initialState;
                    // getOrNull yields null for an index outside the list, such as -1; then no row
                    // is toggled, but the refresh and save below still run.
                    CategoryRow row = (CategoryRow) CollectionsKt.getOrNull(items, store.element);
                    if (row != null) row.hidden = !row.hidden;
                    ConfigActivity.refreshSelection(button, rowAdapter, items, store);
                    // Passes the whole list, which carries both the order and the hidden flags,
                    // under the String held in holder.
                    ServerSessionManager.secondaryGuard.saveCategoryOrder(configActivity, (String) holder.element, items);
                    listView.requestFocus();
                    return;
            }
        }
    }
