/*
 * Sets up a dialog when it is shown. kind selects one of two dialogs, and the generic fields are
 * cast to that dialog's types. Kind 0 attaches DialogClickListener2 to a button of an AlertDialog
 * tied to ConfigActivity and a ServerProfile. Any other kind hides the system bars of a
 * DnsVpnDialogController dialog and moves focus to the button mapped to the given DnsVpnProfile.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Button;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.internal.Ref;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;
    public final Object owner;
    public final Serializable data;
    public final Object key;
    public final KeyEvent.Callback view;

    public DialogShowListener2(Object target, Object owner, Serializable data, Object key, KeyEvent.Callback view, int kind) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
        this.data = data;
        this.key = key;
        this.view = view;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        KeyEvent.Callback callback = this.view;
        Object owner = this.owner;
        Object target = this.target;
        Object key = this.key;
        Serializable data = this.data;
        switch (this.kind) {
            case 0:
                int stability = ConfigActivity.initialState;
                AlertDialog dialog = (AlertDialog) target;
                // The click listener receives the profile list, the index holder, the selected
                // profile, the dialog itself and the ConfigActivity.
                dialog.getButton(-1).setOnClickListener(new DialogClickListener2((List) owner, (Ref.IntRef) data, (ServerProfile) key, dialog, (ConfigActivity) callback, 0));
                return;
            default:
                LinkedHashMap map = (LinkedHashMap) data;
                DnsVpnProfile dnsVpnProfile = (DnsVpnProfile) key;
                DnsVpnDialogController dnsVpnDialogController = (DnsVpnDialogController) target;
                dnsVpnDialogController.getClass();
                Window window = ((Dialog) owner).getWindow();
                if (window != null) {
                    // The insets controller is used only from API 30. The older decor-view flags
                    // are applied on every version as well, each in its own try.
                    if (Build.VERSION.SDK_INT >= 30) {
                        try {
                            window.getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        window.getDecorView().setSystemUiVisibility(5894);
                    } catch (Exception ignored) {
                    }
                }
                Button button;
                try {
                    // A failure reading the map ends setup with the system bars already handled
                    // but focus unchanged.
                    button = (Button) map.get(dnsVpnProfile);
                } catch (Exception ignored) {
                    return;
                }
                // When no button is mapped to the profile, focus falls back to the view passed in.
                if (button == null) {
                    button = (Button) callback;
                }
                try {
                    // Focus is requested through post, so it runs on a later turn of the view's
                    // message queue rather than inside onShow.
                    button.post(new FocusRunnable(button, 1));
                } catch (Exception ignored) {
                }
                return;
        }
    }
}
