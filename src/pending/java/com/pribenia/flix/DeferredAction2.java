package com.pribenia.flix;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

/**
 * Deferred action with two shapes picked by the constructor. Kind 0 resolves a deep link to the
 * best channel, and kind 1 submits the PIN dialog. Fields are loosely typed and are cast back per
 * kind in l().
 */
public final class DeferredAction2 extends n2.f_2 implements m2.a {
    public final int kind;

    public DeferredAction2(LauncherDeepLinkActivity owner, List items, String name, String code, String view, String dialog, String listener) {
        super(0);


        this.kind = 0;
        this.owner = owner;
        this.items = items;
        this.name = name;
        this.code = code;
        this.view = view;
        this.dialog = dialog;
        this.listener = listener;
    }

    public final KeyEvent.Callback owner;

    @Override
    public final Object l() {
        switch (kind) {
            case 0: {

                LauncherDeepLinkActivity activity = (LauncherDeepLinkActivity) owner;
                LiveItem match = null;
                try {
                    CatalogDatabase db = new CatalogDatabase(activity);
                    // A database or lookup failure leaves match null, and ChannelTask still runs
                    // with that null.
                    match = LauncherDeepLinkActivity.findBestChannel(activity, db, (List) items);
                } catch (Exception e) {
                }

                // The result is handed to the UI thread, since l() may run on another thread.
                activity.runOnUiThread(new ChannelTask(activity, match, name, code, (String) view, (String) dialog, (String) listener));
                return a2.j_2.b;
            }
            default: {
                Dialog dialog = (Dialog) this.dialog;
                n2.f_2 listener = (n2.f_2) this.listener;
                EditText editText = (EditText) owner;
                TextView textView = (TextView) view;
                VxCorePanelActivity.submitPinDialog(editText, (VxCorePanelActivity) items, textView, name, code, dialog, (m2.a) listener);
                return a2.j_2.b;
            }
        }

    }

    public final Object items;

    public DeferredAction2(EditText editText, VxCorePanelActivity panel, TextView textView, String name, String code, Dialog dialog, m2.a callback) {
        super(0);


        this.kind = 1;
        this.owner = editText;
        this.items = panel;
        this.view = textView;
        this.name = name;
        this.code = code;
        this.dialog = dialog;
        // callback must be an n2.f_2, or this cast throws.
        this.listener = (n2.f_2) callback;
    }

    public final Object view;
    public final String name;
    public final String code;
    public final Object dialog;
    public final Serializable listener;
}
