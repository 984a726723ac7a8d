/*
 * A Glide request listener for a banner logo, shared by two screens through kind: 0 for
 * Premium4UnifiedActivity and any other value for VxCorePanelActivity. Each callback first
 * compares the title captured when the request started with the activity's current banner title,
 * so a slow load for an old banner cannot change the views of a newer one. On success the logo is
 * shown, and on the VxCore panel the text title is hidden; on failure it is the reverse. Both
 * callbacks return false, so Glide continues its normal handling and still sets the loaded image
 * on the target.
 */
package com.pribenia.flix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listener da carga da logo do banner. Ao carregar, mostra a logo (e, no painel VxCore,
 * esconde o título); na falha, faz o inverso. Só age se o banner atual ainda for o do
 * título que disparou a carga.
 */
public final class BannerLogoListener implements RequestListener {
    /**
     * Must be non-null, because equals is called on it in every callback.
     */
    public final String expectedTitle;
    /**
     * Must match the activity's real class: 0 casts it to Premium4UnifiedActivity and any other
     * value casts it to VxCorePanelActivity, so a mismatched pair throws ClassCastException.
     */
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

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        switch (kind) {
            case 0: {
        // A failed load for a banner that has since changed does nothing.
        if (expectedTitle.equals(((Premium4UnifiedActivity) activity).currentBannerTitle)) {
            ImageView bannerLogo = ((Premium4UnifiedActivity) activity).bannerLogo;
            if (bannerLogo != null) {
                // 8 is View.GONE, so the failed logo takes no space in the layout.
                bannerLogo.setVisibility(8);
            } else {
                // A null view is treated as uninitialized: Intrinsics.throwUninitializedPropertyAccessException is called and then a
                // NullPointerException is thrown.
                Intrinsics.throwUninitializedPropertyAccessException("bannerLogo");
                throw null;
            }
        }
        return false;
            }
            default: {
        // The same stale-title check applies on the VxCore panel before any view is touched.
        if (expectedTitle.equals(((VxCorePanelActivity) activity).currentBannerTitle)) {
            ImageView bannerLogo = ((VxCorePanelActivity) activity).bannerLogo;
            if (bannerLogo != null) {
                bannerLogo.setVisibility(8);
                View titleText = ((VxCorePanelActivity) activity).txtBannerTitle;
                if (titleText != null) {
                    titleText.setVisibility(0); // mostra o título no lugar da logo
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBannerTitle");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bannerLogo");
                throw null;
            }
        }
        return false;
            }
        }
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        switch (kind) {
            case 0: {
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.activity;
        if (expectedTitle.equals(activity.currentBannerTitle)) {
            ImageView bannerLogo = activity.bannerLogo;
            if (bannerLogo != null) {
                // 0 is View.VISIBLE.
                bannerLogo.setVisibility(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bannerLogo");
                throw null;
            }
        }
        return false;
            }
            default: {
        VxCorePanelActivity activity = (VxCorePanelActivity) this.activity;
        if (expectedTitle.equals(activity.currentBannerTitle)) {
            ImageView bannerLogo = activity.bannerLogo;
            if (bannerLogo != null) {
                bannerLogo.setVisibility(0);
                View titleText = activity.txtBannerTitle;
                if (titleText != null) {
                    // After either callback finishes for the current title, the VxCore banner
                    // shows exactly one of the logo or the title text.
                    titleText.setVisibility(8);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBannerTitle");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bannerLogo");
                throw null;
            }
        }
        return false;
            }
        }
    }
}
