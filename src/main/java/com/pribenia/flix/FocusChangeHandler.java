/*
 * Handles focus changes for several screens through one listener type. The constructor stores a
 * target object and a kind code, and each focus event switches on that code, casts the target to
 * the type that branch expects and restyles the focused view, mostly by replacing its background
 * with one the target builds from the focus flag. Each cast is unchecked, so a target that does
 * not match its kind throws ClassCastException on the first focus event. Any kind other than 0 to
 * 6 falls to the default branch, which treats the target as an ImageButton.
 */
package com.pribenia.flix;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import kotlin.text.StringsKt;


public final class FocusChangeHandler implements View.OnFocusChangeListener {
    /**
     * Picks the branch in onFocusChange: 0 to 6 each select one screen's styling, and any other
     * value selects the image-button styling.
     */
    public final int kind;
    /**
     * Its type depends on kind; it is cast again on every focus event rather than once at
     * construction.
     */
    public final Object target;

    public FocusChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                AdultContentActivity adultContentActivity = (AdultContentActivity) this.target;
                int i = AdultContentActivity.initialMode;
                view.setBackground(adultContentActivity.selectorBackground(z));
                return;
            case 1:
                GameScheduleAdapter gameScheduleAdapter = (GameScheduleAdapter) this.target;
                view.setBackground(gameScheduleAdapter.createCardBackground(z));
                return;
            case 2:
                LoginActivity loginActivity = (LoginActivity) this.target;
                int i3 = LoginActivity.ZERO;
                view.setBackground(loginActivity.buildButtonBackground(z));
                return;
            case 3:
                MovieDetailsActivity movieDetailsActivity = (MovieDetailsActivity) this.target;
                // Only gaining focus does anything here. maybeRefresh runs when resolvedUrl is not
                // blank, and StringsKt.isBlank counts whitespace-only text as blank, so a URL of
                // spaces triggers nothing. Losing focus has no effect.
                if (z) {
                    if (!StringsKt.isBlank(movieDetailsActivity.resolvedUrl)) {
                        movieDetailsActivity.maybeRefresh();
                        return;
                    }
                    return;
                } else {
                    int i4 = MovieDetailsActivity.DEFAULT_OFFSET;
                }
                return;
            case 4:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                int i5 = PlayerActivity.INITIAL_FLAGS;
                // Any Exception from setting the selection, updating button focus or showing the
                // controls is swallowed, so focus handling just ends for that event.
                try {
                    view.setSelected(z);
                    playerActivity.updateButtonFocus();
                    if (z) {
                        playerActivity.showControls(false);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 5:
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.target;
                // Selected and activated are true only when focus is gained while controlsVisible
                // is set. Losing focus, or gaining it while the controls are hidden, clears both
                // flags and builds the toggle background in its off state. Only the highlighted
                // case schedules hiding the controls.
                boolean z2 = false;
                if (z) {
                    z2 = seriesPlayerActivity.controlsVisible;
                } else {
                    int i6 = SeriesPlayerActivity.ZERO_INDEX;
                }
                view.setSelected(z2);
                view.setActivated(z2);
                ThemeUtils instance = ThemeUtils.instance;
                view.setBackground(ThemeUtils.buildToggleBackground(seriesPlayerActivity, z2, seriesPlayerActivity.getAccentColor()));
                if (z2) {
                    seriesPlayerActivity.scheduleHideControls();
                    return;
                }
                return;
            case 6:
                SportsDashboardView sportsDashboardView = (SportsDashboardView) this.target;
                int i7 = SportsDashboardView.ZERO_INDEX;
                // When focused, the first two arguments are #283C83FF, which parseColor reads as
                // ARGB (the #3C83FF blue at alpha 0x28), and opaque #3C83FF, with 2 as the third.
                // When unfocused all three are 0, and 0 as a color is fully transparent. 11 is
                // passed in both states.
                view.setBackground(sportsDashboardView.createRoundedBackground(z ? Color.parseColor("#283C83FF") : 0, z ? Color.parseColor("#3C83FF") : 0, z ? 2 : 0, 11));
                return;
            default:
                int i8 = VxCorePanelActivity.DEFAULT_STATE;
                // -1 is 0xFFFFFFFF, opaque white, so the icon tint switches between white and
                // #3C83FF.
                ColorStateList tint = ColorStateList.valueOf(z ? Color.parseColor("#3C83FF") : -1);
                ((ImageButton) this.target).setImageTintList(tint);
                // A focused button grows by 12% in both axes, and bringToFront makes it draw above
                // its siblings so the enlarged icon is not covered. Losing focus restores scale 1
                // but leaves the drawing order as it is.
                view.setScaleX(z ? 1.12F : 1.0F);
                view.setScaleY(z ? 1.12F : 1.0F);
                if (z) {
                    view.bringToFront();
                }
                return;
        }
    }
}
