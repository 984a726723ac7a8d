package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

/**
 * Key handling for VxCorePanelActivity, where mode selects the button's behaviour. Key-ups are
 * never handled in any mode.
 */
public final class PanelKeyListener implements View.OnKeyListener {
    public final int mode;
    public final ImageButton button;
    public final VxCorePanelActivity activity;

    public PanelKeyListener(VxCorePanelActivity vxCorePanelActivity, ImageButton imageButton, int i) {
        this.mode = i;
        this.activity = vxCorePanelActivity;
        this.button = imageButton;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        // handled starts as true, so matched keys are consumed unless a focus call below returns
        // false.
        boolean handled = true;
        switch (this.mode) {
            case 0:
                if (action != 0) {
                    return false;
                }
                // Enter (66) and numpad Enter (160) click on key-down. DPAD_CENTER (23) does the
                // same through the switch.
                if (i != 66 && i != 160) {
                    switch (i) {
                        case 19:
                            // UP passes Integer.MAX_VALUE as the index with FOCUS_UP (33). The
                            // call's result decides whether the key is consumed.
                            handled = this.activity.focusRowItem(Integer.MAX_VALUE, 33);
                            break;
                        case 20:
                        case 21:
                            VxCorePanelActivity vxCorePanelActivity = this.activity;
                            // DOWN and LEFT go to the last continue item with FOCUS_LEFT (17), so
                            // 5 items gives index 4. With no continue items they go to recommended
                            // index 0 with FOCUS_DOWN (130).
                            int continueCount = vxCorePanelActivity.shelfSize("premium4_continue_shelf");
                            if (continueCount <= 0) {
                                handled = vxCorePanelActivity.focusShelfItem("premium4_recommended_shelf", 0, 130);
                                break;
                            } else {
                                handled = vxCorePanelActivity.focusShelfItem("premium4_continue_shelf", continueCount - 1, 17);
                                break;
                            }
                        case 22:
                            // RIGHT is consumed without moving focus.
                            break;
                        case 23:
                            this.button.performClick();
                            break;
                        default:
                            handled = false;
                            break;
                    }
                } else {
                    this.button.performClick();
                }
                return handled;
            case 1:
                if (action != 0) {
                    return false;
                }
                // DOWN focuses a view from catalogRow with FOCUS_DOWN. When no view is returned,
                // the key is not handled.
                if (i == 20) {
                    LinearLayout linearLayout = this.activity.catalogRow;
                    View viewInvoke = VxCorePanelActivity.findCatalogHubCard(linearLayout != null ? linearLayout : null);
                    if (viewInvoke != null) {
                        viewInvoke.requestFocus(130);
                    } else {
                        handled = false;
                    }
                } else if (i == 21) {
                    // LEFT searches for nav21 inside the button's own subtree. The key is consumed
                    // even when nav21 is not found.
                    View viewFindViewById = this.button.findViewById(R.id.nav21);
                    if (viewFindViewById != null) {
                        viewFindViewById.requestFocus();
                    }
                } else if (i == 23 || i == 66 || i == 160) {
                    this.button.performClick();
                } else {
                    handled = false;
                }
                return handled;
            default:
                if (action != 0) {
                    return false;
                }
                if (i != 66 && i != 160) {
                    switch (i) {
                        case 19:
                            this.activity.focusTopBar();
                            break;
                        case 20:
                            VxCorePanelActivity vxCorePanelActivity2 = this.activity;
                            // DOWN aims at the same index in a shelf. Candidates are collected
                            // continue first, then recommended, and if neither exists the key is
                            // still consumed.
                            int rowIndex = vxCorePanelActivity2.rowIndexOf(view);
                            ArrayList arrayList = new ArrayList();
                            if (vxCorePanelActivity2.hasShelf("premium4_continue_shelf")) {
                                arrayList.add("premium4_continue_shelf");
                            }
                            if (vxCorePanelActivity2.hasShelf("premium4_recommended_shelf")) {
                                arrayList.add("premium4_recommended_shelf");
                            }
                            String str = (String) CollectionsKt.firstOrNull(arrayList);
                            if (str != null) {
                                vxCorePanelActivity2.focusShelfItem(str, rowIndex, 130);
                            }
                            break;
                        case 21:
                            VxCorePanelActivity vxCorePanelActivity3 = this.activity;
                            int rowIndex2 = vxCorePanelActivity3.rowIndexOf(view);
                            // LEFT steps back one item with FOCUS_LEFT. At index 0 or below it
                            // moves to the side nav.
                            if (rowIndex2 > 0) {
                                vxCorePanelActivity3.focusRowItem(rowIndex2 - 1, 17);
                                break;
                            } else {
                                vxCorePanelActivity3.focusSideNav();
                                break;
                            }
                        case 22:
                            VxCorePanelActivity vxCorePanelActivity4 = this.activity;
                            // RIGHT stops at the last row item, and the key is consumed either
                            // way.
                            int nextIndex = vxCorePanelActivity4.rowIndexOf(view) + 1;
                            if (nextIndex < vxCorePanelActivity4.rowItemCount()) {
                                vxCorePanelActivity4.focusRowItem(nextIndex, 66);
                            }
                            break;
                        case 23:
                            this.button.performClick();
                            break;
                        default:
                            handled = false;
                            break;
                    }
                } else {
                    this.button.performClick();
                }
                return handled;
        }
    }

    /**
     * This constructor always creates mode 1.
     */
    public PanelKeyListener(ImageButton imageButton, VxCorePanelActivity vxCorePanelActivity) {
        this.mode = 1;
        this.button = imageButton;
        this.activity = vxCorePanelActivity;
    }
}
