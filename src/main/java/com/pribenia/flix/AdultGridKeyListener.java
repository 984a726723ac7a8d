/*
 * Moves D-pad focus between the category list and the grid of an AdultContentActivity. Mode 0
 * sends a Right press into the grid; any other mode sends a Left press at a grid position
 * divisible by 4 to the category list. Only key-down events are acted on, and returning false
 * leaves the event to the view's normal handling.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import kotlin.jvm.internal.Intrinsics;

public final class AdultGridKeyListener implements View.OnKeyListener {
    public final int mode;
    public final AdultContentActivity activity;

    public AdultGridKeyListener(AdultContentActivity adultContentActivity, int mode) {
        this.mode = mode;
        this.activity = adultContentActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        AdultContentActivity adultContentActivity = this.activity;
        switch (this.mode) {
            case 0:
                int state = AdultContentActivity.initialMode;
                // Action 0 is ACTION_DOWN and key 22 is DPAD_RIGHT, so the matching key-up is
                // never consumed here.
                if (event.getAction() == 0 && keyCode == 22) {
                    GridView gridView = adultContentActivity.grid;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    Adapter adapter = gridView.getAdapter();
                    // A grid with no adapter counts as empty, and focus then stays where it is.
                    if ((adapter != null ? adapter.getCount() : 0) > 0) {
                        GridView gridView2 = adultContentActivity.grid;
                        if (gridView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            throw null;
                        }
                        gridView2.requestFocus();
                    }
                    // Set even when the grid is empty, so a Right press is swallowed rather than
                    // letting focus move elsewhere.
                    handled = true;
                }
                break;
            default:
                int state2 = AdultContentActivity.initialMode;
                // Key 21 is DPAD_LEFT, again only on key-down.
                if (event.getAction() == 0 && keyCode == 21) {
                    GridView gridView3 = adultContentActivity.grid;
                    if (gridView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // Treats positions 0, 4, 8 and so on as the left edge. Position 8 hands focus
                    // to the list; position 9 gives 9 % 4 = 1, so the grid moves left itself. With
                    // nothing selected the position is -1, and -1 % 4 is -1 in Java, so the press
                    // is not handled.
                    if (gridView3.getSelectedItemPosition() % 4 == 0) {
                        View categoryList = adultContentActivity.categoryList;
                        if (categoryList != null) {
                            categoryList.requestFocus();
                            handled = true;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                            throw null;
                        }
                    }
                }
                break;
        }
        return handled;
    }
}
