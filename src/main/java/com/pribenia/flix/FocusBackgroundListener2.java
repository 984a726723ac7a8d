/*
 * Repaints a rounded background on a GoogleTvSearchActivity view whenever focus changes, passing
 * the focus state so the drawable can reflect it.
 */
package com.pribenia.flix;

import android.view.View;
import kotlin.ResultKt;

public final class FocusBackgroundListener2 implements View.OnFocusChangeListener {
    public final int switching;
    public final GoogleTvSearchActivity execTask;

    public FocusBackgroundListener2(GoogleTvSearchActivity activity, int i) {
        this.switching = i;
        this.execTask = activity;
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        GoogleTvSearchActivity activity = this.execTask;
        switch (this.switching) {
            // Mode 0 styles the view whose focus changed, while other modes style the
            // searchbar_container instead.
            case 0: {
                int zero = GoogleTvSearchActivity.ZERO;
                view.setBackground(activity.createRoundBackground(18, z));
                return;
            }
            default: {
                int zero = GoogleTvSearchActivity.ZERO;
                try {
                    View findViewById = activity.findViewById(R.id.searchbar_container);
                    // Verificar 'findViewById' e fallback
                    if (findViewById != null) {
                        findViewById.setBackground(activity.createRoundBackground(18, z));
                    }
                } catch (Throwable th) {
                    // The failure is wrapped in a result that is discarded, so a lookup or
                    // drawable error never reaches the focus callback's caller.
                    ResultKt.createFailure(th);
                }
                return;
            }
        }
    }
}
