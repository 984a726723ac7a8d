/*
 * Holds one card's views: a LinearLayout container, a SafeImageView thumbnail and title and
 * subtitle text views, set once in the constructor and never reassigned.
 */
package com.pribenia.flix;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class CardViewHolder2 {
    public final LinearLayout container;
    public final SafeImageView thumbnail;
    public final TextView titleView;
    public final TextView subtitleView;

    public CardViewHolder2(LinearLayout container, SafeImageView thumbnail, TextView titleView, TextView subtitleView) {
        this.container = container;
        this.thumbnail = thumbnail;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
