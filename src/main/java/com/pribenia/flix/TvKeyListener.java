/*
 * Key listener whose variant only selects which activity's DEFAULT_INDEX is read: 0 reads
 * Premium4UnifiedActivity's, any other value VxCorePanelActivity's. The view's own key handling
 * then proceeds.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;

public final class TvKeyListener implements View.OnKeyListener {
    public final int variant;

    public TvKeyListener(int variant) {
        this.variant = variant;
    }

    // Key events are never consumed here.
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (variant) {
            case 0: {
                int index = Premium4UnifiedActivity.DEFAULT_INDEX;
                return false;
            }
            default: {
                int index = VxCorePanelActivity.DEFAULT_INDEX;
                return false;
            }
        }
    }
}
