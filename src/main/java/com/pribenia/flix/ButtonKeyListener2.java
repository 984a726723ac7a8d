/*
 * Routes D-pad and enter keys for two kinds of screens: modes 0 and 1 handle a row of buttons
 * under a catalog list, while mode 2 handles one settings row in GoogleTvSettingsActivity. Both
 * constructors reuse the same five fields with different types, so each branch casts them back to
 * what its constructor stored. In modes 0 and 1 only key-down events are acted on. Mode 2 consumes
 * both halves of a confirm key but runs its action on key-up.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ButtonKeyListener2 implements View.OnKeyListener {

    public final int mode;
    public final KeyEvent.Callback target;
    /**
     * Holds the CatalogAdapter in modes 0 and 1 and the settings row LinearLayout in mode 2.
     */
    public final Object adapter;
    /**
     * Holds the exit Button in modes 0 and 1 and the settings key String in mode 2.
     */
    public final Object exitButton;
    /**
     * Despite its name, holds the retry Button in modes 0 and 1 and the callback lambda in mode 2.
     */
    public final Object listView;

    /**
     * mode is stored as given. Values 0 and 1 pick the list/button branches, and any other value
     * falls to the settings branch of onKey.
     */
    public ButtonKeyListener2(ListView target, CatalogAdapter adapter, Button exitButton, Button retryButton, int mode) {
        this.mode = mode;
        this.target = target;
        this.adapter = adapter;
        this.exitButton = exitButton;
        this.listView = retryButton;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Object obj = this.listView;
        Object obj2 = this.exitButton;
        Object obj3 = this.adapter;
        boolean z = false;
        KeyEvent.Callback callback = this.target;
        switch (this.mode) {
            case 0:
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                if (keyEvent.getAction() == 0) {
                    if (keyCode != 19) {
                        if (keyCode != 66 && keyCode != 160) {
                            // Mode 0 sends DPAD_RIGHT (22) to the exit button. ENTER (66),
                            // NUMPAD_ENTER (160) and DPAD_CENTER (23) all click the button kept in
                            // listView.
                            if (keyCode == 22) {
                                ((Button) obj2).requestFocus();
                            } else {
                                if (keyCode != 23) {
                                    return false;
                                }
                                ((Button) obj).performClick();
                            }
                        } else {
                            ((Button) obj).performClick();
                        }
                    } else {
                        // DPAD_UP (19) moves focus back into the list and selects its last row at
                        // index items.size() - 1, for example 11 for twelve items.
                        ListView listView = (ListView) callback;
                        listView.requestFocus();
                        listView.setSelection(((CatalogAdapter) obj3).items.size() - 1);
                    }
                    return true;
                }
                return false;
            case 1:
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                if (keyEvent.getAction() == 0) {
                    if (keyCode != 19) {
                        // Mode 1 mirrors mode 0 but sends DPAD_LEFT (21) to the exit button, so
                        // the two buttons point at each other.
                        if (keyCode != 21) {
                            if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                                return false;
                            }
                            ((Button) obj).performClick();
                        } else {
                            ((Button) obj2).requestFocus();
                        }
                    } else {
                        ListView listView2 = (ListView) callback;
                        listView2.requestFocus();
                        listView2.setSelection(((CatalogAdapter) obj3).items.size() - 1);
                    }
                    return true;
                }
                return false;
            default:
                int i3 = GoogleTvSettingsActivity.UNSET;
                GoogleTvSettingsActivity googleTvSettingsActivity = (GoogleTvSettingsActivity) callback;
                if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                    // The action runs only on ACTION_UP (1). The ACTION_DOWN of the same key still
                    // returns true, so no other handler receives it.
                    if (keyEvent.getAction() == 1) {
                        // Row and key are stored on the activity before the callback runs, so the
                        // callback can read them.
                        googleTvSettingsActivity.selectedRow = (LinearLayout) obj3;
                        googleTvSettingsActivity.selectedKey = (String) obj2;
                        ((Function0) (Lambda) obj).invoke();
                        googleTvSettingsActivity.focusContent();
                    }
                    return true;
                }
                // DPAD_RIGHT on key-down moves to the content area and is consumed. Every other
                // key returns false.
                if (keyEvent.getAction() == 0 && keyCode == 22) {
                    z = true;
                    googleTvSettingsActivity.focusContent();
                }
                return z;
        }
    }

    public ButtonKeyListener2(GoogleTvSettingsActivity googleTvSettingsActivity, LinearLayout linearLayout, String key, Function0 callback) {
        // Mode is always 2 here, so this constructor only ever reaches the default branch of
        // onKey.
        this.mode = 2;
        this.target = googleTvSettingsActivity;
        this.adapter = linearLayout;
        this.exitButton = key;
        this.listView = (Lambda) callback;
    }
}
