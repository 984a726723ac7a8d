package com.pribenia.flix;

import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * Runs one of several SeriesActivity UI steps, chosen by a. Values above 10 behave like 6.
 */
public final class SeriesActivityTask implements Runnable {
    public final int a;
    public final SeriesActivity b;

    @Override
    public final void run() {
        SeriesActivity target = this.b;
        switch (this.a) {
            case 0: {
                // Limpa os caches e recarrega o catálogo
                int state = SeriesActivity.initState;
                // Any failure while clearing or reloading is swallowed.
                try {
                    target.requestMap.clear();
                    target.recentCache.clear();
                    // lruCache is cleared while holding its own lock, so this cannot interleave
                    // with other code synchronized on it.
                    synchronized (target.lruCache) {
                        target.lruCache.clear();
                    }
                    target.loadCatalog();
                } catch (Throwable e) {
                    // Ignore
                }
                break;
            }

            case 1: {
                // updateGridLayout
                int state = SeriesActivity.initState;
                target.updateGridLayout();
                break;
            }

            case 2: {
                // focusGridSelection
                int state = SeriesActivity.initState;
                try {
                    // With no series loaded there is nothing to focus, so a refresh is posted. Any
                    // failure while focusing falls back to the same refresh.
                    if (target.seriesItems.isEmpty()) {
                        target.postRefresh();
                    } else {
                        GridView grid = target.seriesGrid;
                        if (grid == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                        grid.setSelection(0);
                        GridView grid2 = target.seriesGrid;
                        if (grid2 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                        grid2.requestFocus();
                    }
                } catch (Exception e) {
                    target.postRefresh();
                }
                break;
            }

            case 3: {
                int idx = target.selectedSeriesIndex;
                target.updateSeriesHighlight(-1);
                break;
            }

            case 4: {
                // updateCategoryHighlight
                int state = SeriesActivity.initState;
                target.updateCategoryHighlight();
                break;
            }

            case 5: {
                // Restaura a categoria selecionada e devolve o foco à lista
                int state = SeriesActivity.initState;
                try {
                    int selectionInternal = target.selectedCategoryIndex;
                    // Clamps the saved index into the list: index 7 with 5 names gives 4. Math.max
                    // keeps the upper bound at 0 for an empty list, so the bounds never invert.
                    int categorySize = target.categoryNames.size() - 1;
                    int chosenIndex = RangesKt.coerceIn(selectionInternal, 0, Math.max(categorySize, 0));

                    // Selection is skipped for an empty list, but focus is still requested.
                    if (!target.categoryNames.isEmpty()) {
                        ListView list = target.categoryList;
                        if (list == null) { Intrinsics.throwUninitializedPropertyAccessException("listCategorias"); throw null; }
                        list.setSelection(chosenIndex);
                    }
                    ListView list2 = target.categoryList;
                    if (list2 == null) { Intrinsics.throwUninitializedPropertyAccessException("listCategorias"); throw null; }
                    list2.requestFocus();
                } catch (Exception e) {
                    // If restoring the selection fails, focus is still returned to the list.
                    try {
                        ListView list3 = target.categoryList;
                        if (list3 == null) { Intrinsics.throwUninitializedPropertyAccessException("listCategorias"); throw null; }
                        list3.requestFocus();
                    } catch (Exception ex) {
                        // Ignore
                    }
                }
                break;
            }

            case 6: {
                BaseAdapter categoryAdapter = target.categoryAdapter;
                if (categoryAdapter == null) { Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter"); throw null; }
                categoryAdapter.notifyDataSetChanged();
                break;
            }

            case 7: {
                int state = SeriesActivity.initState;
                // The status text is cleared before the category list is redrawn.
                target.setStatusText("");
                BaseAdapter adapter = target.categoryAdapter;
                if (adapter == null) { Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter"); throw null; }
                adapter.notifyDataSetChanged();
                break;
            }

            case 8: {
                // Volta ao início da grade, pré-carrega os itens visíveis e devolve o foco
                int state = SeriesActivity.initState;
                try {
                    GridView grid3 = target.seriesGrid;
                    if (grid3 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    grid3.setSelection(0);
                    GridView grid4 = target.seriesGrid;
                    if (grid4 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    int firstVisible = grid4.getFirstVisiblePosition();
                    if (firstVisible < 0) firstVisible = 0;
                    GridView grid5 = target.seriesGrid;
                    if (grid5 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    // This is the range of children now on screen. First position 12 with 6
                    // children gives 12..17; no children gives -1, which is clamped to 0.
                    int lastVisible = grid5.getChildCount() + firstVisible - 1;
                    if (lastVisible < 0) lastVisible = 0;
                    GridAdapter adapterGrid = target.seriesAdapter;
                    if (adapterGrid == null) { Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter"); throw null; }
                    adapterGrid.prefetchRange(firstVisible, lastVisible);
                    // Focus is taken when resumedOnce is set. Otherwise it is taken only if the
                    // grid already has focus.
                    if (!target.resumedOnce) {
                        GridView grid6 = target.seriesGrid;
                        if (grid6 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                        if (!grid6.hasFocus()) {
                            return;
                        }
                    }
                    GridView grid7 = target.seriesGrid;
                    if (grid7 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    grid7.requestFocus();
                } catch (Exception e) {
                    // Ignore
                } finally {
                    // resumedOnce is reset in every outcome, including the early return and a
                    // caught exception, so it affects just one run.
                    target.resumedOnce = false;
                }
                break;
            }

            case 9: {
                int state = SeriesActivity.initState;
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(target, "Removido de Continuar assistindo", 0).show();
                String selectedName = (String) CollectionsKt.getOrNull(target.categoryNames, target.selectedCategoryIndex);
                String categoryName = selectedName == null ? "" : selectedName;
                // Only the continue-watching category is reselected. A missing name counts as no
                // match.
                if (categoryName.equals("Continuar assistindo")) {
                    target.selectCategory(target.selectedCategoryIndex);
                }
                target.resetSelection();
                break;
            }

            case 10: {
                // Volta ao início da grade e pré-carrega os itens visíveis
                int state = SeriesActivity.initState;
                try {
                    GridView grid7 = target.seriesGrid;
                    if (grid7 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    grid7.setSelection(0);
                    GridView grid8 = target.seriesGrid;
                    if (grid8 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    int first = grid8.getFirstVisiblePosition();
                    if (first < 0) first = 0;
                    GridView grid9 = target.seriesGrid;
                    if (grid9 == null) { Intrinsics.throwUninitializedPropertyAccessException("gridSeries"); throw null; }
                    // This is the same range as in case 8, but this variant never moves focus.
                    int last = grid9.getChildCount() + first - 1;
                    if (last < 0) last = 0;
                    GridAdapter finalAdapter = target.seriesAdapter;
                    if (finalAdapter == null) { Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter"); throw null; }
                    finalAdapter.prefetchRange(first, last);
                } catch (Exception e) {
                    // Ignore
                }
                break;
            }

            default: {
                BaseAdapter categoryAdapter = target.categoryAdapter;
                if (categoryAdapter == null) { Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter"); throw null; }
                categoryAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public SeriesActivityTask(SeriesActivity activity, int mode) {
        this.a = mode;
        this.b = activity;
    }
}
