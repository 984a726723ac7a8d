/*
 * Runs one of thirteen numbered UI steps on a MoviesActivity, chosen by taskId, plus a default
 * that refreshes the category list. The steps clear caches and reload, restore or reset the grid
 * selection and focus, and report the grid's visible range to the poster adapter. Others refresh
 * category highlights and hints, or react after an entry is removed from "Continuar assistindo". A
 * lateinit view that is still unset throws UninitializedPropertyAccessException. Cases 0, 2, 4, 7,
 * 11 and 12 catch it, while cases 3, 8, 9 and the default let it propagate.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class MoviesActivityAction implements Runnable {

    /**
     * Selects the branch of run. Every value above 12 reaches the default branch.
     */
    public final int taskId;
    public final MoviesActivity activity;

    public MoviesActivityAction(MoviesActivity moviesActivity, int taskId) {
        this.taskId = taskId;
        this.activity = moviesActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                MoviesActivity moviesActivity = this.activity;
                int i = MoviesActivity.STATE_NONE;
                try {
                    // All three caches are emptied before reloadMovies runs. Any Throwable along
                    // the way ends the step silently and skips the reload.
                    moviesActivity.recentCache.clear();
                    moviesActivity.filmesAdapter.getResolvedKeys().clear();
                    // Only the poster URL cache is cleared under its own monitor, so this clear is
                    // serialized with any other block holding that lock.
                    synchronized (moviesActivity.filmesAdapter.imageUrls) {
                        moviesActivity.filmesAdapter.imageUrls.clear();
                    }
                    moviesActivity.reloadMovies();
                    return;
                } catch (Throwable th) {
                    return;
                }
            case 1:
                MoviesActivity moviesActivity2 = this.activity;
                int i2 = MoviesActivity.STATE_NONE;
                moviesActivity2.adjustGridLayout();
                return;
            case 2:
                MoviesActivity moviesActivity3 = this.activity;
                int i3 = MoviesActivity.STATE_NONE;
                try {
                    GridView gridView = moviesActivity3.gridFilmes;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    // Selection is set before requestFocus, so the grid receives focus with
                    // focusedMovie already selected.
                    gridView.setSelection(moviesActivity3.focusedMovie);
                    View view = moviesActivity3.gridFilmes;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    view.requestFocus();
                    AdapterView gridAdapterView = moviesActivity3.gridFilmes;
                    if (gridAdapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    int firstPosition = gridAdapterView.getFirstVisiblePosition();
                    ViewGroup viewGroup = moviesActivity3.gridFilmes;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    // The last visible position is first + childCount - 1, computed from the
                    // unclamped first position. For example, first 8 with 12 children gives 8..19.
                    // An empty grid at 0 gives -1, which is raised to 0 below.
                    int childCount = (viewGroup.getChildCount() + firstPosition) - 1;
                    MoviePosterAdapter moviesAdapter = moviesActivity3.filmesAdapter;
                    if (moviesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    if (firstPosition < 0) {
                        firstPosition = 0;
                    }
                    // Both ends of the range are clamped to at least 0 before the adapter sees
                    // them.
                    moviesAdapter.onScrollRange(firstPosition, childCount >= 0 ? childCount : 0);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 3:
                TextView textView = this.activity.txtBuscarHint;
                if (textView != null) {
                    // Shown in the search hint while the catalog loads. Case 8 clears it again.
                    textView.setText("Carregando catálogo...");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                    throw null;
                }
            case 4:
                MoviesActivity moviesActivity4 = this.activity;
                int i4 = MoviesActivity.STATE_NONE;
                try {
                    // An empty movie list schedules another refresh instead of focusing an empty
                    // grid. Any exception while focusing also falls back to scheduleRefresh.
                    if (moviesActivity4.movies.isEmpty()) {
                        moviesActivity4.scheduleRefresh();
                    } else {
                        GridView gridView2 = moviesActivity4.gridFilmes;
                        if (gridView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                            throw null;
                        }
                        gridView2.setSelection(0);
                        View view2 = moviesActivity4.gridFilmes;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                            throw null;
                        }
                        view2.requestFocus();
                    }
                    return;
                } catch (Exception unused2) {
                    moviesActivity4.scheduleRefresh();
                    return;
                }
            case 5:
                MoviesActivity moviesActivity5 = this.activity;
                int i5 = MoviesActivity.STATE_NONE;
                moviesActivity5.updateCategoryHighlight();
                return;
            case 6:
                MoviesActivity moviesActivity6 = this.activity;
                moviesActivity6.updateMovieHighlight(-1);
                return;
            case 7:
                MoviesActivity moviesActivity7 = this.activity;
                int i6 = MoviesActivity.STATE_NONE;
                try {
                    int i7 = moviesActivity7.selectedCategory;
                    ArrayList arrayList = moviesActivity7.categorias;
                    // selectedCategory is clamped into 0..size-1, so 9 with five categories
                    // becomes 4. With no categories the bound is max(0, -1) = 0, and the
                    // setSelection call below is skipped.
                    int o = RangesKt.coerceIn(i7, 0, Math.max(0, arrayList.size() - 1));
                    if (!arrayList.isEmpty()) {
                        ListView listView = moviesActivity7.listCategorias;
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        listView.setSelection(o);
                    }
                    // Focus is requested even when the list is empty. If anything fails, the catch
                    // tries focusing the list once more and ignores a second failure.
                    View view3 = moviesActivity7.listCategorias;
                    if (view3 != null) {
                        view3.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                } catch (Exception unused3) {
                    try {
                        View view4 = moviesActivity7.listCategorias;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        view4.requestFocus();
                    } catch (Exception unused6) {
                    }
                    return;
                }
            case 8:
                MoviesActivity moviesActivity8 = this.activity;
                TextView textView2 = moviesActivity8.txtBuscarHint;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                    throw null;
                }
                textView2.setText("");
                BaseAdapter baseAdapter = moviesActivity8.categoriasAdapter;
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
            case 9:
                BaseAdapter baseAdapter2 = this.activity.categoriasAdapter;
                if (baseAdapter2 != null) {
                    baseAdapter2.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
            case 10:
                MoviesActivity moviesActivity9 = this.activity;
                int i8 = MoviesActivity.STATE_NONE;
                Toast.makeText(moviesActivity9, "Removido de Continuar assistindo", 0).show();
                // getOrNull yields null when selectedCategory is out of range. That null becomes
                // an empty string, which never matches the check below.
                Object category = CollectionsKt.getOrNull(moviesActivity9.categorias, moviesActivity9.selectedCategory);
                String str = (String) category;
                if (str == null) {
                    str = "";
                }
                // searchMovies runs again only while "Continuar assistindo" is the selected
                // category. Other categories keep their grid as is, and resetLongPress runs in
                // both cases.
                if (str.equals("Continuar assistindo")) {
                    moviesActivity9.searchMovies("Continuar assistindo");
                }
                moviesActivity9.resetLongPress();
                return;
            case 11:
                MoviesActivity moviesActivity10 = this.activity;
                int i9 = MoviesActivity.STATE_NONE;
                try {
                    GridView gridView3 = moviesActivity10.gridFilmes;
                    if (gridView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    gridView3.setSelection(0);
                    AdapterView adapterView = moviesActivity10.gridFilmes;
                    if (adapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    int firstVisiblePosition = adapterView.getFirstVisiblePosition();
                    // Unlike case 2, the first position is clamped before the last one is derived.
                    // For example, first -1 with 0 children gives 0..-1, which is then raised to
                    // 0..0.
                    int i10 = firstVisiblePosition >= 0 ? firstVisiblePosition : 0;
                    ViewGroup viewGroup2 = moviesActivity10.gridFilmes;
                    if (viewGroup2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    int childCount2 = (viewGroup2.getChildCount() + i10) - 1;
                    if (childCount2 < 0) {
                        childCount2 = 0;
                    }
                    MoviePosterAdapter moviesAdapter2 = moviesActivity10.filmesAdapter;
                    if (moviesAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    moviesAdapter2.onScrollRange(i10, childCount2);
                    // Only take focus back when it was requested or the grid already holds it
                    if (!moviesActivity10.focusGridPending) {
                        View view5 = moviesActivity10.gridFilmes;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                            throw null;
                        }
                        if (!view5.hasFocus()) {
                            return;
                        }
                    }
                    View view6 = moviesActivity10.gridFilmes;
                    if (view6 != null) {
                        view6.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                } catch (Exception unused4) {
                    return;
                } finally {
                    // focusGridPending is cleared on every exit: after focusing, on the early
                    // return when the grid lacks focus, and after an exception.
                    moviesActivity10.focusGridPending = false;
                }
            case 12:
                MoviesActivity moviesActivity11 = this.activity;
                int i11 = MoviesActivity.STATE_NONE;
                try {
                    GridView gridView4 = moviesActivity11.gridFilmes;
                    if (gridView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    // Same reset as case 11, with selection 0 and the visible range reported, but
                    // focus is left alone and focusGridPending is not touched.
                    gridView4.setSelection(0);
                    AdapterView adapterView2 = moviesActivity11.gridFilmes;
                    if (adapterView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    int firstVisiblePosition2 = adapterView2.getFirstVisiblePosition();
                    if (firstVisiblePosition2 < 0) {
                        firstVisiblePosition2 = 0;
                    }
                    ViewGroup viewGroup3 = moviesActivity11.gridFilmes;
                    if (viewGroup3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    int childCount3 = (viewGroup3.getChildCount() + firstVisiblePosition2) - 1;
                    MoviePosterAdapter moviesAdapter3 = moviesActivity11.filmesAdapter;
                    if (moviesAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    moviesAdapter3.onScrollRange(firstVisiblePosition2, childCount3 >= 0 ? childCount3 : 0);
                    return;
                } catch (Exception unused5) {
                    return;
                }
            default:
                // Same as case 9: it only tells the category adapter to redraw.
                BaseAdapter baseAdapter3 = this.activity.categoriasAdapter;
                if (baseAdapter3 != null) {
                    baseAdapter3.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
        }
    }
}
