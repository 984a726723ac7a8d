/*
 * Click handler for MoviesActivity lists; mode 0 serves the category list and any other mode the
 * item list. A category click first clears any active search, then records the new category. It
 * then either asks for the adult unlock or selects the category directly. An item click opens the
 * clicked position unless the clock is still before lastSearchTime.
 */
package com.pribenia.flix;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class MoviesItemClickListener implements AdapterView.OnItemClickListener {
    public final MoviesActivity activity;
    public final int mode;

    public MoviesItemClickListener(MoviesActivity moviesActivity, int i) {
        this.mode = i;
        this.activity = moviesActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                EditText editText = this.activity.inputBuscar;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                    throw null;
                } else if (editText.getText().length() > 0) {
                    // Clear an active search before switching category
                    this.activity.scrollHandler.removeCallbacksAndMessages(null);
                    EditText editText2 = this.activity.inputBuscar;
                    if (editText2 != null) {
                        editText2.setText("");
                        // Search state is reset together with the field: searchText, adult mode
                        // and the hint all return to their empty values.
                        this.activity.searchText = "";
                        this.activity.isAdultMode = false;
                        TextView textView = this.activity.txtBuscarHint;
                        if (textView != null) {
                            textView.setText(this.activity.decorateHint(""));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                        throw null;
                    }
                }
                // getOrNull yields null for a position outside categorias, and then the click
                // changes nothing.
                String category = (String) CollectionsKt.getOrNull(this.activity.categorias, position);
                if (category != null) {
                    MoviesActivity moviesActivity = this.activity;
                    moviesActivity.selectedCategory = position;
                    moviesActivity.currentCategory = category;
                    moviesActivity.updateCategoryHighlight();
                    moviesActivity.focusHandler.removeCallbacksAndMessages(null);
                    // For a locked category, selectCategory is not called here; instead
                    // requestAdultUnlock gets a MoviesCallback built with the category name. The
                    // index and highlight are already updated in both cases.
                    if (moviesActivity.isCategoryLocked(category)) {
                        moviesActivity.requestAdultUnlock(category, new MoviesCallback(0, moviesActivity, category));
                        return;
                    } else {
                        moviesActivity.selectCategory(position);
                        return;
                    }
                }
                return;
            default:
                int stateNone = MoviesActivity.STATE_NONE;
                // Clicks that arrive while elapsedRealtime is still below lastSearchTime are
                // dropped.
                if (SystemClock.elapsedRealtime() >= this.activity.lastSearchTime) {
                    this.activity.openSelectedCategoryItem(position);
                    return;
                }
                return;
        }
    }
}
