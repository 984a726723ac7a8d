package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

/**
 * Index 0 to 5 loads the fixed sections live, movies, series, kids, anime and novelas. The second
 * constructor sets index 6, which falls to the default branch and uses the section name held in
 * setting.element.
 */
public final class CategoryClickListener implements View.OnClickListener {
    public final int index;
    public final ConfigActivity activity;
    public final Ref.ObjectRef setting;
    public final ArrayList items;
    public final Ref.IntRef callback;
    public final CategoryListAdapter adapter;
    public final Button button;
    public final Dialog dialog;
    public final ListView list;

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, "live");
                break;
            }
            case 1: {
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, "movies");
                break;
            }
            case 2: {
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, "series");
                break;
            }
            case 3: {
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, "kids");
                break;
            }
            case 4: {
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, "anime");
                break;
            }
            case 5: {
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, "novelas");
                break;
            }
            default: {
                int ignored = ConfigActivity.initialState;
                // Only the default branch resets the section's saved order, and it does so before
                // loading it. setting.element must be a String, or the cast throws.
                ServerSessionManager.secondaryGuard.resetCategoryOrder(this.activity, (String) this.setting.element);
                ConfigActivity.loadListItems(this.setting, this.items, this.callback, this.adapter, this.button, this.activity, this.dialog, this.list, (String) this.setting.element);
                break;
            }
        }
    }

    public CategoryClickListener(Ref.ObjectRef setting, ArrayList items, Ref.IntRef callback, CategoryListAdapter adapter, Button button, ConfigActivity activity, Dialog dialog, ListView listView, int index) {
        this.index = index;
        this.setting = setting;
        this.items = items;
        this.callback = callback;
        this.adapter = adapter;
        this.button = button;
        this.activity = activity;
        this.dialog = dialog;
        this.list = listView;
    }

    /**
     * Argument order differs from the other constructor. index is fixed at 6, so clicks always
     * take the default branch.
     */
    public CategoryClickListener(Dialog dialog, Button button, ListView listView, CategoryListAdapter adapter, ConfigActivity activity, ArrayList items, Ref.IntRef callback, Ref.ObjectRef setting) {
        this.index = 6;
        this.activity = activity;
        this.setting = setting;
        this.items = items;
        this.callback = callback;
        this.adapter = adapter;
        this.button = button;
        this.dialog = dialog;
        this.list = listView;
    }
}
