/*
 * Routes remote-control and keyboard keys for the views of one VxCorePanelActivity. The kind value
 * picks which of the thirteen numbered behaviours (0 to 12), or the fallback, a listener instance
 * applies. Each branch reads focus and paging state from the activity, then calls its methods to
 * move focus, select categories, page the grid, open screens or show dialogs. Branches that read
 * lateinit views such as gridCatalog or listCatalogCategories need them set before keys arrive, or
 * the access throws.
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
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class VxKeyListener implements View.OnKeyListener {
    /**
     * Chooses the branch in onKey: values 0 to 12 have their own behaviour, and any other value
     * gets the fallback that clicks on Enter and opens the inline panel on Down.
     */
    public final int kind;
    public final VxCorePanelActivity activity;

    public VxKeyListener(int kind, VxCorePanelActivity vxCorePanelActivity) {
        this.kind = kind;
        this.activity = vxCorePanelActivity;
    }

    /**
     * Key codes follow KeyEvent: 19 to 22 are D-pad up, down, left and right, 23 is D-pad center,
     * 66 is Enter and 160 is numpad Enter. Action 0 is ACTION_DOWN and 1 is ACTION_UP.
     */
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int kind = this.kind;
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        // Starts as consumed; each branch resets it to false for the keys or actions it leaves to
        // the framework.
        boolean handled = true;
        // Category row used by kind 1; stays 0 when the list has neither a selected nor a checked
        // row.
        int position = 0;
        switch (kind) {
            // Pressing Up hides the inline panel; every other key, and every key release, passes
            // through.
            case 0: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    vxCorePanelActivity.hideInlinePanel();
                } else {
                    handled = false;
                }
                break;
            }
            // Category list on the catalog panel: Center, Enter and Right commit the highlighted
            // category, and Left jumps to the current tab.
            case 1: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    vxCorePanelActivity.getClass();
                    // Any navigation key first puts grid focus back in place, before the key
                    // itself is handled below.
                    if (VxCorePanelActivity.isNavigationKey(keyCode)) {
                        vxCorePanelActivity.restoreGridFocus();
                    }
                    // Center and Enter are split off first; every other key goes through the
                    // switch, where only Left and Right are kept.
                    if (keyCode != 23 && keyCode != 66) {
                        switch (keyCode) {
                            // Left returns whatever focusCurrentTab reports, so if no tab took
                            // focus the framework moves focus itself.
                            case 21:
                                handled = vxCorePanelActivity.focusCurrentTab();
                                break;
                            // Right takes the list's selected row, then its checked row, then row
                            // 0. Both getters return a negative value when nothing is selected or
                            // checked.
                            case 22:
                                AdapterView adapterView = vxCorePanelActivity.listCatalogCategories;
                                if (adapterView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                    throw null;
                                }
                                Integer selected = Integer.valueOf(adapterView.getSelectedItemPosition());
                                if (selected.intValue() < 0) {
                                    selected = null;
                                }
                                if (selected != null) {
                                    position = selected.intValue();
                                } else {
                                    AbsListView absListView = vxCorePanelActivity.listCatalogCategories;
                                    if (absListView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                        throw null;
                                    }
                                    Integer checked = Integer.valueOf(absListView.getCheckedItemPosition());
                                    if (checked.intValue() < 0) {
                                        checked = null;
                                    }
                                    if (checked != null) {
                                        position = checked.intValue();
                                    }
                                }
                                vxCorePanelActivity.selectCatalogCategory(position, true);
                                break;
                            // Up, Down and all other keys are left to the list's own navigation.
                            default:
                                handled = false;
                                break;
                        }
                    } else {
                        // Center and Enter resolve the row with the same rule as Right (selected,
                        // then checked, then 0) before committing it.
                        AdapterView adapterView = vxCorePanelActivity.listCatalogCategories;
                        if (adapterView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                            throw null;
                        }
                        Integer selected = Integer.valueOf(adapterView.getSelectedItemPosition());
                        if (selected.intValue() < 0) {
                            selected = null;
                        }
                        if (selected != null) {
                            position = selected.intValue();
                        } else {
                            AbsListView absListView = vxCorePanelActivity.listCatalogCategories;
                            if (absListView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("listCatalogCategories");
                                throw null;
                            }
                            Integer checked = Integer.valueOf(absListView.getCheckedItemPosition());
                            if (checked.intValue() < 0) {
                                checked = null;
                            }
                            if (checked != null) {
                                position = checked.intValue();
                            }
                        }
                        vxCorePanelActivity.selectCatalogCategory(position, true);
                    }
                } else {
                    handled = false;
                }
                break;
            }
            // Catalog grid with four items per row: Up and Down move by a whole row, and Left from
            // the first column leaves the grid for the current tab.
            case 2: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    vxCorePanelActivity.getClass();
                    if (VxCorePanelActivity.isNavigationKey(keyCode)) {
                        vxCorePanelActivity.restoreGridFocus();
                    }
                    AdapterView gridAdapterView = vxCorePanelActivity.gridCatalog;
                    if (gridAdapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    // A negative position means nothing in the grid is selected yet.
                    int selectedItemPosition = gridAdapterView.getSelectedItemPosition();
                    if (keyCode != 19) {
                        if (keyCode != 20) {
                            if (keyCode == 21) {
                                // The leftmost column is any position divisible by 4, and no
                                // selection counts too. Example: 8 goes to the tab and keeps the
                                // key, while 9 returns false so the grid moves one cell left
                                // itself.
                                if (selectedItemPosition <= 0 || selectedItemPosition % 4 == 0) {
                                    vxCorePanelActivity.focusCurrentTab();
                                } else {
                                    handled = false;
                                }
                            } else {
                                handled = false;
                            }
                        } else {
                            GridView gridView = vxCorePanelActivity.gridCatalog;
                            if (gridView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            Adapter adapter = gridView.getAdapter();
                            // A grid without an adapter counts as empty.
                            int count = adapter != null ? adapter.getCount() : 0;
                            Integer currentPosition = Integer.valueOf(selectedItemPosition);
                            // With nothing selected, the move starts from position 0, so Down
                            // lands on position 4.
                            if (selectedItemPosition < 0) {
                                currentPosition = null;
                            }
                            // Four columns per row: moving down skips one row
                            int nextPosition = (currentPosition != null ? currentPosition.intValue() : 0) + 4;
                            // Example with 12 items: position 5 moves to 9. Position 9 would land
                            // on 13, past the end, so the code below decides whether the key is
                            // kept for paging.
                            if (nextPosition < 0 || nextPosition >= count) {
                                // Sections are matched by enum ordinal. In ordinals 2 to 6 the key
                                // is kept only while that section's paging state still has more
                                // pages or a load is running; any other section lets Down fall
                                // through.
                                switch (vxCorePanelActivity.currentSection2.ordinal()) {
                                    case 2:
                                        if (vxCorePanelActivity.isSeriesSelected()) {
                                            PremiumCatalogPagingState2 seriesState = vxCorePanelActivity.movieLoadState;
                                            if (!seriesState.hasMore && !seriesState.loading) {
                                                handled = false;
                                            }
                                        } else {
                                            PremiumCatalogPagingState2 mainState = vxCorePanelActivity.mainRowState;
                                            if (!mainState.hasMore && !mainState.loading) {
                                                handled = false;
                                            }
                                        }
                                        break;
                                    case 3:
                                        PremiumCatalogPagingState2 movieState = vxCorePanelActivity.movieLoadState;
                                        if (!movieState.hasMore && !movieState.loading) {
                                            handled = false;
                                        }
                                        break;
                                    case 4:
                                        PremiumCatalogPagingState2 kidsState = vxCorePanelActivity.kidsCatalogState;
                                        if (!kidsState.hasMore && !kidsState.loading) {
                                            handled = false;
                                        }
                                        break;
                                    case 5:
                                        PremiumCatalogPagingState2 animeState = vxCorePanelActivity.animeCatalogState;
                                        if (!animeState.hasMore && !animeState.loading) {
                                            handled = false;
                                        }
                                        break;
                                    case 6:
                                        PremiumCatalogPagingState2 adultState = vxCorePanelActivity.adultPaging;
                                        if (!adultState.hasMore && !adultState.loading) {
                                            handled = false;
                                        }
                                        break;
                                    default:
                                        handled = false;
                                        break;
                                }
                                // If the key is kept and the grid has items, the current count
                                // goes into lastFocusedRow and the loader for the section starts.
                                // An empty grid lets Down pass instead.
                                if (handled) {
                                    if (count > 0) {
                                        vxCorePanelActivity.lastFocusedRow = count;
                                        switch (vxCorePanelActivity.currentSection2.ordinal()) {
                                            case 2:
                                                vxCorePanelActivity.refreshShelfRows();
                                                break;
                                            case 3:
                                                vxCorePanelActivity.startPrimaryLoad();
                                                break;
                                            case 4:
                                                vxCorePanelActivity.loadKidsCatalog();
                                                break;
                                            case 5:
                                                vxCorePanelActivity.loadSecondaryRow();
                                                break;
                                            case 6:
                                                vxCorePanelActivity.startSecondaryLoad();
                                                break;
                                        }
                                    } else {
                                        handled = false;
                                    }
                                }
                            } else {
                                GridView nextGridView = vxCorePanelActivity.gridCatalog;
                                if (nextGridView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                // The new cell is applied in three places, in this order: the
                                // grid's own selection, the activity's selected position, and the
                                // revealed scroll position.
                                nextGridView.setSelection(nextPosition);
                                vxCorePanelActivity.selectGridPosition(nextPosition);
                                vxCorePanelActivity.revealGridPosition(nextPosition);
                                AdapterView visibleAdapterView = vxCorePanelActivity.gridCatalog;
                                if (visibleAdapterView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                // The visible window passed to loadMoreIfNearEnd starts no lower
                                // than 0 and spans at least one child even in an empty layout; the
                                // item count is passed alongside.
                                int firstVisible = Math.max(visibleAdapterView.getFirstVisiblePosition(), 0);
                                ViewGroup viewGroup = vxCorePanelActivity.gridCatalog;
                                if (viewGroup == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                vxCorePanelActivity.loadMoreIfNearEnd(firstVisible, Math.max(viewGroup.getChildCount(), 1), count);
                            }
                        }
                    } else if (selectedItemPosition >= 0 && selectedItemPosition < 4) {
                        // Up from the first row (positions 0 to 3) leaves the grid through
                        // focusContent; its result is ignored and the key stays consumed.
                        vxCorePanelActivity.focusContent();
                    } else {
                        // Otherwise the selection moves up one row, clamped at 0. Example: 6 moves
                        // to 2, and with nothing selected (-1) the result is 0.
                        int previousPosition = Math.max(selectedItemPosition - 4, 0);
                        GridView gridView = vxCorePanelActivity.gridCatalog;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        gridView.setSelection(previousPosition);
                        vxCorePanelActivity.selectGridPosition(previousPosition);
                        vxCorePanelActivity.revealGridPosition(previousPosition);
                    }
                } else {
                    handled = false;
                }
                break;
            }
            // A card among sibling views in its parent: Up and Down move between shelves, Left and
            // Right move between siblings, and Center, Enter or numpad Enter click the card.
            case 3: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    ViewParent parent = view.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    // Find this view's index among its siblings
                    Object match = null;
                    if (viewGroup != null) {
                        // Scans the parent's children in order for this exact view instance. If
                        // the parent is not a ViewGroup or the view is not among its children,
                        // index falls back to 0.
                        IntIterator iterator = RangesKt.until(0, viewGroup.getChildCount()).iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            if (viewGroup.getChildAt(((Number) next).intValue()) == view) {
                                match = next;
                                break;
                            }
                        }
                    }
                    Integer childIndex = (Integer) match;
                    int index = childIndex != null ? childIndex.intValue() : 0;
                    if (keyCode != 66 && keyCode != 160) {
                        switch (keyCode) {
                            case 19:
                                // Up tries the previous shelf first, then the content area, and
                                // passes the key on only when both refuse.
                                if (!vxCorePanelActivity.moveFocusToAdjacentShelf(view, -1) && !vxCorePanelActivity.focusContent()) {
                                    handled = false;
                                }
                                break;
                            case 20:
                                // Down is consumed only if a next shelf took focus, so on the last
                                // shelf it falls through.
                                handled = vxCorePanelActivity.moveFocusToAdjacentShelf(view, 1);
                                break;
                            case 21:
                                // Left moves focus to the previous sibling. At index 0, including
                                // when the view was not found, focus goes to the current tab
                                // instead.
                                if (viewGroup != null && index > 0) {
                                    viewGroup.getChildAt(index - 1).requestFocus(17);
                                    break;
                                }
                                handled = vxCorePanelActivity.focusCurrentTab();
                                break;
                            case 22:
                                // Right moves to the next sibling when one exists; on the last
                                // card the key is still consumed, so focus stays where it is.
                                if (viewGroup != null && index + 1 < viewGroup.getChildCount()) {
                                    viewGroup.getChildAt(index + 1).requestFocus(66);
                                }
                                break;
                            // Center is handled here because the outer check covers only Enter and
                            // numpad Enter; both paths click the view.
                            case 23:
                                view.performClick();
                                break;
                            default:
                                handled = false;
                                break;
                        }
                    } else {
                        view.performClick();
                    }
                } else {
                    handled = false;
                }
                break;
            }
            // Pressing Center or Enter starts the settings activity named in the intent; other
            // keys and releases pass through.
            case 4: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66)) {
                    handled = false;
                } else {
                    vxCorePanelActivity.startActivity(new Intent(vxCorePanelActivity, (Class<?>) GoogleTvSettingsActivity.class));
                }
                break;
            }
            // Center and Enter are consumed on both press and release, but only the release
            // switches to the sports section.
            case 5: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                    handled = false;
                } else if (keyEvent.getAction() == 1) {
                    vxCorePanelActivity.switchSection(MainSection.SPORTS, false);
                }
                break;
            }
            // The only side effect is restoring grid focus for navigation keys. The key is never
            // consumed, so default focus movement always follows.
            case 6: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    vxCorePanelActivity.getClass();
                    if (VxCorePanelActivity.isNavigationKey(keyCode)) {
                        vxCorePanelActivity.restoreGridFocus();
                    }
                }
                handled = false;
                break;
            }
            // Same card navigation as kind 3, registered under a separate kind value.
            case 7: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    ViewParent parent = view.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    // Find this view's index among its siblings
                    Object match = null;
                    if (viewGroup != null) {
                        IntIterator iterator = RangesKt.until(0, viewGroup.getChildCount()).iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            if (viewGroup.getChildAt(((Number) next).intValue()) == view) {
                                match = next;
                                break;
                            }
                        }
                    }
                    Integer childIndex = (Integer) match;
                    int index = childIndex != null ? childIndex.intValue() : 0;
                    if (keyCode != 66 && keyCode != 160) {
                        switch (keyCode) {
                            case 19:
                                if (!vxCorePanelActivity.moveFocusToAdjacentShelf(view, -1) && !vxCorePanelActivity.focusContent()) {
                                    handled = false;
                                }
                                break;
                            case 20:
                                handled = vxCorePanelActivity.moveFocusToAdjacentShelf(view, 1);
                                break;
                            case 21:
                                if (viewGroup != null && index > 0) {
                                    viewGroup.getChildAt(index - 1).requestFocus(17);
                                    break;
                                }
                                handled = vxCorePanelActivity.focusCurrentTab();
                                break;
                            case 22:
                                if (viewGroup != null && index + 1 < viewGroup.getChildCount()) {
                                    viewGroup.getChildAt(index + 1).requestFocus(66);
                                }
                                break;
                            case 23:
                                view.performClick();
                                break;
                            default:
                                handled = false;
                                break;
                        }
                    } else {
                        view.performClick();
                    }
                } else {
                    handled = false;
                }
                break;
            }
            // Pressing Center or Enter opens the sports area with a null argument; other keys and
            // releases pass through.
            case 8: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66)) {
                    handled = false;
                } else {
                    vxCorePanelActivity.openSportsArea(null);
                }
                break;
            }
            // Like kind 5, it consumes both the press and the release of the select keys, and acts
            // only on a release whose repeat count is 0.
            case 9: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                    handled = false;
                } else if (keyEvent.getAction() == 1 && keyEvent.getRepeatCount() == 0) {
                    vxCorePanelActivity.activateSelection();
                }
                break;
            }
            // On a select-key press it shows the message dialog from the cached configJson. When
            // no config is cached yet, it queues a BackgroundTask2 on the background executor
            // instead, and the key is still consumed.
            case 10: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66 && keyCode != 160)) {
                    handled = false;
                } else {
                    JSONObject jSONObject = vxCorePanelActivity.configJson;
                    if (jSONObject != null) {
                        vxCorePanelActivity.showMessageDialog(jSONObject);
                    } else {
                        vxCorePanelActivity.backgroundExecutor.execute(new BackgroundTask2(vxCorePanelActivity, true, 1));
                    }
                }
                break;
            }
            // Category control: Down moves toward the catalog or grid, Left to the tab, Right to
            // the number input, and the select keys open the category dialog.
            case 11: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    if (keyCode != 66 && keyCode != 160) {
                        switch (keyCode) {
                            case 20:
                                // With the catalog shown, Down goes to the hub card in catalogRow,
                                // or falls through if there is none. With the catalog hidden, grid
                                // focus is refreshed and the key is kept.
                                if (vxCorePanelActivity.catalogShown) {
                                    LinearLayout catalogRow = vxCorePanelActivity.catalogRow;
                                    View hubCard = VxCorePanelActivity.findCatalogHubCard(catalogRow);
                                    if (hubCard != null) {
                                        hubCard.requestFocus(130);
                                    } else {
                                        handled = false;
                                    }
                                } else {
                                    vxCorePanelActivity.refreshGridFocus();
                                }
                                break;
                            case 21:
                                handled = vxCorePanelActivity.focusCurrentTab();
                                break;
                            case 22:
                                // Right moves to the number input view when it exists in the
                                // layout; either way the key is consumed.
                                View numberInput = vxCorePanelActivity.findViewById(R.id.iptvNumberInput);
                                if (numberInput != null) {
                                    numberInput.requestFocus();
                                }
                                break;
                            case 23:
                                // D-pad center opens the same category dialog as Enter and numpad
                                // Enter do below.
                                vxCorePanelActivity.showCategoryDialog();
                                break;
                            default:
                                handled = false;
                                break;
                        }
                    } else {
                        vxCorePanelActivity.showCategoryDialog();
                    }
                } else {
                    handled = false;
                }
                break;
            }
            // Direction routing that depends on the sports section: only Down, Left and Right are
            // handled, and only on press.
            case 12: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    switch (keyCode) {
                        case 20:
                            // Down enters the catalog hub card only in the sports section;
                            // elsewhere, or when no hub card is found, it falls through.
                            if (vxCorePanelActivity.currentSection2 == MainSection.SPORTS) {
                                LinearLayout catalogRow = vxCorePanelActivity.catalogRow;
                                View hubCard = VxCorePanelActivity.findCatalogHubCard(catalogRow);
                                if (hubCard != null) {
                                    hubCard.requestFocus(130);
                                    break;
                                }
                            }
                            handled = false;
                            break;
                        case 21:
                            // Left first tries the view with this resource id if it is visible (0
                            // is View.VISIBLE). Otherwise the sports section sends focus to the
                            // current tab, and other sections pass the key on.
                            View leftView = vxCorePanelActivity.findViewById(2131427538);
                            if (leftView != null && leftView.getVisibility() == 0) {
                                leftView.requestFocus();
                            } else if (vxCorePanelActivity.currentSection2 == MainSection.SPORTS) {
                                handled = vxCorePanelActivity.focusCurrentTab();
                            } else {
                                handled = false;
                            }
                            break;
                        case 22:
                            // Right reaches the sports side panel only in the sports section, and
                            // only while that panel exists and is visible.
                            View sportsSidePanel = vxCorePanelActivity.sportsSidePanel;
                            if (vxCorePanelActivity.currentSection2 == MainSection.SPORTS && sportsSidePanel != null && sportsSidePanel.getVisibility() == 0) {
                                sportsSidePanel.requestFocus();
                            } else {
                                handled = false;
                            }
                            break;
                        default:
                            handled = false;
                            break;
                    }
                } else {
                    handled = false;
                }
                break;
            }
            // Fallback for every other kind: pressing Down opens the inline panel and focuses a
            // shelf, Center or Enter clicks the view, and releases pass through.
            default: {
                int defaultValue = VxCorePanelActivity.defaultValue;
                if (keyEvent.getAction() == 0) {
                    if (keyCode != 20) {
                        if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                            view.performClick();
                        } else {
                            handled = false;
                        }
                    } else {
                        vxCorePanelActivity.showInlinePanel();
                        // Tries focusStreamingShelf with 0 and direction 66 (View.FOCUS_RIGHT),
                        // and falls back to the first shelf when that call returns false.
                        if (!vxCorePanelActivity.focusStreamingShelf(0, 66)) {
                            vxCorePanelActivity.focusFirstShelf();
                        }
                    }
                    break;
                }
                handled = false;
                break;
            }
        }
        // Returning false lets the event continue to the view's own key handling and the
        // framework's default focus search.
        return handled;
    }
}
