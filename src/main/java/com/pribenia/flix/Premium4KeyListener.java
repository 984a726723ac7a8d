/*
 * Turns D-pad and confirm keys on the unified premium screen into focus moves, paging and
 * navigation on its activity. Each listener instance is built with a mode, and the switch in onKey
 * picks its behaviour. Modes 0 and 3 move focus through row children, mode 1 drives the category
 * list, and mode 2 drives the four-column catalog grid with load-more at its bottom. The remaining
 * modes serve the settings, sports and search buttons, the header and other single views. The
 * modes share state held on the activity, such as the grid, current tab, paging states and
 * sub-menu flag. Returning true consumes the key; returning false leaves it to default handling.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class Premium4KeyListener implements View.OnKeyListener {
    /**
     * Selects which branch of onKey runs: values 0 to 9 each have their own case, and any other
     * value falls to the default branch.
     */
    public final int mode;
    /**
     * Activity whose views, tab state and focus helpers every branch reads or calls.
     */
    public final Premium4UnifiedActivity activity;

    public Premium4KeyListener(int mode, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.mode = mode;
        this.activity = premium4UnifiedActivity;
    }

    // Key codes: 19 up, 20 down, 21 left, 22 right, 23 center, 66 enter, 160 numpad enter.
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                boolean handled = false;
                // Only key-down events (action 0) move focus here; any other action leaves handled
                // false, so the event is not consumed.
                if (keyEvent.getAction() == 0) {
                    // Position of the focused view among its siblings.
                    int childIndex = 0;
                    ViewParent parent = view.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (viewGroup != null) {
                        Object match = null;
                        // Linear scan of child indexes for the view itself. If the view is not
                        // found, or its parent is not a ViewGroup, childIndex stays 0, which makes
                        // left go to the side menu.
                        IntIterator it = RangesKt.until(0, viewGroup.getChildCount()).iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (viewGroup.getChildAt(((Number) next).intValue()) == view) {
                                match = next;
                                break;
                            }
                        }
                        Integer num = (Integer) match;
                        childIndex = num != null ? num.intValue() : 0;
                    }
                    switch (keyCode) {
                        case 19:
                            // Up first tries the previous row. Because of the short-circuit,
                            // focusTopBar is called only when moveFocusBetweenRows returns false,
                            // and the result of whichever call ran decides whether the key is
                            // consumed.
                            handled = premium4UnifiedActivity.moveFocusBetweenRows(view, -1) || premium4UnifiedActivity.focusTopBar();
                            break;
                        case 20:
                            // Down has no fallback: when moveFocusBetweenRows returns false, the
                            // key stays unhandled and default focus search applies.
                            handled = premium4UnifiedActivity.moveFocusBetweenRows(view, 1);
                            break;
                        case 21:
                            // The leftmost child, or a view with no parent group, leaves the row
                            // for the side menu. Otherwise focus steps to the previous sibling,
                            // for example from index 3 to index 2.
                            if (viewGroup == null || childIndex <= 0) {
                                handled = premium4UnifiedActivity.focusSideMenu();
                                break;
                            } else {
                                viewGroup.getChildAt(childIndex - 1).requestFocus(17);
                                handled = true;
                                break;
                            }
                        case 22:
                            // Right moves to the next sibling when there is one. It is consumed
                            // even at the last child, so focus cannot leave the row to the right.
                            if (viewGroup != null) {
                                int nextIndex = childIndex + 1;
                                if (nextIndex < viewGroup.getChildCount()) {
                                    viewGroup.getChildAt(nextIndex).requestFocus(66);
                                }
                            }
                            handled = true;
                            break;
                        case 23:
                        case 66:
                        case 160:
                            // Confirm keys fire the view's click handling directly and consume the
                            // key.
                            view.performClick();
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
            // Category list: left returns to the side menu, while right and the center and enter
            // keys open the current category.
            case 1: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                boolean handled = false;
                int categoryPosition = 0;
                if (keyEvent.getAction() == 0) {
                    switch (keyCode) {
                        case 21:
                            handled = premium4UnifiedActivity.focusSideMenu();
                            break;
                        case 22: {
                            AdapterView categoryList = premium4UnifiedActivity.listCatalogCategories;
                            if (categoryList == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                throw null;
                            }
                            // The category comes from the selected position, then the checked
                            // position, then 0 when neither is set. For example, with nothing
                            // selected but item 4 checked, category 4 opens.
                            int selectedPosition = categoryList.getSelectedItemPosition();
                            Integer selected = selectedPosition >= 0 ? Integer.valueOf(selectedPosition) : null;
                            if (selected != null) {
                                categoryPosition = selected.intValue();
                            } else {
                                AbsListView checkedList = premium4UnifiedActivity.listCatalogCategories;
                                if (checkedList == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                    throw null;
                                }
                                int checkedPosition = checkedList.getCheckedItemPosition();
                                Integer checked = checkedPosition >= 0 ? Integer.valueOf(checkedPosition) : null;
                                if (checked != null) {
                                    categoryPosition = checked.intValue();
                                }
                            }
                            premium4UnifiedActivity.openCatalogCategory(categoryPosition);
                            handled = true;
                            break;
                        }
                        // Center and enter repeat the right-arrow logic. Key 160 is not listed in
                        // this mode, so numpad enter goes unhandled on the list.
                        case 23:
                        case 66: {
                            AdapterView categoryList = premium4UnifiedActivity.listCatalogCategories;
                            if (categoryList == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                throw null;
                            }
                            int selectedPosition = categoryList.getSelectedItemPosition();
                            Integer selected = selectedPosition >= 0 ? Integer.valueOf(selectedPosition) : null;
                            if (selected != null) {
                                categoryPosition = selected.intValue();
                            } else {
                                AbsListView checkedList = premium4UnifiedActivity.listCatalogCategories;
                                if (checkedList == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                    throw null;
                                }
                                int checkedPosition = checkedList.getCheckedItemPosition();
                                Integer checked = checkedPosition >= 0 ? Integer.valueOf(checkedPosition) : null;
                                if (checked != null) {
                                    categoryPosition = checked.intValue();
                                }
                            }
                            premium4UnifiedActivity.openCatalogCategory(categoryPosition);
                            handled = true;
                            break;
                        }
                    }
                }
                return handled;
            }
            case 2: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Release events pass through unhandled. Key-down events that reach the final
                // return true are consumed, while the paths that return false early are not.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                AdapterView adapterView = premium4UnifiedActivity.gridCatalog;
                if (adapterView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                // getSelectedItemPosition gives -1 when nothing is selected. Up then clamps to
                // item 0, down treats it as 0 and targets item 4, and left goes to the side menu.
                int selectedPosition = adapterView.getSelectedItemPosition();
                switch (keyCode) {
                    case 19: {
                        // The grid has four columns; the first row hands focus to the top bar.
                        if (selectedPosition >= 0 && selectedPosition < 4) {
                            premium4UnifiedActivity.focusTopBar();
                            break;
                        }
                        // Moving up one row subtracts the column count, for example 9 becomes 5.
                        // The clamp to 0 only takes effect for the no-selection value -1, because
                        // positions 0 to 3 already went to the top bar.
                        int upPosition = selectedPosition - 4;
                        if (upPosition < 0) {
                            upPosition = 0;
                        }
                        GridView gridView = premium4UnifiedActivity.gridCatalog;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        // The grid selection, the activity's focused-position record and the
                        // details panel are updated together with the same position.
                        gridView.setSelection(upPosition);
                        premium4UnifiedActivity.setFocusedGridPosition(upPosition);
                        premium4UnifiedActivity.updateGridDetails(upPosition);
                        break;
                    }
                    case 20: {
                        GridView gridView = premium4UnifiedActivity.gridCatalog;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        Adapter adapter = gridView.getAdapter();
                        // A missing adapter counts as zero items. The target is then always out of
                        // range, and the load-more branch returns false at its count check.
                        int count = adapter != null ? adapter.getCount() : 0;
                        Integer selected = selectedPosition >= 0 ? Integer.valueOf(selectedPosition) : null;
                        int downPosition = (selected != null ? selected.intValue() : 0) + 4;
                        // Moving past the last item triggers the load-more attempt instead of a
                        // move. For example, position 5 + 4 = 9 with count 8 tries to load more.
                        if (downPosition < 0 || downPosition >= count) {
                            PremiumCatalogPagingState paging;
                            // Only tab ordinals 2 to 6 have a paging state; on any other tab the
                            // key returns false and is left to default handling.
                            switch (premium4UnifiedActivity.currentTab.ordinal()) {
                                case 2:
                                    paging = premium4UnifiedActivity.thirdTabPaging;
                                    break;
                                case 3:
                                    paging = premium4UnifiedActivity.fourthTabPaging;
                                    break;
                                case 4:
                                    paging = premium4UnifiedActivity.fifthTabPaging;
                                    break;
                                case 5:
                                    paging = premium4UnifiedActivity.sixthTabPaging;
                                    break;
                                case 6:
                                    paging = premium4UnifiedActivity.seventhTabPaging;
                                    break;
                                default:
                                    return false;
                            }
                            // The key is released when the tab has no more pages and is not
                            // loading. A load already in progress still reaches the load-more call
                            // below.
                            if (!paging.hasMore && !paging.loading) {
                                return false;
                            }
                            // An empty grid returns false, so no load is started from zero items.
                            if (count <= 0) {
                                return false;
                            }
                            premium4UnifiedActivity.loadMoreFromCount = count;
                            // This switch uses the same ordinal mapping as the one above, so the
                            // tab whose paging was checked gets its own load-more call; the key is
                            // then consumed.
                            switch (premium4UnifiedActivity.currentTab.ordinal()) {
                                case 2:
                                    premium4UnifiedActivity.loadMoreThirdTab();
                                    break;
                                case 3:
                                    premium4UnifiedActivity.loadMoreFourthTab();
                                    break;
                                case 4:
                                    premium4UnifiedActivity.loadMoreFifthTab();
                                    break;
                                case 5:
                                    premium4UnifiedActivity.loadMoreSixthTab();
                                    break;
                                case 6:
                                    premium4UnifiedActivity.loadMoreSeventhTab();
                                    break;
                            }
                        } else {
                            GridView targetGrid = premium4UnifiedActivity.gridCatalog;
                            if (targetGrid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            targetGrid.setSelection(downPosition);
                            premium4UnifiedActivity.setFocusedGridPosition(downPosition);
                            premium4UnifiedActivity.updateGridDetails(downPosition);
                            AdapterView visibleGrid = premium4UnifiedActivity.gridCatalog;
                            if (visibleGrid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            // The first visible position is floored at 0 and the child count at 1
                            // before onGridScrolled receives them, together with the adapter's
                            // item count.
                            int firstVisiblePosition = visibleGrid.getFirstVisiblePosition();
                            int firstVisible = firstVisiblePosition >= 0 ? firstVisiblePosition : 0;
                            ViewGroup gridGroup = premium4UnifiedActivity.gridCatalog;
                            if (gridGroup == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            int childCount = gridGroup.getChildCount();
                            if (childCount < 1) {
                                childCount = 1;
                            }
                            premium4UnifiedActivity.onGridScrolled(firstVisible, childCount, count);
                        }
                        break;
                    }
                    case 21:
                        // Left inside a row returns false, so the grid moves normally; for
                        // example, position 6 is not a multiple of 4. At a first-column position
                        // such as 8 or 0, or with no selection, focus goes to the side menu.
                        if (selectedPosition > 0 && selectedPosition % 4 != 0) {
                            return false;
                        }
                        premium4UnifiedActivity.focusSideMenu();
                        break;
                    // Every other key, including right and the confirm keys, returns false and
                    // goes to the grid's default handling.
                    default:
                        return false;
                }
                return true;
            }
            // Same row handling as mode 0: up with a top-bar fallback, down between rows, left to
            // the previous child or the side menu, right held inside the row, and confirm keys
            // click.
            case 3: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                boolean handled = false;
                if (keyEvent.getAction() == 0) {
                    // Position of the focused view among its siblings.
                    int childIndex = 0;
                    ViewParent parent = view.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (viewGroup != null) {
                        Object match = null;
                        IntIterator it = RangesKt.until(0, viewGroup.getChildCount()).iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (viewGroup.getChildAt(((Number) next).intValue()) == view) {
                                match = next;
                                break;
                            }
                        }
                        Integer num = (Integer) match;
                        childIndex = num != null ? num.intValue() : 0;
                    }
                    switch (keyCode) {
                        case 19:
                            handled = premium4UnifiedActivity.moveFocusBetweenRows(view, -1) || premium4UnifiedActivity.focusTopBar();
                            break;
                        case 20:
                            handled = premium4UnifiedActivity.moveFocusBetweenRows(view, 1);
                            break;
                        case 21:
                            if (viewGroup == null || childIndex <= 0) {
                                handled = premium4UnifiedActivity.focusSideMenu();
                                break;
                            } else {
                                viewGroup.getChildAt(childIndex - 1).requestFocus(17);
                                handled = true;
                                break;
                            }
                        case 22:
                            if (viewGroup != null) {
                                int nextIndex = childIndex + 1;
                                if (nextIndex < viewGroup.getChildCount()) {
                                    viewGroup.getChildAt(nextIndex).requestFocus(66);
                                    handled = true;
                                    break;
                                } else {
                                    handled = true;
                                    break;
                                }
                            } else {
                                handled = true;
                                break;
                            }
                        case 23:
                        case 66:
                        case 160:
                            view.performClick();
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
            case 4: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Opens GoogleTvSettingsActivity on center or enter key-down. Numpad enter,
                // release events and other keys return false.
                if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66)) {
                    return false;
                }
                premium4UnifiedActivity.startActivity(new Intent(premium4UnifiedActivity, (Class<?>) GoogleTvSettingsActivity.class));
                return true;
            }
            case 5: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Unlike modes 4 and 6, this button also accepts numpad enter, and it filters on
                // the key code before looking at the action.
                if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                    return false;
                }
                // The key is consumed on press and release; the section opens on release.
                if (keyEvent.getAction() == 1) {
                    premium4UnifiedActivity.openSection(Section.SPORTS);
                }
                return true;
            }
            case 6: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Same key filter as mode 4; the search opens with null as its argument.
                if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66)) {
                    return false;
                }
                premium4UnifiedActivity.openSearch(null);
                return true;
            }
            case 7: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Header handling on key-down: down leaves the header, left goes to the side menu,
                // right moves to a fixed view by id, and confirm keys call onHeaderSelected.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                if (keyCode != 20) {
                    if (keyCode == 21) {
                        return premium4UnifiedActivity.focusSideMenu();
                    }
                    if (keyCode == 22) {
                        // Right is consumed even when that view is not found, so focus stays where
                        // it is.
                        View rightView = premium4UnifiedActivity.findViewById(2131427549);
                        if (rightView != null) {
                            rightView.requestFocus();
                        }
                        return true;
                    }
                    if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                        return false;
                    }
                    premium4UnifiedActivity.onHeaderSelected();
                } else if (premium4UnifiedActivity.subMenuVisible) {
                    View firstChild = Premium4UnifiedActivity.firstFocusableChild(premium4UnifiedActivity.subMenuLayout);
                    if (firstChild == null) {
                        return false;
                    }
                    firstChild.requestFocus(130);
                } else {
                    premium4UnifiedActivity.focusContentArea();
                }
                return true;
            }
            case 8: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Only left on key-down is intercepted, and only when the target view exists and
                // has visibility 0. In every other case the method returns false and default focus
                // search handles the key.
                if (keyEvent.getAction() == 0 && keyCode == 21) {
                    View leftView = premium4UnifiedActivity.findViewById(2131427538);
                    if (leftView != null && leftView.getVisibility() == 0) {
                        leftView.requestFocus();
                        return true;
                    }
                }
                return false;
            }
            case 9: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                // Up on key-down moves focus to the header; every other key or action returns
                // false.
                if (keyEvent.getAction() != 0 || keyCode != 19) {
                    return false;
                }
                premium4UnifiedActivity.focusHeader();
                return true;
            }
            default: {
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                int classInit = Premium4UnifiedActivity.CLASS_INIT;
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // Confirm keys click the view. Down hides the header first, then tries
                // focusRowChild(0, 66) and falls back to focusCatalogGrid when that returns false.
                // Both paths consume the key.
                if (keyCode != 20) {
                    if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                        return false;
                    }
                    view.performClick();
                    return true;
                }
                premium4UnifiedActivity.hideHeader();
                if (!premium4UnifiedActivity.focusRowChild(0, 66)) {
                    premium4UnifiedActivity.focusCatalogGrid();
                }
                return true;
            }
        }
    }
}
