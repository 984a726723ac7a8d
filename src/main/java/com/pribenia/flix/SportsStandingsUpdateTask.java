/*
 * Applies loaded match and standings data to the sports dashboard. run does anything only if all
 * of these hold: requestId still equals pendingIndex, the sports section is current, the catalog
 * is shown, the dashboard is the same instance, and the activity is alive. This drops results from
 * an older request or a replaced view.
 */
package com.pribenia.flix;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.EmptyList;

public final class SportsStandingsUpdateTask implements Runnable {

    public final int requestId;
    public final VxCorePanelActivity activity;
    public final SportsDashboardView dashboard;
    public final List standings;
    public final List fallbackStandings;
    public final Pair result;
    public final Pair error;

    public SportsStandingsUpdateTask(int requestId, VxCorePanelActivity vxCorePanelActivity, SportsDashboardView sportsDashboardView, List standings, List fallbackStandings, Pair result, Pair error) {
        this.requestId = requestId;
        this.activity = vxCorePanelActivity;
        this.dashboard = sportsDashboardView;
        this.standings = standings;
        this.fallbackStandings = fallbackStandings;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        int pendingIndex = vxCorePanelActivity.pendingIndex;
        int requestId = this.requestId;
        if (requestId == pendingIndex && vxCorePanelActivity.currentSection2 == MainSection.SPORTS && vxCorePanelActivity.catalogShown && vxCorePanelActivity.sportsDashboard == this.dashboard && !vxCorePanelActivity.isFinishing() && !vxCorePanelActivity.isDestroyed()) {
            List list = this.standings;
            // Non-empty matches replace categoryItems and are bound. With no matches, the list is
            // cleared only if fallbackStandings is also empty; otherwise the matches already shown
            // stay.
            if (!((Collection) list).isEmpty()) {
                vxCorePanelActivity.categoryItems = list;
                this.dashboard.bindMatches(list);
            } else if (this.fallbackStandings.isEmpty()) {
                this.dashboard.bindMatches(EmptyList.INSTANCE);
            }
            Pair pair = this.result;
            // A standings result is bound and ends the task. An error without a result leaves the
            // current standings untouched.
            if (pair != null) {
                this.dashboard.bindStandings((String) pair.getFirst(), (List) pair.getSecond());
                return;
            }
            if (this.error != null) {
                return;
            }
            // No standings available: show placeholder rows.
            int index = 0;
            // Fills five rows with numbers 1 to 5. The first team cell shows the unavailable
            // message, the other cells show dashes, and each row gets a dimmed placeholder logo.
            // Each dashboard view list must hold at least five entries.
            while (index < 5) {
                ((TextView) this.dashboard.positionViews.get(index)).setText(String.valueOf(index + 1));
                ((TextView) this.dashboard.teamNameViews.get(index)).setText(index == 0 ? "Classificação indisponível" : "--");
                ((TextView) this.dashboard.scoreViews.get(index)).setText("--");
                ArrayList logoViews = this.dashboard.logoViews;
                ((SafeImageView) logoViews.get(index)).setImageResource(R.drawable.match_vox);
                ((SafeImageView) logoViews.get(index)).setAlpha(0.22f);
                index++;
            }
        }
    }
}
