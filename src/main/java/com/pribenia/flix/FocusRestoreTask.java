/*
 * Runnable that works on a PlayerActivityTv and one of its LinearLayout panels, treating the
 * activity's errorMessages TextViews as the panel's items. Mode 0 acts only while hiddenAudio is
 * set. It fades the panel out when neither an item nor the layout holds focus, and otherwise calls
 * showOverlay(false). Other modes hand focus to the first usable item, or to the layout itself
 * when no item qualifies.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

// Modo 0: oculta o painel quando nada nele tem foco; outros modos: devolve o foco ao primeiro item visível
public final class FocusRestoreTask implements Runnable {
    public final int mode;
    public final PlayerActivityTv tv;
    public final LinearLayout layout;

    public FocusRestoreTask(PlayerActivityTv playerActivityTv, LinearLayout linearLayout, int i) {
        this.mode = i;
        this.tv = playerActivityTv;
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PlayerActivityTv playerActivityTv = this.tv;
                // Nothing happens unless hiddenAudio is true.
                if (!playerActivityTv.hiddenAudio) {
                    return;
                }
                ArrayList list2 = playerActivityTv.errorMessages;
                boolean anyFocused = false;
                if (!list2.isEmpty()) {
                    Iterator iterator3 = list2.iterator();
                    while (iterator3.hasNext()) {
                        if (((TextView) iterator3.next()).hasFocus()) {
                            anyFocused = true;
                            break;
                        }
                    }
                }
                if (!anyFocused) {
                    LinearLayout linearLayout = this.layout;
                    if (!linearLayout.hasFocus()) {
                        try {
                            // Fades to alpha 0 over 180 ms and then runs DeferredViewAction mode 1
                            // on the layout; if starting the animation throws, the layout is set
                            // to View.GONE (8) at once instead.
                            linearLayout.animate().alpha(0.0f).setDuration(180L).withEndAction(new DeferredViewAction(linearLayout, 1)).start();
                            return;
                        } catch (Exception e) {
                            linearLayout.setVisibility(8);
                            return;
                        }
                    }
                }
                // Reached only when an item or the layout still has focus.
                playerActivityTv.showOverlay(false);
                return;
            }
            default: {
                Iterator iterator4 = this.tv.errorMessages.iterator();
                TextView focusable = null;
                while (iterator4.hasNext()) {
                    TextView textView = (TextView) iterator4.next();
                    // The first item that is both shown and enabled wins; e.g. if the first item
                    // is hidden and the second is shown and enabled, the second gets focus.
                    if (!textView.isShown()) continue;
                    if (!textView.isEnabled()) continue;
                    focusable = textView;
                    break;
                }
                View requestFocusVictim1 = focusable;
                if (focusable == null) {
                    // With no usable item, focus falls back to the layout, and a failing
                    // requestFocus is swallowed.
                    requestFocusVictim1 = this.layout;
                }
                try {
                    requestFocusVictim1.requestFocus();
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }
}
