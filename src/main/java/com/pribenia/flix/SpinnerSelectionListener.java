/*
 * Keeps a shared Ref.IntRef equal to a spinner's selected position, then calls
 * ConfigActivity.refreshSelection with the button, adapter, options and that ref after every
 * selection.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final Ref.IntRef selection;
    public final ArrayList options;
    public final CategoryListAdapter configState;
    public final Button button;

    /**
     * The ref is held by reference, so writes made here are visible to every other holder of it.
     */
    public SpinnerSelectionListener(Button button, CategoryListAdapter configState, ArrayList options, Ref.IntRef selection) {
        this.selection = selection;
        this.options = options;
        this.configState = configState;
        this.button = button;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // The shared ref is written before refreshSelection, so that call and any other holder of
        // the same ref see the new position.
        selection.element = i;
        ArrayList options = this.options;
        CategoryListAdapter configState = this.configState;
        ConfigActivity.refreshSelection(button, configState, options, selection);
    }

    /**
     * Left empty: when the selection is cleared, the ref keeps its last position and nothing is
     * refreshed.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

}
