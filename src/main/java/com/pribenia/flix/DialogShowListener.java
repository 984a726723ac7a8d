/*
 * Finishes setting up a dialog when it is shown, once its window can be read. Mode 0 hides the
 * status and navigation bars on the dialog window, then focuses the ImageButton passed as the
 * callback. It uses WindowInsetsController on API 30 and above, and decor view visibility flags
 * below that. Any other mode treats the dialog as an AlertDialog and the callback as a
 * PlayerActivityTv, then sets the player's background drawable and adds a window flag.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageButton;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Dialog dialog;
    /**
     * Typed as KeyEvent.Callback so one field can hold either a View or an Activity. Each mode
     * casts it to the type it expects, and a mismatched type throws ClassCastException.
     */
    public final KeyEvent.Callback target;
    public DialogShowListener(Dialog dialog, KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.dialog = dialog;
        this.target = callback;
    }
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        KeyEvent.Callback callback = this.target;
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                // A null window skips the bar hiding, but focus is still requested after the if.
                Window window = dialog.getWindow();
                if (window != null) {
                    try {
                        int i = Build.VERSION.SDK_INT;
                        if (i >= 30) {
                            window.setDecorFitsSystemWindows(false);
                            WindowInsetsController insetsController = window.getInsetsController();
                            if (insetsController != null) {
                                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                                insetsController.setSystemBarsBehavior(2);
                            }
                        } else {
                            // Below API 30 the same hiding is done through legacy visibility flags
                            // on the decor view.
                            window.getDecorView().setSystemUiVisibility(5894);
                        }
                    } catch (Exception ignored) {
                    }
                }
                ((ImageButton) callback).requestFocus();
                break;
            default:
                AlertDialog alertDialog = (AlertDialog) dialog;
                PlayerActivityTv player = (PlayerActivityTv) callback;
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                // Both window calls share one try, so a failure while building the background
                // drawable also skips adding the flag.
                try {
                    Window window2 = alertDialog.getWindow();
                    if (window2 != null) {
                        window2.setBackgroundDrawable(player.createBackgroundDrawable());
                    }
                    Window window3 = alertDialog.getWindow();
                    if (window3 != null) {
                        window3.addFlags(2);
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
