/*
 * Applies a category picked in one of Premium4UnifiedActivity's category lists, as a no-argument
 * callback that returns Unit. Kind 0 handles the channel list: it records the category, checks its
 * row, switches the activity to channel browsing, hides the empty-channels text and hands the
 * category to BackgroundTask5 on the activity's executor. Kinds 1, 2 and every other value handle
 * the catalog list the same way; they differ only in whether the category is stored as primary,
 * secondary or tertiary. Each catalog branch resets catalog state, marks the row, refreshes the
 * header and reloads the catalog with catalogReloadPending set.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CategorySelectTask extends Lambda implements Function0 {
    /**
     * Selects the branch: 0 for channel categories, 1 for the primary, 2 for the secondary and any
     * other value for the tertiary catalog category.
     */
    public final int kind;
    public final Premium4UnifiedActivity activity;
    public final String value;
    /**
     * Row index in the matching list that gets marked as checked.
     */
    public final int position;

    public CategorySelectTask(Premium4UnifiedActivity premium4UnifiedActivity, String str, int position, int kind) {
        super(0);
        this.kind = kind;
        this.activity = premium4UnifiedActivity;
        this.value = str;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        int position = this.position;
        String str = this.value;
        Premium4UnifiedActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // The category is stored before the list is touched, so it stays recorded even if
                // the lateinit guard below throws.
                activity.selectedChannelCategory = str;
                AbsListView listView = activity.listChannelCategories;
                if (listView == null) {
                    // Kotlin lateinit guard: it throws UninitializedPropertyAccessException when
                    // the view was never bound, so the following throw null is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("listChannelCategories");
                    throw null;
                }
                listView.setItemChecked(position, true);
                activity.browseMode = BrowseMode.CHANNELS;
                activity.applyBrowseMode();
                View emptyView = activity.txtEmptyChannels;
                if (emptyView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtEmptyChannels");
                    throw null;
                }
                emptyView.setVisibility(8);
                BackgroundTask5 task = new BackgroundTask5(activity, str, 0);
                // The task is submitted to the activity's executor, so invoke returns without
                // waiting for BackgroundTask5 to finish.
                activity.executor.execute(task);
                break;
            }
            case 1: {
                int defaultValue = Premium4UnifiedActivity.defaultValue;
                // The reset runs before the new category is assigned, so whatever the reset
                // clears, the fresh selection survives it.
                activity.resetCatalogState();
                activity.primaryCatalogCategory = str;
                // The row check and adapter refresh are best-effort: any exception here, including
                // those from the lateinit guards, is swallowed so the header update and the reload
                // still happen.
                try {
                    AbsListView listView = activity.listCatalogCategories;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                        throw null;
                    }
                    listView.setItemChecked(position, true);
                    ArrayAdapter adapter = activity.catalogCategoriesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                        throw null;
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                activity.updateCatalogHeader();
                activity.catalogReloadPending = true;
                activity.reloadCatalog();
                break;
            }
            case 2: {
                int defaultValue = Premium4UnifiedActivity.defaultValue;
                activity.resetCatalogState();
                activity.secondaryCatalogCategory = str;
                try {
                    AbsListView listView = activity.listCatalogCategories;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                        throw null;
                    }
                    listView.setItemChecked(position, true);
                    ArrayAdapter adapter = activity.catalogCategoriesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                        throw null;
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                activity.updateCatalogHeader();
                activity.catalogReloadPending = true;
                activity.reloadCatalog();
                break;
            }
            // Reached for kind 3 and for any other value that is not 0, 1 or 2.
            default: {
                int defaultValue = Premium4UnifiedActivity.defaultValue;
                activity.resetCatalogState();
                activity.tertiaryCatalogCategory = str;
                try {
                    AbsListView listView = activity.listCatalogCategories;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                        throw null;
                    }
                    listView.setItemChecked(position, true);
                    ArrayAdapter adapter = activity.catalogCategoriesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                        throw null;
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                activity.updateCatalogHeader();
                activity.catalogReloadPending = true;
                activity.reloadCatalog();
                break;
            }
        }
        // Unit is returned because the callback's only effect is on the activity.
        return Unit.INSTANCE;
    }
}
