/*
 * Runs one of four deferred updates, picked by mode, against the activity it was built with,
 * casting the generic slots data, payload and secondary to whatever that branch needs. Mode 0
 * copies freshly loaded category names, counts and cached items into a kids catalog screen. Mode 1
 * and the default branch each pick a fallback category while a catalog grid is still empty. Mode 2
 * checks saved or revalidated credentials for the splash screen and posts the outcome through
 * runOnUiThread. The casts are unchecked, so each construction must pair the mode with the
 * matching activity and slot types, or run throws ClassCastException.
 */
package com.pribenia.flix;

import android.content.SharedPreferences;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class KidsListUpdate implements Runnable {
    public final LocalizedActivity activity;
    /**
     * The three Object slots have no fixed type; run reads them per mode, e.g. in mode 2 they hold
     * the preferences, the status text view and the progress bar.
     */
    public final Object data;
    /**
     * Meaning depends on mode: in mode 0 it allows the total count to be updated, in mode 1 and
     * the default it is copied to isFocusPending, and in mode 2 it chooses saved credentials over
     * revalidation.
     */
    public final boolean flag;
    public final int mode;
    public final Object payload;
    public final Object secondary;

    /**
     * General constructor: the caller supplies the mode and must give slot values that match the
     * casts that mode's branch performs.
     */
    public KidsListUpdate(LocalizedActivity localizedActivity, Serializable serializable, Object obj, Serializable serializable2, boolean z, int mode) {
        this.mode = mode;
        this.activity = localizedActivity;
        this.data = serializable;
        this.payload = obj;
        this.secondary = serializable2;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z = this.flag;
        Object obj = this.secondary;
        Object obj2 = this.payload;
        Object found = null;
        Object obj3 = this.data;
        LocalizedActivity localizedActivity = this.activity;
        switch (this.mode) {
            case 0: {
                KidsContentActivity kidsContentActivity = (KidsContentActivity) localizedActivity;
                // The activity's collections are cleared and refilled rather than replaced, so any
                // other code holding these same collection objects sees the new contents.
                kidsContentActivity.categoryNames.clear();
                kidsContentActivity.categoryNames.addAll((ArrayList) obj3);
                LinkedHashMap categoryCounts = kidsContentActivity.categoryCounts;
                categoryCounts.clear();
                LinkedHashMap newCounts = (LinkedHashMap) obj2;
                categoryCounts.putAll(newCounts);
                LinkedHashMap cachedByCategory = kidsContentActivity.cachedByCategory;
                cachedByCategory.clear();
                cachedByCategory.putAll((LinkedHashMap) obj);
                kidsContentActivity.cacheLoaded = true;
                // rebuildCategoryLabels runs before notifyDataSetChanged, so the redraw that call
                // triggers uses the rebuilt labels.
                kidsContentActivity.rebuildCategoryLabels();
                BaseAdapter categoryAdapter = kidsContentActivity.categoryAdapter;
                // A null adapter throws UninitializedPropertyAccessException and skips the status
                // and selection updates below, although the collections above have already been
                // replaced.
                if (categoryAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                categoryAdapter.notifyDataSetChanged();
                if (Intrinsics.areEqual(kidsContentActivity.selectedCategory, "Todos") && !kidsContentActivity.searchActive && z) {
                    Integer total = (Integer) newCounts.get("Todos");
                    kidsContentActivity.totalCount = total != null ? total.intValue() : kidsContentActivity.totalCount;
                    kidsContentActivity.updateStatusText();
                }
                if (Intrinsics.areEqual(kidsContentActivity.selectedCategory, "Todos") && !kidsContentActivity.searchActive) {
                    try {
                        ListView listView = kidsContentActivity.categoryList;
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        listView.setSelection(0);
                    } catch (Exception unused) {
                    }
                }
                return;
            }
            case 1: {
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) localizedActivity;
                Section currentCategory = premium4UnifiedActivity.currentCategory;
                Section section = (Section) obj3;
                // The update is dropped if the section has changed since it was scheduled
                // (compared by reference) or if resultsPaused is set.
                if (currentCategory == section && !premium4UnifiedActivity.resultsPaused) {
                    int count;
                    // A missing adapter, or any failure while reading it, counts as an empty
                    // catalog.
                    try {
                        GridView gridView = premium4UnifiedActivity.gridCatalog;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        Adapter adapter = gridView.getAdapter();
                        if (adapter != null) {
                            count = adapter.getCount();
                        } else {
                            count = 0;
                        }
                    } catch (Exception unused2) {
                        count = 0;
                    }
                    // Only pick a fallback category while the catalog is still empty.
                    if (count <= 0) {
                        // In this mode payload holds the list of category names and secondary
                        // holds the current category name.
                        List categories = (List) obj2;
                        Iterator it = categories.iterator();
                        String current;
                        String fallback;
                        while (true) {
                            boolean hasNext = it.hasNext();
                            current = (String) obj;
                            fallback = premium4UnifiedActivity.allLabel;
                            if (!hasNext) {
                                break;
                            }
                            Object next = it.next();
                            String str2 = (String) next;
                            // Takes the first category that passes the StringsKt.isBlank check and is not
                            // the current, all, all-movies or favorites label. It also must not
                            // match containsAdultKeyword.
                            if (!StringsKt.isBlank(str2) && !str2.equals(current) && !str2.equals(fallback) && !str2.equals(premium4UnifiedActivity.allMoviesLabel) && !str2.equals(premium4UnifiedActivity.favoritesLabel) && !AdultAccess.containsAdultKeyword(str2)) {
                                found = next;
                                break;
                            }
                        }
                        // When no candidate qualifies, fallback keeps allLabel, which the loop
                        // above read from the activity. Example: categories [" ", "A", "B"] with
                        // current "A" give "B", while categories ["A"] alone give allLabel.
                        String str3 = (String) found;
                        if (str3 != null) {
                            fallback = str3;
                        }
                        // Nothing is applied when the fallback fails the StringsKt.isBlank check or equals
                        // the current category.
                        if (!StringsKt.isBlank(fallback) && !fallback.equals(current)) {
                            // applyCategory records the choice for the section, then updateItems,
                            // the focus flag and refreshView follow in that order, so the refresh
                            // runs after the new category and pending focus are set.
                            premium4UnifiedActivity.applyCategory(section, fallback);
                            premium4UnifiedActivity.updateItems(fallback, categories);
                            premium4UnifiedActivity.isFocusPending = z;
                            premium4UnifiedActivity.refreshView();
                        }
                        return;
                    }
                }
                return;
            }
            case 2: {
                int initialFlags = SplashActivity.INITIAL_FLAGS;
                SplashActivity splashActivity = (SplashActivity) localizedActivity;
                ValidationResult result;
                // With the flag set, saved credentials are wrapped in a ValidationResult built
                // from their ok flag and expiration text; otherwise revalidateCredentials produces
                // the result.
                if (z) {
                    SavedCredentialsResult credentials = ServerSessionManager.loadSavedCredentials(splashActivity);
                    boolean active = credentials.ok;
                    String message = credentials.expirationText;
                    result = new ValidationResult(8, message, null, active);
                } else {
                    result = ServerSessionManager.revalidateCredentials(splashActivity);
                }
                TextView statusText = (TextView) obj2;
                ProgressBar progress = (ProgressBar) obj;
                SharedPreferences prefs = (SharedPreferences) obj3;
                // The result is handed to DispatchRunnable on the UI thread together with the
                // preferences and the two views, so this branch itself touches no view.
                splashActivity.runOnUiThread(new DispatchRunnable(splashActivity, result, prefs, statusText, progress, 5));
                return;
            }
            default: {
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) localizedActivity;
                MainSection currentSection = vxCorePanelActivity.currentSection2;
                MainSection section = (MainSection) obj3;
                // Same guard as mode 1, applied here to currentSection2 and catalogShown.
                if (currentSection == section && !vxCorePanelActivity.catalogShown) {
                    int count;
                    try {
                        GridView gridView2 = vxCorePanelActivity.gridCatalog;
                        if (gridView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        Adapter adapter2 = gridView2.getAdapter();
                        if (adapter2 != null) {
                            count = adapter2.getCount();
                        } else {
                            count = 0;
                        }
                    } catch (Exception unused3) {
                        count = 0;
                    }
                    if (count <= 0) {
                        List categories = (List) obj2;
                        Iterable iterable = (Iterable) categories;
                        Iterator it2 = iterable.iterator();
                        String current;
                        String fallback;
                        Object next;
                        String str4;
                        // First pass: the do-while stops at the first non-blank name that is not
                        // the current, all, all-movies or favorites label; unlike mode 1, there is
                        // no adult keyword check.
                        do {
                            boolean hasNext = it2.hasNext();
                            current = (String) obj;
                            fallback = vxCorePanelActivity.allLabel;
                            if (!hasNext) {
                                next = null;
                                break;
                            }
                            next = it2.next();
                            str4 = (String) next;
                        } while (!(!StringsKt.isBlank(str4) && !str4.equals(current) && !str4.equals(fallback) && !str4.equals(vxCorePanelActivity.allMoviesLabel) && !str4.equals(vxCorePanelActivity.favoritesLabel)));
                        String str5 = (String) next;
                        if (str5 == null) {
                            // Otherwise accept any non-blank category other than the current one.
                            for (Object item : iterable) {
                                String str6 = (String) item;
                                if (!StringsKt.isBlank(str6) && !str6.equals(current)) {
                                    found = item;
                                    break;
                                }
                            }
                            // Only when both passes fail does fallback stay allLabel. Example:
                            // categories [allLabel, "A"] with current "A" fail the first pass, and
                            // the second pass picks allLabel.
                            String str7 = (String) found;
                            if (str7 != null) {
                                fallback = str7;
                            }
                        } else {
                            fallback = str5;
                        }
                        // storeSectionQuery, updateCatalogCategories, the focus flag and
                        // showCatalog run in this order, mirroring mode 1.
                        if (!StringsKt.isBlank(fallback) && !fallback.equals(current)) {
                            vxCorePanelActivity.storeSectionQuery(section, fallback);
                            vxCorePanelActivity.updateCatalogCategories(fallback, categories);
                            vxCorePanelActivity.isFocusPending = z;
                            vxCorePanelActivity.showCatalog();
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Mode 2 constructor: prefs goes into data, the status view into payload and the progress bar
     * into secondary, matching the casts in run.
     */
    public KidsListUpdate(boolean flag, SplashActivity activity, SharedPreferences prefs, TextView statusText, ProgressBar progress) {
        this.mode = 2;
        this.flag = flag;
        this.activity = activity;
        this.data = prefs;
        this.payload = statusText;
        this.secondary = progress;
    }
}
