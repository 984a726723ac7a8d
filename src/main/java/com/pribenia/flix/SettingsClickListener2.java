/*
 * Passes a click to GoogleTvSettingsActivity.selectServer together with the server profile and
 * hasArt flag captured at construction; the clicked view itself is not used.
 */
package com.pribenia.flix;

import android.view.View;

public final class SettingsClickListener2 implements View.OnClickListener {

    public final GoogleTvSettingsActivity activity;
    public final ServerProfile option;
    public final boolean hasArt;

    public SettingsClickListener2(GoogleTvSettingsActivity activity, ServerProfile option, boolean hasArt) {
        this.activity = activity;
        this.option = option;
        this.hasArt = hasArt;
    }

    @Override
    public final void onClick(View view) {
        activity.selectServer(option, hasArt);
    }
}
