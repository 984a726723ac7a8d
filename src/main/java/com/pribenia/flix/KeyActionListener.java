/*
 * Key listener that turns remote-control confirm keys into clicks and, in mode 3, also routes
 * focus out of a RecyclerView list. Modes 0 to 2 behave the same. Only a key-down of DPAD_CENTER
 * (23) or ENTER (66) clicks the stored TextView and is consumed. Key-up events and other keys are
 * returned unhandled, so default processing continues.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class KeyActionListener implements View.OnKeyListener {
    public final int mode;
    public final TextView view;
    public final RecyclerView recyclerView;

    /**
     * Leaves recyclerView null, which mode 3 reads, so this constructor suits only modes 0 to 2.
     */
    public KeyActionListener(TextView view, int mode) {
        this.mode = mode;
        this.view = view;
        this.recyclerView = null;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        View targetView = this.view;
        boolean execute = true;
        boolean execute2 = true;
        switch (mode) {
            case 0:
                int state = ClassificacaoActivity.DEFAULT_STATE;
                if (keyEvent.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    targetView.performClick();
                } else {
                    handled = false;
                }
                return handled;
            case 1:
                int state2 = ClassificacaoActivity.DEFAULT_STATE;
                if (keyEvent.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    targetView.performClick();
                } else {
                    execute = false;
                }
                return execute;
            case 2:
                int state3 = ClassificacaoActivity.DEFAULT_STATE;
                if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66)) {
                    execute2 = false;
                }
                if (execute2) {
                    targetView.performClick();
                }
                return execute2;
            // Mode 3 is attached to list items. The view argument is the item itself, and the
            // stored TextView is where focus returns.
            default:
                int unifiedState = Premium4UnifiedActivity.DEFAULT_STATE;
                if (keyEvent.getAction() == 0) {
                    // getChildAdapterPosition gives -1 (NO_POSITION) for a view without an adapter
                    // position, and the <= 0 test below treats that like the first item.
                    int position = this.recyclerView.getChildAdapterPosition(view);
                    // up always, left only from the first item, moves focus back to the target view
                    if (keyCode == 19) {
                        targetView.requestFocus();
                        break;
                    } else if (keyCode != 21) {
                        // Confirm keys, including NUMPAD_ENTER (160), click the list item, not the
                        // stored TextView.
                        if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                            view.performClick();
                            break;
                        } else {
                            handled = false;
                            break;
                        }
                    } else {
                        if (position <= 0) {
                            targetView.requestFocus();
                            break;
                        } else {
                            // Left from a later item is left unhandled, so normal focus handling
                            // runs.
                            handled = false;
                            break;
                        }
                    }
                } else {
                    handled = false;
                    break;
                }
        }
        return handled;
    }

    public KeyActionListener(RecyclerView recyclerView, TextView view) {
        this.mode = 3;
        this.view = view;
        this.recyclerView = recyclerView;
    }
}
