/*
 * Handles D-pad keys for SeriesActivity, with the mode choosing which view's keys this listener
 * serves. Mode 0 moves focus down into the series grid, mode 1 acts on the category list's
 * selected item, and mode 2 moves focus within the grid and opens details. Any other mode opens
 * the search screen on the series tab. Categories are checked with isCategoryLocked before they
 * are entered or acted on; a locked one goes through promptAdultPin with a follow-up task.
 * Returning true consumes the key, and false leaves it to the system's default focus handling.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import kotlin.collections.CollectionsKt;

public final class SeriesKeyListener implements View.OnKeyListener {
    public final int mode;
    public final SeriesActivity activity;

    public SeriesKeyListener(SeriesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        SeriesActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Action 0 is ACTION_DOWN and key 20 is DPAD_DOWN; when no series are loaded the
                // key is not consumed, so default focus search runs.
                if (event.getAction() == 0 && keyCode == 20 && !activity.seriesItems.isEmpty()) {
                    String category = (String) CollectionsKt.getOrNull(activity.categoryNames, activity.selectedCategoryIndex);
                    // A locked category consumes the key, so focus stays where it is instead of
                    // entering the grid.
                    if (activity.isCategoryLocked(category != null ? category : "")) {
                        return true;
                    }

                    activity.seriesGrid.requestFocus();
                    activity.seriesGrid.setSelection(0);
                    return true;
                }
                return false;
            }
            case 1: {
                if (event.getAction() == 0) {
                    AdapterView categoryList = activity.categoryList;
                    // Uses the list's selected position, not the activity's selectedCategoryIndex;
                    // getOrNull turns an out-of-range position such as -1 into an empty name.
                    int position = categoryList.getSelectedItemPosition();
                    String category = (String) CollectionsKt.getOrNull(activity.categoryNames, position);
                    if (category == null) {
                        category = "";
                    }

                    Handler uiHandler = activity.uiHandler;
                    // Keys 23 and 66 (DPAD_CENTER, ENTER) select the category and 22 (DPAD_RIGHT)
                    // moves into the grid; every other key is left unhandled.
                    if (keyCode != 23 && keyCode != 66) {
                        if (keyCode != 22) {
                            return false;
                        }

                        // On right, a locked category is ignored but the key is still consumed; an
                        // unlocked one loads only when no series are shown yet, then a task is
                        // posted 30 ms later.
                        if (!activity.isCategoryLocked(category)) {
                            activity.resumedOnce = true;
                            if (activity.seriesItems.isEmpty()) {
                                activity.selectCategory(position);
                            }

                            uiHandler.postDelayed(new SeriesActivityTask(activity, 2), 30L);
                        }
                    } else if (activity.isCategoryLocked(category)) {
                        // Selecting a locked category prompts for the PIN and passes along a task
                        // built with the list position.
                        activity.promptAdultPin(category, new SeriesGridFocusTask(activity, position, 1));
                    } else {
                        // Clears every pending delayHandler callback before loading, so no earlier
                        // queued action runs after this selection.
                        activity.delayHandler.removeCallbacksAndMessages(null);
                        activity.resumedOnce = true;
                        activity.selectCategory(position);
                        uiHandler.postDelayed(new SeriesActivityTask(activity, 2), 30L);
                    }
                    return true;
                }
                return false;
            }
            case 2: {
                String category = (String) CollectionsKt.getOrNull(activity.categoryNames, activity.selectedCategoryIndex);
                if (category == null) {
                    category = "";
                }

                boolean selectKey = keyCode == 23 || keyCode == 66;

                // For a locked category only select and left are handled here; other keys fall
                // through to the grid navigation below.
                if (activity.isCategoryLocked(category)) {
                    if (event.getAction() == 0 && selectKey) {
                        activity.promptAdultPin(category, new SeriesRefreshAction(activity, 1));
                        return true;
                    }

                    if (event.getAction() == 0 && keyCode == 21) {
                        activity.postRefresh();
                        return true;
                    }
                }

                int position = activity.computeFocusIndex();
                // A negative index means no grid item has focus, so the key goes to the system.
                if (position < 0) {
                    return false;
                }

                // In "Continuar assistindo", holding select for 3 seconds removes the entry
                if (category.equals("Continuar assistindo") && position >= 0 && selectKey) {
                    int action = event.getAction();
                    Handler focusHandler = activity.focusHandler;
                    if (action == 0) {
                        // Only the first down event starts the timer; auto-repeat downs, with
                        // repeatCount above 0, are consumed without restarting it.
                        if (event.getRepeatCount() == 0) {
                            activity.resetSelection();
                            activity.lastFocusedIndex = position;
                            activity.lastSelectTime = SystemClock.elapsedRealtime();
                            activity.selectionPending = false;
                            // After 3000 ms the SeriesListLoader task runs with this position,
                            // unless the key-up branch clears focusHandler first.
                            focusHandler.postDelayed(new SeriesListLoader(activity, position, 1), 3000L);
                            activity.setStatusText("Segure 3s para remover");
                        }
                        return true;
                    }

                    if (event.getAction() == 1) {
                        // Time held is measured from the first down event, which is stored in
                        // lastSelectTime.
                        long heldFor = SystemClock.elapsedRealtime() - activity.lastSelectTime;
                        focusHandler.removeCallbacksAndMessages(null);
                        String current = (String) CollectionsKt.getOrNull(activity.categoryNames, activity.selectedCategoryIndex);
                        // If the category changed during the hold, releasing the key just cancels
                        // the press.
                        if (!(current != null ? current : "").equals("Continuar assistindo")) {
                            activity.resetSelection();
                            return true;
                        }

                        // If selectionPending was set after the down event, releasing only pushes
                        // lastRefreshTime 800 ms ahead and resets the selection.
                        if (activity.selectionPending) {
                            activity.lastRefreshTime = SystemClock.elapsedRealtime() + 800;
                            activity.resetSelection();
                            return true;
                        }

                        // A release before 3 s counts as a click: a hold of 1200 ms opens details,
                        // while 3000 ms or more does not.
                        if (heldFor < 3000L) {
                            activity.resetSelection();
                            activity.openSeriesDetails(position);
                            return true;
                        }

                        activity.lastRefreshTime = SystemClock.elapsedRealtime() + 800;
                        activity.resetSelection();
                        return true;
                    }
                }

                // From here only down events are handled; up events and other actions go to the
                // system.
                if (event.getAction() != 0) {
                    return false;
                }

                if (keyCode != 66) {
                    switch (keyCode) {
                        case 19: {
                            // Up moves back one row: with 5 columns, 7 goes to 2; from 3 the
                            // target is -2, so focus is requested on a fixed view looked up by id.
                            int target = position - activity.columnCount;
                            if (target >= 0) {
                                activity.focusSeries(target);
                                return true;
                            }

                            try {
                                // Any failure here, such as no view having that id, is swallowed
                                // and the key is still consumed.
                                activity.findViewById(2131428130).requestFocus();
                                return true;
                            } catch (Exception ignored) {
                                return true;
                            }
                        }
                        case 20: {
                            int target = position + activity.columnCount;
                            // Down on the last row returns false, so the key is not consumed.
                            if (target < activity.seriesAdapter.items.size()) {
                                activity.focusSeries(target);
                                return true;
                            }
                            return false;
                        }
                        case 21:
                            // Left stays within the row: with 5 columns, 6 goes to 5, but 5 is at
                            // column 0 (5 % 5 == 0) and calls postRefresh instead.
                            if (position > 0 && position % activity.columnCount != 0) {
                                activity.focusSeries(position - 1);
                                return true;
                            }

                            activity.postRefresh();
                            return true;
                        case 22: {
                            int target = position + 1;
                            // Right clamps to the last item, so at the end the key is not
                            // consumed; otherwise it runs on into the next row, for example 4 to 5
                            // with 5 columns.
                            int last = activity.seriesAdapter.items.size() - 1;
                            if (target > last) {
                                target = last;
                            }

                            if (target != position) {
                                activity.focusSeries(target);
                                return true;
                            }
                            return false;
                        }
                        // DPAD_CENTER breaks out of the switch and ENTER (66) skips it, so both
                        // reach openSeriesDetails below.
                        case 23:
                            break;
                        default:
                            return false;
                    }
                }

                activity.openSeriesDetails(position);
                return true;
            }
            default: {
                // With select or enter, opens GoogleTvSearchActivity with the extra tab set to
                // "series".
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    activity.startActivity(new Intent(activity, GoogleTvSearchActivity.class).putExtra("tab", "series"));
                    return true;
                }
                return false;
            }
        }
    }
}
