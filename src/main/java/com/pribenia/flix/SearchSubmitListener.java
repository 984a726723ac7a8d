/*
 * Submits the TV player's search dialog when the keyboard reports a search action or Enter is
 * pressed down, passing the field, the dialog and the activity to
 * PlayerActivityTv.onSearchSubmitted.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final EditText searchField;
    public final Dialog searchDialog;
    public final PlayerActivityTv activity;

    public SearchSubmitListener( EditText searchField, Dialog searchDialog, PlayerActivityTv activity) {
        this.searchField = searchField;
        this.searchDialog = searchDialog;
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
        // 66 is KEYCODE_ENTER and action 0 is ACTION_DOWN, so the key-up half of an Enter press is
        // not treated as a submit.
        boolean z = keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0;
        // 3 is EditorInfo.IME_ACTION_SEARCH; any other action returns false so the editor handles
        // it normally.
        if (actionId != 3 && !z) {
            return false;
        }


        PlayerActivityTv.onSearchSubmitted(searchField, searchDialog, activity);
        return true;
    }
}
