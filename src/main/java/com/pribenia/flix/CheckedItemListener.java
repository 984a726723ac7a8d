/*
 * Keeps a set of selected strings in step with a ListView's checked rows, adding or removing the
 * clicked row's item on each click.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Set;

public final class CheckedItemListener implements AdapterView.OnItemClickListener {
    public final String[] items;
    public final ListView listView;
    public final Set selectedItems;

    public CheckedItemListener(String[] items, ListView listView, Set selectedItems) {
        this.items = items;
        this.listView = listView;
        this.selectedItems = selectedItems;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String item = this.items[position];
        // The position indexes items directly, so items must line up with the adapter rows; adding
        // or removing an item twice leaves the set unchanged.
        if (this.listView.isItemChecked(position)) {
            this.selectedItems.add(item);
        } else {
            this.selectedItems.remove(item);
        }
    }
}
