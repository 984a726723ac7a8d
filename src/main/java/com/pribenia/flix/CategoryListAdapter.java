/*
 * Supplies the rows of a category list on ConfigActivity: each entry of items is cast to
 * CategoryRow and drawn as a single-line TextView. The row's label, text color and rounded
 * background depend on its hidden flag and on whether its position equals the shared
 * selection.element. The adapter keeps no selection of its own and reads the IntRef on every
 * getView call, so a change to it shows only when rows are bound again. Sizes in dp go through the
 * activity's dpToPx.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

public final class CategoryListAdapter extends BaseAdapter {
    /**
     * Raw list: getItem and getView cast each entry to CategoryRow, so any other element type
     * fails with ClassCastException when its row is read.
     */
    public final ArrayList items;
    public final int selectedColor;
    public final ConfigActivity activity;
    public final Ref.IntRef selection;

    public CategoryListAdapter(ArrayList items, ConfigActivity activity, Ref.IntRef selection, int selectedColor) {
        super();
        this.items = items;
        this.activity = activity;
        this.selection = selection;
        this.selectedColor = selectedColor;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return (CategoryRow) items.get(i);
    }

    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = view instanceof TextView ? (TextView) view : null;
        int strokeDpRaw = 1;
        ConfigActivity cfg = this.activity;

        // A recycled TextView keeps the layout set up in this block, and only text, color and
        // background are reset below, so any per-row property has to be set after this block.
        if (textView == null) {
            textView = new TextView(cfg);
            int dp46 = cfg.dpToPx(46);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, dp46);
            textView.setLayoutParams(params);
            textView.setGravity(16);
            int dp14 = cfg.dpToPx(14);
            textView.setPadding(dp14, 0, dp14, 0);
            textView.setTextSize(14.0f);
            textView.setSingleLine(true);
            textView.setFocusable(false);
        }
        CategoryRow categoryRow = (CategoryRow) items.get(i);
        String displayLabelName;
        if (categoryRow.hidden) {
            String before = "OCULTO  ";
            String after = categoryRow.name;
            displayLabelName = before + after;
        } else {
            displayLabelName = categoryRow.name;
        }
        textView.setText(displayLabelName);

        int textColor = 0xFFFFFFFF;
        if (categoryRow.hidden) {
            int hintColor = android.graphics.Color.parseColor("#88FFFFFF");
            textColor = hintColor;
        }
        textView.setTextColor(textColor);
        // A row counts as selected when its position equals selection.element. It then gets a different
        // fill, the given selectedColor stroke, and stroke width 2 instead of 1.
        boolean isSelected = (i == selection.element);
        int selectedBgColor = 0;
        if (isSelected) {
            selectedBgColor = android.graphics.Color.parseColor("#2A2A2A");
        } else {
            selectedBgColor = android.graphics.Color.parseColor("#151515");
        }
        int inner = android.graphics.Color.parseColor("#22FFFFFF");
        if (isSelected) {
            inner = selectedColor;
        }
        strokeDpRaw = 1;
        if (isSelected) {
            strokeDpRaw = 2;
        }
        android.graphics.drawable.Drawable bg = cfg.createRoundedBackground(13, selectedBgColor, inner, strokeDpRaw);
        textView.setBackground(bg);
        return textView;
    }
}
