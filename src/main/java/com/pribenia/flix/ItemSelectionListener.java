/*
 * Spinner selection callback that clears the selected state of the view for the picked item, and
 * does nothing when the selection is emptied.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener that clears the selected view's highlight when an item is selected.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;

    public ItemSelectionListener(int kind) {
        this.kind = kind;
    }

    private void ignoreNothingSelected(AdapterView<?> parent) {}

    private void ignoreNothingSelectedAlt(AdapterView<?> parent) {}

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // Only the view reported for this selection is cleared; other rows keep their state, and a
        // null view leaves everything unchanged.
        if (v != null) v.setSelected(false);
    }
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
