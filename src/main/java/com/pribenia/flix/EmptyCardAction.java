/*
 * Bundles several small callbacks for the panel activity into one Lambda, with the branch chosen
 * by kind. The two-argument constructor sets arity 0 and a kind read by the no-argument invoke.
 * The one-argument constructor sets kind 1 and arity 2 for the two-argument invoke, which plays
 * the tapped LiveItem and ignores the position. Branches return Unit, a controller, Glide options
 * or a File, depending on kind.
 */
package com.pribenia.flix;

import android.view.View;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.Collection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class EmptyCardAction extends Lambda implements Function0, Function2 {
    /**
     * Selects the branch in invoke(); kinds with no case, including 1, reach the default branch.
     */
    public final int kind;
    public final VxCorePanelActivity activity;

    public EmptyCardAction(int i, VxCorePanelActivity vxCorePanelActivity) {
        super(0);
        this.kind = i;
        this.activity = vxCorePanelActivity;
    }

    /**
     * Expects a LiveItem and a Number position; any other item type throws ClassCastException.
     */
    @Override
    public Object invoke(Object item, Object position) {
        LiveItem it = (LiveItem) item;
        ((Number) position).intValue();
        int index = VxCorePanelActivity.DEFAULT_INDEX;
        this.activity.playChannel(it);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke() {
        View focusTarget = null;
        switch (this.kind) {
            // Returns a new controller built on the panel instead of Unit.
            case 0: {
                VxCorePanelActivity panel = this.activity;
                return new DnsVpnDialogController(panel);
            }
            // Bumps adultRequestId first and passes the new id to whichever load path runs, so
            // each call carries its own id.
            case 2: {
                VxCorePanelActivity panel = this.activity;
                int requestId = panel.adultRequestId + 1;
                panel.adultRequestId = requestId;
                try {
                    // A btnAdult that is not yet assigned throws here and is caught, so the load
                    // still proceeds with the button untouched.
                    View view = panel.btnAdult;
                    if (view != null) {
                        view.setEnabled(false);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAdult");
                        throw null;
                    }
                } catch (Exception ignored) {
                }
                // The snapshot comes from continueCache, else from CatalogDatabase.instance; if
                // repository is unset this throws outside any try and leaves invoke.
                AdultCatalogSnapshot adultCatalogSnapshot = panel.continueCache;
                if (adultCatalogSnapshot == null) {
                    if (panel.repository != null) {
                        adultCatalogSnapshot = CatalogDatabase.instance;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                }
                // A missing snapshot, or one with no movie and no series categories, is loaded on
                // backgroundExecutor3; otherwise it is shown at once and refreshData(false) runs.
                if (adultCatalogSnapshot == null || (((Collection) adultCatalogSnapshot.movieCategories).isEmpty() && ((Collection) adultCatalogSnapshot.seriesCategories).isEmpty())) {
                    panel.backgroundExecutor3.execute(new CatalogTask(panel, requestId, 0));
                } else {
                    panel.onAdultListLoaded(adultCatalogSnapshot, requestId);
                    panel.refreshData(false);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                // Builds and returns Glide request options rather than Unit; RGB_565 stores two
                // bytes per pixel instead of four.
                BaseRequestOptions requestOptions = (RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
                CenterCrop bitmapTransform = new CenterCrop();
                VxCorePanelActivity panel = this.activity;
                int index = VxCorePanelActivity.DEFAULT_INDEX;
                // The options use PREFER_RGB_565, and 18 is passed through dpToPx before RoundedCorners
                // gets it.
                return (RequestOptions) ((RequestOptions) requestOptions.transform(bitmapTransform, new RoundedCorners(panel.dpToPx(18)))).dontAnimate();
            }
            case 4: {
                VxCorePanelActivity panel = this.activity;
                panel.setSectionValue(panel.allLabel);
                return Unit.INSTANCE;
            }
            // Clears the loading flag only; nothing else is reset.
            case 5:
                this.activity.isLoading = false;
                return Unit.INSTANCE;
            case 6:
                VxCorePanelActivity.openSportsRanking(this.activity, "brasileirao");
                return Unit.INSTANCE;
            // Kinds 7 and 8 open the same "jogos" ranking.
            case 7:
            case 8:
                VxCorePanelActivity.openSportsRanking(this.activity, "jogos");
                return Unit.INSTANCE;
            // A missing btnSports throws and is caught, so focus stays where it was.
            case 9:
                try {
                    View sportsButton = this.activity.btnSports;
                    if (sportsButton != null) {
                        sportsButton.requestFocus();
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("btnSports");
                    throw null;
                } catch (Exception ignored) {
                    return Unit.INSTANCE;
                }
            // A back button that exists but cannot take focus is replaced by the view looked up by
            // id, which may itself be null; with no target, focus is not requested.
            case 10: {
                VxCorePanelActivity panel = this.activity;
                View candidate = panel.backButton;
                if (candidate != null) {
                    // Only a visible, focusable and enabled back button takes focus.
                    if (!(candidate.getVisibility() == 0 && candidate.isFocusable() && candidate.isEnabled())) {
                        candidate = null;
                    }
                    if (candidate == null) {
                        candidate = panel.findViewById(2131427549);
                    }
                    focusTarget = candidate;
                } else {
                    View fallback = panel.findViewById(2131427549);
                    if (fallback != null) {
                        focusTarget = fallback;
                    }
                }
                if (focusTarget != null) {
                    try {
                        focusTarget.requestFocus();
                    } catch (Exception ignored) {
                    }
                }
                return Unit.INSTANCE;
            }
            // Returns a File path only; nothing is read or created here.
            default:
                File cacheDir = this.activity.getCacheDir();
                return new File(cacheDir, "vx_sports_brasileirao_preview.json");
        }
    }

    /**
     * Arity 2 matches invoke(item, position).
     */
    public EmptyCardAction(VxCorePanelActivity vxCorePanelActivity) {
        super(2);
        this.kind = 1;
        this.activity = vxCorePanelActivity;
    }
}
