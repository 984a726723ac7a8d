package com.pribenia.flix;

import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Row and button clicks, chosen by kind: 0 picks a kids category, 1 plays a LiveActivity channel, 3
 * picks a category in the player's overlay, 5 hands a panel channel row to its adapter's click
 * handler, 6 picks a season in SeriesDetailsActivity.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;
    public final int position;

    public ClickActionListener(Object owner, int position, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    public ClickActionListener(Object owner, Object item, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((KidsContentActivity) this.owner).selectCategory(this.position, true);
                return;
            case 1:
                ((ChannelListAdapter3) this.owner).selectListener.invoke(this.item, Integer.valueOf(this.position));
                return;
            case 3: {
                ChannelListAdapter adapter = (ChannelListAdapter) this.item;
                adapter.selectedPosition = this.position;
                ((PlayerActivityTv) this.owner).selectCategory(this.position);
                return;
            }
            case 5:
                ((Function2) ((ChannelListAdapter2) this.owner).clickHandler).invoke(this.item, Integer.valueOf(this.position));
                return;
            default: {
                // The button is remembered before the season loads, as the key listener does.
                SeriesDetailsActivity activity = (SeriesDetailsActivity) this.owner;
                activity.selectedSeasonView = (View) this.item;
                activity.selectSeason(this.position, true);
                return;
            }
        }
    }
}
