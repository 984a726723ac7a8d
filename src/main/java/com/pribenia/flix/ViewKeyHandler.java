package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shared key listener. Mode 0 serves a clickable text row, and any other mode serves a list above
 * a button.
 */
public final class ViewKeyHandler implements View.OnKeyListener {
    public final int mode;
    public final View anchorView;
    public final Object target;
    public final KeyEvent.Callback owner;

    public ViewKeyHandler(View view, Object obj, KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.anchorView = view;
        this.target = obj;
        this.owner = callback;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int mode = this.mode;
        KeyEvent.Callback callback = this.owner;
        Object obj = this.target;
        View view2 = this.anchorView;
        switch (mode) {
            case 0:
                // In mode 0, DOWN focuses anchorView and OK/Enter/numpad Enter (160) click the
                // target on key-up. Those keys' key-downs are consumed as well, and LEFT key-down
                // focuses the side menu.
                if (keyEvent.getAction() == 0 && i == 20) {
                    ((TextView) view2).requestFocus();
                } else if (i != 23 && i != 66 && i != 160) {
                    if (keyEvent.getAction() != 0 || i != 21) {
                        return false;
                    }
                    ((Premium4UnifiedActivity) callback).focusSideMenu();
                } else if (keyEvent.getAction() == 1) {
                    ((TextView) obj).performClick();
                }
                return true;
            default:
                // In other modes, DOWN on the last row (position >= items.size() - 1) moves focus
                // to the button. Earlier rows keep the list's own scrolling.
                if (keyEvent.getAction() != 0 || i != 20 || ((ListView) view2).getSelectedItemPosition() < ((CatalogAdapter) obj).items.size() - 1) {
                    return false;
                }
                ((Button) callback).requestFocus();
                return true;
        }
    }
}
