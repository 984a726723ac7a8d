/*
 * Click listener that forwards every click to a stored no-argument callback. The branches differ
 * only in exception handling: modes 13 and 15 swallow any Exception the callback throws, while all
 * other modes let it propagate to the click dispatch. Modes above 17 and negative ones run the
 * default branch, which invokes the same callback.
 */
package com.pribenia.flix;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Chooses the branch only. Every branch calls target, so the mode changes nothing but
     * exception handling.
     */
    public final int mode;
    public final Lambda target;

    /**
     * The callback must also be an Lambda. If it is not, the cast throws ClassCastException here
     * at construction, not later on a click.
     */
    public SwitchClickListener(Function0 callback, int mode) {
        this.mode = mode;
        this.target = (Lambda) callback;
    }

    @Override
    public final void onClick(View view) {
        Lambda target = this.target;
        switch (mode) {
            case 0:
                // Exceptions from the callback propagate out of onClick here, as in every branch
                // except 13 and 15.
                int state = ClassificacaoActivity.DEFAULT_STATE;
                ((Function0) target).invoke();
                return;
            case 1:
                int state2 = ClassificacaoActivity.DEFAULT_STATE;
                ((Function0) target).invoke();
                return;
            case 2:
                int DEFAULT_FLAGS = DownloadsActivity.DEFAULT_FLAGS;
                ((Function0) target).invoke();
                return;
            case 3:
                int catalogState = FavoritesCatalogActivity.defaultIndex;
                ((Function0) target).invoke();
                return;
            case 4:
                ((Function0) target).invoke();
                return;
            case 5:
                ((Function0) target).invoke();
                return;
            case 6:
                ((Function0) target).invoke();
                return;
            case 7:
                ((Function0) target).invoke();
                return;
            case 8:
                ((Function0) target).invoke();
                return;
            case 9:
                int UNSET = GoogleTvSettingsActivity.UNSET;
                ((Function0) target).invoke();
                return;
            case 10:
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                ((Function0) target).invoke();
                return;
            case 11:
                AtomicInteger atomicInteger2 = PlayerActivityTv.instanceCounter;
                ((Function0) target).invoke();
                return;
            case 12:
                ((Function0) target).invoke();
                return;
            case 13:
                int unifiedState = Premium4UnifiedActivity.DEFAULT_STATE;
                // Any Exception from the callback is dropped and the click simply ends, while
                // Errors still propagate.
                try {
                    ((Function0) target).invoke();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 14:
                ((Function0) target).invoke();
                return;
            case 15:
                int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                // Same exception dropping as mode 13.
                try {
                    ((Function0) target).invoke();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 16:
                int DEFAULT_INDEX2 = VxCorePanelActivity.DEFAULT_INDEX;
                ((Function0) target).invoke();
                return;
            case 17:
                int DEFAULT_INDEX3 = VxCorePanelActivity.DEFAULT_INDEX;
                ((Function0) target).invoke();
                return;
            // Reached by mode 18 and above, and by any negative mode.
            default:
                int DEFAULT_INDEX4 = VxCorePanelActivity.DEFAULT_INDEX;
                ((Function0) target).invoke();
                return;
        }
    }
}
