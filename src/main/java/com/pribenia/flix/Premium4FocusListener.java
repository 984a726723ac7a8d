/*
 * Handles focus changes for several kinds of views on a Premium4UnifiedActivity, with action
 * choosing the behavior. Action 0 (side-menu buttons) records the "side_menu" area on gain and
 * restyles the button on both gain and loss. Action 1 passes focus on to the first child of
 * recyclerPremium4JogosAmanha. Action 2 (shelf cards) tracks and remembers focus, toggles selected
 * and activated state and scrolls the shelf, unless focus arrives before focusBlockedUntil. Action
 * 3 keeps the catalog grid's highlighted index in step with the grid's focus. Any other action
 * treats the view as a hero button and remembers it under "hero_more" or "hero_watch".
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import kotlin.jvm.internal.Intrinsics;

public final class Premium4FocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final Premium4UnifiedActivity activity;

    public Premium4FocusListener(int senderId, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.action = senderId;
        this.activity = premium4UnifiedActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        Integer position = null;
        HorizontalScrollView shelfScroll = null;
        Button button = null;
        // Index used by action 3 when the grid reports no selected item.
        int fallbackPosition = 0;
        Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                // On gain, clearing the tracked view and setting area "side_menu" with index 0
                // records the side menu as the focus location.
                if (hasFocus) {
                    premium4UnifiedActivity.updateFocusedView(null);
                    premium4UnifiedActivity.focusArea = "side_menu";
                    premium4UnifiedActivity.focusIndex = 0;
                }
                // Restyling runs on both gain and loss; a view that is not a Button is left
                // untouched.
                if (view instanceof Button) {
                    button = (Button) view;
                }
                if (button != null) {
                    Premium4UnifiedActivity.styleMenuButton(button);
                    // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                    button.setTextColor(-1);
                }
                return;
            }
            case 1:
                if (hasFocus) {
                    // Hand focus on to the first card of the row
                    ViewGroup group = premium4UnifiedActivity.recyclerPremium4JogosAmanha;
                    // The Intrinsics call throws when the row has not been assigned yet; the
                    // following throw null is never reached.
                    if (group == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerPremium4JogosAmanha");
                        throw null;
                    }
                    // With no children laid out, focus stays on the row itself.
                    if (group.getChildCount() > 0) {
                        ViewGroup group2 = premium4UnifiedActivity.recyclerPremium4JogosAmanha;
                        if (group2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerPremium4JogosAmanha");
                            throw null;
                        }
                        View firstChild = group2.getChildAt(0);
                        if (firstChild != null) {
                            firstChild.requestFocus();
                        }
                    }
                } else {
                    int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                }
                return;
            case 2: {
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                try {
                    // Example: when focusBlockedUntil is 500 ms ahead, a card that gains focus in
                    // that time is shown unselected and nothing is remembered; a loss of focus
                    // always takes the else branch, so a card can still be cleared while blocked.
                    if (hasFocus && System.currentTimeMillis() < premium4UnifiedActivity.focusBlockedUntil) {
                        view.setSelected(false);
                        view.setActivated(false);
                    } else {
                        if (hasFocus) {
                            premium4UnifiedActivity.updateFocusedView(view);
                            // Records the card's position under the key "premium4_streaming_shelf"
                            // for later focus restoring.
                            premium4UnifiedActivity.rememberFocus(premium4UnifiedActivity.positionOf(view), "premium4_streaming_shelf");
                        }
                        view.setSelected(hasFocus);
                        view.setActivated(hasFocus);
                        view.refreshDrawableState();
                        // Cancelling the running animation before forcing scale 1.0 keeps a
                        // half-run scale animation from leaving the card resized.
                        view.animate().cancel();
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                        if (hasFocus) {
                            ViewParent parent = view.getParent();
                            ViewGroup parentGroup;
                            if (parent instanceof ViewGroup) {
                                parentGroup = (ViewGroup) parent;
                            } else {
                                parentGroup = null;
                            }
                            if (parentGroup != null) {
                                // Invalidating the parent redraws the neighbouring cards after
                                // this card's state change.
                                parentGroup.invalidate();
                            }
                            // Scrolling happens only when streamingShelf is a
                            // HorizontalScrollView; otherwise the card just keeps its new state.
                            View shelf = premium4UnifiedActivity.streamingShelf;
                            if (shelf instanceof HorizontalScrollView) {
                                shelfScroll = (HorizontalScrollView) shelf;
                            }
                            if (shelfScroll != null) {
                                premium4UnifiedActivity.scrollIntoView(shelfScroll, view);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 3:
                if (hasFocus) {
                    AdapterView gridView = premium4UnifiedActivity.gridView;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when
                    // nothing is selected; for example selection 7 selects index 7, and no
                    // selection selects fallbackPosition 0.
                    int selectedItemPosition = gridView.getSelectedItemPosition();
                    Integer selected = selectedItemPosition;
                    if (selectedItemPosition >= 0) {
                        position = selected;
                    }
                    premium4UnifiedActivity.selectGridIndex(position != null ? position.intValue() : fallbackPosition);
                } else {
                    int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                    // Losing focus clears the grid highlight by passing -1.
                    premium4UnifiedActivity.selectGridIndex(-1);
                }
                return;
            default: {
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                try {
                    if (hasFocus) {
                        premium4UnifiedActivity.updateFocusedView(view);
                        // The key is "hero_more" only when the view id equals that resource
                        // constant, otherwise "hero_watch", always with position 0.
                        premium4UnifiedActivity.rememberFocus(0, view.getId() == 2131427536 ? "hero_more" : "hero_watch");
                    }
                    view.setSelected(hasFocus);
                    view.setActivated(hasFocus);
                    view.refreshDrawableState();
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }
}
