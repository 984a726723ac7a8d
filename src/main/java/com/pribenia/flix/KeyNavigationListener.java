package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Mode 0 requires the activity to be a Premium4UnifiedActivity, and any other mode requires a
 * VxCorePanelActivity. The casts throw otherwise.
 */
public final class KeyNavigationListener implements View.OnKeyListener {
    public final int mode;
    public final LocalizedActivity activity;
    public final String shelf;
    public final int pos;
    public final FrameLayout target;

    public KeyNavigationListener(LocalizedActivity activity, String shelf, int pos, FrameLayout target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.shelf = shelf;
        this.pos = pos;
        this.target = target;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        View target = this.target;
        int pos = this.pos;
        LocalizedActivity activity = this.activity;
        String shelf = this.shelf;
        boolean handled = true;
        boolean consumed = false;
        switch (mode) {
            case 0: {
                int state = Premium4UnifiedActivity.initState;
                // Only key-down (action 0) is handled. Key-up events return false and pass
                // through.
                if (event.getAction() == 0) {
                    // Enter (66) and numpad Enter (160) click the target and are always consumed.
                    if (keyCode != 66 && keyCode != 160) {
                        Premium4UnifiedActivity premiumAct = (Premium4UnifiedActivity) activity;
                        switch (keyCode) {
                            // Up (19) and down (20) move to the previous or next shelf, keeping
                            // the position.
                            case 19:
                                handled = premiumAct.moveToAdjacentShelf(shelf, pos, -1);
                                break;
                            case 20:
                                handled = premiumAct.moveToAdjacentShelf(shelf, pos, 1);
                                break;
                            case 21:
                                // Left (21) moves to the previous item. From the first item it
                                // goes out to the side navigation.
                                if (pos > 0) {
                                    handled = premiumAct.focusShelfItem(shelf, pos - 1, 17);
                                    break;
                                }
                                handled = premiumAct.focusSideNavigation();
                                break;
                            case 22: {
                                int nextIdx = pos + 1;
                                ViewGroup group = premiumAct.getShelfRow(shelf);
                                int count = 0;
                                // The item count comes from the first child of the shelf row. A
                                // missing row or a non-group child gives 0, so right is consumed
                                // without moving.
                                View firstRow = group != null ? group.getChildAt(0) : null;
                                ViewGroup scrollView = firstRow instanceof ViewGroup ? (ViewGroup) firstRow : null;
                                if (scrollView != null) {
                                    count = scrollView.getChildCount();
                                }
                                // No fim da prateleira a tecla é consumida sem mover o foco
                                if (nextIdx < count) {
                                    handled = premiumAct.focusShelfItem(shelf, nextIdx, 66);
                                }
                                break;
                            }
                            // Centre (23) clicks the target, just like Enter.
                            case 23:
                                target.performClick();
                                break;
                            default:
                                // Unlisted keys return false so default handling still sees them.
                                handled = false;
                                break;
                        }
                    } else {
                        target.performClick();
                    }
                    consumed = handled;
                }
                return consumed;
            }
            default: {
                int switchMode = VxCorePanelActivity.switchMode;
                if (event.getAction() == 0) {
                    if (keyCode != 66 && keyCode != 160) {
                        VxCorePanelActivity vxAct = (VxCorePanelActivity) activity;
                        switch (keyCode) {
                            case 19:
                                handled = vxAct.moveToAdjacentShelf(shelf, pos, -1);
                                break;
                            case 20:
                                handled = vxAct.moveToAdjacentShelf(shelf, pos, 1);
                                break;
                            case 21:
                                if (pos > 0) {
                                    handled = vxAct.focusNamedShelf(shelf, pos - 1, 17);
                                    break;
                                }
                                // From the first item, left goes to the explore tab.
                                handled = vxAct.focusExploreTab();
                                break;
                            case 22: {
                                int nextIdx = pos + 1;
                                if (nextIdx < vxAct.countShelfItems(shelf)) {
                                    handled = vxAct.focusNamedShelf(shelf, nextIdx, 66);
                                    break;
                                }
                                // At the end of the continue shelf, right moves to the back button
                                // when it is visible. On any other shelf the key is consumed
                                // without moving.
                                if (shelf.equals("premium4_continue_shelf")) {
                                    View btn = vxAct.backButton;
                                    if (btn != null && btn.getVisibility() == 0) {
                                        btn.bringToFront();
                                        // If the button refuses focus now, a SwitchRunnable is
                                        // posted to it instead.
                                        if (!btn.requestFocus()) {
                                            btn.post(new SwitchRunnable(btn, 13));
                                        }
                                    }
                                }
                                break;
                            }
                            case 23:
                                target.performClick();
                                break;
                            default:
                                handled = false;
                                break;
                        }
                    } else {
                        target.performClick();
                    }
                    consumed = handled;
                }
                return consumed;
            }
        }
    }
}
