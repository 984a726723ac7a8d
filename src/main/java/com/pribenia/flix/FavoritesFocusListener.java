/*
 * Sets a focus-dependent background on views of a FavoritesCatalogActivity. Variant 0 only swaps
 * that background. Any other variant uses the card background and also animates the view's scale
 * to 1.035 over 120 ms on focus, and back to 1.0 on blur.
 */
package com.pribenia.flix;

import android.view.View;

public final class FavoritesFocusListener implements View.OnFocusChangeListener {

    public final int variant;
    public final FavoritesCatalogActivity activity;

    public FavoritesFocusListener(FavoritesCatalogActivity favoritesActivity, int i) {
        this.variant = i;
        this.activity = favoritesActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        FavoritesCatalogActivity activity = this.activity;
        switch (this.variant) {
            case 0: {
                int i = FavoritesCatalogActivity.defaultIndex;
                view.setBackground(activity.focusBackground(z));
                return;
            }
            default:
                view.setBackground(FavoritesCatalogActivity.cardBackground(activity, z));
                view.animate().scaleX(z ? 1.035F : 1.0F).scaleY(z ? 1.035F : 1.0F).setDuration(120L).start();
                return;
        }
    }
}
