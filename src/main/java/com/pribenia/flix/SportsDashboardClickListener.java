/*
 * One click listener type for the sports dashboard, with variant choosing the target: 0 reports
 * the selected match to the view's listener, 1 opens the live router, 2 the standings router, and
 * any other value the search router.
 */
package com.pribenia.flix;

import android.view.View;
import kotlin.collections.CollectionsKt;

public final class SportsDashboardClickListener implements View.OnClickListener {
    public final int variant;
    public final SportsDashboardView view;

    public SportsDashboardClickListener(SportsDashboardView sportsDashboardView, int i) {
        this.variant = i;
        this.view = sportsDashboardView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                // getOrNull returns null for a negative or out-of-range selectedIndex, so a click
                // with nothing valid selected does nothing instead of throwing.
                MatchInfo matchInfo = (MatchInfo) CollectionsKt.getOrNull(this.view.matches, this.view.selectedIndex);
                if (matchInfo != null) {
                    this.view.listener.onMatchSelected(matchInfo);
                    break;
                }
                break;
            case 1:
                this.view.liveRouter.open();
                break;
            case 2:
                this.view.standingsRouter.open();
                break;
            default:
                this.view.searchRouter.open();
                break;
        }
    }
}
