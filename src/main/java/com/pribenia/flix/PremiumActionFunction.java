/*
 * Packs several Premium4UnifiedActivity actions into one Kotlin lambda class. The two-argument
 * form opens a live item. The no-argument form, chosen by classId, either builds a DNS/VPN dialog
 * controller, builds Glide request options, reapplies the current selection, or clears the busy
 * flag.
 */
package com.pribenia.flix;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class PremiumActionFunction extends Lambda implements Function0, Function2 {
    public final Premium4UnifiedActivity activity;
    public final int classId;

    public PremiumActionFunction(int classId, Premium4UnifiedActivity premium4UnifiedActivity) {
        // Arity 0 marks the no-argument form. The other constructor passes arity 2 and fixes
        // classId to 1.
        super(0);
        this.classId = classId;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        LiveItem liveItem = (LiveItem) obj;
        ((Number) obj2).intValue();
        this.activity.openLiveItem(liveItem);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke() {
        Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
        switch (this.classId) {
            case 0:
                return new DnsVpnDialogController(premium4UnifiedActivity);
            case 2:
                BaseRequestOptions requestOptions = (RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
                CenterCrop transformation = new CenterCrop();
                // These options decode in RGB_565, center-crop and then round the corners by 18
                // dp, and skip the transition animation.
                return (RequestOptions) ((RequestOptions) requestOptions.transform(transformation, new RoundedCorners(premium4UnifiedActivity.dp(18)))).dontAnimate();
            case 3:
                premium4UnifiedActivity.applySelection(premium4UnifiedActivity.currentSelection);
                return Unit.INSTANCE;
            // This branch covers classId 1 as well as any unknown id.
            default:
                premium4UnifiedActivity.busy = false;
                return Unit.INSTANCE;
        }
    }

    public PremiumActionFunction(Premium4UnifiedActivity premium4UnifiedActivity) {
        super(2);
        this.classId = 1;
        this.activity = premium4UnifiedActivity;
    }
}
