package com.pribenia.flix;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Key handling for the movies screen. Mode 0 moves focus from the categories into the grid, mode 1
 * handles the category list, mode 2 handles the movie grid, and any other mode opens search.
 */
public final class MoviesKeyListener implements View.OnKeyListener {
    public final int mode;
    public final MoviesActivity activity;

    public MoviesKeyListener(MoviesActivity moviesActivity, int i) {
        this.mode = i;
        this.activity = moviesActivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        ArrayList arrayList;
        String category;
        switch (this.mode) {
            case 0:
                category = "";
                // Only a DPAD_DOWN key-down (action 0, code 20) moves focus, and only when movies
                // are loaded. A locked category still consumes the key, so focus stays where it
                // is.
                if (keyEvent.getAction() == 0 && i == 20 && !this.activity.movies.isEmpty()) {
                    arrayList = this.activity.categorias;
                    String str = (String) CollectionsKt.getOrNull(arrayList, this.activity.selectedCategory);
                    if (str != null) {
                        category = str;
                    }
                    if (this.activity.isCategoryLocked(category)) {
                        return true;
                    }
                    View view2 = this.activity.gridFilmes;
                    GridView gridView = null;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        view2 = null;
                    }
                    // Focus is given to the grid first, and then index 0 is selected so the grid
                    // starts at its first poster.
                    view2.requestFocus();
                    GridView gridView2 = this.activity.gridFilmes;
                    if (gridView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                    } else {
                        gridView = gridView2;
                    }
                    gridView.setSelection(0);
                    return true;
                }
                return false;
            case 1:
                // Mode 1 reacts to key-down only, so the matching key-up passes through to the
                // system.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                AdapterView adapterView = this.activity.listCategorias;
                if (adapterView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    adapterView = null;
                }
                int selectedItemPosition = adapterView.getSelectedItemPosition();
                arrayList = this.activity.categorias;
                String str2 = (String) CollectionsKt.getOrNull(arrayList, selectedItemPosition);
                // The category comes from the list's highlighted row, not from selectedCategory.
                // The two can differ until selectCategory is called below.
                category = str2 != null ? str2 : "";
                // OK or Enter on a locked category asks for an unlock instead of selecting it. The
                // callback keeps the category name.
                if ((i == 23 || i == 66) && this.activity.isCategoryLocked(category)) {
                    this.activity.requestAdultUnlock(category, new MoviesCallback(1, this.activity, category));
                    return true;
                }
                Handler handler = this.activity.uiHandler;
                // DPAD_RIGHT on an unlocked category sets focusGridPending and posts action 4
                // after 30 ms. The category is loaded first only when no movies are shown yet.
                if (i == 22 && !this.activity.isCategoryLocked(category)) {
                    this.activity.focusGridPending = true;
                    if (this.activity.movies.isEmpty()) {
                        this.activity.selectCategory(selectedItemPosition);
                    }
                    handler.postDelayed(new MoviesActivityAction(this.activity, 4), 30L);
                    return true;
                }
                if ((i != 23 && i != 66) || this.activity.isCategoryLocked(category)) {
                    return false;
                }
                // Pending focus callbacks are dropped so an older scheduled focus change can't run
                // after this selection.
                this.activity.focusHandler.removeCallbacksAndMessages(null);
                this.activity.focusGridPending = true;
                this.activity.selectCategory(selectedItemPosition);
                handler.postDelayed(new MoviesActivityAction(this.activity, 4), 30L);
                return true;
            case 2:
                arrayList = this.activity.categorias;
                String str3 = (String) CollectionsKt.getOrNull(arrayList, this.activity.selectedCategory);
                category = str3 != null ? str3 : "";
                boolean confirmKey = i == 23 || i == 66;
                // On a locked category only OK and LEFT are handled here. Other keys fall through
                // to the grid handling below.
                if (this.activity.isCategoryLocked(category)) {
                    if (keyEvent.getAction() == 0 && confirmKey) {
                        this.activity.requestAdultUnlock(category, new MoviesCallback(2, this.activity, category));
                        return true;
                    }
                    if (keyEvent.getAction() == 0 && i == 21) {
                        this.activity.scheduleRefresh();
                        return true;
                    }
                }
                int selectedMoviePosition = this.activity.currentMoviePosition();
                // A negative position means no movie is selected, so the key is left to the
                // system.
                if (selectedMoviePosition < 0) {
                    return false;
                }
                // Holding OK for 3s on a "Continuar assistindo" item removes it; a short press opens it
                if (category.equals("Continuar assistindo") && selectedMoviePosition >= 0 && confirmKey) {
                    if (keyEvent.getAction() == 0) {
                        // Repeated key-downs are consumed so that holding OK doesn't restart the 3
                        // s timer.
                        if (keyEvent.getRepeatCount() != 0) {
                            return true;
                        }
                        this.activity.resetLongPress();
                        // This arms the long press by recording the item and start time, clearing
                        // the done flag, and posting the removal task 3000 ms later.
                        this.activity.pendingIndex = selectedMoviePosition;
                        this.activity.pressStartTime = SystemClock.elapsedRealtime();
                        this.activity.longPressDone = false;
                        this.activity.longPressHandler.postDelayed(new MovieLoadTask(this.activity, selectedMoviePosition, 1), 3000L);
                        TextView textView = this.activity.txtBuscarHint;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                            textView = null;
                        }
                        textView.setText("Segure OK por 3s no filme para remover da lista");
                        return true;
                    }
                    if (keyEvent.getAction() == 1) {
                        long heldMillis = SystemClock.elapsedRealtime() - this.activity.pressStartTime;
                        // The pending removal task is cancelled on release, before the press is
                        // evaluated.
                        this.activity.longPressHandler.removeCallbacksAndMessages(null);
                        ArrayList arrayList2 = this.activity.categorias;
                        String str4 = (String) CollectionsKt.getOrNull(arrayList2, this.activity.selectedCategory);
                        // If the category changed while OK was held, the press is dropped and
                        // nothing opens.
                        if (!(str4 != null ? str4 : "").equals("Continuar assistindo")) {
                            this.activity.resetLongPress();
                            return true;
                        }
                        // If the removal already fired, or the hold lasted at least 3000 ms, the
                        // item is not opened and lastSearchTime is set 800 ms ahead.
                        if (this.activity.longPressDone) {
                            this.activity.lastSearchTime = SystemClock.elapsedRealtime() + 800;
                            this.activity.resetLongPress();
                            return true;
                        }
                        if (heldMillis >= 3000) {
                            this.activity.lastSearchTime = SystemClock.elapsedRealtime() + 800;
                            this.activity.resetLongPress();
                            return true;
                        }
                        this.activity.resetLongPress();
                        this.activity.openSelectedCategoryItem(selectedMoviePosition);
                        return true;
                    }
                }
                // The grid navigation below reacts to key-down only.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                switch (i) {
                    case 19:
                        // UP moves back one row. With 4 columns, position 5 goes to 1, while
                        // position 2 gives focus to the category menu. Focus failures are ignored.
                        int i2 = selectedMoviePosition - this.activity.columns;
                        if (i2 >= 0) {
                            this.activity.focusMovie(i2);
                        } else {
                            try {
                                this.activity.findViewById(R.id.menuCategoriesHost).requestFocus();
                            } catch (Exception unused) {
                            }
                        }
                        return true;
                    case 20:
                        // DOWN moves forward one row only when that index exists. Otherwise it
                        // returns false and the system handles the key.
                        int i3 = selectedMoviePosition + this.activity.columns;
                        MoviePosterAdapter moviesAdapter = this.activity.filmesAdapter;
                        if (moviesAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                            moviesAdapter = null;
                        }
                        if (i3 < moviesAdapter.items.size()) {
                            this.activity.focusMovie(i3);
                            return true;
                        }
                        return false;
                    case 21:
                        // LEFT stays within the row. At position 0, or in the first column
                        // (position % columns == 0), it calls scheduleRefresh instead.
                        if (selectedMoviePosition > 0 && selectedMoviePosition % this.activity.columns != 0) {
                            this.activity.focusMovie(selectedMoviePosition - 1);
                            return true;
                        }
                        this.activity.scheduleRefresh();
                        return true;
                    case 22:
                        // RIGHT is clamped to the last item. On the last item the key is not
                        // handled.
                        int i4 = selectedMoviePosition + 1;
                        MoviePosterAdapter moviesAdapter2 = this.activity.filmesAdapter;
                        if (moviesAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                            moviesAdapter2 = null;
                        }
                        int size = moviesAdapter2.items.size() - 1;
                        if (i4 > size) {
                            i4 = size;
                        }
                        if (i4 != selectedMoviePosition) {
                            this.activity.focusMovie(i4);
                            return true;
                        }
                        return false;
                    case 23:
                    case 66:
                        break;
                    default:
                        return false;
                }
                this.activity.openSelectedCategoryItem(selectedMoviePosition);
                return true;
            default:
                // OK or Enter key-down opens the search screen on its "movies" tab.
                if (keyEvent.getAction() == 0 && (i == 23 || i == 66)) {
                    this.activity.startActivity(new Intent(this.activity, (Class<?>) GoogleTvSearchActivity.class).putExtra("tab", "movies"));
                    return true;
                }
                return false;
        }
    }
}
