package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each instance runs one branch picked by `type`. Returning true consumes the event, so the view's
 * own touch handling does not run; returning false lets it run.
 */
public final class FocusTouchListener implements View.OnTouchListener {
    public final int type;

    public FocusTouchListener(int type) {
        this.type = type;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Cases that return true consume the gesture, so the view never clicks or shows pressed by
        // itself and the branch must do it. Cases that return false only move focus and leave the
        // rest to the view.
        switch (type) {
            case 0: {
                boolean handled = true;
                int actionMasked = motionEvent.getActionMasked();
                // DOWN focuses, UP clicks, and CANCEL is consumed with no action. Any other
                // action, such as MOVE, returns false and reaches the view.
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked != MotionEvent.ACTION_UP) {
                        if (actionMasked != MotionEvent.ACTION_CANCEL) {
                            handled = false;
                        }
                    } else {
                        view.performClick();
                    }
                } else {
                    view.requestFocus();
                }
                return handled;
            }
            case 1: {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 2: {
                int actionMasked = motionEvent.getActionMasked();
                // Every action is consumed, MOVE and CANCEL included. Only UP clicks, so a
                // cancelled gesture never clicks.
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                } else {
                    view.requestFocus();
                }
                return true;
            }
            case 3: {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // An exception from requestFocus is swallowed so a focus failure cannot break
                    // touch dispatch. The event still passes on because the branch returns false.
                    try {
                        view.requestFocus();
                    } catch (Exception e) {
                        // a failed focus request is ignored
                    }
                }
                return false;
            }
            case 4: {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    try {
                        view.requestFocus();
                    } catch (Exception e) {
                        // a failed focus request is ignored
                    }
                }
                return false;
            }
            case 5: {
                int actionMasked = motionEvent.getActionMasked();
                // Pressed state is set by hand because the event is consumed. It is cleared on
                // both UP and CANCEL so the view cannot stay highlighted, and on UP it is cleared
                // before the click runs.
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked != MotionEvent.ACTION_UP) {
                        if (actionMasked == MotionEvent.ACTION_CANCEL) {
                            view.setPressed(false);
                        }
                    } else {
                        view.setPressed(false);
                        view.performClick();
                    }
                } else {
                    view.setPressed(true);
                }
                return true;
            }
            case 6: {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                } else {
                    view.requestFocus();
                }
                return true;
            }
            case 7: {
                // getAction() keeps the pointer-index bits, but a plain first-pointer DOWN has
                // none. A secondary pointer's down never equals ACTION_DOWN, so this matches the
                // masked checks in the other branches.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 8: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 9: {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                } else {
                    view.requestFocus();
                }
                return true;
            }
            case 10: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 11: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 12: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 13: {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                } else {
                    view.requestFocus();
                }
                return true;
            }
            case 14: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                }
                return false;
            }
            case 15: {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    try {
                        view.requestFocus();
                    } catch (Exception e) {
                        // a failed focus request is ignored
                    }
                }
                return false;
            }
            case 16: {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    try {
                        view.requestFocus();
                    } catch (Exception e) {
                        // a failed focus request is ignored
                    }
                }
                return false;
            }
            // Any type other than 0 to 16 gets the same pressed-state handling as case 5.
            default: {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked != MotionEvent.ACTION_UP) {
                        if (actionMasked == MotionEvent.ACTION_CANCEL) {
                            view.setPressed(false);
                        }
                    } else {
                        view.setPressed(false);
                        view.performClick();
                    }
                } else {
                    view.setPressed(true);
                }
                return true;
            }
        }
    }
}
