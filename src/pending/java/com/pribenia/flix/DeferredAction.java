package com.pribenia.flix;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import tasks.ChannelSwitchTask;

/**
 * Deferred work for three screens. Kind 0 saves the auto-update interval, kind 1 finishes a movie
 * details load, and any other kind loads series episodes.
 */
public final class DeferredAction extends n2.f_2 implements m2.a {
    public final int kind;
    public final int id;
    public final LocalizedActivity activity;

    /**
     * This constructor always selects the movie details case.
     */
    public DeferredAction(int id, MovieDetailsActivity movieDetailsActivity) {
        super(0);
        this.kind = 1;
        this.id = id;
        this.activity = movieDetailsActivity;
    }

    public DeferredAction(LocalizedActivity localizedActivity, int id, int kind) {
        super(0);
        this.kind = kind;
        this.activity = localizedActivity;
        this.id = id;
    }

    @Override
    public final Object l() {
        int gen;
        int i;
        int key;
        int i2 = this.kind;
        LocalizedActivity activity = this.activity;
        switch (i2) {
            case 0:
                int key2 = this.id;
                GoogleTvSettingsActivity activity2 = (GoogleTvSettingsActivity) activity;
                i = GoogleTvSettingsActivity.UNSET;
                // Only 48h and 24h intervals are offered.
                int target = 24;
                // Any id other than 48 is saved as 24. For example, 12 becomes 24.
                if (key2 == 48) {
                    target = 48;
                }
                SharedPreferences sp = activity2.iptvPrefs;
                if (sp != null) {
                    // The due flag and the stored alarm time are cleared before rescheduling.
                    sp.edit().putInt("db_auto_update_interval_hours", target).putBoolean("db_auto_update_due", false).remove("db_auto_update_alarm_at").apply();
                    try {
                        // A scheduling failure goes to p2.e.c and does not stop the toast or the
                        // settings refresh.
                        ServerSessionManager.scheduleAutoUpdate(activity2);
                    } catch (Throwable e) {
                        p2.e.c(e);
                    }
                    Toast.makeText(activity2, "Atualização automática: " + target + "h", Toast.LENGTH_SHORT).show();
                    activity2.renderSettings();
                    return a2.j_2.b;
                }
                n2.e.k("iptvPrefs");
                throw null;
            case 1:
                gen = this.id;
                MovieDetailsActivity activity3 = (MovieDetailsActivity) activity;
                // Ignore results of an outdated load.
                if (gen != activity3.loadCounter.get()) return a2.j_2.b;
                View view = activity3.loadingMeta;
                if (view != null) {
                    // 8 is View.GONE.
                    view.setVisibility(8);
                    try {
                        View view2 = activity3.metaBox;
                        if (view2 == null) {
                            n2.e.k("metaBox");
                            throw null;
                        }
                        view2.setAlpha(1.0f);
                    } catch (Exception exception) {
                        return a2.j_2.b;
                    }
                } else {
                    n2.e.k("loadingMeta");
                    throw null;
                }
                return a2.j_2.b;
            default:
                key = this.id;
                SeriesDetailsActivity activity4 = (SeriesDetailsActivity) activity;
                List fetched = SeriesDetailsActivity.fetchEpisodes(activity4);
                // The post to the main handler happens only when episodes were found, so an empty
                // fetch changes nothing.
                if (!fetched.isEmpty()) {
                    activity4.mainHandler.post(new ChannelSwitchTask(activity4, fetched, key, 9));
                }
                return a2.j_2.b;
        }
    }
}
