/*
 * Handles D-pad and Enter keys on the kids catalog screen in five variants: grid navigation (0),
 * opening GoogleTvSearchActivity with tab "kids" (1), closing the screen (2), jumping focus into
 * the grid (3), and category-list selection (any other mode). Only ACTION_DOWN events are acted
 * on. Each variant returns true only for the keys it consumes, so other keys fall through to the
 * view's default handling. The variants share the activity's gridView, gridAdapter, categoryList,
 * columnCount and mainHandler. Outside the try block in mode 3, a view or adapter that is still
 * null throws UninitializedPropertyAccessException.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import kotlin.jvm.internal.Intrinsics;

// Key handling for KidsContentActivity; mode selects which handler variant runs.
public final class ContentKeyListener implements View.OnKeyListener {
    public final int mode;
    public final KidsContentActivity activity;

    public ContentKeyListener(KidsContentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Holds the clamped category position used by the default variant.
        int i;
        boolean handled = false;
        switch (this.mode) {
            case 0:
                // Action 0 is KeyEvent.ACTION_DOWN. Key-up events return false and are not
                // consumed.
                if (event.getAction() == 0) {
                    GridView gridView = this.activity.gridView;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int selectedPos = gridView.getSelectedItemPosition();
                    // A negative position, such as -1 when nothing in the grid is selected, leaves
                    // every key unhandled.
                    if (selectedPos >= 0) {
                        // DPAD_CENTER (23) and ENTER (66) open the details for the selected cell.
                        // BACK (4) closes the activity.
                        if (keyCode == 23 || keyCode == 66) {
                            this.activity.openItemDetails(selectedPos);
                            handled = true;
                        } else if (keyCode == 4) {
                            this.activity.finish();
                            handled = true;
                        } else {
                            // The nested branches handle DPAD_UP (19), DPAD_DOWN (20) and
                            // DPAD_LEFT (21). Any other key stays unhandled.
                            if (keyCode != 19) {
                                if (keyCode != 20) {
                                    // LEFT leaves the grid only from the first column. With
                                    // columnCount 4, position 8 gives 8 % 4 == 0, so focus moves
                                    // to the category list. Position 9 is not handled, so the
                                    // GridView moves left itself. A columnCount of 0 would throw
                                    // ArithmeticException here.
                                    if (keyCode == 21 && selectedPos % this.activity.columnCount == 0) {
                                        // indexOf returns -1 when selectedCategory is not in
                                        // categoryNames. The clamp to 0 then selects the first
                                        // category instead.
                                        int currentIndex = this.activity.categoryNames.indexOf(this.activity.selectedCategory);
                                        if (currentIndex < 0) {
                                            currentIndex = 0;
                                        }
                                        ListView categoryList = this.activity.categoryList;
                                        if (categoryList == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                                            throw null;
                                        }
                                        categoryList.setSelection(currentIndex);
                                        View view = this.activity.categoryList;
                                        if (view == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                                            throw null;
                                        }
                                        view.requestFocus();
                                        handled = true;
                                    }
                                } else {
                                    // DOWN targets the cell one row below. With columnCount 4 and
                                    // position 5, nextIndex is 9. If the adapter holds ten or more
                                    // items, cell 9 is selected. Otherwise there is no row below,
                                    // so more items are requested and focus stays on the grid.
                                    int nextIndex = selectedPos + this.activity.columnCount;
                                    CatalogAdapter catalogAdapter = this.activity.gridAdapter;
                                    if (catalogAdapter == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                        throw null;
                                    }
                                    if (nextIndex < catalogAdapter.items.size()) {
                                        GridView gridView2 = this.activity.gridView;
                                        if (gridView2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                                            throw null;
                                        }
                                        gridView2.setSelection(nextIndex);
                                    } else {
                                        // maybeLoadMore receives the current position, not
                                        // nextIndex.
                                        this.activity.maybeLoadMore(selectedPos);
                                        View view2 = this.activity.gridView;
                                        if (view2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                                            throw null;
                                        }
                                        view2.requestFocus();
                                    }
                                    handled = true;
                                }
                            } else {
                                // UP on the top row (for example position 2 with 4 columns, since
                                // 2 - 4 < 0) only refocuses the grid. The key is still consumed,
                                // so focus does not leave the grid upward. Otherwise the selection
                                // moves up one row.
                                if (selectedPos - this.activity.columnCount < 0) {
                                    View view3 = this.activity.gridView;
                                    if (view3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                                        throw null;
                                    }
                                    view3.requestFocus();
                                } else {
                                    GridView gridView3 = this.activity.gridView;
                                    if (gridView3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                                        throw null;
                                    }
                                    gridView3.setSelection(selectedPos - this.activity.columnCount);
                                }
                                handled = true;
                            }
                        }
                    }
                }
                return handled;
            case 1:
                // Only CENTER and ENTER open the search screen. Every other key passes through.
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    this.activity.startActivity(new Intent(this.activity, GoogleTvSearchActivity.class).putExtra("tab", "kids"));
                    handled = true;
                }
                return handled;
            case 2:
                if (event.getAction() == 0) {
                    // BACK, CENTER and ENTER all close the activity.
                    if (keyCode != 4 && keyCode != 23 && keyCode != 66) {
                        handled = false;
                    } else {
                        this.activity.finish();
                        handled = true;
                    }
                }
                return handled;
            case 3:
                if (event.getAction() == 0) {
                    // CENTER, ENTER and DOWN jump to the first grid item, then post
                    // KidsContentLoader mode 4 on mainHandler after 20 ms. An empty adapter leaves
                    // the key unhandled.
                    if (keyCode == 23 || keyCode == 66 || keyCode == 20) {
                        CatalogAdapter catalogAdapter2 = this.activity.gridAdapter;
                        if (catalogAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        } else if (catalogAdapter2.items.size() > 0) {
                            GridView gridView4 = this.activity.gridView;
                            if (gridView4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            gridView4.setSelection(0);
                            this.activity.mainHandler.postDelayed(new KidsContentLoader(this.activity, 4), 20L);
                            handled = true;
                        }
                    } else if (keyCode == 21) {
                        // Because this branch is inside the try block, even a grid that was never
                        // set up cannot crash here. The UninitializedPropertyAccessException it
                        // raises is a RuntimeException and is caught below.
                        try {
                            View view4 = this.activity.gridView;
                            if (view4 != null) {
                                view4.requestFocus();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                        } catch (Exception e) {
                            // a failed focus change still counts as handled
                        }
                        handled = true;
                    } else if (keyCode == 4) {
                        this.activity.finish();
                        handled = true;
                    }
                }
                return handled;
            default:
                if (event.getAction() == 0) {
                    // RIGHT (22), CENTER and ENTER select the highlighted category, forcing the
                    // second argument to true. If the reloaded adapter has items, the first grid
                    // cell is selected and KidsContentLoader mode 5 is posted 20 ms later. The key
                    // counts as handled either way.
                    if (keyCode == 22 || keyCode == 23 || keyCode == 66) {
                        ListView listCategorias = this.activity.categoryList;
                        if (listCategorias == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        int selectedPos2 = listCategorias.getSelectedItemPosition();
                        KidsContentActivity kidsContentActivity = this.activity;
                        // getSelectedItemPosition returns -1 when nothing is selected, so this
                        // clamp falls back to category 0.
                        if (selectedPos2 < 0) {
                            i = 0;
                        } else {
                            i = selectedPos2;
                        }
                        kidsContentActivity.selectCategory(i, true);
                        CatalogAdapter catalogAdapter3 = this.activity.gridAdapter;
                        if (catalogAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        } else if (catalogAdapter3.items.size() > 0) {
                            GridView gridView5 = this.activity.gridView;
                            if (gridView5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            gridView5.setSelection(0);
                            this.activity.mainHandler.postDelayed(new KidsContentLoader(this.activity, 5), 20L);
                            handled = true;
                        } else {
                            handled = true;
                        }
                    } else if (keyCode == 4) {
                        this.activity.finish();
                        handled = true;
                    }
                }
                return handled;
        }
    }
}
