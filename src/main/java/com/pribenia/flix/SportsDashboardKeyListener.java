/*
 * D-pad routing for SportsDashboardView, with one class serving five focus zones chosen by mode.
 * Each mode acts only on ACTION_DOWN and sends focus to a fixed dashboard view, a navigator's
 * moveFocus, or the first card. It returns true for the keys it handles; other keys and key-up
 * events return false, so normal focus search goes ahead. The last mode also uses the pressed
 * view's position in matchesList to decide whether LEFT leaves the list.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SportsDashboardKeyListener implements View.OnKeyListener {
    public final SportsDashboardView dashboard;
    /**
     * Values 0 to 3 select fixed key maps; any other value handles items of matchesList.
     */
    public final int mode;

    public SportsDashboardKeyListener(SportsDashboardView dashboard, int mode) {
        this.mode = mode;
        this.dashboard = dashboard;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Starts true so that handled branches need no assignment; unhandled keys set it to false.
        boolean handled = true;
        SportsDashboardView dashboard = this.dashboard;
        boolean result = false;
        switch (this.mode) {
            case 0: {
                int marker = SportsDashboardView.INIT_MARKER;
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        // In mode 0, UP focuses upperFocusView, and RIGHT (22) and all other keys
                        // stay unhandled.
                        case 19: {
                            dashboard.upperFocusView.requestFocus();
                            break;
                        }
                        // DPAD_DOWN (20) and DPAD_LEFT (21) both call scrollToPosition(0) on the cards
                        // list. Then SportsFocusTask is posted to run on a later pass of the
                        // message queue.
                        case 20:
                        case 21: {
                            RecyclerView recycler = dashboard.cardsRecycler;
                            recycler.scrollToPosition(0);
                            recycler.post(new SportsFocusTask(dashboard, 0));
                            break;
                        }
                        default:
                            handled = false;
                            break;
                    }
                    result = handled;
                }
                return result;
            }
            case 1: {
                int marker = SportsDashboardView.INIT_MARKER;
                if (event.getAction() == 0) {
                    // Mode 1 handles only UP, which jumps to the first card, and LEFT, which
                    // defers to leftNavigator.
                    if (keyCode != 19) {
                        if (keyCode != 21) {
                            handled = false;
                        } else {
                            dashboard.leftNavigator.moveFocus();
                        }
                    } else {
                        RecyclerView recycler = dashboard.cardsRecycler;
                        recycler.scrollToPosition(0);
                        recycler.post(new SportsFocusTask(dashboard, 0));
                    }
                    result = handled;
                }
                return result;
            }
            case 2: {
                int marker = SportsDashboardView.INIT_MARKER;
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        // Mode 2 maps all four directions: UP and LEFT go to the navigators, DOWN
                        // to the first card and RIGHT to upperFocusView.
                        case 19: {
                            dashboard.upNavigator.moveFocus();
                            break;
                        }
                        case 20: {
                            RecyclerView recycler = dashboard.cardsRecycler;
                            recycler.scrollToPosition(0);
                            recycler.post(new SportsFocusTask(dashboard, 0));
                            break;
                        }
                        case 21: {
                            dashboard.leftNavigator.moveFocus();
                            break;
                        }
                        case 22: {
                            dashboard.upperFocusView.requestFocus();
                            break;
                        }
                        default:
                            handled = false;
                            break;
                    }
                    result = handled;
                }
                return result;
            }
            case 3: {
                int marker = SportsDashboardView.INIT_MARKER;
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        // Mode 3 sends UP to upNavigator, DOWN to lowerFocusView and LEFT to
                        // preferredUpView; RIGHT is unhandled.
                        case 19: {
                            dashboard.upNavigator.moveFocus();
                            break;
                        }
                        case 20: {
                            dashboard.lowerFocusView.requestFocus();
                            break;
                        }
                        case 21: {
                            dashboard.preferredUpView.requestFocus();
                            break;
                        }
                        default:
                            handled = false;
                            break;
                    }
                    result = handled;
                }
                return result;
            }
            default:
                if (event.getAction() == 0) {
                    // position is -1 when view has no holder in the match list.
                    int position = dashboard.matchesList.getChildAdapterPosition(view);
                    switch (keyCode) {
                        case 19: {
                            View preferred = dashboard.preferredUpView;
                            // UP prefers preferredUpView while it is enabled, and otherwise falls
                            // back to upperFocusView.
                            if (preferred.isEnabled()) {
                                preferred.requestFocus();
                                break;
                            }
                            dashboard.upperFocusView.requestFocus();
                            break;
                        }
                        case 20: {
                            dashboard.bottomFocusView.requestFocus();
                            break;
                        }
                        case 21:
                            // Only the first item hands focus to the left
                            if (position <= 0) {
                                dashboard.leftNavigator.moveFocus();
                                break;
                            }
                        // LEFT on a later item, for example position 3, falls through to here and
                        // returns false, leaving the move to the list's own focus search.
                        default:
                            handled = false;
                            break;
                    }
                    result = handled;
                }
                return result;
        }
    }
}
