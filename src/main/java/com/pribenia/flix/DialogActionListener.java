package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;

import kotlin.text.StringsKt;

/**
 * The action button of the update dialog. The dialog closes first; without a download URL the app
 * closes, otherwise the APK download starts. Kind 0 is HomeActivity's dialog, 5 the panel's and 7
 * the launcher bridge's.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final Object activity;
    public final String url;

    public DialogActionListener(Dialog dialog, Object activity, String url, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        switch (this.kind) {
            case 0: {
                HomeActivity home = (HomeActivity) this.activity;
                if (StringsKt.isBlank(this.url)) {
                    home.finishAffinity();
                    return;
                }
                home.baixarAPK(this.url);
                return;
            }
            case 5:
                // baixarAtualizacaoApp closes the app itself when the URL is blank.
                ((VxCorePanelActivity) this.activity).baixarAtualizacaoApp(this.url);
                return;
            default: {
                VxLauncherBridgeActivity bridge = (VxLauncherBridgeActivity) this.activity;
                if (StringsKt.isBlank(this.url)) {
                    bridge.finishAffinity();
                    return;
                }
                bridge.baixarAPK(this.url);
                return;
            }
        }
    }
}
