/*
 * Reacts to list item clicks in one of two modes, fixed by the constructor used. Mode 0 is built
 * with a Button, a CategoryListAdapter and a Ref.IntRef. It writes the clicked position into the
 * shared IntRef and hands everything to ConfigActivity.refreshSelection. Mode 1 is built with a
 * VxCorePanelActivity, a CatalogAdapter and a ListView. It flips the blocked state of the clicked
 * competition through CompetitionFilter, redraws the list and keeps the clicked row selected.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    /**
     * Holds the Ref.IntRef in mode 0 and the VxCorePanelActivity in mode 1. The view and adapter
     * fields also change type with the mode, and onItemClick casts all three to match.
     */
    public final Object target;
    public final BaseAdapter adapter;
    public final View view;
    public final ArrayList items;

    public ListItemClickListener(Button button, CategoryListAdapter configListAdapter, ArrayList arrayList, Ref.IntRef intRef) {
        this.mode = 0;
        this.target = intRef;
        this.adapter = configListAdapter;
        this.view = button;
        this.items = arrayList;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        View view2 = this.view;
        BaseAdapter baseAdapter = this.adapter;
        ArrayList arrayList = this.items;
        switch (this.mode) {
            case 0:
                Ref.IntRef intRef = (Ref.IntRef) this.target;
                int i2 = ConfigActivity.initialState;
                // The clicked position is stored in the shared ref first, so refreshSelection reads
                // the new index.
                intRef.element = i;
                CategoryListAdapter configListAdapter = (CategoryListAdapter) baseAdapter;
                ConfigActivity.refreshSelection((Button) view2, configListAdapter, arrayList, intRef);
                return;
            default:
                int i3 = VxCorePanelActivity.DEFAULT_INDEX;
                // getOrNull returns null for a position outside items, so such a click changes
                // nothing.
                String competition = (String) CollectionsKt.getOrNull(arrayList, i);
                if (competition != null) {
                    String normalizeName = CompetitionFilter.normalizeName(competition);
                    // A name that normalizes to blank counts as not blocked, so the click always
                    // blocks it. Otherwise the new state is the opposite of whether the normalized
                    // name is in the blocked set: a name already in the set gets false and is
                    // unblocked. The raw name, not the normalized one, goes to
                    // setCompetitionBlocked.
                    boolean blank = StringsKt.isBlank(normalizeName);
                    VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.target;
                    CompetitionFilter.setCompetitionBlocked(vxCorePanelActivity, competition, !(blank ? false : CompetitionFilter.getBlockedCompetitions(vxCorePanelActivity).contains(normalizeName)));
                    ((CatalogAdapter) baseAdapter).notifyDataSetChanged();
                    ((ListView) view2).setSelection(i);
                    return;
                }
                return;
        }
    }

    /**
     * Mode 1 constructor. The clicked position is used directly as an index into items.
     */
    public ListItemClickListener(ArrayList arrayList, VxCorePanelActivity vxCorePanelActivity, CatalogAdapter catalogAdapter, ListView listView) {
        this.mode = 1;
        this.items = arrayList;
        this.target = vxCorePanelActivity;
        this.adapter = catalogAdapter;
        this.view = listView;
    }
}
