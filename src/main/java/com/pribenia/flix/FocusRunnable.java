/*
 * Moves focus to a stored Button when run. The kind given at construction picks a switch branch.
 * Every branch calls requestFocus on the same button, and most first read a static value from an
 * activity class into a local, while branch 1 reads nothing first.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Button;

public final class FocusRunnable implements Runnable {
    public final int kind;
        public final Button button;

    public FocusRunnable(Button button, int kind) {
        this.kind = kind;

        this.button = button;
    }

    @Override
    public final void run() {
        final View button = this.button;
        // Any kind outside 0 to 4 takes the default branch, so an unknown kind still focuses the
        // button.
        switch (kind) {
            case 0:
                final int n = HomeActivity.ZERO;
                button.requestFocus();

                break;
            case 1:
                button.requestFocus();
                break;
            case 2:
                final int value = LoginActivity.ZERO;
                button.requestFocus();

                break;
            case 3:
                final int premiumIndex = Premium4UnifiedActivity.DEFAULT_INDEX;
                button.requestFocus();

                break;
            case 4:
                final int panelIndex = VxCorePanelActivity.DEFAULT_INDEX;
                button.requestFocus();

                break;
            default:
                final int bridgeValue = VxLauncherBridgeActivity.defaultValue;
                button.requestFocus();

                break;
        }
    }
}
