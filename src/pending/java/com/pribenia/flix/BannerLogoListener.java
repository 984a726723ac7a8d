package com.pribenia.flix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Listener da carga da logo do banner. Ao carregar, mostra a logo (e, no painel VxCore,
 * esconde o título); na falha, faz o inverso. Só age se o banner atual ainda for o do
 * título que disparou a carga.
 */
public final class BannerLogoListener implements F1.f_2 {
    public final String expectedTitle;
    public final int kind;
    public final LocalizedActivity activity;

    /**
     * @param title O título vinculado à carga.
     */
    public BannerLogoListener(int kind, LocalizedActivity activity, String title) {
        this.kind = kind;
        this.expectedTitle = title;
        this.activity = activity;
    }

    /**
     * Load failure. Nothing changes unless the banner still shows the title that started this
     * load, so a late result for an earlier title is ignored.
     */
    @Override
    public final void j(p1.v error) {
        switch (kind) {
            case 0: {
        // Kind 0 casts the activity to Premium4UnifiedActivity and any other kind to
        // VxCorePanelActivity, so kind must match the activity passed in or the cast throws.
        if (expectedTitle.equals(((Premium4UnifiedActivity) activity).currentBannerTitle)) {
            ImageView bannerLogo = ((Premium4UnifiedActivity) activity).bannerLogo;
            if (bannerLogo != null) {
                bannerLogo.setVisibility(8);
            } else {
                // A null view is treated as uninitialized: n2.e.k is called and then a
                // NullPointerException is thrown.
                n2.e.k("bannerLogo");
                throw null;
            }
        }
        return;
            }
            default: {
        if (expectedTitle.equals(((VxCorePanelActivity) activity).currentBannerTitle)) {
            ImageView bannerLogo = ((VxCorePanelActivity) activity).bannerLogo;
            if (bannerLogo != null) {
                bannerLogo.setVisibility(8);
                View titleText = ((VxCorePanelActivity) activity).txtBannerTitle;
                if (titleText != null) {
                    titleText.setVisibility(0); // mostra o título no lugar da logo
                } else {
                    n2.e.k("txtBannerTitle");
                    throw null;
                }
            } else {
                n2.e.k("bannerLogo");
                throw null;
            }
        }
        return;
            }
        }
    }

    /**
     * Load success mirrors j: the logo is shown and, in the VxCore panel, the text title is
     * hidden.
     */
    @Override
    public final void b(Object resource) {
        // The resource must be a Drawable or the cast throws.
        Drawable drawable = (Drawable) resource;
        switch (kind) {
            case 0: {
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.activity;
        if (expectedTitle.equals(activity.currentBannerTitle)) {
            ImageView bannerLogo = activity.bannerLogo;
            if (bannerLogo != null) {
                bannerLogo.setVisibility(0);
            } else {
                n2.e.k("bannerLogo");
                throw null;
            }
        }
        return;
            }
            default: {
        VxCorePanelActivity activity = (VxCorePanelActivity) this.activity;
        if (expectedTitle.equals(activity.currentBannerTitle)) {
            ImageView bannerLogo = activity.bannerLogo;
            if (bannerLogo != null) {
                bannerLogo.setVisibility(0);
                View titleText = activity.txtBannerTitle;
                if (titleText != null) {
                    titleText.setVisibility(8);
                } else {
                    n2.e.k("txtBannerTitle");
                    throw null;
                }
            } else {
                n2.e.k("bannerLogo");
                throw null;
            }
        }
        return;
            }
        }
    }
}
