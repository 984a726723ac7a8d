/*
 * Routes D-pad and Enter key presses for the live TV screen's player buttons, category list and
 * channel list, picking the behavior by the mode number given at construction. Every mode acts
 * only on key-down events. Center or Enter calls an action on the shared LiveActivity, while the
 * arrow keys move focus between the buttons or back to the channel list, often checking whether a
 * button is visible first. Returning true consumes the key and false leaves it to default
 * handling. Every view field read here throws UninitializedPropertyAccessException, naming the
 * field, if it is still null.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class LivePlayerKeyListener implements View.OnKeyListener {
    /**
     * Activity whose views and actions every branch uses; onKey copies it into a local before
     * switching.
     */
    public final LiveActivity activity;
    /**
     * Chooses the switch branch: 0 record, 1 schedule guide, 2 favorite, 3 quality, 4 category
     * list; any other value falls through to the channel-list branch.
     */
    public final int mode;

    public LivePlayerKeyListener(LiveActivity liveActivity, int mode) {
        this.mode = mode;
        this.activity = liveActivity;
    }

    /**
     * Android calls this for each key event on the view. getAction() == 0 is KeyEvent.ACTION_DOWN,
     * so every key-up event returns false and passes through unhandled.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        LiveActivity liveActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Record button
                if (keyEvent.getAction() == 0) {
                    // Key codes are Android KeyEvent constants: 66 ENTER, 23 DPAD_CENTER, 19
                    // DPAD_UP, 20 DPAD_DOWN, 21 DPAD_LEFT, 22 DPAD_RIGHT.
                    if (keyCode == 66 || keyCode == 23) {
                        liveActivity.toggleRecording();
                    } else if (keyCode == 19 || keyCode == 20) {
                        // Up and Down leave the button row and return focus to the channel list.
                        liveActivity.focusChannelList();
                    } else if (keyCode == 21) {
                        // Left goes to the schedule guide button only when its visibility is 0
                        // (View.VISIBLE); otherwise it falls back to the channel list.
                        View guideButton = liveActivity.btnPlayerScheduleGuide;
                        if (guideButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                            throw null;
                        }
                        if (guideButton.getVisibility() == 0) {
                            View focusTarget = liveActivity.btnPlayerScheduleGuide;
                            if (focusTarget == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                throw null;
                            }
                            focusTarget.requestFocus();
                        } else {
                            liveActivity.focusChannelList();
                        }
                    } else if (keyCode == 22) {
                        // Right focuses the favorite button without checking its visibility.
                        View favoriteButton = liveActivity.btnPlayerFavorite;
                        if (favoriteButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                            throw null;
                        }
                        favoriteButton.requestFocus();
                    } else {
                        // Unhandled keys return false, so the framework's default handling still
                        // applies.
                        return false;
                    }
                    return true;
                }
                return false;
            case 1:
                // Schedule guide button
                if (keyEvent.getAction() == 0) {
                    if (keyCode == 66 || keyCode == 23) {
                        liveActivity.showEpgScheduleDialog();
                    } else if (keyCode == 19 || keyCode == 20) {
                        liveActivity.focusChannelList();
                    } else if (keyCode == 21) {
                        // Left prefers the quality button when it is visible and otherwise goes to
                        // the channel list.
                        View qualityButton = liveActivity.btnPlayerQuality;
                        if (qualityButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                            throw null;
                        }
                        if (qualityButton.getVisibility() == 0) {
                            View focusTarget = liveActivity.btnPlayerQuality;
                            if (focusTarget == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                throw null;
                            }
                            focusTarget.requestFocus();
                        } else {
                            liveActivity.focusChannelList();
                        }
                    } else if (keyCode == 22) {
                        // Right picks the record button when it is visible and otherwise the
                        // favorite button, whose visibility is not checked.
                        View recordButton = liveActivity.btnPlayerRecord;
                        if (recordButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayerRecord");
                            throw null;
                        }
                        // The target is chosen in the branches below so that a single requestFocus
                        // call serves both cases.
                        View focusTarget;
                        if (recordButton.getVisibility() == 0) {
                            focusTarget = liveActivity.btnPlayerRecord;
                            if (focusTarget == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerRecord");
                                throw null;
                            }
                        } else {
                            focusTarget = liveActivity.btnPlayerFavorite;
                            if (focusTarget == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                throw null;
                            }
                        }
                        focusTarget.requestFocus();
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            case 2:
                // Favorite button
                if (keyEvent.getAction() == 0) {
                    // This branch has no DPAD_RIGHT case, so Right falls to the final else and
                    // returns false.
                    if (keyCode == 23 || keyCode == 66) {
                        liveActivity.toggleFavorite();
                    } else if (keyCode == 19 || keyCode == 20) {
                        liveActivity.focusChannelList();
                    } else if (keyCode == 21) {
                        // Left walks a fallback chain: the schedule guide if visible, else quality
                        // if visible, else the channel list. For example, with the guide hidden
                        // and quality visible, focus moves to quality.
                        View guideButton = liveActivity.btnPlayerScheduleGuide;
                        if (guideButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                            throw null;
                        }
                        if (guideButton.getVisibility() == 0) {
                            View focusTarget = liveActivity.btnPlayerScheduleGuide;
                            if (focusTarget == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                throw null;
                            }
                            focusTarget.requestFocus();
                        } else {
                            View qualityButton = liveActivity.btnPlayerQuality;
                            if (qualityButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                throw null;
                            }
                            if (qualityButton.getVisibility() == 0) {
                                View focusTarget = liveActivity.btnPlayerQuality;
                                if (focusTarget == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                    throw null;
                                }
                                focusTarget.requestFocus();
                            } else {
                                liveActivity.focusChannelList();
                            }
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            case 3:
                // Quality button
                if (keyEvent.getAction() == 0) {
                    if (keyCode == 66 || keyCode == 23) {
                        liveActivity.showQualityDialog();
                    } else if (keyCode == 19 || keyCode == 20 || keyCode == 21) {
                        // Here Left joins Up and Down, and all three return focus to the channel
                        // list.
                        liveActivity.focusChannelList();
                    } else if (keyCode == 22) {
                        // Right tries the schedule guide, then favorite. If both are hidden, the
                        // key returns false unconsumed instead of moving to the channel list.
                        View guideButton = liveActivity.btnPlayerScheduleGuide;
                        if (guideButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                            throw null;
                        }
                        if (guideButton.getVisibility() == 0) {
                            View focusTarget = liveActivity.btnPlayerScheduleGuide;
                            if (focusTarget == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                throw null;
                            }
                            focusTarget.requestFocus();
                        } else {
                            View favoriteButton = liveActivity.btnPlayerFavorite;
                            if (favoriteButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                throw null;
                            }
                            if (favoriteButton.getVisibility() == 0) {
                                View focusTarget = liveActivity.btnPlayerFavorite;
                                if (focusTarget == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                    throw null;
                                }
                                focusTarget.requestFocus();
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            case 4:
                // Category list
                if (keyEvent.getAction() == 0) {
                    // Right, Center and Enter all open the selected category.
                    if (keyCode == 22 || keyCode == 23 || keyCode == 66) {
                        AdapterView adapterView = liveActivity.listCategories;
                        if (adapterView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                            throw null;
                        }
                        int selectedItemPosition = adapterView.getSelectedItemPosition();
                        // Any negative position, such as AdapterView.INVALID_POSITION (-1),
                        // becomes null and then index 0. So -1 gives selectCategory(0) and 3 gives
                        // selectCategory(3).
                        Integer position = selectedItemPosition >= 0 ? Integer.valueOf(selectedItemPosition) : null;
                        liveActivity.selectCategory(position != null ? position.intValue() : 0);
                        return true;
                    }
                    // Other key-down events, including Up and Down, return false and are left to
                    // default handling.
                    return false;
                }
                return false;
            default:
                // Channel list
                if (keyEvent.getAction() == 0) {
                    // Back (4) or Left reveals the category list, and the Back key-down is
                    // consumed here.
                    if (keyCode == 4 || keyCode == 21) {
                        liveActivity.showCategoriesAnimated();
                    } else if (keyCode == 22) {
                        liveActivity.focusPlayerControl();
                    } else if (keyCode == 23 || keyCode == 66) {
                        AdapterView adapterView = liveActivity.listContents;
                        if (adapterView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listContents");
                            throw null;
                        }
                        int selectedItemPosition = adapterView.getSelectedItemPosition();
                        // Only exactly -1 counts as no selection here, unlike the negative check
                        // in the category branch. With no selection, the activity's stored
                        // selectedChannelPos is used instead.
                        Integer position = selectedItemPosition != -1 ? Integer.valueOf(selectedItemPosition) : null;
                        // Worked example: no selection, selectedChannelPos 7 and 5 channels gives
                        // coerceIn(7, 0, 4), which plays channel 4; a stored -1 would play channel
                        // 0.
                        int index = position != null ? position.intValue() : liveActivity.selectedChannelPos;
                        // With no channels, Enter does nothing but is still consumed. Otherwise
                        // the index goes through RangesKt.coerceIn with 0 and CollectionsKt.getLastIndex of the channel list
                        // before playChannel.
                        if (!liveActivity.channels.isEmpty()) {
                            liveActivity.playChannel(RangesKt.coerceIn(index, 0, CollectionsKt.getLastIndex(liveActivity.channels)));
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
        }
    }
}
