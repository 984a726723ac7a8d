/*
 * Applies the result of a message check to a VxCorePanelActivity. When a message is present, it
 * stores the message in configJson and shows anchorView. Otherwise it clears configJson, hides the
 * view with GONE, and can show a short toast.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

public final class PanelMessageUpdater implements Runnable {
    public final boolean hasMessage;
    public final VxCorePanelActivity activity;
    public final JSONObject message;
    public final boolean toastIfEmpty;

    public PanelMessageUpdater(boolean hasMessage, VxCorePanelActivity activity, JSONObject message, boolean toastIfEmpty) {
        this.hasMessage = hasMessage;
        this.activity = activity;
        this.message = message;
        this.toastIfEmpty = toastIfEmpty;
    }

    @Override
    public final void run() {
        boolean hasMessage = this.hasMessage;
        VxCorePanelActivity activity = this.activity;
        // A null anchorView is skipped in both branches. The toast can only be reached on the
        // empty path, because the message path returns early.
        if (hasMessage) {
            activity.configJson = this.message;
            View banner = activity.anchorView;
            if (banner != null) {
                banner.setVisibility(0);
                return;
            }
            return;
        }
        activity.configJson = null;
        View banner2 = activity.anchorView;
        if (banner2 != null) {
            banner2.setVisibility(8);
        }
        if (this.toastIfEmpty) {
            Toast.makeText(activity, "Nenhuma mensagem nova", 0).show();
        }
    }
}
