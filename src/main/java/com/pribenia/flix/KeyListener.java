/*
 * Handles key presses aimed at a Button, choosing behaviour by kind. Kind 0 clicks the button on a
 * select or enter key. Kinds 1 to 8 and the default move focus to the button on a right or left
 * arrow; kinds 2/3, 4/5, 6/7 and 8/default are right/left pairs for one screen each. Any other key
 * or action returns false, so the view system keeps handling it.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public final class KeyListener implements View.OnKeyListener {
    public final int kind;
    public final Button target;

    public KeyListener(Button target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(View unused, int keyCode, KeyEvent event) {
        View target = this.target;
        switch (this.kind) {
            case 0: {
                int i = AdultContentActivity.initialMode;
                // Action 0 is ACTION_DOWN, and 23, 66 and 160 are KEYCODE_DPAD_CENTER,
                // KEYCODE_ENTER and KEYCODE_NUMPAD_ENTER. Key-up events therefore return false and
                // are not consumed.
                if (event.getAction() != 0 || (keyCode != 23 && keyCode != 66 && keyCode != 160)) {
                    return false;
                }
                target.performClick();
                return true;
            }
            case 1: {
                int i = ConfigActivity.initialState;
                // Key-down of KEYCODE_DPAD_RIGHT (22) moves focus to the button; returning true
                // consumes the event.
                if (event.getAction() == 0 && keyCode == 22) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 2: {
                int i = HomeActivity.ZERO;
                if (event.getAction() == 0 && keyCode == 22) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 3: {
                int i = HomeActivity.ZERO;
                // Same as the right-arrow cases, but for KEYCODE_DPAD_LEFT (21).
                if (event.getAction() == 0 && keyCode == 21) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 4: {
                int i = Premium4UnifiedActivity.lastIndex;
                if (event.getAction() == 0 && keyCode == 22) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 5: {
                int i = Premium4UnifiedActivity.lastIndex;
                if (event.getAction() == 0 && keyCode == 21) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 6: {
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                if (event.getAction() == 0 && keyCode == 22) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 7: {
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                if (event.getAction() == 0 && keyCode == 21) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            case 8: {
                int i = VxLauncherBridgeActivity.defaultValue;
                if (event.getAction() == 0 && keyCode == 22) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
            // Any kind above 8 lands here and handles the left arrow.
            default: {
                int i = VxLauncherBridgeActivity.defaultValue;
                if (event.getAction() == 0 && keyCode == 21) {
                    target.requestFocus();
                    return true;
                }
                return false;
            }
        }
    }
}
