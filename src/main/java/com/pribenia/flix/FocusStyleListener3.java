/*
 * Focus-change listener shared by several screens. The mode decides which activity type
 * this.activity is cast to, and value carries a per-view number whose use depends on the mode: a
 * list position in mode 0, something passed on to createButtonBackground in mode 1, a stroke
 * colour in modes 2 and 3, a corner size in mode 4 and the default, and a season index in mode 5.
 * Each branch rebuilds the view's background, foreground or selected state from the new focus
 * flag. A mode that does not match the real activity type ends in a ClassCastException.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.AbsListView;
import kotlin.jvm.internal.Intrinsics;

// Aplica o estilo de foco às views das várias telas, conforme o modo
public final class FocusStyleListener3 implements android.view.View.OnFocusChangeListener {
    public final int mode;
    public final LocalizedActivity activity;
    public final int value;

    public FocusStyleListener3(LocalizedActivity localizedActivity, int n, int i) {
        this.mode = i;
        this.activity = localizedActivity;
        this.value = n;
    }

    @Override
    public final void onFocusChange(View view, boolean bl) {
        int n4 = this.value;
        switch (this.mode) {
            case 0: {
                boolean bl2 = false;
                AdultContentActivity adultContentActivity = (AdultContentActivity) this.activity;
                // The highlighted style stays after focus is lost while the view's row is still
                // checked in categoryList.
                if (bl) {
                    bl2 = true;
                } else {
                    AbsListView categoryList = adultContentActivity.categoryList;
                    // An unset categoryList ends in a NullPointerException from throw null, after
                    // Intrinsics.throwUninitializedPropertyAccessException runs.
                    if (categoryList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                        throw null;
                    }
                    if (categoryList.isItemChecked(n4)) {
                        bl2 = true;
                    }
                }
                int initialMode = AdultContentActivity.initialMode;
                view.setBackground(adultContentActivity.selectorBackground(bl2));
                return;
            }
            case 1: {
                int sortIndex = ClassificacaoActivity.sortIndex;
                view.setBackground(((ClassificacaoActivity) this.activity).createButtonBackground(n4, bl));
                return;
            }
            case 2: {
                int stateIndex = ConfigActivity.initialState;
                // Focused: lighter fill, value as stroke colour and width 2. Unfocused: darker
                // fill, translucent white stroke and width 1. Both are passed with 14 to
                // createRoundedBackground.
                int n = Color.parseColor(bl ? "#2C2C2C" : "#202020");
                int n3 = bl ? n4 : Color.parseColor("#33FFFFFF");
                int n2 = bl ? 2 : 1;
                view.setBackground(((ConfigActivity) this.activity).createRoundedBackground(14, n, n3, n2));
                return;
            }
            case 3: {
                PlayerActivityTv tv = (PlayerActivityTv) this.activity;
                // The same focused and unfocused swap as mode 2, with the focused fill taken from
                // focusedFillColor(72) and 23 passed to createRoundedBackground.
                view.setBackground(tv.createRoundedBackground(bl ? tv.focusedFillColor(72) : Color.parseColor("#16FFFFFF"),
                        bl ? n4 : Color.parseColor("#355B82A8"), 23, bl ? 2 : 1));
                return;
            }
            case 4: {
                Premium4UnifiedActivity premiumActivity = (Premium4UnifiedActivity) this.activity;
                int layoutVersion = Premium4UnifiedActivity.layoutVersion;
                try {
                    int accent = ThemeUtils.getAccentColor(premiumActivity);
                    GradientDrawable drawable = new GradientDrawable();
                    // The corner radius is value minus 1 dp, but never less than 8 dp; e.g. where
                    // dpToPx(1) is 2, value 30 gives 28 px, while value 10 gives 8 px, which is
                    // raised to 16 px.
                    int radius = n4 - premiumActivity.dpToPx(1);
                    int minRadius = premiumActivity.dpToPx(8);
                    drawable.setCornerRadius(radius < minRadius ? minRadius : radius);
                    // Focus thickens the stroke from 1 to 3 dp and switches it to the accent
                    // colour; the transparent fill and the 1 dp inset keep the view's own content
                    // visible under this foreground.
                    drawable.setStroke(premiumActivity.dpToPx(bl ? 3 : 1), bl ? accent : Color.argb(70, 255, 255, 255));
                    drawable.setColor(0);
                    view.setForeground(new InsetDrawable(drawable, premiumActivity.dpToPx(1)));
                    // Scale and translation are reset to identity on every change, so focus never
                    // enlarges or lifts the view.
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setTranslationY(0.0f);
                    view.setTranslationZ(0.0f);
                } catch (Exception ignored) {
                }
                return;
            }
            case 5: {
                SeriesDetailsActivity seriesActivity = (SeriesDetailsActivity) this.activity;
                if (bl) {
                    // Remembers the last focused season view; the reference is not cleared when
                    // focus is lost.
                    seriesActivity.selectedSeasonView = view;
                }
                // The view stays selected while focused or while value equals selectedSeason, so
                // the chosen season remains marked after focus moves on.
                view.setSelected(bl || n4 == seriesActivity.selectedSeason);
                return;
            }
            default: {
                // The same foreground styling as mode 4, computed with VxCorePanelActivity's
                // accent colour and dpToPx.
                VxCorePanelActivity panelActivity = (VxCorePanelActivity) this.activity;
                try {
                    int accent = ThemeUtils.getAccentColor(panelActivity);
                    GradientDrawable drawable = new GradientDrawable();
                    int radius = n4 - panelActivity.dpToPx(1);
                    int minRadius = panelActivity.dpToPx(8);
                    drawable.setCornerRadius(radius < minRadius ? minRadius : radius);
                    drawable.setStroke(panelActivity.dpToPx(bl ? 3 : 1), bl ? accent : Color.argb(70, 255, 255, 255));
                    drawable.setColor(0);
                    view.setForeground(new InsetDrawable(drawable, panelActivity.dpToPx(1)));
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setTranslationY(0.0f);
                    view.setTranslationZ(0.0f);
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }
}
