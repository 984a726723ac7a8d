/*
 * Handles Glide image loads by accepting a result only while its request id still equals the
 * activity's currentBackgroundRequest. An accepted result records its URL as the current
 * background. Variant 0 then resets the alpha of the two background layers in place. The other
 * variants post a DispatchTask carrying the drawable to the activity's handler, so drawing happens
 * later on that handler. Every callback returns false, which leaves Glide to deliver the resource
 * or the error to its target as usual.
 */
package com.pribenia.flix;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Intrinsics;
import R.DispatchTask;

/**
 * Image-load callback whose variant picks the activity type: 0 and 1 expect a VxCorePanelActivity,
 * any other value a Premium4UnifiedActivity. A mismatched activity fails with ClassCastException
 * in onResourceReady.
 */
public final class DrawableLoadCallback2 implements RequestListener {

    public final int variant;
    /**
     * Snapshot of the activity's background request counter taken when this load was set up. It is
     * compared on completion so that results from superseded loads are ignored.
     */
    public final int requestId;
    public final LocalizedActivity activity;
    /**
     * Copied into currentBackgroundUrl only when the result is still the current one.
     */
    public final String imageUrl;

    private final void onPlayerStateChanged(GlideException event) {
    }

    private final void onPositionChanged(GlideException event) {
    }

    private final void onSeekChanged(GlideException event) {
    }

    /**
     * Request id comes first and variant second, the reverse of the field order.
     */
    public DrawableLoadCallback2(int i, int i2, LocalizedActivity remoteControlsActivity, String str) {
        this.variant = i2;
        this.requestId = i;
        this.activity = remoteControlsActivity;
        this.imageUrl = str;
    }

    @Override
    public final boolean onLoadFailed(GlideException event, Object model, Target target, boolean isFirstResource) {
        int variant = this.variant;
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch (this.variant) {
            case 0: {
                Drawable drawable2 = (Drawable) resource;
                VxCorePanelActivity premiumCatalogActivity = (VxCorePanelActivity) this.activity;
                int i3 = premiumCatalogActivity.currentBackgroundRequest;
                // Only apply the result of the most recent background request
                if (this.requestId == i3) {
                    premiumCatalogActivity.currentBackgroundUrl = this.imageUrl;
                    try {
                        // Shows bgRoot fully and hides bgRootNext. If either field is
                        // uninitialized, the exception is swallowed, possibly after bgRoot has
                        // already changed.
                        View view = premiumCatalogActivity.bgRoot;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        view.setAlpha(1.0F);
                        View view2 = premiumCatalogActivity.bgRootNext;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        view2.setAlpha(0.0F);
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
            case 1: {
                Drawable drawable3 = (Drawable) resource;
                VxCorePanelActivity premiumCatalogActivity2 = (VxCorePanelActivity) this.activity;
                int i7 = premiumCatalogActivity2.currentBackgroundRequest;
                int i5 = this.requestId;
                if (i5 == i7) {
                    premiumCatalogActivity2.currentBackgroundUrl = this.imageUrl;
                    // Nothing is drawn here; the request id, activity and drawable travel with the
                    // posted task.
                    premiumCatalogActivity2.mainHandler.post(new DispatchTask(i5, premiumCatalogActivity2, drawable3, 17));
                }
                return false;
            }
            default: {
                Drawable drawable4 = (Drawable) resource;
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.activity;
                int i10 = premium4UnifiedActivity.currentBackgroundRequest;
                int i9 = this.requestId;
                if (i9 == i10) {
                    premium4UnifiedActivity.currentBackgroundUrl = this.imageUrl;
                    premium4UnifiedActivity.handler.post(new DispatchTask(i9, premium4UnifiedActivity, drawable4, 7));
                }
                return false;
            }
        }
    }
}
