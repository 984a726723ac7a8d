package com.pribenia.flix;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Forwards every click to the stored callback by calling its l(). The mode only picks the branch,
 * and every branch calls the same target.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int mode;
    public final n2.f_2 target;

    /**
     * The callback must also be an n2.f_2. If it is not, the cast throws ClassCastException here
     * at construction, not later on a click.
     */
    public SwitchClickListener(m2.a callback, int mode) {
        this.mode = mode;
        this.target = (n2.f_2) callback;
    }

    @Override
    public final void onClick(View view) {
        n2.f_2 target = this.target;
        switch (mode) {
            case 0:
                int state = ClassificacaoActivity.DEFAULT_STATE;
                ((m2.a) target).l();
                return;
            case 1:
                int state2 = ClassificacaoActivity.DEFAULT_STATE;
                ((m2.a) target).l();
                return;
            case 2:
                int DEFAULT_FLAGS = DownloadsActivity.DEFAULT_FLAGS;
                ((m2.a) target).l();
                return;
            case 3:
                int catalogState = FavoritesCatalogActivity.DEFAULT_STATE;
                ((m2.a) target).l();
                return;
            case 4:
                ((m2.a) target).l();
                return;
            case 5:
                ((m2.a) target).l();
                return;
            case 6:
                ((m2.a) target).l();
                return;
            case 7:
                ((m2.a) target).l();
                return;
            case 8:
                ((m2.a) target).l();
                return;
            case 9:
                int UNSET = GoogleTvSettingsActivity.UNSET;
                ((m2.a) target).l();
                return;
            case 10:
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                ((m2.a) target).l();
                return;
            case 11:
                AtomicInteger atomicInteger2 = PlayerActivityTv.instanceCounter;
                ((m2.a) target).l();
                return;
            case 12:
                ((m2.a) target).l();
                return;
            case 13:
                int unifiedState = Premium4UnifiedActivity.DEFAULT_STATE;
                // Modes 13 and 15 swallow any Exception from the callback, so the click simply
                // ends. In every other mode the exception propagates to the view's click dispatch.
                try {
                    ((m2.a) target).l();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 14:
                ((m2.a) target).l();
                return;
            case 15:
                int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    ((m2.a) target).l();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 16:
                int DEFAULT_INDEX2 = VxCorePanelActivity.DEFAULT_INDEX;
                ((m2.a) target).l();
                return;
            case 17:
                int DEFAULT_INDEX3 = VxCorePanelActivity.DEFAULT_INDEX;
                ((m2.a) target).l();
                return;
            // Any mode above 17, or a negative mode, lands here and acts like modes 16 and 17.
            default:
                int DEFAULT_INDEX4 = VxCorePanelActivity.DEFAULT_INDEX;
                ((m2.a) target).l();
                return;
        }
    }
}
