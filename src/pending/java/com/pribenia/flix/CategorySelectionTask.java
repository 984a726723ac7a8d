package com.pribenia.flix;

import android.widget.AbsListView;
import android.widget.ArrayAdapter;

public final class CategorySelectionTask extends n2.f_2 implements m2.a {
    public final VxCorePanelActivity activity;
    public final n2.f_2 delegate;
    public final int position;
    public final boolean checked;

    /**
     * callback must also be an n2.f_2, or the cast throws.
     */
    public CategorySelectionTask(VxCorePanelActivity vxCorePanelActivity, m2.a callback, int position, boolean checked) {
        super(0);
        this.activity = vxCorePanelActivity;
        this.delegate = (n2.f_2) callback;
        this.position = position;
        this.checked = checked;
    }

    /**
     * Shows the grid, runs the delegate, then marks position checked in the category list. checked
     * never reaches the list; it only sets isFocusPending.
     */
    @Override
    public final Object l() {
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
        vxCorePanelActivity.showCatalogGrid();
        ((m2.a) this.delegate).l();
        // A missing list or adapter skips the check and the refresh, but the label update and
        // showCatalog still run.
        try {
            AbsListView categoriesList = vxCorePanelActivity.listCatalogCategories;
            if (categoriesList == null) {
                n2.e.k("listCatalogCategories");
                throw null;
            }
            categoriesList.setItemChecked(this.position, true);
            ArrayAdapter arrayAdapter = vxCorePanelActivity.catalogCategoriesAdapter;
            if (arrayAdapter != null) {
                arrayAdapter.notifyDataSetChanged();
            } else {
                n2.e.k("catalogCategoriesAdapter");
                throw null;
            }
        } catch (Exception unused) {
        }
        vxCorePanelActivity.updateAllCategoriesLabel();
        vxCorePanelActivity.isFocusPending = this.checked;
        vxCorePanelActivity.showCatalog();
        return a2.j_2.b;
    }
}
