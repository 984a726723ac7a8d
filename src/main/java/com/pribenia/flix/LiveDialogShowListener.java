/*
 * Show listener that widens its dialog once the dialog is displayed, then fills the dialog's list
 * by passing its adapter, button, list view, item list and Ref holders to
 * ConfigActivity.loadListItems with the "live" type. The Ref holders are the same objects the
 * dialog's creator holds, so both sides see any value stored in them.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

public final class LiveDialogShowListener implements DialogInterface.OnShowListener {

    public final Dialog dialog;
    public final ConfigActivity activity;
    public final Ref.ObjectRef listener;
    public final ArrayList items;
    public final Ref.IntRef config;
    public final CategoryListAdapter state;
    public final Button button;
    public final ListView listView;

    public LiveDialogShowListener(Dialog dialog, Button button, ListView listView, CategoryListAdapter state, ConfigActivity activity, ArrayList items, Ref.IntRef config, Ref.ObjectRef listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        this.config = config;
        this.state = state;
        this.button = button;
        this.listView = listView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int defaultIndex = ConfigActivity.initialState;
        Dialog dialog = this.dialog;
        Window window = dialog.getWindow();
        ConfigActivity activity = this.activity;
        // getWindow can return null; sizing is then skipped, but the list still loads.
        if (window != null) {
            // Dialog takes 58% of the screen width
            window.setLayout((int)((float)activity.getResources().getDisplayMetrics().widthPixels * 0.58F), -2);
        }

        // onShow runs on each display, so showing the same dialog again reloads the live list.
        ConfigActivity.loadListItems(listener, items, config, state, button, activity, dialog, listView, "live");
    }
}
