/*
 * Reacts to focus changes on VxCorePanelActivity views, with kind picking the behaviour: side-menu
 * buttons, cards restyled on focus, a rounded highlight background, forwarding focus into a row of
 * cards, grid auto-selection on TV, hero buttons and streaming-shelf items. In kinds 0, 5 and the
 * default, gaining focus shows home content in the activity. Kinds 5 and the default also copy the
 * focus state into selected and activated, so state-based drawables follow it.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import kotlin.jvm.internal.Intrinsics;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    /**
     * Chosen per view when the listener is made. Values 0 to 5 have their own branches, and any
     * other value is treated as a streaming-shelf item.
     */
    public final int kind;
    public final VxCorePanelActivity activity;

    public FocusHighlightListener(int i, VxCorePanelActivity vxCorePanelActivity) {
        this.kind = i;
        this.activity = vxCorePanelActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        VxCorePanelActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                int id0 = VxCorePanelActivity.DEFAULT_INDEX;
                // Only gaining focus moves the activity's focus zone to the side menu at index 0.
                // The button is restyled with white text (-1) on both gain and loss.
                if (z) {
                    activity.showHomeContent(null);
                    activity.focusZone = "side_menu";
                    activity.focusIndex = 0;
                }
                Button button = view instanceof Button ? (Button) view : null;
                if (button != null) {
                    VxCorePanelActivity.applyMenuButtonStyle(button);
                    button.setTextColor(-1);
                }
                return;
            }
            case 1:
                // buildCardDrawable gets the focus flag, so the card's look in each state comes
                // from the activity.
                view.setBackground(VxCorePanelActivity.buildCardDrawable(activity, z));
                return;
            case 2: {
                int id1 = VxCorePanelActivity.DEFAULT_INDEX;
                GradientDrawable drawable = new GradientDrawable();
                // Corners are 13dp. Focused views get a 3dp stroke and the focused fill, unfocused
                // ones a 1dp stroke and the resting fill.
                drawable.setCornerRadius(activity.dp(13));
                drawable.setColor(Color.parseColor(z ? "#3C83FF" : "#242B3A"));
                drawable.setStroke(activity.dp(z ? 3 : 1), Color.parseColor(z ? "#A9CAFF" : "#66FFFFFF"));
                view.setBackground(drawable);
                return;
            }
            case 3:
                // Pass focus on to the first card of the list.
                if (z) {
                    ViewGroup viewGroup = activity.recyclerPremium4JogosAmanha;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerPremium4JogosAmanha");
                        throw null;
                    }
                    // Only an existing first child can take focus; an empty row leaves focus on
                    // this view.
                    if (viewGroup.getChildCount() > 0) {
                        ViewGroup viewGroup2 = activity.recyclerPremium4JogosAmanha;
                        if (viewGroup2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerPremium4JogosAmanha");
                            throw null;
                        }
                        View childAtOrNull = viewGroup2.getChildAt(0);
                        if (childAtOrNull != null) {
                            childAtOrNull.requestFocus();
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    int id4 = VxCorePanelActivity.DEFAULT_INDEX;
                }
                return;
            case 4:
                int id = VxCorePanelActivity.DEFAULT_INDEX;
                // Auto-selection needs a TV, the activity's canAutoSelect flag and focus gain.
                // Example: a grid reporting position -1 (nothing selected) is selected at 0
                // instead.
                if (activity.isTelevision() && activity.canAutoSelect && z) {
                    AdapterView adapterView = activity.gridCatalog;
                    if (adapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    int selectedItemPosition = adapterView.getSelectedItemPosition();
                    Integer num = Integer.valueOf(selectedItemPosition);
                    if (!(selectedItemPosition >= 0)) {
                        num = null;
                    }
                    activity.selectGridPosition(num != null ? num.intValue() : 0);
                    return;
                }
                activity.selectGridPosition(-1);
                return;
            case 5:
                int id2 = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    if (z) {
                        activity.showHomeContent(view);
                        // The hero-more button reports as hero_more and any other view with this
                        // listener as hero_watch, both at channel index 0.
                        activity.setSelectedChannel(0, view.getId() == R.id.btn_hero_more ? "hero_more" : "hero_watch");
                    }
                    view.setSelected(z);
                    view.setActivated(z);
                    // Refreshing the drawable state makes state-list backgrounds follow selected
                    // and activated right away.
                    view.refreshDrawableState();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                int id3 = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // Focus is ignored until the refresh block time has passed.
                    if (z && System.currentTimeMillis() < activity.lastRefreshTime) {
                        // While blocked, the item is shown unselected and returns before any
                        // channel change, scale reset or scroll.
                        view.setSelected(false);
                        view.setActivated(false);
                        return;
                    }
                    if (z) {
                        activity.showHomeContent(view);
                        activity.setSelectedChannel(activity.indexOfContainerChild(view), "premium4_streaming_shelf");
                    }
                    view.setSelected(z);
                    view.setActivated(z);
                    view.refreshDrawableState();
                    // Any running animation is cancelled and scale reset to 1 on both gain and
                    // loss, so no item stays enlarged.
                    view.animate().cancel();
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    if (z) {
                        ViewParent parent = view.getParent();
                        ViewGroup parentGroup = (parent instanceof ViewGroup ? (ViewGroup) parent : null);
                        if (parentGroup != null) {
                            // The parent is redrawn, and the focused item is centred in the shelf
                            // when the shelf is a HorizontalScrollView. Any other shelf type is
                            // not scrolled.
                            parentGroup.invalidate();
                        }
                        View view2 = activity.streamingShelf;
                        HorizontalScrollView horizontalScrollView = (view2 instanceof HorizontalScrollView ? (HorizontalScrollView) view2 : null);
                        if (horizontalScrollView != null) {
                            activity.centerViewInScroll(horizontalScrollView, view);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
