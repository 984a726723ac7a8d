/*
 * Applies a finished category load to the adult content screen, but only while the activity is not
 * finishing and requestId still equals its loadToken, so results of a superseded load are ignored.
 * It refills the activity's category list, rebuilds the adapter from the labels, attaches click
 * and key listeners, and picks a starting row. It sets a status line from the sizes of three
 * sublists, then selects that category, scrolls to it and gives the list focus.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class AdultCategoriesUpdater implements Runnable {
    public final AdultContentActivity activity;
    public final int requestId;
    /**
     * categories is the combined list that is shown; the other three lists are only counted for
     * the status text.
     */
    public final ArrayList categories;
    public final List excludeCategory;
    public final List includeCategories;
    public final List otherCategories;

    public AdultCategoriesUpdater(AdultContentActivity adultContent, int requestId, ArrayList categories, List excludeCategory, List includeCategories, List otherCategories) {
        this.activity = adultContent;
        this.requestId = requestId;
        this.categories = categories;
        this.excludeCategory = excludeCategory;
        this.includeCategories = includeCategories;
        this.otherCategories = otherCategories;
    }

    @Override
    public final void run() {
        AdultContentActivity adultContentActivity = this.activity;
        if (!adultContentActivity.isFinishing()) {
            if (this.requestId == adultContentActivity.loadToken) {
                ArrayList shown = adultContentActivity.categories;
                // The activity's list is cleared and refilled in place, so every reference to that
                // same list sees the new rows.
                shown.clear();
                shown.addAll(this.categories);
                ListView listView = adultContentActivity.categoryList;
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                // Labels keep the order of categories, so a list position matches the same index
                // in the activity's categories.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.categories, 10));
                for (AdultCategory category : (ArrayList<AdultCategory>) this.categories) {
                    labels.add(category.label);
                }
                listView.setAdapter(new ItemListAdapter(adultContentActivity, labels, 0));
                AdapterView categoryList = adultContentActivity.categoryList;
                if (categoryList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                categoryList.setOnItemClickListener(new AdultContentItemClickListener(adultContentActivity, 0));
                View listView2 = adultContentActivity.categoryList;
                if (listView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                listView2.setOnKeyListener(new AdultGridKeyListener(adultContentActivity, 0));
                // first movie, series or live category, else the first row
                Iterator iterator = this.categories.iterator();
                int firstIndex = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        // Example: kinds other, other, SERIES_CATEGORY stop the loop at index 2;
                        // with no movie, series or live kind the loop ends at -1, which is then
                        // turned into row 0.
                        firstIndex = -1;
                        break;
                    }
                    ContentType kind = ((AdultCategory) iterator.next()).kind;
                    if (kind == ContentType.MOVIE_CATEGORY || kind == ContentType.SERIES_CATEGORY || kind == ContentType.LIVE_CATEGORY) {
                        break;
                    }
                    firstIndex++;
                }
                int selected = firstIndex < 0 ? 0 : firstIndex;
                AbsListView listView3 = adultContentActivity.categoryList;
                if (listView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                listView3.setItemChecked(selected, true);
                // Example: 3, 5 and 0 entries in the three lists give "8 categorias adultas"; when
                // all three are empty the search message is shown instead.
                int total = this.excludeCategory.size() + this.includeCategories.size() + this.otherCategories.size();
                adultContentActivity.setStatus(total > 0 ? total + " categorias adultas" : "Buscando conteúdos adultos no banco local",
                        false);
                // selectCategory runs before setSelection and requestFocus, so the chosen category
                // is applied before the list scrolls and takes focus.
                adultContentActivity.selectCategory(selected);
                ListView listView4 = adultContentActivity.categoryList;
                if (listView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                listView4.setSelection(selected);
                View categoryListView = adultContentActivity.categoryList;
                if (categoryListView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                categoryListView.requestFocus();
            }
        }
    }
}
