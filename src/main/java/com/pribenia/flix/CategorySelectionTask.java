/*
 * Runs as a no-argument callback that switches a VxCorePanelActivity to its catalog. It shows the
 * grid, runs the wrapped callback, marks the category row at position as checked, refreshes the
 * labels, sets the pending-focus flag and finally shows the catalog.
 */
package com.pribenia.flix;

import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class CategorySelectionTask extends Lambda implements Function0 {
    public final VxCorePanelActivity activity;
    /**
     * Kept as a Lambda but called through Function0 in invoke.
     */
    public final Lambda delegate;
    public final int position;
    public final boolean checked;

    /**
     * callback must also be an Lambda, or the cast throws.
     */
    public CategorySelectionTask(VxCorePanelActivity vxCorePanelActivity, Function0 callback, int position, boolean checked) {
        super(0);
        this.activity = vxCorePanelActivity;
        this.delegate = (Lambda) callback;
        this.position = position;
        this.checked = checked;
    }

    @Override
    public final Object invoke() {
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
        vxCorePanelActivity.showCatalogGrid();
        ((Function0) this.delegate).invoke();
        // A missing list or adapter, or any other failure here, only skips the check mark and the
        // refresh; the steps after the catch still run.
        try {
            AbsListView categoriesList = vxCorePanelActivity.listCatalogCategories;
            if (categoriesList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                throw null;
            }
            // setItemChecked marks this position in the list's choice state before the adapter is
            // told to redraw.
            categoriesList.setItemChecked(this.position, true);
            ArrayAdapter arrayAdapter = vxCorePanelActivity.catalogCategoriesAdapter;
            if (arrayAdapter != null) {
                arrayAdapter.notifyDataSetChanged();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                throw null;
            }
        } catch (Exception unused) {
        }
        vxCorePanelActivity.updateAllCategoriesLabel();
        // Set just before showCatalog, so the flag is already in place when that call runs.
        vxCorePanelActivity.isFocusPending = this.checked;
        vxCorePanelActivity.showCatalog();
        // Returns Unit, as expected of a Function0 used as a Kotlin callback that returns nothing.
        return Unit.INSTANCE;
    }
}
