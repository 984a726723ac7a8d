/*
 * Handles D-pad key presses on a button in one of two modes, chosen by the constructor. Mode 0 is
 * built with a SeriesDetailsActivity and turns a center or Enter press into a season selection.
 * Mode 1 is built with the list of buttons in a row: left and right move focus with wraparound,
 * and center or Enter clicks the button. Only key-down events are consumed; key-up and other keys
 * return false, so the framework's default handling still runs.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

public final class ButtonKeyListener implements View.OnKeyListener {

    public final int mode;

    /**
     * Holds the SeriesDetailsActivity in mode 0 or the button list in mode 1; onKey casts it
     * according to mode, so the two must match.
     */
    public final Object owner;

    public final Button button;

    /**
     * In mode 1, the position of this listener's button in the list; in mode 0, the season index
     * passed to selectSeason.
     */
    public final int index;

    public ButtonKeyListener(ArrayList buttons, int index, Button button) {
        this.mode = 1;
        this.owner = buttons;
        this.index = index;
        this.button = button;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        switch (this.mode) {
            case 0:
                // Action 0 is ACTION_DOWN; key codes 23 and 66 are DPAD_CENTER and ENTER.
                if (keyEvent.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    SeriesDetailsActivity activity = (SeriesDetailsActivity) this.owner;
                    // Stored first, so the activity already has the chosen view recorded by the
                    // time selectSeason runs.
                    activity.selectedSeasonView = this.button;
                    handled = true;
                    activity.selectSeason(this.index, true);
                }
                return handled;
            default:
                if (keyEvent.getAction() == 0) {
                    if (keyCode != 66) {
                        ArrayList buttons = (ArrayList) this.owner;
                        switch (keyCode) {
                            case 21: {
                                // Left (21) wraps: with three buttons, index 0 asks for index -1,
                                // getOrNull returns null, and the last button (index 2) takes
                                // focus. first and last throw on an empty list, so the list must
                                // hold at least one button.
                                Button previous = (Button) CollectionsKt.getOrNull(buttons, this.index - 1);
                                if (previous != null) {
                                    previous.requestFocus();
                                    break;
                                }
                                ((Button) CollectionsKt.last(buttons)).requestFocus();
                                break;
                            }
                            case 22: {
                                // Right (22) wraps the same way: index 2 of three asks for index
                                // 3, gets null, and focus moves to the first button.
                                Button next = (Button) CollectionsKt.getOrNull(buttons, this.index + 1);
                                if (next != null) {
                                    next.requestFocus();
                                    break;
                                }
                                ((Button) CollectionsKt.first(buttons)).requestFocus();
                                break;
                            }
                            case 23:
                                this.button.performClick();
                                break;
                            default:
                                // Any other key leaves handled false, so the event keeps
                                // propagating.
                                return handled;
                        }
                    } else {
                        // Enter clicks just as center does; both use performClick, so the button's
                        // own click listener runs.
                        this.button.performClick();
                    }
                    handled = true;
                }
                return handled;
        }
    }

    public ButtonKeyListener(SeriesDetailsActivity activity, Button button, int index) {
        this.mode = 0;
        this.owner = activity;
        this.button = button;
        this.index = index;
    }
}
